/*
 * Shows the stored PopupItem quick actions as one table whose rows can be deleted and reordered,
 * and saves every change with PopupItem.saveInstanceAll. New items come from a pushed
 * PopupSelectViewController through its selection callback. A reset restores the defaults and
 * rebuilds the table. The action list and the bottom toolbar offer the same three commands: add,
 * edit and reset.
 */
package com.velrivo.money

class PopupListViewController : TableViewController() {
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle(Language.customizeActions, Language.quickActions)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // Opens the table in editing mode, so the delete and move controls are live as soon as the
        // screen appears.
        tableEditing = true
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // PopupItem.instanceAll is handed over as is. rowDeleted and rowMoved only save
        // afterwards, so they rely on the table's edits landing in this same list.
        buildSingleSection(PopupItem.instanceAll as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(TextUtil.textPrefixAdd(Language.quickActions), R.drawable.icon_gray_add) {
                showPopupSelectViewController()
            },
            ActionItem.create(TextUtil.textPrefixEdit(Language.quickActions), R.drawable.icon_gray_remove) {
                toggleTableEditing()
            },
            ActionItem.create(Language.resetToDefault, R.drawable.icon_gray_reset) {
                resetToDefault()
            }
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showPopupSelectViewController() },
            ToolbarItem(R.drawable.icon_gray_reset) { resetToDefault() }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun showPopupSelectViewController() {
        val controller = PopupSelectViewController()
        controller.popupItemSelectedBlock = { popupItem ->
            PopupItem.delete(popupItem)
            if (PopupItem.isIdentifierUniqueInStorage(popupItem.identifier)) {
                PopupItem.instanceAll.add(popupItem)
                PopupItem.saveInstanceAll()
                // Rebuilds the rows so the appended item appears at the end of the table.
                buildReloadTable()
            }
        }
        pushViewController(controller)
    }

    fun resetToDefault() {
        PopupItem.resetToDefault()
        // The reset replaces the stored list, so the table is rebuilt from it.
        buildReloadTable()
    }

    override fun viewForItemInSection(section: TableSection) = CellLabel()

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Items of any other type are left unbound, so their cell keeps whatever text it had.
        val item = item as? PopupItem ?: return
        val view = viewHolder.view as CellLabel
        view.label.text = item.name
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // The table has already removed the row, so only the new state needs saving.
        PopupItem.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        PopupItem.saveInstanceAll()
    }

    override fun canEditRow(section: TableSection, row: Int) = true

    override fun canMoveRow(section: TableSection, row: Int) = true

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) = true
}
