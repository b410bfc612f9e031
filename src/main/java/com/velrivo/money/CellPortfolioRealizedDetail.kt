/*
 * Shows a portfolio's realized gain, realized cost and realized return rate as three centered
 * columns, each a small gray caption over a larger value. The init block builds and styles the
 * labels once and sets the fixed captions. updateView only writes the three values and their
 * colors, so it can be called again whenever the portfolio changes.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * The realized results of a portfolio: realized gain, realized cost and their return rate.
 */
class CellPortfolioRealizedDetail : BaseTableViewCell() {
    val labelRealizedGainTitle = UiUtil.labelView
    val labelRealizedGain = UiUtil.labelView
    val labelRealizedCostTitle = UiUtil.labelView
    val labelRealizedCost = UiUtil.labelView
    val labelReturnRateTitle = UiUtil.labelView
    val labelReturnRate = UiUtil.labelView

    init {
        actionWidth = 1
        cellHeight = 56
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(labelRealizedGainTitle, labelRealizedCostTitle, labelReturnRateTitle, labelRealizedGain, labelRealizedCost, labelReturnRate)
        // Two rows under an 8 top margin: 16-high captions, a 2 gap, then 24-high values. The
        // first two columns take 34% and 33% of the width, and the third has no width, so it fills
        // what is left.
        layout(
            8,
            I - labelRealizedGainTitle.percentWidth(0.34).height(16) - labelRealizedCostTitle.percentWidth(0.33).height(16) - labelReturnRateTitle.height(16) - I,
            2,
            I - labelRealizedGain.percentWidth(0.34).height(24) - labelRealizedCost.percentWidth(0.33).height(24) - labelReturnRate.height(24) - I
        )
        listOf(labelRealizedGainTitle, labelRealizedCostTitle, labelReturnRateTitle).forEach { label ->
            label.setFontSize(11.0)
            label.textColor = Color.gray
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        listOf(labelRealizedGain, labelRealizedCost, labelReturnRate).forEach { label ->
            label.setFontSize(16.0)
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        labelRealizedGainTitle.text = Language.stockRealizedGain
        labelRealizedCostTitle.text = Language.stockRealizedCost
        labelReturnRateTitle.text = Language.stockRealizedReturnRate
    }

    fun updateView(portfolio: Portfolio) {
        // A gain of exactly 0.0 counts as up. The return rate takes the gain's color rather than
        // one from its own sign, and the cost keeps the default color.
        val color = if (portfolio.realizedGain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
        labelRealizedGain.text = Util.groupingNumberFormat(portfolio.realizedGain)
        labelRealizedGain.textColor = color
        labelRealizedCost.text = Util.groupingNumberFormat(portfolio.realizedCost)
        labelReturnRate.text = StockUtil.percentageText(portfolio.realizedReturnRate)
        labelReturnRate.textColor = color
    }
}
