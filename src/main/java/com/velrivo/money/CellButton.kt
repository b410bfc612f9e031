package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A single submit button row; only the button takes taps.
 */
class CellButton : BaseTableViewCell() {
    val button = BorderButton()

    /**
     * Read when the button is tapped, so a block set later takes effect; null does nothing.
     */
    var buttonClickedBlock: (() -> Unit)? = null

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(button)
        layout(I - 20 - button - 20 - I)
        button.height(40).centerVertically()
        button.setOnClickListener { buttonClickedBlock?.invoke() }
    }
}
