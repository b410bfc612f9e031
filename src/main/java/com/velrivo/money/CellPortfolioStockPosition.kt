package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * The user's position in the quote (a real or a virtual one): the holding's values, or, with no
 * position, the prompt to add one (labelAddPortfolioPosition). The screen sets the height for
 * either case.
 */
class CellPortfolioStockPosition : BaseTableViewCell() {
    val portfolioStockPositionView = PortfolioStockPositionView()
    val labelAddPortfolioPosition = UiUtil.labelView

    init {
        cellHeight = 33
        contentView.subviews(portfolioStockPositionView, labelAddPortfolioPosition)
        layout(0, I - portfolioStockPositionView - I, 0)
        layout(0, I - 6 - labelAddPortfolioPosition - I, 0)
        labelAddPortfolioPosition.setFontSize(13.8)
        labelAddPortfolioPosition.gravity = Gravity.CENTER_VERTICAL
        labelAddPortfolioPosition.textColor = Color.black
        labelAddPortfolioPosition.text = Language.stockAddPortfolioPosition
        updateView(null)
    }

    /** Shows the calculated holding, or the prompt when there is none (null). */
    fun updateView(portfolioStock: PortfolioStock?) {
        if (portfolioStock == null) {
            portfolioStockPositionView.setHidden(true)
            labelAddPortfolioPosition.setHidden(false)
        } else {
            portfolioStockPositionView.setHidden(false)
            labelAddPortfolioPosition.setHidden(true)
            portfolioStockPositionView.updateView(portfolioStock)
        }
    }
}
