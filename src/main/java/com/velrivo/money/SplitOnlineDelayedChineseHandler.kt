package com.velrivo.money

/**
 * Merges and caches the Chinese quotes from the response; completes only if any were found.
 */
class SplitOnlineDelayedChineseHandler(private val stockQuoteList: MutableList<StockQuote>, private val cacheKey: String, private val cacheManager: CacheManager, private val completionBlock: () -> Unit) : Function1<String, Unit> {
    override fun invoke(response: String) {
        val delayedChineseQuoteList = StockSnapshotUtil.extractDelayedSinaStockQuoteList(response)
        // On an empty extraction nothing is merged or cached and completionBlock is not called.
        if (delayedChineseQuoteList.isNotEmpty()) {
            StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, delayedChineseQuoteList)
            // Caches the whole merged list, not only the extracted quotes.
            StockSnapshotUtil.cacheOnlineStockQuoteList(stockQuoteList, cacheKey, cacheManager)
            completionBlock.invoke()
        }
    }
}
