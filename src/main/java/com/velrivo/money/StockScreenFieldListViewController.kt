/*
 * Shows the criteria groups in tableGroupList as sections, and marks with a checkbox each row
 * whose criterion string stockScreen.isCriteriaSelected reports as present. Tapping a row passes
 * that string to screenFieldSelected and then pops this controller. Callers set tableGroupList,
 * stockScreen and the callback before the view loads, because viewDidLoad builds the table right
 * away.
 */
package com.velrivo.money

import android.view.View

class StockScreenFieldListViewController : TableViewController() {
    var screenFieldSelected: ((String) -> Unit)? = null
    var tableGroupList: MutableList<TableGroup> = mutableListOf()
    var stockScreen = StockScreen()

    override fun updateNavigationTitle() {
        setNavigationTitle("Select Criteria", Language.stockScreener)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        for (tableGroup in tableGroupList) {
            // Every group is added with the same first argument, 0, and its item list is passed as
            // a list of Any.
            addListSection(0, tableGroup.title, tableGroup.itemList as MutableList<Any>)
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        reloadTable()
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val tableItem = item as? TableItem ?: return
        val cellLabel = viewHolder.view as CellLabel
        cellLabel.label.text = tableItem.title
        // A row whose item is not a String shows only its title, with no accessory update and no
        // click handler.
        val value = tableItem.item as? String ?: return
        if (stockScreen.isCriteriaSelected(value)) {
            cellLabel.accessoryViewType = AccessoryViewType.CheckBox
        } else {
            cellLabel.accessoryViewType = AccessoryViewType.None
        }
        cellLabel.updateAccessoryView()
        // The listener is replaced each time a recycled cell is bound, so it always reports the
        // current row's value.
        cellLabel.setOnClickListener {
            screenFieldSelected?.invoke(value)
            popViewController()
        }
    }
}
