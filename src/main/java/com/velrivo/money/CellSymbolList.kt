/*
 * A cell showing a small gray title, a horizontally scrolling list of symbol tabs and a "more"
 * icon in a 30-wide strip on the right. The owner fills tabTitleList, then calls
 * reloadScrollListView to push it into the scroll list. A tab tap arrives as an index, is looked
 * up in tabTitleList and reported as a StockQuote through stockQuoteSelectedBlock.
 */
package com.velrivo.money

import yummypets.com.stevia.*

open class CellSymbolList : BaseTableViewCell() {
    var stockQuoteSelectedBlock: ((quote: StockQuote) -> Unit)? = null
    val labelTitle = UiUtil.labelView
    val scrollListView = AutoScrollListView()
    val imageViewContainer = UiUtil.view
    val imageView = UiUtil.imageView
    // Indices from tab taps are resolved against this list, so it must match what was last passed
    // to the scroll list.
    var tabTitleList = mutableListOf<String>()
    init {
        val imageViewWidth = 12.0
        val imageViewHeight = 12.0
        val lineSpacing = 2
        accessoryViewType = AccessoryViewType.None
        actionWidth = lineSpacing
        cellHeight = 32

        isClickable = false

        contentView.subviews(labelTitle, scrollListView, imageViewContainer.subviews(imageView))

        // The scroll list fills the full height and stops 30 from the right edge, leaving room for
        // the 30-wide more container.
        layout(
                0,
                (I - scrollListView - 30 - I),
                0
        )

        layout(
                0,
                (I - lineSpacing - labelTitle - 30 - I)
        )

        layout(
                0,
                (imageViewContainer - I),
                0
        )

        // The icon sits 4 from the container's right edge, vertically centered.
        layout(
                (0),
                imageView - 4 - I,
                0
        )

        labelTitle.height(10)
        imageViewContainer.width(30)
        imageView.width(imageViewWidth)
        imageView.height(imageViewHeight)
        imageView.centerVertically()

        scrollListView.setPadding(8, 8, 8, 8)
        // Only the tab index is forwarded. The count and the view list are ignored.
        scrollListView.setTabSelectedBlock{ tabIndex, tabItemCount, tabItemViewList -> tabSelected(tabIndex) }
        labelTitle.setFontSize(9.0)
        labelTitle.textColor = Color.gray
        labelTitle.textFit = true

        imageViewContainer.setOnClickListener {
            moreButtonClickedBlock?.invoke()
        }
        imageView.setImage(com.velrivo.money.R.drawable.icon_gray_more)
    }

    var moreButtonClickedBlock: (() -> Unit)? = null

    fun tabSelected(index: Int) {
        // If tabTitleList changed since the last reload, the index can fall out of range and
        // throw. With ["A","B"], index 1 yields StockQuote.create("B").
        val selectedSymbol = tabTitleList[index]

        stockQuoteSelectedBlock?.invoke(StockQuote.create(selectedSymbol))
    }


    fun reloadScrollListView() {
        // The list is assigned before reloadView so the rebuilt tabs use the new titles.
        scrollListView.tabTitleList = tabTitleList
        scrollListView.reloadView()
    }


}
