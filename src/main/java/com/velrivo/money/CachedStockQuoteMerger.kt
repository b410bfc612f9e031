package com.velrivo.money

/**
 * Merges the cached quotes into [stockQuoteList], then loads its tags
 * and unlisted quotes.
 */
internal class CachedStockQuoteMerger(
    private val stockQuoteList: List<StockQuote>,
    private val cached:         List<StockQuote>
) {
    suspend fun invoke() {
        // The cached quotes are merged first, so the tag and unlisted loads work on the merged
        // list.
        StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, cached)
        StockSnapshotUtil.loadStockQuoteListTagList(stockQuoteList)
        StockSnapshotUtil.loadStockQuoteListUnlistedStockQuote(stockQuoteList)
    }
}
