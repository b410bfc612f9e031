/*
 * Defines a Chaikin A/D oscillator indicator on top of BaseChart. Its fast and slow periods and
 * line color are written alongside the base fields by toDictionary and read back by
 * fromDictionary, while defaultChart supplies preset values. toTaOutput runs TA-Lib's adOsc over
 * the high, low, close and volume series of the quote's chart items. toChartDataList then turns
 * that output into a single line series that begins at the first bar with a computed value.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class AdoscChart : BaseChart() {

    // Variables
    var fastPeriod = 0
    var slowPeriod = 0
    var color = 0

    // To Dictionary =====================================================================
    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["fastPeriod"] = fastPeriod
        dictionary["slowPeriod"] = slowPeriod
        // The color is stored as a string and turned back into an Int by stringToColor in
        // fromDictionary.
        dictionary["color"] = colorToString(color)

        return dictionary
    }

    // From Dictionary =====================================================================
    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): AdoscChart {
            // The cast throws ClassCastException unless BaseChart.fromDictionary produced an
            // AdoscChart for this dictionary.
            val adoscChart = BaseChart.fromDictionary(dictionary) as AdoscChart

            adoscChart.fastPeriod = Util.dictionaryInt(dictionary, "fastPeriod")
            adoscChart.slowPeriod = Util.dictionaryInt(dictionary, "slowPeriod")
            adoscChart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return adoscChart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): AdoscChart {
            // Unlike fromDictionary, this reads no period or color fields, so they keep the values
            // BaseChart.fromCompactDictionary left.
            return BaseChart.fromCompactDictionary(dictionary) as AdoscChart
        }

        fun defaultChart(enabled: Boolean = true): AdoscChart {
            val adoscChart = AdoscChart()
            adoscChart.enabled = enabled
            adoscChart.showCrossovers = true
            adoscChart.chartType = StockChartType.Indicator
            adoscChart.name = "Chaikin A/D Oscillator"
            adoscChart.title = "Chaikin Osc"
            adoscChart.shortName = "Chaikin Osc"

            // Params
            adoscChart.fastPeriod = 3
            adoscChart.slowPeriod = 10
            // The hex literal is a Long above Int range; toInt keeps its low 32 bits as a signed
            // ARGB Int.
            adoscChart.color = 0xE06E7ADC.toInt()

            // Range
            adoscChart.allowNegativeValue = true
            adoscChart.horizontalGridCount = 3
            adoscChart.horizontalTopOffsetRatio = 0.10
            adoscChart.horizontalBottomOffsetRatio = 0.12

            return adoscChart
        }

        fun fromJson(json: String): AdoscChart {
            return AdoscChart.fromDictionary(Util.jsonDecode(json))
        }
    }

    override fun titleWithParams(): String {
        return "Chaikin Osc ($fastPeriod, $slowPeriod)"
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val valueHighList = ChartItem.valueHighList(chartItemList)
        val valueLowList = ChartItem.valueLowList(chartItemList)
        val valueCloseList = ChartItem.valueCloseList(chartItemList)
        val valueVolumeList = ChartItem.valueVolumeList(chartItemList)

        // adOsc writes length results from outReal[0] on, and startIndex gives the input bar of
        // the first one. With slow period 10 and 30 bars, the first 9 bars lack history, so
        // startIndex is 9 and length is 21.
        val endIndex = chartItemList.size - 1
        val startIndex = MInteger()
        val length = MInteger()
        val outReal = DoubleArray(chartItemList.size)

        talib.adOsc(0, endIndex, valueHighList, valueLowList, valueCloseList, valueVolumeList, fastPeriod, slowPeriod, startIndex, length, outReal)
        return mapOf("startIndex" to startIndex.value, "itemCount" to length.value, "adoscOutputList" to outReal)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val dataList = arrayListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)

        // These keys and casts must match the map built in toTaOutput, or the casts fail at
        // runtime.
        val outReal = taOutput["adoscOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.name = "ADOSC"
        // Passing startIndex and itemCount lets the builder align outReal[0] with bar startIndex
        // rather than with bar 0.
        chartData.chartItemList = ChartItem.buildChartItemList(chartItemList, outReal, startIndex, itemCount)
        chartData.color = color
        chartData.startIndex = startIndex
        dataList.add(chartData)

        return dataList
    }

    override fun toChartParamList(): List<ChartParam> {
        // chart params
        val chartParamList = arrayListOf<ChartParam>()
        // Only the Fast Period entry is linked to the line color and its "color" key.
        chartParamList.add(ChartParam.create("Fast Period", (fastPeriod).toDouble(), "fastPeriod", color, "color"))
        chartParamList.add(ChartParam.create("Slow Period", (slowPeriod).toDouble(), "slowPeriod", 0, ""))

        return chartParamList
    }
}
