/*
 * Draws Fibonacci retracement levels: six horizontal lines between startPoint and endPoint, each
 * labeled with its price and percentage. drawShapePath reads the values at the two points into
 * maxValue and minValue, and these fields must be set before strokePathAtOffset uses them.
 */
package com.velrivo.money

import android.graphics.Paint
import android.graphics.Path

class FibonacciRetracementShape : LineShape() {

    /**
     * These hold the values at startPoint and endPoint, whichever is larger.
     */
    var maxValue = 0.0; var minValue = 0.0

    override fun initialize() {
        super.initialize()

        strokeColor = 0x99247414.toInt()
        fillColor = 0x99247414.toInt()
        fontSize = pixelUnit(10.0)
    }

    override fun drawShapePath() {

        maxValue = valueAtPoint?.invoke(this, startPoint) ?: 0.0
        minValue = valueAtPoint?.invoke(this, endPoint) ?: 0.0

        strokePathAtOffset(1.0)
        strokePathAtOffset(0.6180)
        strokePathAtOffset(0.5000)
        strokePathAtOffset(0.3819)
        strokePathAtOffset(0.2360)
        strokePathAtOffset(0.0)
    }

    fun strokePathAtOffset(offset: Double) {

        // An offset of 0 puts the line at startPoint, and 1 puts it at endPoint.
        val yPosition = (endPoint.y - startPoint.y) * offset

        val path = Path()
        path.moveTo(CGPointMake(startPoint.x, startPoint.y + yPosition))
        path.lineTo(CGPointMake(endPoint.x, startPoint.y + yPosition))

        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        context.drawPath(path, paint)

        // Example: with max 200, min 100 and offset 0.618, the label is "138.20 (38.20%)".
        val value = maxValue - (maxValue - minValue) * offset
        val valueText = "%.2f (%.2f%%)".format(value, (1-offset) * 100)

        val textSize = textSizeWithFont(valueText, fontName(), fontSize, paint)
        // The label sits at startPoint's x, 2 pixel units below its line.
        val textRect = CGRectMake(startPoint.x, startPoint.y + yPosition
                + pixelUnit(2.0), textSize.width, textSize.height)

        paint.color = textColor
        setPaintFont(fontSize)
        drawText(valueText, textRect, context, paint)
    }
}
