/*
 * Computes the Three Line Strike candlestick pattern with TA-Lib and converts the hits into a
 * single chart series. toChartDataList requests the raw output from toTaOutput. toTaOutput splits
 * the bars into OHLC arrays, runs the detector over the full range and returns the results in a
 * keyed map. On top of BaseChart this class keeps a single color value, which toDictionary saves
 * and fromDictionary restores under the "color" key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdl3linestrikeChart: BaseChart() {

    var color: Int = 0

    /**
     * The color is written as a string next to the base fields. fromDictionary parses it back with
     * stringToColor.
     */
    override fun toDictionary(): JsonObject {

        val dictionary = super.toDictionary()

        dictionary["color"] = color.colorToString()

        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val openList = ChartItem.valueOpenList(chartItemList)
        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val closeList = ChartItem.valueCloseList(chartItemList)

        // The detector is asked for every bar from the first to the last. An empty list makes this
        // -1.
        val endIdx = chartItemList.count() - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // The array is allocated at full length, yet only its first outNbElement entries receive
        // results. Entry i refers to bar outBegIdx + i, since earlier bars cannot complete a
        // four-candle formation.
        val outputList = IntArray(chartItemList.size)
        talib.cdl3LineStrike(0, endIdx, openList, highList, lowList, closeList, outBegIdx, outNbElement, outputList)

        // toChartDataList reads these keys by name and casts their values. Keeping the names in
        // step with it avoids a failed cast.
        return mapOf("startIndex" to outBegIdx.value, "itemCount" to outNbElement.value, "cdl3linestrikeOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        // Both bar lists are derived from the same quote list, so the startIndex returned by
        // toTaOutput lines up with chartItemList.
        val output = toTaOutput(stockQuote)
        val outputList = output.get("cdl3linestrikeOutputList") as IntArray
        val startIndex = output.get("startIndex") as Int
        val itemCount = output.get("itemCount") as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Three Line Strike"
        // 4 here, against 3 in the other pattern charts, reflects that Three Line Strike spans
        // four candles.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 4, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * Nothing about this pattern is configurable, so the title is returned as is.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdl3linestrikeChart? {

            // The cast throws on a null or wrongly typed base result. A caller therefore gets
            // either a chart or an exception, never null.
            val chart = BaseChart.fromDictionary(dictionary) as Cdl3linestrikeChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdl3linestrikeChart? {

            // This compact path restores only what BaseChart reads and leaves the "color" key
            // unread.
            return BaseChart.fromCompactDictionary(dictionary) as Cdl3linestrikeChart
        }

        fun defaultChart(enabled: Boolean = true): Cdl3linestrikeChart {

            val chart = Cdl3linestrikeChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Three Line Strike"
            chart.title = "CDL3LINESTRIKE"
            chart.shortName = "Three Line Strike"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): Cdl3linestrikeChart? = fromDictionary(Util.jsonDecode(json))
    }
}
