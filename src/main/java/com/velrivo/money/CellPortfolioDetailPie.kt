/*
 * Table cell with the portfolio detail view and a 116-high pie chart below it. updateView hands
 * the stored pie callback to the chart before it refreshes both views, so pieChartClickedBlock has
 * to be set before updateView to reach the chart.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellPortfolioDetailPie : BaseTableViewCell() {
    val portfolioDetailView = PortfolioDetailView()
    val pieDetailView = PieDetailView()

    var pieChartClickedBlock:  (() -> Unit)? = null

    init {
        actionWidth = 1
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(portfolioDetailView, pieDetailView)
        layout(
            6,
            I - 1 - portfolioDetailView - 6 - I,
            I - 3 - pieDetailView - 8 - I)

        portfolioDetailView height PortfolioDetailView.viewHeight
        pieDetailView height 116
    }

    fun updateView(portfolio: Portfolio) {
        portfolioDetailView.updateView(portfolio)
        pieDetailView.pieChartClickedBlock = pieChartClickedBlock
        pieDetailView.updateView(portfolio)
    }

    override fun cellHeight(): Int {
        // 136 plus the detail view's height, independent of the portfolio.
        return 130 + PortfolioDetailView.viewHeight + 6
    }
}
