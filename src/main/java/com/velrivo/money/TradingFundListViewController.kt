/*
 * Shows the virtual-trading account's fund deposits as a table: a total row, then one row per
 * deposit. setUserFundList only stores the list; reloadData copies it sorted into fundItemList,
 * sums it into cellTotal and rebuilds the table, which calls buildSectionList and then
 * viewForItemInSection and cellViewBindItem per row. A list set after viewDidLoad shows only once
 * tradingInfoUpadted runs.
 */
package com.velrivo.money

import android.view.View

/**
 * The fund deposits of the virtual-trading account, newest first: amount and day, with the
 * total on top. The trading screen hands over the list it loaded from the trading server, again
 * after each recalculation (tradingInfoUpadted).
 */
class TradingFundListViewController : TableViewController() {
    /**
     * Renames the property setter so it does not clash on the JVM with the explicit
     * setUserFundList function.
     */
    @set:JvmName("userFundListValue")
    var userFundList: List<StockFund> = listOf()
    @set:JvmName("tradingFundAddedBlockValue")
    var tradingFundAddedBlock: (() -> Unit)? = null
    val fundItemList: MutableList<Any> = mutableListOf()
    val cellTotal = CellLeftRight()

    enum class SectionType(val value: Int) {
        Total(1), FundList(2);
        companion object {
            /**
             * An unknown id falls back to Total, so cellViewBindItem skips binding for it.
             */
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Total
        }
    }

    fun setUserFundList(list: List<StockFund>) {
        userFundList = list
    }

    /**
     * Runs once a fund has been added, so the owner can load the account again.
     */
    fun setTradingFundAddedBlock(block: () -> Unit) {
        tradingFundAddedBlock = block
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        cellTotal.accessoryViewType = AccessoryViewType.None
        reloadData()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockTradingVirtualFunds, Language.stockMenuVirtualTrading)
    }

    fun reloadData() {
        // sortedByDescending returns a new list, so the caller's list keeps its order.
        fundItemList.replaceWith(userFundList.sortedByDescending { it.created })
        cellTotal.labelLeft.text = Language.stockLabelAmount
        // Sums every deposit, e.g. 1000 and 2500 give 3500, formatted with grouping.
        cellTotal.labelRight.text = Util.groupingNumberFormat(userFundList.sumOf { it.amount })
        buildReloadTable()
    }

    fun tradingInfoUpadted() {
        reloadData()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(SectionType.Total.value, cellTotal)
        addListSection(SectionType.FundList.value, fundItemList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return when (SectionType.fromInt(section.typeId)) {
            // The one shared total cell is returned, not a new one.
            SectionType.Total -> cellTotal
            SectionType.FundList -> CellLeftRight()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (SectionType.fromInt(section.typeId) != SectionType.FundList) {
            return
        }
        val stockFund = item as? StockFund ?: return
        val cell = viewHolder.view as CellLeftRight
        cell.accessoryViewType = AccessoryViewType.None
        // A deposit with an empty created date shows a blank day.
        cell.labelLeft.text = if (Util.isDateEmpty(stockFund.created)) stringEmpty else Util.dateFormat(stockFund.created, "yyyy-MM-dd")
        cell.labelRight.text = Util.groupingNumberFormat(stockFund.amount)
    }
}
