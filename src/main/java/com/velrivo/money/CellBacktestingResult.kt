/*
 * Turns a BacktestingResult into a vertical list of title and value rows, rebuilt from scratch
 * each time updateView is called. The cell holds one vertical LinearLayout filling the content
 * view, with 4 points above and below it. updateView clears that list and adds twelve horizontal
 * rows, each split equally between a title on the left and a bold, right-aligned value.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The summary of a backtest, one label and value per row: period, amounts, gain, trade counts,
 * win rate, largest gain and loss, and the buy-and-hold gain to compare with.
 */
class CellBacktestingResult : BaseTableViewCell() {
    val listView = LinearLayout(context)

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        listView.orientation = LinearLayout.VERTICAL
        contentView.subviews(listView)
        layout(4, I - listView - I, 4)
    }

    fun updateView(backtestingResult: BacktestingResult) {
        // With no start date the period shows stringEmpty; otherwise both dates show as yyyy-MM-dd
        // joined by " - ", such as 2020-01-02 - 2021-01-04.
        val dateText = if (Util.isDateEmpty(backtestingResult.startDate)) stringEmpty else String.format("%s - %s",
            Util.dateFormat(backtestingResult.startDate, "yyyy-MM-dd"), Util.dateFormat(backtestingResult.endDate, "yyyy-MM-dd"))
        // The list order is the display order from top to bottom; counts use %d, and the win rate
        // keeps two decimals, so 56.789 shows as 56.79%.
        val rowList = listOf(
            Pair(Language.stockBacktestingPeriod, dateText),
            Pair(Language.moneyInitialAmount, Util.groupingNumberFormat(backtestingResult.initialAmount)),
            Pair(Language.stockBacktestingFinalAmount, Util.groupingNumberFormat(backtestingResult.finalAmount)),
            Pair(Language.stockLabelTotalGain, Util.groupingNumberFormat(backtestingResult.totalAmountGain)),
            Pair(Language.stockSortByGainPercentage, StockUtil.percentageText(backtestingResult.totalAmountGainPercentage)),
            Pair(Language.stockBacktestingTotalTrades, String.format("%d", backtestingResult.totalCountTrade)),
            Pair(Language.stockBacktestingWinningTrades, String.format("%d", backtestingResult.winCountTrade)),
            Pair(Language.stockBacktestingLosingTrades, String.format("%d", backtestingResult.lossCountTrade)),
            Pair(Language.stockBacktestingWinRate, String.format("%.2f%%", backtestingResult.winRatePercentage)),
            Pair(Language.stockBacktestingLargestGain, Util.groupingNumberFormat(backtestingResult.largestGain)),
            Pair(Language.stockBacktestingLargestLoss, Util.groupingNumberFormat(backtestingResult.largestLoss)),
            Pair(Language.stockBacktestingBuyAndHold, StockUtil.percentageText(backtestingResult.buyAndHoldGainPercentage))
        )

        // Clearing first stops repeated calls, as on a reused cell, from stacking a second set of
        // rows under the first.
        listView.removeAllViews()
        for ((title, value) in rowList) {
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            val labelTitle = UiUtil.labelView
            labelTitle.text = title
            labelTitle.fontSize = 15.0
            labelTitle.gravity = Gravity.CENTER_VERTICAL
            val labelValue = UiUtil.labelView
            labelValue.text = value
            labelValue.fontSize = 15.0
            labelValue.textBold = true
            labelValue.gravity = Gravity.CENTER_VERTICAL
            labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            // Zero width with weight 1 on both labels splits the row in half, whatever the length
            // of either text.
            row.addView(labelTitle, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            row.addView(labelValue, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            // Height 0 with weight 1 gives every row an equal share of the list's height, so the
            // rows stretch or shrink with the cell.
            listView.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }
}
