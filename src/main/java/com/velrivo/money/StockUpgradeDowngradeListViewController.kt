/*
 * Shows a stock quote's analyst upgrade and downgrade entries as one table section, one
 * CellStockUpgradeDowngrade per entry. The caller sets stockQuote first, and buildSectionList
 * reads the upgradeDowngradeList that StockUtil.loadSymbolDetail filled on it.
 */
package com.velrivo.money

import android.view.View

/**
 * The whole analyst upgrade and downgrade history of one stock quote (the detail screen shows
 * the first five).
 */
class StockUpgradeDowngradeListViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSectionUpgradeDowngradeHistory, stockQuote.symbol)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // The cast hands the quote's own list to the table without copying it.
        buildSingleSection(stockQuote.upgradeDowngradeList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockUpgradeDowngrade()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // A row item that is not an UpgradeDowngrade leaves its cell unbound.
        val upgradeDowngrade = item as? UpgradeDowngrade ?: return
        (viewHolder.view as CellStockUpgradeDowngrade).updateByStockUpgradeDowngrade(upgradeDowngrade)
    }
}
