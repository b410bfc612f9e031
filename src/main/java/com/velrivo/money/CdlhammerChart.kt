/*
 * Detects the hammer candlestick pattern with TA-Lib and exposes the matches as a single
 * candlestick-pattern series. toChartDataList runs toTaOutput over all bars, reads its map back by
 * key, and hands the raw output, its start index and count to the shared item-list builder.
 * Serialization adds a color to the base chart fields, and defaultChart gives the standard names
 * and color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlhammerChart : BaseChart() {

    /**
     * Converted with colorToString when saved and with stringToColor when loaded.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()
        dict["color"] = color.colorToString()
        return dict
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val open = ChartItem.valueOpenList(chartItemList)
        val high = ChartItem.valueHighList(chartItemList)
        val low = ChartItem.valueLowList(chartItemList)
        val close = ChartItem.valueCloseList(chartItemList)

        val size = chartItemList.size
        // -1 for an empty quote list, so nothing is calculated and both counters stay 0.
        val endIndex = size - 1

        // Talib
        val startIdx = MInteger()
        val returnSize = MInteger()
        // One slot per bar; output[k] is the result for bar startIdx + k, and unused trailing
        // slots stay 0.
        val output = IntArray(chartItemList.size)

        talib.cdlHammer(
            0,
            endIndex,
            open,
            high,
            low,
            close,
            startIdx,
            returnSize,
            output)

        return mapOf(
            "startIndex" to startIdx.value,// Index in the input array of the first bar that has a calculated output value.
            "itemCount" to returnSize.value,// The second return value outNbElement will be set to the number of output values that have been calculated.
            "cdlhammerOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)

        // The key must match the one written in toTaOutput, or the cast of the resulting null
        // throws.
        val cdlhammerOutputList = taOutput["cdlhammerOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val cdlhammerChartData = ChartData()
        cdlhammerChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdlhammerChartData.name = "Hammer"
        // 1 is given for this pattern, as in the gravestone doji chart.
        cdlhammerChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlhammerOutputList,
            startIndex,
            itemCount,
            1,
            shortName)
        cdlhammerChartData.color = color
        cdlhammerChartData.startIndex = startIndex
        chartDataList.add(cdlhammerChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // There are no parameters, so the title alone is returned.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlhammerChart {
            // Throws ClassCastException unless the base factory produced a CdlhammerChart.
            val chart = BaseChart.fromDictionary(dictionary) as CdlhammerChart
            chart.apply {
                color = Util.dictionaryString(dictionary,"color").stringToColor()
            }
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlhammerChart {
            // Reads no color key itself, unlike fromDictionary.
            return BaseChart.fromCompactDictionary(dictionary) as CdlhammerChart
        }

        fun defaultChart(enabled: Boolean = true): CdlhammerChart {
            val chart = CdlhammerChart()
            chart.apply {
                this.enabled = enabled
                showCrossovers = true
                chartType = StockChartType.CandlestickPattern
                name = "Hammer"
                title = "CDLHAMMER"
                shortName = "Hammer"
                color = -529630500
            }
            return chart
        }

        fun fromJson(json: String): CdlhammerChart {
            // Decodes the JSON and delegates to fromDictionary.
            return CdlhammerChart.fromDictionary(Util.jsonDecode(json))
        }
    }
}
