/*
 * Lists the current user's notes in one table section and sends a tapped note either to a
 * caller-supplied selection block or to an edit screen. noteList is replaced by a fresh
 * Note.findByUserId query on load, on resume, on each "downSyncUpdated" notification and after an
 * edit, and the table is then rebuilt from it. Edit results are passed on through
 * noteUpdatedBlock, while deletions and reorders go straight to Note. The observer added in
 * viewDidLoad is removed and dropped in viewDidUnload.
 */
package com.velrivo.money

import android.view.View

class NoteListViewController: TableViewController() {
    var noteSelectedBlock: ((note: Note?) -> Unit)? = null
    var noteUpdatedBlock: ((note: Note, editType: EditType) -> Unit)? = null
    var selectedNote: Note? = null
    var noteList: MutableList<Note> = mutableListOf()
    /**
     * Kept as a field so the same instance added in viewDidLoad can be removed in viewDidUnload;
     * once it is set to null, later add or remove calls return early.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(this::downSyncUpdated)

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.moneyNotes,  Language.settings)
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
            TextUtil.textPrefixEdit(Language.moneyNote),
            this::toggleTableEditing,
            TextUtil.textPrefixAdd(Language.moneyNote),
            this::showNoteEditViewController)
    }

    fun reloadData() {
        // The whole list is swapped for a new query result, so buildReloadTable must follow for
        // the table to show it.
        noteList = Note.findByUserId(User.currentUserId).toMutableList()
        buildReloadTable()
    }

    /**
     * With the default null the editor opens for a new note; a note is only assigned when an
     * existing one is being edited.
     */
    fun showNoteEditViewController(note: Note? = null) {
        val controller = NoteEditViewController()
        if (note != null) {
            controller.note = note
        }
        // Reloads first so this list is current before the outer noteUpdatedBlock, if set, hears
        // of the change.
        controller.noteUpdatedBlock = { noteUpdated, editType ->
            reloadData()
            noteUpdatedBlock?.invoke(noteUpdated, editType)
        }
        pushViewController(controller)
    }

    val isSelectionMode: Boolean
        get() {
            // A set noteSelectedBlock turns on selection mode, in which row taps report the note
            // instead of opening the editor.
            return noteSelectedBlock != null
        }

    override fun buildSectionList() {
        super.buildSectionList()
        // The cast lets the note list serve as the section's list of generic items.
        buildSingleSection(noteList as MutableList<Any>)
    }
    override fun buildActionItemList(): List<ActionItem> {
        val list = arrayListOf(
            ActionItem.create(TextUtil.textPrefixAdd(Language.moneyNote), R.drawable.icon_gray_add, this::showNoteEditViewController),
            ActionItem.create(TextUtil.textPrefixEdit(Language.moneyNote), R.drawable.icon_gray_remove, this::toggleTableEditing))
        return list
    }
    override fun initBottomToolbar() {

        val list = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, this::toggleTableEditing),
            ToolbarItem(R.drawable.icon_gray_add, this::showNoteEditViewController))
        buildBottomToolbar(list)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTitleNote()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows whose item is not a Note are left unbound.
        val note = section.list[row] as? Note ?: return
        val cellView = viewHolder.view as CellTitleNote

        cellView.accessoryViewType = AccessoryViewType.Disclosure
        cellView.labelTitle.text = note.title
        cellView.labelText.text = note.note
        // The mode is checked when the tap happens, not when the row is bound, and the captured
        // note is the one shown in this row.
        cellView.setCellSelectedBlock {
            if (isSelectionMode) {
                noteSelectedBlock?.invoke(note)
            } else {
                showNoteEditViewController(note)
            }
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Only the stored note is deleted here; noteList itself is not changed by this method.
        val note = item as? Note ?: return
        Note.delete(note)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Rows index noteList directly, and only these two notes trade sequence. The table
        // reports a drag as single steps between neighbours, after the shared list has swapped
        // them, so moving row 0 to row 2 arrives as 0 to 1 and then 1 to 2.
        val from = noteList[rowFrom]
        val to = noteList[rowTo]
        Note.exchangeSequenceWith(from, to)
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

}
