/*
 * Handles a server response map. It launches a coroutine on the main dispatcher and switches to IO
 * to read the "stockQuoteList" entries, parse them, merge them into the shared stockQuoteList,
 * cache the merged list under cacheKey, and load tag and unlisted-quote data. After that it
 * returns to the main dispatcher to run completionBlock.
 */
package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Parses, merges and caches the server quote list on the IO dispatcher,
 * then calls completionBlock on the main dispatcher.
 */
class ServerStockQuoteListResponseHandler(private val completionBlock: () -> Unit, private val stockQuoteList: MutableList<StockQuote>, private val cacheKey: String, private val cacheManager: CacheManager) : Function1<Map<String, Any>, Unit> {
    override fun invoke(responseDictionary: Map<String, Any>) {
        // A new scope is made on each call and not kept, so invoke returns before any of this work
        // runs.
        CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val stockQuoteDictionaryList = Util.dictionaryDictionaryList(responseDictionary, "stockQuoteList")
                val delayedStockQuoteList = StockSnapshotUtil.parseServerDelayedStockQuoteList(stockQuoteDictionaryList)
                StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, delayedStockQuoteList)
                StockSnapshotUtil.cacheServerStockQuoteList(stockQuoteList, cacheKey, cacheManager)
                StockSnapshotUtil.loadStockQuoteListTagList(stockQuoteList)
                StockSnapshotUtil.loadStockQuoteListUnlistedStockQuote(stockQuoteList)
            }
            // This runs only after the whole IO block has finished, back on the main dispatcher.
            completionBlock.invoke()
        }
    }
}
