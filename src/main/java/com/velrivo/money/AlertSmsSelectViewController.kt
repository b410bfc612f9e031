/*
 * Shows the saved list of SMS alert addresses as one table section and lets the user add, delete
 * and reorder entries. In selection mode, tapping a row picks that address instead. The list is
 * read once from settings JSON into alertSmsList, with a fixed "No Sms Notification" entry
 * inserted at index 0. Every add, delete or move rewrites the settings from alertSmsList with that
 * entry filtered out. In selection mode, a tapped row passes its string to alertSmsSelectedBlock
 * and pops the screen.
 */
package com.velrivo.money

import android.view.View

class AlertSmsSelectViewController : TableViewController() {

    var alertSmsSelectedBlock: ((String) -> Unit)? = null
    /**
     * Filled by loadAlertSmsList while the object is constructed. This same list object is handed
     * to buildSingleSection, and saveAlertSmsList reads it.
     */
    val alertSmsList: MutableList<String> = loadAlertSmsList()
    /**
     * Read when cells are bound. It marks the row whose text equals it, and null marks no row.
     */
    var selectedAlertSms: String? = null
    /**
     * Read by updateNavigationTitle and cellViewBindItem, so it must be set before the title and
     * cells are built.
     */
    var isSelectionMode: Boolean = false


    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        if (this.isSelectionMode) {
            val title = java.lang.String.format("%s %s", Language.select, Language.sms)
            setNavigationTitle(title, Language.stockAlerts)
        } else {
            val title = java.lang.String.format("%s %s", Language.edit, Language.sms)
            setNavigationTitle(title, Language.stockAlerts)
        }
    }

    fun loadAlertSmsList(): MutableList<String> {
        val alertSmsString = Setting.instance.alertSmsList
        val alertSmsList = Util.jsonStringListDecode(alertSmsString)

        // saveAlertSmsList drops this exact text before saving, so it never reaches settings. A
        // user entry with the same text is rejected as already used.
        alertSmsList.add(0, "No Sms Notification") // Add the no-notification entry at position 0

        return alertSmsList
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(this.alertSmsList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create("Add Sms Address", R.drawable.icon_gray_add) { showNewAlertSmsAlert() },
            ActionItem.create("Edit Sms Address", R.drawable.icon_gray_remove) { toggleTableEditing() },
        )
    }

    override fun initBottomToolbar() {
        val items = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { this.toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { this.showNewAlertSmsAlert() },
        )

        buildBottomToolbar(items)
    }

    fun showNewAlertSmsAlert() {
        showTextFieldAlertMessage(
            title = "Alert sms",
            message = "Add alert sms address.",
            onSave = { alertSms -> createNewAlertSmsAlert(alertSms) },
        )
    }

    fun createNewAlertSmsAlert(sms: String) {

        // For example, "  555 " is stored as "555". Input made only of spaces becomes empty and is
        // rejected.
        val name = sms.trim()
        if (name.isEmpty()) {
            showSimpleAlertMessage(Language.stockMessageNameEmpty)
            return
        }

        // The check is exact and case-sensitive, and it includes the placeholder at index 0.
        val isNameUsed = alertSmsList.contains(name)
        if (isNameUsed) {
            showSimpleAlertMessage(Language.stockMessageNameUsed)
            return
        }

        alertSmsList.add(name)
        saveAlertSmsList()

        // The table is rebuilt so the new row, which was appended at the end, appears.
        buildReloadTable()
    }

    fun saveAlertSmsList() {
        val list: MutableList<String> = mutableListOf()

        // The placeholder is filtered by its text, so it is dropped wherever the user has moved
        // it.
        for (value in alertSmsList) {
            if (value != "No Sms Notification") {
                list.add(value)
            }
        }

        // Storing alert Sms list into the settings
        Setting.instance.alertSmsList = Util.stringListToJson(list)
    }

    // MARK: - Table View Delegates

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        // Rows that hold anything other than a String are left unbound.
        if (item !is String) return
        val alertSms = item

        val cell = viewHolder.view as CellLabel
        cell.label.text = alertSms

        // Outside selection mode, this method sets no accessory and no click listener.
        if (this.isSelectionMode) {
            // Only the row equal to selectedAlertSms gets a check box.
            cell.accessoryViewType = if (this.selectedAlertSms == alertSms)
                AccessoryViewType.CheckBox
            else
                AccessoryViewType.None
            cell.updateAccessoryView()

            cell.setOnClickListener {
                alertSmsSelectedBlock?.invoke(alertSms)
                popViewController()
            }
        }
    }

    // Persist the list after a row is deleted
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        saveAlertSmsList()
    }

    // Persist the list after a row is moved
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        saveAlertSmsList()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }
}
