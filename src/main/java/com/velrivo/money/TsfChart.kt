/*
 * Configures and computes a time series forecast line, a linear-regression projection over closing
 * prices, shown in an indicator panel that permits negative values. Factories build it from
 * defaults, JSON or dictionaries, and toDictionary writes period and color under the keys
 * fromDictionary reads. toChartDataList reruns toTaOutput, which applies TA-Lib's tsf to every
 * close, and hands the result to ChartItem.buildChartItemList. Only chart data is overridden here;
 * trend output is left to BaseChart.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class TsfChart : BaseChart() {

    companion object {
        fun fromDictionary(dictionary: Map<String?, Any?>): TsfChart {
            // The cast assumes the base factory created a TsfChart for this dictionary; any other
            // type throws ClassCastException before period and color are set.
            return (BaseChart.fromDictionary(dictionary) as TsfChart).apply {
                period = Util.dictionaryInt(dictionary, "period")
                color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): TsfChart {
            return BaseChart.fromCompactDictionary(dictionary) as TsfChart
        }

        fun defaultChart(enabled: Boolean = true): TsfChart {
            return TsfChart().apply {
                this.enabled = enabled
                chartType = StockChartType.Indicator
                showCrossovers = true
                name = "Time Series Forecast"
                title = "TSF"
                shortName = "Time Series Forecast"
                period = 14
                color = -529630500
                allowNegativeValue = true
                horizontalGridCount = 3
                horizontalTopOffsetRatio = 0.10
                horizontalBottomOffsetRatio = 0.12
            }
        }

        fun fromJson(json: String): TsfChart {
            val dictionary: Map<String?, Any?> = Util.jsonDecode(json) as Map<String?, Any?>
            return fromDictionary(dictionary)
        }

    }

    var period = 0
    var color = 0

    override fun toDictionary(): JsonObject {
        return super.toDictionary().apply {
            put("period", period)
            put("color", colorToString(color))
        }
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val tsfInputList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val endIndex = tsfInputList.size - 1
        val closeList = ChartItem.valueCloseList(tsfInputList)

        val startIndex = MInteger()
        val itemCount = MInteger()
        val tsfOutputList = DoubleArray(tsfInputList.size)
        // TA-Lib fits a line over each window of period closes and writes its next-bar projection
        // from tsfOutputList[0]. With period 14 over 30 closes, startIndex is 13 and itemCount 17.
        talib.tsf(0, endIndex, closeList, period, startIndex, itemCount, tsfOutputList)

        return mapOf(
                "startIndex" to startIndex.value,
                "itemCount" to itemCount.value,
                "tsfOutputList" to tsfOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        // Both lists come from the same chartStockQuoteList, so output index 0 matches
        // chartItemList[startIndex].
        val output = toTaOutput(stockQuote)
        val outputList = output["tsfOutputList"] as DoubleArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int

        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.Line
            // The legend name is the fixed TSF rather than titleWithParams, so the period does not
            // appear in it.
            name = "TSF"
            this.chartItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)
            color = this@TsfChart.color
            this.startIndex = startIndex
        }
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return "TSF ($period)"
    }

    override fun toChartParamList(): List<ChartParam> {
        val list = mutableListOf<ChartParam>()
        list.add(ChartParam.create("Period", period.toDouble(), "period", color, "color"))
        return list
    }

}
