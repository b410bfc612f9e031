/*
 * Shows the stored Events as one table section and lets the user add, open, delete and reorder
 * them. viewDidLoad registers a "downSyncUpdated" observer, builds the footer's Edit and Add
 * buttons and loads the table. viewDidResume and each sync notification reload it, and
 * viewDidUnload drops the observer. The Add buttons, the toolbar items and row taps all push an
 * EventViewController, whose update callback reloads this list and then passes the change on
 * through eventUpdatedBlock. Deleting a row deletes its Event, and moving a row swaps the sequence
 * of two Events.
 */
package com.velrivo.money

import android.view.View

////////////////////////////////////////////////////////////////////////////////////////////////////
open class EventListViewController : TableViewController() {

    var selectedEvent: Event? = null

    /**
     * Supplies the rows for buildSectionList and the indexes for rowMoved. Nothing in this class
     * assigns it, so it stays empty unless a caller sets it.
     */
    var eventList: List<Event> = arrayListOf()

    /**
     * Reloads the table whenever a "downSyncUpdated" notification arrives. viewDidLoad registers
     * it, and viewDidUnload unregisters and clears it.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { note -> downSyncUpdated(note) }

    /**
     * isSelectionMode reports true exactly while this is non-null.
     */
    var eventSelectedBlock: ((Event) -> Unit)? = null

    /**
     * Receives each edit reported by a pushed EventViewController, after this list has already
     * reloaded.
     */
    var eventUpdatedBlock: ((Event, editType: EditType) -> Unit)? = null

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle(Language.moneyEvents, Language.settings)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        createButtonInTableFooterView()

        reloadData()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun viewDidUnload() {
        super.viewDidUnload()

        // Removal runs before the field is cleared because it needs the same observer instance
        // that viewDidLoad registered.
        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)

        notificationObserver = null
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun viewDidResume() {
        super.viewDidResume()

        reloadData()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun createButtonInTableFooterView() {
        // The left button toggles table editing, and the right button opens an EventViewController
        // with no Event passed in, for adding one.
        tableFooterView.createLeftRightButton(
            TextUtil.textPrefixEdit(Language.moneyEvent),
            { toggleTableEditing() },
            TextUtil.textPrefixAdd(Language.moneyEvent),
            { -> showEventViewController(null) }
        )
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun reloadData() {
        buildReloadTable()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    fun showEventViewController(event: Event? = null) {
        val viewController = EventViewController()
        // With null, event is left at EventViewController's own default, which is how the Add
        // buttons open it.
        if (event != null) {
            viewController.event = event
        }
        // Reloads first, so this list already shows the change when the outer eventUpdatedBlock
        // runs.
        viewController.eventUpdatedBlock = { eventUpdated: Event, editType: EditType ->
            reloadData()

            this.eventUpdatedBlock?.invoke(eventUpdated, editType)
        }
        pushViewController(viewController)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    fun isSelectionMode(): Boolean {
        return (eventSelectedBlock != null)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun buildSectionList() {
        super.buildSectionList()

        // The whole eventList becomes one section, so the section's row numbers match eventList
        // indexes.
        buildSingleSection(eventList as MutableList<Any>)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun buildActionItemList(): List<ActionItem> {
        // The menu actions mirror the footer: Add pushes the editor with no Event, and Edit
        // toggles table editing.
        return arrayListOf(
            ActionItem.create(
                TextUtil.textPrefixAdd(Language.moneyEvent),
                R.drawable.icon_gray_add,
                { -> showEventViewController() }
            ),
            ActionItem.create(
                TextUtil.textPrefixEdit(Language.moneyEvent),
                R.drawable.icon_gray_remove,
                { -> toggleTableEditing() }
            )
        )
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun initBottomToolbar() {

        // These are the same two actions as buildActionItemList, in reverse order: remove first,
        // add second.
        val toolbarItemList = arrayListOf(
            ToolbarItem(
                R.drawable.icon_gray_remove,
                { -> toggleTableEditing() }
          ),
            ToolbarItem(
                R.drawable.icon_gray_add,
                { -> showEventViewController() }
            )
        )
        buildBottomToolbar(toolbarItemList)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun viewForItemInSection(section: TableSection): View {
        return CellEvent()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // The Event is read from section.list[row], not from item. A non-Event row returns early
        // and leaves the cell unbound.
        val event: Event = (section.list[row] as? Event) ?: return

        val cellEvent: CellEvent = (viewHolder.view as CellEvent)
        cellEvent.event = event
        cellEvent.updateView()
        // The block is replaced on each bind, so a reused cell opens the Event it currently shows.
        cellEvent.cellSelectedBlock = { -> showEventViewController(event) }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun canDrag(): Boolean {
        // Rows can be dragged only while the table is in editing mode.
        return isTableEditing()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Non-Event items are ignored, so only Events reach Event.delete.
        val event: Event = (item as? Event) ?: return

        Event.delete(event)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun rowDeleteMessage(section: TableSection, row: Int): String? {
        // Every row gets the same confirmation text before deletion.
        return Language.confirmRemoveRecord
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Only the two end rows are swapped. Moving row 0 to row 2 exchanges the sequences of
        // eventList[0] and eventList[2] and leaves eventList[1] as it was.
        val eventFrom = this.eventList[rowFrom]
        val eventTo = this.eventList[rowTo]

        Event.exchangeSequenceWith(eventFrom, eventTo)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun canEditRow(section: TableSection, row: Int): Boolean {
        // Every row may be deleted, moved and dropped at any position, so these three checks all
        // return true.
        return true
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
}
