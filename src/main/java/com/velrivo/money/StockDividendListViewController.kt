package com.velrivo.money

import android.view.View

/**
 * The whole dividend history of one stock quote (the detail screen shows the first five). The
 * history comes with the quote; a quote opened without it loads it (stock/dividendSplit).
 */
class StockDividendListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    override fun viewDidLoad() {
        super.viewDidLoad()
        if (stockQuote.dividendList.isEmpty()) {
            StockUtil.loadStockDividendSplit(stockQuote) {
                buildReloadTable()
            }
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(stockQuote.symbol, Language.stockDividends)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockQuote.dividendList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockDividend()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val stockDividend = item as? StockDividend ?: return
        (viewHolder.view as CellStockDividend).updateByStockDividend(stockDividend)
    }
}
