package com.velrivo.money

/**
 * Chart history loading for callers that want the bars themselves rather than on the quote.
 */
class StockChartDataUtil {
    companion object {
        /**
         * Loads the range's bars for a copy of the quote and hands them over, leaving the
         * caller's quote untouched.
         */
        fun loadStockChartStockQuoteList(stockQuote: StockQuote, chartRange: StockChartRangeType, completionBlock: (List<StockQuote>) -> Unit) {
            val chartQuote = StockQuote()
            chartQuote.symbol = stockQuote.symbol
            StockChartUtil.loadStockChartData(chartQuote, chartRange) {
                completionBlock(chartQuote.chartStockQuoteList)
            }
        }
    }
}
