/*
 * Lays out up to three stock boards side by side in one fixed-height cell and keeps them in step
 * with incoming quotes. updateByStockQuoteList assigns boards by list position, while
 * updateByStockQuote routes a single refreshed quote to the boards already showing that symbol.
 * viewDidLoad gives each board the shared selection callback.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellStockQuoteBoard : BaseCellStockQuote() {
    val stockBoardView0 = StockBoardView()
    val stockBoardView1 = StockBoardView()
    val stockBoardView2 = StockBoardView()

    fun updateByStockQuoteList(stockQuoteList: List<StockQuote>) {
        // Boards fill from index 0 and unused ones are hidden. Entries past the third are ignored,
        // so a five-item list shows its first three.
        if (stockQuoteList.count() == 0) {
            stockBoardView0.hidden = true
            stockBoardView1.hidden = true
            stockBoardView2.hidden = true
        } else if (stockQuoteList.count() == 1) {
            stockBoardView0.hidden = false
            stockBoardView1.hidden = true
            stockBoardView2.hidden = true

            stockBoardView0.updateByStockQuote(stockQuoteList[0])
        } else if (stockQuoteList.count() == 2) {
            stockBoardView0.hidden = false
            stockBoardView1.hidden = false
            stockBoardView2.hidden = true

            stockBoardView0.updateByStockQuote(stockQuoteList[0])
            stockBoardView1.updateByStockQuote(stockQuoteList[1])
        } else {
            stockBoardView0.hidden = false
            stockBoardView1.hidden = false
            stockBoardView2.hidden = false

            stockBoardView0.updateByStockQuote(stockQuoteList[0])
            stockBoardView1.updateByStockQuote(stockQuoteList[1])
            stockBoardView2.updateByStockQuote(stockQuoteList[2])
        }
    }

    override fun updateByStockQuote(stockQuote: StockQuote) {
        // Elvis binds tighter than ==, so a board with no current quote is compared against
        // stringEmpty. Each board is checked on its own, so a symbol shown on two boards updates
        // both.
        if (stockQuote.symbol == stockBoardView0.currentStockQuote?.symbol ?: stringEmpty) {
            stockBoardView0.updateByStockQuote(stockQuote)
        }
        if (stockQuote.symbol == stockBoardView1.currentStockQuote?.symbol ?: stringEmpty) {
            stockBoardView1.updateByStockQuote(stockQuote)
        }
        if (stockQuote.symbol == stockBoardView2.currentStockQuote?.symbol ?: stringEmpty) {
            stockBoardView2.updateByStockQuote(stockQuote)
        }
    }

    override fun viewDidLoad() {
        // Copies the value showStockQuoteBlock holds now; reassigning it later does not reach the
        // boards.
        stockBoardView0.stockQuoteSelectedBlock = showStockQuoteBlock
        stockBoardView1.stockQuoteSelectedBlock = showStockQuoteBlock
        stockBoardView2.stockQuoteSelectedBlock = showStockQuoteBlock
    }

    init {
        cellHeight = 63
        separatorBottom.hidden = true

        contentView.subviews(stockBoardView0, stockBoardView1, stockBoardView2)

        // Boards side by side, 2 apart
        layout(
            I - stockBoardView0 - 2 - stockBoardView1 - 2 - stockBoardView2 - I)

        // 2 units above each board and none below, inside the 63-unit cell height.
        layout(2, stockBoardView0, 0)
        layout(2, stockBoardView1, 0)
        layout(2, stockBoardView2, 0)

        stockBoardView0.layoutParams.width = stockBoardView1.layoutParams.width
        stockBoardView0.layoutParams.width = stockBoardView2.layoutParams.width
    }
}
