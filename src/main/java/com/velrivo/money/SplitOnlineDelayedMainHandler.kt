/*
 * Parses a JSON response string into quotes, merges them into the shared stockQuoteList, caches
 * the merged list with url as the key, then calls completionBlock.
 */
package com.velrivo.money

/**
 * Merges and caches the JSON quotes from a non-empty response, then completes.
 */
class SplitOnlineDelayedMainHandler(private val stockQuoteList: MutableList<StockQuote>, private val url: String, private val cacheManager: CacheManager, private val completionBlock: () -> Unit) : Function1<String, Unit> {
    override fun invoke(response: String) {
        // An empty response skips everything, including completionBlock, so the caller gets no
        // callback for it.
        if (response.isNotEmpty()) {
            val delayedStockQuoteList = StockSnapshotUtil.parseDelayedJsonStockQuoteList(response)
            StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, delayedStockQuoteList)
            StockSnapshotUtil.cacheOnlineStockQuoteList(stockQuoteList, url, cacheManager)
            completionBlock.invoke()
        }
    }
}
