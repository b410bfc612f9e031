/*
 * Fills the view's lower-right half with a right triangle, corners top-right, bottom-right and
 * bottom-left, sized from the current width and height.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

class TriangleView : View(UiUtil.ctx) {

    val path: Path = Path()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The path is a reused field, so clearing it stops earlier outlines accumulating.
        path.reset()
        moveTo(path, CGPointMake(width.toDouble(), 0.0))
        lineTo(path, CGPointMake(width.toDouble(), height.toDouble()))
        lineTo(path, CGPointMake(0.0, height.toDouble()))
        path.close()
        paint.style = Paint.Style.FILL
        paint.color = Color.white
        canvas.drawPath(path, paint)
    }

}
