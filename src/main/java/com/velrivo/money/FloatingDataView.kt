package com.velrivo.money

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The values of a chart panel at the touched bar, shown on top of the panel: each series' name
 * and value in the series' colour (open, high, low and close for bar series).
 */
class FloatingDataView : LayoutView() {

    val label = UiUtil.labelView

    init {
        subviews(label)
        layout(0, I - 4 - label - 4 - I, 0)
        label.gravity = Gravity.CENTER_VERTICAL
        label.maxLines = 1
        setBackgroundColor(UiUtil.colorWithAlpha(Color.whiteColor, FLOATING_VIEW_BACKGROUND_ALPHA.toDouble()))
    }

    /**
     * Shows the values of chartDrawing's series at index; the view hides itself when no series
     * has a value there.
     */
    fun updateView(chartDrawing: ChartDrawing, index: Int) {
        val text = SpannableStringBuilder()
        for (chartData in chartDrawing.chartDataList) {
            if (index < chartData.startIndex || index >= chartData.chartItemList.size) continue
            val item = chartData.chartItemList[index]
            if (item.value == NO_CHART_VALUE) continue

            val itemText = when (chartData.chartDrawingType) {
                ChartDrawingType.CandlestickPattern, ChartDrawingType.Image, ChartDrawingType.Chevron -> continue
                ChartDrawingType.Candle, ChartDrawingType.Ohlc, ChartDrawingType.HeikinAshi ->
                    String.format("O:%s H:%s L:%s C:%s", chartDrawing.valueText(item.open), chartDrawing.valueText(item.high),
                            chartDrawing.valueText(item.low), chartDrawing.valueText(item.close))
                ChartDrawingType.Volume -> String.format("%s:%s", chartData.name, chartDrawing.valueText(item.volume))
                else -> String.format("%s:%s", chartData.name, chartDrawing.valueText(item.value))
            }
            if (text.isNotEmpty()) text.append("  ")
            val start = text.length
            text.append(itemText)
            val color = if (chartData.color == 0) Color.darkGray else chartData.color
            text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        label.text = text
        hidden = text.isEmpty()
    }
}

/** The "no value" mark of chart item values. */
const val NO_CHART_VALUE = -9.99999999999E11
