/*
 * Runs TA-Lib's Three Black Crows detector on a quote's candles and presents the matches as a
 * single candlestick-pattern series. The call order is toChartDataList, then toTaOutput, then the
 * detector. toTaOutput packs the start index, the match count and the raw result array into a
 * string-keyed map, which toChartDataList reads back with casts. Persisting the chart goes through
 * toDictionary and fromDictionary, which write and read the color alongside the fields handled by
 * BaseChart.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdl3blackcrowsChart: BaseChart() {

    var color: Int = 0

    /**
     * The color is stored as a string so that fromDictionary can restore it with stringToColor.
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

        // The range passed is always the whole bar list, from 0 through its last index. An empty
        // list gives -1 here.
        val endIdx = chartItemList.count() - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // Only outNbElement entries are written, starting at index 0. Entry 0 describes bar
        // outBegIdx, not bar 0, so the tail of this full-length array stays unused.
        val outputList = IntArray(chartItemList.size)
        talib.cdl3BlackCrows(0, endIdx, openList, highList, lowList, closeList, outBegIdx, outNbElement, outputList)

        // toChartDataList looks up exactly these three keys. Renaming one here without renaming it
        // there makes the cast fail at runtime.
        return mapOf("startIndex" to outBegIdx.value, "itemCount" to outNbElement.value, "cdl3blackcrowsOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        // toTaOutput builds its own bar list from the same stockQuote.chartStockQuoteList, so the
        // offsets it returns apply to chartItemList here.
        val output = toTaOutput(stockQuote)
        val outputList = output.get("cdl3blackcrowsOutputList") as IntArray
        val startIndex = output.get("startIndex") as Int
        val itemCount = output.get("itemCount") as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Three Black Crows"
        // The pattern is three candles long, which is why 3 is passed here.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * No parameters shape this indicator, so the title needs nothing appended.
     */
    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdl3blackcrowsChart? {

            // If the base factory hands back null or a different BaseChart subclass, this cast
            // throws rather than returning null.
            val chart = BaseChart.fromDictionary(dictionary) as Cdl3blackcrowsChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdl3blackcrowsChart? {

            // Unlike fromDictionary, this path does not read the "color" key.
            return BaseChart.fromCompactDictionary(dictionary) as Cdl3blackcrowsChart
        }

        fun defaultChart(enabled: Boolean = true): Cdl3blackcrowsChart {

            val chart = Cdl3blackcrowsChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Three Black Crows"
            chart.title = "CDL3BLACKCROWS"
            chart.shortName = "Three Black Crows"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): Cdl3blackcrowsChart? = fromDictionary(Util.jsonDecode(json))
    }
}
