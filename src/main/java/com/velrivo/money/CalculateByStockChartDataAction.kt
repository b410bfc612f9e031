/*
 * Derives the fifty-two-week range and returns for the controller's stockQuote from the clone's
 * chart list.
 */
package com.velrivo.money

internal class CalculateByStockChartDataAction(
    private val stockQuoteClone: StockQuote,
    private val controller: StockQuoteDetailViewController
) : () -> Unit {
    override fun invoke() {
        val stockChartDataList = stockQuoteClone.chartStockQuoteList
        StockUtil.extractStockQuoteFiftyTwoWeekRange(controller.stockQuote, stockChartDataList)
        StockUtil.calculateStockQuoteReturns(controller.stockQuote, stockChartDataList)
        // Runs last so the statistics cells show the values just written.
        controller.updateCellStatistics()
    }

}
