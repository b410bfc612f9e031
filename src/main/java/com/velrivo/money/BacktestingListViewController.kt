package com.velrivo.money

import android.view.View

/**
 * The saved backtests (Backtesting.instanceAll). As a picker (backtestingSelectedBlock set) a tap
 * hands the backtest back and closes the screen; opened from the menu a tap opens it on the
 * backtesting screen. New ones are added by name; rows are deleted in edit mode.
 */
class BacktestingListViewController : TableViewController() {
    var selectedBacktesting: Backtesting? = null
    var backtestingSelectedBlock: ((Backtesting) -> Unit)? = null

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockBacktestingStrategies, Language.stockBacktesting)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(Backtesting.instanceAll as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabelSelection()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val backtesting = item as? Backtesting ?: return
        val cell = viewHolder.view as CellLabelSelection
        cell.updateView(backtesting.name, backtesting === selectedBacktesting)
        cell.setCellSelectedBlock {
            val block = backtestingSelectedBlock
            if (block != null) {
                block(backtesting)
                popViewController()
            } else {
                val backtestingViewController = BacktestingViewController()
                backtestingViewController.backtesting = backtesting
                pushViewController(backtestingViewController)
            }
        }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean = true

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        Backtesting.saveInstanceAll()
    }

    override fun buildActionItemList(): List<ActionItem> {
        return listOf(
            ActionItem.create(Language.stockBacktestingName, R.drawable.icon_gray_add) { showAddBacktestingAlert(stringEmpty) },
            ActionItem.create(Language.delete, R.drawable.icon_gray_remove) { toggleTableEditing() }
        )
    }

    override fun initBottomToolbar() {
        buildBottomToolbar(arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showAddBacktestingAlert(stringEmpty) }
        ))
    }

    /**
     * Asks for the name of a new backtest, again with a message while it is empty or already
     * used. The new one copies the main backtest's strategy, symbol, time frame and action.
     */
    fun showAddBacktestingAlert(message: String) {
        showTextFieldAlertMessage(Language.stockBacktestingName, message) { text ->
            val name = text.trim()
            if (name.isEmpty()) {
                showAddBacktestingAlert(Language.stockMessageNameEmpty)
                return@showTextFieldAlertMessage
            }
            if (Backtesting.backtestingByName(name) != null) {
                showAddBacktestingAlert(Language.stockMessageNameUsed)
                return@showTextFieldAlertMessage
            }
            val backtesting = Backtesting.mainBacktesting()?.clone() ?: Backtesting()
            backtesting.name = name
            Backtesting.instanceAll.add(backtesting)
            Backtesting.saveInstanceAll()
            buildReloadTable()
        }
    }
}
