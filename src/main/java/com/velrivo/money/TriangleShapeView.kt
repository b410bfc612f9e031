package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

/**
 * The play sign inside a round start button: a triangle pointing right, filled with color.
 */
class TriangleShapeView : DrawingView() {

    var color: Int = Color.gray
        set(value) {
            field = value
            invalidate()
        }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width.toFloat()
        val h = height.toFloat()
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(w, h / 2)
        path.lineTo(0f, h)
        path.close()

        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawPath(path, paint)
    }
}
