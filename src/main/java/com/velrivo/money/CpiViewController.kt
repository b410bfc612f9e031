package com.velrivo.money

import android.view.View

/**
 * Consumer Price Index history (stock/cpiList), newest release first: each row shows the month,
 * the index and its change against the month before.
 */
class CpiViewController : TableViewController() {

    /** Release dictionaries: period, date, value, previous. */
    val cpiList: MutableList<Any> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        val request = mapOf("controller" to "stock", "action" to "cpiList", "params" to mapOf<String, Any?>())
        HttpStock.apiDictionaryRequest(request) { response ->
            cpiList.clear()
            cpiList.addAll(Util.dictionaryDictionaryList(response, "cpiList"))
            buildReloadTable()
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockConsumerPriceIndex, Language.stockMarket)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(cpiList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val release = item as? Map<*, *> ?: return
        val value = Util.dictionaryDouble(release, "value")
        val previous = Util.dictionaryDouble(release, "previous")
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.labelTop.text = Util.dictionaryString(release, "period")
        cell.labelBottomLeft.text = StockUtil.floatValueText(value)
        // The month-over-month change in percent; the first month has none.
        cell.labelBottomRight.text = if (previous > 0.0) StockUtil.percentageText((value / previous - 1.0) * 100.0) else stringEmpty
    }
}
