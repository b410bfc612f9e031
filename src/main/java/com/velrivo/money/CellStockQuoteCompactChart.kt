package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The CompactChart list mode row: two quotes side by side, each with price, change and a small
 * chart of chartRange. Taps on a chart run showStockChartBlock, taps elsewhere showStockQuoteBlock.
 */
class CellStockQuoteCompactChart(chartRange: StockChartRangeType) : BaseCellStockQuote(chartRange) {
    val stockCompactChartView0 = StockCompactChartView(chartRange)
    val stockCompactChartView1 = StockCompactChartView(chartRange)

    init {
        cellHeight = UiUtil.deviceWidthSpecificInt(110, 100, 90)
        accessoryViewType = AccessoryViewType.None
        separatorBottom.hidden = true

        contentView.subviews(stockCompactChartView0, stockCompactChartView1)
        layout(I - stockCompactChartView0 - 3 - stockCompactChartView1 - I)
        layout(2, stockCompactChartView0, 2)
        layout(2, stockCompactChartView1, 2)
        stockCompactChartView0.layoutParams.width = stockCompactChartView1.layoutParams.width
        for (view in listOf(stockCompactChartView0, stockCompactChartView1)) {
            view.showStockQuoteBlock = { showStockQuoteBlock?.invoke(it) }
            view.showStockChartBlock = { showStockChartBlock?.invoke(it) }
        }
    }

    /**
     * Shows the first two quotes, one per view, and loads their charts; with one quote the second
     * view is hidden.
     */
    fun updateByStockQuoteList(stockQuoteList: List<StockQuote>) {
        val viewList = listOf(stockCompactChartView0, stockCompactChartView1)
        for ((index, view) in viewList.withIndex()) {
            val stockQuote = stockQuoteList.getOrNull(index)
            view.hidden = stockQuote == null
            if (stockQuote != null) {
                view.updateByStockQuote(stockQuote)
                view.showChartView(stockQuote)
            }
        }
    }

    /** A realtime quote goes to the view showing its symbol. */
    override fun updateByStockQuote(stockQuote: StockQuote) {
        for (view in listOf(stockCompactChartView0, stockCompactChartView1)) {
            if (view.currentStockQuote?.symbol == stockQuote.symbol) {
                view.updateByRealtimeRegularTrade(stockQuote)
            }
        }
    }

    /**
     * Gives both views the cell's current chartRange and makes their next update reload the
     * chart.
     */
    override fun resetChartView() {
        for (view in listOf(stockCompactChartView0, stockCompactChartView1)) {
            view.chartRange = chartRange
            view.resetChartView()
        }
    }
}
