/*
 * Flags marubozu candles in a quote series using TA-Lib and converts the flags into a chart layer
 * drawn as candlestick-pattern markers. toTaOutput gathers the four price arrays and calls
 * cdlMarubozu. toChartDataList takes the offset, count and signal array from that result, builds
 * the markers, and stamps them with the chart's color and start index. color is serialized as a
 * string beside BaseChart's fields, and fromJson decodes the JSON into a dictionary before
 * restoring it.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlmarubozuChart: BaseChart() {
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
        // One slot per input bar; TA-Lib writes signals from slot 0, each shifted by outBegIdx
        // relative to the input bars.
        val outInteger = IntArray(chartItemList.size)
        talib.cdlMarubozu(start, end, open, high, low, close, outBegIdx, outNBElement, outInteger)
        return mapOf(
                "startIndex" to outBegIdx.value,
                "itemCount" to outNBElement.value,
                "cdlmarubozuOutputList" to outInteger)
    }

    override fun toChartDataList(stockQuote: StockQuote) : List<ChartData> {
        val ret = mutableListOf<ChartData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val resultMap = toTaOutput(stockQuote)
        // The map's key must match the one written in toTaOutput; otherwise the lookup returns
        // null and the cast throws.
        val output = resultMap["cdlmarubozuOutputList"] as IntArray
        val startIndex = resultMap["startIndex"] as Int
        val itemCount = resultMap["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Marubozu"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                output, startIndex, itemCount, 1, shortName)
        chartData.color = color
        // startIndex is kept on the ChartData as well, so the signals can be lined up with the
        // first bar TA-Lib reported.
        chartData.startIndex = startIndex
        ret.add(chartData)
        return ret
    }

    override fun titleWithParams() : String {
        return this.title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>) : CdlmarubozuChart {
            val ret = BaseChart.fromDictionary(dictionary) as CdlmarubozuChart
            // dictionaryString reads the "color" entry that toDictionary wrote, and stringToColor
            // converts it back into the int field.
            ret.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return ret
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>) : CdlmarubozuChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlmarubozuChart
        }

        /**
         * enabled defaults to true; every other preset is fixed, and showCrossovers is always
         * switched on.
         */
        fun defaultChart(enabled: Boolean = true) : CdlmarubozuChart {
            val ret = CdlmarubozuChart()
            ret.enabled = enabled
            ret.showCrossovers = true
            ret.chartType = StockChartType.CandlestickPattern
            ret.name = "Marubozu"
            ret.title = "CDLMARUBOZU"
            ret.shortName = "Marubozu"
            ret.color = -0x1F918524
            return ret
        }

        fun fromJson(json: String) : CdlmarubozuChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
