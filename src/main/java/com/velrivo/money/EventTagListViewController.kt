/*
 * Shows the stored event tags as one table section and lets the user pick, edit, add, delete and
 * reorder them. The tags come from EventTag.getEventTagList() into eventTagList, and the table is
 * rebuilt from that list on load, on resume, on each "downSyncUpdated" notification and after the
 * edit screen reports a change. Which callback the caller sets picks the mode: with
 * eventTagSelectedBlock a tap returns one tag and closes the screen, and with
 * eventTagListUpdatedBlock a tap toggles the tag in selectedEventTagList and reports the whole
 * list. Deletes and moves are written straight through EventTag.
 */
package com.velrivo.money

import android.view.View

open class EventTagListViewController : TableViewController() {
    var eventTagList: List<EventTag> = mutableListOf()
    var readonlyEventTagList: List<EventTag>? = null
    /**
     * Tags ticked in Multiple mode; the same list object is handed to eventTagListUpdatedBlock
     * after each toggle.
     */
    var selectedEventTagList = mutableListOf<EventTag>()
    /**
     * In Single mode, the row whose tag equals this one (==) is drawn as selected.
     */
    var selectedEventTag: EventTag? = null
    var event: Event? = null
    var eventTagSelectedBlock: ((EventTag) -> Unit)? = null
    var eventTagUpdatedBlock: ((EventTag,EditType) -> Unit)? = null     // called after a tag was changed in the edit view
    var eventTagListUpdatedBlock: ((MutableList<EventTag>) -> Unit)? = null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.tags,Language.settings)
    }

    /**
     * Kept in a field so that the very same instance can be passed to removeObserver in
     * viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { this.downSyncUpdated(it) }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("downSyncUpdated",notificationObserver)

        createButtonInTableFooterView()

        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("downSyncUpdated",notificationObserver)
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
            TextUtil.textPrefixEdit(Language.tag),
            this::toggleTableEditing,
            TextUtil.textPrefixAdd(Language.tag),
            {
                showEventTagEditViewController()
            }
        )
    }

    /**
     * Replaces eventTagList with a fresh copy from storage before rebuilding, so the rows always
     * match what EventTag currently holds.
     */
    open fun reloadData() {
        eventTagList = EventTag.getEventTagList()

        buildReloadTable()
    }

    open fun showEventTagDetailViewController(eventTag: EventTag) {
        showEventTagEditViewController(eventTag)
    }

    /**
     * With no tag the editor's eventTag is left unset, so it opens for a new tag.
     */
    fun showEventTagEditViewController(eventTag: EventTag? = null) {
        val controller = EventTagEditViewController()

        if (eventTag != null) {
            controller.eventTag = eventTag
        }
        // Reloads first so this list already shows the change before it is passed on to this
        // controller's own eventTagUpdatedBlock.
        controller.eventTagUpdatedBlock = { eventTag, editType ->
            reloadData()

            this.eventTagUpdatedBlock?.invoke(eventTag,editType)
        }

        pushViewController(controller)
    }

    /**
     * First tap on a tag adds it and a second tap removes it. Membership is tested with
     * tagListContainsTag.
     */
    fun toggleIncludedEventTag(eventTag: EventTag) {
        if (EventTag.tagListContainsTag(selectedEventTagList,eventTag)) {
            selectedEventTagList.remove(eventTag)
        } else {
            selectedEventTagList.add(eventTag)
        }
    }

    // the selection mode follows which callback has been set
    val selectionType: ListViewSelectionType
        get() {
            // If both callbacks are set, eventTagSelectedBlock wins and the mode is Single.
            if (eventTagSelectedBlock != null) {
                return ListViewSelectionType.Single
            } else if (eventTagListUpdatedBlock != null) {
                return ListViewSelectionType.Multiple
            }

            return ListViewSelectionType.None
        }

    override fun buildSectionList() {
        super.buildSectionList()

        // All tags go into one section, so the row numbers in rowMoved index eventTagList
        // directly.
        buildSingleSection(eventTagList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        val list = mutableListOf<ActionItem>()
        // The menu offers the same add and edit actions as the footer buttons and the bottom
        // toolbar.
        list.add(ActionItem.create(TextUtil.textPrefixAdd(Language.tag),R.drawable.icon_gray_add, {
            showEventTagEditViewController()
        }))
        list.add(ActionItem.create(TextUtil.textPrefixEdit(Language.tag),R.drawable.icon_gray_remove,this::toggleTableEditing))
        return list
    }

    override fun initBottomToolbar() {
        val list = mutableListOf<ToolbarItem>()
        list.add(ToolbarItem(R.drawable.icon_gray_remove,this::toggleTableEditing))
        list.add(ToolbarItem(R.drawable.icon_gray_add, {
            showEventTagEditViewController()
        }))
        buildBottomToolbar(list)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellEventTag()
    }

    override fun cellViewBindItem(viewHolder: ListView.ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows that are not an EventTag are left unbound.
        val eventTag = section.list[row] as? EventTag ?: return

        val cellEventTag = viewHolder.view as CellEventTag
        cellEventTag.selectionType = selectionType
        // The mode is read again at tap time. In every mode, a tap while the table is editing
        // opens the editor for that tag.
        cellEventTag.cellSelectedBlock = {
            when (selectionType) {
                ListViewSelectionType.None -> {
                    if (isTableEditing) {
                        showEventTagEditViewController(eventTag)
                    } else {
                        showEventTagDetailViewController(eventTag)
                    }
                }
                ListViewSelectionType.Single -> {
                    if (isTableEditing) {
                        showEventTagEditViewController(eventTag)
                    } else {
                        // The chosen tag is reported before the screen is popped.
                        this.eventTagSelectedBlock?.invoke(eventTag)

                        popViewController()
                    }
                }
                ListViewSelectionType.Multiple -> {
                    if (isTableEditing) {
                        showEventTagEditViewController(eventTag)
                    } else {
                        toggleIncludedEventTag(eventTag)
                        // Redraws only this cell with its new ticked state, then reports the whole
                        // selection.
                        cellEventTag.updateView(eventTag,EventTag.tagListContainsTag(selectedEventTagList,eventTag))
                        this.eventTagListUpdatedBlock?.invoke(selectedEventTagList)
                    }
                }
            }

        }
        // Sets the starting tick: no tick in None, a match with selectedEventTag in Single, and
        // membership in selectedEventTagList in Multiple.
        when (selectionType) {
            ListViewSelectionType.None -> {
                cellEventTag.updateView(eventTag)
            }
            ListViewSelectionType.Single -> {
                cellEventTag.updateView(eventTag,eventTag == selectedEventTag)
            }
            ListViewSelectionType.Multiple->{
                cellEventTag.updateView(eventTag,EventTag.tagListContainsTag(selectedEventTagList,eventTag))
            }
        }
    }


    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val eventTag = item as? EventTag ?: return

        // The row's tag is removed from storage through EventTag.
        EventTag.delete(eventTag)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {

        return Language.confirmRemoveRecord
    }

    /**
     * Indices refer to eventTagList as of the last reload. For example, moving row 0 to row 2
     * passes the tags at 0 and 2 to exchangeSequenceWith. The section arguments are ignored
     * because there is only one section.
     */
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        val eventTagFrom = eventTagList[rowFrom]
        val eventTagTo = eventTagList[rowTo]


        EventTag.exchangeSequenceWith(eventTagFrom, eventTagTo)
    }

    /**
     * Every row may be deleted and reordered.
     */
    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

}
