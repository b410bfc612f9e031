/*
 * Shows key/value options as a table with single or multiple selection. The caller sets optionList
 * (lateinit, so it must be set before the table builds), the mode, the current selection and a
 * callback before the screen loads. In single mode a tap stores the row's key, reports it through
 * keySelectedBlock and closes the screen. In multiple mode taps toggle keys in selectedKeyList,
 * the footer's Select All and Select None buttons replace the whole list, and every change is
 * reported through keyListSelectedBlock.
 */
package com.velrivo.money

import android.view.View

class KeyValueSelectViewController : TableViewController() {
    lateinit var optionList: List<KeyValuePair>
    var keySelectedBlock: ((String) -> Unit)? = null
    var selectedKey: String = stringEmpty
    var multipleSelection: Boolean = false
    var keyListSelectedBlock: ((List<String>) -> Unit)? = null
    var selectedKeyList: MutableList<String> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        if (subtitle.isEmpty()) {
            subtitle = Language.settings
        }
        // The mode is read once here, so switching it after load adds or removes no footer
        // buttons.
        if (multipleSelection) {
            createButtonInTableFooterView()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(optionList as MutableList<Any>)
    }

    fun createButtonInTableFooterView() {
        tableFooterView.createLeftRightButton(
            "Select All", this::selectOptionAll,
            "Select None", this::selectOptionNone
        )
    }

    fun selectOptionAll() {
        // Select All yields every key in option order. Select None yields an empty list.
        selectedKeyList = optionList.map { it.key }.toMutableList()
        reloadTable()
        keyListSelectedBlock?.invoke(selectedKeyList)
    }

    fun selectOptionNone() {
        selectedKeyList = mutableListOf()
        reloadTable()
        keyListSelectedBlock?.invoke(selectedKeyList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabelSelection()
    }

    override fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int
    ) {
        val keyValue = item as? KeyValuePair ?: return
        val cell = viewHolder.view as CellLabelSelection
        val checked =
            if (multipleSelection) selectedKeyList.contains(keyValue.key) else keyValue.key == selectedKey
        cell.updateView(keyValue.value, checked, multipleSelection)
        cell.setCellSelectedBlock {
            if (multipleSelection) {
                // Add only happens when the key is absent, so taps never put a key in the list
                // twice.
                if (selectedKeyList.contains(keyValue.key)) selectedKeyList.remove(keyValue.key) else selectedKeyList.add(
                    keyValue.key
                )
                val checked = selectedKeyList.contains(keyValue.key)
                cell.updateView(keyValue.value, checked, true)
                keyListSelectedBlock?.invoke(selectedKeyList)
            } else {
                selectedKey = keyValue.key
                // Only this cell is redrawn, as checked, because the screen is popped right after
                // the callback.
                cell.updateView(keyValue.value, keyValue.key == selectedKey)
                keySelectedBlock?.invoke(keyValue.key)
                popViewController()
            }
        }
    }
}

/**
 * The call forms of multipleSelection and selectedKeyList that EventFilterEditViewController uses;
 * set before the screen loads.
 */
fun KeyValueSelectViewController.setMultipleSelection(multipleSelection: Boolean) {
    this.multipleSelection = multipleSelection
}

fun KeyValueSelectViewController.setSelectedKeyList(selectedKeyList: MutableList<String>) {
    this.selectedKeyList = selectedKeyList
}
