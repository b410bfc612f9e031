/*
 * Parses the JSON response into quotes, merges them into stockQuoteList, caches the merged list
 * under url and calls completionBlock, in that order.
 */
package com.velrivo.money

/**
 * Merges and caches the JSON quotes from the response, then always completes.
 */
class SplitOnlineDelayedMainOnceHandler(private val stockQuoteList: MutableList<StockQuote>, private val url: String, private val cacheManager: CacheManager, private val completionBlock: () -> Unit) : Function1<String, Unit> {
    override fun invoke(response: String) {
        // There is no empty check, so an empty response still goes through parsing, caching and
        // completion.
        val delayedStockQuoteList = StockSnapshotUtil.parseDelayedJsonStockQuoteList(response)
        StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, delayedStockQuoteList)
        StockSnapshotUtil.cacheOnlineStockQuoteList(stockQuoteList, url, cacheManager)
        completionBlock.invoke()
    }
}
