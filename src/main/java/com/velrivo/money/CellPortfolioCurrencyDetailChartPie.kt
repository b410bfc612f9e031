package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The summary at the top of one portfolio: a currency picker, the portfolio's value chart (which
 * the "hide portfolio chart" setting removes), the totals, a pie of the positions and the
 * transactions / profits / analysis buttons. Figures and chart are updated apart, because the
 * chart loads quote history and is redrawn only when chartLoaded is cleared.
 */
class CellPortfolioCurrencyDetailChartPie : BaseTableViewCell() {
    val currencySelectView = CurrencySelectView()
    val portfolioPageChartView = PortfolioPageChartView()
    val portfolioDetailView = PortfolioDetailView()
    val pieDetailView = PieDetailView()
    val leftCenterRightButtonView = LeftCenterRightActionView()

    var currencySelectBlock: (() -> Unit)? = null
    var portfolioChartClickedBlock: (() -> Unit)? = null
    var portfolioTransactionBlock: (() -> Unit)? = null
    var portfolioPorfitBlock: (() -> Unit)? = null
    var portfolioAnalysisBlock: (() -> Unit)? = null
    var pieChartClickedBlock: (() -> Unit)? = null

    /**
     * Set once the chart load has started; the screen clears it to have the next updateChartView
     * load the chart again (new currency, new range, reload). Realtime updates call
     * updateChartView often, and each load fetches the quote history.
     */
    var chartLoaded = false

    var showChart = true

    init {
        actionWidth = 1
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(
            currencySelectView,
            portfolioPageChartView,
            portfolioDetailView,
            pieDetailView,
            leftCenterRightButtonView
        )

        layout(
            0,
            I - (currencySelectView height 25) - I,
            1,
            I - (portfolioPageChartView height chartHeight) - I,
            1,
            I - 1 - portfolioDetailView - 6 - I,
            3,
            I - 3 - (pieDetailView height 116) - 8 - I,
            12,
            I - (leftCenterRightButtonView height 20) - I
        )

        portfolioDetailView height PortfolioDetailView.viewHeight

        leftCenterRightButtonView.labelLeft.text = Language.stockTransactionCount
        leftCenterRightButtonView.labelCenter.text = Language.stockProfits
        leftCenterRightButtonView.labelRight.text = Language.stockAnalysis

        portfolioPageChartView.chartRangeClickedBlock = { portfolioChartClickedBlock?.invoke() }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        currencySelectView.currencySelectBlock = currencySelectBlock
        leftCenterRightButtonView.buttonLeftClickedBlock = portfolioTransactionBlock
        leftCenterRightButtonView.buttonCenterClickedBlock = portfolioPorfitBlock
        leftCenterRightButtonView.buttonRightClickedBlock = portfolioAnalysisBlock
        pieDetailView.pieChartClickedBlock = pieChartClickedBlock
    }

    /**
     * Shows or removes the chart row and sizes the cell to match.
     */
    fun updateCellHeight(showChart: Boolean) {
        this.showChart = showChart
        portfolioPageChartView.height(if (showChart) chartHeight else 0)
        portfolioPageChartView.setHidden(!showChart)
        cellHeight = cellHeight()
    }

    /**
     * The currency picker, the chart gap and chart, and the rows of CellPortfolioCurrencyDetailPie.
     */
    override fun cellHeight(): Int {
        val chartRowHeight = if (showChart) 1 + chartHeight else 1
        return 180 + chartRowHeight + PortfolioDetailView.viewHeight + 6
    }

    fun updateDataView(portfolio: Portfolio) {
        currencySelectView.updateCurrency(portfolio.currency)
        portfolioDetailView.updateView(portfolio)
        pieDetailView.pieChartClickedBlock = pieChartClickedBlock
        pieDetailView.updateView(portfolio)
    }

    /**
     * Loads the portfolio's chart over the stored portfolio chart range, once per chartLoaded.
     */
    fun updateChartView(portfolio: Portfolio) {
        if (!showChart || chartLoaded) {
            return
        }
        chartLoaded = true
        portfolioPageChartView.portfolio = portfolio
        portfolioPageChartView.chartRange = StockChartRangeType.fromInt(Setting.instance.portfolioChartRangeId)
        portfolioPageChartView.startLoadChartView()
    }

    companion object {
        private const val chartHeight = 150
    }
}
