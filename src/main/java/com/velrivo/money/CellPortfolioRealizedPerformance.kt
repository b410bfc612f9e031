/*
 * Draws a portfolio's realized figures over time in a bar chart, with two tab rows that pick the
 * figure and the period to plot. Both tab listeners call updateView with the stored portfolio, so
 * a tab change redraws from the last data passed in, or from an empty Portfolio before the first
 * call. updateView copies the portfolio and both selections into the chart view and then calls
 * loadChart.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The realized results of a portfolio over time as bars: realized gain, realized cost or return
 * rate (first tab row), per month or per year (second tab row).
 */
class CellPortfolioRealizedPerformance : BaseTableViewCell() {
    val segmentedControlField = SegmentedControl()
    val segmentedControlDateType = SegmentedControl()
    val portfolioPerformanceChartView = PortfolioPerformanceChartView()

    /**
     * Indexed by segmentedControlField.selectedIndex, so its order must match the titles given in
     * init: gain, cost, return rate.
     */
    val fieldTypeList = listOf(
        PortfolioPerformanceChartViewFieldType.RealizedGain,
        PortfolioPerformanceChartViewFieldType.RealizedCost,
        PortfolioPerformanceChartViewFieldType.RealizedReturnRate
    )
    /**
     * Supplies both the tab titles and the value picked by selectedIndex, so the two stay in the
     * same order.
     */
    val dateTypeList = listOf(DateType.Month, DateType.Year)

    var portfolio = Portfolio()

    init {
        actionWidth = 1
        cellHeight = 236
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(segmentedControlField, segmentedControlDateType, portfolioPerformanceChartView)
        // The chart draws itself in onDraw, which a view group skips unless told otherwise.
        portfolioPerformanceChartView.setWillNotDraw(false)
        // Three stacked rows with gaps of 6: two 26-high tab rows inset 8 at each side, then the
        // 160-high chart inset 4.
        layout(
            6,
            I - 8 - (segmentedControlField height 26) - 8 - I,
            6,
            I - 8 - (segmentedControlDateType height 26) - 8 - I,
            6,
            I - 4 - (portfolioPerformanceChartView height 160) - 4 - I
        )
        segmentedControlField.updateTitles(listOf(Language.stockRealizedGain, Language.stockRealizedCost, Language.stockRealizedReturnRate))
        segmentedControlDateType.updateTitles(dateTypeList.map { Util.dateTypeText(it) })
        segmentedControlField.setSelectedIndexChanged { updateView(portfolio) }
        segmentedControlDateType.setSelectedIndexChanged { updateView(portfolio) }
    }

    fun updateView(portfolio: Portfolio) {
        this.portfolio = portfolio
        portfolioPerformanceChartView.portfolio = portfolio
        portfolioPerformanceChartView.fieldType = fieldTypeList[segmentedControlField.selectedIndex]
        portfolioPerformanceChartView.dateType = dateTypeList[segmentedControlDateType.selectedIndex]
        portfolioPerformanceChartView.loadChart()
    }
}
