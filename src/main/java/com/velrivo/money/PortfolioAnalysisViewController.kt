/*
 * Ranks a portfolio's holdings by the figure held in fieldName and shows each one as a value bar
 * under a field-picker row. viewDidLoad wires the picker cell and calls reloadData. reloadData
 * sorts the holdings for fieldName, records the largest and smallest value and rebuilds the table.
 * buildSectionList then lays out the picker section and the holdings section, and cellViewBindItem
 * scales each bar against the recorded bounds. Picking another field, a new portfolio calculation
 * or a realtime quote all go back through reloadData.
 */
package com.velrivo.money

import android.view.View

/**
 * The holdings of a portfolio ranked by one figure (gain, gain %, market value, realized gain,
 * profit, ... from PortfolioUtil.portfolioStockAnalysisFieldList), highest first, each with a bar
 * for its value. The first row names the figure; a tap on it picks another. Lots of the same
 * symbol are summed (PortfolioUtil.portfolioStockSymbolValueSortedList).
 */
class PortfolioAnalysisViewController : TableViewController() {
    var portfolio = Portfolio()
    var fieldName = PortfolioUtil.portfolioStockAnalysisFieldList.first()
    val cellField = CellLeftRight()
    /**
     * This is the list object handed to the holdings section in buildSectionList, and reloadData
     * refills this same object with the sorted items.
     */
    val itemList: MutableList<Any> = mutableListOf()
    /**
     * These are the bounds of the current list that every CellValueBar scales its bar against;
     * reloadData sets them before the table is rebuilt.
     */
    var maxValue = 0.0
    var minValue = 0.0

    enum class SectionType(val value: Int) {
        Field(1), SymbolList(2);
        companion object {
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Field
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        cellField.labelLeft.text = Language.stockPortfolioKeyField
        cellField.cellSelectedBlock = { showFieldSelectViewController() }
        reloadData()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockAnalysis, portfolio.name)
    }

    /**
     * The analysis fields that have a display name, as options keyed by field.
     */
    val fieldOptionList: List<KeyValuePair>
        get() = PortfolioUtil.portfolioStockAnalysisFieldList
            .filter { PortfolioUtil.portfolioStockAnalysisFieldNameMapping.containsKey(it) }
            .map { KeyValuePair(it, PortfolioUtil.portfolioStockAnalysisFieldNameMapping[it] ?: it) }

    fun showFieldSelectViewController() {
        val controller = KeyValueSelectViewController().apply {
            optionList = fieldOptionList
            selectedKey = fieldName
            title = Language.stockPortfolioKeyField
            // Storing the new field and reloading re-sorts the holdings and updates the label of
            // the picker row.
            keySelectedBlock = {
                fieldName = it
                reloadData()
            }
        }
        pushViewController(controller)
    }

    fun reloadData() {
        cellField.labelRight.text = KeyValuePair.valueOf(fieldName, fieldOptionList)
        val list = PortfolioUtil.portfolioStockSymbolValueSortedList(portfolio, fieldName)
        itemList.replaceWith(list)
        maxValue = KeyDoubleTypeItem.listMaxValue(list)
        minValue = KeyDoubleTypeItem.listMinValue(list)
        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(SectionType.Field.value, cellField)
        addListSection(SectionType.SymbolList.value, itemList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.Field -> cellField
            // Each holding row gets a new CellValueBar, while the field section always reuses the
            // one cellField.
            SectionType.SymbolList -> CellValueBar()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (SectionType.fromInt(section.typeId) != SectionType.SymbolList) {
            return
        }
        // Items that are not a KeyDoubleTypeItem are left unbound.
        val keyDoubleTypeItem = item as? KeyDoubleTypeItem ?: return
        val cell = viewHolder.view as CellValueBar
        cell.updateView(keyDoubleTypeItem, maxValue, minValue)
    }

    fun updateView() {
        reloadData()
    }

    /**
     * New totals or quotes change the figures and so the ranking, which is why these callbacks
     * rebuild the list rather than only redrawing the table.
     */
    fun portfolioListCalculated() {
        reloadData()
    }

    fun realtimeDataUpdated() {
        reloadData()
    }
}
