/*
 * Draws a triangle that spans the view's width with its point at the bottom center. The triangle
 * is filled with color and outlined in white, and nothing is drawn while color is null.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

class TriangleIndicator : View {
    val path = Path()
    var color: Int? = null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor() : super(UiUtil.ctx)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val color = this.color

        if (color != null) {
            paint.setColor(color)

            // The size is read on every draw, so the triangle follows layout changes: a view 20
            // wide and 10 high gives corners (0,0), (20,0) and (10,10).
            val width = getWidth()
            val height = getHeight()
            var targetWidth = width.toDouble()
            var targetHeight = height.toDouble()

            path.reset()
            moveTo(path = path, x = 0.0, y = 0.0)
            lineTo(path = path, x = targetWidth, y = 0.0)
            lineTo(path = path, x = targetWidth / 2, y = targetHeight)
            lineTo(path = path, x = targetWidth / 2, y = targetHeight)
            path.close()

            paint.style = Paint.Style.FILL
            canvas.drawPath(path, paint)

            // The outline is stroked after the fill so that it lies on top.
            paint.style = Paint.Style.STROKE
            paint.color = Color.whiteColor
            paint.strokeWidth = 1.0f
            canvas.drawPath(path, paint)
        }
    }
}
