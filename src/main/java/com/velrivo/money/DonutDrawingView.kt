package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * The ring of a DonutView: the up value's share of the ring in colorUp, starting at the top and
 * running clockwise, the down value's share in colorDown. With both values 0 the ring is drawn in
 * light gray.
 */
class DonutDrawingView : View(UiUtil.ctx) {

    var valueUp: Double = 0.0
    var valueDown: Double = 0.0
    var colorUp: Int = StockUtil.stockUpColor
    var colorDown: Int = StockUtil.stockDownColor

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val lineWidth = UiUtil.toPixelFloat(5.0)
        val size = Math.min(width, height).toFloat() - lineWidth
        if (size <= 0f) return
        val left = (width - size) / 2
        val top = (height - size) / 2
        val oval = RectF(left, top, left + size, top + size)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth

        val total = valueUp + valueDown
        if (total <= 0.0) {
            paint.color = Color.lightGray
            canvas.drawArc(oval, 0f, 360f, false, paint)
            return
        }
        val upSweep = (360.0 * valueUp / total).toFloat()
        paint.color = colorUp
        canvas.drawArc(oval, -90f, upSweep, false, paint)
        paint.color = colorDown
        canvas.drawArc(oval, -90f + upSweep, 360f - upSweep, false, paint)
    }
}
