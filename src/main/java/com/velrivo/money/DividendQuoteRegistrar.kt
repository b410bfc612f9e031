/*
 * Stores a quote under its symbol only when both the symbol and the dividend list are non-empty,
 * so quotes with only splits are skipped.
 */
package com.velrivo.money

class DividendQuoteRegistrar(
    private val stockQuote: StockQuote,
    private val symbolStockQuoteDictionary: MutableMap<String, StockQuote>,
    private val dispatchGroup: DispatchGroup
) : () -> Unit {
    override fun invoke() {
        if (stockQuote.symbol.isNotEmpty()) {
            if (stockQuote.dividendList.isNotEmpty()) {
                symbolStockQuoteDictionary[stockQuote.symbol] = stockQuote
            }
        }
        // Called unconditionally so the group's wait can complete.
        dispatchGroup.leave()
    }
}
