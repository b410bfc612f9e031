/*
 * Lists a stock quote's insider transactions in one section, one
 * CellTopLeftRightBottomLeftCenterRight per row, and puts the quote's symbol in the title. Set
 * stockQuote before the table is built, because buildSectionList reads its list.
 */
package com.velrivo.money

import android.view.View

/**
 * All insider transactions of one stock quote (the detail screen shows the first five): filer
 * and relation, date, what was done and for how much.
 */
class InsiderTransactionListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionInsiderTransactions, stockQuote.symbol)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // A cast never copies, so the section holds the quote's own list.
        buildSingleSection(stockQuote.insiderTransactionList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopLeftRightBottomLeftCenterRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // An item of any other type leaves the row unbound.
        val insiderTransaction = item as? InsiderTransaction ?: return
        val cell = viewHolder.view as CellTopLeftRightBottomLeftCenterRight
        // The relation's gray colour and 13-point size are set on every bind, because
        // viewForItemInSection returns a plain new cell.
        cell.labelTopRight.setTextColor(Color.gray)
        cell.labelTopRight.setFontSize(13.0)
        cell.labelTopLeft.text = insiderTransaction.filerName
        cell.labelTopRight.text = insiderTransaction.filerRelation
        cell.labelBottomLeft.text = Util.dateFormat(insiderTransaction.startDate, "yyyy-MM-dd")
        cell.labelBottomCenter.text = insiderTransaction.transactionText
        cell.labelBottomRight.text = insiderTransaction.moneyText
    }
}
