package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The detail screen's chart cell: range tabs over the quote's chart (StockTabChartView), starting
 * in the given range.
 */
class CellStockTabChart(chartRange: StockChartRangeType) : BaseTableViewCell() {
    val stockTabChartView = StockTabChartView()

    init {
        cellHeight = 300
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        stockTabChartView.chartRange = chartRange
        contentView.subviews(stockTabChartView)
        layout(0, I - stockTabChartView - I, 0)
    }

    /** Shows the quote's chart again from scratch, in the range shown (after a chart setting changed). */
    fun reloadWithStockQuote(stockQuote: StockQuote) {
        stockTabChartView.stockQuote = stockQuote
        stockTabChartView.resetChartLoaded()
        stockTabChartView.loadStockChartView()
    }

    /** Stops drawing: clears the chart so its drawings are let go with the screen. */
    fun free() {
        stockTabChartView.clearChart()
    }
}
