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
 * The totals of a portfolio as worked out by PortfolioUtil.calculatePortfolio, in three rows of
 * two title/value pairs: market value and cost, total gain and day gain, cash and realized gain.
 * Gains are coloured up or down and followed by their percentage.
 */
class PortfolioDetailView : LayoutView() {
    val labelMarketValueTitle = UiUtil.labelView
    val labelMarketValue = UiUtil.labelView
    val labelCostTitle = UiUtil.labelView
    val labelCost = UiUtil.labelView
    val labelGainTitle = UiUtil.labelView
    val labelGain = UiUtil.labelView
    val labelDayGainTitle = UiUtil.labelView
    val labelDayGain = UiUtil.labelView
    val labelCashTitle = UiUtil.labelView
    val labelCash = UiUtil.labelView
    val labelRealizedGainTitle = UiUtil.labelView
    val labelRealizedGain = UiUtil.labelView

    init {
        subviews(
            labelMarketValueTitle, labelMarketValue, labelCostTitle, labelCost,
            labelGainTitle, labelGain, labelDayGainTitle, labelDayGain,
            labelCashTitle, labelCash, labelRealizedGainTitle, labelRealizedGain
        )
        val rowList = listOf(
            listOf(labelMarketValueTitle, labelMarketValue, labelCostTitle, labelCost),
            listOf(labelGainTitle, labelGain, labelDayGainTitle, labelDayGain),
            listOf(labelCashTitle, labelCash, labelRealizedGainTitle, labelRealizedGain)
        )
        rowList.forEachIndexed { index, row ->
            // Title columns are narrower than value columns; the four fill the width.
            layout(
                index * rowHeight,
                I - row[0].percentWidth(0.2) - row[1].percentWidth(0.3) - row[2].percentWidth(0.2) - row[3].percentWidth(0.3) - I
            )
            row.forEachIndexed { column, label ->
                label.height(rowHeight)
                label.setFontSize(if (column % 2 == 0) 11.0 else 13.0)
                label.textAlignment = if (column % 2 == 0) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_TEXT_END
                if (column % 2 == 0) {
                    label.textColor = Color.gray
                }
            }
        }

        labelMarketValueTitle.text = Language.stockMarketValue
        labelCostTitle.text = Language.stockCosts
        labelGainTitle.text = Language.stockLabelTotalGain
        labelDayGainTitle.text = Language.stockLabelDayGain
        labelCashTitle.text = Language.cash
        labelRealizedGainTitle.text = Language.stockRealizedGain
    }

    fun updateView(portfolio: Portfolio) {
        labelMarketValue.text = Util.groupingNumberFormat(portfolio.marketValue)
        labelCost.text = Util.groupingNumberFormat(portfolio.cost)
        updateGainLabel(labelGain, portfolio.gain, portfolio.gainPercent)
        updateGainLabel(labelDayGain, portfolio.gainToday, portfolio.gainTodayPercent)
        labelCash.text = Util.groupingNumberFormat(portfolio.cash)
        updateGainLabel(labelRealizedGain, portfolio.realizedGain, portfolio.realizedReturnRate)
    }

    /**
     * A gain of zero or more takes the up colour, a loss the down colour.
     */
    private fun updateGainLabel(label: LabelView, gain: Double, gainPercent: Double) {
        label.text = "%s (%s)".format(Util.groupingNumberFormat(gain), StockUtil.percentageText(gainPercent))
        label.textColor = if (gain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
    }

    companion object {
        private const val rowHeight = 18

        /**
         * Height the hosting cells give this view: the three rows.
         */
        val viewHeight: Int = rowHeight * 3
    }
}
