/*
 * Shows the stored event filters as a one-section table that can be browsed, picked from, edited,
 * deleted and reordered. reloadData copies EventFilter.eventFilterList into eventFilterList and
 * rebuilds the table. It does this on load, on resume, on each "downSyncUpdated" notification and
 * after the edit screen reports a change. Tapping a row passes its filter to
 * eventFilterSelectedBlock, if one is set, and then pops this screen. Edit and add actions push
 * EventFilterEditViewController, whose updates are passed on through eventFilterUpdatedBlock.
 * Deletes and moves are sent straight to EventFilter, not applied to the local list.
 */
package com.velrivo.money

import android.view.View

class EventFilterListViewController : TableViewController() {

    /**
     * Snapshot that the table building and the row edit and move callbacks all read by index.
     * reloadData replaces it here, so it keeps its old rows until the next reload.
     */
    public var eventFilterList: List<EventFilter> = ArrayList()
    /**
     * The same instance is registered in viewDidLoad and removed in viewDidUnload, so it must not
     * be replaced in between or the removal would not match.
     */
    public var notificationObserver: NotificationObserver? = NotificationObserver(::downSyncUpdated)
    public var eventFilterSelectedBlock: ((EventFilter) -> Unit)? = null
    public var eventFilterUpdatedBlock: ((EventFilter, EditType) -> Unit)? = null
    /**
     * Rows are compared with it by eventFilterId, not by identity. When it is null, every row is
     * drawn unselected.
     */
    public var selectedEventFilter: EventFilter? = null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.filters, Language.settings)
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
        tableFooterView.createLeftRightButton(
            TextUtil.textPrefixEdit(Language.filter),
            { toggleTableEditing() },
            TextUtil.textPrefixAdd(Language.filter),
            { showEventFilterEditViewController() })
    }

    fun reloadData() {
        eventFilterList = EventFilter.eventFilterList
        buildReloadTable()
    }

    /**
     * With no argument the edit screen gets no filter assigned. The add actions use this to create
     * a new filter.
     */
    fun showEventFilterEditViewController(eventFilter: EventFilter? = null) {
        val viewController = EventFilterEditViewController()
        if (eventFilter != null) {
            viewController.eventFilter = eventFilter
        }
        // Reloads first so the list is current before the outer callback runs.
        viewController.eventFilterUpdatedBlock = { editEventFilter, editType ->
            reloadData()
            eventFilterUpdatedBlock?.invoke(editEventFilter, editType)
        }
        pushViewController(viewController)
    }

    fun isSelectionMode(): Boolean {
        // True once a caller has supplied a selection callback.
        return eventFilterSelectedBlock != null
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(eventFilterList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(TextUtil.textPrefixAdd(Language.filter), R.drawable.icon_gray_add,
                { showEventFilterEditViewController() }),
            ActionItem.create(TextUtil.textPrefixEdit(Language.filter), R.drawable.icon_gray_remove,
                { toggleTableEditing() })
        )
    }

    override fun initBottomToolbar() {
        val itemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { showEventFilterEditViewController() }))
        buildBottomToolbar(itemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabelSelectionEdit()
    }

    override fun cellViewBindItem(viewHolder: TableViewController.ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val eventFilter = section.list[row] as? EventFilter ?: return
        val selected = if (selectedEventFilter != null) eventFilter.eventFilterId == selectedEventFilter!!.eventFilterId else false

        (viewHolder.view as CellLabelSelectionEdit).apply {
            updateView(eventFilter.name, selected)
            // Pops the screen even when no selection callback is set.
            this.cellSelectedBlock = { eventFilterSelectedBlock?.invoke(eventFilter); popViewController() }
            this.editClickedBlock = { showEventFilterEditViewController(eventFilter) }
        }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        // Default filters can be neither deleted nor moved. The row index works here because the
        // table's only section is built from eventFilterList.
        return !eventFilterList[row].isDefault
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return !eventFilterList[row].isDefault
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val eventFilter = item as? EventFilter ?: return
        EventFilter.delete(eventFilter)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Both filters are taken by index from the list as it was before the move. For example,
        // moving row 0 to row 2 passes the first and third filters to exchangeSequenceWith.
        val eventFilter = eventFilterList[rowFrom]
        val dstEventFilter = eventFilterList[rowTo]
        EventFilter.exchangeSequenceWith(eventFilter, dstEventFilter)
    }
}
