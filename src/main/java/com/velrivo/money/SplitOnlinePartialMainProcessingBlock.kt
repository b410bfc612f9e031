/*
 * Accepts a response of any type. When it is a string that yields quotes, it partially merges them
 * into stockQuoteList; it neither caches nor signals completion.
 */
package com.velrivo.money

/**
 * Merges partial JSON quote data; a non-string response is ignored.
 */
class SplitOnlinePartialMainProcessingBlock(private val stockQuoteList: MutableList<StockQuote>) : Function1<Any, Unit> {
    override fun invoke(response: Any) {
        // A non-string value becomes null, and the whole body is skipped.
        val responseString = response as? String
        if (responseString != null) {
            val delayedStockQuoteList = StockSnapshotUtil.parseDelayedJsonStockQuoteList(responseString)
            if (delayedStockQuoteList.isNotEmpty()) {
                StockSnapshotUtil.mergePartialSnapshotStockQuoteList(stockQuoteList, delayedStockQuoteList)
            }
        }
    }
}
