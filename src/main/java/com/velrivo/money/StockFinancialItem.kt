package com.velrivo.money

import java.util.Date

/**
 * One line of a financial statement (e.g. "Total Revenue") with its values per period.
 */
class StockFinancialItem {
    /**
     * Identifier of the line, stable across periods (e.g. "totalRevenue")
     */
    var key: String = stringEmpty
    var title: String = stringEmpty
    /**
     * Latest value as shown, e.g. "1.2B"
     */
    var text: String = stringEmpty
    /**
     * End of the latest period
     */
    var date: Date = dateEmpty
    /**
     * Period ends, newest first, and the value of each
     */
    var dateList: MutableList<Date> = mutableListOf()
    var valueList: MutableList<Double> = mutableListOf()

    /**
     * The line's history as one line chart, oldest period first.
     */
    fun chartDataList(): List<ChartData> {
        val chartData = ChartData()
        chartData.name = title
        chartData.chartDrawingType = ChartDrawingType.Line
        for (index in dateList.indices.reversed()) {
            val chartItem = ChartItem()
            chartItem.date = dateList[index]
            chartItem.value = valueList.getOrElse(index) { 0.0 }
            chartData.chartItemList.add(chartItem)
        }
        return listOf(chartData)
    }
}
