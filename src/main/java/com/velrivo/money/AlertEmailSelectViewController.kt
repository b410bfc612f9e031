/*
 * Shows the saved stock-alert email addresses in one table section, where the user can add, delete
 * and reorder them; in selection mode, tapping a row passes that entry to alertEmailSelectedBlock
 * and pops the screen. The list is decoded from Setting.instance.alertEmailList once, when the
 * controller is built, and the "No Email Notification" placeholder is put at the front. Every
 * change writes the list back through saveAlertEmailList, which leaves out the placeholder.
 * rowDeleted and rowMoved only save, so they store alertEmailList as it stands when the table
 * reports the change.
 */
package com.velrivo.money

import android.view.View

class AlertEmailSelectViewController : TableViewController() {

    /**
     * Receives the tapped entry, which may be the "No Email Notification" placeholder, just before
     * the screen is popped.
     */
    var alertEmailSelectedBlock: ((String) -> Unit)? = null
    var isSelectionMode = false
    /**
     * Only used to check the matching row in selection mode; a null value leaves every row
     * unchecked.
     */
    var selectedAlertEmail: String? = null

    /**
     * The table section is handed this same list object, so adds and saves work on the rows the
     * table shows.
     */
    val alertEmailList: MutableList<String> = loadAlertEmailList()

    /**
     * Example: a stored JSON list of two addresses gives three rows, with the placeholder at index
     * 0.
     */
    fun loadAlertEmailList(): MutableList<String> {
        return Util.jsonStringListDecode(Setting.instance.alertEmailList).apply {
            add(0, "No Email Notification")
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        if (isSelectionMode) {
            setNavigationTitle(String.format("%s %s", Language.select, Language.email), Language.stockAlerts)
        } else {
            setNavigationTitle(String.format("%s %s", Language.edit, Language.email), Language.stockAlerts)
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(alertEmailList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create("Add Email Address", R.drawable.icon_gray_add) {
                showNewAlertEmailAlert()
            },
            ActionItem.create("Edit Email Address", R.drawable.icon_gray_remove) {
                toggleTableEditing()
            }
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) {
                toggleTableEditing()
            },
            ToolbarItem(R.drawable.icon_gray_add) {
                showNewAlertEmailAlert()
            }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun showNewAlertEmailAlert() {
        showTextFieldAlertMessage("Alert email", "Add alert email address.") {
            createNewAlertEmailAlert(it)
        }
    }

    fun createNewAlertEmailAlert(email: String) {
        // check empty
        if (email.trim().isEmpty()) {
            showSimpleAlertMessage(Language.stockMessageNameEmpty)
            return
        }

        // check if name is used
        if (alertEmailList.any { it.trim() == email.trim() }) {
            showSimpleAlertMessage(Language.stockMessageNameUsed)
            return
        }

        alertEmailList.add(email.trim())
        saveAlertEmailList()
        buildReloadTable()
    }

    fun saveAlertEmailList() {
        // The placeholder is removed by value, so it is never stored in settings.
        val saveList = alertEmailList.filter { it != "No Email Notification" }
                                     .toMutableList()
        Setting.instance.alertEmailList = Util.stringListToJson(saveList)
    }



    //-------------------//
    //  TABLE / SECTION  //
    //-------------------//

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (item !is String) { return }

        val cell = viewHolder.view as CellLabel
        cell.label.text = item

        if (isSelectionMode) {
            // checkbox
            if (selectedAlertEmail != null && selectedAlertEmail == item) {
                cell.accessoryViewType = AccessoryViewType.CheckBox
            } else {
                cell.accessoryViewType = AccessoryViewType.None
            }
            cell.updateAccessoryView()

            // selected block
            cell.setOnClickListener {
                alertEmailSelectedBlock?.invoke(item)
                popViewController()
            }
        }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        saveAlertEmailList()
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        saveAlertEmailList()
    }
}
