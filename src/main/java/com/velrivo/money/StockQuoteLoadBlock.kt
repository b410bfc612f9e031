/*
 * Callable continuation for one quote: streaming quotes go on to dividends and splits through
 * DividendSplitBlock, and others are refetched delayed online.
 */
package com.velrivo.money

class StockQuoteLoadBlock(
    private val stockQuote: StockQuote,
    private val completionBlock: () -> Unit
) : () -> Unit {

    override fun invoke() {
        if (stockQuote.streaming) {
            StockUtil.loadStockDividendSplit(stockQuote, DividendSplitBlock(completionBlock))
        }
        else {
            StockSnapshotUtil.loadOnlineDelayedStockQuote(stockQuote, completionBlock)
        }
    }

}
