package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * Users' bullish and bearish sentiment on the quote, with the votes (StockSentimentView).
 */
class CellStockSentiment : BaseTableViewCell() {
    val stockSentimentView = StockSentimentView()

    init {
        cellHeight = 48
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(stockSentimentView)
        layout(0, I - stockSentimentView - I, 0)
    }

    /** Shows the quote's last loaded sentiment stat. */
    fun updateByStockQuote(stockQuote: StockQuote) {
        stockSentimentView.stockQuote = stockQuote
        stockSentimentView.updateView()
    }
}
