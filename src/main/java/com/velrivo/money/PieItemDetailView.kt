/*
 * Shows a pie chart beside a legend list built from one list of PieChartItem, with a grey no-data
 * label in the list's place. Callers set pieChartItemList, directly or through
 * setPieChartItemList, and then call updateView. updateView hands the chart a copy of the list and
 * the legend list the same list, then shows the label only when the list is empty.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width
import yummypets.com.stevia.height

internal class PieItemDetailView: LayoutView() {
    val pieChartView = PieChartView()
    val pieItemListView = PieItemListView()
    val labelNoData: LabelView = UiUtil.labelView

    /**
     * Assigning this only stores the list; nothing on screen changes until updateView runs.
     */
    var pieChartItemList: List<PieChartItem> = mutableListOf()

    init {
        this.subviews(pieChartView, pieItemListView, labelNoData)
        layout(0, I - pieChartView)
        layout(0, pieChartView - 8 - pieItemListView - I)
        // The no-data label sits in the same slot as the legend list, right of the 116-wide chart
        // with an 8-unit gap.
        layout(0, pieChartView - 8 -labelNoData- I)


        pieChartView.width(116)
        pieChartView.height(116)

        pieItemListView.height(116)

        labelNoData.height(116)
        labelNoData.setFontSize(12.0)
        labelNoData.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelNoData.gravity = Gravity.CENTER_VERTICAL
        labelNoData.textColor = android.graphics.Color.GRAY
        labelNoData.text = Language.stockDataNotAvailable
        labelNoData.isHidden = true
    }

    fun updateView(){
        // Not laid out yet: try again on the next pass
        if(width == 0){
            post{updateView()}
            return
        }

        // The chart gets its own mutable copy, so later edits made through its list do not reach
        // pieChartItemList.
        pieChartView.pieChartItemList = pieChartItemList.toMutableList()
        pieChartView.loadChart()

        pieItemListView.pieChartItemList = pieChartItemList
        pieItemListView.updateView()

        // With an empty list, the legend list has already removed its rows, so the label appears
        // in an empty slot.
        labelNoData.isHidden = pieChartItemList.isNotEmpty()
    }
}

/**
 * The call form of pieChartItemList that the home pie widget uses; updateView draws the list.
 */
internal fun PieItemDetailView.setPieChartItemList(pieChartItemList: List<PieChartItem>) {
    this.pieChartItemList = pieChartItemList
}
