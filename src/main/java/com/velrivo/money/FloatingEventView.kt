package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The events attached to the touched bar (portfolio transactions and the like), shown under the
 * values.
 */
class FloatingEventView : LayoutView() {

    val label = UiUtil.labelView

    init {
        subviews(label)
        layout(0, I - 4 - label - 4 - I, 0)
        label.gravity = Gravity.CENTER_VERTICAL
        label.maxLines = 1
        label.setTextColor(Color.darkGray)
        setBackgroundColor(UiUtil.colorWithAlpha(Color.whiteColor, FLOATING_VIEW_BACKGROUND_ALPHA.toDouble()))
    }

    /**
     * Lists the texts of the events of chartDrawing's items at index; hidden when there is none.
     */
    fun updateView(chartDrawing: ChartDrawing, index: Int) {
        val textList = mutableListOf<String>()
        for (chartData in chartDrawing.chartDataList) {
            val item = chartData.chartItemList.getOrNull(index) ?: continue
            for (chartEvent in item.eventList) {
                textList.add(chartEvent.text)
            }
        }
        label.text = textList.joinToString(", ")
        hidden = textList.isEmpty()
    }
}
