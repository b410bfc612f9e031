package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The chart of a backtest: the quote's price history in the backtest's time frame, with its
 * enabled charts (stockChartConfig) and the trades drawn over it. A tap runs cellSelectedBlock,
 * which opens the full chart.
 */
class CellBacktestingChart : BaseTableViewCell() {
    var backtestingResult: BacktestingResult = BacktestingResult()
    var stockQuote: StockQuote = StockQuote()
    var stockChartConfig: ChartConfig = ChartConfig()
    var chartRange: StockChartRangeType = StockChartRangeType.OneYear

    val stockChartView = StockChartView()

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(stockChartView)
        layout(4, I - stockChartView - I, 4)
        stockChartView.chartViewMode = ChartViewMode.Full
        // The chart view takes taps for itself, so they are passed on to the cell's block.
        stockChartView.setOnClickListener {
            cellSelectedBlock?.invoke()
        }
    }

    /**
     * Draws the quote's loaded chart data with the config and the result's trades; nothing is
     * drawn before chart data has been loaded.
     */
    fun updateContent() {
        if (stockQuote.chartStockQuoteList.isEmpty()) {
            stockChartView.clearChart()
            return
        }
        stockChartView.stockQuote = stockQuote
        stockChartView.chartRange = chartRange
        stockChartView.stockChartConfig = stockChartConfig
        stockChartView.extraOverlayChartItemListList = arrayListOf(
            BacktestingTransaction.getTransactionChartItemList(backtestingResult.transactionList, stockQuote.chartStockQuoteList))
        stockChartView.loadChart()
    }
}
