package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.ceil

/*
 * CoreGraphics-style drawing helpers the iOS-ported chart, shape, PDF and table code calls:
 * fonts, text drawn into a rect (wrapping to its width, as NSString drawInRect does), rects and
 * paths with Double coordinates and radian angles.
 */

/** The regular system font at the given size (canvas units). */
fun systemFontOfSize(size: Double): Font = Font(size, false)

/** The bold system font at the given size (canvas units). */
fun boldSystemFontOfSize(size: Double): Font = Font(size, true)

/**
 * Lays the text out in lines no wider than width (rounded up, so a text measured to exactly that
 * width stays on one line). Line height is the font's ascent to descent, with no extra padding.
 */
private fun textLayout(text: CharSequence, paint: TextPaint, width: Double, alignment: Layout.Alignment): StaticLayout =
    StaticLayout.Builder.obtain(text, 0, text.length, paint, maxOf(1, ceil(width).toInt()))
        .setAlignment(alignment)
        .setIncludePad(false)
        .build()

private fun drawLayout(layout: StaticLayout, rect: CGRect, canvas: Canvas) {
    canvas.save()
    canvas.translate(rect.origin.x.toFloat(), rect.origin.y.toFloat())
    layout.draw(canvas)
    canvas.restore()
}

/**
 * Alignment codes of the layout templates (iOS NSTextAlignment as stored there): 2 left,
 * 4 centre, 3 right; any other code is left.
 */
private fun layoutAlignment(alignment: Int): Layout.Alignment = when (alignment) {
    4 -> Layout.Alignment.ALIGN_CENTER
    3 -> Layout.Alignment.ALIGN_OPPOSITE
    else -> Layout.Alignment.ALIGN_NORMAL
}

/**
 * Draws the text from the rect's top-left corner with the paint's size, face and colour, filled,
 * wrapping at the rect's width. The caller's paint is not changed.
 */
fun drawText(text: String, rect: CGRect, canvas: Canvas, paint: Paint) {
    val textPaint = TextPaint(paint).apply { style = Paint.Style.FILL }
    drawLayout(textLayout(text, textPaint, rect.size.width, Layout.Alignment.ALIGN_NORMAL), rect, canvas)
}

/** Draws the text into the rect as above, in the given font and colour. */
fun drawText(text: String, rect: CGRect, font: Font, color: Int, canvas: Canvas, paint: Paint) {
    val textPaint = TextPaint(paint).apply {
        style = Paint.Style.FILL
        this.color = color
    }
    font.applyTo(textPaint)
    drawLayout(textLayout(text, textPaint, rect.size.width, Layout.Alignment.ALIGN_NORMAL), rect, canvas)
}

/** Width and height of the text on one line in the font: its advance width and line height. */
fun textBoundingSize(text: String, font: Font): CGSize {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    font.applyTo(paint)
    val metrics = paint.fontMetrics
    return CGSizeMake(paint.measureText(text), metrics.descent - metrics.ascent)
}

/**
 * Wraps the text to the rect's width in the font, colour and alignment (2 left, 4 centre,
 * 3 right), draws it from the rect's top unless calculateOnly, and returns the height the lines
 * take, so table drawing can measure a row first and draw it after.
 */
fun drawMultilineText(
    text: String,
    font: Font,
    color: Int,
    alignment: Int,
    rect: CGRect,
    calculateOnly: Boolean,
    paint: TextPaint,
    canvas: Canvas
): Double {
    val textPaint = TextPaint(paint).apply {
        style = Paint.Style.FILL
        this.color = color
    }
    font.applyTo(textPaint)
    val layout = textLayout(text, textPaint, rect.size.width, layoutAlignment(alignment))
    if (!calculateOnly) {
        drawLayout(layout, rect, canvas)
    }
    return layout.height.toDouble()
}

/**
 * The same for styled text: the spans set size, face and colour over the paint's defaults.
 */
fun drawMultilineAttributedText(
    text: SpannableString,
    alignment: Int,
    rect: CGRect,
    calculateOnly: Boolean,
    paint: TextPaint,
    canvas: Canvas
): Double {
    val textPaint = TextPaint(paint).apply { style = Paint.Style.FILL }
    val layout = textLayout(text, textPaint, rect.size.width, layoutAlignment(alignment))
    if (!calculateOnly) {
        drawLayout(layout, rect, canvas)
    }
    return layout.height.toDouble()
}

/** Draws the rect with the paint (its style decides fill or outline). */
fun drawRect(rect: CGRect, canvas: Canvas, paint: Paint) {
    canvas.drawRect(RectFFromCGRect(rect), paint)
}

/** Draws the rect given by left, top, width and height with the paint. */
fun drawRect(x: Double, y: Double, width: Double, height: Double, canvas: Canvas, paint: Paint) {
    drawRect(CGRectMake(x, y, width, height), canvas, paint)
}

/** A rect with a size that is not negative and not NaN. */
fun isValidRect(rect: CGRect): Boolean = rect.size.width >= 0 && rect.size.height >= 0

/**
 * Adds an arc of the oval in (left, top, right, bottom) to the path. Angles are in radians, as the
 * iOS drawing code computes them; Path.arcTo takes degrees.
 */
fun arcTo(
    path: Path,
    left: Double,
    top: Double,
    right: Double,
    bottom: Double,
    startAngle: Double,
    sweepAngle: Double,
    forceMoveTo: Boolean
) {
    path.arcTo(
        left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
        RADIANS_TO_DEGREES(startAngle).toFloat(), RADIANS_TO_DEGREES(sweepAngle).toFloat(), forceMoveTo
    )
}

/** Path.arcTo with Double bounds and radian angles (see arcTo(path, …)). */
@JvmName("pathArcTo")
fun Path.arcTo(
    left: Double,
    top: Double,
    right: Double,
    bottom: Double,
    startAngle: Double,
    sweepAngle: Double,
    forceMoveTo: Boolean
) = arcTo(this, left, top, right, bottom, startAngle, sweepAngle, forceMoveTo)

fun moveTo(path: Path, x: Double, y: Double) {
    path.moveTo(x.toFloat(), y.toFloat())
}

fun lineTo(path: Path, x: Double, y: Double) {
    path.lineTo(x.toFloat(), y.toFloat())
}

fun moveTo(path: Path, point: CGPoint) = moveTo(path, point.x, point.y)

fun lineTo(path: Path, point: CGPoint) = lineTo(path, point.x, point.y)

/** Starts a new contour of the path at the point. */
@JvmName("pathMoveTo")
fun Path.moveTo(point: CGPoint) = moveTo(this, point)

/** Adds a line from the path's last point to the point. */
@JvmName("pathLineTo")
fun Path.lineTo(point: CGPoint) = lineTo(this, point)
