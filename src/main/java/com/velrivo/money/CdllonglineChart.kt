/*
 * Detects long line candles in a stock's quote history through TA-Lib and exposes them as a
 * candlestick-pattern chart layer. Price arrays are taken from the chart item list built by
 * initialChartItemList, run through cdlLongLine, and returned as a map. toChartDataList casts the
 * map's values back and passes them to ChartItem.buildCandlestickPatternChartItemList together
 * with the same item list. Settings, including the added color, round-trip through toDictionary
 * and the companion's fromDictionary and fromJson.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdllonglineChart: BaseChart() {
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
        val end = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // After the call, outBegIdx gives the input bar that matches outInteger[0], and
        // outNBElement gives how many entries hold results.
        val outInteger = IntArray(chartItemList.size)
        talib.cdlLongLine(start, end, open, high, low, close, outBegIdx, outNBElement, outInteger)
        return mapOf(
                "startIndex" to outBegIdx.value,
                "itemCount" to outNBElement.value,
                "cdllonglineOutputList" to outInteger)
    }

    override fun toChartDataList(stockQuote: StockQuote) : List<ChartData> {
        val ret = mutableListOf<ChartData>()
        // startIndex and itemCount from toTaOutput index into a list built this same way, which is
        // why it is built again here rather than taken from the map.
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val resultMap = toTaOutput(stockQuote)
        val output = resultMap["cdllonglineOutputList"] as IntArray
        // The cast to Int needs toTaOutput to store the MInteger values, not the MInteger objects.
        val startIndex = resultMap["startIndex"] as Int
        val itemCount = resultMap["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Long Line Candle"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                output, startIndex, itemCount, 1, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        ret.add(chartData)
        return ret
    }

    override fun titleWithParams() : String {
        return this.title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>) : CdllonglineChart {
            val ret = BaseChart.fromDictionary(dictionary) as CdllonglineChart
            ret.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return ret
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>) : CdllonglineChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdllonglineChart
        }

        fun defaultChart(enabled: Boolean = true) : CdllonglineChart {
            // A fresh chart gets the pattern chart type, matching display names, the uppercase
            // TA-Lib function name as title, and a fixed default color.
            val ret = CdllonglineChart()
            ret.enabled = enabled
            ret.showCrossovers = true
            ret.chartType = StockChartType.CandlestickPattern
            ret.name = "Long Line Candle"
            ret.title = "CDLLONGLINE"
            ret.shortName = "Long Line Candle"
            ret.color = -0x1F918524
            return ret
        }

        fun fromJson(json: String) : CdllonglineChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
