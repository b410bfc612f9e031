package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The candlestick patterns and signals found at the touched bar, shown under the values in the
 * up colour for a bullish signal (trend above 0) and the down colour for a bearish one.
 */
class FloatingTrendView : LayoutView() {

    val label = UiUtil.labelView

    init {
        subviews(label)
        layout(0, I - 4 - label - 4 - I, 0)
        label.gravity = Gravity.CENTER_VERTICAL
        label.maxLines = 1
        setBackgroundColor(UiUtil.colorWithAlpha(Color.whiteColor, FLOATING_VIEW_BACKGROUND_ALPHA.toDouble()))
    }

    /**
     * Lists the named signals of chartDrawing's series at index; hidden when there is none.
     */
    fun updateView(chartDrawing: ChartDrawing, index: Int) {
        val textList = mutableListOf<String>()
        var trend = 0.0
        for (chartData in chartDrawing.chartDataList) {
            val item = chartData.chartItemList.getOrNull(index) ?: continue
            if (item.trend != 0.0 && item.text.isNotEmpty()) {
                textList.add(item.text)
                trend = item.trend
            }
        }
        label.text = textList.joinToString(", ")
        label.setTextColor(if (trend > 0) StockUtil.stockUpColor else StockUtil.stockDownColor)
        hidden = textList.isEmpty()
    }
}
