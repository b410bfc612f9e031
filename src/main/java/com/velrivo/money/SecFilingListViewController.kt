package com.velrivo.money

import android.view.View

/**
 * All SEC filings of one stock quote (the detail screen shows the first five), newest as the
 * quote holds them; a tap opens the filing (its URL, else its EDGAR URL) in the web view.
 */
class SecFilingListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionSecFilings, stockQuote.symbol)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockQuote.secFilingList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val secFiling = item as? SecFiling ?: return
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.accessoryViewType = AccessoryViewType.Disclosure
        cell.labelTop.maxLines = 1
        cell.labelTop.text = secFiling.title
        cell.labelBottomLeft.text = stockQuote.symbol
        cell.labelBottomRight.text = Util.dateFormat(secFiling.date, "yyyy-MM-dd")
        cell.cellSelectedBlock = {
            val detailUrl = if (secFiling.url.isEmpty()) secFiling.edgarUrl else secFiling.url
            showWebViewController(detailUrl, stockQuote.symbol, Language.stockSectionSecFilings)
        }
    }
}
