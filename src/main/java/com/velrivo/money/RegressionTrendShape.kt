/*
 * Fills a four-cornered channel as two bands that meet on the line joining the midpoints of its
 * left and right edges. initialize sets the drawing mode and colours after the base setup.
 * drawShapePath builds each band as a closed Path from the corner points and fills it on context,
 * upper band first, then lower.
 */
package com.velrivo.money

import android.graphics.Paint
import android.graphics.Path

class RegressionTrendShape : ParallelChannelShape() {

    var upperColor: Int = 0
    var lowerColor: Int = 0

    override fun initialize() {
        super.initialize()
        drawingMode = ShapeDrawingMode.ByNode
        strokeColor = colorOrange
        fillColor = 869320656
        upperColor = 858027028
        lowerColor = 867303424
    }

    override fun drawShapePath() {
        paint.strokeWidth = lineWidth.toFloat()
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor

        // Upper half: topLeft to topRight, down to the right midpoint, back to the left midpoint
        val upperPath = Path()
        moveTo(upperPath, topLeftPoint)
        lineTo(upperPath, topRightPoint)
        // Midpoint of the right edge: with topRight.y 100 and bottomRight.y 300, y is 100 + 200/2
        // = 200.
        lineTo(upperPath, CGPointMake(topRightPoint.x, topRightPoint.y + (bottomRightPoint.y - topRightPoint.y) / 2))
        lineTo(upperPath, CGPointMake(topLeftPoint.x, topLeftPoint.y + (bottomLeftPoint.y - topLeftPoint.y) / 2))
        upperPath.close()

        paint.color = upperColor
        paint.style = Paint.Style.FILL
        context.drawPath(upperPath, paint)

        // Lower half: bottomLeft to bottomRight, up to the right midpoint, back to the left midpoint
        val lowerPath = Path()
        moveTo(lowerPath, bottomLeftPoint)
        lineTo(lowerPath, bottomRightPoint)
        // Same midpoint as the upper band uses, so the two bands share an edge with no gap.
        lineTo(lowerPath, CGPointMake(bottomRightPoint.x, topRightPoint.y + (bottomRightPoint.y - topRightPoint.y) / 2))
        lineTo(lowerPath, CGPointMake(bottomLeftPoint.x, topLeftPoint.y + (bottomLeftPoint.y - topLeftPoint.y) / 2))
        lowerPath.close()

        paint.color = lowerColor
        paint.style = Paint.Style.FILL
        context.drawPath(lowerPath, paint)
    }
}
