/*
 * Hosts a GaugeChartDrawing: loadChart hands over the item list and requests a redraw. onDraw
 * scales the canvas to screen density, passes the size in points, and copies value into the
 * drawing on every draw.
 */
package com.velrivo.money

import android.graphics.Canvas
import androidx.constraintlayout.widget.ConstraintLayout

class GaugeChartView : ConstraintLayout(UiUtil.ctx) {
    val chartDrawing: GaugeChartDrawing = GaugeChartDrawing()
    var gaugeChartItemList: MutableList<GaugeChartItem> = mutableListOf()
    var value: Double = 0.0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)

        chartDrawing.context = canvas
        chartDrawing.size = CGSizeMake(UiUtil.toPointDouble(width), UiUtil.toPointDouble(height))

        chartDrawing.value = value
        chartDrawing.drawChart();
    }

    fun loadChart() {
        chartDrawing.chartDataList = gaugeChartItemList
        invalidate()
    }

    init {
        // A ConstraintLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
    }
}
