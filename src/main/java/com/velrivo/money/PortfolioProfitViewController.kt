package com.velrivo.money

import android.view.View
import android.view.ViewGroup

/**
 * The profit of a portfolio per period: the last 100 days, 12 months... as picked in the tabs
 * (day, month, quarter, year). Each row is one period's delta portfolio
 * (PortfolioUtil.buildPortfolioDeltaPortfolioList): its profit (gain plus realized gain made in
 * the period), profit % and realized gain, newest first. The screen works on a copy of
 * originalPortfolio, since loading the price history puts quotes on its holdings.
 */
class PortfolioProfitViewController : TableViewController() {
    var originalPortfolio = Portfolio()
    var portfolio = Portfolio()
    val segmentedControl = SegmentedControl()
    val dateTypeList = listOf(DateType.Day, DateType.Month, DateType.Quarter, DateType.Year)
    var dateType = DateType.Month
    val deltaPortfolioList: MutableList<Any> = mutableListOf()

    enum class SectionType(val value: Int) {
        DateType(1), PeriodList(2);
        companion object {
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: DateType
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        portfolio = Portfolio.fromDictionary(originalPortfolio.toDictionary())
        segmentedControl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.toPixelInt(36))
        segmentedControl.updateTitles(dateTypeList.map { Util.dateTypeText(it) })
        segmentedControl.selectedIndex = dateTypeList.indexOf(dateType)
        segmentedControl.setSelectedIndexChanged {
            dateType = dateTypeList[segmentedControl.selectedIndex]
            loadData()
        }
        buildReloadTable()
        loadData()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockProfits, originalPortfolio.name)
    }

    /**
     * The price history range that covers the periods of the date type: 100 days, 36 months, 12
     * quarters, 12 years.
     */
    fun chartRangeOfDateType(dateType: DateType): StockChartRangeType {
        return when (dateType) {
            DateType.Day -> StockChartRangeType.SixMonth
            DateType.Month, DateType.Quarter -> StockChartRangeType.FiveYear
            else -> StockChartRangeType.Max
        }
    }

    fun loadData() {
        showLoadingInTableFooter()
        val loadDateType = dateType
        val periodListBlock: (List<List<StockQuote>>) -> Unit = { chartStockQuoteListList ->
            doAsync {
                val list = PortfolioUtil.buildPortfolioDeltaPortfolioList(portfolio, chartStockQuoteListList, loadDateType, dateEmpty, dateEmpty)
                UiUtil.delay(0) {
                    // A tab picked while this period list was worked out has its own load.
                    if (loadDateType == dateType) {
                        deltaPortfolioList.replaceWith(list.reversed())
                        hideLoadingInTableFooter()
                        buildReloadTable()
                    }
                }
            }
        }
        // With no symbols the loader never calls back, and there is no price history to wait for.
        if (PortfolioUtil.portfolioStockQuoteList(portfolio).isEmpty()) {
            periodListBlock(listOf())
        } else {
            PortfolioUtil.loadPortfolioStockQuoteAndChartStockQuote(portfolio, chartRangeOfDateType(loadDateType), periodListBlock)
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(SectionType.DateType.value, segmentedControl)
        addListSection(SectionType.PeriodList.value, deltaPortfolioList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.DateType -> segmentedControl
            SectionType.PeriodList -> CellTopLeftCenterRightBottomLeftCenterRight()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (SectionType.fromInt(section.typeId) != SectionType.PeriodList) {
            return
        }
        val deltaPortfolio = item as? Portfolio ?: return
        val stat = deltaPortfolio.statAllTime
        val cell = viewHolder.view as CellTopLeftCenterRightBottomLeftCenterRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.cellHeight = 46
        cell.leftRatio = 0.3
        cell.rightRatio = 0.35
        cell.labelTopLeft.text = Util.dateText(deltaPortfolio.date, dateType)
        cell.labelBottomLeft.text = "%d %s".format(deltaPortfolio.countOfTransaction, Language.stockTransactionCount)
        cell.labelTopCenter.text = Util.groupingNumberFormat(stat.realizedGain)
        cell.labelBottomCenter.text = Language.stockRealizedGain
        cell.labelTopRight.text = Util.groupingNumberFormat(stat.profit)
        cell.labelBottomRight.text = "%s %s".format(Language.profit, StockUtil.percentageText(stat.profitPercent))
        val color = if (stat.profit >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
        cell.labelTopRight.setTextColor(color)
        cell.labelBottomRight.setTextColor(color)
    }
}
