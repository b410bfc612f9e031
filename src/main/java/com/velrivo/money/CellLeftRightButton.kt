package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews

/**
 * A footer row with two buttons side by side; only the buttons take taps.
 */
class CellLeftRightButton : BaseTableViewCell() {
    val buttonLeft = BorderButton()
    val buttonRight = BorderButton()

    /**
     * Read when a button is tapped, so a block set later takes effect; null does nothing.
     */
    var buttonLeftClickedBlock: (() -> Unit)? = null
    var buttonRightClickedBlock: (() -> Unit)? = null

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(buttonLeft, buttonRight)
        layout(I - 10 - buttonLeft - 20 - buttonRight - 10 - I)
        buttonLeft.percentWidth(0.44)
        buttonLeft.height(40).centerVertically()
        buttonRight.height(40).centerVertically()
        buttonLeft.setOnClickListener { buttonLeftClickedBlock?.invoke() }
        buttonRight.setOnClickListener { buttonRightClickedBlock?.invoke() }
    }
}
