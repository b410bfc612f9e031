package com.velrivo.money

/**
 * Success handler for the server partial stock quote list: parses the
 * `stockQuoteList` dictionaries, merges them into [stockQuoteList]
 * (partially while streaming quotes are trading, fully otherwise),
 * caches the result, loads tags and unlisted quotes, then completes.
 */
internal class ServerPartialStockQuoteListHandler(
    private val stockQuoteList: List<StockQuote>,
    private val cacheKey:       String,
    private val cacheManager:   CacheManager,
    private val completionBlock: () -> Unit
) : (Map<String, Any>) -> Unit {

    override fun invoke(dictionary: Map<String, Any>) {
        val dictionaryList      = Util.dictionaryDictionaryList(dictionary, "stockQuoteList")
        val serverStockQuoteList = StockSnapshotUtil.parseServerDelayedStockQuoteList(dictionaryList)
        // Whether quotes are trading is decided from the freshly parsed server quotes, not from
        // the local list.
        if (StockSnapshotUtil.isStreamingStockQuoteListNowTrading(serverStockQuoteList)) {
            StockSnapshotUtil.mergePartialSnapshotStockQuoteList(stockQuoteList, serverStockQuoteList)
        } else {
            StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, serverStockQuoteList)
        }
        // Caching comes after the merge, so the cache holds the merged local list rather than the
        // raw server list.
        StockSnapshotUtil.cacheServerStockQuoteList(stockQuoteList, cacheKey, cacheManager)
        StockSnapshotUtil.loadStockQuoteListTagList(stockQuoteList)
        StockSnapshotUtil.loadStockQuoteListUnlistedStockQuote(stockQuoteList)
        completionBlock.invoke()
    }
}
