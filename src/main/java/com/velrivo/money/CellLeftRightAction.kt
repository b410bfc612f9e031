package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A row holding a LeftRightActionView; the two texts take the taps, the row itself is not
 * selectable.
 */
class CellLeftRightAction : BaseTableViewCell() {
    @get:JvmName("leftRightActionViewValue")
    val leftRightActionView = LeftRightActionView()

    fun getLeftRightActionView(): LeftRightActionView = leftRightActionView

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(leftRightActionView)
        layout(
            0,
            I - leftRightActionView - I,
            0
        )
    }
}
