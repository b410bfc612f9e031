/*
 * Fills a header row for one holding from a PortfolioStock. The top rows show the quote's symbol,
 * name, last price and change; the rows below show the position, market value, cost and the total
 * and realized gains. All labels are created and styled once in init. updateView only sets text
 * and colors, so it can be called again as the quote or the holding changes. The price and change
 * come from the holding's stockQuote, and the rest from the holding itself.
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
import yummypets.com.stevia.width

/**
 * The head of one holding's transactions: symbol, name and last price with its change, then the
 * position (shares at average cost, market value, cost) and its total, day and realized gains.
 */
class CellPortfolioStockQuote : BaseTableViewCell() {
    val labelSymbol = UiUtil.labelView
    val labelName = UiUtil.labelView
    val labelPrice = UiUtil.labelView
    val labelChange = UiUtil.labelView
    val labelPosition = UiUtil.labelView
    val labelValue = UiUtil.labelView
    val labelGain = UiUtil.labelView
    val labelRealizedGain = UiUtil.labelView

    init {
        actionWidth = 1
        cellHeight = 98
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(labelSymbol, labelName, labelPrice, labelChange, labelPosition, labelValue, labelGain, labelRealizedGain)
        // Symbol and name sit on the left, with price and change in a 150-wide right column. Two
        // rows split in half follow: position and value, then gain and realized gain. Gaps of 6,
        // 0, 8 and 2 above heights of 26, 16, 18 and 18 use 94 of the 98-high cell.
        layout(
            6,
            I - labelSymbol.height(26) - 4 - labelPrice.width(150).height(26) - I,
            0,
            I - labelName.height(16) - 4 - labelChange.width(150).height(16) - I,
            8,
            I - labelPosition.percentWidth(0.5).height(18) - labelValue.height(18) - I,
            2,
            I - labelGain.percentWidth(0.5).height(18) - labelRealizedGain.height(18) - I
        )
        labelSymbol.setFontSize(19.0)
        labelSymbol.isTextBold = true
        labelName.setFontSize(11.0)
        labelName.textColor = Color.gray
        labelPrice.setFontSize(19.0)
        labelPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelChange.setFontSize(11.0)
        labelChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        listOf(labelPosition, labelValue, labelGain, labelRealizedGain).forEach { it.setFontSize(12.0) }
        // The right-hand halves are end-aligned, while the left-hand halves keep the default
        // alignment.
        listOf(labelValue, labelRealizedGain).forEach { it.textAlignment = View.TEXT_ALIGNMENT_TEXT_END }
    }

    fun updateView(portfolioStock: PortfolioStock) {
        val stockQuote = portfolioStock.stockQuote
        labelSymbol.text = StockUtil.symbolDisplayText(portfolioStock.symbol)
        labelName.text = StockUtil.stockNameDisplayName(stockQuote)
        // A lastTrade equal to -DEFAULT_DOUBLE_VALUE is treated as no price. Both price and change
        // are blanked instead of formatted, and the change color is left as it was.
        if (stockQuote.lastTrade != -DEFAULT_DOUBLE_VALUE) {
            labelPrice.text = Util.groupingNumberFormat(stockQuote.lastTrade)
            labelChange.text = "%s (%s)".format(Util.groupingNumberFormat(stockQuote.change), StockUtil.percentageText(stockQuote.changeInPercent))
            labelChange.textColor = if (stockQuote.change >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
        } else {
            labelPrice.text = stringEmpty
            labelChange.text = stringEmpty
        }
        labelPosition.text = "%s @ %s".format(Util.trimmedNumberFormat(portfolioStock.quantity), Util.groupingNumberFormat(portfolioStock.averageCost))
        labelValue.text = "%s %s · %s %s".format(Language.stockLabelMktVal, Util.groupingNumberFormat(portfolioStock.marketValue), Language.stockCosts, Util.groupingNumberFormat(portfolioStock.cost))
        labelGain.text = "%s %s (%s)".format(Language.stockLabelGain, Util.groupingNumberFormat(portfolioStock.gain), StockUtil.percentageText(portfolioStock.gainPercent))
        // Each gain is colored by its own sign, with zero counting as up. Position and value keep
        // the default color.
        labelGain.textColor = if (portfolioStock.gain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
        labelRealizedGain.text = "%s %s".format(Language.stockRealizedGain, Util.groupingNumberFormat(portfolioStock.realizedGain))
        labelRealizedGain.textColor = if (portfolioStock.realizedGain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
    }
}
