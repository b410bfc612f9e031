package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The "Performance" section: range tabs (Max first, then 1D to 2Y) over four donuts with the
 * profit, profit %, trades and winning trades of the portfolio over the selected range. A tap on
 * the donuts runs donutViewClickedBlock.
 */
class CellPortfolioTabStat : BaseTableViewCell() {
    val segmentedControl = SegmentedControl()
    val portfolioDonutHorizonView = PortfolioDonutHorizonView()
    val rangeList: List<StockChartRangeType> = defaultTabDonutHorizonRangeList

    var donutViewClickedBlock: (() -> Unit)? = null
    var portfolio = Portfolio()

    /**
     * The range whose stats the donuts show; selecting a tab changes it.
     */
    var chartRange: StockChartRangeType = StockChartRangeType.Max
        set(value) {
            field = value
            val index = rangeList.indexOf(value)
            if (index >= 0) {
                segmentedControl.selectedIndex = index
            }
        }

    init {
        actionWidth = 1
        cellHeight = 126
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(segmentedControl, portfolioDonutHorizonView)
        layout(
            6,
            I - 8 - (segmentedControl height 26) - 8 - I,
            6,
            I - 4 - (portfolioDonutHorizonView height 82) - 4 - I
        )

        segmentedControl.updateTitles(rangeList.map { StockUtil.chartRangeText(it) })
        segmentedControl.setSelectedIndexChanged {
            chartRange = rangeList[segmentedControl.selectedIndex]
            updateView(portfolio)
        }
        portfolioDonutHorizonView.setOnClickListener { donutViewClickedBlock?.invoke() }
    }

    fun updateView(portfolio: Portfolio) {
        this.portfolio = portfolio
        portfolioDonutHorizonView.portfolio = portfolio
        portfolioDonutHorizonView.chartRange = chartRange
        portfolioDonutHorizonView.updateView()
    }
}
