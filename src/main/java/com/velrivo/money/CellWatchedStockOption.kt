/*
 * A 46-high table row that shows one watched stock option. The top row holds the option type and
 * strike beside the last price. The bottom row holds a summary and the time of the last trade. A
 * change view sits on the right across both rows. init builds the layout once, taking each width
 * from UiUtil.deviceWidthSpecificInt out of three candidates. updateByStockOption fills every
 * label and the change view from one StockOption, and it can be called again when the row is
 * reused.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

open class CellWatchedStockOption : BaseTableViewCell() {

    val labelActionStrike = UiUtil.labelView
    val labelPrice = UiUtil.labelView
    val deltaValueView = DeltaValueView()
    val labelOptionSummary = UiUtil.labelView
    val labelOptionDate = UiUtil.labelView

    init {
        setActionWidth(4)
        setCellHeight(46)

        contentView.subviews(
                labelActionStrike,
                labelPrice,
                deltaValueView,
                labelOptionSummary,
                labelOptionDate
        )

        val actionStrikeWidth = UiUtil.deviceWidthSpecificInt(145, 130, 101)
        val priceMargin = UiUtil.deviceWidthSpecificInt(22, 20, 12)
        val deltaWidth = UiUtil.deviceWidthSpecificInt(122, 112, 100)
        val optionDateWidth = UiUtil.deviceWidthSpecificInt(123, 120, 118)
        // Space kept free on the right for the delta view
        val rightSpace = priceMargin + deltaWidth

        // The top row starts at y = 1, and the price label fills whatever the fixed-width strike
        // label leaves. It stops rightSpace short of the edge, for example 22 + 122 = 144 with the
        // first candidates, so it does not overlap the change view.
        layout(
                1,
                I - labelActionStrike.width(actionStrikeWidth).height(26) - 0 - labelPrice.height(26) - rightSpace - I
        )

        // The change view is pinned to the right edge and is 42 high, so it spans both rows, which
        // start at y = 1 and y = 33.
        layout(
                1,
                deltaValueView.width(deltaWidth).height(42) - I
        )

        // The second row starts at y = 33 with the same right inset; the summary stretches, and
        // the date keeps the fixed width set below.
        layout(
                33,
                I - labelOptionSummary - 0 - labelOptionDate - rightSpace - I
        )

        labelOptionSummary.height(12)
        labelOptionDate.height(12)
        labelOptionDate.width(optionDateWidth)

        labelActionStrike.textFit = true
        labelActionStrike.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelActionStrike.setFontSize(18.0)

        labelPrice.textFit = true
        labelPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelPrice.setFontSize(18.0)

        labelOptionSummary.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelOptionSummary.textColor = Color.darkGray
        labelOptionSummary.setFontSize(11.0)
        labelOptionSummary.textFit = true

        labelOptionDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelOptionDate.setFontSize(11.0)
        labelOptionDate.textFit = true

    }


    fun updateByStockOption(stockOption: StockOption) {
        // The inner format adds a leading space, giving text like " Call " followed by the grouped
        // strike; any type other than Call is shown as Put.
        labelActionStrike.text = String.format(
            "%s %s",
            String.format(" %s", if (StockOptionType.Call == stockOption.stockOptionType) "Call" else "Put"),
            Util.groupingNumberFormat(stockOption.strikePrice)
        )

        // Two decimals, formatted with the default locale, so the decimal separator follows the
        // device setting.
        labelPrice.text = String.format("%.2f", stockOption.lastTrade)
        labelOptionSummary.text = StockUtil.getStockOptionSummary(stockOption)

        // An empty trade time leaves the label blank; a trade on the current day shows a clock
        // time such as "3:05 PM"; any other day shows year-month-day.
        if (Util.isDateEmpty(stockOption.lastTradeTime)) {
            labelOptionDate.text = stringEmpty
        } else if (Util.isInSameDay(stockOption.lastTradeTime, Util.time())) {
            labelOptionDate.text = Util.dateFormat(stockOption.lastTradeTime, "h:mm a")
        } else {
            labelOptionDate.text = Util.dateFormat(stockOption.lastTradeTime, "yyyy-MM-dd")
        }

        // The absolute and percent change are passed together so the change view can show both.
        deltaValueView.updateView(
                stockOption.change,
                stockOption.changeInPercent,
                2)
    }

}
