/*
 * When invoked, adds the comparison quote's chart quote list to the shared list and then calls
 * leave on the dispatch group, in that order.
 */
package com.velrivo.money

internal class LoadStockComparisonDataAction(private val tempStockQuoteListList: MutableList<List<StockQuote>>, private val comparisonStockQuote: StockQuote, private val dispatchGroup: DispatchGroup) : () -> Unit {
    override fun invoke() {
        tempStockQuoteListList.add(comparisonStockQuote.chartStockQuoteList)
        dispatchGroup.leave()
    }
}
