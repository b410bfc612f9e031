package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setBackgroundColor
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class PieDistributionPercentageView : LayoutView() {
    var pieChartClickedBlock: (() -> Unit)? = null

    var pieChartItemList: List<PieChartItem> = ArrayList()

    val labelLoading = UiUtil.labelView
    val pieChartView = PieChartView()
    internal val pieItemListView = PiePercentageListView()

    var hashText = stringEmpty

    init {
        subviews(
            labelLoading,
            pieChartView,
            pieItemListView
        )
        layout(
            I - labelLoading - I,
            0,

            I - pieChartView,
            0,
            pieChartView - 8 - pieItemListView - I
        )

        labelLoading.height(20).centerVertically()
        pieChartView.width(138).height(138)

        pieItemListView.height(138)
        this.setBackgroundColor(Color.white)

        labelLoading.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelLoading.setTextColor(Color.gray)
        labelLoading.setFontSize(12.8)
        labelLoading.text = Language.loadingData

        setOnClickListener {
            pieChartClickedBlock?.invoke()
        }
    }

    fun hashText(): String {
        var text = stringEmpty
        for (item in pieChartItemList) {
            val color = colorToString(item.color)
            val name = item.text
            val value = Util.abbrTextOfFloat(item.value, 1)
            val percentage = "%.1f%%".format(item.percentage)

            if (color.isNotEmpty() && value.isNotEmpty() && percentage.isNotEmpty()) {
                text += "%s-%s-%s-%s".format(color, name, value, percentage)
            }
        }
        return TextUtil.md5(text)
    }

    /**
     * Callers must set pieChartItemList before calling this. Until the view has a height, the
     * update is retried every 100 ms.
     */
    fun updateView() {
        if (height == 0) {
            UiUtil.delay(100) {
                updateView()
            }
            return
        }

        val hashText = hashText()
        // Unchanged slices skip the redraw. An empty list also fingerprints, so repeated empty
        // updates return early.
        if (this.hashText == hashText) {
            return
        }
        this.hashText = hashText

        if (pieChartItemList.isEmpty()) {
            labelLoading.text = "no data"
            labelLoading.setHidden(false)

            pieChartView.pieChartItemList = pieChartItemList.toMutableList()
            pieChartView.loadChart()

            pieItemListView.pieChartItemList = pieChartItemList
            pieItemListView.updateView()
        } else {
            labelLoading.setHidden(true)


            pieChartView.pieChartItemList = pieChartItemList.toMutableList()
            pieChartView.loadChart()

            pieItemListView.pieChartItemList = pieChartItemList
            pieItemListView.updateView()
        }
    }
}
