/*
 * Shows the list of stock symbol mappings as one editable table, each row pairing a symbol with a
 * display name. New entries come from a pushed SymbolLookupViewController, whose selection
 * callback turns the chosen quote into a mapping and appends it. Tapping a row opens a text prompt
 * that renames that mapping. Adding, renaming, deleting or moving a row is followed by
 * SymbolMapping.saveInstanceAll and, for add and rename, a table rebuild.
 */
package com.velrivo.money

import android.view.View

class SymbolMappingListViewController : TableViewController() {
    /**
     * Read once from SymbolMapping.instanceAll when the controller is built, and used directly as
     * the table's only section, so additions here show up as rows.
     */
    val symbolMappingList: MutableList<SymbolMapping> = SymbolMapping.instanceAll
    var isSelectionMode:Boolean = false
    var selectedSymbolMapping:String? = null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSymbolMappings, Language.settings)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // The cast lets the typed mapping list act as the section's row items; cellViewBindItem
        // casts each item back to SymbolMapping.
        buildSingleSection(symbolMappingList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        val actionItemList = arrayListOf(
            ActionItem.create("Add Symbol Mapping", R.drawable.icon_gray_add, ::showNewSymbolMappingAlert),
            ActionItem.create("Edit Symbol Mapping", R.drawable.icon_gray_remove, ::toggleTableEditing)
        )
        return actionItemList
    }
    /**
     * Offers the same two actions as buildActionItemList, with the remove icon placed first.
     */
    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showNewSymbolMappingAlert() }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun showNewSymbolMappingAlert() {
        // The lookup screen reports the chosen quote through stockQuoteSelected, and
        // processAddedStockQuote turns it into a mapping.
        val controller = SymbolLookupViewController()
        controller.stockQuoteSelected = { selectedStockQuote: StockQuote ->
            processAddedStockQuote(selectedStockQuote)
        }
        pushViewController(controller)
    }
    fun processAddedStockQuote(addedStockQuote: StockQuote) {
        // A quote with an empty symbol adds nothing and triggers no save or reload.
        if (addedStockQuote.symbol.isEmpty()) { return }
        val symbolMapping = SymbolMapping()
        symbolMapping.symbol = addedStockQuote.symbol
        symbolMapping.name = addedStockQuote.name
        // There is no check for an existing mapping with the same symbol, so picking a symbol
        // twice gives two rows.
        symbolMappingList.add(symbolMapping)
        SymbolMapping.saveInstanceAll()
        // Rebuilds the sections from symbolMappingList, so the new mapping appears as the last
        // row.
        buildReloadTable()
    }
    fun changeSymbolMappingName(symbolMapping: SymbolMapping) {
        // The callback edits the mapping object in place, so the list keeps the same entry, and
        // then saves and redraws.
        showTextFieldAlertMessage("", "Symbol Name Mapping", symbolMapping.name, symbolMapping.name) { text ->
            symbolMapping.name = text
            SymbolMapping.saveInstanceAll()
            buildReloadTable()
        }
    }

    /**
     * Every row uses a CellLeftRight, with the symbol on the left and the name on the right.
     */
    override fun viewForItemInSection(section: TableSection): View {
        return CellLeftRight()
    }
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Items that are not SymbolMapping are left unbound.
        val symbolMapping = item as? SymbolMapping ?: return
        val cellView = viewHolder.view as CellLeftRight
        cellView.labelLeft.setText(symbolMapping.symbol)
        cellView.labelRight.setText(symbolMapping.name)
        // Tapping the cell opens the rename prompt for this row's mapping.
        cellView.cellSelectedBlock = {
            changeSymbolMappingName(symbolMapping)
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Only saves here; this method itself does not remove the item from symbolMappingList.
        SymbolMapping.saveInstanceAll()
    }
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        SymbolMapping.saveInstanceAll()
    }
    /**
     * Every row can be deleted and can be moved to any position.
     */
    override fun canEditRow(section: TableSection, row: Int) : Boolean {
        return true
    }
    override fun canMoveRow(section: TableSection, row: Int) : Boolean {
        return true
    }
    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) : Boolean {
        return true
    }
}
