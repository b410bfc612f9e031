/*
 * Draws an open/close tick for the current stockQuote: a bar from the left edge to the centre at
 * the open price, a bar over the right half at the last trade price, and a full-height vertical
 * line at the centre. Prices map to y through ordinateOrigin over the quote's high-low range.
 * Callers assign stockQuote, then call updateView to invalidate the view.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint

class StockQuoteOhlcView : LayoutView() {
    var stockQuote: StockQuote = StockQuote()

    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.setColor(Color.getWhiteColor())
        // Clears the will-not-draw flag so onDraw is called for this view.
        this.setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A default quote with an empty symbol draws nothing.
        if (this.stockQuote.symbol.length == 0) {
            return
        }
        val lineWidth = lineWidth()
        val openOrdinate = ordinateOrigin(stockQuote.open)
        val closeOrdinate = ordinateOrigin(stockQuote.lastTrade)
        // The frame is skipped if either ordinate fails isValidFloat; a flat range with max equal
        // to min makes the float division yield NaN or infinity.
        if (!isValidFloat(openOrdinate) || !isValidFloat(closeOrdinate)) {
            return
        }
        // Width uses integer division before conversion, so a width of 101 gives 50 plus half the
        // line width.
        val middleX = (this.getWidth() / 2).toFloat() + lineWidth / 2
        drawRect(canvas, this.paint, 0.0f, openOrdinate, middleX, lineWidth) //open
        drawRect(canvas, this.paint, middleX - lineWidth, closeOrdinate, middleX, lineWidth) //close
        drawRect(canvas, this.paint, middleX - lineWidth, 0.0f, lineWidth, this.getHeight().toFloat()) //vertical middle line
    }

    fun drawRect(canvas: Canvas, paint: Paint, x: Float, y: Float, width: Float, height: Float) {
        canvas.drawRect(x, y, x + width, y + height, paint)
    }

    fun lineWidth(): Float {
        return UiUtil.toPixelFloat(3)
    }

    fun ordinateOrigin(itemValue: Double): Float {
        val lineWidth = lineWidth()

        // The range spans dayHigh, dayLow, open and lastTrade, so both bars stay inside the view
        // even when open or last trade lies outside the day's high and low.
        val max = kotlin.math.max(stockQuote.dayHigh, kotlin.math.max(stockQuote.open, stockQuote.lastTrade)).toFloat()
        val min = kotlin.math.min(stockQuote.dayLow, kotlin.math.min(stockQuote.open, stockQuote.lastTrade)).toFloat()

        val range = max - min
        // Higher prices map nearer the top: with max 110, min 90, height 206 px and line width 6
        // px, an open of 100 gives 10 / 20 * 200 = 100 px.
        val value = (max - itemValue).toFloat() / range * (this.getHeight().toFloat() - lineWidth)
        return value
    }

    fun updateView() {
        this.invalidate()
    }
}
