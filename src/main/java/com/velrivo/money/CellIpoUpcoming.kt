/*
 * Table row that shows one upcoming IPO record: symbol and name stacked in a 180-wide left column,
 * and a grid of value-over-caption pairs to their right. The init block builds, lays out and
 * styles every view once, and also sets the fixed caption texts. updateByIpoUpcoming then fills
 * only the value labels from a string-keyed map, so a reused cell just needs that call again for
 * each new record.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width
import yummypets.com.stevia.setTextColor

class CellIpoUpcoming : BaseTableViewCell() {

    val labelSymbol = UiUtil.getLabelView()
    val labelName = UiUtil.getLabelView()

    val labelTopBottomViewIndustry = LabelTopBottomView()
    val labelTopBottomViewExchange = LabelTopBottomView()
    val labelTopBottomViewBookRunners = LabelTopBottomView()
    val labelTopBottomViewExpectedDate = LabelTopBottomView()
    val labelTopBottomViewPriceRange = LabelTopBottomView()
    val labelTopBottomViewShares = LabelTopBottomView()
    val labelTopBottomViewAmount = LabelTopBottomView()

    /**
     * These aliases point at the top label of each pair, which holds the value; the bottom label
     * of each pair holds the fixed caption set in init.
     */
    val labelIndustry = labelTopBottomViewIndustry.labelTop
    val labelExchange = labelTopBottomViewExchange.labelTop
    val labelBookRunners = labelTopBottomViewBookRunners.labelTop
    val labelExpectedDate = labelTopBottomViewExpectedDate.labelTop
    val labelPriceRange = labelTopBottomViewPriceRange.labelTop
    val labelShares = labelTopBottomViewShares.labelTop
    val labelAmount = labelTopBottomViewAmount.labelTop

    init {
        cellHeight = 85

        contentView.subviews(
            labelSymbol, labelName,
            labelTopBottomViewIndustry, labelTopBottomViewExchange, labelTopBottomViewBookRunners,
            labelTopBottomViewExpectedDate, labelTopBottomViewPriceRange,
            labelTopBottomViewShares, labelTopBottomViewAmount
        )

        // Symbol sits at the top with the name directly beneath it, both from the left margin;
        // their widths and heights are set further down.
        layout(
            0,
            I - labelSymbol,
            I - labelName
        )

        // Each of these three rows starts 180 from the left edge, to the right of the symbol and
        // name column, and places two pairs side by side with no gap, ending at the right margin.
        layout(I - 180 - labelTopBottomViewExpectedDate - 0 - labelTopBottomViewPriceRange - I)
        layout(I - 180 - labelTopBottomViewShares - 0 - labelTopBottomViewAmount - I)
        layout(I - 180 - labelTopBottomViewExchange - 0 - labelTopBottomViewIndustry - I)

        // The grid's two columns stack their rows from the top edge of the cell to the bottom edge
        // with no spacing: date over shares over exchange, and price range over amount over
        // industry.
        layout(0, labelTopBottomViewExpectedDate, labelTopBottomViewShares, labelTopBottomViewExchange, 0)
        layout(0, labelTopBottomViewPriceRange, labelTopBottomViewAmount, labelTopBottomViewIndustry, 0)
        // Book runners sits at the bottom of the cell, under the name column at the left margin,
        // and is start-aligned below, unlike the end-aligned grid values.
        layout(I - labelTopBottomViewBookRunners, 0)

        labelSymbol width 180 height 22
        labelName   width 180 height 44
        labelTopBottomViewExpectedDate.layoutParams.height = labelTopBottomViewPriceRange.layoutParams.height
        labelTopBottomViewExpectedDate.layoutParams.height = labelTopBottomViewShares.layoutParams.height
        labelTopBottomViewExpectedDate.layoutParams.height = labelTopBottomViewAmount.layoutParams.height
        labelTopBottomViewExpectedDate.layoutParams.height = labelTopBottomViewExchange.layoutParams.height
        labelTopBottomViewExpectedDate.layoutParams.height = labelTopBottomViewIndustry.layoutParams.height
        labelTopBottomViewBookRunners width 180 height 22

        labelSymbol.setFontSize(20.0)
        labelSymbol.setTextBold(true)
        labelSymbol.textAlignment =  View.TEXT_ALIGNMENT_TEXT_START
        labelSymbol.gravity = Gravity.CENTER_VERTICAL


        labelName.setFontSize(15.0)
        labelName.textAlignment =  View.TEXT_ALIGNMENT_TEXT_START
        labelName.gravity = Gravity.CENTER_VERTICAL

        prepareLabelTopBottomView(labelTopBottomViewIndustry)
        prepareLabelTopBottomView(labelTopBottomViewExchange)
        prepareLabelTopBottomView(labelTopBottomViewBookRunners)
        prepareLabelTopBottomView(labelTopBottomViewExpectedDate)
        prepareLabelTopBottomView(labelTopBottomViewPriceRange)
        prepareLabelTopBottomView(labelTopBottomViewShares)
        prepareLabelTopBottomView(labelTopBottomViewAmount)

        labelTopBottomViewBookRunners.labelTop.textAlignment =  View.TEXT_ALIGNMENT_TEXT_START
        labelTopBottomViewBookRunners.labelBottom.textAlignment =  View.TEXT_ALIGNMENT_TEXT_START

        labelTopBottomViewIndustry.labelBottom.text = "industry"
        labelTopBottomViewExchange.labelBottom.text = "exchange"
        labelTopBottomViewBookRunners.labelBottom.text = "book runners"
        labelTopBottomViewExpectedDate.labelBottom.text = "date"
        labelTopBottomViewPriceRange.labelBottom.text = "price range"
        labelTopBottomViewShares.labelBottom.text = "shares"
        labelTopBottomViewAmount.labelBottom.text = "amount"
    }

    /**
     * Shared styling for every pair: a larger black value above a small gray caption, both
     * end-aligned so the grid's text lines up toward its right edge.
     */
    fun prepareLabelTopBottomView(labelTopBottomView: LabelTopBottomView) {
        labelTopBottomView.labelTop.setFontSize(16.0)
        labelTopBottomView.labelTop.setTextColor(Color.black)
        labelTopBottomView.labelTop.textAlignment =  View.TEXT_ALIGNMENT_TEXT_END

        labelTopBottomView.labelBottom.setFontSize(8.0)
        labelTopBottomView.labelBottom.setTextColor(Color.gray)
        labelTopBottomView.labelBottom.textAlignment =  View.TEXT_ALIGNMENT_TEXT_END
    }

    fun updateByIpoUpcoming(ipoUpcoming: Map<String, Any?>) {
        // The expected date arrives as a numeric timestamp and is turned into a date, then shown
        // with the yyyy-MM-dd pattern: a four-digit year, then a two-digit month and a two-digit
        // day.
        val expectedDateLong = Util.dictionaryLong(ipoUpcoming, "expectedDate")
        val expectedDate = Util.dateFromTimestamp(expectedDateLong)

        labelSymbol.text = Util.dictionaryString(ipoUpcoming, "symbol")
        labelName.text = Util.dictionaryString(ipoUpcoming, "name")
        labelIndustry.text = Util.dictionaryString(ipoUpcoming, "industry")
        labelExchange.text = Util.dictionaryString(ipoUpcoming, "exchange")
        labelBookRunners.text = Util.dictionaryString(ipoUpcoming, "bookRunners")
        labelExpectedDate.text = Util.dateFormat(expectedDate, "yyyy-MM-dd")
        labelPriceRange.text = Util.dictionaryString(ipoUpcoming, "priceRange")
        // Shares and amount are read as ints and shown in the abbreviated form that
        // Util.abbrTextOfInt produces, not written out in full.
        labelShares.text = Util.abbrTextOfInt(Util.dictionaryInt(ipoUpcoming, "shares"))
        labelAmount.text = Util.abbrTextOfInt(Util.dictionaryInt(ipoUpcoming, "amount"))
    }
}
