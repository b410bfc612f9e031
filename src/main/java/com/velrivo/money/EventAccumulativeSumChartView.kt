/*
 * Draws a single accumulative-sum line for the event lists it holds. Callers set
 * dateEventListList, the date range, dateType, title and color, then call reloadData. reloadData
 * builds a new ChartDrawing through buildSumChartDraw and hands it to the inner ChartDrawingView
 * to render.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class EventAccumulativeSumChartView : LayoutView() {

    var title = stringEmpty
    var color = 0xFF247414.toInt()
    val chartDrawingView = ChartDrawingView()
    var chartDrawing = ChartDrawing()
    var chartBaselineValue = 0.0
    var dateEventListList: List<DateEventList> = arrayListOf()
    var dateFrom: Date = dateEmpty
    var dateTo: Date = dateEmpty
    var dateType = DateType.Day

    init {
        // layout
        subviews(chartDrawingView)
        layout(
            0,
            I - chartDrawingView - I,
            0
        )
    }

    fun reloadData() {
        chartDrawingView.chartDrawingList = arrayListOf(buildSumChartDraw())
        chartDrawingView.loadChart()
    }

    fun buildSumChartDraw(): ChartDrawing {
        // combine byDay groups
        val chartDrawing = ChartDrawing()
        // toMutableList passes Event a new list, so the list this view holds is not the one handed
        // over.
        val chartDataList = arrayListOf(
            Event.dateAccumulativeSumChartData(dateEventListList.toMutableList(), dateType, dateFrom, dateTo, title, color)
        )

        chartDrawing.chartDataList = chartDataList
        chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDataList)
        chartDrawing.showAxisLabelX = true
        chartDrawing.fontSizeRatio = 0.02
        chartDrawing.verticalGridMaxCount = 30
        chartDrawing.lineWidthRatio = 0.00418

        chartDrawing.allowNegativeValue = true
        // Only a positive baseline is applied; zero or a negative value leaves the ChartDrawing
        // default in place.
        if (chartBaselineValue > 0) {
            chartDrawing.baseValue = chartBaselineValue
        }

        // On tablets wider than 500, the ratios scale inversely with width so the absolute sizes
        // stay fixed; for example, width 1000 gives a fontSizeRatio of 0.0118.
        if (UiUtil.isTablet() && frame.size.width > 500) {
            chartDrawing.lineWidthRatio = 1.3 / frame.size.width
            chartDrawing.fontSizeRatio = 11.8 / frame.size.width
            chartDrawing.assetImageWidthRatio = chartDrawing.fontSizeRatio
        }

        this.chartDrawing = chartDrawing

        return chartDrawing
    }
}
