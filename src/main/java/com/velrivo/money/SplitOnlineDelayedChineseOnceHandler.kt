/*
 * Takes a raw response string, extracts the quotes from it, merges them into the shared
 * stockQuoteList and caches the merged list under cacheKey before calling completionBlock.
 */
package com.velrivo.money

/**
 * Merges and caches the Chinese quotes from the response, then always completes.
 */
class SplitOnlineDelayedChineseOnceHandler(private val stockQuoteList: MutableList<StockQuote>, private val cacheKey: String, private val cacheManager: CacheManager, private val completionBlock: () -> Unit) : Function1<String, Unit> {
    override fun invoke(response: String) {
        val delayedChineseQuoteList = StockSnapshotUtil.extractDelayedSinaStockQuoteList(response)
        // There is no emptiness check, so the merge, cache write and completion run even when
        // extraction yields no quotes.
        StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, delayedChineseQuoteList)
        StockSnapshotUtil.cacheOnlineStockQuoteList(stockQuoteList, cacheKey, cacheManager)
        completionBlock.invoke()
    }
}
