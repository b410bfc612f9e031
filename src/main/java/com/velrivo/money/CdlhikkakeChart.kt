/*
 * Runs TA-Lib's Hikkake candlestick recognizer over a quote's bars and turns the result into one
 * drawable chart series. It also serializes the one setting this chart adds, its color.
 * toChartDataList drives the path: it calls toTaOutput, which splits the bars into open, high, low
 * and close arrays and runs the recognizer. It then reads the returned map back by key and passes
 * the raw output to ChartItem's pattern builder.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/*
 Hikkake Pattern
 */
class CdlhikkakeChart: BaseChart() {
    /**
     * Stored as text under the key "color" by toDictionary and read back under the same key by
     * fromDictionary, so both must keep that key.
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
        // The end is inclusive, so 0..endIndex covers every bar; with 10 bars it is 9.
        val endIndex = chartItemList.size - 1
        val startIndex = MInteger()
        val itemCount = MInteger()
        val output: IntArray = IntArray(chartItemList.size)
        // TA-Lib fills output from position 0 and reports in startIndex and itemCount where that
        // run sits: with 10 bars, startIndex 2 and itemCount 8 mean output[0..7] belong to bars 2
        // through 9.
        talib.cdlHikkake(0, endIndex, openList, highList, lowList, closeList, startIndex, itemCount, output)
        // toChartDataList reads these keys back with hard casts, so renaming a key here makes the
        // cast fail there.
        return mapOf(
                "startIndex" to startIndex.value,
                "itemCount" to itemCount.value,
                "cdlhikkakeOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)
        val cdlhikkakeOutputList = output["cdlhikkakeOutputList"] as IntArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int
        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Hikkake Pattern"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList,
                cdlhikkakeOutputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)
        return chartDataList
    }

    /**
     * This chart has no period or other parameter, so title is returned unchanged.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlhikkakeChart {
            // The cast holds only if the base factory built this class from the dictionary;
            // otherwise it throws ClassCastException.
            val chart = BaseChart.fromDictionary(dictionary) as CdlhikkakeChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlhikkakeChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlhikkakeChart
        }

        fun defaultChart(enabled: Boolean = true): CdlhikkakeChart {
            val chart = CdlhikkakeChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Hikkake Pattern"
            chart.title = "CDLHIKKAKE"
            chart.shortName = "Hikkake Pattern"
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): CdlhikkakeChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
