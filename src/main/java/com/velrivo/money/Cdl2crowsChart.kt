/*
 * Detects the Two Crows candlestick pattern with TA-Lib across a quote's bars and wraps the result
 * as one chart series. toChartDataList calls toTaOutput, which rebuilds the bar list, splits it
 * into open, high, low and close arrays and runs the detector. The result comes back as a map that
 * toChartDataList unpacks by key. Color is the only state this class adds to BaseChart, and
 * toDictionary and fromDictionary write and read it under the same "color" key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdl2crowsChart: BaseChart() {

    var color: Int = 0

    /**
     * Adds the color, as a string, to the base serialization. fromDictionary turns it back into an
     * Int through stringToColor.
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

        // The detector runs over every bar, from index 0 to the last one. With no bars, endIdx is
        // -1.
        val endIdx = chartItemList.count() - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // The array is sized to every bar, but TA-Lib fills only the first outNbElement slots.
        // Slot i belongs to bar outBegIdx + i, because the first bars lack enough history to form
        // the pattern.
        val outputList = IntArray(chartItemList.size)
        talib.cdl2Crows(0, endIdx, openList, highList, lowList, closeList, outBegIdx, outNbElement, outputList)

        // These key names must match the lookups in toChartDataList. A missing key yields null
        // there, and the cast to IntArray or Int then throws.
        return mapOf("startIndex" to outBegIdx.value, "itemCount" to outNbElement.value, "cdl2crowsOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        // This list and the one built inside toTaOutput come from the same quote list, so
        // startIndex points at the same bar in both.
        val output = toTaOutput(stockQuote)
        val outputList = output.get("cdl2crowsOutputList") as IntArray
        val startIndex = output.get("startIndex") as Int
        val itemCount = output.get("itemCount") as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Two Crows"
        // 3 is the number of bars that a Two Crows pattern spans.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * A candlestick pattern has no period or other input to show, so the plain title is returned.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdl2crowsChart? {

            // The cast throws if the base factory returns null or another chart type. So despite
            // the nullable return type, this method either returns a chart or throws.
            val chart = BaseChart.fromDictionary(dictionary) as Cdl2crowsChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        /**
         * The compact form reads no color key, unlike fromDictionary.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdl2crowsChart? {

            return BaseChart.fromCompactDictionary(dictionary) as Cdl2crowsChart
        }

        fun defaultChart(enabled: Boolean = true): Cdl2crowsChart {

            val chart = Cdl2crowsChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Two Crows"
            chart.title = "CDL2CROWS"
            chart.shortName = "Two Crows"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): Cdl2crowsChart? = fromDictionary(Util.jsonDecode(json))
    }
}
