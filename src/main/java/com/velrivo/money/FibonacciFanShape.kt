/*
 * Draws a Fibonacci fan: three lines that start at startPoint and split the angle of the drag
 * toward endPoint by the ratios 0.382, 0.5 and 0.618. drawShapePath picks the three angles, and
 * drawFibFanLineForAngle strokes each one out to the point that fibFanLineEndPoint computes.
 */
package com.velrivo.money

import android.graphics.Paint
import android.graphics.Path
import kotlin.math.PI
import kotlin.math.tan

class FibonacciFanShape : LineShape() {

    override fun initialize() {
        super.initialize()

        strokeColor = 0x99247414.toInt()
        fillColor = 0x99247414.toInt()
    }

    override fun drawShapePath() {

        paint.style = Paint.Style.STROKE
        paint.color = strokeColor

        var angle = getPointAngle(startPoint, endPoint)
        var first:Double; var second:Double; var third:Double

        // Angles from π/2 to π, and from -π to -π/2, are scaled from the leftward horizontal. For
        // example, 3π/4 gives a first line at π - (π/4)*0.382 ≈ 0.9045π. Other angles are scaled
        // toward 0, so -π/4 gives about -0.0955π.
        if (angle >= PI / 2 && angle <= PI) {
            first = PI - (PI - angle) * 0.3820
            second = PI - (PI - angle) * 0.5000
            third = PI - (PI - angle) * 0.6181
        } else if (angle >= -PI && angle <= -PI / 2) {
            first = -PI + (PI + angle) * 0.3820
            second = -PI + (PI + angle) * 0.5000
            third = -PI + (PI + angle) * 0.6181
        } else {
            first = angle * 0.3820
            second = angle * 0.5000
            third = angle * 0.6181
        }

        drawFibFanLineForAngle(first)
        drawFibFanLineForAngle(second)
        drawFibFanLineForAngle(third)
    }

    fun drawFibFanLineForAngle(angle: Double) {

        val path = Path()
        path.moveTo(startPoint)
        path.lineTo(fibFanLineEndPoint(angle))
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        context.drawPath(path, paint)
    }

    fun fibFanLineEndPoint(angle: Double): CGPoint {

        // If rectAtPoint is null, a zero rect is used and the fan has no bounds to reach.
        val rect = rectAtPoint?.invoke(this, this.rect.origin) ?: CGRectZero

        val fanRect = CGRectMake(pixelUnit(rect.origin.x),
            pixelUnit(rect.origin.y), pixelUnit(rect.size.width),
            pixelUnit(rect.size.height))

        // x is the right edge when the drag goes right, otherwise 0. y follows the line from
        // startPoint. If y passes the height, y is set to the bottom edge and x is solved back.
        // For example, start (0,0), angle π/4, width 100 and height 80 give (100,100), which
        // becomes (80,80).
        var x = if (endPoint.x > startPoint.x) fanRect.origin.x + fanRect.size.width else 0.0
        var y = startPoint.y + (x - startPoint.x) * tan(angle)

        if (y > fanRect.size.height) {
            y = fanRect.origin.y + fanRect.size.height
            x = startPoint.x + (y - startPoint.y) / tan(angle)
        }
        return CGPointMake(x, y)
    }
}
