/*
 * Shows one row of statistics for each period, for one portfolio or for the sum of several.
 * portfolioList is set by the owner, and viewDidLoad fills periodList once with all nine periods
 * in declaration order. Binding a row reads statPortfolio, picks the period's PortfolioStat with
 * periodStat and labels it with periodText. The owner's callbacks all go through updateView, which
 * refreshes the subtitle and rebinds the rows.
 */
package com.velrivo.money

import android.view.View

/**
 * The statistics of one or more portfolios per period (all time, year to date, two years, one
 * year, six, three and one month, one week, one day): gain, realized gain, profit and profit %,
 * trades and winning trades. Several portfolios are summed in the summary currency
 * (PortfolioUtil.summaryPortfolio). The figures come from the owner's calculation, which calls
 * updateView / portfolioListCalculated / realtimeDataUpdated when it has new ones.
 */
class PortfolioStatListViewController : TableViewController() {
    /**
     * One entry shows that portfolio itself; any other count, including none, goes through
     * PortfolioUtil.summaryPortfolio.
     */
    var portfolioList: List<Portfolio> = listOf()
    /**
     * Holds StatPeriod items typed as Any for addListSection; it stays empty until viewDidLoad
     * runs.
     */
    val periodList: MutableList<Any> = mutableListOf()

    /**
     * Declaration order is the row order on screen.
     */
    enum class StatPeriod(val value: Int) {
        AllTime(1), YearToDate(2), YearTwo(3), YearOne(4), MonthSix(5), MonthThree(6), MonthOne(7), WeekOne(8), DayOne(9)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Rows are added only here, so every later refresh rebinds these same nine rows.
        periodList.addAll(StatPeriod.values())
        buildReloadTable()
    }

    override fun updateNavigationTitle() {
        // The subtitle follows the same one-or-many rule as statPortfolio, so it is recomputed in
        // updateView.
        val subtitle = if (portfolioList.size == 1) portfolioList[0].name else Language.stockAllPortfolios
        setNavigationTitle(Language.portfolioPerformance, subtitle)
    }

    /**
     * The portfolio whose stats are shown: the only one, or the sum of all.
     */
    val statPortfolio: Portfolio
        get() = if (portfolioList.size == 1) portfolioList[0] else PortfolioUtil.summaryPortfolio(portfolioList)

    /**
     * Maps each period to the portfolio field of the same name; the exhaustive when needs a branch
     * for each new period.
     */
    fun periodStat(portfolio: Portfolio, period: StatPeriod): PortfolioStat {
        return when (period) {
            StatPeriod.AllTime -> portfolio.statAllTime
            StatPeriod.YearToDate -> portfolio.statYearToDate
            StatPeriod.YearTwo -> portfolio.statYearTwo
            StatPeriod.YearOne -> portfolio.statYearOne
            StatPeriod.MonthSix -> portfolio.statMonthSix
            StatPeriod.MonthThree -> portfolio.statMonthThree
            StatPeriod.MonthOne -> portfolio.statMonthOne
            StatPeriod.WeekOne -> portfolio.statWeekOne
            StatPeriod.DayOne -> portfolio.statDayOne
        }
    }

    /**
     * Reuses the chart-range captions: AllTime takes the Max caption and WeekOne takes the FiveDay
     * caption.
     */
    fun periodText(period: StatPeriod): String {
        return when (period) {
            StatPeriod.AllTime -> StockUtil.chartRangeText(StockChartRangeType.Max)
            StatPeriod.YearToDate -> StockUtil.chartRangeText(StockChartRangeType.YearToDate)
            StatPeriod.YearTwo -> StockUtil.chartRangeText(StockChartRangeType.TwoYear)
            StatPeriod.YearOne -> StockUtil.chartRangeText(StockChartRangeType.OneYear)
            StatPeriod.MonthSix -> StockUtil.chartRangeText(StockChartRangeType.SixMonth)
            StatPeriod.MonthThree -> StockUtil.chartRangeText(StockChartRangeType.ThreeMonth)
            StatPeriod.MonthOne -> StockUtil.chartRangeText(StockChartRangeType.OneMonth)
            StatPeriod.WeekOne -> StockUtil.chartRangeText(StockChartRangeType.FiveDay)
            StatPeriod.DayOne -> StockUtil.chartRangeText(StockChartRangeType.OneDay)
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // There is only one section, with no type id, so cellViewBindItem does not check the
        // section.
        addListSection(periodList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellTopLeftCenterRightBottomLeftCenterRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val period = item as? StatPeriod ?: return
        // With several portfolios, the getter builds the summary again for each bound row.
        val stat = periodStat(statPortfolio, period)
        val cell = viewHolder.view as CellTopLeftCenterRightBottomLeftCenterRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.cellHeight = 50
        cell.leftRatio = 0.25
        cell.rightRatio = 0.35
        cell.labelTopLeft.text = periodText(period)
        // Counts of 12, 7 and 5 read "12 <transaction caption>, 7 W / 5 L".
        cell.labelBottomLeft.text = "%d %s, %d W / %d L".format(stat.countOfTransaction, Language.stockTransactionCount, stat.countOfTransactionWin, stat.countOfTransactionLoss)
        cell.labelTopCenter.text = "%s %s".format(Language.stockLabelGain, Util.abbrTextOfFloat(stat.gain))
        cell.labelBottomCenter.text = "%s %s".format(Language.stockRealizedGain, Util.abbrTextOfFloat(stat.realizedGain))
        cell.labelTopRight.text = Util.groupingNumberFormat(stat.profit)
        cell.labelBottomRight.text = "%s %s".format(Language.profit, StockUtil.percentageText(stat.profitPercent))
        // A profit of exactly 0.0 gets the up colour.
        val color = if (stat.profit >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
        cell.labelTopRight.setTextColor(color)
        cell.labelBottomRight.setTextColor(color)
    }

    /**
     * Reloads the rows without rebuilding the sections, because the period list never changes.
     */
    fun updateView() {
        updateNavigationTitle()
        reloadTable()
    }

    /**
     * portfolioListCalculated, realtimeDataUpdated and portfolioStockListUpdated all do the same
     * full refresh.
     */
    fun portfolioListCalculated() {
        updateView()
    }

    fun realtimeDataUpdated() {
        updateView()
    }

    fun portfolioStockListUpdated() {
        updateView()
    }
}
