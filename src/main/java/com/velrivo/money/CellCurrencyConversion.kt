/*
 * Shows a currency conversion in a two-row table cell. The top row holds the one-unit rate text,
 * then the source amount and source symbol. The bottom row holds the quote time, then the
 * converted amount and target symbol, and a gray "=" sits between the rows. updateView stores the
 * conversion, fills the source side and blanks the quote-driven labels. updateByStockQuote then
 * reads that stored conversion to fill the rate, target amount and time, so updateView must run
 * first or the quote is applied to the previous or default conversion.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width
import kotlin.math.abs

class CellCurrencyConversion : BaseTableViewCell() {
    /**
     * Holds the amount and symbols that updateByStockQuote multiplies and prints; it is a default
     * CurrencyConversion until the first updateView.
     */
    var currencyConversion = CurrencyConversion()
    val labelUnitConversion = UiUtil.labelView
    val labelSourceAmount = UiUtil.labelView
    val labelSourceSymbol = UiUtil.labelView
    val labelTargetSymbol = UiUtil.labelView
    val labelTargetAmount = UiUtil.labelView
    val labelEquation = UiUtil.labelView
    val labelDate = UiUtil.labelView

    init {
        accessoryViewType = AccessoryViewType.None
        this.cellHeight = 52

        contentView.subviews(labelUnitConversion, labelSourceAmount, labelSourceSymbol, labelTargetAmount, labelTargetSymbol, labelEquation, labelDate)

        // The top row is 1 below the top edge, and the rate label takes the width left over by the
        // fixed 130-wide amount and 60-wide symbol, with a 2 margin at each end.
        layout(
                1,
                I - 2 - labelUnitConversion - 0 - labelSourceAmount - 0 - labelSourceSymbol - 2 - I
        )
        // The "=" label spans the full width with end-aligned text and is vertically centered, so
        // it shows at the trailing side between the two rows.
        layout(I - labelEquation - 2 - I)
        layout(I - 2 - labelDate - 0 - labelTargetAmount - 0 - labelTargetSymbol - 2 - I)
        // The bottom-row labels are 1 above the bottom edge, mirroring the top row's 1 offset.
        layout(labelDate, 1)
        layout(labelTargetAmount, 1)
        layout(labelTargetSymbol, 1)

        labelUnitConversion.height(19)
        labelSourceAmount.width(130)
        labelSourceAmount.height(19)
        labelSourceSymbol.width(60)
        labelSourceSymbol.height(19)
        labelDate.height(14)
        labelTargetAmount.width(130)
        labelTargetAmount.height(19)
        labelTargetSymbol.width(60)
        labelTargetSymbol.height(19)

        labelEquation.height(20)
        labelEquation.centerVertically()

        labelUnitConversion.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelUnitConversion.setFontSize(12.0)
        labelUnitConversion.textFit = true

        labelSourceAmount.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelSourceAmount.setFontSize(17.0)
        labelSourceAmount.textFit = true
        labelSourceSymbol.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelSourceSymbol.setFontSize(17.0)

        labelEquation.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelEquation.setFontSize(16.0)
        labelEquation.text = "="
        labelEquation.textColor = Color.gray

        labelTargetAmount.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelTargetAmount.setFontSize(17.0)
        labelTargetAmount.textFit = true
        labelTargetSymbol.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelTargetSymbol.setFontSize(17.0)
        labelTargetSymbol.textFit = true

        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDate.setFontSize(12.0)
    }

    fun updateView(currencyConversion: CurrencyConversion) {
        this.currencyConversion = currencyConversion

        // Only the source side and the symbols are set here. The target amount, the rate and the
        // date are cleared and come from updateByStockQuote.
        labelTargetAmount.text = ""
        // Blanking here keeps a reused cell from showing the rate and time of a conversion it was
        // bound to before.
        labelUnitConversion.text = ""
        labelDate.text = ""
        labelSourceAmount.text = Util.groupingNumberFormat(currencyConversion.amount)
        labelSourceSymbol.text = currencyConversion.sourceSymbol
        labelTargetSymbol.text = currencyConversion.targetSymbol
    }

    fun updateByStockQuote(stockQuote: StockQuote) {
        // A zero or negative lastTrade leaves the target amount, rate and date as they were, which
        // is blank right after updateView.
        if (stockQuote.lastTrade > 0.0) {
            // Builds a pattern such as "%.4f" from the configured decimal count
            val lastTradeFormat = "%%.%df".format(Setting.instance.currencyQuoteDecimalCount)
            // With a count of 4, a lastTrade of 1.23456 prints as "1.2346"; String.format uses the
            // default locale, so the decimal separator follows the device locale.
            val lastTradeText = lastTradeFormat.format(abs(stockQuote.lastTrade))
            // For example, USD to EUR with rate text 0.9150 gives "1 USD = 0.9150 EUR".
            val unitConversionText = "1 %s = %s %s".format(currencyConversion.sourceSymbol, lastTradeText, currencyConversion.targetSymbol)
            // This uses the unrounded rate, so an amount of 100 at 0.91504 is formatted from
            // 91.504, not from the rounded rate text.
            labelTargetAmount.text = Util.groupingNumberFormat(currencyConversion.amount * stockQuote.lastTrade)
            labelUnitConversion.text = unitConversionText

            // Without a usable trade time the date label keeps its earlier text; the pattern gives
            // a 12-hour clock with an AM/PM marker.
            if (!Util.isDateEmpty(stockQuote.lastTradeTime)) {
                labelDate.text = Util.dateFormat(stockQuote.lastTradeTime, "yyyy-MM-dd hh:mm:ss a")
            }
        }
    }
}
