package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint

class CircleView: DrawingView() {

    @get:JvmName("colorValue") @set:JvmName("colorValue")
    var color =  Color.gray

    /**
     * Sets the stroke colour and paints the circle again in it.
     */
    fun setColor(value: Int) {
        color = value
        invalidate()
    }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var lineWidth = 3.0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The diameter comes from the width only. A view taller than it is wide still draws a
        // circle sized by its width.
        val size = width.toFloat()

        paint.color = this.color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth.toFloat()

        // Set the radius
        val radiusX1 = size / 2

        // Set the center point
        val centerX1 = size / 2
        val centerY1 = size / 2

        // Draw the circle
        canvas.drawCircle(centerX1, centerY1, radiusX1 - lineWidth.toFloat(), paint)
    }
}
