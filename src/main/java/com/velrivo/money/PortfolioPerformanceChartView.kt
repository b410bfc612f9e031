/*
 * Draws a bar chart of a portfolio's realized performance on the canvas, choosing the series by
 * fieldType and grouping it by dateType. loadChart builds a new ChartDrawing from the current
 * settings and invalidates the view. onDraw then hands the canvas and the view size in points to
 * that drawing. Settings changed afterwards take effect only on the next loadChart call.
 */
package com.velrivo.money

import android.graphics.Canvas

import androidx.constraintlayout.widget.ConstraintLayout

class PortfolioPerformanceChartView : ConstraintLayout(UiUtil.ctx) {

    var portfolio = Portfolio()
    var fieldType = PortfolioPerformanceChartViewFieldType.RealizedGain
    var dateType = DateType.Day

    var chartDrawing: ChartDrawing? = null

    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)

        // The canvas is scaled by screen density so the drawing works in points, which is why
        // width and height are converted to points below.
        canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)

        // Nothing is drawn until loadChart has created a drawing.
        this.chartDrawing ?: return

        this.chartDrawing?.size =
                CGSizeMake(UiUtil.toPointDouble(this.width), UiUtil.toPointDouble(this.height))

        this.chartDrawing?.context = canvas
        this.chartDrawing?.drawChart()
    }

    fun loadChart()
    {
        this.createChartDrawing()

        if (this.chartDrawing != null) {
            this.invalidate()
        }
    }

    fun createChartDrawing()
    {
        val chartDrawing = ChartDrawing()

        chartDrawing.showAxisLabelX = true
        chartDrawing.fontSizeRatio = 0.026
        chartDrawing.lineWidthRatio = 0.00418
        chartDrawing.horizontalTopOffsetRatio = 0.18

        // Each field type adds exactly one bar series. Gain and return rate set
        // allowNegativeValue, and only return rate marks its values as percentages.
        when (this.fieldType) {
            PortfolioPerformanceChartViewFieldType.RealizedGain -> {

                val chartDataList = PortfolioUtil.portfolioRealizedPerformanceChartItemList(this.portfolio, "realizedGain", this.dateType)
                val chartData = ChartData.create(Language.stockLabelGain, StockUtil.stockUpColor, chartDataList, ChartDrawingType.Bar)
                chartDrawing.chartDataList.add(chartData)

                chartDrawing.allowNegativeValue = true
            }

            PortfolioPerformanceChartViewFieldType.RealizedCost -> {
                val chartDataList = PortfolioUtil.portfolioRealizedPerformanceChartItemList(this.portfolio, "realizedCost", this.dateType)
                val chartData = ChartData.create(Language.stockCosts, colorOrange, chartDataList, ChartDrawingType.Bar)
                chartDrawing.chartDataList.add(chartData)
            }

            PortfolioPerformanceChartViewFieldType.RealizedReturnRate -> {
                // The gain items are changed in place, so after the loop they form the return-rate
                // series.
                val gainItemList = PortfolioUtil.portfolioRealizedPerformanceChartItemList(this.portfolio, "realizedGain", this.dateType)
                val costItemList = PortfolioUtil.portfolioRealizedPerformanceChartItemList(this.portfolio, "realizedCost", this.dateType)

                // Turn each gain value into a percentage of the matching cost value
                if (gainItemList.size == costItemList.size) {
                    for (i in 0 until gainItemList.size) {
                        val gainItem = gainItemList.get(i)
                        val costItem = costItemList.get(i)

                        // Pairs with a zero gain or a zero cost keep their gain unchanged, which
                        // avoids dividing by zero. For example, a gain of 50 and a cost of 200
                        // become 50 / 200 * 100 = 25.0.
                        if (gainItem.value != 0.0 && costItem.value != 0.0) {
                            gainItem.value = gainItem.value / costItem.value * 100
                        }
                    }
                }

                val chartData = ChartData.create(Language.stockReturnRate, StockUtil.stockDownColor, gainItemList, ChartDrawingType.Bar)
                chartDrawing.chartDataList.add(chartData)

                chartDrawing.percentageValue = true
                chartDrawing.allowNegativeValue = true
            }
        }

        // The legend is derived from the series list, so the series must be added before this
        // line.
        chartDrawing.chartLegendList = ChartLegendItem.listFromChartDataList(chartDrawing.chartDataList)

        this.chartDrawing = chartDrawing
    }
}
