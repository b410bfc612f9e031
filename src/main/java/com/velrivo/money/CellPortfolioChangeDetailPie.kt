package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * One portfolio in a list: its name, stock count, currency and gain (PortfolioChangeView). A tap
 * on the gain runs toggleCellExpandBlock, and the expanded row adds the portfolio's totals and
 * the pie of its positions below.
 */
class CellPortfolioChangeDetailPie : BaseTableViewCell() {
    val portfolioChangeView = PortfolioChangeView()
    val portfolioDetailView = PortfolioDetailView()
    val pieDetailView = PieDetailView()

    var toggleCellExpandBlock: (() -> Unit)? = null

    init {
        cellHeight = normalCellHeight

        contentView.subviews(portfolioChangeView, portfolioDetailView, pieDetailView)
        layout(
            0,
            I - (portfolioChangeView height 50) - I,
            6,
            I - 1 - portfolioDetailView - 6 - I,
            3,
            I - 3 - (pieDetailView height 116) - 8 - I
        )
        portfolioDetailView height PortfolioDetailView.viewHeight

        portfolioChangeView.toggleCellExpandBlock = { toggleCellExpandBlock?.invoke() }
    }

    fun updateView(portfolio: Portfolio) {
        portfolioChangeView.updateView(portfolio)
        portfolioDetailView.updateView(portfolio)
        pieDetailView.updateView(portfolio)
    }

    companion object {
        val normalCellHeight: Int
            get() = 52

        /**
         * The row, the totals and the 116-high pie with their gaps.
         */
        val expandedCellHeight: Int
            get() = 50 + 6 + PortfolioDetailView.viewHeight + 3 + 116 + 8
    }
}
