package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A pie of a distribution beside its legend (colour, name and value of each slice), 116 high.
 * The list is drawn on the view's next layout pass, so setting it redraws nothing by itself.
 */
class PieDistributionView : LayoutView() {
    private var pieChartItemList: List<PieChartItem> = listOf()

    /** The list last drawn, so a layout pass for a new size does not rebuild the legend. */
    private var drawnPieChartItemList: List<PieChartItem>? = null

    val labelNoData = UiUtil.labelView
    val pieChartView = PieChartView()
    internal val pieItemListView = PieItemListView()

    init {
        subviews(labelNoData, pieChartView, pieItemListView)
        layout(I - labelNoData.width(0) - I)
        layout(0, I - pieChartView, 0)
        layout(0, pieChartView - 8 - pieItemListView - I, 0)
        labelNoData.height(20).centerVertically()
        pieChartView.width(116).height(116)
        pieItemListView.width(0).height(116)

        labelNoData.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelNoData.setTextColor(Color.gray)
        labelNoData.setFontSize(12.8)
    }

    /** Keeps the slices for the next layout pass. */
    fun setPieChartItemList(list: List<PieChartItem>) {
        pieChartItemList = list
        requestLayout()
    }

    /** Draws the pie and the legend of the current slices, or says there is no data. */
    override fun layoutSubviews() {
        super.layoutSubviews()
        if (drawnPieChartItemList === pieChartItemList) {
            return
        }
        drawnPieChartItemList = pieChartItemList
        val empty = pieChartItemList.isEmpty()
        labelNoData.text = if (empty) "no data" else stringEmpty
        labelNoData.setHidden(!empty)
        pieChartView.pieChartItemList = pieChartItemList.toMutableList()
        pieChartView.loadChart()
        pieItemListView.pieChartItemList = pieChartItemList
        pieItemListView.updateView()
    }
}
