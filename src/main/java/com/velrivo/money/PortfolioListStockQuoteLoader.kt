/*
 * Passes the quote list to the completion callback. When the dividend setting is on, it first
 * loads dividend data for all portfolios and applies dividends and splits to the quotes.
 */
package com.velrivo.money

class PortfolioListStockQuoteLoader(
    private val portfolioList: List<Portfolio>,
    private val completionBlock: (List<StockQuote>) -> Unit,
    private val stockQuoteList: List<StockQuote>
) : () -> Unit {

    override fun invoke() {
        if (Setting.instance.portfolioCalculateDividend) {
            // The callback runs inside the load's completion, so quotes are adjusted before it
            // sees them; when the setting is off, they pass through unchanged.
            PortfolioUtil.loadPortfolioListDividendData(portfolioList) {
                PortfolioUtil.applyDividendSplitToStockQuoteList(stockQuoteList,
                    portfolioList)

                completionBlock(stockQuoteList)
            }
        } else {
            completionBlock(stockQuoteList)
        }
    }
}
