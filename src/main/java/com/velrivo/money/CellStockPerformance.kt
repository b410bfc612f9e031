/*
 * Shows a stock's performance as a column of labelled percentage rows inside a table cell.
 * buildKeyDoubleTypeItemList turns stockQuote's prices into percentage changes,
 * calculateCellHeight sizes the cell from the number of rows, and updateView hands both to the
 * embedded PercentageComparisonView. The init block sets up that view once, with colours, column
 * and rows taken from the default StockQuote. Callers then set stockQuote and call updateView.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellStockPerformance(var stockPerformanceType: StockPerformanceType = StockPerformanceType.Simple)
    : BaseTableViewCell() {
    var stockQuote = StockQuote()

    /**
     * Copied into percentageComparisonView only in init; updateView does not pass on a later
     * value.
     */
    var column = 1
    val percentageComparisonView = PercentageComparisonView()

    /**
     * Both steps rebuild the list from the current stockQuote and stockPerformanceType, so set
     * those first.
     */
    fun updateView() {
        this.cellHeight = calculateCellHeight()

        percentageComparisonView.keyDoubleTypeItemList = buildKeyDoubleTypeItemList()

        percentageComparisonView.updateView()
    }

    fun calculateCellHeight(): Int {
        val keyDoubleTypeItemList = buildKeyDoubleTypeItemList()

        // Adds 6 for the 3-unit top and bottom margins. Simple gives 3 * 15 + 6 = 51, and any
        // other type gives 9 * 20 + 6 = 186.
        var lineHeight = 15
        if (stockPerformanceType != StockPerformanceType.Simple)
            lineHeight = 20

        return keyDoubleTypeItemList.size * lineHeight + 6
    }

    fun buildKeyDoubleTypeItemList() : List<KeyDoubleTypeItem> {
        val keyDoubleTypeItemList = mutableListOf<KeyDoubleTypeItem>()

        val marketPrice = stockQuote.lastTrade
        val closeOfYearToDate = stockQuote.closeOfYearToDate
        val closeOfYearTwo = stockQuote.closeOfYearTwo
        val closeOfYearOne = stockQuote.closeOfYearOne
        val closeOfMonthSix = stockQuote.closeOfMonthSix
        val closeOfMonthThree = stockQuote.closeOfMonthThree
        val closeOfMonthOne = stockQuote.closeOfMonthOne
        val closeOfWeekOne = stockQuote.closeOfWeekOne
        val oneYearTargetPrice = stockQuote.oneYearTargetPrice

        //  step 0.0 - Normalize items (divide by 0)
        val pctYearToDate = if (closeOfYearToDate == 0.00) 0.00 else (marketPrice - closeOfYearToDate) / closeOfYearToDate * 100.0
        // Each period is (price - past close) / past close * 100. For example, price 110 against a
        // close of 100 gives 10.0.
        val pctYearTwo = if (closeOfYearTwo == 0.00) 0.00 else (marketPrice - closeOfYearTwo) / closeOfYearTwo * 100.0
        val pctYearOne = if (closeOfYearOne == 0.00) 0.00 else (marketPrice - closeOfYearOne) / closeOfYearOne * 100.0
        val pctMonthSix = if (closeOfMonthSix == 0.00) 0.00 else (marketPrice - closeOfMonthSix) / closeOfMonthSix * 100.0
        val pctMonthThree = if (closeOfMonthThree == 0.00) 0.00 else (marketPrice - closeOfMonthThree) / closeOfMonthThree * 100.0
        val pctMonthOne = if (closeOfMonthOne == 0.00) 0.00 else (marketPrice - closeOfMonthOne) / closeOfMonthOne * 100.0
        val pctWeekOne = if (closeOfWeekOne == 0.00) 0.00 else (marketPrice - closeOfWeekOne) / closeOfWeekOne * 100.0

        // Target upside is measured against the current price: a target of 120 with a price of 100
        // gives 20.0. If either value is zero, the result is 0.00.
        val pctOneYearTargetPrice = if (oneYearTargetPrice == 0.00 || marketPrice == 0.00) 0.00 else (oneYearTargetPrice - marketPrice) / marketPrice * 100.0

        // Rows appear in the order they are added. Simple keeps Ytd, 1y and Trg, and every other
        // type gets all nine.
        if (stockPerformanceType == StockPerformanceType.Simple) {
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("Ytd", pctYearToDate, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("1y", pctYearOne, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("Trg", pctOneYearTargetPrice, DoubleValueType.ValuePercentage))
        } else {
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("Ytd", pctYearToDate, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("2y", pctYearTwo, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("1y", pctYearOne, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("6m", pctMonthSix, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("3m", pctMonthThree, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("1m", pctMonthOne, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("1w", pctWeekOne, DoubleValueType.ValuePercentage))
            // The one-day row uses changeInPercent as stored rather than deriving it from a close.
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("1d", stockQuote.changeInPercent, DoubleValueType.ValuePercentage))
            keyDoubleTypeItemList.add(KeyDoubleTypeItem.create("Trg", pctOneYearTargetPrice, DoubleValueType.ValuePercentage))
        }

        return keyDoubleTypeItemList
    }

    init {
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(percentageComparisonView)

        layout(3,
            I - percentageComparisonView - I,
            3)

        // Runs while stockQuote is still the default StockQuote, so the first rows reflect its
        // values.
        percentageComparisonView.column = column
        percentageComparisonView.keyDoubleTypeItemList = buildKeyDoubleTypeItemList()

        percentageComparisonView.colorUp = StockUtil.stockUpColor
        percentageComparisonView.colorDown = StockUtil.stockDownColor

        percentageComparisonView.prepareView()
    }
}
