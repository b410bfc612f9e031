/*
 * Represents a Morning Star candlestick-pattern chart. Its toTaOutput runs TA-Lib's cdlMorningStar
 * across every quote using the configured penetration, and its toChartDataList converts those
 * per-quote signals into a single ChartData series named Morning Star. The map returned by
 * toTaOutput is the hand-off between the two methods, so its keys must stay in step. toDictionary
 * and fromDictionary persist penetration and color beside the BaseChart fields.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlmorningstarChart : BaseChart() {

    /**
     * Sent unchanged to cdlMorningStar. For a negative value TA-Lib returns an error without
     * writing results, which leaves startIndex and itemCount at 0.
     */
    var penetration: Double = 0.0
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["penetration"] = penetration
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
        // endIdx is inclusive, so the whole list is scanned: 10 quotes give endIdx 9.
        val endIdx = stockQuoteList.size - 1
        val outBegIndex = MInteger()
        val outNBElement = MInteger()
        val outIntegerArray = IntArray(stockQuoteList.size)
        // Results come back only through the two MInteger holders and the array that TA-Lib fills
        // in place.
        talib.cdlMorningStar(startIdx, endIdx, inOpenList, inHighList, inLowList, inCloseList, penetration, outBegIndex, outNBElement, outIntegerArray)
        return mapOf("startIndex" to outBegIndex.value, "itemCount" to outNBElement.value, "cdlmorningstarOutputList" to outIntegerArray)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val stockQuoteList = initialChartItemList(stockQuote.getChartStockQuoteList())
        // ChartData type: Cdlmorningstar
        run {
            val taOutput = toTaOutput(stockQuote)
            val outIntegerArray = taOutput["cdlmorningstarOutputList"] as IntArray
            val outBegIndex = taOutput["startIndex"] as Int
            val outNBElement = taOutput["itemCount"] as Int
            val chartData = ChartData()
            chartData.setChartDrawingType(ChartDrawingType.CandlestickPattern)
            chartData.setName("Morning Star")
            // 3 is a pattern-specific constant shared with Morning Doji Star; shortName labels the
            // items.
            chartData.setChartItemList(ChartItem.buildCandlestickPatternChartItemList(stockQuoteList, outIntegerArray, outBegIndex, outNBElement, 3, shortName))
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

        fun fromDictionary(dictionary: Map<String, Any?>): CdlmorningstarChart {
            val chart = BaseChart.fromDictionary(dictionary) as CdlmorningstarChart
            chart.penetration = Util.dictionaryDouble(dictionary, "penetration")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlmorningstarChart {
            // Restores only what the base factory sets; penetration and color keep 0.0 and 0
            // unless it fills them.
            return BaseChart.fromCompactDictionary(dictionary) as CdlmorningstarChart
        }

        /**
         * Preset used for a new chart; name and shortName match the series name set in
         * toChartDataList.
         */
        fun defaultChart(enabled: Boolean = true): CdlmorningstarChart {
            val chart = CdlmorningstarChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Morning Star"
            chart.title = "CDLMORNINGSTAR"
            chart.shortName = "Morning Star"
            chart.penetration = 0.3
            chart.color = -0x1f918524
            return chart
        }

        fun fromJson(json: String): CdlmorningstarChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
