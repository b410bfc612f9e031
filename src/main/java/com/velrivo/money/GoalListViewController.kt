/*
 * Shows the current user's goals as a single table section and lets the user add, edit, delete and
 * reorder them. Goals are loaded from Goal.findByUserId into goalList, and buildSectionList hands
 * that list to the table as its only section. reloadData refreshes it on load, on resume, on each
 * "downSyncUpdated" notification and after an edit screen reports a change. The footer buttons,
 * action items and bottom toolbar all lead to one of two actions: toggling table editing or
 * pushing an edit screen.
 */
package com.velrivo.money

import android.view.View

class GoalListViewController : TableViewController() {

    /**
     * Called after an edit screen reports a change and this list has reloaded, passing on that
     * goal and edit type.
     */
    var goalUpdatedBlock: ((Goal, EditType) -> Unit)? = null

    /**
     * When set, isSelectionMode reports true.
     */
    var goalSelectedBlock: ((Goal) -> Unit)? = null

    var selectedGoal: Goal? = null
    var goalList: MutableList<Goal> = arrayListOf()
    /**
     * Created up front so the same instance is given to both addObserver and removeObserver.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver({ notification -> this.downSyncUpdated(notification) })

    override fun updateNavigationTitle()
    {
        super.updateNavigationTitle()

        this.setNavigationTitle(Language.moneyGoals, Language.settings)
    }

    override fun viewDidLoad()
    {
        super.viewDidLoad()

        NotificationCenter.addObserver("downSyncUpdated", this.notificationObserver)

        this.createButtonInTableFooterView()

        this.reloadData()
    }

    override fun viewDidUnload()
    {
        super.viewDidUnload()

        NotificationCenter.removeObserver("downSyncUpdated", this.notificationObserver)
        // Releasing it after unregistering drops the lambda that holds a reference to this
        // controller.
        this.notificationObserver = null
    }

    override fun viewDidResume()
    {
        super.viewDidResume()

        this.reloadData()
    }

    fun downSyncUpdated(notification: Notification)
    {
        this.reloadData()
    }

    fun createButtonInTableFooterView() {
        this.tableFooterView.createLeftRightButton(TextUtil.textPrefixEdit(Language.moneyGoal), {
            this.toggleTableEditing()
        }, TextUtil.textPrefixAdd(Language.moneyGoal), {
            this.showGoalEditViewController()
        })
    }

    fun reloadData()
    {
        this.goalList = Goal.findByUserId(User.currentUserId).toMutableList()

        this.buildReloadTable()
    }

    /**
     * The add actions pass no goal, leaving the edit screen's goal unset, while cell taps pass the
     * tapped goal.
     */
    fun showGoalEditViewController(goal : Goal? = null) {
        val viewController = GoalEditViewController()
        if (goal != null) {
            viewController.goal = goal
        }
        // The list reloads first, so this table shows the change before the outer goalUpdatedBlock
        // runs.
        viewController.goalUpdatedBlock = {goalUpdated, editType ->
            this.reloadData()
            this.goalUpdatedBlock?.invoke(goalUpdated, editType)
        }
        this.pushViewController(viewController)
    }

    fun isSelectionMode(): Boolean {
        return this.goalSelectedBlock != null
    }

    override fun buildSectionList()
    {
        super.buildSectionList()

        // Generic erasure lets this unchecked cast succeed at runtime.
        this.buildSingleSection(goalList as MutableList<Any>)
    }

    override fun buildActionItemList() : List<ActionItem>
    {
        return arrayListOf(ActionItem.create(TextUtil.textPrefixAdd(Language.moneyGoal), R.drawable.icon_gray_add) {
            this.showGoalEditViewController()
        }, ActionItem.create(TextUtil.textPrefixEdit(Language.moneyGoal), R.drawable.icon_gray_remove) {
            this.toggleTableEditing()
        })
    }

    override fun initBottomToolbar() {
        var toolbarItems = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) {
                this.toggleTableEditing()
            },
            ToolbarItem(R.drawable.icon_gray_add) {
                this.showGoalEditViewController()
            }
        )
        this.buildBottomToolbar(toolbarItems)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row : Int) {
        // The bound goal is taken from the section's list at the given row
        when (val currentItem = section.list[row]) {
            is Goal -> {
                val cell = viewHolder.view as CellLabel
                cell.accessoryViewType = AccessoryViewType.Disclosure
                cell.label.text = currentItem.name

                // Tapping a row opens the edit screen for that goal.
                cell.cellSelectedBlock = {
                    this.showGoalEditViewController(currentItem)
                }
            }
        }
    }

    override fun rowDeleted(section: TableSection, row : Int, item: Any) {
        when (item) {
            is Goal -> {
                Goal.delete(item)
            }
        }
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    /**
     * Rows map to goals by index in goalList rather than through the section arguments. For
     * example, a move from row 0 to row 2 passes the goals at indexes 0 and 2 to
     * Goal.exchangeSequenceWith.
     */
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        var dataFrom = goalList[rowFrom]
        var dataTo = goalList[rowTo]
        Goal.exchangeSequenceWith(dataFrom, dataTo)
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

}
