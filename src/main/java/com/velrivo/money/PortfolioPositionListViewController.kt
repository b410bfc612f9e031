/*
 * Lists a portfolio's open positions under its pie summary, largest first. reloadData drops closed
 * positions and sorts the rest by market value in the portfolio's currency. It then computes the
 * total and the largest absolute value, refreshes the pie and rebuilds the table. cellViewBindItem
 * reads those fields for each row's percentage and bar. portfolio must be set before the view
 * loads, and every refresh entry point reruns reloadData.
 */
package com.velrivo.money

import android.view.View

/**
 * How a portfolio's market value is spread over its open positions: the totals and the pie on
 * top, then one row per position, largest first, with its market value in the portfolio's
 * currency, the shares and its share of the whole (also drawn as a bar).
 */
class PortfolioPositionListViewController : TableViewController() {
    /**
     * Set by the owner; reloadData reads its portfolioStockList, currency and name.
     */
    var portfolio = Portfolio()
    val cellPortfolioDetailPie = CellPortfolioDetailPie()
    /**
     * Holds PortfolioStock items typed as Any, because it is handed straight to addListSection.
     */
    val positionList: MutableList<Any> = mutableListOf()
    var totalMarketValue = 0.0
    /**
     * The largest absolute position value, which is the full length of each row's bar; it is 0.0
     * when nothing is open.
     */
    var maxMarketValue = 0.0

    enum class SectionType(val value: Int) {
        Summary(1), PositionList(2);
        companion object {
            /**
             * An unknown typeId falls back to Summary, so it gets the pie view.
             */
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Summary
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        reloadData()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.portfolioPosition, portfolio.name)
    }

    /**
     * The market value of a position in the portfolio's currency.
     */
    fun positionMarketValue(portfolioStock: PortfolioStock): Double {
        return PortfolioUtil.currencyConvert(portfolioStock.marketValue, StockMapping.stockCurrency(portfolioStock.stockQuote), portfolio.currency)
    }

    fun reloadData() {
        // Positions whose quantity is not significant are closed; they get no row and stay out of
        // both totals.
        val openList = portfolio.portfolioStockList.filter { Util.isSignificantFloat(it.quantity) }
        positionList.replaceWith(openList.sortedByDescending { positionMarketValue(it) })
        // Signed sum of converted values: rows worth 300 and 100 give 400, shown as 75.00% and
        // 25.00%.
        totalMarketValue = openList.sumOf { positionMarketValue(it) }
        // Uses absolute values so that a negative value still yields a usable bar scale.
        maxMarketValue = openList.maxOfOrNull { Math.abs(positionMarketValue(it)) } ?: 0.0
        cellPortfolioDetailPie.updateView(portfolio)
        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(SectionType.Summary.value, cellPortfolioDetailPie)
        addListSection(SectionType.PositionList.value, positionList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.Summary -> cellPortfolioDetailPie
            SectionType.PositionList -> CellPortfolioPosition()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (SectionType.fromInt(section.typeId) != SectionType.PositionList) {
            return
        }
        val portfolioStock = item as? PortfolioStock ?: return
        val cell = viewHolder.view as CellPortfolioPosition
        val marketValue = positionMarketValue(portfolioStock)
        cell.labelSymbol.text = StockUtil.symbolDisplayText(portfolioStock.symbol)
        cell.labelValue.text = Util.groupingNumberFormat(marketValue)
        cell.labelMarketPosition.text = "%s @ %s".format(Util.trimmedNumberFormat(portfolioStock.quantity), Util.groupingNumberFormat(portfolioStock.stockQuote.lastTrade))
        // A zero total would divide by zero, so the row shows 0.00% instead.
        val percentage = if (totalMarketValue == 0.0) 0.0 else marketValue / totalMarketValue * 100
        cell.labelPercentage.text = "%.2f%%".format(percentage)
        // With no nonzero value there is no scale, so the indicator is left as it is.
        if (maxMarketValue > 0.0) {
            cell.updateIndicator(Math.abs(marketValue), Math.abs(maxMarketValue))
        }
    }

    fun updateView() {
        reloadData()
    }

    fun portfolioListCalculated() {
        reloadData()
    }
}
