package com.velrivo.money

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Merges the cached quotes into the list on the IO dispatcher, then calls completionBlock.
 */
suspend fun loadServerStockQuoteList(completionBlock: () -> Unit, stockQuoteList: MutableList<StockQuote>, cached: List<StockQuote>) {
    withContext(Dispatchers.IO) {
        StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, cached)
    }
    // Called on the caller's dispatcher, not IO, and only after the merge has returned.
    completionBlock.invoke()
}
