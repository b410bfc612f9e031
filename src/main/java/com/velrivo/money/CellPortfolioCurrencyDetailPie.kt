/*
 * Shows one portfolio as a stacked card: a currency selector row, the portfolio detail view, a pie
 * chart and a row of three labelled buttons. Callers set the five callback properties on the cell,
 * and the cell copies them onto the subviews on each layout pass. updateView pushes a Portfolio's
 * currency and figures into the three data views.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellPortfolioCurrencyDetailPie : BaseTableViewCell() {
    val currencySelectView = CurrencySelectView()
    val portfolioDetailView = PortfolioDetailView()
    val pieDetailView = PieDetailView()
    val leftCenterRightButtonView = LeftCenterRightActionView()

    /**
     * These blocks are read only in layoutSubviews, so assigning one after the last layout pass
     * does not reach its subview until the next pass.
     */
    var currencySelectBlock: (() -> Unit)? = null
    var portfolioTransactionBlock: (() -> Unit)? = null
    var portfolioPorfitBlock: (() -> Unit)? = null
    var portfolioAnalysisBlock: (() -> Unit)? = null
    var pieChartClickedBlock: (() -> Unit)? = null

    init {
        actionWidth = 1
        accessoryViewType = AccessoryViewType.None
        // The cell ignores taps itself; interaction goes through the subviews' callbacks.
        isClickable = false

        contentView.subviews(
            currencySelectView,
            portfolioDetailView,
            pieDetailView,
            leftCenterRightButtonView
        )

        layout(
            0,
            I - (currencySelectView height 25) - I,
            1,
            I - 1 - portfolioDetailView - 6 - I,
            3,
            I - 3 - (pieDetailView height 116) - 8 - I,
            12,
            I - (leftCenterRightButtonView height 20) - I
        )

        // The layout call gives the detail row no height, so it is fixed here from the shared
        // PortfolioDetailView constant.
        portfolioDetailView height PortfolioDetailView.viewHeight

        leftCenterRightButtonView.labelLeft.text = Language.stockTransactionCount
        leftCenterRightButtonView.labelCenter.text = Language.stockProfits
        leftCenterRightButtonView.labelRight.text = Language.stockAnalysis
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        currencySelectView.currencySelectBlock = currencySelectBlock
        leftCenterRightButtonView.buttonLeftClickedBlock = portfolioTransactionBlock
        leftCenterRightButtonView.buttonCenterClickedBlock = portfolioPorfitBlock
        leftCenterRightButtonView.buttonRightClickedBlock = portfolioAnalysisBlock
        pieDetailView.pieChartClickedBlock = pieChartClickedBlock
    }

    override fun cellHeight(): Int {
        // A constant 186 plus the detail view's height, whatever portfolio is shown.
        return 180 + PortfolioDetailView.viewHeight + 6
    }

    fun updateView(portfolio: Portfolio) {
        currencySelectView.updateCurrency(portfolio.currency)
        portfolioDetailView.updateView(portfolio)
        pieDetailView.updateView(portfolio)
    }
}
