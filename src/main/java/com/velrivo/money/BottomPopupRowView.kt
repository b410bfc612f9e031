/*
 * Fills one row of a two-column grid of popup items. The owner sets the full item list and the row
 * index. viewDidLoad then lays out two item views, takes the items at positions row*2 and row*2+1,
 * and wires each view's click to report its own item through popupItemClickedBlock.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class BottomPopupRowView : LayoutView() {
    var row = 0
    var popupItemClickedBlock: ((PopupItem) -> Unit)? = null
    var popupItemList: List<PopupItem> = ArrayList()
    val itemViewLeft = BottomPopupItemView()
    val itemViewRight = BottomPopupItemView()


    override fun viewDidLoad() {
        super.viewDidLoad()

        subviews(itemViewLeft, itemViewRight)
        layout(I - itemViewLeft - 0 - itemViewRight - I)
        itemViewLeft.fillVertically()
        itemViewRight.fillVertically()
        // Copies the right view's width setting onto the left, so both cells follow the same width
        // rule.
        itemViewLeft.layoutParams.width = itemViewRight.layoutParams.width


        background = DrawableUtil.bottomSeparator(Color.lightGray)
        itemViewRight.background = DrawableUtil.leftSeparator(Color.lightGray)

        // Two items per row, rounded up
        var yCount = popupItemList.count() / 2
        if (popupItemList.count() % 2 != 0) { yCount += 1 }
        // A row index past the last row returns with both item views left blank; for example, 5
        // items give 3 rows, so row 3 shows nothing.
        if (row >= yCount) { return }


        var i = row * 2
        val item = popupItemList[i++]
        itemViewLeft.iconLabel.updateByImageId(item.icon)
        itemViewLeft.label.text = item.name
        itemViewLeft.setOnClickListener {
            popupItemClickedBlock?.invoke(item)
        }

        // The right cell stays blank when the list has an odd count: with 5 items, row 2 puts
        // index 4 on the left, and i=5 fails this check.
        if (i < popupItemList.count()) {
            val item2 = popupItemList[i++]
            itemViewRight.iconLabel.updateByImageId(item2.icon)
            itemViewRight.label.text = item2.name
            itemViewRight.setOnClickListener {
                popupItemClickedBlock?.invoke(item2)
            }
        }
    }

}
