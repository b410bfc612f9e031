package com.velrivo.money

import android.graphics.Canvas
import android.view.View

/**
 * A plain view that paints a stack of ChartDrawings (report and account charts), splitting its
 * height evenly among them, top to bottom.
 */
class ChartDrawingView : View(UiUtil.ctx) {
    var chartDrawingList: MutableList<ChartDrawing> = mutableListOf()

    /**
     * Repaints with the current chartDrawingList; called on the UI thread once the drawings are
     * built.
     */
    fun loadChart() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0 || chartDrawingList.isEmpty()) return

        // Drawings work in points; scaling by density maps them to pixels.
        canvas.save()
        canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)
        val drawingWidth = UiUtil.toPointDouble(width)
        val drawingHeight = UiUtil.toPointDouble(height) / chartDrawingList.size
        for (drawing in chartDrawingList) {
            drawing.context = canvas
            drawing.size = CGSizeMake(drawingWidth, drawingHeight)
            drawing.drawChart()
            canvas.translate(0f, drawingHeight.toFloat())
        }
        canvas.restore()
    }
}
