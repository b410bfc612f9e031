package com.velrivo.money

class StockQuoteListLoadBlock(
    private val stockQuoteList: List<StockQuote>,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // Only non-streaming quotes are requested, and an empty selection skips the request
        // entirely.
        val myStockQuoteList = StockSnapshotUtil.nonStreamingStockQuoteList(stockQuoteList)
        if (myStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadOnlineDelayedStockQuoteList(myStockQuoteList, completionBlock)
        } else {
            completionBlock()
        }
    }

}
