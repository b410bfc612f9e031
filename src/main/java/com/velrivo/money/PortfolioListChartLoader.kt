/*
 * Loads chart data for every quote at once, trims each result to the chart range and collects
 * non-empty chart lists into a shared mutable list. A DispatchGroup counts pending loads: run
 * enters before each request, each callback leaves, and notify runs once all have left. Then every
 * portfolio stock whose symbol matches and whose chart list is still empty receives that quote's
 * chart list, and the completion callback receives the collected lists.
 */
package com.velrivo.money

class PortfolioListChartLoader(
    private val chartRange: StockChartRangeType,
    private val chartStockQuoteListList: MutableList<List<StockQuote>>,
    private val portfolioList: List<Portfolio>,
    private val completionBlock: (List<List<StockQuote>>) -> Unit
) : (List<StockQuote>) -> Unit {

    override fun invoke(stockQuoteList: List<StockQuote>) {
        val dispatchGroup = DispatchGroup()

        for (stockQuote in stockQuoteList) {
            // Entering before the request starts keeps the group pending until this quote's
            // callback leaves.
            dispatchGroup.enter()
            StockChartUtil.loadStockChartData(stockQuote, chartRange) {
                stockQuote.chartStockQuoteList = StockUtil.extractStockQuoteList(
                    stockQuote.chartStockQuoteList,
                    chartRange
                )
                StockChartUtil.ensureStockQuoteChartDataDividendSplit(stockQuote)

                if (stockQuote.chartStockQuoteList.isNotEmpty()) {
                    // Empty results are skipped, so the list can hold fewer entries than there are
                    // quotes, and entries are added in callback order rather than input order.
                    chartStockQuoteListList.add(stockQuote.chartStockQuoteList)
                }

                // Leaves only after this quote's list is trimmed and stored, so notify sees
                // finished data.
                dispatchGroup.leave()
            }
        }

        dispatchGroup.notify {
            for (stockQuote in stockQuoteList) {
                for (portfolio in portfolioList) {
                    for (stock in portfolio.portfolioStockList) {
                        if (stock.symbol == stockQuote.symbol) {
                            // A stock that already has chart data keeps it; only empty lists are
                            // filled.
                            if (stock.stockQuote.chartStockQuoteList.isEmpty()) {
                                stock.stockQuote.chartStockQuoteList = stockQuote.chartStockQuoteList
                            }
                        }
                    }
                }
            }

            completionBlock(chartStockQuoteListList)
        }
    }
}
