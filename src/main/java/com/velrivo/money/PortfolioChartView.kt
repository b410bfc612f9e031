/*
 * Draws a portfolio chart or a backtesting chart for the current portfolio, quote lists and range.
 * loadChart builds the chart data and a ChartDrawing off the main thread, then posts invalidate.
 * onDraw then sizes the stored drawing to the view and renders it. Set portfolio,
 * chartStockQuoteListList and chartRange before calling loadChart.
 */
package com.velrivo.money

import android.graphics.Canvas
import androidx.constraintlayout.widget.ConstraintLayout

class PortfolioChartView : ConstraintLayout(UiUtil.ctx) {
    var isBacktesting = false
    var portfolio = Portfolio()
    var chartRange = StockChartRangeType.OneDay
    val chartStockQuoteListList: MutableList<List<StockQuote>> = ArrayList()
    var chartDataList: List<ChartData> = ArrayList()

    var chartDrawing:ChartDrawing? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Scaling by density lets the drawing work in points; setSize below also converts the
        // pixel width and height to points.
        canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)

        // Before the first load finishes there is no drawing, so only the background from super is
        // drawn.
        val drawing = chartDrawing ?: return
        drawing.setSize(CGSizeMake(UiUtil.toPointDouble(this.width), UiUtil.toPointDouble(this.height)))
        drawing.setContext(canvas)
        // On tablets wider than 500 px, the ratios are scaled by the width. For example, width
        // 1000 gives a line ratio of 0.0013.
        if (UiUtil.isTablet && this.width > 500) {
            drawing.setLineWidthRatio(1.3 / width)
            drawing.setFontSizeRatio(11.8 / width)
            drawing.setAssetImageWidthRatio(11.8 / width)
        }
        drawing.drawChart()
    }

    fun loadChart() {
        doAsync {
            if (isBacktesting) {
                loadBacktestingChart()
            } else {
                loadPortfolioChart()
            }
            // Invalidation is posted back to the view's thread so onDraw runs with the new
            // drawing.
            post {
                if (chartDrawing != null) {
                    invalidate()
                }
            }
        }
    }

    fun loadPortfolioChart() {
        chartDataList = PortfolioExportUtil.buildPortfolioChartDataList(portfolio, chartStockQuoteListList, chartRange)
        createPortfolioChartDrawing()
    }

    fun loadBacktestingChart() {
        chartDataList = PortfolioExportUtil.buildPortfolioChartDataList(portfolio, chartStockQuoteListList, chartRange)
        createBacktestingChartDrawing()
    }

    fun createPortfolioChartDrawing() {
        // The drawing is first built at the pixel size minus 3 in height; onDraw resets its size
        // before each draw.
        val drawing = PortfolioExportUtil.createChartDrawing(chartDataList, CGSizeMake(this.width.toDouble(), (this.height-3).toDouble()))

        drawing.setChartGridType(ChartGridType.Normal)
        drawing.setLineWidthRatio(0.00418)
        drawing.setFontSizeRatio(0.0318)

        chartDrawing = drawing
    }

    fun createBacktestingChartDrawing() {
        val drawing = PortfolioExportUtil.createChartDrawing(chartDataList, CGSizeMake(this.width.toDouble(), (this.height-3).toDouble()))

        drawing.setChartGridType(ChartGridType.Normal)
        drawing.setLineWidthRatio(0.00418)
        drawing.setFontSizeRatio(0.0318)

        chartDrawing = drawing
    }
}
