/*
 * A list row that shows one stock quote: a header with symbol, name, price, change, tag strip,
 * bid/ask and an after-hours trade, plus an open/high/low/volume/cap block and a chart, both laid
 * out by the chart view mode given at construction. Full data enters through updateByStockQuote,
 * which stores currentStockQuote and calls the price, bid/ask, expanded, extended-trade and tag
 * updaters. Realtime overrides refresh only the parts their data touches. The currentDisplayed*
 * fields hold what is on screen, so repeated ticks with equal values skip relabeling. Chart data
 * loads once until resetChartView clears chartLoaded.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.top
import yummypets.com.stevia.width
import kotlin.math.abs

class CellStockQuote(chartRange: StockChartRangeType, chartViewMode: ChartViewMode) : BaseCellStockQuote(chartRange, chartViewMode) {
    companion object {
        val normalCellHeight: Int @JvmName("normalCellHeightProperty") get() = 46
        fun getNormalCellHeight(): Int = normalCellHeight
        val expandedCellHeight: Int get() = 150
    }

    /**
     * On-screen bid/ask cache compared against each incoming quote; bid/ask updates only accept
     * positive values, so the starting 0 never matches a real price and the first valid tick
     * always draws.
     */
    var currentDisplayedBid = 0.0
    var currentDisplayedAsk = 0.0
    var currentDisplayedBidSize = 0
    var currentDisplayedAskSize = 0
    /**
     * Holds the last drawn trade time and its text; updateLastTradeSizeAndDate compares timestamps
     * by whole minutes (division by 60), and the starting 0 lets the first positive timestamp
     * through.
     */
    var currentDisplayedLastTradeTimeStamp: Long = 0
    var currentDisplayedLastTradeTimeText = stringEmpty

    val labelSymbol = UiUtil.labelView
    val labelName = UiUtil.labelView
    val labelPrice = UiUtil.labelView
    val lineTagView = LineTagView()
    val deltaValueView = DeltaValueView()

    val labelSizeDate = UiUtil.labelView
    val labelExtendedLastTrade = UiUtil.labelView
    val labelExtendedChange = UiUtil.labelView
    val extendedTradeContainerView = LayoutView()

    val labelBid = UiUtil.labelView
    val labelAsk = UiUtil.labelView
    val separatorView = UiUtil.labelView
    val bidAskContainerView = LayoutView()

    val ohlcContainerView = LayoutView()
    val openNameValueView = NameValueView()
    val highNameValueView = NameValueView()
    val lowNameValueView = NameValueView()
    val volumeNameValueView = NameValueView()
    val marketCapNameValueView = NameValueView()

    /**
     * Aliases for the value labels inside the name-value views, written by updateExpandedPart.
     */
    val labelOpen = openNameValueView.labelValue
    val labelHigh = highNameValueView.labelValue
    val labelLow = lowNameValueView.labelValue
    val labelVolume = volumeNameValueView.labelValue
    val labelMarketCap = marketCapNameValueView.labelValue

    val stockChartView = StockChartView()
    val labelLastRealtimeDate = UiUtil.labelView

    /**
     * Fired through tagClicked when lineTagView is tapped.
     */
    var tagClickedBlock: (() -> Unit)? = null
    /**
     * Fired with the current quote when deltaValueView is tapped; nothing happens before a quote
     * has been stored.
     */
    var toggleCellExpandBlock: (((StockQuote) -> Unit))? = null

    init {
        // Starts collapsed; cellHeight is inherited and not changed elsewhere in this class.
        cellHeight = normalCellHeight

        // All views, including the children of the three containers, are attached before the
        // layout calls below position them relative to one another.
        contentView.subviews(
                labelSymbol, labelName, labelPrice, lineTagView, deltaValueView,
                extendedTradeContainerView.subviews(labelExtendedLastTrade, labelExtendedChange),
                bidAskContainerView.subviews(labelBid, separatorView, labelAsk),
                ohlcContainerView.subviews(openNameValueView, highNameValueView, lowNameValueView, volumeNameValueView, marketCapNameValueView),
                labelSizeDate, stockChartView, labelLastRealtimeDate)

        // Each size has three variants, and UiUtil.deviceWidthSpecificInt picks one of them per
        // device.
        val verticalMarginInCompactMode = UiUtil.deviceWidthSpecificInt(100, 100, 90)
        val bidAskWidthInCompactMode = UiUtil.deviceWidthSpecificInt(145, 130, 101)
        val separatorWidthInCompactMode = UiUtil.deviceWidthSpecificInt(16, 15, 12)
        val priceWidthInRegularMode = UiUtil.deviceWidthSpecificInt(122, 112, 100)
        val sizeDateWidthInRegularMode = UiUtil.deviceWidthSpecificInt(118, 108, 98)
        val bidAskWidthInRegularMode = UiUtil.deviceWidthSpecificInt(128, 126, 120)

        // Space kept free on the right for the price column
        val priceColumnWidth = separatorWidthInCompactMode + priceWidthInRegularMode

        // Symbol and price share the top row at y=1; the price ends priceColumnWidth from the
        // right edge (16 + 122 = 138 with the first variants), leaving room for the delta view.
        layout(1, I - labelSymbol.width(bidAskWidthInCompactMode).height(26) - 0 - labelPrice.height(26) - priceColumnWidth - I)
        // Size/date line sits at y=23 under the price with the same right margin, so both
        // right-aligned texts end on one edge.
        layout(labelSizeDate.width(sizeDateWidthInRegularMode).height(12).top(23) - priceColumnWidth - I)
        // The change view fills the rightmost priceWidthInRegularMode column, 42 high, beside the
        // price.
        layout(1, deltaValueView.width(priceWidthInRegularMode).height(42) - I)
        // Tag strip is 6 wide and sits 5 units left of the delta view (right margin 122 + 5 = 127
        // with the first variant).
        layout(lineTagView.top(2).width(6).height(42) - (priceWidthInRegularMode + 5) - I)
        // Extended-trade block takes the same slot under the symbol as labelName;
        // updateByRealtimeExtendedTrade shows one and hides the other.
        layout(21, I - extendedTradeContainerView.width(bidAskWidthInCompactMode).height(23))
        layout(1, I - labelExtendedLastTrade.height(11) - I)
        layout(11, I - labelExtendedChange.height(13) - I)
        // Name and bid/ask container share the row at y=32, with the container ending at the price
        // column.
        layout(I - labelName.height(12).top(32) - 0 - bidAskContainerView.width(bidAskWidthInRegularMode).height(12).top(32) - priceColumnWidth - I)
        // Bid and ask sit 6 apart inside their container, with the separator centered between
        // them.
        layout(1, I - 0 - labelBid.height(12) - 6 - labelAsk.height(12) - 0 - I)
        layout(1, separatorView.width(1), 1)

        if (chartViewMode == ChartViewMode.Compact) {
            // Compact mode: the figures stack in a left column starting at y=52, with the chart to
            // their right.
            layout(52, I - ohlcContainerView)
            layout(
                    0,
                    I - openNameValueView - I,
                    I - highNameValueView - I,
                    I - lowNameValueView - I,
                    I - volumeNameValueView - I,
                    I - marketCapNameValueView - I
            )
            // The chart's left margin is the column width plus 10 (100 + 10 = 110 with the first
            // variant), so it starts just past the figures.
            layout(52, I - (verticalMarginInCompactMode + 10) - stockChartView - I)

            stockChartView.height(95)
            ohlcContainerView.height(95)
            ohlcContainerView.width(verticalMarginInCompactMode)

            openNameValueView.fontSize = 12.0
            highNameValueView.fontSize = 12.0
            lowNameValueView.fontSize = 12.0
            volumeNameValueView.fontSize = 12.0
            marketCapNameValueView.fontSize = 12.0
            openNameValueView.labelName.width(36)
            highNameValueView.labelName.width(36)
            lowNameValueView.labelName.width(36)
            volumeNameValueView.labelName.width(36)
            marketCapNameValueView.labelName.width(36)
        } else {
            // In the other mode the five figures run in one row across the width at y=49, and the
            // chart fills the area below from y=66.
            layout(49, I - ohlcContainerView - I)
            layout(
                    0,
                    I - openNameValueView - 0 - highNameValueView - 0 - lowNameValueView - 0 - volumeNameValueView - 0 - marketCapNameValueView - I,
                    0
            )
            layout(66, I - stockChartView - 3 - I)

            ohlcContainerView.height(15)
            openNameValueView.layoutParams.width = highNameValueView.layoutParams.width
            openNameValueView.layoutParams.width = lowNameValueView.layoutParams.width
            openNameValueView.layoutParams.width = volumeNameValueView.layoutParams.width
            openNameValueView.layoutParams.width = marketCapNameValueView.layoutParams.width
            // Name labels are narrowed to 15 to fit the one-letter captions set below.
            openNameValueView.labelName.width(15)
            highNameValueView.labelName.width(15)
            lowNameValueView.labelName.width(15)
            volumeNameValueView.labelName.width(15)
            marketCapNameValueView.labelName.width(15)
            openNameValueView.labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            highNameValueView.labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            lowNameValueView.labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            volumeNameValueView.labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            marketCapNameValueView.labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }

        separatorView.centerHorizontally()
        labelBid.layoutParams.width = labelAsk.layoutParams.width
        openNameValueView.height(19)
        highNameValueView.height(19)
        lowNameValueView.height(19)
        volumeNameValueView.height(19)
        marketCapNameValueView.height(19)

        labelSymbol.fontSize = 21.0
        labelSymbol.textBold = true
        labelSymbol.textColor = Color.black

        labelSizeDate.fontSize = 10.0
        labelSizeDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelSizeDate.textColor = Color.darkGray

        labelName.fontSize = 11.0
        labelName.textColor = Color.darkGray

        labelPrice.fontSize = 23.0
        labelPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelPrice.textColor = Color.black
        labelPrice.textBold = true
        labelPrice.textFit = true

        labelBid.fontSize = 10.0
        labelBid.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBid.textColor = Color.darkGray

        separatorView.backgroundColor = Color.lightGray

        labelAsk.fontSize = 10.0
        labelAsk.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelAsk.textColor = Color.darkGray

        labelExtendedLastTrade.fontSize = 10.0
        labelExtendedLastTrade.textColor = Color.darkGray
        labelExtendedLastTrade.textBold = true
        labelExtendedChange.fontSize = 12.0
        labelExtendedChange.textBold = true

        // Compact mode uses the localized captions; the other mode uses single letters to fit the
        // narrow name labels.
        if (chartViewMode == ChartViewMode.Compact) {
            openNameValueView.labelName.text = Language.stockLabelOpen
            highNameValueView.labelName.text = Language.stockLabelHigh
            lowNameValueView.labelName.text = Language.stockLabelLow
            volumeNameValueView.labelName.text = Language.stockLabelVol
            marketCapNameValueView.labelName.text = Language.stockLabelCap
        } else {
            openNameValueView.labelName.text = "O:"
            highNameValueView.labelName.text = "H:"
            lowNameValueView.labelName.text = "L:"
            volumeNameValueView.labelName.text = "V:"
            marketCapNameValueView.labelName.text = "M:"
        }

        stockChartView.chartViewMode = chartViewMode

        // Each handler reads currentStockQuote at tap time and does nothing until
        // updateByStockQuote has stored one.
        stockChartView.setOnClickListener {
            var stockQuote = currentStockQuote ?: return@setOnClickListener
            showStockChartBlock?.invoke(stockQuote)
        }

        deltaValueView.setOnClickListener {
            val stockQuote = currentStockQuote ?: return@setOnClickListener
            toggleCellExpandBlock?.invoke(stockQuote)
        }

        lineTagView.setOnClickListener {
            this.tagClicked()
        }

        // The label lets return@selected leave only this lambda when no quote is stored yet.
        cellSelectedBlock = selected@{
            val stockQuote = currentStockQuote ?: return@selected
            showStockQuoteBlock?.invoke(stockQuote)
        }
    }

    /**
     * Does nothing for an empty trade time. A same-day trade shows the time with seconds, an older
     * one the time with month-day; it then appends the seconds since the trade to two decimals, so
     * a trade 1500 ms old ends in "- 1.50". In this class it runs only from updateByStockQuote,
     * when showRealtimeInterval is set.
     */
    override fun updateLabelLastRealtimeDate(stockQuote: StockQuote) {
        if (Util.isDateEmpty(stockQuote.lastTradeTime)) return
        val sdf = if (Util.isInSameDay(stockQuote.lastTradeTime, Util.now)) dateFormatterByFormat("h:mm:ss") else dateFormatterByFormat("h:mm a MM-dd")
        val dateStr = sdf.format(stockQuote.lastTradeTime)
        val elapsedSecondsText = String.format("%.2f", (Util.now.time - stockQuote.lastTradeTime.time) / 1000.0)
        labelLastRealtimeDate.text = "$dateStr - $elapsedSecondsText"
    }

    /**
     * A negative lastTrade leaves the whole cell, including currentStockQuote, unchanged. The
     * order matters: for crypto the price step writes a USD price into labelAsk and hides the
     * separator, and the bid/ask step after it may replace that text and show the separator again.
     */
    override fun updateByStockQuote(stockQuote: StockQuote) {
        if (stockQuote.lastTrade >= 0) {
            currentStockQuote = stockQuote
            labelSymbol.text = StockUtil.stockQuoteDisplayName(stockQuote)
            labelName.text = StockUtil.stockSymbolSubDisplayName(stockQuote)
            updateStockPricePart(stockQuote)
            updateStockBidAskPart(stockQuote)
            updateExpandedPart(stockQuote)
            updateByRealtimeExtendedTrade(stockQuote)
            updateStockQuoteTag(stockQuote)
            if (Setting.instance.showRealtimeInterval) {
                updateLabelLastRealtimeDate(stockQuote)
            }
        }
    }

    /**
     * Needs a strictly positive lastTrade, unlike the >= 0 check in updateByStockQuote. Inside the
     * trading window it brings back the name line that updateByRealtimeExtendedTrade hides outside
     * it.
     */
    override fun updateByRealtimeRegularTrade(stockQuote: StockQuote) {
        if (stockQuote.lastTrade > 0) {
            if (StockUtil.isInDailyTradingWindow(stockQuote)) {
                if (labelName.hidden) labelName.hidden = false
                if (!extendedTradeContainerView.hidden) extendedTradeContainerView.hidden = true
            }
            updateStockPricePart(stockQuote)
        }
    }

    /**
     * Quote ticks touch only the bid/ask row; price and time come from trade ticks.
     */
    override fun updateByRealtimeQuote(stockQuote: StockQuote) {
        updateStockBidAskPart(stockQuote)
    }

    override fun updateByRealtimeExtendedTrade(stockQuote: StockQuote) {
        // After-hours data shows only for a nonzero change on a quote that is not an index,
        // currency or future, and only outside the daily trading window; it then takes labelName's
        // slot.
        if (stockQuote.afterHourChange != 0.0 && !stockQuote.isIndex && !stockQuote.isCurrency && !stockQuote.isFuture && !StockUtil.isInDailyTradingWindow(stockQuote)) {
            labelName.hidden = true
            extendedTradeContainerView.hidden = false

            // If any of the three values fails isValidFloat, the block stays visible with its
            // earlier text.
            if (isValidFloat(stockQuote.afterHourLastTrade) && isValidFloat(stockQuote.afterHourChange) && isValidFloat(stockQuote.afterHourChangeInPercent)) {
                // Magnitudes are formatted first and the sign is added as a prefix: a change of
                // -0.5 at -1.234% becomes "- 0.50 (1.23%)" in stockDownColor.
                val content = String.format("%.2f (%.2f%%)", abs(stockQuote.afterHourChange), abs(stockQuote.afterHourChangeInPercent))
                var displayText = content

                if (stockQuote.afterHourChange >= 0) {
                    labelExtendedChange.textColor = StockUtil.stockUpColor
                    displayText = "+ $content"
                } else if (stockQuote.afterHourChange < 0) {
                    labelExtendedChange.textColor = StockUtil.stockDownColor
                    displayText = "- $content"
                }

                labelExtendedLastTrade.text = String.format("%.2f", stockQuote.afterHourLastTrade)
                labelExtendedChange.text = displayText
                updateLastTradeSizeAndDate(stockQuote)
            }
        } else {
            // Outside the after-hours case the name line returns, and the size/date line is still
            // refreshed.
            labelName.hidden = false
            extendedTradeContainerView.hidden = true
            updateLastTradeSizeAndDate(stockQuote)
        }
    }

    fun updateStockQuoteTag(stockQuote: StockQuote) {
        lineTagView.updateView(stockQuote.tagList)
    }

    /**
     * Size/date refreshes only while streaming or inside the trading window. Inside the window the
     * price goes through StockUtil.updateAttributedLabel, otherwise it is set as plain text; both
     * use the quote's own decimalFormat. For crypto a nonzero USD conversion of lastTrade replaces
     * the ask text with "$" plus the trimmed number and hides the separator; a zero result leaves
     * both as they were.
     */
    fun updateStockPricePart(stockQuote: StockQuote) {
        val canUpdateLastTradeSizeAndDate = stockQuote.streaming || StockUtil.isInDailyTradingWindow(stockQuote)

        if (canUpdateLastTradeSizeAndDate) {
            updateLastTradeSizeAndDate(stockQuote)
        }

        val decimalFormat = stockQuote.decimalFormat
        if (StockUtil.isInDailyTradingWindow(stockQuote)) {
            val attributedText = String.format(decimalFormat, stockQuote.lastTrade)
            StockUtil.updateAttributedLabel(labelPrice, attributedText)
        } else {
            labelPrice.text = String.format(decimalFormat, stockQuote.lastTrade)
        }
        deltaValueView.updateView(stockQuote.change, stockQuote.changeInPercent, stockQuote.decimalPoint)

        if (stockQuote.isCrypto) {
            val usdPrice = PortfolioUtil.currencyConvert(stockQuote.lastTrade, CryptoUtil.cryptoTargetSymbol(stockQuote.symbol), "USD")

            if (usdPrice != 0.0) {
                labelAsk.text = String.format("\$%s", Util.trimmedNumberFormat(usdPrice))
                separatorView.hidden = true
            }
        }
    }

    /**
     * Reformats the time only when the trade falls in a later minute than the one shown: with 600
     * cached, 659 reuses the cached text and 660 reformats it. A trade from an earlier minute
     * never replaces the text, so the cache only moves forward.
     */
    fun updateLastTradeSizeAndDate(stockQuote: StockQuote) {
        if (Util.isDateEmpty(stockQuote.lastTradeTime)) {
            labelSizeDate.text = stringEmpty
        } else {
            val currentTimeStamp = Util.timestamp(stockQuote.lastTradeTime)
            val minuteInSecond: Long = 60
            var finalLastTradeTimeText: String

            if (currentTimeStamp / minuteInSecond > currentDisplayedLastTradeTimeStamp / minuteInSecond) {
                val lastTradeTimeText = dateFormatterByFormat("h:mm a").format(stockQuote.lastTradeTime)
                currentDisplayedLastTradeTimeStamp = currentTimeStamp
                currentDisplayedLastTradeTimeText = lastTradeTimeText
                finalLastTradeTimeText = lastTradeTimeText
            } else {
                finalLastTradeTimeText = currentDisplayedLastTradeTimeText
            }

            // Indexes and trades with no size show only the time; otherwise the line reads "size @
            // time".
            if (stockQuote.isIndex || stockQuote.lastTradeSize <= 0) {
                labelSizeDate.text = finalLastTradeTimeText
            } else {
                if (stockQuote.isCrypto && stockQuote.lastTradeSize < 1) {
                    labelSizeDate.text = String.format("% @ %s", Util.trimmedNumberFormat(stockQuote.lastTradeSize.toDouble()), finalLastTradeTimeText)
                } else {
                    labelSizeDate.text = String.format("%d @ %s", stockQuote.lastTradeSize, finalLastTradeTimeText)
                }
            }
        }
    }

    /**
     * Indexes show no bid/ask. Currencies show prices to 5 decimals without sizes and redraw when
     * a price changes. Other quotes need a positive price and size and redraw when either changes,
     * as in "12.34 × 100". Any side that redraws also shows the separator that the crypto path may
     * have hidden.
     */
    fun updateStockBidAskPart(stockQuote: StockQuote) {
        if (stockQuote.isIndex) return

        if (stockQuote.isCurrency) {
            if (stockQuote.bid > 0 && stockQuote.bid != currentDisplayedBid) {
                currentDisplayedBid = stockQuote.bid
                labelBid.text = String.format("%.5f", stockQuote.bid)
                if (separatorView.hidden) {
                    separatorView.hidden = false
                }
            }

            if (stockQuote.ask > 0 && stockQuote.ask != currentDisplayedAsk) {
                currentDisplayedAsk = stockQuote.ask
                labelAsk.text = String.format("%.5f", stockQuote.ask)
                if (separatorView.hidden) {
                    separatorView.hidden = false
                }
            }
        } else {
            if (stockQuote.bid > 0 && stockQuote.bidSize > 0 && (stockQuote.bid != currentDisplayedBid || stockQuote.bidSize != currentDisplayedBidSize)) {
                currentDisplayedBid = stockQuote.bid
                currentDisplayedBidSize = stockQuote.bidSize.toInt()
                labelBid.text = String.format("%.2f × %d", stockQuote.bid, stockQuote.bidSize)
                if (separatorView.hidden) {
                    separatorView.hidden = false
                }
            }

            if (stockQuote.ask > 0 && stockQuote.askSize > 0 && (stockQuote.ask != currentDisplayedAsk || stockQuote.askSize != currentDisplayedAskSize)) {
                currentDisplayedAsk = stockQuote.ask
                currentDisplayedAskSize = stockQuote.askSize.toInt()
                labelAsk.text = String.format("%.2f × %d", stockQuote.ask, stockQuote.askSize)
                if (separatorView.hidden) {
                    separatorView.hidden = false
                }
            }
        }
    }

    /**
     * Fills the figure labels: open/high/low use the quote's decimalFormat; a zero volume and an
     * empty market cap string both show "N/A".
     */
    fun updateExpandedPart(stockQuote: StockQuote) {
        val decimalFormat = stockQuote.decimalFormat
        labelOpen.text = String.format(decimalFormat, stockQuote.open)
        labelHigh.text = String.format(decimalFormat, stockQuote.dayHigh)
        labelLow.text = String.format((decimalFormat), stockQuote.dayLow)

        if (stockQuote.volume == 0.0) {
            labelVolume.text = "N/A"
        } else {
            labelVolume.text = Util.abbrTextOfFloat(stockQuote.volume)
        }

        if (stockQuote.marketCapitalization.isEmpty()) {
            labelMarketCap.text = "N/A"
        } else {
            labelMarketCap.text = stockQuote.marketCapitalization
        }
    }

    /**
     * Starts a load only when chartLoaded is false.
     */
    fun showChartView(stockQuote: StockQuote) {
        if (chartLoaded) return
        loadStockChartData(stockQuote)
    }

    /**
     * Only clears the flag, so the next showChartView loads again.
     */
    override fun resetChartView() {
        chartLoaded = false
    }

    /**
     * Works on the result of clone() rather than the quote passed in. A one-day chart needs a
     * positive previousClose; otherwise it returns and chartLoaded stays false. chartLoaded is set
     * only inside the callback, so a second showChartView before that runs starts another load.
     */
    fun loadStockChartData(aStockQuote: StockQuote) {
        val stockQuote = aStockQuote.clone()
        if (chartRange == StockChartRangeType.OneDay && stockQuote.previousClose <= 0) return

        StockChartUtil.loadStockChartData(stockQuote, chartRange) {
            stockChartView.chartRange = chartRange
            stockChartView.stockQuote = stockQuote
            stockChartView.loadChart()
            stockChartView.backgroundColor = this.backgroundColor
            chartLoaded = true
        }
    }

    /**
     * Group 0 keys by bare symbol; other groups prefix the index, so ("XYZ", 2) gives "2:XYZ".
     */
    fun stockQuoteItemViewDictionaryKey(symbol: String, groupIndex: Int): String {
        if (groupIndex == 0) {
            return symbol
        }

        return String.format("%d:%s", groupIndex, symbol)
    }

    /**
     * Called from the tag strip's click handler.
     */
    fun tagClicked() {
        tagClickedBlock?.invoke()
    }
}
