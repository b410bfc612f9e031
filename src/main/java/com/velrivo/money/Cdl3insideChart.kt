/*
 * Applies TA-Lib's Three Inside Up/Down detector to a quote's candles and turns the output into
 * one drawable pattern series. toTaOutput does the computation: it derives four price arrays from
 * the bar list and collects TA-Lib's begin index, element count and result array into a map.
 * toChartDataList calls toTaOutput and builds a ChartData from those values and the bar list. The
 * only state beyond BaseChart is color, which round-trips through toDictionary and fromDictionary.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdl3insideChart: BaseChart() {

    var color: Int = 0

    /**
     * The base dictionary gets one extra "color" entry. It is the same key that fromDictionary
     * reads back.
     */
    override fun toDictionary(): JsonObject {

        val dictionary = super.toDictionary()

        dictionary["color"] = color.colorToString()

        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val openList = ChartItem.valueOpenList(chartItemList)
        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val closeList = ChartItem.valueCloseList(chartItemList)

        // The whole series is analysed. For one bar endIdx is 0, and for no bars it is -1.
        val endIdx = chartItemList.count() - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // TA-Lib places its results at the front of this array. Index i corresponds to input bar
        // outBegIdx + i, and only outNbElement slots are filled.
        val outputList = IntArray(chartItemList.size)
        talib.cdl3Inside(0, endIdx, openList, highList, lowList, closeList, outBegIdx, outNbElement, outputList)

        // The map's keys form a contract with toChartDataList, which casts each value to IntArray
        // or Int. A mismatched key surfaces there as an exception.
        return mapOf("startIndex" to outBegIdx.value, "itemCount" to outNbElement.value, "cdl3insideOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        // The bar list above and the one inside toTaOutput come from the same quote data, so
        // startIndex indexes both alike.
        val output = toTaOutput(stockQuote)
        val outputList = output.get("cdl3insideOutputList") as IntArray
        val startIndex = output.get("startIndex") as Int
        val itemCount = output.get("itemCount") as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Three Inside Up/Down"
        // 3 matches the three candles the Three Inside pattern covers.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * This pattern has no settings, so the title alone is used for display.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdl3insideChart? {

            // The cast turns a null or mistyped result from the base factory into an exception, so
            // this method never returns null.
            val chart = BaseChart.fromDictionary(dictionary) as Cdl3insideChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdl3insideChart? {

            // Only the base fields are restored here. The "color" key is not consulted.
            return BaseChart.fromCompactDictionary(dictionary) as Cdl3insideChart
        }

        fun defaultChart(enabled: Boolean = true): Cdl3insideChart {

            val chart = Cdl3insideChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Three Inside Up/Down"
            chart.title = "CDL3INSIDE"
            chart.shortName = "Three Inside Up/Down"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): Cdl3insideChart? = fromDictionary(Util.jsonDecode(json))
    }
}
