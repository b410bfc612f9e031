package com.velrivo.money

import java.util.Date

/**
 * One trade of a backtest: what was done at which bar and price, what it cost or realized, and
 * the position left after it. chartItem is the signal that made the trade; a trade without one
 * closes the position still open at the end of the price history.
 */
class BacktestingTransaction {
    var transactionTypeId: StockTransactionType = StockTransactionType.Buy
    var transactionDate: Date = dateEmpty
    var quantity: Double = 0.0
    var tradePrice: Double = 0.0

    /** The amount paid (Buy) or received (SellShort) when a position is opened. */
    var cost: Double = 0.0

    /** The gain of the position a Sell or BuyToCover closes. */
    var realizedGain: Double = 0.0

    /** Shares held after the trade: above 0 long, below 0 short, 0.0 flat. */
    var currentQuantity: Double = 0.0
    var currentAveragePrice: Double = 0.0

    var chartItem: ChartItem? = null

    companion object {
        /**
         * The trades as a chart series over the bars of chartStockQuoteList, one item per bar:
         * a bar with a trade holds its price as value, its type as text and +100 for buying
         * (Buy, BuyToCover) or -100 for selling (Sell, SellShort) as trend; other bars hold the
         * no-value marker, so the series lines up with the drawn prices.
         */
        fun getTransactionChartItemList(backtestingTransactionList: List<BacktestingTransaction>, chartStockQuoteList: List<StockQuote>): List<ChartItem> {
            val chartItemList = ArrayList<ChartItem>(chartStockQuoteList.size)
            for (stockQuote in chartStockQuoteList) {
                val chartItem = ChartItem()
                chartItem.date = stockQuote.lastTradeTime
                chartItem.value = NO_CHART_VALUE
                val transaction = backtestingTransactionList.lastOrNull { it.transactionDate == stockQuote.lastTradeTime }
                if (transaction != null) {
                    chartItem.value = transaction.tradePrice
                    chartItem.close = transaction.tradePrice
                    chartItem.text = StockTransaction.getTransactionTypeText(transaction.transactionTypeId)
                    chartItem.trend = when (transaction.transactionTypeId) {
                        StockTransactionType.Buy, StockTransactionType.BuyToCover -> 100.0
                        StockTransactionType.Sell, StockTransactionType.SellShort -> -100.0
                    }
                }
                chartItemList.add(chartItem)
            }
            return chartItemList
        }
    }
}
