/*
 * Detects the Modified Hikkake candlestick pattern with TA-Lib and wraps the hits as a single
 * candlestick-pattern chart series in the chosen color. Data flows from the quote's chart stock
 * list into chart items, then into parallel price arrays for the recognizer. The recognizer's
 * output array and its two index counts travel back to toChartDataList inside a string-keyed map.
 * The companion object covers default construction and rebuilding from a full dictionary, a
 * compact dictionary or JSON.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/*
 Modified Hikkake Pattern
 */
class CdlhikkakemodChart: BaseChart() {
    /**
     * Only the full dictionary form carries this value; toDictionary writes it and fromDictionary
     * restores it.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["color"] = colorToString(color)
        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val openList = ChartItem.valueOpenList(chartItemList)
        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val closeList = ChartItem.valueCloseList(chartItemList)
        val endIndex = chartItemList.size - 1
        val startIndex = MInteger()
        val itemCount = MInteger()
        // Sized to the whole bar list, the most entries the recognizer can write; entries past
        // itemCount are left at 0.
        val output: IntArray = IntArray(chartItemList.size)
        // Only output[0 until itemCount] is meaningful, and output[0] lines up with bar
        // startIndex, not bar 0.
        talib.cdlHikkakeMod(0, endIndex, openList, highList, lowList, closeList, startIndex, itemCount, output)
        return mapOf(
                "startIndex" to startIndex.value,
                "itemCount" to itemCount.value,
                "cdlhikkakemodOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        // A fresh item list is built here, apart from the one inside toTaOutput, so the builder
        // can place each output value on its bar.
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)
        val cdlhikkakemodOutputList = output["cdlhikkakemodOutputList"] as IntArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int
        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Modified Hikkake Pattern"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                cdlhikkakemodOutputList, startIndex, itemCount, 4, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlhikkakemodChart {
            val chart = BaseChart.fromDictionary(dictionary) as CdlhikkakemodChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        /**
         * Only base fields come from the compact form; this method sets no color, so unless the
         * base factory sets it, color keeps its field default of 0.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlhikkakemodChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlhikkakemodChart
        }

        /**
         * enabled defaults to true; name and shortName share one display text, while title holds
         * the code that titleWithParams returns.
         */
        fun defaultChart(enabled: Boolean = true): CdlhikkakemodChart {
            val chart = CdlhikkakemodChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Modified Hikkake Pattern"
            chart.title = "CDLHIKKAKEMOD"
            chart.shortName = "Modified Hikkake Pattern"
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): CdlhikkakemodChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
