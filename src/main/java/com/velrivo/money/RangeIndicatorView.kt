package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A bar with a marker showing where a value sits between a low and a high (the day range, the
 * 52-week range), with a caption centred on it.
 */
class RangeIndicatorView : LayoutView() {

    val labelText = UiUtil.labelView

    /** Where the marker sits, from 0 (at the low) to 1 (at the high). */
    var ratio: Double = 0.0

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)

        subviews(labelText)
        layout(0, I - labelText - I, 0)

        labelText.fontSize = 10.0
        labelText.gravity = Gravity.CENTER
        labelText.setTextColor(Color.gray)
    }

    /**
     * Places the marker for value within [minValue, maxValue]; a value outside the range is
     * pinned to its end, and an empty range puts the marker in the middle.
     */
    fun updateByValue(value: Double, maxValue: Double, minValue: Double) {
        ratio = if (maxValue > minValue) (value - minValue) / (maxValue - minValue) else 0.5
        ratio = Math.min(1.0, Math.max(0.0, ratio))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width.toFloat()
        val h = height.toFloat()
        val barHeight = UiUtil.toPixelFloat(2.0)
        val barTop = h - barHeight

        paint.style = Paint.Style.FILL
        paint.color = Color.lightGray
        canvas.drawRect(0f, barTop, w, h, paint)

        // The marker is a small triangle standing on the bar.
        val x = (w * ratio).toFloat()
        val size = UiUtil.toPixelFloat(4.0)
        val path = android.graphics.Path()
        path.moveTo(x, barTop)
        path.lineTo(x - size, barTop - size)
        path.lineTo(x + size, barTop - size)
        path.close()
        paint.color = colorAction
        canvas.drawPath(path, paint)
    }
}
