package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/**
 * The bubble behind AnimatedArrowLabel's text: a dark rounded box with a small arrow on its top
 * edge pointing up at what the label is about.
 */
class CalloutTopView : LayoutView() {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // A ViewGroup skips onDraw unless this is cleared.
        setWillNotDraw(false)
        paint.color = Color.blackColor
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width.toFloat()
        val h = height.toFloat()
        val arrowHeight = UiUtil.toPixelFloat(8.0)
        val radius = UiUtil.toPixelFloat(6.0)

        // The arrow sits in the middle of the top edge; the box starts below its tip.
        val path = Path()
        path.moveTo(w / 2, 0f)
        path.lineTo(w / 2 + arrowHeight, arrowHeight)
        path.lineTo(w / 2 - arrowHeight, arrowHeight)
        path.close()
        canvas.drawPath(path, paint)
        canvas.drawRoundRect(RectF(0f, arrowHeight, w, h), radius, radius, paint)
    }
}
