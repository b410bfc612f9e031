package com.velrivo.money

import android.view.View

/**
 * The user's saved stock screens (StockScreen.instanceAll), opened from the menu. A tap opens the
 * screen in StockScreenViewController, which edits, saves and runs it; new ones are added by
 * name, rows are deleted in edit mode.
 */
class StockScreenListViewController : TableViewController() {

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockScreener, Language.stockMarket)
    }

    override fun viewDidResume() {
        super.viewDidResume()
        // A screen renamed or changed in the editor shows its new name on the way back.
        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(StockScreen.instanceAll as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabelSelection()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val stockScreen = item as? StockScreen ?: return
        val cell = viewHolder.view as CellLabelSelection
        cell.updateView(stockScreen.name, false)
        cell.setCellSelectedBlock {
            showStockScreenViewController(stockScreen)
        }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean = true

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        StockScreen.saveInstanceAll()
    }

    override fun buildActionItemList(): List<ActionItem> {
        return listOf(
            ActionItem.create(Language.stockScreener, R.drawable.icon_gray_add) { showAddStockScreenAlert(stringEmpty) },
            ActionItem.create(Language.delete, R.drawable.icon_gray_remove) { toggleTableEditing() }
        )
    }

    override fun initBottomToolbar() {
        buildBottomToolbar(arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showAddStockScreenAlert(stringEmpty) }
        ))
    }

    fun showStockScreenViewController(stockScreen: StockScreen) {
        val controller = StockScreenViewController()
        controller.stockScreen = stockScreen
        pushViewController(controller)
    }

    /**
     * Asks for the name of a new screen, again with a message while it is empty or already used
     * (counterpartInStorage finds screens by name); the new screen is saved and opened in the
     * editor to get its criteria.
     */
    fun showAddStockScreenAlert(message: String) {
        showTextFieldAlertMessage(Language.stockScreener, message) { text ->
            val name = text.trim()
            if (name.isEmpty()) {
                showAddStockScreenAlert(Language.stockMessageNameEmpty)
                return@showTextFieldAlertMessage
            }
            val stockScreen = StockScreen()
            stockScreen.name = name
            if (stockScreen.counterpartInStorage() != null) {
                showAddStockScreenAlert(Language.stockMessageNameUsed)
                return@showTextFieldAlertMessage
            }
            StockScreen.instanceAll.add(stockScreen)
            StockScreen.saveInstanceAll()
            buildReloadTable()
            showStockScreenViewController(stockScreen)
        }
    }
}
