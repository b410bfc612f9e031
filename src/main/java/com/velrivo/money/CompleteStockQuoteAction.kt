/*
 * Completion step that first fills in a quote's fifty-two-week range and then its returns, both
 * from its chart quote list. It then calls the wrapped completion block.
 */
package com.velrivo.money

class CompleteStockQuoteAction(
    private val stockQuote: StockQuote,
    private val completionBlock: (() -> Unit)
) : (() -> Unit)
{
    override fun invoke()
    {
        StockUtil.extractStockQuoteFiftyTwoWeekRange(stockQuote, stockQuote.chartStockQuoteList)

        StockUtil.calculateStockQuoteReturns(stockQuote, stockQuote.chartStockQuoteList)

        completionBlock()
    }
}
