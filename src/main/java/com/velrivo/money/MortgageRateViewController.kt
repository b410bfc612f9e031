/*
 * Requests the rate list once, in viewDidLoad. When the response arrives, it replaces
 * mortgageRateList and rebuilds the table. buildSectionList puts every release into one section,
 * and each row is bound from one release dictionary.
 */
package com.velrivo.money

import android.view.View

/**
 * 30-year fixed mortgage rate history (stock/mortgageRateList), newest week first: each row
 * shows the week, the rate and its change in points against the week before.
 */
class MortgageRateViewController : TableViewController() {

    /** Release dictionaries: period, date, value, previous. */
    val mortgageRateList: MutableList<Any> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        val request = mapOf("controller" to "stock", "action" to "mortgageRateList", "params" to mapOf<String, Any?>())
        // The response handler clears the list before adding to it. A repeated response therefore
        // replaces the rows instead of appending to them.
        HttpStock.apiDictionaryRequest(request) { response ->
            mortgageRateList.clear()
            mortgageRateList.addAll(Util.dictionaryDictionaryList(response, "mortgageRateList"))
            buildReloadTable()
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockMortgageRates, Language.stockMarket)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(mortgageRateList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // An item that is not a dictionary leaves the cell as it was.
        val release = item as? Map<*, *> ?: return
        val value = Util.dictionaryDouble(release, "value")
        val previous = Util.dictionaryDouble(release, "previous")
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.labelTop.text = Util.dictionaryString(release, "period")
        // The format appends a percent sign: a value of 6.85 shows as "6.85%". The decimal
        // separator follows the default locale.
        cell.labelBottomLeft.text = String.format("%.2f%%", value)
        // The change in points is shown with a forced sign: 6.85 against 6.90 gives "-0.05". When
        // previous is 0 or less, the right label is left empty.
        cell.labelBottomRight.text = if (previous > 0.0) String.format("%+.2f", value - previous) else stringEmpty
    }
}
