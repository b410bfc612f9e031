/*
 * Draws a comparison chart of several stock quotes through one shared ChartDrawing. loadChart
 * builds chart data from stockQuoteList and chartRange on a background task, then posts an
 * invalidate to the UI thread. renderChart instead takes chart data that is already built. Both
 * paths reapply the fixed styling in createChartDrawing before setting the data and legend. onDraw
 * sizes the drawing in points and renders it.
 */
package com.velrivo.money

import android.graphics.Canvas
import androidx.constraintlayout.widget.ConstraintLayout

class StockComparisonChartView(): ConstraintLayout(UiUtil.ctx) {
    val chartDrawing = ChartDrawing()
    val stockQuoteList = mutableListOf<StockQuote>()
    var chartRange = StockChartRangeType.OneDay

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Scaling by density lets the drawing work in points, matching the point-based size set on
        // the next line.
        canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)
        chartDrawing.size = CGSizeMake(UiUtil.toPointDouble(width), UiUtil.toPointDouble(height))
        chartDrawing.context = canvas
        // On tablets wider than 500 px, fixed sizes are turned into ratios of the width. For width
        // 1000, the line width ratio becomes 0.0013, overriding the 0.00348 from
        // createChartDrawing on every draw.
        if (UiUtil.isTablet && width > 500) {
            chartDrawing.lineWidthRatio = 1.3 / width;
            chartDrawing.fontSizeRatio = 11.8 / width;
            chartDrawing.assetImageWidthRatio = 11.8 / width;
        }
        chartDrawing.drawChart()
    }

    fun loadChart() {
        doAsync {
            buildChartDrawing()

            post {
                invalidate()
            }
        }
    }

    fun renderChart(chartDataList: MutableList<ChartData>) {
        createChartDrawing()

        chartDrawing.chartDataList = chartDataList
        chartDrawing.chartLegendList = ChartLegendItem.listFromChartDataList(chartDataList)

        invalidate()
    }

    fun clearChart() {
        // The lists are cleared in place rather than replaced.
        chartDrawing.chartDataList.clear()
        chartDrawing.chartLegendList.clear()

        invalidate()
    }

    fun buildChartDrawing() {
        createChartDrawing()

        chartDrawing.chartDataList = StockComparison.buildChartDataList(stockQuoteList, chartRange)
        chartDrawing.chartLegendList = ChartLegendItem.listFromChartDataList(chartDrawing.chartDataList)
    }

    fun createChartDrawing() {
        chartDrawing.showAxisLabelX = true
        chartDrawing.showBrandName = true
        chartDrawing.baseValue = 0.0000001
        chartDrawing.lineWidthRatio = 0.00348
        chartDrawing.fontSizeRatio = 0.0218
        chartDrawing.horizontalGridCount = 6
        chartDrawing.horizontalTopOffsetRatio = 0.08
        chartDrawing.horizontalBottomOffsetRatio = 0.08
        chartDrawing.allowNegativeValue = true
        chartDrawing.percentageValue = true
        chartDrawing.boldFont = true
    }
}
