/*
 * Lists every quick note in a table and lets the user add, open, delete and reorder notes. The
 * rows come from the shared QuickNote.instanceAll list, so sorting and adding act directly on the
 * stored notes, and each change is followed by QuickNote.saveInstanceAll. While the view is
 * loaded, a cloud settings notification re-sorts and reloads the table. Opening a note pushes an
 * editor that rebuilds this table on each edit.
 */
package com.velrivo.money

import android.view.View

class QuickNoteListViewController : TableViewController() {

    /**
     * Kept as a field so the same observer registered in viewDidLoad can be removed in
     * viewDidUnload, after which it is set to null.
     */
    var notificationObserver : NotificationObserver? = NotificationObserver(::listSettingChangedInCloud)

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle(Language.notes, Language.notes)

        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)

        createButtonInTableFooterView()
        reladData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    fun createButtonInTableFooterView() {
        tableFooterView.createLeftRightButton("Edit Note", { toggleTableEditing() }, "Add Note", { showNoteAlertView() })
    }

    fun listSettingChangedInCloud(notification: Notification) {
        // Payloads that are not strings are ignored, and only the portfolio list setting key
        // triggers a reload.
        val key = notification.item as? String ?: return
        if (key == SETTING_LIST_PORTFOLIOLIST) {
            reladData()
        }
    }

    fun reladData() {
        // Most recently updated notes first
        val list = QuickNote.instanceAll
        // Sorts the shared list in place, so the new order also feeds buildSectionList and any
        // later save.
        if (list.size > 1) list.sortByDescending { it.updated }

        reloadTable()
    }

    override fun buildActionItemList(): List<ActionItem>? {
        return mutableListOf(
            ActionItem.create(Language.stockEditNotes, R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ActionItem.create("Add Note", R.drawable.icon_gray_add, { showNoteAlertView() })
        )
    }

    override fun initBottomToolbar() {
        val list = mutableListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { showNoteAlertView() })
        )
        buildBottomToolbar(list)
    }

    fun showNoteAlertView() {
        showTextFieldAlertMessage("Note", "Add new note.", {
            createNewNoteAlert(it)
        })
    }

    fun createNewNoteAlert(title: String) {
        // Surrounding spaces are dropped before the checks, so "  Rent " is stored as "Rent" and
        // an all-blank entry becomes empty and is rejected.
        val name = title.trim()
        if (name.isEmpty()) {
            showSimpleAlertMessage(Language.stockMessageNameEmpty)
            return
        }
        if (!QuickNote.isIdentifierUniqueInStorage(name)) {
            showSimpleAlertMessage(Language.stockMessageNameUsed)
            return
        }

        val note = QuickNote()
        note.title = name
        note.created = Util.now
        note.updated = Util.now

        // The new note is appended at the end without re-sorting, and buildReloadTable then
        // rebuilds the sections from this list.
        QuickNote.instanceAll.add(note)

        QuickNote.saveInstanceAll()

        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        val list = QuickNote.instanceAll

        // This is a cast only, so the same list object backs the section.
        addListSection(list as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection) : View {
        return CellNote()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows holding anything other than a QuickNote are left unbound.
        if (item !is QuickNote) return

        val itemView = viewHolder.view as CellNote
        itemView.updateCell(item)

        // The editor receives this exact note object, and its callback rebuilds this table each
        // time the note text changes.
        itemView.cellSelectedBlock = {

            val noteEditVC = QuickNoteViewController()
            noteEditVC.note = item

            noteEditVC.noteUpdatedBlock = {

                buildReloadTable()
            }

            pushViewController(noteEditVC)
        }
    }

    override fun canEditRow(section: TableSection, row: Int) : Boolean {
        // Every row can be edited, which lets the delete and move callbacks below run.
        return true
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Saves the whole note list; the row index and item are not used here.
        QuickNote.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        QuickNote.saveInstanceAll()
    }

}
