package com.velrivo.money

import android.view.Gravity
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The board of a stock comparison: one tab per symbol with its change over the range, and under
 * it the comparison chart, which can be hidden (isChartVisible).
 */
class StockComparisonTabChartView : LayoutView() {

    val symbolContainerView = LinearLayout(UiUtil.ctx)
    val stockComparisonChartView = StockComparisonChartView()

    var isChartVisible: Boolean = true
        set(value) {
            field = value
            stockComparisonChartView.hidden = !value
        }

    /** Called with the tapped symbol's index. */
    var symbolSelectedBlock: ((Int) -> Unit)? = null

    init {
        symbolContainerView.orientation = LinearLayout.HORIZONTAL
        // The chart draws itself in onDraw, which a view group skips unless told otherwise.
        stockComparisonChartView.setWillNotDraw(false)
        subviews(symbolContainerView, stockComparisonChartView)
        layout(
            0,
            I - symbolContainerView.height(36) - I,
            0,
            I - stockComparisonChartView - I,
            0
        )
    }

    /**
     * One tab per line of the chart: the symbol over its last change, in the line's colour.
     */
    fun updateSymbolView(chartDataList: List<ChartData>) {
        symbolContainerView.removeAllViews()
        for ((i, chartData) in chartDataList.withIndex()) {
            val change = chartData.chartItemList.lastOrNull { it.value != NO_CHART_VALUE }?.value
            val label = UiUtil.labelView
            label.text = if (change == null) chartData.name else String.format("%s\n%+.2f%%", chartData.name, change)
            label.setFontSize(12.0)
            label.gravity = Gravity.CENTER
            label.setTextColor(chartData.color)
            label.setOnClickListener { symbolSelectedBlock?.invoke(i) }
            symbolContainerView.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
    }
}
