/*
 * Shows the current user's Time records as one editable table section, where the user can add,
 * open, delete and reorder them. Data flows from Time.findByUserId into timeList, and
 * buildSectionList turns that list into the table. reloadData runs this again on load, on resume,
 * on each down-sync notification and after every edit. The observer registered in viewDidLoad is
 * removed and cleared in viewDidUnload, so those two calls must stay paired. Changes made in
 * TimeEditViewController are passed on to timeUpdatedBlock after the list has been refreshed.
 */
package com.velrivo.money

import android.view.View

class TimeListViewController : TableViewController()
{
    var timeList: List<Time> = arrayListOf()
    var selectedTime: Time? = null

    var timeSelectedBlock: ((Time) -> Unit)? = null
    /**
     * Called after the list reloads whenever a pushed editor reports a change, passing on the
     * edited Time and edit type unchanged.
     */
    var timeUpdatedBlock: ((Time, EditType) -> Unit)? = null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle("Time List", Language.settings)
    }

    /**
     * Kept in a field so that the same instance is given to both addObserver and removeObserver.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver {
        downSyncUpdated(it)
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

        reloadData()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun createButtonInTableFooterView() {
        tableFooterView.createLeftRightButton("Edit Time", {
            toggleTableEditing()
        }, "Add Time", {
            showTimeEditViewController()
        })
    }

    /**
     * Replaces timeList with a fresh query and then rebuilds the table from it, so the rows follow
     * the order of that query result.
     */
    fun reloadData() {
        timeList = Time.findByUserId(User.currentUserId)

        buildReloadTable()
    }

    /**
     * With no argument the editor opens without a preset time; otherwise it edits the given
     * record.
     */
    fun showTimeEditViewController(time: Time? = null) {
        val timeEditViewController = TimeEditViewController()
        if (time != null) {
            timeEditViewController.time = time
        }
        // The list reloads first, so it is already current when outside listeners react.
        timeEditViewController.timeUpdatedBlock = {timeUpdated, editType ->
            reloadData()
            timeUpdatedBlock?.invoke(timeUpdated, editType)
        }

        pushViewController(timeEditViewController)
    }

    /**
     * Selection mode means that a caller has supplied timeSelectedBlock.
     */
    fun isSelectionMode(): Boolean {
        if (timeSelectedBlock == null) {
            return false
        }

        return true
    }

    override fun buildSectionList() {
        super.buildSectionList()

        buildSingleSection(timeList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create("Add Time", R.drawable.icon_gray_add) {
                showTimeEditViewController()
            },
            ActionItem.create("Edit Time", R.drawable.icon_gray_remove) {
                toggleTableEditing()
            },
        )
    }

    override fun initBottomToolbar() {
        val itemList = arrayListOf(
            ToolbarItem(
                R.drawable.icon_gray_remove,
                {
                    toggleTableEditing()
                }),
            ToolbarItem(R.drawable.icon_gray_add, {
                showTimeEditViewController()
            }),
        )
        buildBottomToolbar(itemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // A row that holds anything other than a Time is left unbound.
        val time = section.list[row] as? Time ?: return

        val cellLabel = viewHolder.view as CellLabel
        cellLabel.accessoryViewType = AccessoryViewType.Disclosure
        // Only the duration is shown, and tapping the row opens that record in the editor.
        cellLabel.label.text = time.duration.toString()
        cellLabel.cellSelectedBlock = {
            showTimeEditViewController(time)
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val time = item as? Time ?: return

        // Deletes the record from storage only; timeList itself is not changed here.
        Time.delete(time)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Row indexes are used directly on timeList, which relies on the table having the single
        // section built from it. For example, dragging row 0 to row 2 passes timeList[0] and
        // timeList[2] to exchangeSequenceWith.
        val timeFrom = timeList[rowFrom]
        val timeTo = timeList[rowTo]
        Time.exchangeSequenceWith(timeFrom, timeTo)
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }
}
