/*
 * Shows one stock quote as a row of four labels: symbol, last trade, change and percent change.
 * updateByStockQuote builds a text key from the quote and returns early when it matches the key
 * stored by the previous redraw. Otherwise it rewrites the labels, colours the change pair and
 * stores the new key. resetView clears the stored key so the next update redraws. Layout,
 * alignment and fonts are fixed once in init.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.minus
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class StockQuoteLineView : LayoutView() {
    val labelSymbol = UiUtil.getLabelView()

    val labelLastTrade = UiUtil.getLabelView()

    val labelChange = UiUtil.getLabelView()

    val labelChangeInPercent = UiUtil.getLabelView()

    /**
     * Comparison key from the last redraw; it is empty until the first update and after resetView,
     * so the first call after either never matches it.
     */
    var previousText: String = stringEmpty

    /**
     * Price part of that key, set on each redraw and cleared by resetView.
     */
    var previousPriceText: String = stringEmpty

    /**
     * Redraws only when the price, change or percent text differs from the last call;
     * the symbol label is set only on such a redraw.
     */
    fun updateByStockQuote(stockQuote: StockQuote) {
        // A lastTrade equal to -DEFAULT_DOUBLE_VALUE enters the key as "N/A"; any other value is
        // formatted with decimalPoint decimals, so 12.3456 with decimalPoint 2 gives "12.35".
        val priceStringForComparison = if (stockQuote.lastTrade == -DEFAULT_DOUBLE_VALUE) "N/A" else String.format("%.${stockQuote.decimalPoint}f", stockQuote.lastTrade)

        val changeStringForComparison = if (stockQuote.change == -DEFAULT_DOUBLE_VALUE) "N/A" else String.format("%.${stockQuote.decimalPoint}f", stockQuote.change)
        // Percent always uses two decimals whatever decimalPoint is, so -3.9 becomes "-3.90%".
        val changeInPercentStringForComparison = String.format("%.2f%%", stockQuote.changeInPercent)
        // The key formats price and change with decimalPoint decimals, as they are displayed, so a
        // move in any shown decimal redraws.
        val currentText = String.format("%s-%s-%s", priceStringForComparison, changeStringForComparison, changeInPercentStringForComparison)
        // Worked key: price "12.35", change "-0.50" and percent "-3.90%" join to
        // "12.35--0.50--3.90%"; the same key on the next call skips every label write.
        if (currentText == previousText){ // for saving performance
            return
        }

        labelSymbol.setText(StockUtil.stockQuoteDisplayName(stockQuote))

        // Builds the format at run time: decimalPoint 2 yields "%.2f" here, and the next line
        // yields "%+.2f", which forces a sign, so a change of 1.2 shows as "+1.20".
        val lastTradeFormat = String.format("%%.%df", stockQuote.decimalPoint)
        val changeFormat = String.format("%%+.%df", stockQuote.decimalPoint)

        // Both branches show the same formatted price; only the setter differs,
        // updateAttributedLabel inside the daily trading window and plain setText outside it.
        if (StockUtil.isInDailyTradingWindow(stockQuote)) {
            StockUtil.updateAttributedLabel(labelLastTrade, String.format(lastTradeFormat, stockQuote.lastTrade))
        } else {
            labelLastTrade.setText(String.format(lastTradeFormat, stockQuote.lastTrade))
        }
        
        labelChange.setText(String.format(changeFormat, stockQuote.change))
        labelChangeInPercent.setText(StockUtil.percentageText(stockQuote.changeInPercent))

        // A change of exactly zero takes the up colour, and the percent label follows the sign of
        // change rather than of changeInPercent.
        if (stockQuote.change >= 0) {
            labelChange.setTextColor(StockUtil.getStockUpColor())
            labelChangeInPercent.setTextColor(StockUtil.getStockUpColor())
        } else {
            labelChange.setTextColor(StockUtil.getStockDownColor())
            labelChangeInPercent.setTextColor(StockUtil.getStockDownColor())
        }
        // The key is stored only after every label has been written.
        previousText = currentText
        previousPriceText = priceStringForComparison
    }

    /**
     * Makes the next updateByStockQuote redraw even when the quote's values are unchanged.
     */
    fun resetView() {
        previousText = stringEmpty
        previousPriceText = stringEmpty
    }

    init {
        val symbolWidth = UiUtil.deviceWidthSpecificInt(120, 110, 100)
        val lastTradeWidth =  UiUtil.deviceWidthSpecificInt(80, 80, 80)
        val trendWidth =  UiUtil.deviceWidthSpecificInt(80, 80, 80)

        subviews(labelSymbol, labelLastTrade, labelChange, labelChangeInPercent)
        // Stevia chain: 6-unit margins at both edges and no gaps, with the four labels placed left
        // to right in this order.
        layout(I - 6 - labelSymbol - 0 - labelLastTrade - 0 - labelChange - 0 - labelChangeInPercent - 6 - I)
        labelSymbol.fillVertically()
        labelLastTrade.fillVertically()
        labelChange.fillVertically()
        labelChangeInPercent.fillVertically()

        // Fixed widths go to the symbol, change and percent labels; labelLastTrade gets none here.
        labelSymbol.width(symbolWidth)
        labelChange.width(lastTradeWidth)
        labelChangeInPercent.width(trendWidth)

        // The symbol aligns to the text start and the three numeric labels to the end, all centred
        // vertically at font size 18 with text fit on.
        labelSymbol.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        labelSymbol.setGravity(Gravity.CENTER_VERTICAL)
        labelSymbol.setFontSize(18.0)
        labelSymbol.setTextFit(true);

        labelLastTrade.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        labelLastTrade.setGravity(Gravity.CENTER_VERTICAL)
        labelLastTrade.setFontSize(18.0)
        labelLastTrade.setTextFit(true)

        labelChange.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        labelChange.setGravity(Gravity.CENTER_VERTICAL)
        labelChange.setFontSize(18.0)
        labelChange.setTextFit(true)
        
        labelChangeInPercent.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        labelChangeInPercent.setGravity(Gravity.CENTER_VERTICAL)
        labelChangeInPercent.setFontSize(18.0)
        labelChangeInPercent.setTextFit(true)
    }
}
