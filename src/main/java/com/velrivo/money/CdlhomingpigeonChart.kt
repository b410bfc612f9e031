/*
 * Finds Homing Pigeon candlesticks in a quote's price history through TA-Lib and presents them as
 * one chart series. toTaOutput does the numeric work and returns a map. toChartDataList consumes
 * that map, so the map's keys and value types form the contract between the two methods. Color is
 * the only state this class adds to BaseChart, and it round-trips through toDictionary and
 * fromDictionary as text.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/*
 Homing Pigeon
 */
class CdlhomingpigeonChart: BaseChart() {
    /**
     * Kept as an Int here but written and read as a string through colorToString and
     * stringToColor.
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
        // One slot per bar, so the array is never shorter than what the recognizer may write.
        val output: IntArray = IntArray(chartItemList.size)
        // Prices are passed as four parallel arrays from the same item list, so index i in each
        // refers to the same bar.
        talib.cdlHomingPigeon(0, endIndex, openList, highList, lowList, closeList, startIndex, itemCount, output)
        return mapOf(
                "startIndex" to startIndex.value,
                "itemCount" to itemCount.value,
                "cdlhomingpigeonOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)
        // A missing key yields null, and casting null to IntArray throws, so this key must match
        // the one written in toTaOutput.
        val cdlhomingpigeonOutputList = output["cdlhomingpigeonOutputList"] as IntArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int
        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Homing Pigeon"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                cdlhomingpigeonOutputList, startIndex, itemCount, 2, shortName)
        chartData.color = color
        // The series records the first bar that has output, so drawing code can skip the bars the
        // recognizer never scored.
        chartData.startIndex = startIndex
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlhomingpigeonChart {
            val chart = BaseChart.fromDictionary(dictionary) as CdlhomingpigeonChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        /**
         * Unlike fromDictionary, this method reads no "color" entry.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlhomingpigeonChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlhomingpigeonChart
        }

        /**
         * Each default chart starts with showCrossovers on and the shared default color value.
         */
        fun defaultChart(enabled: Boolean = true): CdlhomingpigeonChart {
            val chart = CdlhomingpigeonChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Homing Pigeon"
            chart.title = "CDLHOMINGPIGEON"
            chart.shortName = "Homing Pigeon"
            chart.color = -529630500
            return chart
        }

        /**
         * Decodes the text to a dictionary and goes through fromDictionary, so JSON input must
         * carry the full form, color included.
         */
        fun fromJson(json: String): CdlhomingpigeonChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
