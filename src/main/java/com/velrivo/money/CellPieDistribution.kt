/*
 * Holds a PieDistributionView 116 high, starting 6 from the top of a 136-high cell and inset 3
 * left and 8 right, which leaves 14 below it. updateView only hands the item list to that view.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellPieDistribution : BaseTableViewCell() {
    val pieDistributionView = PieDistributionView()

    init {
        setAccessoryViewType(AccessoryViewType.None)
        setCellHeight(136)

        getContentView().subviews(pieDistributionView)

        layout(6, I - 3 - pieDistributionView - 8 - I)
        height(pieDistributionView, 116)


    }

    fun updateView(pieChartItemList: List<PieChartItem>) {
        pieDistributionView.setPieChartItemList(pieChartItemList)
    }
}
