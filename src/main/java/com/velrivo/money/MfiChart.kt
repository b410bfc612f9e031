/*
 * Computes the Money Flow Index for a stock quote with TA-Lib and turns it into one line series
 * for drawing. toTaOutput runs talib.mfi over the quote's high, low, close and volume lists and
 * returns the output array, its start index and its count in a map. toChartDataList reads that map
 * back by key and aligns the values with the chart items. Period and color are the only settings
 * saved beyond BaseChart's, through toDictionary and fromDictionary.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class MfiChart : BaseChart() {
    var period = 0
    var color = 0
    override fun toDictionary(): JsonObject {
        val obj = super.toDictionary()
        obj["period"] = period
        // Color is stored as a string and read back with stringToColor in fromDictionary.
        obj["color"] = colorToString(color)
        return obj
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList: List<ChartItem> =
            BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val closeList = ChartItem.valueCloseList(chartItemList)
        val volumeList = ChartItem.valueVolumeList(chartItemList)
        // TA-Lib fills mfiOutputList from index 0. It sets startIndex to the first input index
        // that has a value and itemCount to how many values it wrote, so output i belongs to input
        // startIndex + i.
        val endIndex = chartItemList.size - 1
        val startIndex = MInteger()
        val itemCount = MInteger()
        val mfiOutputList = DoubleArray(chartItemList.size)
        talib.mfi(
            0,
            endIndex,
            highList,
            lowList,
            closeList,
            volumeList,
            period,
            startIndex,
            itemCount,
            mfiOutputList
        )
        return (mapOf(
            "startIndex" to startIndex.value,
            "itemCount" to itemCount.value,
            "mfiOutputList" to mfiOutputList
        ))
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val dataList: MutableList<ChartData> = ArrayList<ChartData>()
        val chartItemList =
            BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        // The keys and value types must match those written in toTaOutput, or these casts fail at
        // runtime.
        val outputMap = toTaOutput(stockQuote)
        val mfiOutputList = outputMap["mfiOutputList"] as DoubleArray
        val startIndex = outputMap["startIndex"] as Int
        val itemCount = outputMap["itemCount"] as Int
        val data: ChartData = ChartData()
        data.chartDrawingType = ChartDrawingType.Line
        data.name = "MFI"
        data.chartItemList =
            ChartItem.buildChartItemList(chartItemList, mfiOutputList, startIndex, itemCount)
        data.color = color
        data.startIndex = startIndex
        dataList.add(data)
        return dataList
    }

    override fun titleWithParams(): String {
        return "MFI ($period)"
    }

    override fun toChartParamList(): List<ChartParam> {
        val list: MutableList<ChartParam> = ArrayList()
        list.add(
            ChartParam.create(
                "Period",
                period * 1.0,
                "period",
                color,
                "color"
            )
        )
        return list
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): MfiChart {
            // Relies on BaseChart.fromDictionary returning an MfiChart for this dictionary; any
            // other type makes the cast throw ClassCastException.
            val chart = BaseChart.fromDictionary(dictionary) as MfiChart
            chart.period = Util.dictionaryInt(dictionary, "period")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): MfiChart {
            return BaseChart.fromCompactDictionary(dictionary) as MfiChart
        }

        fun defaultChart(enabled: Boolean = true): MfiChart {
            val chart = MfiChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Indicator
            chart.name = "Money Flow Index"
            chart.title = "MFI"
            chart.shortName = "Money Flow"
            chart.horizontalValueList = mutableListOf(20.0, 50.0, 80.0)
            chart.period = 14
            // The hex literal is outside Int's range, so it is a Long, and toInt() keeps its low
            // 32 bits as a negative Int.
            chart.color = 0xE06E7ADC.toInt()
            return chart
        }

        fun fromJson(json: String): MfiChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
