package com.velrivo.money

import android.view.View

/**
 * All insider trades of one stock quote (the detail screen shows the first five); a tap opens
 * the trade's filing in the web view.
 */
class InsiderTradingListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionCategoryInsider, stockQuote.symbol)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockQuote.insiderTradingList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellInsiderTrading()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val insiderTrading = item as? InsiderTrading ?: return
        val cell = viewHolder.view as CellInsiderTrading
        cell.updateView(insiderTrading)
        cell.cellSelectedBlock = {
            showWebViewController(insiderTrading.link, stockQuote.symbol, Language.stockSectionSecFilings)
        }
    }
}
