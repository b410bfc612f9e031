/*
 * Shows a crypto quote's statistics in a list cell: three caption and value column pairs (open,
 * low and volume on the left; previous close, high and market cap on the right) above two range
 * bars, one for the day's price and one for the 52-week price. The init block builds, lays out and
 * styles the views once. updateView then fills the value labels from a StockQuote and hands the
 * same quote to updatePriceRangeIndicators. Each bar's bounds are widened by the quote's own
 * prices, so a positive last trade always falls within the bounds the bar receives. A swipe
 * navigation view is laid over the whole cell.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width
import kotlin.math.max
import kotlin.math.min

class CellCryptoStatistics : CellStockStatisticsBase() {
    /**
     * The six views ending in Label hold fixed captions set at the end of init; the six matching
     * views without that suffix hold values that updateView rewrites.
     */
    val labelOpenLabel = UiUtil.labelView
    val labelHighLabel = UiUtil.labelView
    val labelLowLabel = UiUtil.labelView
    val labelVolumeLabel = UiUtil.labelView
    val labelPrevCloseLabel = UiUtil.labelView
    val labelMarketCapitalizationLabel = UiUtil.labelView
    val labelOpen = UiUtil.labelView
    val labelHigh = UiUtil.labelView
    val labelLow = UiUtil.labelView
    val labelVolume = UiUtil.labelView
    val labelPrevClose = UiUtil.labelView
    val labelMarketCapitalization = UiUtil.labelView
    /**
     * The day and 52-week bars sit at fixed tops 55 and 73, just under the three 17-high label
     * rows (3 × 17 = 51).
     */
    val priceRangeIndicatorViewDay = RangeIndicatorView()
    val priceRangeIndicatorViewYear = RangeIndicatorView()
    val leftRightSwipeNavView = LeftRightSwipeNavView()

    /**
     * Applied to captions and values alike, so both columns share black, end-aligned, vertically
     * centred text of size 12.8.
     */
    fun styleStatisticLabel(label: LabelView) {
        label.setTextColor(Color.black)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        label.gravity = Gravity.CENTER_VERTICAL
        label.fontSize = 12.8
    }

    init {
        actionWidth = 1
        cellHeight = 95
        // Views must be attached with subviews before the layout calls below constrain them. Each
        // label container and its value container lists its three rows in the same order, so row n
        // of both lines up.
        contentView.subviews(
                containerLeftLabel.subviews(
                        labelOpenLabel,
                        labelLowLabel,
                        labelVolumeLabel
                ),
                containerLeft.subviews(
                        labelOpen,
                        labelLow,
                        labelVolume
                ),
                containerCenter,
                containerRightLabel.subviews(
                        labelPrevCloseLabel,
                        labelHighLabel,
                        labelMarketCapitalizationLabel
                ),
                containerRight.subviews(
                        labelPrevClose,
                        labelHigh,
                        labelMarketCapitalization
                ),
                priceRangeIndicatorViewDay,
                priceRangeIndicatorViewYear
        )
        // Lets each container span the full height of contentView; the heights of the rows inside
        // them are set below.
        containerLeftLabel.fillVertically()
        containerLeft.fillVertically()
        containerCenter.fillVertically()
        containerRightLabel.fillVertically()
        containerRight.fillVertically()

        // Builds one row at top 1 with 5-unit gaps and fixed widths of 80 for the caption columns
        // and 70 for the value columns on both sides. containerCenter takes whatever width is
        // left, which keeps the left and right pairs against the cell edges.
        layout(
                1,
                I
                        .minus(5)
                        .minus(containerLeftLabel.width(80))
                        .minus(5)
                        .minus(containerLeft.width(70))
                        .minus(5)
                        .minus(containerCenter)
                        .minus(5)
                        .minus(containerRightLabel.width(80))
                        .minus(5)
                        .minus(containerRight.width(70))
                        .minus(5)
                        .minus(I)
        )
        // Stacks three 17-high rows from the top of the container, each stretched to the
        // container's width; the next three calls repeat this for the other containers.
        layout(
                0,
                I.minus(labelOpenLabel.height(17)).minus(I),
                I.minus(labelLowLabel.height(17)).minus(I),
                I.minus(labelVolumeLabel.height(17)).minus(I)
        )
        layout(
                0,
                I.minus(labelOpen.height(17)).minus(I),
                I.minus(labelLow.height(17)).minus(I),
                I.minus(labelVolume.height(17)).minus(I)
        )
        layout(
                0,
                I.minus(labelPrevCloseLabel.height(17)).minus(I),
                I.minus(labelHighLabel.height(17)).minus(I),
                I.minus(labelMarketCapitalizationLabel.height(17)).minus(I)
        )
        layout(
                0,
                I.minus(labelPrevClose.height(17)).minus(I),
                I.minus(labelHigh.height(17)).minus(I),
                I.minus(labelMarketCapitalization.height(17)).minus(I)
        )
        layout(
                55,
                I.minus(priceRangeIndicatorViewDay.height(16)).minus(I)
        )
        layout(
                73,
                I.minus(priceRangeIndicatorViewYear.height(16)).minus(I)
        )

        // Added to the cell itself after contentView is filled, so it lies over the content,
        // running from top 1 to the bottom edge across the full width.
        subviews(
                leftRightSwipeNavView
        )
        layout(
                1,
                I.minus(leftRightSwipeNavView).minus(I),
                0
        )

        styleStatisticLabel(labelOpenLabel)
        styleStatisticLabel(labelPrevCloseLabel)
        styleStatisticLabel(labelLowLabel)
        styleStatisticLabel(labelHighLabel)
        styleStatisticLabel(labelVolumeLabel)
        styleStatisticLabel(labelMarketCapitalizationLabel)

        styleStatisticLabel(labelOpen)
        styleStatisticLabel(labelPrevClose)
        styleStatisticLabel(labelLow)
        styleStatisticLabel(labelHigh)
        styleStatisticLabel(labelVolume)
        styleStatisticLabel(labelMarketCapitalization)

        // Captions come from Language and are set only here; updateView never changes them.
        labelOpenLabel.text = Language.stockLabelOpen
        labelPrevCloseLabel.text = Language.stockLabelPrevClose
        labelLowLabel.text = Language.stockLabelLow
        labelHighLabel.text = Language.stockLabelHigh
        labelVolumeLabel.text = Language.stockLabelVol
        labelMarketCapitalizationLabel.text = Language.stockLabelMktCap
    }

    fun resetSubviews() {

    }

    fun updateView(stockQuote: StockQuote) {
        // Builds a format string from the quote's decimal count: decimal 2 gives "%.2f", so an
        // open of 12.3456 shows as "12.35".
        val format: String = String.format("%%.%df", stockQuote.decimal)
        // -9.99999999999E11 marks a value missing from the quote
        labelOpen.text = if ((stockQuote.open == -DEFAULT_DOUBLE_VALUE)) "N/A" else String.format(
                format,
                stockQuote.open
        )
        labelHigh.text =
                if ((stockQuote.dayHigh == -DEFAULT_DOUBLE_VALUE)) "N/A" else String.format(
                        format,
                        stockQuote.dayHigh
                )
        labelLow.text = if ((stockQuote.dayLow == -DEFAULT_DOUBLE_VALUE)) "N/A" else String.format(
                format,
                stockQuote.dayLow
        )
        labelPrevClose.text =
                if ((stockQuote.previousClose == -DEFAULT_DOUBLE_VALUE)) "N/A" else String.format(
                        format,
                        stockQuote.previousClose
                )
        // Volume treats zero, not the missing marker, as its empty case, and it is shortened by
        // Util.abbrTextOfFloat instead of using the decimal format.
        labelVolume.text = if ((stockQuote.volume == 0.0)) "N/A" else Util.abbrTextOfFloat(stockQuote.volume)
        // Market cap arrives as text and is shown unchanged unless it is empty.
        labelMarketCapitalization.text = if (stockQuote.marketCapitalization.isEmpty()) "N/A" else stockQuote.marketCapitalization
        updatePriceRangeIndicators(stockQuote)
    }

    fun updatePriceRangeIndicators(stockQuote: StockQuote) {
        updateDayRange(stockQuote)
        updateYearRange(stockQuote)
    }

    /**
     * Uses priceDayHigh and priceDayLow rather than the raw dayHigh and dayLow, so the bar's range
     * is stretched to include the last trade and the open.
     */
    fun updateDayRange(stockQuote: StockQuote) {
        val dayHigh = priceDayHigh(stockQuote)
        val dayLow = priceDayLow(stockQuote)
        priceRangeIndicatorViewDay.updateByValue(stockQuote.lastTrade, dayHigh, dayLow)
        priceRangeIndicatorViewDay.labelText.text = Language.stockPriceDayRange.lowercase()
    }

    fun updateYearRange(stockQuote: StockQuote) {
        val yearHigh = priceYearHigh(stockQuote)
        val yearLow = priceYearLow(stockQuote)

        priceRangeIndicatorViewYear.updateByValue(stockQuote.lastTrade, yearHigh, yearLow)
        priceRangeIndicatorViewYear.labelText.text = Language.stockPrice52WeekRange.lowercase()
    }

    /**
     * Takes the largest of the 52-week high and today's prices with no sign check. For example, a
     * 52-week high of 100 with a day high of 104 gives 104.
     */
    fun priceYearHigh(stockQuote: StockQuote): Double {
        var result = stockQuote.fiftyTwoWeekHigh
        result = max(result, stockQuote.lastTrade)
        result = max(result, stockQuote.open)
        result = max(result, stockQuote.dayHigh)
        result = max(result, stockQuote.previousClose)
        return result
    }

    /**
     * Only positive prices may lower the 52-week low, so a zero or negative value never becomes
     * the floor. For example, a low of 90 with lastTrade 85 and open 0 gives 85, because open is
     * skipped.
     */
    fun priceYearLow(stockQuote: StockQuote): Double {
        var result = stockQuote.fiftyTwoWeekLow
        if (stockQuote.lastTrade > 0) {
            result = min(result, stockQuote.lastTrade)
        }
        if (stockQuote.open > 0) {
            result = min(result, stockQuote.open)
        }
        if (stockQuote.dayLow > 0) {
            result = min(result, stockQuote.dayLow)
        }
        if (stockQuote.previousClose > 0) {
            result = min(result, stockQuote.previousClose)
        }
        return result
    }

    /**
     * Widens the day high the same way: day high 50, last trade 52 and open 49 give 52.
     */
    fun priceDayHigh(stockQuote: StockQuote): Double {
        var result = stockQuote.dayHigh
        result = max(result, stockQuote.lastTrade)
        result = max(result, stockQuote.open)
        return result
    }

    /**
     * Applies the same positive-only rule as priceYearLow: day low 48, last trade 47 and open 0
     * give 47.
     */
    fun priceDayLow(stockQuote: StockQuote): Double {
        var result = stockQuote.dayLow
        if (stockQuote.lastTrade > 0) {
            result = min(result, stockQuote.lastTrade)
        }
        if (stockQuote.open > 0) {
            result = min(result, stockQuote.open)
        }
        return result
    }

    fun updateExtendedContent(stockQuote: StockQuote) {

    }
}
