package com.velrivo.money

import android.view.View

class IndexGroupStockQuoteListViewController: StockGroupListViewController() {

    override fun initBottomToolbar() {
        val list = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { showIndexGroupListViewController() }),
            ToolbarItem(R.drawable.icon_gray_column, { changeListViewMode() })
        )
        buildBottomToolbar(list)
    }

    fun showIndexGroupListViewController() {
        showDownloadStockAppAlert()
    }

    override fun updateNavigationTitle() {
        setTitle(Language.stockMarketIndices)
        setSubtitle(Language.stockMarket)
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        // The groups come straight from stored MarketStock data, so completionBlock is called
        // immediately, before this method returns.
        stockQuoteGroupList = MarketStock.toStockQuoteGroupList().toMutableList()
        completionBlock()
    }

    fun saveStockQuoteGroup(selectedStockQuoteGroup: StockQuoteGroup) {
        // If no stored group has this group's name, nothing is saved.
        val marketStock = MarketStock.marketStockInStorageWithTitle(selectedStockQuoteGroup.groupName)
        if (marketStock != null) {
            marketStock.symbolList = StockUtil.stockQuoteListToSymbolList(selectedStockQuoteGroup.stockQuoteList)
            MarketStock.save(marketStock)
        }
    }

    override fun viewForHeaderInSection(section: TableSection): View {
        val cellSection = CellSection()
        cellSection.accessoryViewType = AccessoryViewType.More
        // The More accessory acts only when the section's item is a StockQuoteGroup whose item is
        // a MarketStock; otherwise the tap does nothing.
        cellSection.accessoryClickedBlock = {
            val stockQuoteGroup = section.item as? StockQuoteGroup
            val marketStock = stockQuoteGroup?.item as? MarketStock
            if (marketStock != null) {
                showIndexStockListViewController(marketStock)
            }
        }

        return cellSection
    }

    fun showIndexStockListViewController(marketStock: MarketStock) {
        showDownloadStockAppAlert()
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        // Limiting moves to one section lets rowMoved reorder a single group's symbolList using
        // sectionFrom alone.
        return sectionFrom == sectionTo
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        val stockQuoteGroup = sectionFrom.item as? StockQuoteGroup
        val marketStock = stockQuoteGroup?.item as? MarketStock ?: return
        val symbolList = marketStock.symbolList

        // Both indices must lie in the list, e.g. 0..2 for three symbols. Moving row 0 to row 2
        // turns [A, B, C] into [B, C, A]. Out-of-range moves return without saving.
        if (rowFrom in 0..symbolList.size-1 && rowTo in 0..symbolList.size-1) {
            val symbol = symbolList.removeAt(rowFrom)
            symbolList.add(rowTo, symbol)
        } else {
            return
        }

        MarketStock.saveInstanceAll()
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val stockQuoteGroup = section.item as? StockQuoteGroup ?: return
        val marketStock = stockQuoteGroup.item as? MarketStock ?: return

        // The row is used directly as an index into symbolList, so a row outside the list throws
        // IndexOutOfBoundsException.
        val symbolRemove = marketStock.symbolList[row]
        val cellKey = cellDictionaryKey(symbolRemove, section.id)
        // The cached cell for this symbol and section id is dropped from cellDictionary and, if
        // one was cached, removed from its parent.
        val cell = cellDictionary[cellKey] as BaseCellStockQuote?
        cellDictionary.remove(cellKey)
        if (cell != null) {
            cell.removeFromParent()
        }
        // remove deletes the first matching symbol, which is the one at row unless an equal symbol
        // appears earlier in the list.
        marketStock.symbolList.remove(symbolRemove)

        MarketStock.saveInstanceAll()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }
}
