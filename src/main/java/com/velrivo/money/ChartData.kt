package com.velrivo.money

/**
 * One drawable series: its items, how they are drawn, colour, legend name and the first bar that
 * holds a value.
 */
class ChartData {
    var name: String = stringEmpty
    var color: Int = 0
    var chartDrawingType: ChartDrawingType = ChartDrawingType.Line
    var chartItemList: MutableList<ChartItem> = ArrayList()
    var startIndex: Int = 0
    /**
     * Fill the area under a line (the price serial's "Chart Area" option).
     */
    var clipChart: Boolean = false

    /**
     * Moves startIndex to the first item that holds a value, after padding and sorting have put
     * the items in their final order. A series without values starts past its end.
     */
    fun ensureStartIndex() {
        var index = 0
        while (index < chartItemList.size && chartItemList[index].value == NO_CHART_VALUE) {
            index++
        }
        startIndex = index
    }

    companion object {
        fun create(name: String, color: Int, chartItemList: List<ChartItem>, chartDrawingType: ChartDrawingType): ChartData {
            val chartData = ChartData()
            chartData.name = name
            chartData.color = color
            chartData.chartItemList = chartItemList.toMutableList()
            chartData.chartDrawingType = chartDrawingType
            return chartData
        }

        fun extractChartLegendList(chartDataList: List<ChartData>): MutableList<ChartLegendItem> {
            return ChartLegendItem.listFromChartDataList(chartDataList)
        }

        /**
         * Cuts every series to the bars startIndex..endIndex (both included), keeping the series
         * aligned bar for bar with a quote list cut the same way; each startIndex is shifted by
         * the cut and never goes below 0.
         */
        fun extractChartDataList(chartDataList: List<ChartData>, startIndex: Int, endIndex: Int): MutableList<ChartData> {
            val resultList = mutableListOf<ChartData>()
            for (chartData in chartDataList) {
                val extracted = ChartData()
                extracted.name = chartData.name
                extracted.color = chartData.color
                extracted.chartDrawingType = chartData.chartDrawingType
                extracted.clipChart = chartData.clipChart
                val from = Math.max(0, startIndex)
                val to = Math.min(chartData.chartItemList.size - 1, endIndex)
                extracted.chartItemList = if (from <= to) chartData.chartItemList.subList(from, to + 1).toMutableList() else mutableListOf()
                extracted.startIndex = Math.max(0, chartData.startIndex - from)
                resultList.add(extracted)
            }
            return resultList
        }
    }
}

fun ChartData.setName(name: String) { this.name = name }
fun ChartData.setColor(color: Int) { this.color = color }
fun ChartData.setChartItemList(chartItemList: MutableList<ChartItem>) { this.chartItemList = chartItemList }
fun ChartData.setChartDrawingType(chartDrawingType: ChartDrawingType) { this.chartDrawingType = chartDrawingType }
fun ChartData.setStartIndex(startIndex: Int) { this.startIndex = startIndex }
