/*
 * Draws a range of text as a tag: a rounded rectangle in mBackgroundColor with the text in
 * mTextColor at mTextSize on top of it. getSize and draw both measure through getTagWidth, using a
 * copy of the paint set to mTextSize. So the width that layout reserves is the same as the width
 * that is painted.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(
	private val mBackgroundColor: Int,
	private val mTextColor: Int,
	private val mTextSize: Float
) : ReplacementSpan() {

    override fun draw(
		canvas: Canvas, text: CharSequence, start: Int,
		end: Int, x: Float, top: Int, y: Int, bottom: Int,
		paint: Paint
    ) {
		// Copying the paint stops the size and color changes from reaching the rest of the line's
		// text.
		val paint1 = Paint(paint)
		paint1.textSize = mTextSize
		paint1.color = mBackgroundColor
		
		val outerPadding = UiUtil.toPoint(4)
		val yPadding = PADDING_Y
		
		val rectF = RectF().apply {
			this.left = x; this.right = x + getTagWidth(text, start, end, paint1)
			this.top = top.toFloat()
			this.bottom = top + outerPadding + yPadding + mTextSize + yPadding + outerPadding
		}
		
		canvas.drawRoundRect(rectF, CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), paint1)
		
		paint1.color = mTextColor
		
		// The padding terms cancel, leaving a baseline of top + outerPadding + yPadding +
		// mTextSize - MAGIC_NUMBER.
		canvas.drawText(text, start, end, x + PADDING_X, (top + outerPadding +
				yPadding + mTextSize + yPadding + outerPadding - yPadding - outerPadding - MAGIC_NUMBER),
				paint1)
    }

    private fun getTagWidth(text: CharSequence, start: Int, end: Int, paint: Paint): Int {
        // Adds horizontal padding on both sides and then rounds; a text width of 40.4 with
        // PADDING_X of 12 gives 64.
        return Math.round(paint.measureText(text.subSequence(start, end).toString()) + PADDING_X + PADDING_X)
    }

    /**
     * fm is left unchanged, so the line's height comes from the surrounding text, not from the
     * tag.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val paint1 = Paint(paint)
        paint1.textSize = mTextSize
        return getTagWidth(text, start, end, paint1)
    }

    companion object {
        private const val CORNER_RADIUS = 12
        private val PADDING_X = UiUtil.toPoint(12)
        private val PADDING_Y = UiUtil.toPoint(2)
        // Extra upward shift of the text baseline inside the tag
        private val MAGIC_NUMBER = UiUtil.toPoint(18)
    }
}
