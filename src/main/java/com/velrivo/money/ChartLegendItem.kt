package com.velrivo.money

/**
 * One legend entry of a ChartDrawing: the series name in its colour.
 */
class ChartLegendItem {
    var name: String = stringEmpty
    var color: Int = 0

    companion object {
        /**
         * One entry per named series, in series order; unnamed series (the price serial, pattern
         * markers without a name) get none.
         */
        fun listFromChartDataList(chartDataList: List<ChartData>): MutableList<ChartLegendItem> {
            val legendList = mutableListOf<ChartLegendItem>()
            for (chartData in chartDataList) {
                if (chartData.name.isEmpty()) continue
                val item = ChartLegendItem()
                item.name = chartData.name
                item.color = chartData.color
                legendList.add(item)
            }
            return legendList
        }
    }
}
