/*
 * Applies the symbol-keyed dividend quotes to each portfolio in turn, then calls the completion
 * callback once, also when the list is empty.
 */
package com.velrivo.money

class PortfolioListDividendApplier(
    private val portfolioList: List<Portfolio>,
    private val symbolStockQuoteDictionary: Map<String, StockQuote>,
    private val completionBlock: () -> Unit
) : () -> Unit {
    override fun invoke() {
        for (portfolio in portfolioList) {
            PortfolioUtil.applyStockDividendData(
                portfolio,
                symbolStockQuoteDictionary
            )
        }
        completionBlock()
    }
}
