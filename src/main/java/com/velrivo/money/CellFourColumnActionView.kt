/*
 * Wraps a FourColumnActionView as a table cell, spanning contentView's full width with a 1-unit
 * gap above and below.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellFourColumnActionView : BaseTableViewCell() {
    val fourColumnActionView = FourColumnActionView()

    init {
        contentView.subviews(fourColumnActionView)
        layout(
            1, I - fourColumnActionView - I, 1
        )
    }
}
