package com.velrivo.money

import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button: centred text with room around it, taking taps. Subclasses such as BorderButton
 * give it a background, a typeface and a text colour.
 */
open class PadButton : AppCompatTextView(UiUtil.ctx) {
    init {
        gravity = Gravity.CENTER
        val padding = UiUtil.toPixelInt(8)
        setPadding(padding, 0, padding, 0)
        maxLines = 1
        isClickable = true
        setFontSize(17.0)
    }
}
