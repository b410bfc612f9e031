package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A row holding a LeftCenterRightActionView along its bottom, leaving the top for a subclass's
 * title; only the three texts take taps.
 */
open class CellLeftCenterRightActionView : BaseTableViewCell() {
    val leftCenterRightActionView = LeftCenterRightActionView()

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(leftCenterRightActionView)
        layout(I - leftCenterRightActionView - I)
        layout(leftCenterRightActionView.height(30), 0)
    }
}
