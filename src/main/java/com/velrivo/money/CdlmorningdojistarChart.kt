/*
 * Builds the Morning Doji Star candlestick-pattern chart. Quotes from the StockQuote are split
 * into OHLC arrays and scanned by TA-Lib's cdlMorningDojiStar with the chart's penetration option.
 * The resulting integer signals are wrapped into one ChartData series. toTaOutput and
 * toChartDataList are linked only through the string keys of the returned map, while toDictionary,
 * fromDictionary and fromJson carry penetration and color in and out, and defaultChart gives a
 * ready preset with penetration 0.3.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlmorningdojistarChart : BaseChart() {

    /**
     * Passed straight to TA-Lib as the penetration option of cdlMorningDojiStar; it stays 0.0
     * until set by defaultChart or fromDictionary.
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
        val endIdx = stockQuoteList.size - 1
        val outBegIndex = MInteger()
        val outNBElement = MInteger()
        // One slot per input quote is always enough: the count written never exceeds endIdx +
        // 1.
        val outIntegerArray = IntArray(stockQuoteList.size)
        talib.cdlMorningDojiStar(startIdx, endIdx, inOpenList, inHighList, inLowList, inCloseList, penetration, outBegIndex, outNBElement, outIntegerArray)
        // Non-zero entries mark quotes where TA-Lib found the pattern; zero means none, including
        // the unused tail of the array.
        return mapOf("startIndex" to outBegIndex.value, "itemCount" to outNBElement.value, "cdlmorningdojistarOutputList" to outIntegerArray)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val stockQuoteList = initialChartItemList(stockQuote.getChartStockQuoteList())
        // ChartData type: Cdlmorningdojistar
        run {
            val taOutput = toTaOutput(stockQuote)
            // These casts rely on toTaOutput having stored an IntArray and two Ints under exactly
            // these keys.
            val outIntegerArray = taOutput["cdlmorningdojistarOutputList"] as IntArray
            val outBegIndex = taOutput["startIndex"] as Int
            val outNBElement = taOutput["itemCount"] as Int
            val chartData = ChartData()
            chartData.setChartDrawingType(ChartDrawingType.CandlestickPattern)
            chartData.setName("Morning Doji Star")
            chartData.setChartItemList(ChartItem.buildCandlestickPatternChartItemList(stockQuoteList, outIntegerArray, outBegIndex, outNBElement, 3, shortName))
            chartData.setColor(color)
            // Uses the same outBegIndex that was handed to the item builder above, so the series
            // start and its items refer to one offset.
            chartData.setStartIndex(outBegIndex)
            chartDataList.add(chartData)
        }
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any?>): CdlmorningdojistarChart {
            // Throws ClassCastException if BaseChart.fromDictionary returns another chart
            // subclass.
            val chart = BaseChart.fromDictionary(dictionary) as CdlmorningdojistarChart
            chart.penetration = Util.dictionaryDouble(dictionary, "penetration")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlmorningdojistarChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlmorningdojistarChart
        }

        fun defaultChart(enabled: Boolean = true): CdlmorningdojistarChart {
            val chart = CdlmorningdojistarChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Morning Doji Star"
            chart.title = "CDLMORNINGDOJISTAR"
            chart.shortName = "Morning Doji Star"
            chart.penetration = 0.3
            chart.color = -0x1f918524
            return chart
        }

        /**
         * Decodes the JSON text into a map and applies the full fromDictionary path, restoring
         * penetration and color.
         */
        fun fromJson(json: String): CdlmorningdojistarChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
