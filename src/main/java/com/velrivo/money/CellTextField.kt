package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import kotlin.math.roundToInt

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

    /**
     * The height the caller gave the row with height(...), so the whole editor shows; the row's
     * own cellHeight until the caller sets one.
     */
    override fun cellHeight(): Int {
        val height = layoutParams?.height ?: -1
        return if (height >= 0) UiUtil.toPoint(height).roundToInt() else super.cellHeight()
    }
}
