/*
 * Detects Short Line candles with TA-Lib across a quote series and exposes them as one
 * candlestick-pattern chart series. toChartDataList depends on toTaOutput, reading its offset,
 * count and signal array back by key. toDictionary and fromDictionary both carry the color under
 * "color", while the compact factory does not touch it.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlshortlineChart : BaseChart() {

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

        // The whole series, from index 0 to the last bar, goes to TA-Lib. Results land in
        // outInteger from slot 0 onward, and outBeg names the bar that the first slot describes.
        talib.cdlShortLine(0, chartItemList.size - 1 ,openList, highList, lowList, closeList, outBeg, outNbElement, outInteger)

        return mapOf(
            "startIndex" to outBeg.value,
            "itemCount" to outNbElement.value,
            "cdlshortlineOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val result = mutableListOf<ChartData>()


        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // The cast depends on this key matching the one toTaOutput wrote. A missing key yields
        // null and throws here.
        val cdlshortlineOutputList = taOutput["cdlshortlineOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Short Line Candle"
        // For example, with 12 quotes and outBeg of 4, outInteger[0] is the signal for bar 4.
        // startIndex is also stored on chartData below.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, cdlshortlineOutputList, startIndex, itemCount, 1, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        result.add(chartData)

        return result
    }

    override fun titleWithParams(): String {
        // The title is returned as is, because this chart has no numeric inputs.
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlshortlineChart {
            // This throws ClassCastException if the base factory returns a different subclass.
            // Color is restored from the key toDictionary uses.
            val chart = BaseChart.fromDictionary(dictionary) as CdlshortlineChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlshortlineChart {
            // Color is left unread, so it keeps whatever value the returned instance has.
            return BaseChart.fromCompactDictionary(dictionary) as CdlshortlineChart
        }

        fun defaultChart(
            enabled: Boolean = true
        ): CdlshortlineChart {
            val chart = CdlshortlineChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Short Line Candle"
            chart.title = "CDLSHORTLINE"
            chart.shortName = "Short Line Candle"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlshortlineChart {
            // Delegates to fromDictionary after decoding, so color is restored too.
            return Util.jsonDecode(json).let { fromDictionary(it) }
        }

    }
}
