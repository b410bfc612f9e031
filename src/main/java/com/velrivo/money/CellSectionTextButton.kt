package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A 28-high section header: a text on the left and a blue action text on the right.
 */
class CellSectionTextButton : BaseTableViewCell() {
    val labelText: LabelView = UiUtil.labelView
    val labelAction: LabelView = UiUtil.labelView

    /**
     * Read when the action text is tapped, so a block set later takes effect; null does nothing.
     */
    var buttonClicked: (() -> Unit)? = null

    init {
        cellHeight = 28
        actionWidth = 1
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(labelText, labelAction)
        // The text starts 6 from the leading edge and runs up to the 160-wide action label.
        layout(I - 6 - labelText - labelAction - 6 - I)
        layout(2, labelText, 0)
        layout(2, labelAction, 0)
        labelAction.width(160)

        contentView.backgroundColor = Color.cellHeader
        labelText.fontSize = 16.8
        labelText.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelText.gravity = Gravity.CENTER_VERTICAL
        labelText.textColor = Color.cellHeaderText

        labelAction.fontSize = 16.8
        labelAction.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelAction.gravity = Gravity.CENTER_VERTICAL
        labelAction.textColor = colorAction
        labelAction.setOnClickListener { buttonClicked?.invoke() }
    }
}
