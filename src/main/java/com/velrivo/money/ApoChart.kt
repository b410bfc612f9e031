/*
 * Adds the Absolute Price Oscillator indicator to the BaseChart framework. toTaOutput runs TA-Lib
 * APO with simple moving averages over the closes, and toChartDataList turns that output into a
 * single line series. The fast period, slow period and colour round-trip through the dictionary
 * methods, and defaultChart supplies the standard 12/26 settings.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MAType
import com.tictactec.ta.lib.MInteger

class ApoChart : BaseChart() {
    //
    // MARK: - Member Variables And Properties
    var fastPeriod = 0
    var slowPeriod = 0
    var color = 0

    //
    // MARK: - Methods
    override fun toDictionary(): JsonObject {
        val dic = super.toDictionary()
        dic["fastPeriod"] = fastPeriod
        dic["slowPeriod"] = slowPeriod
        dic["color"] = colorToString(color)
        return dic
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartStockQuoteList = initialChartItemList(stockQuote.chartStockQuoteList)
        val closes = ChartItem.valueCloseList(chartStockQuoteList)
        val endIndex = chartStockQuoteList.size - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        val outputList = DoubleArray(chartStockQuoteList.size)
        // TA-Lib writes results from outputList[0], and outBegIdx is the first input index that
        // has a value. With SMA the lookback is the longer period minus one, so 100 closes with
        // periods 12/26 give outBegIdx 25 and 75 items.
        talib.apo(0, endIndex, closes, fastPeriod, slowPeriod, MAType.Sma, outBegIdx, outNBElement, outputList)
        return mapOf("startIndex" to outBegIdx.value, "itemCount" to outNBElement.value, "apoOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val initialChartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)
        // These keys and casts must match the map built in toTaOutput, or the cast throws.
        val apoOutputList = output["apoOutputList"] as DoubleArray
        val outBegIdx = output["startIndex"] as Int
        val outNBElement = output["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.name = "APO"
        // buildChartItemList receives outBegIdx and the item count, so each APO value can line up
        // with its quote.
        chartData.chartItemList = ChartItem.buildChartItemList(initialChartItemList, apoOutputList, outBegIdx, outNBElement)
        chartData.color = color
        chartData.startIndex = outBegIdx
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return "APO ($fastPeriod, $slowPeriod)"
    }

    override fun toChartParamList(): MutableList<ChartParam> {
        val chartParamList = mutableListOf<ChartParam>()
        chartParamList.add(ChartParam.create("Fast Period", fastPeriod * 1.0, "fastPeriod", color, "color"))
        // Only the fast-period row carries the colour binding. The slow-period row passes 0 and an
        // empty key.
        chartParamList.add(ChartParam.create("Slow Period", slowPeriod * 1.0, "slowPeriod", 0, ""))
        return chartParamList
    }

    //
    // MARK: - Companion Object
    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): ApoChart {
            // The cast assumes BaseChart.fromDictionary creates an ApoChart for this dictionary.
            // Any other type throws ClassCastException.
            val apoChart = BaseChart.fromDictionary(dictionary) as ApoChart
            apoChart.fastPeriod = Util.dictionaryInt(dictionary, "fastPeriod")
            apoChart.slowPeriod = Util.dictionaryInt(dictionary, "slowPeriod")
            apoChart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return apoChart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): ApoChart {
            // Only the base fields are restored here, so the periods and colour keep their
            // defaults of 0.
            return BaseChart.fromCompactDictionary(dictionary) as ApoChart
        }

        fun defaultChart(enabled: Boolean = true): ApoChart {
            val chart = ApoChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Indicator
            chart.name = "Absolute Price Oscillator"
            chart.title = "APO"
            chart.shortName = "APO"
            chart.fastPeriod = 12
            chart.slowPeriod = 26
            // The hex literal is larger than Int.MAX_VALUE and so is a Long. toInt keeps its 32
            // bits as the ARGB int.
            chart.color = 0xE06E7ADC.toInt()
            // APO is the fast average minus the slow one, so it drops below zero whenever the fast
            // average is lower.
            chart.allowNegativeValue = true
            chart.horizontalGridCount = 3
            chart.horizontalTopOffsetRatio = 0.1
            chart.horizontalBottomOffsetRatio = 0.12
            return chart
        }

        fun fromJson(json: String): ApoChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
