package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The quote's financial statements in short (StockFinancialView's two-column table), as high as
 * the table. A tap runs stockFinancialClickedBlock (the full statements).
 */
class CellStockFinancial : BaseTableViewCell() {
    var stockFinancial = StockFinancial()
    val stockFinancialView = StockFinancialView()

    /** Runs when the cell is tapped. */
    var stockFinancialClickedBlock: (() -> Unit)? = null

    init {
        cellHeight = 44
        contentView.subviews(stockFinancialView)
        layout(0, I - stockFinancialView - I, 0)
        cellSelectedBlock = {
            stockFinancialClickedBlock?.invoke()
        }
    }

    /** Redraws the table from stockFinancial and fits the cell to it. */
    fun updateView() {
        stockFinancialView.stockFinancial = stockFinancial
        if (stockFinancialView.width > 0) {
            cellHeight = stockFinancialView.calculateHeight().toInt()
            requestLayout()
            stockFinancialView.invalidate()
        } else {
            // Not laid out yet: the table's height depends on its width.
            post { if (stockFinancialView.width > 0) updateView() }
        }
    }
}
