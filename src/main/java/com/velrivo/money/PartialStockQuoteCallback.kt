package com.velrivo.money

/**
 * Streaming check + dispatch to either
 * [StockSnapshotUtil.loadOnlineDelayedPartialStockQuote] (non-streaming)
 * or the caller's completion directly (streaming).
 */
internal class PartialStockQuoteCallback(
    private val stockQuote:     StockQuote,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // A streaming quote skips the delayed load and completes immediately.
        if (stockQuote.streaming) {
            completionBlock.invoke()
        } else {
            StockSnapshotUtil.loadOnlineDelayedPartialStockQuote(stockQuote, completionBlock)
        }
    }
}
