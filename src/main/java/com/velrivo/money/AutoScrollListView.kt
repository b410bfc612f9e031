package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.width
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A horizontally scrolling row of tappable chips (the recent symbols of CellSymbolList), each a
 * title in a rounded border.
 */
class AutoScrollListView : LayoutView() {
    /** The chip titles; reloadView shows them. */
    var tabTitleList: MutableList<String> = mutableListOf()

    /** Called with the tapped chip's index, the number of chips and the chip views. */
    private var tabSelectedBlock: ((tabIndex: Int, tabItemCount: Int, tabItemViewList: List<View>) -> Unit)? = null

    private val scrollView = HorizontalScrollView(UiUtil.ctx)
    private val itemContainer = LinearLayout(UiUtil.ctx)
    private val itemViewList = mutableListOf<View>()

    init {
        scrollView.isHorizontalScrollBarEnabled = false
        itemContainer.orientation = LinearLayout.HORIZONTAL
        scrollView.addView(itemContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        subviews(scrollView)
        layout(
            0,
            I - scrollView - I,
            0
        )
        scrollView.width(0)
        scrollView.height(0)
    }

    fun setTabSelectedBlock(block: (tabIndex: Int, tabItemCount: Int, tabItemViewList: List<View>) -> Unit) {
        tabSelectedBlock = block
    }

    /**
     * Builds one chip per title, in order, and scrolls back to the first one.
     */
    fun reloadView() {
        itemContainer.removeAllViews()
        itemViewList.clear()
        val padding = UiUtil.toPixelInt(8)
        val spacing = UiUtil.toPixelInt(4)
        tabTitleList.forEachIndexed { index, title ->
            val label = UiUtil.labelView
            label.text = title
            label.setFontSize(12.0)
            label.maxLines = 1
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.textColor = Color.darkGray
            label.background = DrawableUtil.roundBorder(Color.lightGray, 10, 1)
            label.setPadding(padding, 0, padding, 0)
            label.setOnClickListener {
                tabSelectedBlock?.invoke(index, itemViewList.size, itemViewList)
            }
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.rightMargin = spacing
            itemContainer.addView(label, params)
            itemViewList.add(label)
        }
        scrollView.scrollTo(0, 0)
    }
}
