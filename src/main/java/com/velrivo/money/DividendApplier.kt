/*
 * Applies dividend data from a symbol-keyed quote map to one portfolio, then runs the completion
 * callback so it sees the updated portfolio.
 */
package com.velrivo.money

class DividendApplier(
    private val portfolio: Portfolio,
    private val symbolStockQuoteDictionary: Map<String, StockQuote>,
    private val completionBlock: () -> Unit
) : () -> Unit {
    override fun invoke() {
        PortfolioUtil.applyStockDividendData(
            portfolio,
            symbolStockQuoteDictionary
        )

        completionBlock()
    }
}
