package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews

/**
 * An editable form row: a caption on the left and a text field on the right.
 */
class CellLabelText : BaseTableViewCell() {
    val label = UiUtil.labelView
    val textField = UiUtil.textField

    /**
     * How the width is split between caption and field; read on every layout pass.
     */
    var alignment: LeftRightAlignment = LeftRightAlignment.Even

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(label, textField)
        layout(I - label - 8 - textField - I)
        label.fillVertically()
        textField.fillVertically()
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        textField.setFontSize(17.0)
        textField.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        textField.gravity = Gravity.CENTER_VERTICAL
        // A zero color is fully transparent, so the field shows no background of its own.
        textField.backgroundColor = 0
    }

    /**
     * The caption takes half, 5/7 or 2/7 of the width as alignment says.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()

        val leftRatio = when (alignment) {
            LeftRightAlignment.Even -> 0.5
            LeftRightAlignment.LongLeft -> 5.0 / 7.0
            LeftRightAlignment.LongRight -> 2.0 / 7.0
        }
        label.percentWidth(leftRatio)
    }
}
