/*
 * Gives a PadButton a rounded, tint-colored outline and regular-weight text in the action color.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import yummypets.com.stevia.setTextColor

class BorderButton : PadButton() {
    init {
        val drawable = GradientDrawable().also {
            it.cornerRadius = UiUtil.toPixelFloat(3.8)
            // The stroke is one unit converted to pixels.
            it.setStroke(UiUtil.toPixelInt(1), colorTint)
        }

        background = drawable

        typeface = UiUtil.typefaceRegular
        setTextColor(this, colorAction)
    }
}
