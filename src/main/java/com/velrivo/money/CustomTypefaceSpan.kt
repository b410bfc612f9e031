/*
 * A text span that swaps in a given Typeface for both drawing and measuring. It fakes any bold or
 * italic that the replaced typeface had but the new one lacks. Both overrides share one helper, so
 * measured and drawn text match.
 */
package com.velrivo.money

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(
        family: String?,
        private val newType: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    companion object {

        private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
            val oldStyle: Int
            val old = paint.typeface
            // With no typeface on the paint, the old style counts as plain (0), so nothing is
            // faked.
            oldStyle = old?.style ?: 0

            // Styles the old typeface had but the new one lacks are simulated
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }

            if (fake and Typeface.ITALIC != 0) {
                // A negative horizontal skew slants the glyphs to imitate italic.
                paint.textSkewX = -0.25f
            }

            paint.typeface = tf
        }
    }
}
