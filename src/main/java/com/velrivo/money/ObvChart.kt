/*
 * Defines the On Balance Volume indicator chart. It serializes its line color on top of
 * BaseChart's fields, builds a default configuration, and turns a quote's chart items into one
 * line series. toChartDataList calls toTaOutput, which runs TA-Lib's obv over the close and volume
 * lists and returns the result in a map keyed by strings. toChartDataList reads those keys back,
 * so the keys in both methods must match.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class ObvChart : BaseChart() {
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val d = super.toDictionary()
        d["color"] = colorToString(color)
        return d
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): ObvChart {
            // The cast throws ClassCastException if the base factory builds some other chart type.
            // Color is read back from the same key that toDictionary writes.
            val indicator = BaseChart.fromDictionary(dictionary) as ObvChart
            indicator.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return indicator
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): ObvChart {
            // Reads no color key, so color stays as the base factory leaves it.
            val indicator = BaseChart.fromCompactDictionary(dictionary) as ObvChart
            return indicator
        }

        fun defaultChart(enabled: Boolean = true): ObvChart {
            val indicator = ObvChart()
            indicator.enabled = enabled
            indicator.showCrossovers = true
            indicator.chartType = StockChartType.Indicator
            indicator.name = "On Balance Volume"
            indicator.title = "OBV"
            indicator.shortName = "On Balance Volume"
            indicator.color = -529630500
            // OBV subtracts volume on down closes, so the running total can fall below zero.
            indicator.allowNegativeValue = true
            indicator.horizontalGridCount = 3
            indicator.horizontalTopOffsetRatio = 0.1
            indicator.horizontalBottomOffsetRatio = 0.12
            return indicator
        }

        fun fromJson(json: String): ObvChart {
            val dict = Util.jsonDecode(json)
            return fromDictionary(dict)
        }
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val close = ChartItem.valueCloseList(chartItemList)
        val volume = ChartItem.valueVolumeList(chartItemList)
        val startIndex = MInteger()
        val itemCount = MInteger()
        val output = DoubleArray(chartItemList.size)
        // TA-Lib's obv has no lookback, so for n items it reports startIndex 0 and itemCount n.
        // output[i] lines up with item startIndex + i.
        talib.obv(
            0, chartItemList.size - 1, close, volume,
            startIndex, itemCount, output
        )
        val result = mutableMapOf<String, Any>()
        result["startIndex"] = startIndex.value
        result["itemCount"] = itemCount.value
        result["obvOutputList"] = output
        return result
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartList = mutableListOf<ChartData>()
        val realItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val output = taOutput["obvOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int
        // realItemList is built the same way as the list inside toTaOutput, so output indices line
        // up with its items.
        val itemList = ChartItem.buildChartItemList(realItemList, output, startIndex, itemCount)
        val param = ChartData()
        param.chartDrawingType = ChartDrawingType.Line
        param.name = "OBV"
        param.chartItemList = itemList
        param.color = color
        param.startIndex = startIndex
        chartList.add(param)
        return chartList
    }

    override fun titleWithParams(): String {
        return title
    }

    override fun toChartParamList(): List<ChartParam> {
        val paramList = mutableListOf<ChartParam>()
        paramList.add(ChartParam.create("", 0.0, "", color, "color"))
        return paramList
    }
}
