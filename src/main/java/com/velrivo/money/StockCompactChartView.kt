/*
 * Shows one stock quote as a compact tile: a symbol label, a price label and a delta view in a top
 * row, with a small chart filling the rest. updateByStockQuote fills the labels and stores
 * currentStockQuote. Both tap handlers and loadChartView read that stored quote, so it must be set
 * first. showChartView starts an asynchronous data load only while chartLoaded is false, and the
 * load's callback draws the chart and sets the flag. resetChartView clears the flag so the next
 * showChartView call loads again.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class StockCompactChartView(
    var chartRange: StockChartRangeType
): LayoutView() {
    /**
     * Last quote passed to updateByStockQuote; it stays null until then, and the tap handlers and
     * chart loading do nothing while it is null.
     */
    var currentStockQuote: StockQuote? = null
    var showStockQuoteBlock: ((StockQuote) -> Unit)? = null
    var showStockChartBlock: ((StockQuote) -> Unit)? = null
    var chartLoaded: Boolean = false

    val labelSymbol = UiUtil.labelView
    val labelPrice = UiUtil.labelView
    val stockChartView = StockChartView()
    val deltaValueView = DeltaValueView()

    init {
        subviews(labelSymbol, labelPrice, deltaValueView, stockChartView)

        val componentWidth = UiUtil.deviceWidthSpecificInt(62, 62, 40)
        val componentSpace = UiUtil.deviceWidthSpecificInt(3, 3, 3)
        val componentHeight = 26
        val chartTop = 28

        val valueWidth = UiUtil.deviceWidthSpecificInt(60, 60, 60)
        // Top row at offset 1: labelSymbol, then labelPrice directly after it. The row reserves
        // componentSpace + valueWidth (for example 3 + 60 = 63) at the trailing edge for
        // deltaValueView.
        layout(1, I - 1 - labelSymbol - 0 - labelPrice - (componentSpace + valueWidth) - I)
        layout(2, deltaValueView - 2 - I)

        // The row is 26 high from top 1, so it ends at 27. The chart starts at 28 and runs edge to
        // edge down to the bottom.
        layout(chartTop, I - stockChartView - I, 0)

        labelSymbol.width(componentWidth).height(componentHeight)
        labelPrice.height(componentHeight)
        deltaValueView.width(valueWidth).height(componentHeight)

        val fontSize = UiUtil.deviceWidthSpecificInt(17, 17, 13).toDouble()
        val drawable = GradientDrawable()
        drawable.cornerRadius = UiUtil.toPixelFloat(2)
        drawable.setStroke(1, Color.lightGray)
        background = drawable
        labelSymbol.setFontSize(fontSize)
        labelSymbol.gravity = Gravity.CENTER_VERTICAL
        labelSymbol.maxLines = 1
        labelSymbol.setTextFit(true)
        labelPrice.setFontSize(fontSize)
        labelPrice.maxLines = 1
        labelPrice.setTextFit(true)
        labelPrice.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelPrice.gravity = Gravity.CENTER_VERTICAL
        deltaValueView.setViewType(DeltaValueViewType.DeltaValueViewStockCompact)
        stockChartView.chartViewMode = ChartViewMode.Compact

        // Taps on the chart go to showStockChartBlock, and taps elsewhere on the tile go to
        // showStockQuoteBlock. Both pass the stored quote.
        stockChartView.setOnClickListener {
            val stockQuote = this.currentStockQuote
            if (stockQuote != null) {
                showStockChartBlock?.invoke(stockQuote)
            }
        }

        setOnClickListener {
            val stockQuote = this.currentStockQuote
            if (stockQuote != null) {
                showStockQuoteBlock?.invoke(stockQuote)
            }
        }
    }

    fun showChartView(stockQuote: StockQuote) {
        if (chartLoaded) {
            return
        }

        loadStockChartData(stockQuote)
    }

    fun resetChartView() {
        chartLoaded = false
    }

    fun loadStockChartData(stockQuote: StockQuote) {
        // A one-day chart needs a positive previous close, so the load is skipped. chartLoaded
        // stays false, so a later showChartView tries again.
        if (chartRange == StockChartRangeType.OneDay && stockQuote.previousClose <= 0) {
            return
        }

        // The callback draws with currentStockQuote, not this argument, so it uses whatever quote
        // is current when the data arrives.
        StockChartUtil.loadStockChartData(stockQuote, chartRange) {
            loadChartView()
        }
    }

    fun loadChartView() {
        // With no stored quote, this returns before chartLoaded is set, so the chart stays
        // eligible for loading.
        val stockQuote = this.currentStockQuote ?: return

        stockChartView.chartRange = chartRange
        stockChartView.stockQuote = stockQuote
        stockChartView.loadChart()
        stockChartView.backgroundColor = this.backgroundColor
        chartLoaded = true
    }

    fun updateByStockQuote(stockQuote: StockQuote) {
        labelSymbol.text = StockUtil.stockQuoteDisplayName(stockQuote)
        val numberFormat = stockQuote.decimalFormat

        // Inside the daily trading window the price goes through the attributed-label helper;
        // outside it, the text is set plainly.
        if (StockUtil.isInDailyTradingWindow(stockQuote)) {
            StockUtil.updateAttributedLabel(labelPrice, String.format(numberFormat, stockQuote.lastTrade))
        } else {
            labelPrice.text = String.format(numberFormat, stockQuote.lastTrade)
        }

        deltaValueView.updateView(stockQuote.change, stockQuote.changeInPercent)
        currentStockQuote = stockQuote
    }

    fun updateByRealtimeRegularTrade(stockQuote: StockQuote) {
        // Quotes without a positive lastTrade are ignored. Written as a negation, this check also
        // rejects NaN.
        if (!(stockQuote.lastTrade > 0)) {
            return
        }
        if (stockQuote.streaming) {
            updateByStockQuote(stockQuote)
            return
        }

        // Non-streaming data replaces the display only if StockUtil allows overwriting delayed
        // data, or if the price label currently parses to 0.0.
        if (StockUtil.shouldOverwriteDelayedData(stockQuote) || TextUtil.doubleValue(labelPrice.text.toString()) == (0.0)) {
            updateByStockQuote(stockQuote)
        }
    }
}
