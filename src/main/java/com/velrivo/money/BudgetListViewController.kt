package com.velrivo.money

import android.view.View

/**
 * All budgets, each with the gauge of its current period; tap one to edit it, add a new one,
 * delete and reorder in edit mode.
 */
class BudgetListViewController : TableViewController() {
    /** Called after a budget was added, changed or deleted on the edit screen. */
    var budgetUpdatedBlock: ((Budget, EditType) -> Unit)? = null

    var budgetList: MutableList<Budget> = arrayListOf()

    /**
     * Kept in a field so that the instance registered in viewDidLoad is the one removed in
     * viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { notification -> downSyncUpdated(notification) }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.budgets, Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        createButtonInTableFooterView()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()
        // Events saved on other screens change the gauges.
        reloadData()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun createButtonInTableFooterView() {
        tableFooterView.createLeftRightButton(TextUtil.textPrefixEdit(Language.budget), {
            toggleTableEditing()
        }, TextUtil.textPrefixAdd(Language.budget), {
            showBudgetEditViewController()
        })
    }

    fun reloadData() {
        budgetList = Budget.budgetList.toMutableList()
        buildReloadTable()
    }

    /**
     * Opens a budget on the edit screen, or a new one without a budget; the list reloads before
     * budgetUpdatedBlock hears of the change.
     */
    fun showBudgetEditViewController(budget: Budget? = null) {
        val viewController = BudgetEditViewController()
        if (budget != null) {
            viewController.budget = budget
        }
        viewController.setBudgetUpdatedBlock { budgetUpdated, editType ->
            reloadData()
            budgetUpdatedBlock?.invoke(budgetUpdated, editType)
        }
        pushViewController(viewController)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(budgetList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(ActionItem.create(TextUtil.textPrefixAdd(Language.budget), R.drawable.icon_gray_add) {
            showBudgetEditViewController()
        }, ActionItem.create(TextUtil.textPrefixEdit(Language.budget), R.drawable.icon_gray_remove) {
            toggleTableEditing()
        })
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showBudgetEditViewController() }
        )
        buildBottomToolbar(toolbarItemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellBudgetGauge()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val budget = section.list[row] as? Budget ?: return
        val cell = viewHolder.view as CellBudgetGauge
        cell.accessoryViewType = AccessoryViewType.Disclosure
        cell.updateView(budget)
        cell.cellSelectedBlock = {
            showBudgetEditViewController(budget)
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val budget = item as? Budget ?: return
        Budget.delete(budget)
        budgetUpdatedBlock?.invoke(budget, EditType.Deleted)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // The two budgets now at these rows swap their stored order.
        Budget.exchangeSequenceWith(budgetList[rowFrom], budgetList[rowTo])
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }
}
