/*
 * Shows a quote's splitList as a single-section table with one CellStockSplit per split, titled
 * with the symbol and the stock splits label.
 */
package com.velrivo.money

import android.view.View

class StockSplitListViewController : TableViewController() {

    var stockQuote = StockQuote()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(stockQuote.symbol, Language.stockSplits)
    }


    override fun buildSectionList() {
        super.buildSectionList()

        val stockSplits = stockQuote.splitList
        buildSingleSection(stockSplits as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockSplit()
    }

    override fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        indexForRow: Int
    ) {
        // Items that are not StockSplit are skipped. The view cast holds because
        // viewForItemInSection returns a CellStockSplit for every section.
        val stockSplit = item as? StockSplit ?: return
        val cellStockSplit = viewHolder.view as CellStockSplit
        cellStockSplit.updateByStockSplit(stockSplit)
    }

}
