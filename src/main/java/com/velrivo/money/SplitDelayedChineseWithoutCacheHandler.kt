package com.velrivo.money

/**
 * Merges the Chinese quotes from the response without caching; completes only if any were found.
 */
class SplitDelayedChineseWithoutCacheHandler(private val stockQuoteList: MutableList<StockQuote>, private val completionBlock: () -> Unit) : Function1<String, Unit> {
    override fun invoke(response: String) {
        val delayedChineseQuoteList = StockSnapshotUtil.extractDelayedSinaStockQuoteList(response)
        // On an empty extraction the list is left unchanged and completionBlock is never called.
        if (delayedChineseQuoteList.isNotEmpty()) {
            StockSnapshotUtil.mergeSnapshotStockQuoteList(stockQuoteList, delayedChineseQuoteList)
            completionBlock.invoke()
        }
    }
}
