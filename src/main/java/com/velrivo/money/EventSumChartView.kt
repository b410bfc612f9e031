/*
 * Draws a single sum chart of dateEventListList, bounded by dateFrom and dateTo and grouped by
 * dateType. Callers set those four inputs and then call reloadData. reloadData builds a fresh
 * ChartDrawing and hands it to the one ChartDrawingView this view contains.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

////////////////////////////////////////////////////////////////////////////////////////////////////
class EventSumChartView() : LayoutView() {

    var dateEventListList: List<DateEventList> = arrayListOf()

    val chartDrawingView = ChartDrawingView()

    var chartDrawing = ChartDrawing()

    var dateType: DateType = DateType.Day

    var dateFrom: Date = dateEmpty
    var dateTo: Date = dateEmpty

    ///////////////////////////////////////////////////////////////////////////////////////////////
    init {
        this.subviews(
            chartDrawingView
        )

        // Leaves 0 spacing above and below, with chartDrawingView spanning horizontally between
        // both edges.
        layout (
            0,
            I - chartDrawingView - I,
            0
        )
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun reloadData()
    {
        // The list must be set before loadChart, which draws from it.
        chartDrawingView.chartDrawingList = arrayListOf(buildSumChartDraw())
        chartDrawingView.loadChart()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun buildSumChartDraw(): ChartDrawing
    {
        // A new instance on each call keeps the tablet-only assetImageWidthRatio from a previous
        // build from carrying over.
        chartDrawing = ChartDrawing()
        chartDrawing.chartDataList = Event.dateSumChartDataList(dateEventListList.toMutableList(), dateType, dateFrom, dateTo)
        // The legend is derived from the data list just computed, so this step must come after it.
        chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
        chartDrawing.showAxisLabelX = true
        chartDrawing.fontSizeRatio = 0.02
        chartDrawing.verticalGridMaxCount = 30
        chartDrawing.lineWidthRatio = 0.00418
        chartDrawing.allowNegativeValue = true

        // On a tablet wider than 500, the ratios become fixed sizes. At width 650, line width is
        // 1.3/650 = 0.002 and font size is 11.8/650 ≈ 0.0182 of the width. Narrower views keep the
        // defaults, which scale with the width.
        if (UiUtil.isTablet())
        {
            if (frame.size.width > 500)
            {
                chartDrawing.lineWidthRatio = 1.3/frame.size.width
                chartDrawing.fontSizeRatio = 11.8/frame.size.width
                chartDrawing.assetImageWidthRatio = chartDrawing.fontSizeRatio
            }
        }
        return chartDrawing
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
}

// Setter forms of the chart's inputs, as CellEventSumChart assigns them before reloadData.
fun EventSumChartView.setDateEventListList(value: List<DateEventList>) {
    // Only stores the value; the chart changes only when reloadData runs.
    dateEventListList = value
}

fun EventSumChartView.setDateFrom(value: Date) {
    dateFrom = value
}

fun EventSumChartView.setDateTo(value: Date) {
    dateTo = value
}

fun EventSumChartView.setDateType(value: DateType) {
    dateType = value
}
