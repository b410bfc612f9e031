/*
 * Lays out one holding's realized figures in two rows and fills them from a PortfolioStock in
 * updateView. The symbol sits over the realized cost on the left, and the realized gain sits over
 * the return rate in a 150-wide right column.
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
 * One holding with realized results: symbol and realized cost on the left, realized gain and
 * return rate on the right. A tap on the symbol runs stockQuoteSelectedBlock.
 */
class CellPortfolioRealizedStock : BaseTableViewCell() {
    val labelSymbol = UiUtil.labelView
    val labelRealizedCost = UiUtil.labelView
    val labelRealizedGain = UiUtil.labelView
    val labelReturnRate = UiUtil.labelView

    /**
     * Read on each tap rather than captured in init, so it may be set or replaced after
     * construction. While it is null, a tap on the symbol does nothing.
     */
    var stockQuoteSelectedBlock: (() -> Unit)? = null

    init {
        cellHeight = 50

        contentView.subviews(labelSymbol, labelRealizedCost, labelRealizedGain, labelReturnRate)
        layout(
            4,
            I - labelSymbol.height(24) - 4 - labelRealizedGain.width(150).height(24) - I,
            0,
            I - labelRealizedCost.height(16) - 4 - labelReturnRate.width(150).height(16) - I
        )
        labelSymbol.setFontSize(17.0)
        labelSymbol.isTextBold = true
        labelSymbol.textColor = colorAction
        labelRealizedCost.setFontSize(11.0)
        labelRealizedCost.textColor = Color.gray
        labelRealizedGain.setFontSize(16.0)
        labelRealizedGain.isTextBold = true
        labelRealizedGain.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelReturnRate.setFontSize(11.0)
        labelReturnRate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        labelSymbol.setOnClickListener { stockQuoteSelectedBlock?.invoke() }
    }

    fun updateView(portfolioStock: PortfolioStock) {
        // Zero counts as a gain. The return rate shares the gain's color, and the cost line keeps
        // its gray.
        val color = if (portfolioStock.realizedGain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
        labelSymbol.text = StockUtil.symbolDisplayText(portfolioStock.symbol)
        // Puts the caption before the grouped number, separated by a space, on one line.
        labelRealizedCost.text = "%s %s".format(Language.stockRealizedCost, Util.groupingNumberFormat(portfolioStock.realizedCost))
        labelRealizedGain.text = Util.groupingNumberFormat(portfolioStock.realizedGain)
        labelRealizedGain.textColor = color
        labelReturnRate.text = StockUtil.percentageText(portfolioStock.realizedReturnRate)
        labelReturnRate.textColor = color
    }
}
