/*
 * Scores each bar of a quote for the Identical Three Crows pattern via TA-Lib and builds one
 * candlestick-pattern series from the scores. toChartDataList calls toTaOutput first and unpacks
 * its map by key before handing the raw scores, the bar list, startIndex and itemCount to
 * ChartItem. toDictionary, fromDictionary and fromJson keep the color setting alongside the base
 * chart fields. defaultChart supplies the starting name, titles, type and color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/*
 Identical Three Crows
 */
class Cdlidentical3crowsChart: BaseChart() {
    /**
     * Default 0 until defaultChart or fromDictionary sets it.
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
        // An empty bar list gives -1 here and a zero-length output array.
        val endIndex = chartItemList.size - 1
        val startIndex = MInteger()
        val itemCount = MInteger()
        val output: IntArray = IntArray(chartItemList.size)
        // With 10 bars, a reported startIndex of 2 and itemCount of 8 means output[0..7] belong to
        // bars 2 through 9 and the rest stays 0.
        talib.cdlIdentical3Crows(0, endIndex, openList, highList, lowList, closeList, startIndex, itemCount, output)
        return mapOf(
                "startIndex" to startIndex.value,
                "itemCount" to itemCount.value,
                "cdlidentical3crowsOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        // Rebuilt from the quote rather than taken from toTaOutput, which returns only the map.
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)
        val cdlidentical3crowsOutputList = output["cdlidentical3crowsOutputList"] as IntArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int
        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Identical Three Crows"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                cdlidentical3crowsOutputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)
        return chartDataList
    }

    /**
     * The title carries no parameter suffix because this chart takes no parameters.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdlidentical3crowsChart {
            val chart = BaseChart.fromDictionary(dictionary) as Cdlidentical3crowsChart
            // Runs after the base fields are restored, so color is the only field this method sets
            // itself.
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdlidentical3crowsChart {
            return BaseChart.fromCompactDictionary(dictionary) as Cdlidentical3crowsChart
        }

        /**
         * name and shortName hold the same display text; title holds the short code.
         */
        fun defaultChart(enabled: Boolean = true): Cdlidentical3crowsChart {
            val chart = Cdlidentical3crowsChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Identical Three Crows"
            chart.title = "CDLIDENTICAL3CROWS"
            chart.shortName = "Identical Three Crows"
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): Cdlidentical3crowsChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
