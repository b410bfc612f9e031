/*
 * Shows one calculated holding in two rows of labels. The init block lays out and styles the
 * labels once, and sets the caption text there. updateView then fills in the figures from a
 * PortfolioStock whose values PortfolioUtil has already worked out, and colours both gains by
 * their sign.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A holding of one stock: the caption (labelLabel) with the quantity and average cost on the first
 * line, the market value with the total gain and the gain of today on the second.
 */
class PortfolioStockPositionView : LayoutView() {
    val labelLabel = UiUtil.labelView
    val labelQuantity = UiUtil.labelView
    val labelMarketValue = UiUtil.labelView
    val labelGain = UiUtil.labelView
    val labelGainToday = UiUtil.labelView

    init {
        subviews(labelLabel, labelQuantity, labelMarketValue, labelGain, labelGainToday)
        // Two rows with a margin of 4 above and between them. The first row has the 120-wide
        // caption, and the quantity takes the rest. The second row has the market value taking
        // what remains beside the two 110-wide gain labels.
        layout(
            4,
            I - labelLabel.width(120).height(22) - 4 - labelQuantity.height(22) - I,
            4,
            I - labelMarketValue.height(32) - 4 - labelGain.width(110).height(32) - 4 - labelGainToday.width(110).height(32) - I
        )
        labelLabel.setFontSize(14.0)
        labelLabel.textColor = Color.darkGray
        // The caption never changes; updateView rewrites only the other four labels.
        labelLabel.text = Language.stockPosition
        labelQuantity.setFontSize(13.0)
        labelQuantity.textColor = Color.gray
        labelQuantity.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelMarketValue.setFontSize(18.0)
        labelMarketValue.setTextBold(true)
        labelGain.setFontSize(13.0)
        labelGain.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelGainToday.setFontSize(13.0)
        labelGainToday.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    /** Shows a calculated holding (PortfolioUtil.calculatePortfolioStock has filled its values). */
    fun updateView(portfolioStock: PortfolioStock) {
        // Prints the quantity trimmed and the average cost grouped, as "<quantity> @ <average
        // cost>".
        labelQuantity.text = String.format("%s @ %s", Util.trimmedNumberFormat(portfolioStock.quantity), Util.groupingNumberFormat(portfolioStock.averageCost))
        labelMarketValue.text = Util.groupingNumberFormat(portfolioStock.marketValue)
        labelGain.text = String.format("%s (%s)", Util.groupingNumberFormat(portfolioStock.gain), StockUtil.percentageText(portfolioStock.gainPercent))
        // A gain of exactly 0 is coloured as up; today's gain below follows the same rule.
        labelGain.textColor = if (portfolioStock.gain >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor
        labelGainToday.text = String.format("%s (%s)", Util.groupingNumberFormat(portfolioStock.gainToday), StockUtil.percentageText(portfolioStock.gainTodayPercent))
        labelGainToday.textColor = if (portfolioStock.gainToday >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor
    }
}
