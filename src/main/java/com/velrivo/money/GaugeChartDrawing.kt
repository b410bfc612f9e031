/*
 * Draws a half-circle gauge onto context. It paints a ring of equal segments from chartDataList,
 * optional labels outside the ring, an inner half disk filled with a gradient colored by value, a
 * small black hub and a needle. The caller must set context and size, in points, before calling
 * drawChart; GaugeChartView does this on every draw. All steps share one Paint, so each step sets
 * the style, color, shader or stroke it needs before drawing.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class GaugeChartDrawing {
    var value: Double = 0.0

    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var context: Canvas = Canvas()
    var size: CGSize = CGSizeMake(0.0, 0.0)

    var reverseColor = false
    var showLabel = false

    var chartDataList: MutableList<GaugeChartItem> = mutableListOf()

    fun drawChart()
    {
        // The center sits at the bottom middle, so the gauge opens upward. The radius is the
        // smaller of half the width and the full height, less 20 points when labels need room. For
        // example, a 200×80 size gives a radius of 80, or 60 with labels.
        val center = CGPointMake(size.width / 2.0, size.height)
        var minSize = min(center.x, center.y)
        if (showLabel) {
            minSize -= 20.0
        }

        val radiusHalf = minSize * 0.93
        // Segments fill the band between 0.93 and 1.0 of the radius; labels sit farther out, at
        // 1.25 of the radius.
        val textRadius = minSize * 1.25

        var startAngle = DEGREES_TO_RADIANS(180.0)
        val lightGray = Color.lightGrayColor

        for (index in chartDataList.indices) {
            val item = chartDataList[index]

            val path = Path()

            // Each segment spans 180/n degrees; with five items that is 36 degrees, about 0.628
            // radians. Inner edges are pulled in by 0.01 radians on each side, leaving a 0.02
            // radian gap between neighbours and none at the two outer ends.
            val delta = DEGREES_TO_RADIANS(180.0 / chartDataList.size)
            val nextAngle = startAngle + delta
            val endAngle: Double
            // leave a small gap between neighbouring segments
            if (index == 0) {
                endAngle = nextAngle - (0.02 / 2.0)
            } else if (index == chartDataList.size - 1) {
                startAngle += (0.02 / 2.0)
                endAngle = nextAngle
            } else {
                startAngle += (0.02 / 2.0)
                endAngle = nextAngle - (0.02 / 2.0)
            }

            // Places the label near the middle of the segment's angle range; with angles between π
            // and 2π the sine is negative, so the label lands above the center.
            val textAngle = (delta - 0.02) / 2.0 + startAngle

            val textPoint = CGPointMake(center.x + cos(textAngle) * textRadius, center.y + sin(textAngle) * textRadius);

            // The outer arc runs forward and the inner arc runs back, so closing the path yields a
            // filled ring wedge.
            arcTo(path,
                    center.x - minSize, center.y - minSize, center.x + minSize, center.y + minSize,
                    startAngle,
                    endAngle - startAngle,
                    false)
            arcTo(path,
                    center.x - radiusHalf, center.y - radiusHalf, center.x + radiusHalf, center.y + radiusHalf,
                    endAngle,
                    startAngle - endAngle,
                    false)
            path.close()

            paint.setStyle(Paint.Style.FILL)

            paint.color = item.color
            context.drawPath(path, paint)

            if (showLabel) {
                val text = item.text
                // Measuring sets a 7-point default typeface on the shared paint, which drawText
                // then uses.
                val textSize = textSizeWithFont(text, 7.0);

                var textRect: CGRect;
                // Text containing a dot gets a box that is narrower and twice as tall.
                if (text.contains(".")) {
                    textRect = CGRectMake(textPoint.x - textSize.width * 0.8 / 2.0,
                                                textPoint.y,
                                                textSize.width * 0.8,
                                                textSize.height * 2.0);
                } else {
                    textRect = CGRectMake(textPoint.x - textSize.width / 2.0,
                                                textPoint.y,
                                                textSize.width,
                                                textSize.height);
                }

                paint.setColor(lightGray)
                drawText(text,
                                textRect,
                                context,
                                paint)
            }

            startAngle = nextAngle
        }

        // Fills the inner half disk, the area enclosed by the ring of segments.
        run {
            val path = Path()
            arcTo(path,
                        center.x - radiusHalf, center.y - radiusHalf, center.x + radiusHalf, center.y + radiusHalf,
                        -PI,
                        PI,
                        false)
            path.close()

            val color: Int

            // Thresholds at ±0.2 and ±0.6 pick one of five colors. reverseColor swaps the buy and
            // sell ends, so a value of 0.3 is COLOR_BUY normally and COLOR_SELL when reversed.
            if (reverseColor) {
                if (value < -0.6) {
                    color = COLOR_STRONG_BUY
                } else if (value < -0.2) {
                    color = COLOR_BUY
                } else if (value < 0.2) {
                    color = 0xFFDCDCDC.toInt()
                } else if (value < 0.6) {
                    color = COLOR_SELL
                } else {
                    color = COLOR_STRONG_SELL
                }
            } else {
                if (value < -0.6) {
                    color = COLOR_STRONG_SELL
                } else if (value < -0.2) {
                    color = COLOR_SELL
                } else if (value < 0.2) {
                    color = 0xFFDCDCDC.toInt()
                } else if (value < 0.6) {
                    color = COLOR_BUY
                } else {
                    color = COLOR_STRONG_BUY
                }
            }

            // The gradient runs from a faint version of the color at the center to the full color
            // at 1.6 times the inner radius, and mirrors beyond that.
            paint.setShader(
                    RadialGradient(
                            center.x.toFloat(), center.y.toFloat(), (radiusHalf * 1.6).toFloat(),
                            centerColorGradient(color), color,
                            Shader.TileMode.MIRROR));

            paint.setStyle(Paint.Style.FILL)
            context.drawPath(path, paint)

            // Clearing the shader keeps the hub and needle in plain black.
            paint.setShader(null)
        }

        run {
            val path = Path()

            arcTo(path,
                        center.x - 3, center.y - 3, center.x + 3, center.y + 3,
                        -PI,
                        PI,
                        false)
            path.close()

            paint.setStyle(Paint.Style.FILL)
            paint.setColor(Color.blackColor)
            context.drawPath(path, paint)
        }

        // Clamping writes back into value, so the stored value stays within [-1, 1] after a draw.
        if (value < -1.0) {
            value = -1.0
        }
        if (value > 1.0) {
            value = 1.0
        }
        run {
            val path = Path()

            // Maps value to an angle: -1 gives -π (pointing left), 0 gives -π/2 (straight up), and
            // 1 gives 0 (pointing right). The needle runs from 0.2 to 0.86 of the radius.
            val angle = -(1.0 - value) * PI / 2.0;

            val p1 = CGPointMake(center.x + minSize * 0.86 * cos(angle),
                    center.y + minSize * 0.86 * sin(angle))
            val p2 = CGPointMake(center.x + minSize * 0.2 * cos(angle),
                    center.y + minSize * 0.2 * sin(angle))

            moveTo(path, p1)
            lineTo(path, p2)

            paint.setStrokeWidth(2.0f)
            paint.setStyle(Paint.Style.STROKE)
            paint.setColor(Color.blackColor)
            context.drawPath(path, paint)
        }
    }

    /**
     * The height is taken as the font size itself, not a measured line height.
     */
    fun textSizeWithFont(text: String, fontSize: Double): CGSize {
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(fontSize.toFloat())
        val textWidth = paint.measureText(text)
        return CGSizeMake(textWidth.toDouble(), fontSize)
    }

    /**
     * Keeps the RGB bits and scales alpha to 10%. Full alpha 255 becomes 25 (0x19), and
     * COLOR_BUY's alpha of 128 becomes 12.
     */
    fun centerColorGradient(color: Int): Int {
        return (
                (((color shr 24 and 0xff) * 0.1).toInt() shl 24)
                        or ((color shr 16 and 0xff) shl 16)
                        or ((color shr 8 and 0xff) shl 8)
                        or ((color and 0xff) shl 0)
                )
    }
}
