/*
 * Runs TA-Lib's long-legged doji detection over a quote series and packages the per-bar signals as
 * one candlestick-pattern ChartData. toTaOutput does the TA-Lib call and returns a map keyed by
 * "startIndex", "itemCount" and "cdllongleggeddojiOutputList". toChartDataList reads that map back
 * and pairs the signals with the chart items they refer to. The companion object builds instances
 * from dictionaries, JSON or preset defaults, and fromDictionary restores color on top of what
 * BaseChart restores.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdllongleggeddojiChart: BaseChart() {
    var color = 0

    override fun toDictionary() : JsonObject {
        val ret = super.toDictionary()
        ret["color"] = colorToString(color)
        return ret
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any?> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val open = ChartItem.valueOpenList(chartItemList)
        val high = ChartItem.valueHighList(chartItemList)
        val low = ChartItem.valueLowList(chartItemList)
        val close = ChartItem.valueCloseList(chartItemList)
        val start = 0
        // Start 0 and end size - 1 ask TA-Lib to scan the whole list in a single call.
        val end = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // Sized to the full list so it can hold the largest output TA-Lib can write; entries past
        // outNBElement stay 0.
        val outInteger = IntArray(chartItemList.size)
        talib.cdlLongLeggedDoji(start, end, open, high, low, close, outBegIdx, outNBElement, outInteger)
        return mapOf(
                "startIndex" to outBegIdx.value,
                "itemCount" to outNBElement.value,
                "cdllongleggeddojiOutputList" to outInteger)
    }

    override fun toChartDataList(stockQuote: StockQuote) : List<ChartData> {
        val ret = mutableListOf<ChartData>()
        // The list is rebuilt here from the quote list that toTaOutput also read, so the returned
        // startIndex points into this list.
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val resultMap = toTaOutput(stockQuote)
        val output = resultMap["cdllongleggeddojiOutputList"] as IntArray
        val startIndex = resultMap["startIndex"] as Int
        val itemCount = resultMap["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Long Legged Doji"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                output, startIndex, itemCount, 1, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        ret.add(chartData)
        return ret
    }

    override fun titleWithParams() : String {
        // No tunable parameters exist, so the title is returned unchanged.
        return this.title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>) : CdllongleggeddojiChart {
            val ret = BaseChart.fromDictionary(dictionary) as CdllongleggeddojiChart
            ret.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return ret
        }

        /**
         * The "color" key is not read here, so the result keeps whatever color the object from
         * BaseChart already holds.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any?>) : CdllongleggeddojiChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdllongleggeddojiChart
        }

        fun defaultChart(enabled: Boolean = true) : CdllongleggeddojiChart {
            val ret = CdllongleggeddojiChart()
            ret.enabled = enabled
            ret.showCrossovers = true
            ret.chartType = StockChartType.CandlestickPattern
            ret.name = "Long Legged Doji"
            ret.title = "CDLLONGLEGGEDDOJI"
            ret.shortName = "Long Legged Doji"
            ret.color = -0x1F918524
            return ret
        }

        fun fromJson(json: String) : CdllongleggeddojiChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
