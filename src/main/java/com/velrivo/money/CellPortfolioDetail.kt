/*
 * Table cell that shows only a PortfolioDetailView, with fixed margins and no tap handling of its
 * own; updateView forwards the Portfolio straight to the detail view.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellPortfolioDetail : BaseTableViewCell() {
    val portfolioDetailView = PortfolioDetailView()

    init {
        actionWidth = 1
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(portfolioDetailView)
        layout(
            6,
            I - 1 - portfolioDetailView - 6 - I)

        portfolioDetailView height PortfolioDetailView.viewHeight
    }

    fun updateView(portfolio: Portfolio) {
        portfolioDetailView.updateView(portfolio)
    }

    override fun cellHeight(): Int {
        // The detail view's height plus 12 points of fixed margin.
        return 6 + PortfolioDetailView.viewHeight + 6
    }
}
