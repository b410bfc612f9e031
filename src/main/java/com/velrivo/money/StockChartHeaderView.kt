/*
 * Builds the header shown above a stock chart: a symbol, price and change row, a date label, and
 * five name/value pairs for open, high, low, close and volume. The init block arranges them with
 * the Stevia layout DSL and sets fixed sizes and fonts. It picks once, at construction, between a
 * portrait arrangement that hides the symbol row and a landscape one that puts the date beside the
 * values. updateByStockQuote then fills every label from one StockQuote, choosing the decimal
 * count by quote kind and writing N/A for the not-available sentinel.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import kotlin.math.abs
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

class StockChartHeaderView : LayoutView() {

    val labelSymbol = UiUtil.labelView
    val labelPrice = UiUtil.labelView
    val labelPriceChange = UiUtil.labelView
    val labelDate = UiUtil.labelView

    /**
     * These are built by createNameValueView while the properties initialize, so each pair already
     * has its 16-wide name label, bottom gravity and 14-size dark gray text before init adds it.
     */
    val openNameValueView = createNameValueView()
    val highNameValueView = createNameValueView()
    val lowNameValueView = createNameValueView()
    val closeNameValueView = createNameValueView()
    val volumeNameValueView = createNameValueView()

    /**
     * These point at the value halves of the pairs, which updateByStockQuote fills; the name
     * halves get their fixed O:/H:/L:/C:/V: text in init.
     */
    val labelOpen = openNameValueView.labelValue
    val labelHigh = highNameValueView.labelValue
    val labelLow = lowNameValueView.labelValue
    val labelClose = closeNameValueView.labelValue
    val labelVolume = volumeNameValueView.labelValue

    /**
     * This is the pattern passed to dateFormatterByFormat on each update; the owner sets it, and a
     * change shows only at the next updateByStockQuote.
     */
    var dateFormat = stringEmpty

    init {
        subviews(labelSymbol, labelPrice, labelPriceChange, labelDate, openNameValueView, highNameValueView, lowNameValueView, closeNameValueView, volumeNameValueView)

        // The symbol, price and change labels sit in one row at the top, 1 apart, starting from
        // the leading edge.
        layout(
            0, I - labelSymbol - 1 - labelPrice - 1 - labelPriceChange
        )
        // Orientation is read only here, so the arrangement chosen stays for the life of the view.
        val portrait = UiUtil.isPortrait
        if (portrait) {
            // In portrait the date sits alone near the top, and the five pairs fill a row below it
            // that reaches both edges.
            layout(
                3, I - labelDate, 5, I - openNameValueView - 1 - highNameValueView - 1 - lowNameValueView - 1 - closeNameValueView - 1 - volumeNameValueView - I
            )
            height(labelDate, 15)
            labelDate.fontSize = 15.0
            setHidden(labelSymbol, true)
            setHidden(labelPrice, true)
            setHidden(labelPriceChange, true)
        } else {
            // In landscape the date and the five pairs share one row pinned to both edges, and the
            // symbol row above stays visible.
            layout(
                22, I - labelDate - 1 - openNameValueView - 1 - highNameValueView - 1 - lowNameValueView - 1 - closeNameValueView - 1 - volumeNameValueView - I
            )
            height(labelDate, 14)
            labelDate.fontSize = 14.0
        }
        width(labelSymbol, 120)
        height(labelSymbol, 20)
        width(labelPrice, 120)
        height(labelPrice, 20)
        width(labelPriceChange, 250)
        height(labelPriceChange, 20)
        width(labelDate, 200)
        height(openNameValueView, 15)
        height(highNameValueView, 15)
        height(lowNameValueView, 15)
        height(closeNameValueView, 15)
        height(volumeNameValueView, 15)
        width(openNameValueView, 60)
        // These copy the width that width() just set on the open pair (60), so they must stay
        // after that call.
        highNameValueView.layoutParams.width = openNameValueView.layoutParams.width
        lowNameValueView.layoutParams.width = openNameValueView.layoutParams.width
        closeNameValueView.layoutParams.width = openNameValueView.layoutParams.width
        volumeNameValueView.layoutParams.width = openNameValueView.layoutParams.width
        openNameValueView.labelName.text = "O:"
        highNameValueView.labelName.text = "H:"
        lowNameValueView.labelName.text = "L:"
        closeNameValueView.labelName.text = "C:"
        volumeNameValueView.labelName.text = "V:"

        labelSymbol.fontSize = 18.0
        labelSymbol.gravity = Gravity.CENTER_VERTICAL
        labelSymbol.setTextBold(true)
        labelSymbol.textColor = Color.darkGray
        labelSymbol.setTextFit(true)

        labelPrice.fontSize = 18.0
        labelPrice.gravity = Gravity.CENTER_VERTICAL
        labelPrice.setTextBold(true)
        labelPrice.setTextFit(true)

        labelPriceChange.fontSize = 18.0
        labelPriceChange.gravity = Gravity.CENTER_VERTICAL
        labelPriceChange.setTextBold(true)
        labelPriceChange.textColor = Color.darkGray
        labelPriceChange.setTextFit(true)

        labelDate.textColor = Color.darkGray
    }

    fun createNameValueView() : NameValueView {
        val view = NameValueView()
        width(view.labelName, 16)
        view.labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        view.labelName.gravity = Gravity.BOTTOM
        view.labelName.fontSize = 14.0
        view.labelName.textColor = Color.darkGray
        view.labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        view.labelValue.gravity = Gravity.BOTTOM
        view.labelValue.fontSize = 14.0
        view.labelValue.textColor = Color.darkGray
        return view
    }

    // -9.99999999999E11 marks a value that is not available
    fun updateByStockQuote(stockQuote: StockQuote) {
        // With an empty symbol the label keeps whatever text it showed before.
        if (stockQuote.symbol.length > 0) {
            labelSymbol.setText(StockUtil.stockQuoteDisplayName(stockQuote))
        }
        // This builds a pattern, not a number. With 2 decimals, "%%.%df".format(2) gives "%.2f",
        // which turns 12.3456 into "12.35". Crypto quotes carry their own decimal count, while
        // currencies and all other quotes use the app-wide settings.
        val formatter = if (stockQuote.isCrypto) {
            "%%.%df".format(stockQuote.decimal)
        } else if (stockQuote.isCurrency) {
            "%%.%df".format(Setting.instance.currencyQuoteDecimalCount)
        } else {
            "%%.%df".format(Setting.instance.stockQuoteDecimalCount)
        }
        // Each field equal to the sentinel shows N/A instead of a formatted number.
        val priceText = if (stockQuote.lastTrade == -DEFAULT_DOUBLE_VALUE) "N/A" else  formatter.format(stockQuote.lastTrade)
        StockUtil.updateAttributedLabel(labelPrice, priceText)

        // The change and the percent both use the price pattern, so a percent gets the same
        // decimal count as the price.
        val delta = if (stockQuote.change == -DEFAULT_DOUBLE_VALUE) "N/A" else formatter.format(abs(stockQuote.change))
        val pct = if (stockQuote.changeInPercent == -DEFAULT_DOUBLE_VALUE) "N/A" else formatter.format(abs(stockQuote.changeInPercent))
        // Absolute values are used so the sign comes only from this pattern. A change of -1.5 and
        // -0.75% with 2 decimals shows "-1.50 (-0.75%)". Zero gets the "+" form, matching its up
        // color; the sentinel is below 0, so it gets the "-" form.
        val priceChangeText = if (stockQuote.change >= 0.0) {
            "+%s (+%s%%)".format(delta, pct)
        } else {
            "-%s (-%s%%)".format(delta, pct)
        }
        labelPriceChange.setText(priceChangeText)
        // A not-available change is below zero, so it takes the down color.
        if (stockQuote.change > 0) {
            labelPriceChange.textColor = StockUtil.stockUpColor
        } else if (stockQuote.change < 0) {
            labelPriceChange.textColor = StockUtil.stockDownColor
        } else {
            labelPriceChange.textColor = StockUtil.stockUpColor
        }

        // An empty date leaves the label's earlier text in place.
        if (!Util.isDateEmpty(stockQuote.lastTradeTime)) {
            labelDate.text = dateFormatterByFormat(dateFormat).format(stockQuote.lastTradeTime)
        }
        labelOpen.text = if (stockQuote.open == -DEFAULT_DOUBLE_VALUE) "N/A" else  formatter.format(stockQuote.open)
        // The close label repeats lastTrade, the same value shown in the price label.
        labelClose.text = if (stockQuote.lastTrade == -DEFAULT_DOUBLE_VALUE) "N/A" else  formatter.format(stockQuote.lastTrade)
        labelHigh.text = if (stockQuote.dayHigh == -DEFAULT_DOUBLE_VALUE) "N/A" else  formatter.format(stockQuote.dayHigh)
        labelLow.text = if (stockQuote.dayLow == -DEFAULT_DOUBLE_VALUE) "N/A" else  formatter.format(stockQuote.dayLow)
        // Volume does not use the price pattern; it goes through Util.abbrTextOfFloat instead.
        labelVolume.text = if (stockQuote.volume == -DEFAULT_DOUBLE_VALUE) "N/A" else  Util.abbrTextOfFloat(stockQuote.volume)
    }
}
