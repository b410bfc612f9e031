package com.velrivo.money

/**
 * Filters the list to non-streaming quotes and fires
 * [StockSnapshotUtil.loadOnlineDelayedPartialStockQuoteList] with the
 * caller's completion when that list is non-empty; otherwise calls the
 * completion at once.
 */
internal class PartialStockQuoteListCallback(
    private val stockQuoteList:  List<StockQuote>,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        val nonStreamingStockQuoteList = StockSnapshotUtil.nonStreamingStockQuoteList(stockQuoteList)
        if (nonStreamingStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadOnlineDelayedPartialStockQuoteList(
                nonStreamingStockQuoteList, completionBlock
            )
        } else {
            // Runs when no load was started, so an empty or all-streaming list still
            // completes.
            completionBlock.invoke()
        }
    }
}
