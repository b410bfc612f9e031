/*
 * Wraps a TA-Lib candlestick pattern scan as a configurable chart. It splits a quote's chart items
 * into open, high, low and close arrays, runs the pattern function over the whole range, and wraps
 * the integer results in a single candlestick-pattern ChartData. toChartDataList calls toTaOutput,
 * and each rebuilds the chart item list from the same quote, so the map keys written in one must
 * match those read in the other. The companion builds instances from defaults, JSON or
 * dictionaries, and color is the only value this class adds to the base dictionary.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdlxsidegap3methodsChart : BaseChart() {

    /**
     * Kept as a packed Android color int and written as a string through colorToString, so
     * fromDictionary must reverse it with stringToColor.
     */
    var color = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["color"] = colorToString(color)

        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val open = ChartItem.valueOpenList(chartItemList)
        val high = ChartItem.valueHighList(chartItemList)
        val low = ChartItem.valueLowList(chartItemList)
        val close = ChartItem.valueCloseList(chartItemList)
        // The scan covers every bar, so with 50 items the range passed to TA-Lib is 0 to 49.
        val endIdx = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // TA-Lib writes its results from index 0 of this array, and outBegIdx gives the input bar
        // that the first result belongs to, so the array is sized to the full input as an upper
        // bound.
        val outputList = IntArray(chartItemList.size)
        talib.cdlXSideGap3Methods(0, endIdx, open, high, low, close, outBegIdx, outNBElement, outputList)

        // toChartDataList reads these keys back by exact string.
        return mapOf("startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdlxsidegap3methodsOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutputMap = this.toTaOutput(stockQuote)
        // These unchecked casts throw at runtime if a key or value type changes in toTaOutput and
        // not here.
        val outputList = taOutputMap["cdlxsidegap3methodsOutputList"] as IntArray
        val startIndex = taOutputMap["startIndex"] as Int
        val itemCount = taOutputMap["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Upside/Downside Gap Three Methods"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
            outputList,
            startIndex,
            itemCount,
            3,
            shortName)
        chartData.color = color
        // Passes on the first bar with a result, so drawing code can line results up with the
        // input bars.
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * The pattern takes no tunable parameters, so the title is returned unchanged.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdlxsidegap3methodsChart {
            // The cast only succeeds if BaseChart.fromDictionary creates this subclass for the
            // given dictionary, and it throws otherwise.
            val chart = BaseChart.fromDictionary(dictionary) as Cdlxsidegap3methodsChart
            chart.color = Util.dictionaryString(dictionary, "color").let { stringToColor(it) }

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdlxsidegap3methodsChart {
            // No color is read here, so the chart keeps whatever color the base method leaves.
            return BaseChart.fromCompactDictionary(dictionary) as Cdlxsidegap3methodsChart
        }

        fun defaultChart(enabled: Boolean = true): Cdlxsidegap3methodsChart {
            val chart = Cdlxsidegap3methodsChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Upside/Downside Gap Three Methods"
            chart.title = "CDLXSIDEGAP3METHODS"
            chart.shortName = "Upside/Downside Gap Three Methods"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): Cdlxsidegap3methodsChart {
            // Decodes the JSON to a dictionary and then goes through fromDictionary, so color is
            // restored.
            return Util.jsonDecode(json).let { fromDictionary(it) }
        }
    }
}
