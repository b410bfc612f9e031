package com.velrivo.money

/**
 * Filters the list to non-streaming quotes, fires
 * [StockSnapshotUtil.loadOnlineDelayedPartialStockQuoteList] when that
 * list is non-empty, then calls the caller's completion.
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
        }
        // Runs whether or not a load was started, so an empty or all-streaming list still
        // completes.
        completionBlock.invoke()
    }
}
