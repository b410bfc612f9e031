/*
 * Fills a stock or option summary row with a large last price, a change badge, bid and ask, the
 * last trade size and time, after-hours figures and, for crypto, a USD value. The init block adds
 * the subviews to contentView, positions them with Stevia layout calls and styles the labels once,
 * so the update methods only change text, colors and visibility. updateByStockQuote drives most of
 * the row and hands the size and time line to updateLastTradeSizeAndDate, while
 * updateByStockOption fills a smaller set of labels itself. Both paths read and write the cached
 * last trade time fields, and resetSubviews clears that cache and the price so the next update
 * starts from scratch.
 */
package com.velrivo.money

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.width
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews

class CellStockSummary : BaseTableViewCell() {

    val labelPrice = UiUtil.labelView
    val afterHourChangeContainer = ConstraintLayout(context)
    val labelBid = UiUtil.labelView
    val labelAsk = UiUtil.labelView
    val labelLabelBid = UiUtil.labelView
    val labelLabelAsk = UiUtil.labelView
    val separator = ConstraintLayout(context)
    val bidAskContainerView = ConstraintLayout(context)
    val labelAfterHour = UiUtil.labelView
    val labelAfterHourChange = UiUtil.labelView
    val labelSizeDate = UiUtil.labelView
    val labelLabelSizeDate = UiUtil.labelView
    val labelConvertedValue = UiUtil.labelView

    val circleTagView = CircleTagView()
    /**
     * Built with the stock detail variant and fed change, percent change and a decimal count,
     * which is the quote's decimalPoint or a fixed 2 for options.
     */
    val deltaValueView = DeltaValueView(DeltaValueViewType.DeltaValueViewStockDetail)

    /**
     * This cache is shared by the quote and option updaters. It starts at 0, so the first
     * non-empty trade time is formatted. It only moves forward until resetSubviews clears it.
     */
    var currentDisplayedLastTradeTimeStamp: Long = 0
    /**
     * Paired with currentDisplayedLastTradeTimeStamp: it holds the formatted text for that
     * timestamp and is reused while later trades stay within the same minute.
     */
    var currentDisplayedLastTradeTimeText = stringEmpty

    init {
        actionWidth = 1
        cellHeight = 88

        // Bid, ask, their captions and the separator are nested in bidAskContainerView, so crypto
        // quotes can hide all five with one setHidden call.
        contentView.subviews(labelPrice,
            circleTagView,
            deltaValueView,
            bidAskContainerView.subviews(labelBid, labelLabelBid, separator, labelAsk, labelLabelAsk),
            labelAfterHour, labelAfterHourChange,
            labelSizeDate,
            labelLabelSizeDate,
            labelConvertedValue)

        layout(
            2,
            I - 3 - labelPrice.height(58)
        )
        layout(
            58,
            I - 3 - bidAskContainerView.height(30).width(200))
        layout(
            labelPrice - 1 - deltaValueView
        )
        layout(
            6,
            deltaValueView.width(140).height(50) - 3 - I
        )
        layout(
            0,
            circleTagView.width(50),
            0
        )
        layout(
            58,
            labelSizeDate.width(100).height(15) - 5 - I
        )
        layout(
            71,
            labelLabelSizeDate.height(15) - 25 - I
        )
        layout(
            71,
            labelAfterHour.height(16) - 115 - I
        )
        layout(
            71,
            labelAfterHourChange.width(113).height(16) - 5 - I
        )
        // Bid and its caption stack at the left edge of bidAskContainerView and ask with its
        // caption at the right edge, with the separator centered between them.
        layout(
            0,
            I - labelBid.height(15).width(100),
            I - labelLabelBid.height(11).width(100)
        )
        layout(
            0,
            labelAsk.height(15).width(100) - I,
            labelLabelAsk.height(11).width(100) - I
        )
        layout(3, separator.width(1).height(20))
        separator.centerHorizontally()
        circleTagView.centerHorizontally()

        labelPrice.apply {
            fontSize = 50.0
            textColor = Color.black
            setTextBold(true)
            setTextFit(true)
        }

        labelBid.apply {
            fontSize = 11.8
            textColor = Color.darkGray
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextFit(true)
        }

        labelAfterHour.apply {
            fontSize = 13.8
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            setTextFit(true)
            setTextBold(true)
        }

        labelAfterHourChange.apply {
            fontSize = 13.8
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            textColor = 0xFFB20000.toInt()
            setTextFit(true)
            setTextBold(true)
        }

        labelLabelBid.apply {
            fontSize = 7.0
            text = Language.stockBid
            textColor = Color.darkGray
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextFit(true)
        }

        separator.apply { backgroundColor = Color.lightGray }

        labelAsk.apply {
            fontSize = 11.8
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            textColor = Color.darkGray
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextFit(true)
        }

        labelLabelAsk.apply {
            fontSize = 7.0
            textColor = Color.darkGray
            text = Language.stockAsk
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextFit(true)
        }

        labelSizeDate.apply {
            fontSize = 11.8
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            setTextFit(true)
        }

        labelLabelSizeDate.apply {
            fontSize = 7.0
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            setTextFit(true)
            textColor = Color.darkGray
            // Both captions share one label and are spaced apart only by the fixed run of spaces
            // in this format string.
            text = String.format("%s               %s", Language.size, Language.time)
        }
    }

    /**
     * Rewrites every quote-driven part of the row; callers need no other method, since it calls
     * updateLastTradeSizeAndDate and updates the tag view itself.
     */
    fun updateByStockQuote(stockQuote: StockQuote) {
        val decimalFormat = stockQuote.decimalFormat
        val lastTradePriceText =
            // -999999999999.0 marks an unavailable last trade price
            if (stockQuote.lastTrade == -DEFAULT_DOUBLE_VALUE) {
                "N/A"
            } else {
                // abs drops any sign, so the price label always shows a magnitude and direction is
                // left to deltaValueView.
                String.format(decimalFormat, abs(stockQuote.lastTrade))
            }
        // The trading window check is evaluated again further down; both calls pick the in-window
        // or after-hours presentation for the same quote.
        if (StockUtil.isInDailyTradingWindow(stockQuote)) {
            StockUtil.updateAttributedLabel(labelPrice, lastTradePriceText)
        } else {
            labelPrice.text = lastTradePriceText
        }

        deltaValueView.updateView(
            stockQuote.change, stockQuote.changeInPercent, stockQuote.decimalPoint
        )

        // After-hours labels appear only outside the daily trading window and only with a nonzero
        // after-hours change; in every other case the size and time caption is shown in their
        // place.
        if (!StockUtil.isInDailyTradingWindow(stockQuote)) {
            // With a zero after-hours change, the after-hours labels are hidden.
            if (stockQuote.afterHourChange != 0.0) {
                setHidden(afterHourChangeContainer, false)
                setHidden(labelAfterHour, false)
                setHidden(labelAfterHourChange, false)
                setHidden(labelLabelSizeDate, true)
                // The after-hours price always uses two decimals, unlike the main price, which
                // follows the quote's own decimalFormat.
                labelAfterHour.text = String.format("%.2f", stockQuote.afterHourLastTrade)
                // Magnitudes are formatted first and the sign is prefixed afterwards, e.g. a
                // change of -0.5 and -0.31% becomes "0.50 (0.31%)" and then "-0.50 (0.31%)" in the
                // down color.
                labelAfterHourChange.text =
                    String.format("%.2f (%.2f%%)", abs(stockQuote.afterHourChange),
                                  abs(stockQuote.afterHourChangeInPercent)
                    )
                if (stockQuote.afterHourChange > 0.0) {

                    labelAfterHourChange.textColor = StockUtil.stockUpColor
                    labelAfterHourChange.text =
                        String.format("+%s", labelAfterHourChange.text.toString())
                } else if (stockQuote.afterHourChange < 0.0) {

                    labelAfterHourChange.textColor = StockUtil.stockDownColor
                    labelAfterHourChange.text =
                        String.format("-%s", labelAfterHourChange.text.toString())
                } else {
                    labelAfterHourChange.textColor = StockUtil.stockUpColor
                    labelAfterHourChange.text = labelAfterHourChange.text
                }
            } else {
                setHidden(afterHourChangeContainer, true)
                setHidden(labelAfterHour, true)
                setHidden(labelAfterHourChange, true)
                setHidden(labelLabelSizeDate, false)
            }
        } else {
            setHidden(afterHourChangeContainer, true)
            setHidden(labelAfterHour, true)
            setHidden(labelAfterHourChange, true)
            setHidden(labelLabelSizeDate, false)
        }

        // Crypto quotes swap the bid and ask block for a USD conversion of the last trade, looked
        // up through the symbol's crypto target currency.
        if (stockQuote.isCrypto) {
            val convertedValue =
                PortfolioUtil.currencyConvert(
                    stockQuote.lastTrade,
                    CryptoUtil.cryptoTargetSymbol(stockQuote.symbol),
                    "USD"
                )
            // A zero conversion leaves the previous text in labelConvertedValue, yet the label is
            // still made visible below.
            if (convertedValue != 0.0) {
                labelConvertedValue.text =
                    String.format("$%s", Util.trimmedNumberFormat(convertedValue))
            }
            setHidden(labelConvertedValue, false)
            setHidden(bidAskContainerView, true)
        } else {

            // All four values must be positive to rewrite the labels, e.g. bid 101.25 with size
            // 300 gives "101.25 × 300"; otherwise both labels keep their earlier text.
            if (stockQuote.bid > 0 && stockQuote.bidSize > 0 && stockQuote.ask > 0 && stockQuote.askSize > 0) {
                labelBid.text = String.format(
                    "%s × %d", String.format(decimalFormat, stockQuote.bid),
                    stockQuote.bidSize
                )
                labelAsk.text = String.format(
                    "%s × %d", String.format(decimalFormat, stockQuote.ask),
                    stockQuote.askSize
                )
            }
            setHidden(labelConvertedValue, true)
            setHidden(bidAskContainerView, false)
        }
        updateLastTradeSizeAndDate(stockQuote)
        circleTagView.updateView(stockQuote.tagList)
    }

    /**
     * Writes labelSizeDate as "size @ time" or just the time, or clears it when the trade date is
     * empty.
     */
    fun updateLastTradeSizeAndDate(stockQuote: StockQuote) {
        if (Util.isDateEmpty(stockQuote.lastTradeTime)) {
            labelSizeDate.text = stringEmpty
        } else {
            val lastTradeTimestamp = Util.timestamp(stockQuote.lastTradeTime)

            // Only reformat the time once the trade falls into a later minute
            var lastTradeTimeText: String
            // Integer division compares whole minutes: with a cached 600 a new 659 gives 10 vs 10
            // and reuses the cached text, while 660 gives 11 vs 10 and reformats and updates the
            // cache. Timestamps in an earlier minute also keep the cached text.
            if (lastTradeTimestamp / 60 > currentDisplayedLastTradeTimeStamp / 60) {
                lastTradeTimeText = dateFormatterByFormat("h:mm a")
                    .format(stockQuote.lastTradeTime)
                currentDisplayedLastTradeTimeStamp = lastTradeTimestamp
                currentDisplayedLastTradeTimeText = lastTradeTimeText
            } else {
                lastTradeTimeText = currentDisplayedLastTradeTimeText
            }

            // Index quotes and zero sizes show only the time; crypto sizes below 1 go through
            // trimmedNumberFormat, and all others print as integers, e.g. "200 @ 3:45 PM".
            if (!stockQuote.isIndex && stockQuote.lastTradeSize > 0) {
                if (stockQuote.isCrypto && stockQuote.lastTradeSize < 1) {
                    labelSizeDate.text = String.format(
                        "%s @ %s",
                        Util.trimmedNumberFormat(stockQuote.lastTradeSize.toDouble()),
                        lastTradeTimeText
                    )
                } else
                    labelSizeDate.text = String.format(
                        "%d @ %s",
                        stockQuote.lastTradeSize,
                        lastTradeTimeText
                    )
            } else {
                labelSizeDate.text = lastTradeTimeText
            }
        }
    }

    /**
     * Option updates touch only price, bid and ask, the change badge and the size and time line;
     * after-hours labels, visibility and tags keep their current state.
     */
    fun updateByStockOption(stockOption: StockOption) {

        labelPrice.text = String.format("%.2f", stockOption.lastTrade)
        if (stockOption.bid > 0 && stockOption.bidSize > 0 && stockOption.ask > 0 && stockOption.askSize > 0) {
            labelBid.text =
                String.format("%s × %d", String.format("%.2f", stockOption.bid), stockOption.bidSize)
            labelAsk.text =
                String.format("%s × %d", String.format("%.2f", stockOption.ask), stockOption.askSize)
        }
        // Options always pass 2 decimals to the badge, matching the fixed two-decimal price and
        // bid and ask above.
        deltaValueView.updateView(stockOption.change, stockOption.changeInPercent, 2)

        if (Util.isDateEmpty(stockOption.lastTradeTime)) {
            labelSizeDate.text = stringEmpty
        } else {
            val lastTradeTimestamp = Util.timestamp(stockOption.lastTradeTime)

            // Only reformat the time once the trade falls into a later minute
            var lastTradeTimeText: String
            // Same minute-level cache as the quote path, and it shares the same fields, so quote
            // and option updates on one row affect each other's reuse.
            if (lastTradeTimestamp / 60 > currentDisplayedLastTradeTimeStamp / 60) {
                lastTradeTimeText =
                    dateFormatterByFormat("h:mm a").format(stockOption.lastTradeTime)
                currentDisplayedLastTradeTimeStamp = lastTradeTimestamp
                currentDisplayedLastTradeTimeText = lastTradeTimeText
            } else {
                lastTradeTimeText = currentDisplayedLastTradeTimeText
            }

            // The option line joins size and time with a single space, e.g. "15 3:45 PM", rather
            // than the " @ " used for quotes.
            if (stockOption.lastTradeSize > 0)
                labelSizeDate.text =
                    String.format("%d %s", stockOption.lastTradeSize, lastTradeTimeText)
            else
                labelSizeDate.text = lastTradeTimeText
        }
    }

    /**
     * The after-hours labels are hidden, the price is cleared and the last trade time cache is
     * reset. All other labels keep their text until the next update.
     */
    fun resetSubviews() {
        setHidden(afterHourChangeContainer, true)
        setHidden(labelAfterHour, true)
        setHidden(labelAfterHourChange, true)
        labelPrice.text = stringEmpty
        currentDisplayedLastTradeTimeStamp = 0
        currentDisplayedLastTradeTimeText = stringEmpty
    }
}
