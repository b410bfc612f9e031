package com.velrivo.money

/**
 * Merges partial Chinese quote data; a non-string response is treated as empty.
 */
class SplitOnlinePartialChineseProcessingBlock(private val stockQuoteList: MutableList<StockQuote>) : Function1<Any, Unit> {
    override fun invoke(response: Any) {
        // A non-String becomes "" and still goes through extraction; only a non-empty result is
        // merged.
        val responseString = response as? String ?: ""
        val delayedChineseQuoteList = StockSnapshotUtil.extractDelayedSinaStockQuoteList(responseString)
        if (delayedChineseQuoteList.isNotEmpty()) {
            StockSnapshotUtil.mergePartialSnapshotStockQuoteList(stockQuoteList, delayedChineseQuoteList)
        }
    }
}
