/*
 * Shows a small title over an account balance chart in a 120-point row. The owner sets the public
 * fields and then calls updateView, which copies them into the chart view and redraws it. Setting
 * a field alone changes nothing on screen. updateView waits for layout by posting itself again
 * while the cell still has zero width.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellAccountBalanceChart: BaseTableViewCell() {

    // MARK: - Publicly Accessible Variables


    var title: String = stringEmpty

    var accountList: List<Account> = arrayListOf()

    var currency: String = stringEmpty

    var dateFrom: java.util.Date = dateEmpty

    var dateTo: java.util.Date = dateEmpty

    var dateType: DateType = DateType.Day


    // MARK: - The UI elements

    val labelTitle = UiUtil.labelView
    val accountBalanceChartView = AccountBalanceChartView()

    // MARK: - Lifecycle

    init {
        cellHeight = 120
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(
                labelTitle,
                accountBalanceChartView
        )

        layout(
                1,
                I - labelTitle - I,
                1,
                I - accountBalanceChartView - I,
                2
        )


        // These defaults of one year back to now, by day, are replaced on the first updateView
        // that gets past the width check, which then uses this cell's own date fields.
        val date: java.util.Date = Util.time()
        accountBalanceChartView.dateFrom = Util.datetimeAddYear(date, -1)
        accountBalanceChartView.dateTo = date
        accountBalanceChartView.dateType = DateType.Day

        labelTitle.height(13)
        labelTitle.fontSize = 11.0
        labelTitle.textColor = android.graphics.Color.GRAY

        // The cell has no width yet during init, so this call defers itself.
        updateView()
    }

    // MARK: - UpdateView

    fun updateView() {
        // Defer until the cell has been laid out
        if (width == 0) {
            // Runs again on a later pass of the view's message queue, and repeats until the width
            // is nonzero.
            post {
                updateView()
            }
            return
        }

        labelTitle.text = title
        // The list and date fields must be set before calling updateView, because only here do
        // they reach the chart view.
        accountBalanceChartView.accountList = accountList
        accountBalanceChartView.currency = currency
        accountBalanceChartView.dateFrom = dateFrom
        accountBalanceChartView.dateTo = dateTo
        accountBalanceChartView.dateType = dateType
        accountBalanceChartView.updateView()
    }

}
