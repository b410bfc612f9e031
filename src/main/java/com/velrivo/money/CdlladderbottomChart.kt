/*
 * Finds the ladder bottom candlestick pattern in a stock's quotes with TA-Lib, turns the result
 * into drawable chart data, and saves and restores the chart's settings. toChartDataList calls
 * toTaOutput. toTaOutput pulls open, high, low and close arrays from the chart item list and
 * passes them to cdlLadderBottom. The first-bar offset, bar count and signal array it gets back
 * are handed to ChartItem.buildCandlestickPatternChartItemList. Beyond BaseChart, the only state
 * is color, which toDictionary and fromDictionary carry under the "color" key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlladderbottomChart: BaseChart() {
    /**
     * Marker color, saved as a string through colorToString and copied onto every ChartData this
     * chart builds.
     */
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
        // The range spans every bar; with no quotes, end is -1 and outInteger has length zero.
        val end = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // TA-Lib fills this from index 0, so outInteger[i] belongs to input bar outBegIdx + i, and
        // only the first outNBElement entries are written.
        val outInteger = IntArray(chartItemList.size)
        talib.cdlLadderBottom(start, end, open, high, low, close, outBegIdx, outNBElement, outInteger)
        return mapOf(
                "startIndex" to outBegIdx.value,
                "itemCount" to outNBElement.value,
                "cdlladderbottomOutputList" to outInteger)
    }

    override fun toChartDataList(stockQuote: StockQuote) : List<ChartData> {
        val ret = mutableListOf<ChartData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val resultMap = toTaOutput(stockQuote)
        // These casts rely on the exact keys that toTaOutput writes; a misspelled key gives null
        // and the cast throws.
        val output = resultMap["cdlladderbottomOutputList"] as IntArray
        val startIndex = resultMap["startIndex"] as Int
        val itemCount = resultMap["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Ladder Bottom"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                output, startIndex, itemCount, 5, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        ret.add(chartData)
        return ret
    }

    override fun titleWithParams() : String {
        return this.title
    }
    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>) : CdlladderbottomChart {
            // The cast succeeds only when BaseChart.fromDictionary built an instance of this class
            // for the given dictionary.
            val ret = BaseChart.fromDictionary(dictionary) as CdlladderbottomChart
            ret.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return ret
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>) : CdlladderbottomChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlladderbottomChart
        }

        fun defaultChart(enabled: Boolean = true) : CdlladderbottomChart {
            val ret = CdlladderbottomChart()
            ret.enabled = enabled
            ret.showCrossovers = true
            ret.chartType = StockChartType.CandlestickPattern
            ret.name = "Ladder Bottom"
            ret.title = "CDLLADDERBOTTOM"
            ret.shortName = "Ladder Bottom"
            ret.color = -0x1F918524
            return ret
        }

        fun fromJson(json: String) : CdlladderbottomChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
