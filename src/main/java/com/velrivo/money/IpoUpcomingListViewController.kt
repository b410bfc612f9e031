/*
 * Loads the upcoming IPO listings from the stock server when the view loads and shows them as one
 * table section. The response callback replaces ipoUpcomingList and rebuilds the table, so rows
 * appear only once the reply has arrived.
 */
package com.velrivo.money

import android.view.View

/**
 * Upcoming IPOs: the listings the stock server knows of (stock/ipoUpcomingList), soonest first,
 * one CellIpoUpcoming per listing.
 */
class IpoUpcomingListViewController : TableViewController() {

    /** The listing dictionaries CellIpoUpcoming reads (symbol, name, exchange, expectedDate, priceRange, shares, amount …). */
    val ipoUpcomingList: MutableList<Any> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        loadIpoUpcomingList()
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockUpcomingIpos, Language.stockMarket)
    }

    fun loadIpoUpcomingList() {
        val request = mapOf("controller" to "stock", "action" to "ipoUpcomingList", "params" to mapOf<String, Any?>())
        // The request sends no parameters. The callback clears the list before it adds, so a
        // repeated load does not pile up duplicate rows.
        HttpStock.apiDictionaryRequest(request) { response ->
            ipoUpcomingList.clear()
            ipoUpcomingList.addAll(Util.dictionaryDictionaryList(response, "ipoUpcomingList"))
            buildReloadTable()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(ipoUpcomingList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellIpoUpcoming()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // At run time the cast checks only that the item is a Map, because key and value types are
        // erased. An item that is not a map is skipped; a map with other types reaches the cell
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        val ipoUpcoming = item as? Map<String, Any?> ?: return
        (viewHolder.view as CellIpoUpcoming).updateByIpoUpcoming(ipoUpcoming)
    }
}
