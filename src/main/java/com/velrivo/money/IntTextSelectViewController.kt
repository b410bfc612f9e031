/*
 * Lists IntTextItem options in one table section and check-marks the one whose key equals
 * selectedKey. Tapping a row passes that option's key to keySelectedBlock and then pops this
 * screen. optionList is lateinit and must be assigned before the sections are built.
 */
package com.velrivo.money

import android.view.View

class IntTextSelectViewController : TableViewController() {
    lateinit var optionList: List<IntTextItem>
    var selectedKey = 0

    var selectedKeyList: List<Int> = mutableListOf()
    
    var keySelectedBlock: ((Int)->Unit)? = null
    var keyListSelectedBlock: ((List<Int>)->Unit)? = null
    
    var multipleSelection = false

    override fun updateNavigationTitle() {
        // A subtitle set by the caller is kept; only an empty one falls back to the settings text.
        if (subtitle.isEmpty()) {
            setSubtitle(Language.settings)
        }

        super.updateNavigationTitle()
    }
    
    override fun buildSectionList() {
        super.buildSectionList()
        
        buildSingleSection(optionList as MutableList<Any>)
    }
    
    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }
    
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val option = item as? IntTextItem ?: return

        val cell = viewHolder.view as CellLabel

        cell.label.text = option.text

        // Only options whose key matches selectedKey get the check box; with duplicate keys, every
        // match does.
        if (option.key == selectedKey) {
            cell.accessoryViewType = AccessoryViewType.CheckBox
        } else {
            cell.accessoryViewType = AccessoryViewType.None
        }

        cell.updateAccessoryView()

        // The listener is set again on each bind, so a reused cell reports the key of the option
        // it currently shows.
        cell.setOnClickListener {
            keySelectedBlock?.invoke(option.key)

            // The callback runs before the screen is popped.
            popViewController()
        }
    }
}
