/*
 * Wraps a PieChartDetailView that fills a 130-high cell with no accessory. Callers assign
 * pieChartItemList, which is empty by default, then call updateView, which passes the list to the
 * chart view before calling its updateView.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellPieChartDetailView: BaseTableViewCell() {
    val pieChartDetailView = PieChartDetailView()
    var pieChartItemList: List<PieChartItem> = mutableListOf()

    init {
        setAccessoryViewType(AccessoryViewType.None)
        setCellHeight(130)

        getContentView().subviews(pieChartDetailView)

        layout(0, I - pieChartDetailView - I, 0 )

    }

    fun updateView() {
        pieChartDetailView.setPieChartItemList(pieChartItemList)
        pieChartDetailView.updateView()
    }

}
