/*
 * Computes momentum (each close minus the close period bars earlier) with TA-Lib and exposes it
 * both as a line series and as crossover trend data. toTaOutput does the computation.
 * toChartDataList and toTrendDataList each call it again and align its output with a freshly built
 * chart item list. Period and color are saved alongside BaseChart's fields through toDictionary
 * and fromDictionary.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class MomChart : BaseChart() {
    var period = 0
    var color = 0
    override fun toDictionary(): JsonObject {
        val obj = super.toDictionary()
        obj["period"] = period
        obj["color"] = colorToString(color)
        return obj
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList: List<ChartItem> =
            BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val closeList = ChartItem.valueCloseList(chartItemList)
        val endIndex = chartItemList.size - 1
        val startIndex = MInteger()
        val itemCount = MInteger()
        // With period 10 and 100 closes, TA-Lib writes 90 values from index 0 and sets startIndex
        // to 10 and itemCount to 90. Output 0 is close[10] minus close[0], and the slots past
        // itemCount stay 0.0.
        val momOutputList = DoubleArray(chartItemList.size)
        talib.mom(
            0,
            endIndex,
            closeList,
            period,
            startIndex,
            itemCount,
            momOutputList
        )
        return (mapOf(
            "startIndex" to startIndex.value,
            "itemCount" to itemCount.value,
            "momOutputList" to momOutputList
        ))
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val dataList: MutableList<ChartData> = ArrayList<ChartData>()
        val chartItemList =
            BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val outputMap = toTaOutput(stockQuote)
        val momOutputList = outputMap["momOutputList"] as DoubleArray
        val startIndex = outputMap["startIndex"] as Int
        val itemCount = outputMap["itemCount"] as Int
        val data: ChartData = ChartData()
        data.chartDrawingType = ChartDrawingType.Line
        data.name = "MOM"
        data.chartItemList =
            ChartItem.buildChartItemList(chartItemList, momOutputList, startIndex, itemCount)
        data.color = color
        data.startIndex = startIndex
        dataList.add(data)
        return dataList
    }

    /**
     * The trend items are the same momentum series as the chart line. They are tagged as a bullish
     * crossover, and the text pairs a buy label and a sell label split by a colon.
     */
    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {
        val trendDataList: MutableList<TrendData> = ArrayList()
        val chartItemList: List<ChartItem> =
            BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val outputMap = toTaOutput(stockQuote)
        val momOutputList = outputMap["momOutputList"] as DoubleArray
        val startIndex = outputMap["startIndex"] as Int
        val itemCount = outputMap["itemCount"] as Int
        val trendItemList = ChartItem.buildChartItemList(chartItemList, momOutputList, startIndex, itemCount)
        val trendData = TrendData()
        trendData.noteworthyType = ChartNoteworthyType.Crossover
        trendData.noteworthyTrendType = ChartTrendType.Bullish
        trendData.noteworthyText = "Buy Signal:Sell Signal"
        trendData.buildTrendItemList(trendItemList)
        trendDataList.add(trendData)
        return trendDataList
    }

    override fun titleWithParams(): String {
        return "Momentum ($period)"
    }

    override fun toChartParamList(): List<ChartParam> {
        val list: MutableList<ChartParam> = ArrayList()
        // Multiplying by 1.0 turns the Int period into a Double for ChartParam.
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
        fun fromDictionary(dictionary: Map<String, Any>): MomChart {
            // Relies on BaseChart.fromDictionary returning a MomChart for this dictionary; any
            // other type makes the cast throw ClassCastException.
            val chart = BaseChart.fromDictionary(dictionary) as MomChart
            chart.period = Util.dictionaryInt(dictionary, "period")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): MomChart {
            return BaseChart.fromCompactDictionary(dictionary) as MomChart
        }

        fun defaultChart(enabled: Boolean = true): MomChart {
            val chart = MomChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Indicator
            chart.name = "Momentum"
            chart.title = "MOM"
            chart.shortName = "Momentum"
            chart.period = 10
            // The hex literal is outside Int's range, so it is a Long, and toInt() keeps its low
            // 32 bits as a negative Int.
            chart.color = 0xE06E7ADC.toInt()
            // Momentum is a price difference and drops below zero whenever the close falls over
            // the period, so negative values have to be allowed.
            chart.allowNegativeValue = true
            chart.horizontalGridCount = 3
            chart.horizontalTopOffsetRatio = 0.1
            chart.horizontalBottomOffsetRatio = 0.12
            return chart
        }

        fun fromJson(json: String): MomChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
