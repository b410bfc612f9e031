/*
 * Shows the saved event templates in a table and sends a tapped row either back to a caller's
 * selection callback or into an editor screen. viewDidLoad subscribes to "downSyncUpdated" and
 * builds the footer buttons. reloadData fetches Event.findTemplateList() again and rebuilds the
 * table; it runs on load, on resume, on each sync notification and after each edit. Selection mode
 * is on exactly when eventSelectedBlock is non-null. Deletes and reorders are written straight
 * through Event.delete and Event.exchangeSequenceWith.
 */
package com.velrivo.money

import android.view.View

open class TemplateListViewController : TableViewController() {
    /**
     * When set, a tap on a row hands that template to this callback and closes the list instead of
     * opening the editor.
     */
    private var eventSelectedBlock: ((Event) -> Unit)? = null
    /**
     * Each pushed editor forwards its saves here, so an outer screen learns of changes made deeper
     * in the stack.
     */
    private var eventUpdatedBlock: ((Event, EditType) -> Unit)? = null
    var selectedEvent: Event? = null
    var eventList: List<Event> = ArrayList()
    /**
     * Kept in a field so the same instance can be passed to removeObserver in viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { notification: Notification ->
        this.downSyncUpdated(
            notification
        )
    }

    fun getEventSelectedBlock(): ((Event) -> Unit)? {
        return eventSelectedBlock
    }

    fun setEventSelectedBlock(eventSelectedBlock: ((Event) -> Unit)?) {
        this.eventSelectedBlock = eventSelectedBlock
    }

    fun getEventUpdatedBlock(): ((Event, EditType) -> Unit)? {
        return eventUpdatedBlock
    }

    fun setEventUpdatedBlock(eventUpdatedBlock: ((Event, EditType) -> Unit)?) {
        this.eventUpdatedBlock = eventUpdatedBlock
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.moneyEventUtilTemplates, Account.currentAccount.name)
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
        tableFooterView.createLeftRightButton(TextUtil.textPrefixEdit(Language.moneyEventUtilTemplate),
            { toggleTableEditing() },
            TextUtil.textPrefixAdd(Language.moneyEventUtilTemplate),
            { showEventViewController() })
    }

    fun reloadData() {
        eventList = Event.findTemplateList()
        buildReloadTable()
    }

    fun showEventViewController(eventTemplate: Template? = null) {
        val controller = TemplateViewController()
        // Without a template the editor keeps its own new Template, so it creates a template
        // rather than editing one.
        if (eventTemplate != null) controller.eventTemplate = eventTemplate
        controller.setEventUpdatedBlock { eventUpdated, editType ->
            getEventUpdatedBlock()?.invoke(eventUpdated, editType)
            // Reloads after forwarding, so the list shows the saved template even when no outer
            // callback is set.
            reloadData()
        }
        pushViewController(controller)
    }

    val isSelectionMode: Boolean
        get() = eventSelectedBlock != null

    override fun buildSectionList() {
        super.buildSectionList()
        // All templates go into one section, so row numbers equal eventList indexes, which
        // rowMoved relies on.
        buildSingleSection(eventList as MutableList<Any>)
    }

    override fun buildActionItemList(): MutableList<ActionItem?> {
        return arrayListOf(
            ActionItem.create(
                "Add Event",
                R.drawable.icon_gray_add
            ) { showEventViewController() },
            ActionItem.create(
                "Edit Event",
                R.drawable.icon_gray_remove
            ) { toggleTableEditing() })
    }

    override fun initBottomToolbar() {
        val toolbarItemList: MutableList<ToolbarItem?> = arrayListOf(
            ToolbarItem(
                R.drawable.icon_gray_remove
            ) { toggleTableEditing() },
            ToolbarItem(
                R.drawable.icon_gray_add
            ) { showEventViewController() })
        buildBottomToolbar(toolbarItemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellEventUtil()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val event = section.list[row]
        // Rows whose item is an Event but not a Template are left unbound.
        if (event !is Template) return

        val cellEventUtil = viewHolder.view as CellEventUtil
        cellEventUtil.event = event
        cellEventUtil.updateView()
        // The tap handler is replaced on every bind, so a reused cell never acts on the event of
        // its previous row.
        cellEventUtil.cellSelectedBlock = {
            if (isSelectionMode) {
                getEventSelectedBlock()?.invoke(event)
                popViewController()
            } else {
                showEventViewController(event)
            }
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Items that are not Events are ignored.
        if (item is Event) Event.delete(item)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String? {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Only the events at rowFrom and rowTo swap sequence values; for example, moving row 0 to
        // row 2 exchanges items 0 and 2 and leaves row 1 as it is.
        val eventFrom = eventList[rowFrom]
        val eventTo = eventList[rowTo]
        Event.exchangeSequenceWith(eventFrom, eventTo)
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(
        sectionFrom: TableSection,
        rowFrom: Int,
        sectionTo: TableSection,
        rowTo: Int
    ): Boolean {
        return true
    }

}

// Property forms of the two callbacks, as the home screen and the event screen set them.
var TemplateListViewController.eventSelectedBlock: ((Event) -> Unit)?
    get() = getEventSelectedBlock()
    set(value) = setEventSelectedBlock(value)

var TemplateListViewController.eventUpdatedBlock: ((Event, EditType) -> Unit)?
    get() = getEventUpdatedBlock()
    set(value) = setEventUpdatedBlock(value)
