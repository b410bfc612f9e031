/*
 * Fills a two-line row from one BacktestingResult: the symbol and the gain percentage share the
 * top line, and the trade summary and the gain amount share the bottom one. updateCell writes all
 * four labels and colours both gain labels together by the sign of the amount gain, so a reused
 * cell does not keep an earlier colour. Taps on the symbol label go to buttonStockClickedBlock,
 * which is read at tap time.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * One stock's backtest in a result list: the symbol (a tap on it opens the quote), the number of
 * trades and win rate below it, and the gain in percent and amount on the right. A tap elsewhere
 * runs cellSelectedBlock, which opens the full backtest.
 */
class CellBacktestingStockResult : BaseTableViewCell() {
    val labelSymbol = UiUtil.labelView
    val labelTrade = UiUtil.labelView
    val labelGainPercentage = UiUtil.labelView
    val labelGain = UiUtil.labelView

    var buttonStockClickedBlock: (() -> Unit)? = null

    init {
        // With 4 + 26 + 2 + 18 + 4 from the layout below, the content takes 54 of these 56 points.
        cellHeight = 56

        contentView.subviews(labelSymbol, labelTrade, labelGainPercentage, labelGain)
        // The symbol and trade labels have fixed widths, so the gain labels take what is left, up
        // to 5 points before the accessory.
        layout(
            4,
            I - labelSymbol - labelGainPercentage - 5 - accessory,
            2,
            I - labelTrade - labelGain - 5 - accessory,
            4
        )
        labelSymbol.height(26).width(150)
        labelTrade.height(18).width(220)
        labelGainPercentage.height(26)
        labelGain.height(18)

        labelSymbol.fontSize = 18.0
        labelSymbol.textBold = true
        labelSymbol.setTextColor(Color.black)
        labelSymbol.gravity = Gravity.CENTER_VERTICAL
        labelTrade.fontSize = 13.0
        labelTrade.setTextColor(Color.gray)
        labelGainPercentage.fontSize = 18.0
        labelGainPercentage.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelGain.fontSize = 13.0
        labelGain.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        labelSymbol.setOnClickListener {
            buttonStockClickedBlock?.invoke()
        }
    }

    fun updateCell(result: BacktestingResult) {
        labelSymbol.text = StockUtil.symbolDisplayText(result.stockQuote.symbol)
        // %.0f rounds the win rate to a whole percent, so 58.6 shows as 59%.
        labelTrade.text = String.format("%s: %d  %s: %.0f%%", Language.stockBacktestingTotalTrades, result.totalCountTrade,
            Language.stockBacktestingWinRate, result.winRatePercentage)
        labelGainPercentage.text = StockUtil.percentageText(result.totalAmountGainPercentage)
        labelGain.text = Util.groupingNumberFormat(result.totalAmountGain)
        // A zero gain counts as up, so a break-even result gets the up colour.
        val color = if (result.totalAmountGain >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor
        labelGainPercentage.setTextColor(color)
        labelGain.setTextColor(color)
    }
}
