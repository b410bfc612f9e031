package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The virtual-trading account on the order screen: its cash and market value, and the position
 * held in the order's symbol with a "close position" action beside it.
 */
class CellAccountSummary : BaseTableViewCell() {
    val labelCash = UiUtil.labelView
    val labelMarketValue = UiUtil.labelView
    val labelPosition = UiUtil.labelView
    val buttonClosePosition = UiUtil.labelView

    /** Runs when "close position" is tapped. */
    var buttonClosePositionClickedBlock: (() -> Unit)? = null

    init {
        cellHeight = 56
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(labelCash, labelMarketValue, labelPosition, buttonClosePosition)
        layout(4, I - labelCash - labelMarketValue - I)
        layout(labelCash, 4, I - labelPosition - buttonClosePosition - I)
        labelCash.percentWidth(0.5)
        labelMarketValue.width(0)
        labelPosition.width(0)
        buttonClosePosition.width(110)
        for (label in listOf(labelCash, labelMarketValue, labelPosition, buttonClosePosition)) {
            label.height(22)
            label.setFontSize(14.0)
            label.maxLines = 1
            label.gravity = Gravity.CENTER_VERTICAL
        }
        labelCash.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelMarketValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelPosition.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelPosition.textColor = Color.gray
        buttonClosePosition.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        buttonClosePosition.textColor = colorAction
        buttonClosePosition.text = Language.stockBacktestingClosePosition
        buttonClosePosition.setOnClickListener {
            buttonClosePositionClickedBlock?.invoke()
        }
    }

    /**
     * Shows the account's cash and market value; with a holding, its quantity and average cost,
     * and "close position" only while shares are held.
     */
    fun updateView(portfolio: Portfolio, portfolioStock: PortfolioStock?) {
        labelCash.text = "%s: %s".format(Language.cash, Util.groupingNumberFormat(portfolio.cash))
        labelMarketValue.text = "%s: %s".format(Language.stockMarketValue, Util.groupingNumberFormat(portfolio.marketValue))
        if (portfolioStock == null) {
            labelPosition.text = stringEmpty
            buttonClosePosition.setHidden(true)
            return
        }
        labelPosition.text = "%s: %s @ %s".format(Language.stockPosition, Util.trimmedNumberFormat(portfolioStock.quantity), Util.groupingNumberFormat(portfolioStock.averageCost))
        buttonClosePosition.setHidden(portfolioStock.quantity == 0.0)
    }
}
