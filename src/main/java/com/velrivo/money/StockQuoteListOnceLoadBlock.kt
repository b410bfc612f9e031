/*
 * Wraps a quote list as a no-argument callable: invoking it sends only the non-streaming quotes
 * through the delayed online once route, or completes at once when there are none.
 */
package com.velrivo.money

class StockQuoteListOnceLoadBlock(
    private val stockQuoteList: List<StockQuote>,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        val nonStreamingStockQuoteList = StockSnapshotUtil.nonStreamingStockQuoteList(stockQuoteList)
        if (nonStreamingStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadOnlineDelayedStockQuoteListOnce(nonStreamingStockQuoteList, completionBlock)
        }
        else {
            completionBlock()
        }
    }

}
