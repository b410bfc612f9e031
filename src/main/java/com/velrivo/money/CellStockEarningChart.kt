/*
 * Builds one ChartDrawing from the quote's earnings events. Events are sorted by date, and each
 * event adds one item to a bar series of reported EPS and one item to a line series of estimates.
 * Both series therefore hold the same dates in the same order. The new drawing replaces any
 * earlier one before loadChart redraws.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * Chart of the quote's earnings per share over its earnings announcements, oldest first: the
 * reported EPS as bars and the analysts' estimate as a line over them.
 */
class CellStockEarningChart : BaseTableViewCell() {
    val chartDrawingView = ChartDrawingView()

    init {
        cellHeight = 120
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(chartDrawingView)
        layout(4, I - chartDrawingView - I, 4)
    }

    fun updateView(stockQuote: StockQuote) {
        // sortedBy returns a new list and leaves stockEarningEventList's own order unchanged. With
        // no events, both series stay empty.
        val earningList = stockQuote.stockEarningEventList.sortedBy { it.date }
        val actualData = ChartData()
        actualData.name = "EPS"
        actualData.chartDrawingType = ChartDrawingType.Bar
        actualData.color = StockUtil.stockUpColor
        val estimateData = ChartData()
        estimateData.name = "Estimate"
        estimateData.chartDrawingType = ChartDrawingType.Line
        estimateData.color = Color.gray
        for (stockEarning in earningList) {
            val actualItem = ChartItem()
            actualItem.date = stockEarning.date
            actualItem.value = stockEarning.epsActual
            actualData.chartItemList.add(actualItem)
            val estimateItem = ChartItem()
            estimateItem.date = stockEarning.date
            estimateItem.value = stockEarning.epsEstimate
            estimateData.chartItemList.add(estimateItem)
        }
        val chartDrawing = ChartDrawing()
        // This is set because both reported and estimated EPS can be below zero.
        chartDrawing.allowNegativeValue = true
        chartDrawing.chartDataList = listOf(actualData, estimateData)
        // Assigning a fresh list replaces the previous drawing, so repeated updates do not add
        // series on top of the old ones.
        chartDrawingView.chartDrawingList = mutableListOf(chartDrawing)
        chartDrawingView.loadChart()
    }
}
