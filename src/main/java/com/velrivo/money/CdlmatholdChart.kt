/*
 * Sets up a Mat Hold candlestick-pattern chart, turns a StockQuote into TA-Lib's cdlMatHold
 * signals over every quote, and then into a single ChartData series for drawing. toTaOutput is the
 * computation step and returns its results in a string-keyed map, which toChartDataList unpacks.
 * Penetration and color are the only settings beyond BaseChart, and both survive toDictionary and
 * fromDictionary under matching keys.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlmatholdChart : BaseChart() {

    /**
     * Forwarded unchanged to cdlMatHold as its penetration option. No range check is done here;
     * TA-Lib itself rejects negative values without writing results.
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
        // Output slot k holds the signal for quote outBegIndex + k; slots past itemCount keep
        // their initial 0.
        val outIntegerArray = IntArray(stockQuoteList.size)
        talib.cdlMatHold(startIdx, endIdx, inOpenList, inHighList, inLowList, inCloseList, penetration, outBegIndex, outNBElement, outIntegerArray)
        return mapOf("startIndex" to outBegIndex.value, "itemCount" to outNBElement.value, "cdlmatholdOutputList" to outIntegerArray)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        // outBegIndex indexes this list, because toTaOutput builds its input from the same
        // getChartStockQuoteList source.
        val stockQuoteList = initialChartItemList(stockQuote.getChartStockQuoteList())
        // ChartData type: Cdlmathold
        run {
            val taOutput = toTaOutput(stockQuote)
            val outIntegerArray = taOutput["cdlmatholdOutputList"] as IntArray
            val outBegIndex = taOutput["startIndex"] as Int
            val outNBElement = taOutput["itemCount"] as Int
            val chartData = ChartData()
            chartData.setChartDrawingType(ChartDrawingType.CandlestickPattern)
            chartData.setName("Mat Hold")
            // The constant 5 differs per pattern class (2 for Matching Low, 3 for both star
            // patterns) and is passed through unchanged along with shortName.
            chartData.setChartItemList(ChartItem.buildCandlestickPatternChartItemList(stockQuoteList, outIntegerArray, outBegIndex, outNBElement, 5, shortName))
            chartData.setColor(color)
            chartData.setStartIndex(outBegIndex)
            chartDataList.add(chartData)
        }
        return chartDataList
    }

    /**
     * Returns the title alone; penetration is not appended.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any?>): CdlmatholdChart {
            val chart = BaseChart.fromDictionary(dictionary) as CdlmatholdChart
            // These keys must match the ones written in toDictionary for a round trip to restore
            // the settings.
            chart.penetration = Util.dictionaryDouble(dictionary, "penetration")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlmatholdChart {
            // Neither penetration nor color is read here, so both keep their field defaults unless
            // the base factory sets them.
            return BaseChart.fromCompactDictionary(dictionary) as CdlmatholdChart
        }

        fun defaultChart(enabled: Boolean = true): CdlmatholdChart {
            val chart = CdlmatholdChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Mat Hold"
            chart.title = "CDLMATHOLD"
            chart.shortName = "Mat Hold"
            chart.penetration = 10.0
            chart.color = -0x1f918524
            return chart
        }

        fun fromJson(json: String): CdlmatholdChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
