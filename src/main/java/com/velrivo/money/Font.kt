package com.velrivo.money

import android.graphics.Paint
import android.graphics.Typeface

/**
 * A text font for canvas drawing, the counterpart of iOS UIFont as the PDF and table drawing
 * code uses it: a size in canvas units and whether it is bold. Made by systemFontOfSize and
 * boldSystemFontOfSize.
 */
class Font(val size: Double, val bold: Boolean) {
    /** The system face in the font's weight. */
    val typeface: Typeface
        get() = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

    /** Sets the paint's text size and face to this font. */
    fun applyTo(paint: Paint) {
        paint.textSize = size.toFloat()
        paint.typeface = typeface
    }
}
