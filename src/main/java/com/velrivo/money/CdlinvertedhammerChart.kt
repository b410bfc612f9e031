/*
 * Detects the inverted-hammer candlestick pattern with TA-Lib and packages the hits as a single
 * chart series for drawing. toTaOutput turns the quote's chart items into price arrays, runs the
 * detector over all of them and returns the start index, count and per-bar output under fixed
 * keys. toChartDataList reads those keys back, so the two methods have to agree on the key names.
 * The color field round-trips through the dictionary helpers, and the companion's defaultChart
 * fills in names, title and chart type for a new instance.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlinvertedhammerChart : BaseChart() {
    /**
     * Series color; toDictionary writes it as a string, and fromDictionary parses it back with
     * stringToColor.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val result = super.toDictionary()
        result["color"] = colorToString(color)
        return result
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val open = ChartItem.valueOpenList(chartItemList)

        val high = ChartItem.valueHighList(chartItemList)

        val low = ChartItem.valueLowList(chartItemList)

        val close = ChartItem.valueCloseList(chartItemList)

        // Covers the full series from the first bar to the last; with 40 bars the call scans
        // indices 0 to 39.
        val endIndex = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // One slot per input bar is enough, since outNBElement can never exceed the number of bars
        // scanned.
        val outInteger = IntArray(chartItemList.size)

        talib.cdlInvertedHammer(0, endIndex, open, high, low, close, outBegIdx, outNBElement, outInteger)

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdlinvertedhammerOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = ArrayList<ChartData>()

        // Built separately from the list inside toTaOutput but from the same quote list, so
        // indices in both lists refer to the same bars.
        val originalChartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // The key must equal the one used in toTaOutput's map, or the lookup returns null and the
        // cast fails.
        val cdlinvertedhammerOutputList = taOutput["cdlinvertedhammerOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Inverted Hammer"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(originalChartItemList, cdlinvertedhammerOutputList, startIndex, itemCount, 1, shortName)
        chartData.color = color
        // The output array's first entry corresponds to this bar index, not to bar 0.
        chartData.startIndex = startIndex

        chartDataList.add(chartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // The detector has no parameters, so the plain title is returned.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): CdlinvertedhammerChart {
            val result = BaseChart.fromDictionary(dictionary) as CdlinvertedhammerChart
            result.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return result
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlinvertedhammerChart {
            // Only the base fields are restored here; color keeps its default of 0.
            return BaseChart.fromCompactDictionary(dictionary) as CdlinvertedhammerChart
        }

        fun defaultChart(enabled: Boolean = true): CdlinvertedhammerChart {
            val result = CdlinvertedhammerChart()
            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "Inverted Hammer"
            result.title = "CDLINVERTEDHAMMER"
            result.shortName = "Inverted Hammer"
            result.color = -529630500

            return result
        }

        fun fromJson(json: String): CdlinvertedhammerChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
