package com.velrivo.money

import android.view.View

/**
 * All of a stock's earning reports (the detail screen shows the latest five), newest first as
 * loaded with its symbol detail.
 */
class StockEarningListViewController : TableViewController() {

    var stockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(stockQuote.symbol, Language.stockStockEarnings)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockQuote.stockEarningEventList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockEarning()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, indexForRow: Int) {
        val stockEarning = item as? StockEarning ?: return
        (viewHolder.view as CellStockEarning).updateByStockEarning(stockEarning)
    }
}
