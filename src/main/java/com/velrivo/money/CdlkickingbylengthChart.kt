/*
 * Runs TA-Lib's kicking-by-length candlestick detector over every bar of a quote and builds one
 * chart series from the result. toTaOutput fills open, high, low and close arrays, calls the
 * detector with output holders for start index and count, and returns these values in a map.
 * toChartDataList depends on that map's keys to recover the typed values before it hands them to
 * ChartItem's builder. The dictionary, compact-dictionary and JSON factories rebuild the object
 * through BaseChart; only fromDictionary also restores color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlkickingbylengthChart : BaseChart() {
    /**
     * Pattern color; serialized under "color" and 0 until it is assigned.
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

        // The whole series is scanned: for 30 bars, startIdx 0 and endIdx 29.
        val endIndex = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // The array has as many slots as there are bars, and TA-Lib fills only the first
        // outNBElement of them; entry i maps to bar outBegIdx + i.
        val outInteger = IntArray(chartItemList.size)

        talib.cdlKickingByLength(0, endIndex, open, high, low, close, outBegIdx, outNBElement, outInteger)

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdlkickingbylengthOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = ArrayList<ChartData>()

        // Comes from the same quote list as toTaOutput's input, which keeps the output indices
        // aligned with these bars.
        val originalChartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // Casting depends on toTaOutput's map holding an IntArray under this exact key.
        val cdlkickingbylengthOutputList = taOutput["cdlkickingbylengthOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Kicking - Bull/Bear"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(originalChartItemList, cdlkickingbylengthOutputList, startIndex, itemCount, 2, shortName)
        chartData.color = color
        // Records where the output begins in bar terms, because the output array itself starts at
        // that bar rather than at bar 0.
        chartData.startIndex = startIndex

        chartDataList.add(chartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // No parameters to append, so the title stands alone.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): CdlkickingbylengthChart {
            // The cast only works if BaseChart.fromDictionary built this subclass; otherwise it
            // throws ClassCastException.
            val result = BaseChart.fromDictionary(dictionary) as CdlkickingbylengthChart
            result.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return result
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlkickingbylengthChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlkickingbylengthChart
        }

        fun defaultChart(enabled: Boolean = true): CdlkickingbylengthChart {
            val result = CdlkickingbylengthChart()
            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "Kicking - Bull/Bear"
            result.title = "CDLKICKINGBYLENGTH"
            result.shortName = "Kicking"
            result.color = -529630500

            return result
        }

        fun fromJson(json: String): CdlkickingbylengthChart {
            // The decoded JSON goes through fromDictionary, so it must contain the same keys that
            // toDictionary writes.
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
