/*
 * Marks the chosen news item read, updates the cell's indicator, then opens its detail screen.
 */
package com.velrivo.money

internal class CellViewBindItemReadNews constructor(
    private val selectedStockQuoteNews: StockQuoteNews,
    private val cellReadTopBottomLeftRight: CellReadTopBottomLeftRight,
    private val controller: StockQuoteDetailViewController
) : () -> Unit {
    override fun invoke() {
        StockQuoteNews.markStockQuoteNewsAsRead(selectedStockQuoteNews)
        // Updates the visible cell directly to match the read state just stored.
        cellReadTopBottomLeftRight.updateReadIndicator(true)
        controller.showStockQuoteNewsDetailViewController(selectedStockQuoteNews)
    }
}
