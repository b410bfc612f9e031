/*
 * Finds the Upside Gap Two Crows candlestick pattern with TA-Lib and presents it as a chart that
 * can be persisted. The companion creates it from defaults, JSON or a dictionary. BaseChart
 * handles the shared fields and this class adds only color. toChartDataList drives the computation
 * through toTaOutput, which passes open, high, low and close arrays to cdlUpsideGap2Crows and
 * returns a map of flags, begin index and count. That map becomes one ChartData tagged with the
 * chart's name and color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

//Upside Gap Two Crows
class Cdlupsidegap2crowsChart : BaseChart() {
    // variables
    var color : Int = 0

    /**
     * Extends the base dictionary with color under the key that fromDictionary reads back.
     */
    override fun toDictionary(): JsonObject {
        val result = super.toDictionary()
        result["color"] = colorToString(color)
        return result
    }

    companion object {
        fun fromDictionary(dict : Map<String, Any?>) : Cdlupsidegap2crowsChart {
            // The cast needs BaseChart.fromDictionary to have produced this subclass, or it throws
            // ClassCastException.
            val result = (BaseChart.fromDictionary(dict) as Cdlupsidegap2crowsChart)

            result.color = stringToColor(Util.dictionaryString(dict, "color"))

            return result
        }

        fun fromCompactDictionary(dict : Map<String, Any?>) : Cdlupsidegap2crowsChart {
            return BaseChart.fromCompactDictionary(dict) as Cdlupsidegap2crowsChart
        }

        fun defaultChart(enabled : Boolean = true) : Cdlupsidegap2crowsChart {
            val result = Cdlupsidegap2crowsChart()

            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "Upside Gap Two Crows"
            result.title = "CDLUPSIDEGAP2CROWS"
            result.shortName = "Upside Gap Two Crows"
            result.color = 0xE06E7ADC.toInt()

            return result
        }

        /**
         * The JSON is decoded to a map first and then goes through the same path as
         * fromDictionary.
         */
        fun fromJson(json : String) : Cdlupsidegap2crowsChart {
            return Cdlupsidegap2crowsChart.fromDictionary(Util.jsonDecode(json))
        }
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String,Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val inOpen = ChartItem.valueOpenList(chartItemList)
        val inHigh = ChartItem.valueHighList(chartItemList)
        val inLow = ChartItem.valueLowList(chartItemList)
        val inClose = ChartItem.valueCloseList(chartItemList)
        val startIndex = 0
        // The range spans every quote; an empty list gives endIndex -1 and a zero-length output
        // buffer.
        val endIndex = chartItemList.size - 1
        // TA-Lib fills these holders during the call: outBegIdx gets the first input index with a
        // result, and outNbElement gets the number of results written.
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        val outputList = IntArray(chartItemList.size)
        talib.cdlUpsideGap2Crows(startIndex, endIndex, inOpen, inHigh, inLow, inClose, outBegIdx, outNbElement, outputList)
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlupsidegap2crowsOutputList" to outputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val results = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // Reads the keys toTaOutput wrote, so both places must change together, or the cast meets
        // null and fails.
        val outputList = taOutput["cdlupsidegap2crowsOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()

        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Upside Gap Two Crows"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        // Keeps TA-Lib's offset into the quote list, so a begin index of 2 means the first flag
        // belongs to the third quote.
        chartData.startIndex = startIndex

        results.add(chartData)

        return results
    }

    /**
     * With no parameters on this chart, the plain title is enough.
     */
    override fun titleWithParams(): String {
        return title
    }
}
