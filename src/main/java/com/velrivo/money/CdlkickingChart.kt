/*
 * Flags the kicking candlestick pattern by passing a quote's price arrays to TA-Lib's detector and
 * turning the output into a drawable series. toTaOutput does the computation and returns its three
 * results in a string-keyed map. toChartDataList calls it, casts each entry back to its type and
 * combines it with a freshly built chart item list so that each output value can be matched to its
 * bar. The only extra state is the color, which the dictionary conversions and defaultChart set.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlkickingChart : BaseChart() {
    /**
     * Color used for the pattern markers; it defaults to 0 until defaultChart or fromDictionary
     * assigns it.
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

        // Scanning from 0 to size - 1 includes every bar; 100 bars give 0 through 99.
        val endIndex = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // outInteger holds outNBElement valid entries starting at position 0; slot i describes bar
        // outBegIdx + i.
        val outInteger = IntArray(chartItemList.size)

        talib.cdlKicking(0, endIndex, open, high, low, close, outBegIdx, outNBElement, outInteger)

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdlkickingOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = ArrayList<ChartData>()

        val originalChartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // Key names and casts here mirror toTaOutput's map exactly; any drift makes this line
        // throw.
        val cdlkickingOutputList = taOutput["cdlkickingOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Kicking"
        // The builder receives the original bars plus the raw output, start and count so it can
        // place each hit on its bar.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(originalChartItemList, cdlkickingOutputList, startIndex, itemCount, 2, shortName)
        chartData.color = color
        chartData.startIndex = startIndex

        chartDataList.add(chartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // Kicking has no configurable inputs, so the title is used unchanged.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): CdlkickingChart {
            // Throws ClassCastException unless BaseChart.fromDictionary produced an object of this
            // class.
            val result = BaseChart.fromDictionary(dictionary) as CdlkickingChart
            result.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return result
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlkickingChart {
            // The compact form sets no color, so the result keeps color 0.
            return BaseChart.fromCompactDictionary(dictionary) as CdlkickingChart
        }

        fun defaultChart(enabled: Boolean = true): CdlkickingChart {
            val result = CdlkickingChart()
            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "Kicking"
            result.title = "CDLKICKING"
            result.shortName = "Kicking"
            result.color = -529630500

            return result
        }

        fun fromJson(json: String): CdlkickingChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
