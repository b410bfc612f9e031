/*
 * Runs TA-Lib's Thrusting candlestick scan over a quote list and turns the result into a chart
 * series that can be saved and restored. The companion builds instances from a default preset, a
 * JSON string or a decoded dictionary, and toDictionary writes them back with color added to what
 * BaseChart stores. toChartDataList calls toTaOutput, which pulls open, high, low and close arrays
 * from the quotes and runs cdlThrusting. It then wraps the returned integer flags in a single
 * ChartData.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

//Thrusting Pattern
class CdlthrustingChart : BaseChart() {
    // variables
    var color : Int = 0

    /**
     * Stores color under the same key that fromDictionary reads, so a save and reload keeps the
     * chart's color.
     */
    override fun toDictionary(): JsonObject {
        val result = super.toDictionary()
        result["color"] = colorToString(color)
        return result
    }

    companion object {
        fun fromDictionary(dict : Map<String, Any?>) : CdlthrustingChart {
            // The base factory must create this subclass from the dictionary, otherwise the cast
            // throws ClassCastException.
            val result = (BaseChart.fromDictionary(dict) as CdlthrustingChart)

            result.color = stringToColor(Util.dictionaryString(dict, "color"))

            return result
        }

        fun fromCompactDictionary(dict : Map<String, Any?>) : CdlthrustingChart {
            return BaseChart.fromCompactDictionary(dict) as CdlthrustingChart
        }

        fun defaultChart(enabled : Boolean = true) : CdlthrustingChart {
            val result = CdlthrustingChart()

            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "Thrusting Pattern"
            result.title = "CDLTHRUSTING"
            result.shortName = "Thrusting"
            result.color = 0xE06E7ADC.toInt()

            return result
        }

        fun fromJson(json : String) : CdlthrustingChart {
            return CdlthrustingChart.fromDictionary(Util.jsonDecode(json))
        }
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String,Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val inOpen = ChartItem.valueOpenList(chartItemList)
        val inHigh = ChartItem.valueHighList(chartItemList)
        val inLow = ChartItem.valueLowList(chartItemList)
        val inClose = ChartItem.valueCloseList(chartItemList)
        val startIndex = 0
        // Scans the whole list: for 50 quotes endIndex is 49, and for an empty list it is -1 with
        // a zero-length outputList.
        val endIndex = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // TA-Lib fills results from index 0 and reports in outBegIdx the input index of the first
        // one, so a buffer as long as the input always has room.
        val outputList = IntArray(chartItemList.size)
        talib.cdlThrusting(startIndex, endIndex, inOpen, inHigh, inLow, inClose, outBegIdx, outNbElement, outputList)
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlthrustingOutputList" to outputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val results = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // These keys must match the ones toTaOutput writes, because a missing key gives null and
        // the cast then fails.
        val outputList = taOutput["cdlthrustingOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()

        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Thrusting Pattern"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 2, shortName)
        chartData.color = color
        chartData.startIndex = startIndex

        results.add(chartData)

        return results
    }

    /**
     * Returns title unchanged, because this class has no numeric settings to append.
     */
    override fun titleWithParams(): String {
        return title
    }
}
