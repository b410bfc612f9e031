package com.velrivo.money

import android.graphics.Paint
import android.graphics.Typeface

/**
 * A width and height, the port of the iOS CGSize. Immutable; callers read `size.width` and
 * Java-style `size.getWidth()`.
 */
data class CGSize(
    @get:JvmName("widthValue") val width: Double,
    @get:JvmName("heightValue") val height: Double
) {
    fun getWidth(): Double = width
    fun getHeight(): Double = height
}

/** Builds a size; takes any number because callers pass Double, Float and Int sizes. */
fun CGSizeMake(width: Number, height: Number): CGSize = CGSize(width.toDouble(), height.toDouble())

/** The empty size, used as the start value of size variables. */
val CGSizeZero = CGSize(0.0, 0.0)

/**
 * The size text takes in fontName at fontSize (pixels), measured with a copy of paint: the width
 * of the text and the height of the font's line (ascent to descent), so a label can be made high
 * enough for one line.
 */
fun textSizeWithFont(text: String, fontName: String, fontSize: Double, paint: Paint): CGSize {
    val measurePaint = Paint(paint)
    measurePaint.typeface = Typeface.create(fontName, Typeface.NORMAL)
    measurePaint.textSize = fontSize.toFloat()
    val fontMetrics = measurePaint.fontMetrics
    return CGSizeMake(measurePaint.measureText(text).toDouble(), (fontMetrics.descent - fontMetrics.ascent).toDouble())
}
