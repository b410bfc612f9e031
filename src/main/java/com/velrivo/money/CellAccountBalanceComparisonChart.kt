/*
 * Shows a title over an account balance comparison chart in a 120-point row, with no currency
 * setting, unlike the single balance chart cell. The owner assigns the public fields and then
 * calls updateView, which pushes them into the chart view and redraws it. While the cell has not
 * been laid out (width zero), updateView posts itself again instead of drawing.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellAccountBalanceComparisonChart: BaseTableViewCell() {

    // MARK: - Publicly Accessible Variables


    var title: String = stringEmpty

    var accountList: List<Account> = arrayListOf()

    var dateFrom: java.util.Date = dateEmpty

    var dateTo: java.util.Date = dateEmpty

    var dateType: DateType = DateType.Day


    // MARK: - The UI elements

    val labelTitle = UiUtil.labelView
    val accountBalanceComparisonChartView = AccountBalanceComparisonChartView()

    // MARK: - Lifecycle

    init {
        cellHeight = 120
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(
                labelTitle,
                accountBalanceComparisonChartView
        )

        layout(
                1,
                I - labelTitle - I,
                1,
                I - accountBalanceComparisonChartView - I,
                2
        )


        // These one-year daily defaults last only until the first updateView that gets past the
        // width check, which copies this cell's dateFrom and dateTo over them.
        val date: java.util.Date = Util.time()
        accountBalanceComparisonChartView.dateFrom = Util.datetimeAddYear(date, -1)
        accountBalanceComparisonChartView.dateTo = date
        accountBalanceComparisonChartView.dateType = DateType.Day

        labelTitle.height(13)
        labelTitle.fontSize = 11.0
        labelTitle.textColor = android.graphics.Color.GRAY

        // Width is zero at this point, so the real update happens in a posted call.
        updateView()
    }

    // MARK: - UpdateView

    fun updateView() {
        // Defer until the cell has been laid out
        if (width == 0) {
            // Retries on a later message queue pass until layout has given the cell a width.
            post {
                updateView()
            }
            return
        }

        labelTitle.text = title
        // The chart view gets the same list reference, not a copy made here.
        accountBalanceComparisonChartView.accountList = accountList
        accountBalanceComparisonChartView.dateFrom = dateFrom
        accountBalanceComparisonChartView.dateTo = dateTo
        accountBalanceComparisonChartView.dateType = dateType
        accountBalanceComparisonChartView.updateView()
    }

}
