package com.velrivo.money

class StockQuoteListOnceLoadBlock(
    private val stockQuoteList: List<StockQuote>,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        val myStockQuoteList = StockSnapshotUtil.nonStreamingStockQuoteList(stockQuoteList)
        if (myStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadOnlineDelayedStockQuoteListOnce(myStockQuoteList, completionBlock)
        }
        else {
            // With nothing to fetch, completion still runs so the caller is never left waiting.
            completionBlock()
        }
    }

}
