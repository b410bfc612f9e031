/*
 * Table row with a start-aligned label of up to two lines and a 68 by 32 bordered button on its
 * right; taps on the button call buttonClickedBlock.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellLabelButton : BaseTableViewCell() {

    val label = UiUtil.getLabelView()
    val button = BorderButton()

    init {
        accessoryViewType = AccessoryViewType.None
        // The row itself is not clickable; taps go to the button.
        isClickable = false

        contentView.subviews(
            label, button
        )

        layout(
            I - label - 0 - button
        )

        label.fillVertically()

        button width 68 height 32

        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.setFontSize(17.0)
        label.maxLines = 2
        button.centerVertically()

        button.setOnClickListener {
            buttonClickedBlock?.invoke()
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        // The button's right edge follows accessoryViewType at each layout pass: it sits at the
        // right margin when there is no accessory, and otherwise 5 before the accessory.
        if (accessoryViewType == AccessoryViewType.None) {
            layout(button - I)
        } else {
            layout(button - 5 - accessory)
        }
    }

    var buttonClickedBlock: (() -> Unit)? = null
}
