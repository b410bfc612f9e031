package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint

/**
 * The stop sign inside a round stop button: a square filling the view, in color.
 */
class SquareShapeView : DrawingView() {

    var color: Int = Color.gray
        set(value) {
            field = value
            invalidate()
        }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
