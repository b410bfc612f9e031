/*
 * Draws, for each point in pointList, a horizontal line across the full width, a vertical line
 * down the full height and a small dot at the point, unless hideLines is set.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint

/**
 * 十字线关联线指示
 */
class ChartCrossLineView : LayoutView() {

    var hideLines: Boolean = false //Flag for hide lines
    var trackingBallImage: Int = 0 //Tracking ball image
    //Data
    var pointList: List<CGPoint> = mutableListOf()

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Clears the will-not-draw flag so that onDraw is called for this view.
        setWillNotDraw(false)
        paint.color = 0xff86d0f9.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hideLines) return

        paint.strokeWidth = 1f

        //Draw reference lines
        for (point in pointList) {
            // Sizes and coordinates pass through UiUtil.toPixelFloat, and the dot radius of 2.0 is
            // converted the same way.
            val width = UiUtil.toPixelFloat(width)
            val height = UiUtil.toPixelFloat(height)
            val x = UiUtil.toPixelFloat(point.x)
            val y = UiUtil.toPixelFloat(point.y)
            val radius = UiUtil.toPixelFloat(2.0)
            canvas.drawLine(0f, y, width, y, paint)
            canvas.drawLine(x, 0f, x, height, paint)
            canvas.drawCircle(x, y, radius, paint)
        }
    }
}
