/*
 * Shows every stored comparison as a section of stock quotes, with toolbar actions for delete
 * mode, editing the comparison list, switching the view mode and opening earnings. The groups come
 * from StockComparison.toStockQuoteGroupList. Moves within a section and row deletions rebuild all
 * comparisons from the current group list, save them and fire comparisonListUpdated. Each section
 * header has an add button that opens symbol lookup. A chosen quote is appended to the comparison
 * whose title equals the group name, unless that comparison already holds the symbol.
 */
package com.velrivo.money

import android.view.View

class StockComparisonStockQuoteListViewController : StockGroupListViewController() {
    var comparisonListUpdated: (() -> Unit)? = null

    override fun updateNavigationTitle() {
        // A title set by the caller is kept; the defaults apply only when it is empty.
        if (title.isEmpty()) {
            title = Language.stockComparison
            subtitle = Language.comparisons
        }
        super.updateNavigationTitle()
    }

    override fun initBottomToolbar() {
        val list = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { editStockComparisonList() },
            ToolbarItem(R.drawable.icon_gray_column) { changeListViewMode() },
            ToolbarItem(R.drawable.icon_gray_calendar) { showEarningStockListViewController() }
        )
        buildBottomToolbar(list)
    }

    fun editStockComparisonList() {
        val controller = StockComparisonGroupListViewController()
        // The table is rebuilt once the pushed controller reports completion, so its changes show
        // here.
        controller.actionCompletionBlock = { buildReloadTable() }
        pushViewController(controller)
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        stockQuoteGroupList = StockComparison.toStockQuoteGroupList()
        // Loading is synchronous, so completionBlock runs right away.
        completionBlock()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        // Moves across sections are refused, so a symbol never changes comparison by dragging.
        return sectionFrom == sectionTo
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        saveStockComparisonList()
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        saveStockComparisonList()
    }

    fun saveStockComparisonList() {
        // The whole comparison list is rebuilt from the current groups, so the saved data matches
        // the table after a move or a deletion.
        val comparisonList = StockComparison.fromStockQuoteGroupList(stockQuoteGroupList)
        StockComparison.saveAll(comparisonList)
        comparisonListUpdated?.invoke()
    }

    fun addStockQuoteToStockQuoteGroup(stockQuoteGroup: StockQuoteGroup) {
        val symbolLookup = SymbolLookupViewController()
        symbolLookup.stockQuoteSelected = { selectedStockQuote ->
            processAddedStockQuote(selectedStockQuote, stockQuoteGroup)
        }
        pushViewController(symbolLookup)
    }

    fun processAddedStockQuote(addedStockQuote: StockQuote, inStockQuoteGroup: StockQuoteGroup) {
        // The comparison is found by the group's name; if no stored comparison has that title, the
        // selection is ignored.
        val stockComparison = StockComparison.stockComparisonInStorageWithTitle(inStockQuoteGroup.groupName) ?: return
        // A symbol that is already in the list is skipped, with no save and no reload.
        if (stockComparison.symbolList.indexOf(addedStockQuote.symbol) == -1) {
            stockComparison.symbolList.add(addedStockQuote.symbol)
            StockComparison.saveInstanceAll()
            partialReloadData()
        }
    }

    override fun viewForHeaderInSection(section: TableSection): View {
        val stockQuoteGroup = section.item as StockQuoteGroup
        return CellSectionAdd().apply {
            // Each header captures its own group, so the add button targets that section.
            cellSelectedBlock = { addStockQuoteToStockQuoteGroup(stockQuoteGroup) }
        }
    }
}
