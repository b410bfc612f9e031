/*
 * Builds a fixed-height stock statistics cell with four columns of name and value labels around a
 * center container, plus a day range bar and a 52-week range bar. Every view is created as a field
 * and positioned once in init using the Stevia layout DSL. updateContent fills the value labels
 * from a StockQuote, showing "N/A" for missing values, and then redraws both range bars. Beta and
 * institutional ownership are only written while they are empty or "N/A", so resetSubviews must
 * run before a different quote can change them.
 */
package com.velrivo.money

import android.view.Gravity
import android.widget.TextView
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellStockStatistics: CellStockStatisticsBase() {
    /**
     * Name labels. Each one pairs with the value label of the same name minus the Label suffix.
     * Only these name labels get fixed text, taken from Language in init.
     */
    val labelOpenLabel = UiUtil.labelView
    val labelHighLabel = UiUtil.labelView
    val labelLowLabel = UiUtil.labelView
    val labelVolumeLabel = UiUtil.labelView
    val labelPrevCloseLabel = UiUtil.labelView
    val labelBetaLabel = UiUtil.labelView
    val labelShortRatioLabel = UiUtil.labelView
    val labelInstitutionOwnLabel = UiUtil.labelView
    val labelDividendYieldLabel = UiUtil.labelView
    val labelAverageDailyVolumeLabel = UiUtil.labelView
    val labelPeRatioLabel = UiUtil.labelView
    val labelOneYearTargetPriceLabel = UiUtil.labelView
    val labelFiftyDayMovingAverageLabel = UiUtil.labelView
    val labelTowHundredDayMovingAverageLabel = UiUtil.labelView
    val labelEarningsPerShareLabel = UiUtil.labelView
    val labelMarketCapitalizationLabel = UiUtil.labelView

    /**
     * Value labels. They stay empty until updateContent or updateExtentedContent writes to them.
     */
    val labelOpen = UiUtil.labelView
    val labelHigh = UiUtil.labelView
    val labelLow = UiUtil.labelView
    val labelVolume = UiUtil.labelView
    val labelPrevClose = UiUtil.labelView
    val labelBeta = UiUtil.labelView
    val labelShortRatio = UiUtil.labelView
    val labelInstitutionOwn = UiUtil.labelView
    val labelDividendYield = UiUtil.labelView
    val labelAverageDailyVolume = UiUtil.labelView
    val labelPeRatio = UiUtil.labelView
    val labelOneYearTargetPrice = UiUtil.labelView
    val labelFiftyDayMovingAverage = UiUtil.labelView
    val labelTowHundredDayMovingAverage = UiUtil.labelView
    val labelEarningsPerShare = UiUtil.labelView
    val labelMarketCapitalization = UiUtil.labelView

    /**
     * The day and 52-week range bars. Each gets the last trade plus a high and a low worked out by
     * the price helpers below.
     */
    val priceRangeIndicatorViewDay = RangeIndicatorView()
    val priceRangeIndicatorViewYear = RangeIndicatorView()
    val leftRightSwipeNavView = LeftRightSwipeNavView()


    init {
        // This height must stay in step with the year bar's top offset, which is written as 179 -
        // 25.
        cellHeight = 179

        // Each name container lists its labels in the same order as its value container, so row n
        // of one lines up with row n of the other. Reorder both together, and reorder the matching
        // layout calls too.
        contentView.subviews(
            containerLeftLabel.subviews(
                labelOpenLabel,
                labelLowLabel,
                labelVolumeLabel,
                labelEarningsPerShareLabel,
                labelBetaLabel,
                labelInstitutionOwnLabel,
                labelPeRatioLabel,
                labelFiftyDayMovingAverageLabel
            ),
            containerLeft.subviews(
                labelOpen,
                labelLow,
                labelVolume,
                labelEarningsPerShare,
                labelBeta,
                labelInstitutionOwn,
                labelPeRatio,
                labelFiftyDayMovingAverage
            ),
            containerCenter,
            containerRightLabel.subviews(
                labelPrevCloseLabel,
                labelHighLabel,
                labelAverageDailyVolumeLabel,
                labelMarketCapitalizationLabel,
                labelShortRatioLabel,
                labelDividendYieldLabel,
                labelOneYearTargetPriceLabel,
                labelTowHundredDayMovingAverageLabel
            ),
            containerRight.subviews(
                labelPrevClose,
                labelHigh,
                labelAverageDailyVolume,
                labelMarketCapitalization,
                labelShortRatio,
                labelDividendYield,
                labelOneYearTargetPrice,
                labelTowHundredDayMovingAverage
            ),
            priceRangeIndicatorViewDay,
            priceRangeIndicatorViewYear
        )
        // The swipe view is added to the cell itself rather than to contentView, and it is added
        // after everything else.
        subviews(leftRightSwipeNavView)

        // All five containers are stretched to full height, so the 17-high label rows stack inside
        // them from the top.
        containerLeftLabel.fillVertically()
        containerLeft.fillVertically()
        containerCenter.fillVertically()
        containerRightLabel.fillVertically()
        containerRight.fillVertically()

        // Each call passes three device-width choices. With the first choice of each, the fixed
        // widths sum to 3+70+5+88+5+5+70+5+88+3 = 342. The center container has no width set, so
        // it takes whatever horizontal space is left.
        val labelLeftWidth = UiUtil.deviceWidthSpecificInt(70, 66, 60)
        val valueLeftWidth = UiUtil.deviceWidthSpecificInt(88, 77, 70)
        val spacing = UiUtil.deviceWidthSpecificInt(5, 4, 3)
        val margin = UiUtil.deviceWidthSpecificInt(3, 2, 1)
        // Label and value columns on both sides of the center container
        layout(
            1,
            I - margin - containerLeftLabel.width(labelLeftWidth) - spacing - containerLeft.width(valueLeftWidth) - spacing - containerCenter - spacing - containerRightLabel.width(labelLeftWidth) - spacing - containerRight.width(valueLeftWidth) - margin - I
        )

        // Eight rows of height 17 start at top 0. The three layout calls that follow use the same
        // heights, so names and values stay level row by row.
        layout(
            0,
            I - labelOpenLabel.height(17) - I,
            I - labelLowLabel.height(17) - I,
            I - labelVolumeLabel.height(17) - I,
            I - labelEarningsPerShareLabel.height(17) - I,
            I - labelBetaLabel.height(17) - I,
            I - labelInstitutionOwnLabel.height(17) - I,
            I - labelPeRatioLabel.height(17) - I,
            I - labelFiftyDayMovingAverageLabel.height(17) - I
        )

        layout(
            0,
            I - labelOpen.height(17) - I,
            I - labelLow.height(17) - I,
            I - labelVolume.height(17) - I,
            I - labelEarningsPerShare.height(17) - I,
            I - labelBeta.height(17) - I,
            I - labelInstitutionOwn.height(17) - I,
            I - labelPeRatio.height(17) - I,
            I - labelFiftyDayMovingAverage.height(17) - I
        )

        layout(
            0,
            I - labelPrevCloseLabel.height(17) - I,
            I - labelHighLabel.height(17) - I,
            I - labelAverageDailyVolumeLabel.height(17) - I,
            I - labelMarketCapitalizationLabel.height(17) - I,
            I - labelShortRatioLabel.height(17) - I,
            I - labelDividendYieldLabel.height(17) - I,
            I - labelOneYearTargetPriceLabel.height(17) - I,
            I - labelTowHundredDayMovingAverageLabel.height(17) - I
        )

        layout(
            0,
            I - labelPrevClose.height(17) - I,
            I - labelHigh.height(17) - I,
            I - labelAverageDailyVolume.height(17) - I,
            I - labelMarketCapitalization.height(17) - I,
            I - labelShortRatio.height(17) - I,
            I - labelDividendYield.height(17) - I,
            I - labelOneYearTargetPrice.height(17) - I,
            I - labelTowHundredDayMovingAverage.height(17) - I
        )

        // This top offset sums to 136, the same as eight rows of 17.
        layout(
            35 + 38 + 34 + 29,
            I - priceRangeIndicatorViewDay.height(16) - I
        )

        // The year bar's top is measured against the cell height of 179, so its 16-high view ends
        // 9 units above the bottom.
        layout(
            179 - 25,
            I - priceRangeIndicatorViewYear.height(16) - I
        )

        // Top offset 1 and bottom 0 stretch the swipe view down the cell and across its full
        // width.
        layout(
            1,
            I - leftRightSwipeNavView - I,
            0
        )

        // All 32 labels, names and values alike, get the same style, so values are end-aligned
        // just like their names.
        run {
            styleStatisticLabel(labelOpenLabel)
            styleStatisticLabel(labelPrevCloseLabel)
            styleStatisticLabel(labelLowLabel)
            styleStatisticLabel(labelHighLabel)
            styleStatisticLabel(labelVolumeLabel)
            styleStatisticLabel(labelAverageDailyVolumeLabel)
            styleStatisticLabel(labelEarningsPerShareLabel)
            styleStatisticLabel(labelMarketCapitalizationLabel)
            styleStatisticLabel(labelBetaLabel)
            styleStatisticLabel(labelShortRatioLabel)
            styleStatisticLabel(labelInstitutionOwnLabel)
            styleStatisticLabel(labelDividendYieldLabel)
            styleStatisticLabel(labelPeRatioLabel)
            styleStatisticLabel(labelOneYearTargetPriceLabel)
            styleStatisticLabel(labelFiftyDayMovingAverageLabel)
            styleStatisticLabel(labelTowHundredDayMovingAverageLabel)
            styleStatisticLabel(labelOpen)
            styleStatisticLabel(labelPrevClose)
            styleStatisticLabel(labelLow)
            styleStatisticLabel(labelHigh)
            styleStatisticLabel(labelVolume)
            styleStatisticLabel(labelAverageDailyVolume)
            styleStatisticLabel(labelEarningsPerShare)
            styleStatisticLabel(labelMarketCapitalization)
            styleStatisticLabel(labelBeta)
            styleStatisticLabel(labelShortRatio)
            styleStatisticLabel(labelInstitutionOwn)
            styleStatisticLabel(labelDividendYield)
            styleStatisticLabel(labelPeRatio)
            styleStatisticLabel(labelOneYearTargetPrice)
            styleStatisticLabel(labelFiftyDayMovingAverage)
            styleStatisticLabel(labelTowHundredDayMovingAverage)
        }

        // Only the name labels get text here. The value labels stay blank until a quote arrives.
        labelOpenLabel.text = Language.stockLabelOpen
        labelPrevCloseLabel.text = Language.stockLabelPrevClose
        labelLowLabel.text = Language.stockLabelLow
        labelHighLabel.text = Language.stockLabelHigh
        labelVolumeLabel.text = Language.stockLabelVol
        labelAverageDailyVolumeLabel.text = Language.stockLabelAvgVol
        labelEarningsPerShareLabel.text = Language.stockLabelEPS
        labelMarketCapitalizationLabel.text = Language.stockLabelMktCap
        labelBetaLabel.text = Language.stockLabelBeta
        labelShortRatioLabel.text = Language.stockLabelShortRatio
        labelInstitutionOwnLabel.text = Language.stockLabelInstOwn
        labelDividendYieldLabel.text = Language.stockLabelDivYield
        labelPeRatioLabel.text = Language.stockLabelPE
        labelOneYearTargetPriceLabel.text = Language.stockLabel1yrTarget
        labelFiftyDayMovingAverageLabel.text = Language.stockLabelFiftyDayMovingAverage
        labelTowHundredDayMovingAverageLabel.text = Language.stockLabelTowHundredDayMovingAverage
    }

    /**
     * Sets black 12.8-size text, end alignment and vertical centering. It is applied to every
     * label in init.
     */
    fun styleStatisticLabel(label: TextView) {
        setTextColor(label, Color.black)
        label.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_END
        label.gravity = Gravity.CENTER_VERTICAL
        setFontSize(label, 12.8)
    }

    /**
     * Called with each quote. It rewrites every value label except beta and institutional
     * ownership, which it only fills while they are blank or "N/A". It finishes by refreshing both
     * range bars.
     */
    fun updateContent(stockQuote: StockQuote) {
        // Builds a format pattern from a decimal count, for example 2 gives "%.2f", so 12.5 shows
        // as "12.50". Prices use the currency or the stock setting, depending on isCurrency.
        val format = if (stockQuote.isCurrency) "%%.%df"
                        .format(Setting.instance.currencyQuoteDecimalCount) else "%%.%df"
                            .format(Setting.instance.stockQuoteDecimalCount)

        // -9.99999999999E11 marks a value missing from the quote
        labelOpen.text = if (stockQuote.open == -DEFAULT_DOUBLE_VALUE) "N/A"
                            else format.format(stockQuote.open)
        labelHigh.text = if (stockQuote.dayHigh == -DEFAULT_DOUBLE_VALUE) "N/A"
                            else format.format(stockQuote.dayHigh)
        labelLow.text = if (stockQuote.dayLow == -DEFAULT_DOUBLE_VALUE) "N/A"
                            else format.format(stockQuote.dayLow)
        labelPrevClose.text = if (stockQuote.previousClose == -DEFAULT_DOUBLE_VALUE) "N/A"
                            else format.format(stockQuote.previousClose)
        // Volume and average volume treat 0.0 as missing instead of the marker used for the other
        // fields.
        labelVolume.text =
                            if (stockQuote.volume == 0.0) "N/A"
                            else Util.abbrTextOfFloat(stockQuote.volume)
        labelAverageDailyVolume.text = if (stockQuote.averageDailyVolume == 0.0) "N/A"
                        else Util.abbrTextOfFloat(stockQuote.averageDailyVolume)
        // Ratio, target, moving-average, EPS and short-ratio values go through
        // StockUtil.floatValueText, so the decimal-count setting above does not apply to them.
        labelPeRatio.text = if (stockQuote.peRatio == -DEFAULT_DOUBLE_VALUE) "N/A"
                            else StockUtil.floatValueText(stockQuote.peRatio)
        labelOneYearTargetPrice.text = if (stockQuote.oneYearTargetPrice == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.floatValueText(stockQuote.oneYearTargetPrice)
        labelFiftyDayMovingAverage.text = if (stockQuote.fiftyDayMovingAverage == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.floatValueText(stockQuote.fiftyDayMovingAverage)
        labelTowHundredDayMovingAverage.text = if (stockQuote.towHundredDayMovingAverage == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.floatValueText(stockQuote.towHundredDayMovingAverage)
        labelEarningsPerShare.text = if (stockQuote.earningsPerShare == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.floatValueText(stockQuote.earningsPerShare)
        // Market capitalization arrives as a string and is shown unchanged unless it is empty.
        labelMarketCapitalization.text = if (stockQuote.marketCapitalization.isEmpty()) "N/A"
                        else stockQuote.marketCapitalization
        labelShortRatio.text = if (stockQuote.shortRatio == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.floatValueText(stockQuote.shortRatio)

        // Once beta holds a real value, later quotes leave it alone until resetSubviews puts "N/A"
        // back. updateExtentedContent follows the same rule.
        if (labelBeta.text.isEmpty() || labelBeta.text == "N/A") {
            labelBeta.text = if (stockQuote.beta == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.floatValueText(stockQuote.beta)
        }
        if (labelInstitutionOwn.text.isEmpty() || labelInstitutionOwn.text == "N/A") {
            // Ownership is scaled by 100 before formatting, for example 0.45 becomes 45. Dividend
            // yield below is passed to percentageText without scaling.
            labelInstitutionOwn.text =
                if (stockQuote.instituteOwned == -DEFAULT_DOUBLE_VALUE) "N/A"
                else StockUtil.percentageText(stockQuote.instituteOwned * 100)
        }

        // The dividend cell shows a value only if per-share or yield is neither zero nor missing.
        // If both fail that test, it shows plain "N/A".
        if ((stockQuote.dividendPerShare != 0.0 && stockQuote.dividendPerShare != -DEFAULT_DOUBLE_VALUE) ||
                (stockQuote.dividendYield != 0.0 && stockQuote.dividendYield != -DEFAULT_DOUBLE_VALUE)) {
            val dividendPerShareText = if (stockQuote.dividendPerShare == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.floatValueText(stockQuote.dividendPerShare)
            val dividendYieldText =
                " (%s)".format(if (stockQuote.dividendYield == -DEFAULT_DOUBLE_VALUE) "N/A"
                        else StockUtil.percentageText(stockQuote.dividendYield))
            // Produces "per-share (yield)". Either part can read "N/A" when only the other one is
            // present.
            labelDividendYield.text = dividendPerShareText + dividendYieldText
        } else
            labelDividendYield.text = "N/A"

        // The range bars are redrawn last, using the same quote.
        updatePriceRangeIndicators(stockQuote)
    }


    /**
     * Updates the day bar first, then the year bar. The two are independent.
     */
    fun updatePriceRangeIndicators(stockQuote: StockQuote) {
        updateDayRange(stockQuote)
        updateYearRange(stockQuote)
    }

    /**
     * The bar's bounds are widened to include the current prices. For example, dayHigh 101,
     * lastTrade 102.5 and open 100 give a high of 102.5.
     */
    fun updateDayRange(stockQuote: StockQuote) {
        val maxValue = priceDayHigh(stockQuote)
        val minValue = priceDayLow(stockQuote)
        priceRangeIndicatorViewDay.updateByValue(stockQuote.lastTrade, maxValue, minValue)
        // Locale.ROOT keeps the lowercasing the same on every device locale.
        priceRangeIndicatorViewDay.labelText.text = Language.stockPriceDayRange.lowercase(Locale.ROOT)
    }

    fun updateYearRange(stockQuote: StockQuote) {
        val maxValue = priceYearHigh(stockQuote)
        val minValue = priceYearLow(stockQuote)
        priceRangeIndicatorViewYear.updateByValue(stockQuote.lastTrade, maxValue, minValue)
        priceRangeIndicatorViewYear.labelText.text = Language.stockPrice52WeekRange.lowercase(Locale.ROOT)
    }

    /**
     * Takes the largest of the 52-week high and the four current prices, so the last trade never
     * lies above the bar's top. No value is filtered out here.
     */
    fun priceYearHigh(stockQuote: StockQuote): Double {
        var r = stockQuote.fiftyTwoWeekHigh
        r = max(r, stockQuote.lastTrade)
        r = max(r, stockQuote.open)
        r = max(r, stockQuote.dayHigh)
        r = max(r, stockQuote.previousClose)
        return r
    }

    /**
     * Only positive prices can lower the result. For example, a 52-week low of 90 with lastTrade
     * 95, open 0, dayLow 92 and previousClose 94 gives 90, and open is skipped. The starting
     * 52-week low itself is not checked.
     */
    fun priceYearLow(stockQuote: StockQuote): Double {
        var r = stockQuote.fiftyTwoWeekLow
        if (stockQuote.lastTrade > 0)
            r = min(r, stockQuote.lastTrade)
        if (stockQuote.open > 0)
            r = min(r, stockQuote.open)
        if (stockQuote.dayLow > 0)
            r = min(r, stockQuote.dayLow)
        if (stockQuote.previousClose > 0)
            r = min(r, stockQuote.previousClose)
        return r
    }

    /**
     * Takes the largest of dayHigh, lastTrade and open.
     */
    fun priceDayHigh(stockQuote: StockQuote): Double {
        var r = stockQuote.dayHigh
        r = max(r, stockQuote.lastTrade)
        r = max(r, stockQuote.open)
        return r
    }

    /**
     * Starts from dayLow and lets only positive lastTrade or open values lower it. With dayLow 99,
     * lastTrade 102.5 and open 0, the result stays 99.
     */
    fun priceDayLow(stockQuote: StockQuote): Double {
        var r = stockQuote.dayLow
        if (stockQuote.lastTrade > 0)
            r = min(r, stockQuote.lastTrade)
        if (stockQuote.open > 0)
            r = min(r, stockQuote.open)
        return r
    }

    /**
     * Puts "N/A" back into the two write-once labels so the next updateContent or
     * updateExtentedContent call can fill them again.
     */
    fun resetSubviews() {
        labelBeta.text = "N/A"
        labelInstitutionOwn.text = "N/A"
    }

    /**
     * Fills beta and institutional ownership from keyStatistics, but only while they are still
     * blank or "N/A". Here 0.0, rather than the missing marker, counts as missing.
     */
    fun updateExtentedContent(stockQuote: StockQuote) {
        // Streaming quotes leave both labels untouched.
        if (stockQuote.streaming)
            return
        val ks = stockQuote.keyStatistics
        // Only fill values that are still unset
        if (labelBeta.text.isEmpty() || labelBeta.text == "N/A") {
            val v = ks.beta
            if (v == 0.0)
                labelBeta.text = "N/A"
            else
                labelBeta.text = "%.2f".format(v)
        }
        if (labelInstitutionOwn.text.isEmpty() || labelInstitutionOwn.text == "N/A") {
            // The fraction is shown as a percent with two decimals, for example 0.4567 shows as
            // "45.67%".
            val v = ks.heldPercentInstitutions
            if (v == 0.0)
                labelInstitutionOwn.text = "N/A"
            else
                labelInstitutionOwn.text = "%.2f%%".format(v * 100)
        }
    }

}
