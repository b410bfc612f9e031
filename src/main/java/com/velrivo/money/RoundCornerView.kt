/*
 * Fills the view's whole bounds with a rounded rectangle in color, building the path again on
 * every draw.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

open class RoundCornerView : DrawingView() {

	var color = colorRoyalBlue
	val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	val path= Path()

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		val w = width.toDouble(); val h = height.toDouble()
		val radius = UiUtil.toPixelFloat(4.0)
		// Each corner oval has sides of length diameter, so the drawn corner radius equals radius.
		val diameter = radius * 2

		// The Path field is reused across draws, so reset drops the previous outline; without it,
		// shapes would pile up.
		path.reset()
		path.moveTo(CGPointMake(0.0, h - radius))
		path.arcTo(RectFFromCGRect(CGRectMake(0.0, h - diameter, diameter, diameter)), 180f, -90f)
		path.lineTo(CGPointMake(w - radius, h))
		path.arcTo(RectFFromCGRect(CGRectMake(w - diameter, h - diameter, diameter, diameter)), 90f, -90f)
		path.lineTo(CGPointMake(w, radius))
		path.arcTo(RectFFromCGRect(CGRectMake(w - diameter, 0.0, diameter, diameter)), 0f, -90f)
		// arcTo joins the top-right arc's end to this arc's start with a straight line, which
		// forms the top edge. close() then draws the left edge back to the start point.
		path.arcTo(RectFFromCGRect(CGRectMake(0.0, 0.0, diameter, diameter)), 270f, -90f)
		path.close()

		paint.apply {
			this.color = this@RoundCornerView.color
			style = Paint.Style.FILL
		}

		canvas.drawPath(path, paint)
	}
}
