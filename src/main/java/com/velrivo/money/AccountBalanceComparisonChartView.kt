package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * Charts a comparison of balances across accountList between dateFrom and dateTo, using dateType,
 * and takes no currency. Once the fields are set, updateView builds a ChartDrawing inside doAsync
 * from Event.buildAccountBalanceComparisonChartDataList. It makes that drawing the only one in
 * chartDrawingView and then runs loadChart through post. The chart shows X-axis labels and allows
 * negative values.
 */
class AccountBalanceComparisonChartView : LayoutView() {

    var accountList : List<Account> = arrayListOf()

    var dateFrom = getDateEmpty()
    var dateTo = getDateEmpty()
    var dateType = DateType.Day

    var chartDrawing = ChartDrawing()
    val chartDrawingView = ChartDrawingView()

    init {
        // View hierarchy
        subviews(chartDrawingView)

        // Layout constraints
        layout(
                0,
                I - chartDrawingView - I,
                0
        )
    }

    fun updateView() {
        doAsync {
            chartDrawingView.chartDrawingList = arrayListOf(buildBalanceChartDraw())
            post{ chartDrawingView.loadChart() }
        }
    }

    /**
     * Builds a new ChartDrawing on every call, stores it in chartDrawing and returns it.
     */
    fun buildBalanceChartDraw() : ChartDrawing {
        val chartDrawing = ChartDrawing()
        chartDrawing.chartDataList = Event.buildAccountBalanceComparisonChartDataList(
                accountList, dateType, dateFrom, dateTo)
        chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
        chartDrawing.showAxisLabelX = true
        chartDrawing.fontSizeRatio = 0.02
        chartDrawing.verticalGridMaxCount = 30
        chartDrawing.lineWidthRatio = 0.00418
        chartDrawing.allowNegativeValue = true

        // Tablets wider than 500 get ratios divided by the width so sizes stay constant: width 800
        // gives lineWidthRatio 0.001625 and fontSizeRatio 0.01475, and asset images follow the
        // font ratio.
        if (UiUtil.isTablet() && frame.size.width > 500) {
            chartDrawing.lineWidthRatio = 1.3 / frame.size.width
            chartDrawing.fontSizeRatio = 11.8 / frame.size.width
            chartDrawing.assetImageWidthRatio = chartDrawing.fontSizeRatio
        }

        this.chartDrawing = chartDrawing
        return chartDrawing
    }

}
