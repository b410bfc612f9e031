/*
 * Builds one accumulative-sum chart from a list of event groups and shows it in a child
 * ChartDrawingView. Callers set the title, color, event groups, date range and date type, then
 * call reloadData. reloadData calls buildSumChartDraw, hands the drawing it returns to the drawing
 * view, and then loads the chart. The tablet sizing reads the view's frame width, so its result
 * depends on the frame size at the time of the call.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class EventGroupAccumulativeSumChartView : LayoutView() {
    val chartDrawingView = ChartDrawingView()

    var title = stringEmpty
    var color = -14388204
    var chartDrawing = ChartDrawing()

    var eventGroupList = mutableListOf<EventGroup>()
    var dateFrom = dateEmpty
    var dateTo = dateEmpty
    var dateType = DateType.Day

    init {
        subviews(chartDrawingView)
        layout(
            0,
            I - chartDrawingView - I,
            0
        )
    }
    fun reloadData() {
        // The view's drawing list is replaced with a one-item list on each reload, and loadChart
        // runs only after that, so it draws the new data.
        chartDrawingView.chartDrawingList = mutableListOf(
            buildSumChartDraw()
        )
        chartDrawingView.loadChart()
    }

    fun buildSumChartDraw() : ChartDrawing {
        // A new ChartDrawing is made on every call, so settings from an earlier call, such as the
        // tablet ratios, never carry over.
        chartDrawing = ChartDrawing()
        chartDrawing.chartDataList = Event.eventGroupAccumulativeSumChartDataList(
            eventGroupList,
            dateType,
            dateFrom,
            dateTo,
            title,
            color
        )
        // Legends are derived from the data list, so this must follow the data assignment.
        chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
        chartDrawing.showAxisLabelX = true
        chartDrawing.fontSizeRatio = 0.02
        chartDrawing.verticalGridMaxCount = 30
        chartDrawing.lineWidthRatio = 0.00418

        // This lets the accumulated total be drawn below zero.
        chartDrawing.allowNegativeValue = true

        // Wide tablet frames use fixed sizes divided by the width. For example, at a width of 650,
        // lineWidthRatio becomes 1.3/650 = 0.002 and fontSizeRatio becomes 11.8/650 ≈ 0.018.
        if(UiUtil.isTablet() && frame.size.width > 500) {
            chartDrawing.lineWidthRatio = 1.3/frame.size.width
            chartDrawing.fontSizeRatio = 11.8/frame.size.width
            chartDrawing.assetImageWidthRatio = chartDrawing.fontSizeRatio
        }

        return chartDrawing
    }
}

// Setter forms of the chart's inputs, as CellEventGroupAccumulativeSumChart assigns them before
// reloadData.
fun EventGroupAccumulativeSumChartView.setTitle(value: String) {
    title = value
}

fun EventGroupAccumulativeSumChartView.setColor(value: Int) {
    color = value
}

fun EventGroupAccumulativeSumChartView.setEventGroupList(value: List<EventGroup>) {
    // The list is copied, so later changes to the caller's list do not reach the view.
    eventGroupList = value.toMutableList()
}

fun EventGroupAccumulativeSumChartView.setDateFrom(value: Date) {
    dateFrom = value
}

fun EventGroupAccumulativeSumChartView.setDateTo(value: Date) {
    dateTo = value
}

fun EventGroupAccumulativeSumChartView.setDateType(value: DateType) {
    dateType = value
}
