package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint

/**
 * The thin stripe at the edge of a quote row, one coloured band per tag of the stock, stacked top
 * to bottom. A stock with no tags shows nothing.
 */
class LineTagView : LayoutView() {

    var tagList: List<Tag> = mutableListOf()

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
    }

    fun updateView(tagList: List<Tag>) {
        this.tagList = tagList
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (tagList.isEmpty()) return

        val bandHeight = height.toFloat() / tagList.size
        for (i in tagList.indices) {
            paint.color = tagList[i].iconColor
            canvas.drawRect(0f, bandHeight * i, width.toFloat(), bandHeight * (i + 1), paint)
        }
    }
}
