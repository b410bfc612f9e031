package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The row at the top of the alert and order forms with the chosen quote's price, change and
 * percentage; the forms keep stockQuoteMiniView and update it as quotes arrive.
 */
class CellStockQuoteMini : BaseTableViewCell() {
    val stockQuoteMiniView = StockQuoteMiniView()

    init {
        cellHeight = 44
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(stockQuoteMiniView)
        layout(4, I - stockQuoteMiniView - I, 4)
    }
}
