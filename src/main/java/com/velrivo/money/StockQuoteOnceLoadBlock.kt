/*
 * Callable continuation for one quote: it completes at once when streaming, and otherwise
 * refetches through the delayed online once route first.
 */
package com.velrivo.money

class StockQuoteOnceLoadBlock(
    private val stockQuote: StockQuote,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        if (stockQuote.streaming) {
            completionBlock()
        }
        else {
            StockSnapshotUtil.loadOnlineDelayedStockQuoteOnce(stockQuote, completionBlock)
        }
    }

}
