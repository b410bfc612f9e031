/*
 * Runs TA-Lib's Unique 3 River candlestick detector and wraps it as a chart with its own color
 * setting. Instances come from defaultChart, fromJson, fromDictionary or fromCompactDictionary in
 * the companion, and toDictionary serialises them by extending the base dictionary. When the chart
 * is drawn, toChartDataList asks toTaOutput for the raw result. toTaOutput splits the quotes into
 * four price arrays and calls cdlUnique3River over the full range. The flags, begin index and
 * count then go into one ChartData.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

//Unique 3 River
class Cdlunique3riverChart : BaseChart() {
    // variables
    var color : Int = 0

    /**
     * The key written here is the one fromDictionary reads, which keeps color through a save and
     * reload.
     */
    override fun toDictionary(): JsonObject {
        val result = super.toDictionary()
        result["color"] = colorToString(color)
        return result
    }

    companion object {
        fun fromDictionary(dict : Map<String, Any?>) : Cdlunique3riverChart {
            // This only succeeds when the base factory returns a Cdlunique3riverChart; otherwise
            // ClassCastException is thrown.
            val result = (BaseChart.fromDictionary(dict) as Cdlunique3riverChart)

            result.color = stringToColor(Util.dictionaryString(dict, "color"))

            return result
        }

        fun fromCompactDictionary(dict : Map<String, Any?>) : Cdlunique3riverChart {
            return BaseChart.fromCompactDictionary(dict) as Cdlunique3riverChart
        }

        fun defaultChart(enabled : Boolean = true) : Cdlunique3riverChart {
            val result = Cdlunique3riverChart()

            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "Unique 3 River"
            result.title = "CDLUNIQUE3RIVER"
            // Passed into buildCandlestickPatternChartItemList as the label for matched items.
            result.shortName = "Unique 3 River"
            result.color = 0xE06E7ADC.toInt()

            return result
        }

        fun fromJson(json : String) : Cdlunique3riverChart {
            return Cdlunique3riverChart.fromDictionary(Util.jsonDecode(json))
        }
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String,Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val inOpen = ChartItem.valueOpenList(chartItemList)
        val inHigh = ChartItem.valueHighList(chartItemList)
        val inLow = ChartItem.valueLowList(chartItemList)
        val inClose = ChartItem.valueCloseList(chartItemList)
        // Starting at 0 and ending at size - 1 covers every quote, so for 30 quotes TA-Lib sees
        // indices 0 to 29.
        val startIndex = 0
        val endIndex = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // The array is sized to the input. TA-Lib packs outputs from slot 0, so only the first
        // itemCount entries carry results.
        val outputList = IntArray(chartItemList.size)
        talib.cdlUnique3River(startIndex, endIndex, inOpen, inHigh, inLow, inClose, outBegIdx, outNbElement, outputList)
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlunique3riverOutputList" to outputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val results = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        // This recomputes the whole scan on every call, and toTaOutput rebuilds its own item list
        // from the same quotes.
        val taOutput = toTaOutput(stockQuote)
        // Depends on the exact keys in toTaOutput's map; a mismatch gives null and the cast
        // throws.
        val outputList = taOutput["cdlunique3riverOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()

        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Unique 3 River"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        chartData.startIndex = startIndex

        results.add(chartData)

        return results
    }

    /**
     * The title is returned as is, since there are no periods or other parameters to add.
     */
    override fun titleWithParams(): String {
        return title
    }
}
