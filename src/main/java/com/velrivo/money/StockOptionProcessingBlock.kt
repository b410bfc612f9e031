/*
 * Reads the "stockQuoteList" entries from a server response map, parses them into quotes and
 * merges them into the shared stockOptionList.
 */
package com.velrivo.money

/**
 * Merges the server quotes into the stock options and caches the parsed quotes.
 */
class StockOptionProcessingBlock(private val stockOptionList: MutableList<StockOption>, private val cacheKey: String, private val cacheManager: CacheManager) : Function1<Map<String, Any>, Unit> {
    override fun invoke(responseDictionary: Map<String, Any>) {
        val dictionaryList = Util.dictionaryDictionaryList(responseDictionary, "stockQuoteList")
        val delayedStockQuoteList = StockSnapshotUtil.parseServerDelayedStockQuoteList(dictionaryList)
        // When no quotes are parsed, nothing is merged or cached. Otherwise only the freshly
        // parsed list is cached under cacheKey, not the option list.
        if (delayedStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.mergeStockOptionList(stockOptionList, delayedStockQuoteList)
            StockSnapshotUtil.cacheServerStockQuoteList(delayedStockQuoteList, cacheKey, cacheManager)
        }
    }
}
