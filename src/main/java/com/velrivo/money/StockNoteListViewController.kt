/*
 * Shows every stored stock note in one editable table section backed directly by
 * StockNote.instanceAll, sorted by most recent update first. Tapping a row opens the note editor,
 * and tapping the stock button opens the quote detail. Deletions or moves made in the table are
 * persisted by saving the whole list. A cloud-change observer is registered on load and removed on
 * unload.
 */
package com.velrivo.money

import android.view.View

class StockNoteListViewController : TableViewController() {

    /**
     * Bound to listSettingChangedInCloud, and set to null after removal in viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver((this::listSettingChangedInCloud))


    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle(Language.stockStockNotes, Language.stockNotes)

        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
        reladData()
    }


    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    /**
     * Reloads only when the notification item is the SETTING_LIST_PORTFOLIOLIST name. Any other
     * item, or an item that is not a String, is ignored.
     */
    fun listSettingChangedInCloud(notification: Notification) {
        val name = notification.item as? String
        name?.let {
            when (it) {
                SETTING_LIST_PORTFOLIOLIST -> {
                    reladData()
                }
            }
        }
    }

    fun reladData() {
        // Sorts the shared list in place, which changes its order for every user of instanceAll
        // but does not save it.
        StockNote.instanceAll.sortByDescending { it.updated }
        reloadTable()
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
                ActionItem.create(Language.stockEditNotes, R.drawable.icon_gray_remove, this::toggleTableEditing),
                ActionItem.create(Language.actionRefreshData, R.drawable.icon_gray_refresh, this::reloadTable)
        )
    }


    override fun initBottomToolbar() {
        val items: MutableList<ToolbarItem> = arrayListOf(
                ToolbarItem(R.drawable.icon_gray_remove, this::toggleTableEditing)
        )
        buildBottomToolbar(items)
    }

    fun showStockNoteViewController(symbol: String) {
        val controller = StockNoteViewController()
        controller.stockQuote = StockQuote.create(symbol)
        // After the editor reports a change, the table is rebuilt through buildReloadTable.
        controller.noteUpadatedBlock = {
            buildReloadTable()
        }
        pushViewController(controller)
    }

    fun showStockQuoteDetailViewController(symbol: String) {
        val controller = StockQuoteDetailViewController()
        controller.stockQuote = StockQuote.create(symbol)
        pushReplaceViewController(controller)
    }


    override fun buildSectionList() {
        super.buildSectionList()
        // The cast passes the same list object, not a copy, so the section and StockNote share
        // rows.
        addListSection(StockNote.instanceAll as MutableList<Any>)
    }


    override fun viewForItemInSection(section: TableSection): View {
        return CellStockNote()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        // Items that are not a StockNote leave the cell unbound.
        val note = item as? StockNote ?: return

        (viewHolder.view as CellStockNote).let {
            it.updateCell(note)
            // Click blocks are reassigned on every bind, so a reused cell always acts on the note
            // it currently shows.
            it.cellSelectedBlock = {
                showStockNoteViewController(note.stockSymbol)
            }
            it.buttonStockClickedBlock = {
                showStockQuoteDetailViewController(note.stockSymbol)
            }
        }
    }


    /**
     * Only persists: no note is removed here, so what gets saved is whatever instanceAll holds at
     * this point.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        StockNote.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        StockNote.saveInstanceAll()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

}
