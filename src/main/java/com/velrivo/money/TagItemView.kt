package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import yummypets.com.stevia.height
import yummypets.com.stevia.width

/**
 * One stock-tag dot in the tag's colour (light gray without one), length wide; a selected tag
 * gets a white ring.
 */
class TagItemView : LayoutView() {
    /**
     * The tag shown; assigning it repaints the dot.
     */
    var tagItem: Tag = Tag()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Diameter of the dot; assigning it sizes the view.
     */
    var length: Double = 30.0
        set(value) {
            field = value
            this.width(value).height(value)
        }

    var tagSelected: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
        this.width(length).height(length)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        val center = size / 2
        paint.style = Paint.Style.FILL
        paint.color = if (tagItem.iconColor != 0) tagItem.iconColor else Color.lightGray
        canvas.drawCircle(center, center, center, paint)
        if (tagSelected) {
            val ring = UiUtil.toPixelFloat(2)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ring
            paint.color = android.graphics.Color.WHITE
            canvas.drawCircle(center, center, center - ring * 1.5f, paint)
        }
    }
}
