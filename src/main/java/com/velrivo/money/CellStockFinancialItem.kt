package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One line of a financial statement (revenue, net income ...): its title and latest value on a
 * 42-high row, and under it a chart of the line over the periods, seen when the screen expands the
 * cell to 142. A tap on the chart runs chartClickedBlock (the full chart).
 */
class CellStockFinancialItem : BaseTableViewCell() {
    var stockFinancialItem = StockFinancialItem()

    val labelTitle = UiUtil.labelView
    val labelText = UiUtil.labelView
    val chartDrawingView = ChartDrawingView()

    /** Runs when the chart is tapped. */
    var chartClickedBlock: (() -> Unit)? = null

    init {
        cellHeight = 42
        contentView.subviews(labelTitle, labelText, chartDrawingView)
        layout(
            0,
            I - 4 - labelTitle.height(42) - 4 - labelText.width(120).height(42) - I,
            0,
            I - chartDrawingView.height(96) - I
        )
        labelTitle.setFontSize(15.0)
        labelTitle.gravity = Gravity.CENTER_VERTICAL
        labelTitle.maxLines = 2
        labelText.setFontSize(15.0)
        labelText.gravity = Gravity.CENTER_VERTICAL
        labelText.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelText.textColor = Color.darkGray

        chartDrawingView.setOnClickListener {
            chartClickedBlock?.invoke()
        }
    }

    /** Shows stockFinancialItem: title, latest value and the chart of its values. */
    fun updateView() {
        labelTitle.text = stockFinancialItem.title
        labelText.text = stockFinancialItem.text
        val chartDrawing = ChartDrawing()
        chartDrawing.allowNegativeValue = true
        chartDrawing.chartDataList = stockFinancialItem.chartDataList()
        chartDrawingView.chartDrawingList = mutableListOf(chartDrawing)
        chartDrawingView.loadChart()
    }
}
