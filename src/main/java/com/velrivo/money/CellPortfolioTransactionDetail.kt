/*
 * Shows four portfolio totals as caption and value pairs in a two-row grid: transaction count,
 * commission, dividends and realized gain. init builds and styles the grid once with fixed
 * captions. updateView only rewrites the four values and the gain's color from the Portfolio it is
 * given.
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
 * The summary above all transactions of a portfolio: how many there are, the commission paid,
 * the dividends received and the realized gain.
 */
class CellPortfolioTransactionDetail : BaseTableViewCell() {
    val labelCountTitle = UiUtil.labelView
    val labelCount = UiUtil.labelView
    val labelCommissionTitle = UiUtil.labelView
    val labelCommission = UiUtil.labelView
    val labelDividendTitle = UiUtil.labelView
    val labelDividend = UiUtil.labelView
    val labelRealizedGainTitle = UiUtil.labelView
    val labelRealizedGain = UiUtil.labelView

    init {
        actionWidth = 1
        cellHeight = 56
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(labelCountTitle, labelCount, labelCommissionTitle, labelCommission, labelDividendTitle, labelDividend, labelRealizedGainTitle, labelRealizedGain)
        // Each row holds two caption and value pairs at 20%, 30%, 20% and 30% of the width, which
        // fills it exactly. Rows are 20 high, with an 8 top margin and a 2 gap, using 50 of the
        // 56-high cell.
        layout(
            8,
            I - labelCountTitle.percentWidth(0.2).height(20) - labelCount.percentWidth(0.3).height(20) - labelCommissionTitle.percentWidth(0.2).height(20) - labelCommission.percentWidth(0.3).height(20) - I,
            2,
            I - labelDividendTitle.percentWidth(0.2).height(20) - labelDividend.percentWidth(0.3).height(20) - labelRealizedGainTitle.percentWidth(0.2).height(20) - labelRealizedGain.percentWidth(0.3).height(20) - I
        )
        listOf(labelCountTitle, labelCommissionTitle, labelDividendTitle, labelRealizedGainTitle).forEach { label ->
            label.setFontSize(11.0)
            label.textColor = Color.gray
        }
        // Values are end-aligned, so each one sits at the right edge of its 30% column, away from
        // the next caption.
        listOf(labelCount, labelCommission, labelDividend, labelRealizedGain).forEach { label ->
            label.setFontSize(13.0)
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        labelCountTitle.text = Language.stockTransactionCount
        labelCommissionTitle.text = Language.stockTransactionCommision
        labelDividendTitle.text = Language.stockDividends
        labelRealizedGainTitle.text = Language.stockRealizedGain
    }

    fun updateView(portfolio: Portfolio) {
        // The count is the size of allTransactions, so a portfolio without transactions shows 0.
        labelCount.text = "%d".format(portfolio.allTransactions.size)
        labelCommission.text = Util.groupingNumberFormat(portfolio.commission)
        labelDividend.text = Util.groupingNumberFormat(portfolio.dividend)
        labelRealizedGain.text = Util.groupingNumberFormat(portfolio.realizedGain)
        // Only the realized gain is colored, by sign with zero as up. Commission and dividends
        // stay in the default color.
        labelRealizedGain.textColor = if (portfolio.realizedGain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
    }
}
