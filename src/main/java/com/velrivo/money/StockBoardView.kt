package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A quote board tile of the Board list mode (three per row, 63 high): symbol, price, and change
 * and percentage on a tile tinted by the sign of the change. A tap reports the quote shown last.
 */
class StockBoardView : LayoutView() {
    val labelSymbol: LabelView = UiUtil.labelView
    val labelPrice: LabelView = UiUtil.labelView
    val labelChange: LabelView = UiUtil.labelView
    val labelChangeInPercent: LabelView = UiUtil.labelView

    var stockQuoteSelectedBlock: ((stockQuote: StockQuote) -> Unit)? = null

    /** The quote shown; cells compare its symbol to route realtime quotes to this tile. */
    var currentStockQuote: StockQuote? = null

    val backgroundDrawable: GradientDrawable = GradientDrawable()

    init {
        subviews(labelSymbol, labelPrice, labelChange, labelChangeInPercent)

        // Symbol row at 3, price row at 21, change row at 44, each spanning the tile.
        layout(3, I - 2 - labelSymbol - 2 - I)
        layout(21, I - 2 - labelPrice - 2 - I)
        layout(44, I - 3 - labelChange - labelChangeInPercent - 3 - I)

        labelSymbol.height(18)
        labelPrice.height(23)
        labelChange.height(15)
        labelChangeInPercent.height(15)
        labelChange.layoutParams.width = labelChangeInPercent.layoutParams.width

        for (label in listOf(labelSymbol, labelPrice, labelChange, labelChangeInPercent)) {
            label.setTextColor(Color.whiteColor)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
            label.setTextFit(true)
        }
        labelSymbol.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelSymbol.fontSize = UiUtil.deviceWidthSpecificInt(16, 15, 13).toDouble()
        labelSymbol.textBold = true
        labelPrice.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelPrice.fontSize = UiUtil.deviceWidthSpecificInt(21, 20, 17).toDouble()
        labelPrice.textBold = true
        labelChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelChange.fontSize = UiUtil.deviceWidthSpecificInt(13, 12, 10).toDouble()
        labelChangeInPercent.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelChangeInPercent.fontSize = UiUtil.deviceWidthSpecificInt(13, 12, 10).toDouble()

        backgroundDrawable.cornerRadius = UiUtil.toPixelFloat(3)
        background = backgroundDrawable

        // The quote is read at the tap, so the block gets the latest one; nothing fires before
        // the first update.
        setOnClickListener {
            currentStockQuote?.let { stockQuote ->
                stockQuoteSelectedBlock?.invoke(stockQuote)
            }
        }
    }

    /**
     * Shows the quote: price in the quote's decimal format, change and percentage with signs, and
     * the up colour for a change of zero or more, the down colour below.
     */
    fun updateByStockQuote(stockQuote: StockQuote) {
        currentStockQuote = stockQuote

        labelSymbol.text = StockUtil.stockQuoteDisplayName(stockQuote)
        labelPrice.text = String.format(stockQuote.decimalFormat, stockQuote.lastTrade)
        labelChange.text = String.format(String.format("%%+.%df", stockQuote.decimalPoint), stockQuote.change)
        labelChangeInPercent.text = StockUtil.percentageText(stockQuote.changeInPercent)

        backgroundDrawable.setColor(if (stockQuote.change >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor)
    }
}
