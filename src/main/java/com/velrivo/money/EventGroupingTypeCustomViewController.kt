/*
 * A settings screen for choosing which grouping types are used and in what order. It shows one
 * list section: the selected types in their saved order, followed by the rest. Tapping a row adds
 * or removes that type in the shared EventGroupingType.eventGroupingTypeList, saves the list,
 * fires eventGroupingTypeListUpdated and rebuilds the table. Dragging reorders only the selected
 * rows. Because the selected types always lead the section, row indices double as indices into the
 * shared list.
 */
package com.velrivo.money

import android.view.View

class EventGroupingTypeCustomViewController : TableViewController() {
    /**
     * This is rebuilt whenever the sections are built. Selected types come first in their saved
     * order, then the unselected ones in declaration order.
     */
    val eventGroupingTypeList = buildEventGroupingTypeSelectionList()

    var eventGroupingTypeListUpdated: (() -> Unit)? = null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle(Language.moneyCustomizeRecordGroupType,Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        setTableEditing(true)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        val rebuiltList = buildEventGroupingTypeSelectionList()
        // The field is refilled in place rather than replaced, so the section is handed the same
        // list object each time.
        eventGroupingTypeList.clear()
        eventGroupingTypeList.addAll(rebuiltList)
        addListSection(eventGroupingTypeList as MutableList<Any>)
    }

    fun buildEventGroupingTypeSelectionList() : MutableList<EventGroupingTypeSelection> {
        val list = mutableListOf<EventGroupingTypeSelection>()

        val selectedList = EventGroupingType.eventGroupingTypeList

        for(item in selectedList) {
            list.add(EventGroupingTypeSelection(item, true))
        }

        for(item in EventGroupingType.values().toMutableList()) {
            if(!selectedList.contains(item)) {
                list.add(EventGroupingTypeSelection(item, false))
            }
        }

        return list
    }

    override fun viewForItemInSection(section: TableSection): View = CellLabelSelection()

    override fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int
    ) {
        val eventGroupingTypeSelection = item as? EventGroupingTypeSelection ?: return

        val view = viewHolder.view as CellLabelSelection

        // A newly selected type is appended to the end of the selected part. For example, with
        // [Category, Tag] selected, tapping Payee gives [Category, Tag, Payee], and then tapping
        // Tag gives [Category, Payee].
        view.cellSelectedBlock = {
            val eventGroupingType = eventGroupingTypeSelection.eventGroupingType
            val selectedList = EventGroupingType.eventGroupingTypeList
            if(selectedList.contains(eventGroupingType)) {
                // Removing the last selected type saves an empty list, which the next load
                // replaces with the default list.
                selectedList.remove(eventGroupingType)
            } else {
                selectedList.add(eventGroupingType)
            }
            EventGroupingType.saveEventGroupingTypeList(selectedList)
            eventGroupingTypeListUpdated?.invoke()
            buildReloadTable()
        }

        view.updateView(
            EventGroupingType.text(eventGroupingTypeSelection.eventGroupingType),
            eventGroupingTypeSelection.selected
        )
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        // The first size rows are the selected types, so only these can be dragged.
        return row < EventGroupingType.eventGroupingTypeList.size
    }

    override fun canMoveRowTo(
        sectionFrom: TableSection,
        rowFrom: Int,
        sectionTo: TableSection,
        rowTo: Int
    ): Boolean {
        val list = EventGroupingType.eventGroupingTypeList
        // Both ends must lie inside the selected part, so a drag can never cross into the
        // unselected rows, and row numbers stay valid indices into the list.
        return rowFrom < list.size && rowTo <list.size
    }

    override fun rowMoved(
        sectionFrom: TableSection,
        rowFrom: Int,
        sectionTo: TableSection,
        rowTo: Int
    ) {
        val list = EventGroupingType.eventGroupingTypeList
        list.swap(rowFrom,rowTo)
        EventGroupingType.saveEventGroupingTypeList(list)
        eventGroupingTypeListUpdated?.invoke()
        // The table is rebuilt from the saved list, so the rows match the new order.
        buildReloadTable()
    }

    override fun canDrag() = true
}
