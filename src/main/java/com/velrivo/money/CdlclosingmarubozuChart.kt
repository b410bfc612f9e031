/*
 * Provides the Closing Marubozu candlestick pattern from TA-Lib as a chart that can be saved and
 * drawn. toTaOutput converts the quote's chart items to open, high, low and close arrays, runs
 * cdlClosingMarubozu from the first item to the last, and returns the signals keyed alongside
 * their start index and count. toChartDataList reads that map and builds one ChartData through
 * ChartItem.buildCandlestickPatternChartItemList. Its own state is only color, stored in
 * dictionaries as a string. Building from JSON goes through Util.jsonDecode and then
 * fromDictionary, so both paths restore color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlclosingmarubozuChart : BaseChart() {
    var color = 0

    /// Return dictionary representation of object.
    override fun toDictionary(): JsonObject {

        // Starts from BaseChart's entries and adds color, the one setting this subclass owns.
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
        val endIdx = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        val outList = IntArray(chartItemList.size)
        talib.cdlClosingMarubozu(0, endIdx, open, high, low, close, outBegIdx, outNbElement, outList)

        // outBegIdx and outNbElement are TA-Lib out-parameters filled by the call above, so they
        // are read only after it.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlclosingmarubozuOutputList" to outList)

    }

    /// Build chart data list for chart view.
    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartDataList: MutableList<ChartData> = mutableListOf()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val outputDict = toTaOutput(stockQuote)
        val cdlclosingmarubozuOutputList = outputDict["cdlclosingmarubozuOutputList"] as IntArray
        val startIndex = outputDict["startIndex"] as Int
        // itemCount tells how many leading slots of the output array hold results; the rest are 0.
        val itemCount = outputDict["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Closing Marubozu"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlclosingmarubozuOutputList,
            startIndex,
            itemCount,
            1,
            shortName,
        )

        // Color is copied at build time, so a later change to this chart's color shows only after
        // a new toChartDataList call.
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
        fun fromDictionary(dictionary: Map<String, Any?>): CdlclosingmarubozuChart {

            val chart = BaseChart.fromDictionary(dictionary) as CdlclosingmarubozuChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart

        }

        /// Return object instance from compact dictionary.
        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlclosingmarubozuChart {

            // Unlike fromDictionary, this reads no color, leaving it at 0.
            return BaseChart.fromCompactDictionary(dictionary) as CdlclosingmarubozuChart

        }

        /// Return instance with default properties for new chart.
        fun defaultChart(enabled: Boolean = true): CdlclosingmarubozuChart {

            val chart = CdlclosingmarubozuChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Closing Marubozu"
            chart.title = "CDLCLOSINGMARUBOZU"
            chart.shortName = "Closing Marubozu"
            chart.color = -529630500
            return chart

        }

        /// Return object instance from JSON.
        fun fromJson(json: String): CdlclosingmarubozuChart {
            return fromDictionary(Util.jsonDecode(json))
        }

    }

}
