/*
 * Wraps a quote list as a no-argument callable: invoking it refetches only the non-streaming
 * quotes from the delayed online sources, or completes at once when there are none.
 */
package com.velrivo.money

class StockQuoteListLoadBlock(
    private val stockQuoteList: List<StockQuote>,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        val nonStreamingStockQuoteList = StockSnapshotUtil.nonStreamingStockQuoteList(stockQuoteList)
        if (nonStreamingStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadOnlineDelayedStockQuoteList(nonStreamingStockQuoteList, completionBlock)
        } else {
            completionBlock()
        }
    }

}
