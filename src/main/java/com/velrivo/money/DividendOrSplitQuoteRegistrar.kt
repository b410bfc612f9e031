/*
 * Stores a quote in a shared symbol map when it has a symbol and any dividend or split, then
 * leaves the dispatch group.
 */
package com.velrivo.money

class DividendOrSplitQuoteRegistrar(
    private val stockQuote: StockQuote,
    private val symbolStockQuoteDictionary: MutableMap<String, StockQuote>,
    private val dispatchGroup: DispatchGroup
) : () -> Unit {
    override fun invoke() {
        if (stockQuote.symbol.isNotEmpty()) {
            if (stockQuote.dividendList.isNotEmpty() ||
                stockQuote.splitList.isNotEmpty()) {
                symbolStockQuoteDictionary[stockQuote.symbol] = stockQuote
            }
        }
        // Leaves even when nothing was stored, so every entered task is balanced and the group can
        // finish.
        dispatchGroup.leave()
    }
}
