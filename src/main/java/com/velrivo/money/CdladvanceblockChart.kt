/*
 * Wraps TA-Lib's Advance Block candlestick recognizer as a chart type that can be saved, restored
 * and drawn. toTaOutput turns the quote's chart items into open, high, low and close arrays and
 * runs the recognizer over the whole range. toChartDataList calls it and hands the signal array,
 * its start index and its count to ChartItem's candlestick-pattern builder, producing a single
 * ChartData series. Beyond BaseChart, the only state is color, which toDictionary writes and
 * fromDictionary reads back. The companion builds instances from dictionaries, JSON or defaults.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdladvanceblockChart : BaseChart() {
    /**
     * Packed color integer, 0 until defaultChart or fromDictionary sets it; toChartDataList copies
     * it onto the series it builds.
     */
    var color = 0

    /// Return dictionary representation of object.
    override fun toDictionary(): JsonObject {

        val dict = super.toDictionary()
        dict["color"] = colorToString(color)
        return dict

    }

    /// Return TA-Lib pattern output for the quote's chart items.
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val open = ChartItem.valueOpenList(chartItemList)
        val high = ChartItem.valueHighList(chartItemList)
        val low = ChartItem.valueLowList(chartItemList)
        val close = ChartItem.valueCloseList(chartItemList)
        // TA-Lib treats endIdx as inclusive, so the scan covers every chart item from index 0.
        val endIdx = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // Sized to the input count, the most TA-Lib can fill. For example, with 10 items, a
        // reported startIndex of 4 and an itemCount of 6, outList[0] is the signal for item 4 and
        // outList[5] is the signal for item 9, while the last four slots stay 0.
        val outList = IntArray(chartItemList.size)
        talib.cdlAdvanceBlock(0, endIdx, open, high, low, close, outBegIdx, outNbElement, outList)

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdladvanceblockOutputList" to outList)

    }

    /// Build chart data list for chart view.
    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartDataList: MutableList<ChartData> = mutableListOf()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val outputDict = toTaOutput(stockQuote)
        // These keys must match the ones toTaOutput writes, since a missing key gives null and the
        // cast then throws.
        val cdladvanceblockOutputList = outputDict["cdladvanceblockOutputList"] as IntArray
        val startIndex = outputDict["startIndex"] as Int
        val itemCount = outputDict["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Advance Block"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdladvanceblockOutputList,
            startIndex,
            itemCount,
            3,
            shortName,
        )

        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)
        return chartDataList

    }

    /// Return chart title with parameters.
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        /// Return object instance from dictionary.
        fun fromDictionary(dictionary: Map<String, Any?>): CdladvanceblockChart {

            // The cast holds only if BaseChart.fromDictionary built a CdladvanceblockChart from
            // this dictionary; otherwise it throws ClassCastException.
            val chart = BaseChart.fromDictionary(dictionary) as CdladvanceblockChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart

        }

        /// Return object instance from compact dictionary.
        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdladvanceblockChart {

            return BaseChart.fromCompactDictionary(dictionary) as CdladvanceblockChart

        }

        /// Return instance with default properties for new chart.
        fun defaultChart(enabled: Boolean = true): CdladvanceblockChart {

            val chart = CdladvanceblockChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Advance Block"
            chart.title = "CDLADVANCEBLOCK"
            chart.shortName = "Advance Block"
            chart.color = -529630500
            return chart

        }

        /// Return object instance from JSON.
        fun fromJson(json: String): CdladvanceblockChart {
            return fromDictionary(Util.jsonDecode(json))
        }

    }

}
