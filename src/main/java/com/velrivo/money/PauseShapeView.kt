package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint

/**
 * The pause sign inside a round start/pause button: two upright bars, each a third of the view
 * wide, in color.
 */
class PauseShapeView : DrawingView() {

    var color: Int = Color.gray
        set(value) {
            field = value
            invalidate()
        }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val barWidth = width / 3f
        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawRect(0f, 0f, barWidth, height.toFloat(), paint)
        canvas.drawRect(width - barWidth, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
