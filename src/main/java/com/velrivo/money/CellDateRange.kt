/*
 * Hosts one DateRangeView filling a fixed 48-high, non-clickable row, inset 1 at the leading edge
 * and 6 at the trailing edge, with no accessory and the view's bottom separator hidden.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellDateRange : BaseTableViewCell() {
    val dateRangeView = DateRangeView()

    init {
        actionWidth = 1
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        cellHeight = 48

        contentView.subviews(dateRangeView)

        layout(
                0,
                I - 1 - dateRangeView - 6 - I,
                0
        )

        dateRangeView.separatorBottom.isHidden = true
    }
}
