/*
 * Charts the holdings of portfolioList against the current comparison and lists each portfolio's
 * day gain and year-to-date profit below the chart. The comparison cell is built once with the
 * range saved in Setting, then expanded and wired in viewDidLoad. reloadData feeds the cell,
 * refills the portfolio list and rebuilds the table. realtimeDataUpdated and updateView only
 * redraw the rows from the portfolios as they stand, while portfolioListCalculated runs the full
 * reload. viewDidUnload frees the comparison cell.
 */
package com.velrivo.money

import android.view.View

/**
 * The portfolios' holdings charted against the chosen comparison (the board of
 * StockComparison.stockQuoteStockComparisonWithPortfolioList over the portfolio chart ranges),
 * and under it each portfolio's gain, day gain and profit this year. A tap on a symbol of the
 * board opens its quote.
 */
class PortfolioComparisonViewController : TableViewController() {
    var portfolioList: List<Portfolio> = listOf()
    /**
     * The chart opens on the range whose id was last saved in Setting.comparisonPortfolioRangeId.
     */
    val cellStockComparison = CellStockComparison(
        StockChartRangeType.fromInt(Setting.instance.comparisonPortfolioRangeId),
        true,
        CHARTRANGELIST_PORTFOLIO
    )
    val portfolioItemList: MutableList<Any> = mutableListOf()

    enum class SectionType(val value: Int) {
        Comparison(1), PortfolioList(2);
        companion object {
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Comparison
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        cellStockComparison.toggleExpanded()
        // A symbol tapped on the board opens its quote, and every symbol of the board becomes the
        // switch list of the detail screen.
        cellStockComparison.stockComparisonBoardChartView.stockQuoteSelectedBlock = { selectedStockQuote, symbolList ->
            val controller = StockQuoteDetailViewController()
            controller.stockQuote = selectedStockQuote
            controller.stockQuoteSwitchList = StockUtil.symbolListToStockQuoteList(symbolList)
            pushReplaceViewController(controller)
        }
        // Saving the range here is what makes the next opening start on it.
        cellStockComparison.stockComparisonBoardChartView.chartRangeChangedBlock = { chartRange ->
            Setting.instance.comparisonPortfolioRangeId = chartRange.value
        }
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        cellStockComparison.free()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockComparison, StockComparison.stockQuoteStockComparisonDisplayName)
    }

    fun reloadData() {
        // The comparison is recomputed from the whole portfolio list each time, before the table
        // is rebuilt.
        cellStockComparison.reloadWithStockComparison(StockComparison.stockQuoteStockComparisonWithPortfolioList(portfolioList))
        portfolioItemList.replaceWith(portfolioList)
        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(SectionType.Comparison.value, cellStockComparison)
        addListSection(SectionType.PortfolioList.value, portfolioItemList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.Comparison -> cellStockComparison
            SectionType.PortfolioList -> CellTopLeftCenterRightBottomLeftCenterRight()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        if (SectionType.fromInt(section.typeId) != SectionType.PortfolioList) {
            return
        }
        val portfolio = item as? Portfolio ?: return
        val cell = viewHolder.view as CellTopLeftCenterRightBottomLeftCenterRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.cellHeight = 46
        cell.leftRatio = 0.36
        cell.rightRatio = 0.32
        cell.labelTopLeft.text = portfolio.name
        cell.labelBottomLeft.text = portfolio.currency
        cell.labelTopCenter.text = StockUtil.percentageText(portfolio.gainTodayPercent)
        // The colour follows the sign of the amount gainToday, not the shown percentage; for
        // example, a gainToday of -12.5 takes stockDownColor.
        cell.labelTopCenter.setTextColor(if (portfolio.gainToday >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor)
        cell.labelBottomCenter.text = Language.stockLabelDayGain
        cell.labelTopRight.text = StockUtil.percentageText(portfolio.statYearToDate.profitPercent)
        // In the same way, the sign of the year-to-date profit amount picks the colour of its
        // percentage.
        cell.labelTopRight.setTextColor(if (portfolio.statYearToDate.profit >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor)
        cell.labelBottomRight.text = Language.profitYtd
    }

    fun updateView() {
        // This redraws the rows without recomputing the comparison board.
        reloadTable()
    }

    fun portfolioListCalculated() {
        reloadData()
    }

    fun realtimeDataUpdated() {
        reloadTable()
    }
}
