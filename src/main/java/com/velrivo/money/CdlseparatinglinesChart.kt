/*
 * Runs the TA-Lib Separating Lines candlestick recognizer over a quote series and turns its
 * per-bar signals into one drawable pattern series. toChartDataList calls toTaOutput and reads
 * back the start index, item count and signal array by the string keys toTaOutput wrote. The color
 * is saved and restored through the "color" key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlseparatinglinesChart : BaseChart() {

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

        val outBeg = MInteger()
        val outNbElement = MInteger()
        val outInteger = IntArray(chartItemList.size)

        // The scan covers bar 0 to the last bar. TA-Lib fills outInteger from index 0, so entry k
        // belongs to input bar outBeg + k, and only the first outNbElement entries are written.
        talib.cdlSeperatingLines(0, chartItemList.size - 1 ,openList, highList, lowList, closeList, outBeg, outNbElement, outInteger)

        return mapOf(
            "startIndex" to outBeg.value,
            "itemCount" to outNbElement.value,
            "cdlseparatinglinesOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val result = mutableListOf<ChartData>()


        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // The keys must match the map built in toTaOutput. A misspelled key gives null, and the
        // cast then throws.
        val cdlseparatinglinesOutputList = taOutput["cdlseparatinglinesOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Separating Lines"
        // For example, with 10 quotes and outBeg of 3, array entry 0 is the signal for bar 3. The
        // same startIndex is also copied onto chartData.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, cdlseparatinglinesOutputList, startIndex, itemCount, 2, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        result.add(chartData)

        return result
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlseparatinglinesChart {
            // This cast throws ClassCastException unless the base factory built this subclass.
            // Color is read here under the same key toDictionary writes.
            val chart = BaseChart.fromDictionary(dictionary) as CdlseparatinglinesChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlseparatinglinesChart {
            // Color is not read on this path, so it stays at whatever the returned instance holds.
            return BaseChart.fromCompactDictionary(dictionary) as CdlseparatinglinesChart
        }

        fun defaultChart(
            enabled: Boolean = true
        ): CdlseparatinglinesChart {
            val chart = CdlseparatinglinesChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Separating Lines"
            chart.title = "CDLSEPARATINGLINES"
            chart.shortName = "Separating Lines"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlseparatinglinesChart {
            // Decoding goes through fromDictionary, so color is restored as well.
            return Util.jsonDecode(json).let { fromDictionary(it) }
        }

    }
}
