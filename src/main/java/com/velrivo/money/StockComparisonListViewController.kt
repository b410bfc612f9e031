/*
 * Shows the saved comparisons from StockComparison.instanceAll in one section and keeps them
 * stored: adding a comparison, adding a symbol, deleting a row and moving a row each end in
 * StockComparison.saveInstanceAll(). Adds go into stockComparisonList and are followed by
 * buildReloadTable(), so the new row or symbol shows at once. Rows open the detail screen with the
 * comparison's symbols turned into quotes.
 */
package com.velrivo.money

import android.view.View

/**
 * The user's saved stock comparisons (StockComparison.instanceAll): a tap opens the comparison
 * of its quotes, the row's accessory adds a symbol to it through the symbol lookup, the toolbar
 * adds a comparison or switches to editing, where rows delete and move.
 */
class StockComparisonListViewController : TableViewController() {

    /**
     * Adds go to this list before saving, so it must be the list that saveInstanceAll writes out.
     */
    val stockComparisonList: MutableList<StockComparison> = StockComparison.instanceAll

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockComparison, Language.comparisons)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockComparisonList as MutableList<Any>)
    }

    override fun initBottomToolbar() {
        // The remove icon only switches the table into editing mode; rows are deleted from there.
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showAddStockComparisonAlert(Language.stockNewComparisonGroup) }
        )
        buildBottomToolbar(toolbarItemList)
    }

    /** Asks for a name until it is neither empty nor used, then adds an empty comparison and saves. */
    fun showAddStockComparisonAlert(message: String) {
        // An invalid name reopens this same alert with a message saying why, so the user keeps
        // being asked until a name is accepted or the alert is dismissed.
        showTextFieldAlertMessage(Language.stockComparison, message) { text ->
            val title = text.trim()
            // The name is trimmed first, so "  " counts as empty and "Tech " is stored as "Tech";
            // whether the name is taken is checked against storage, not against this list.
            when {
                title.isEmpty() -> showAddStockComparisonAlert(Language.stockMessageNameEmpty)
                StockComparison.stockComparisonInStorageWithTitle(title) != null -> showAddStockComparisonAlert(Language.stockMessageNameUsed)
                else -> {
                    val stockComparison = StockComparison()
                    stockComparison.title = title
                    stockComparisonList.add(stockComparison)
                    StockComparison.saveInstanceAll()
                    buildReloadTable()
                }
            }
        }
    }

    fun showSymbolLookupViewController(stockComparison: StockComparison) {
        val symbolLookupViewController = SymbolLookupViewController()
        // The table is reloaded only when a symbol is actually added, so the row's symbol line
        // shows it right away.
        symbolLookupViewController.stockQuoteSelected = { selectedStockQuote ->
            // A symbol already in the comparison is not added twice.
            if (selectedStockQuote.symbol.isNotEmpty() && !stockComparison.symbolList.contains(selectedStockQuote.symbol)) {
                stockComparison.symbolList.add(selectedStockQuote.symbol)
                StockComparison.saveInstanceAll()
                buildReloadTable()
            }
        }
        pushViewController(symbolLookupViewController)
    }

    fun showStockComparisonDetailViewController(stockComparison: StockComparison) {
        val viewController = StockComparisonDetailViewController()
        // The detail screen falls back to its own default title when this one is empty.
        viewController.title = stockComparison.title
        viewController.stockQuoteList = StockUtil.symbolListToStockQuoteList(stockComparison.symbolList)
        pushViewController(viewController)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val stockComparison = item as? StockComparison ?: return
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.accessoryViewType = AccessoryViewType.Add
        cell.labelTop.text = stockComparison.title
        // The comparison's symbols, each in its display text, joined by ", ", for example two
        // symbols give "A, B".
        cell.labelBottomLeft.text = stockComparison.symbolList.joinToString(", ") { StockUtil.symbolDisplayText(it) }
        // Cleared on every bind so a reused cell keeps no old right-hand text.
        cell.labelBottomRight.text = stringEmpty
        // Both blocks are set again on each bind so they capture this row's comparison, not the
        // one a reused cell showed before.
        cell.cellSelectedBlock = { showStockComparisonDetailViewController(stockComparison) }
        cell.accessoryClickedBlock = { showSymbolLookupViewController(stockComparison) }
    }

    /**
     * Only saves the comparisons once the row is gone; nothing else is done here.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        StockComparison.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        StockComparison.saveInstanceAll()
    }

    /**
     * Every row can be deleted and moved, to any position.
     */
    override fun canEditRow(section: TableSection, row: Int): Boolean = true

    override fun canMoveRow(section: TableSection, row: Int): Boolean = true

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean = true
}
