/*
 * Four StockBoardCompactView boards share one cell. They are filled by position from a quote list
 * and refreshed by symbol when single quotes arrive. updateByStockQuoteList decides which boards
 * are visible and what each shows. updateByStockQuote only touches boards whose current quote has
 * the same symbol. viewDidLoad passes the shared showStockQuoteBlock to all four, and the class is
 * open, so subclasses may override these methods.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

open class CellStockQuoteBoardCompact : BaseCellStockQuote() {
    val stockBoardCompactView0 = StockBoardCompactView()
    val stockBoardCompactView1 = StockBoardCompactView()
    val stockBoardCompactView2 = StockBoardCompactView()
    val stockBoardCompactView3 = StockBoardCompactView()

    fun updateByStockQuoteList(stockQuoteList: List<StockQuote>) {
        // Boards fill in index order and the rest are hidden. A list of 2 shows boards 0 and 1 and
        // hides 2 and 3, while a list of 6 shows its first four entries and drops the other two.
        if (stockQuoteList.count() == 0) {
            stockBoardCompactView0.hidden = true
            stockBoardCompactView1.hidden = true
            stockBoardCompactView2.hidden = true
            stockBoardCompactView3.hidden = true
        } else if (stockQuoteList.count() == 1) {
            stockBoardCompactView0.hidden = false
            stockBoardCompactView1.hidden = true
            stockBoardCompactView2.hidden = true
            stockBoardCompactView3.hidden = true

            stockBoardCompactView0.updateByStockQuote(stockQuoteList[0])
        } else if (stockQuoteList.count() == 2) {
            stockBoardCompactView0.hidden = false
            stockBoardCompactView1.hidden = false
            stockBoardCompactView2.hidden = true
            stockBoardCompactView3.hidden = true

            stockBoardCompactView0.updateByStockQuote(stockQuoteList[0])
            stockBoardCompactView1.updateByStockQuote(stockQuoteList[1])
        } else if (stockQuoteList.count() == 3) {
            stockBoardCompactView0.hidden = false
            stockBoardCompactView1.hidden = false
            stockBoardCompactView2.hidden = false
            stockBoardCompactView3.hidden = true

            stockBoardCompactView0.updateByStockQuote(stockQuoteList[0])
            stockBoardCompactView1.updateByStockQuote(stockQuoteList[1])
            stockBoardCompactView2.updateByStockQuote(stockQuoteList[2])
        } else {
            stockBoardCompactView0.hidden = false
            stockBoardCompactView1.hidden = false
            stockBoardCompactView2.hidden = false
            stockBoardCompactView3.hidden = false

            stockBoardCompactView0.updateByStockQuote(stockQuoteList[0])
            stockBoardCompactView1.updateByStockQuote(stockQuoteList[1])
            stockBoardCompactView2.updateByStockQuote(stockQuoteList[2])
            stockBoardCompactView3.updateByStockQuote(stockQuoteList[3])
        }
    }

    override fun updateByStockQuote(stockQuote: StockQuote) {
        // Elvis binds tighter than ==, so a board with no current quote is compared against
        // stringEmpty. The four checks are independent, so one quote can update more than one
        // board.
        if (stockQuote.symbol == stockBoardCompactView0.currentStockQuote?.symbol ?: stringEmpty) {
            stockBoardCompactView0.updateByStockQuote(stockQuote)
        }
        if (stockQuote.symbol == stockBoardCompactView1.currentStockQuote?.symbol ?: stringEmpty) {
            stockBoardCompactView1.updateByStockQuote(stockQuote)
        }
        if (stockQuote.symbol == stockBoardCompactView2.currentStockQuote?.symbol ?: stringEmpty) {
            stockBoardCompactView2.updateByStockQuote(stockQuote)
        }
        if (stockQuote.symbol == stockBoardCompactView3.currentStockQuote?.symbol ?: stringEmpty) {
            stockBoardCompactView3.updateByStockQuote(stockQuote)
        }
    }

    override fun viewDidLoad() {
        // Takes the value showStockQuoteBlock has at this moment; the boards do not see a later
        // reassignment.
        stockBoardCompactView0.stockQuoteSelectedBlock = showStockQuoteBlock
        stockBoardCompactView1.stockQuoteSelectedBlock = showStockQuoteBlock
        stockBoardCompactView2.stockQuoteSelectedBlock = showStockQuoteBlock
        stockBoardCompactView3.stockQuoteSelectedBlock = showStockQuoteBlock
    }

    init {
        // Height comes from UiUtil.deviceWidthSpecificInt with the candidates 55, 53 and 49, so
        // unlike the fixed 63 of the three-board cell it can vary between devices.
        cellHeight = UiUtil.deviceWidthSpecificInt(55, 53, 49)
        separatorBottom.hidden = true

        contentView.subviews(stockBoardCompactView0, stockBoardCompactView1, stockBoardCompactView2, stockBoardCompactView3)

        // Boards side by side, 2 apart
        layout(
            I - stockBoardCompactView0 - 2 - stockBoardCompactView1 - 2 - stockBoardCompactView2 - 2 - stockBoardCompactView3 - I)

        // 2 units above each board and none below. The horizontal chain above sets only the widths
        // and the 2-unit gaps.
        layout(2, stockBoardCompactView0, 0)
        layout(2, stockBoardCompactView1, 0)
        layout(2, stockBoardCompactView2, 0)
        layout(2, stockBoardCompactView3, 0)

        stockBoardCompactView0.layoutParams.width = stockBoardCompactView1.layoutParams.width
        stockBoardCompactView0.layoutParams.width = stockBoardCompactView2.layoutParams.width
        stockBoardCompactView0.layoutParams.width = stockBoardCompactView3.layoutParams.width
    }
}
