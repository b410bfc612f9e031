/*
 * Configures and computes a Matching Low candlestick-pattern chart. toTaOutput splits the chart
 * quotes into open, high, low and close arrays, runs TA-Lib's cdlMatchingLow over all of them, and
 * returns the result under three string keys. toChartDataList reads those keys back to build one
 * drawable ChartData series. Only color is added to the BaseChart state; toDictionary and
 * fromDictionary round-trip it under the "color" key, and defaultChart supplies the preset values.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlmatchinglowChart : BaseChart() {

    /**
     * Series color, stored as an Int and written to dictionaries through colorToString.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["color"] = colorToString(color)
        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val stockQuoteList = initialChartItemList(stockQuote.getChartStockQuoteList())
        val inOpenList = ChartItem.valueOpenList(stockQuoteList)
        val inHighList = ChartItem.valueHighList(stockQuoteList)
        val inLowList = ChartItem.valueLowList(stockQuoteList)
        val inCloseList = ChartItem.valueCloseList(stockQuoteList)
        val startIdx = 0
        // With no quotes endIdx is -1, which TA-Lib rejects before writing anything, so startIndex
        // and itemCount come back as MInteger's initial 0 and the output array is empty.
        val endIdx = stockQuoteList.size - 1
        val outBegIndex = MInteger()
        val outNBElement = MInteger()
        // Sized to the full input because TA-Lib writes at most endIdx - startIdx + 1 values,
        // starting at slot 0; unused slots stay 0.
        val outIntegerArray = IntArray(stockQuoteList.size)
        talib.cdlMatchingLow(startIdx, endIdx, inOpenList, inHighList, inLowList, inCloseList, outBegIndex, outNBElement, outIntegerArray)
        // The output array is positional from slot 0: if startIndex is 2 and itemCount is 8 for 10
        // quotes, slot 0 describes quote 2 and slots 8 and 9 stay 0.
        return mapOf("startIndex" to outBegIndex.value, "itemCount" to outNBElement.value, "cdlmatchinglowOutputList" to outIntegerArray)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val stockQuoteList = initialChartItemList(stockQuote.getChartStockQuoteList())
        // ChartData type: Cdlmatchinglow
        run {
            // These casts depend on the three keys toTaOutput writes; renaming a key there makes
            // the matching cast here throw.
            val taOutput = toTaOutput(stockQuote)
            val outIntegerArray = taOutput["cdlmatchinglowOutputList"] as IntArray
            val outBegIndex = taOutput["startIndex"] as Int
            val outNBElement = taOutput["itemCount"] as Int
            val chartData = ChartData()
            chartData.setChartDrawingType(ChartDrawingType.CandlestickPattern)
            chartData.setName("Matching Low")
            chartData.setChartItemList(ChartItem.buildCandlestickPatternChartItemList(stockQuoteList, outIntegerArray, outBegIndex, outNBElement, 2, shortName))
            chartData.setColor(color)
            chartData.setStartIndex(outBegIndex)
            chartDataList.add(chartData)
        }
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any?>): CdlmatchinglowChart {
            // The cast throws ClassCastException unless the base factory built a
            // CdlmatchinglowChart.
            val chart = BaseChart.fromDictionary(dictionary) as CdlmatchinglowChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlmatchinglowChart {
            // No color is read here, so only what the base factory sets is restored.
            return BaseChart.fromCompactDictionary(dictionary) as CdlmatchinglowChart
        }

        fun defaultChart(enabled: Boolean = true): CdlmatchinglowChart {
            val chart = CdlmatchinglowChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Matching Low"
            chart.title = "CDLMATCHINGLOW"
            chart.shortName = "Matching Low"
            chart.color = -0x1f918524
            return chart
        }

        fun fromJson(json: String): CdlmatchinglowChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
