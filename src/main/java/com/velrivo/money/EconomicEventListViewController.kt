/*
 * Loads the economic events asynchronously in viewDidLoad and rebuilds the table when they arrive.
 * Until then economicEventGroupList is empty, so buildSectionList adds no sections. Each loaded
 * group becomes one list section with its title, and its rows are CellEconomicEvent views bound
 * from TableItem entries.
 */
package com.velrivo.money

import android.view.View

/**
 * The whole economic calendar (Market Overview shows a few of its events): one section per
 * group StockUtil.loadEconomicEvents gives (recent, upcoming), one CellEconomicEvent per event.
 */
class EconomicEventListViewController : TableViewController() {

    var economicEventGroupList: List<TableGroup> = listOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        StockUtil.loadEconomicEvents { loadedGroupList ->
            economicEventGroupList = loadedGroupList
            buildReloadTable()
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockEconomicEvents, Language.stockMarket)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // Sections come in the order of the loaded groups, and their items keep their given order.
        for (tableGroup in economicEventGroupList) {
            addListSection(tableGroup.title, tableGroup.itemList as MutableList<Any>)
        }
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellEconomicEvent()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // An item that is not a TableItem, or whose payload is not a map, returns before anything
        // is bound to the cell.
        val tableItem = item as? TableItem ?: return
        @Suppress("UNCHECKED_CAST")
        val eventDictionary = tableItem.item as? MutableMap<String, Any> ?: return
        val cellEconomicEvent = viewHolder.view as CellEconomicEvent
        cellEconomicEvent.labelTitle.text = tableItem.title
        cellEconomicEvent.updateByEconomicEvent(eventDictionary)
    }
}
