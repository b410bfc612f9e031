package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A full-width text editor row; callers give it its height and make the field multi-line.
 */
class CellTextField : BaseTableViewCell() {
    val textField = UiUtil.textField

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(textField)
        // The field fills the whole content view.
        layout(
            0,
            I - textField - I,
            0
        )
        textField.setFontSize(17.0)
        textField.gravity = Gravity.TOP or Gravity.START
        // A zero color is fully transparent, so the field shows no background of its own.
        textField.backgroundColor = 0
    }
}
