package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The QuoteLine list mode row: one quote on one line (symbol, last trade, change, percentage). A
 * tap runs cellSelectedBlock, which the screen sets to open the quote.
 */
class CellStockQuoteLine : BaseCellStockQuote() {
    val stockQuoteLineView = StockQuoteLineView()

    init {
        cellHeight = 40
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(stockQuoteLineView)
        layout(0, I - stockQuoteLineView - I, 0)
    }

    /**
     * Shows the quote; the line view skips redrawing when price, change and percentage are
     * unchanged, which keeps realtime updates cheap.
     */
    override fun updateByStockQuote(stockQuote: StockQuote) {
        currentStockQuote = stockQuote
        stockQuoteLineView.updateByStockQuote(stockQuote)
    }
}
