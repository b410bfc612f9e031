/*
 * Configures and computes a triangular moving average overlay on closing prices. Companion
 * factories build instances from defaults, JSON or dictionaries, and toDictionary writes period
 * and color back under the same keys fromDictionary reads. toChartDataList and toTrendDataList
 * each call toTaOutput, which runs TA-Lib's trima over every close. They then pass its output with
 * the quote items to ChartItem.buildChartItemList. period and color are read on each computation,
 * so they must be set first.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class TrimaChart : BaseChart() {

    companion object {
        fun fromDictionary(dictionary: Map<String?, Any?>): TrimaChart {
            // The cast assumes the base factory created a TrimaChart for this dictionary; any
            // other type throws ClassCastException before period and color are read.
            return (BaseChart.fromDictionary(dictionary) as TrimaChart).apply {
                period = Util.dictionaryInt(dictionary, "period")
                color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): TrimaChart {
            return BaseChart.fromCompactDictionary(dictionary) as TrimaChart
        }

        fun defaultChart(enabled: Boolean = true): TrimaChart {
            return TrimaChart().apply {
                this.enabled = enabled
                chartType = StockChartType.Overlay
                showCrossovers = true
                name = "Triangular Moving Average"
                title = "TRIMA"
                shortName = "Triangular Moving Average"
                period = 10
                color = -529630500
            }
        }

        fun fromJson(json: String): TrimaChart {
            val dictionary: Map<String?, Any?> = Util.jsonDecode(json) as Map<String?, Any?>
            return fromDictionary(dictionary)
        }

    }

    /**
     * Lookback length in bars passed to TA-Lib; defaultChart uses 10, while a plain constructor
     * leaves 0.
     */
    var period = 0
    var color = 0

    override fun toDictionary(): JsonObject {
        return super.toDictionary().apply {
            put("period", period)
            put("color", colorToString(color))
        }
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val trimaInputList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val endIndex = trimaInputList.size - 1
        val closeList = ChartItem.valueCloseList(trimaInputList)

        val startIndex = MInteger()
        val itemCount = MInteger()
        val trimaOutputList = DoubleArray(trimaInputList.size)
        // TA-Lib writes results from trimaOutputList[0] onward, with startIndex set to the input
        // index of the first value and itemCount to how many were produced. With 30 closes and
        // period 10, startIndex is 9 and itemCount 21.
        talib.trima(0, endIndex, closeList, period, startIndex, itemCount, trimaOutputList)

        return mapOf(
                "startIndex" to startIndex.value,
                "itemCount" to itemCount.value,
                "trimaOutputList" to trimaOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        // Both lists come from the same chartStockQuoteList, so output index 0 lines up with
        // chartItemList[startIndex].
        val output = toTaOutput(stockQuote)
        val outputList = output["trimaOutputList"] as DoubleArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int

        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.Line
            name = titleWithParams()
            this.chartItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)
            color = this@TrimaChart.color
            this.startIndex = startIndex
        }
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {
        val trendDataList = mutableListOf<TrendData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val output = toTaOutput(stockQuote)
        val outputList = output["trimaOutputList"] as DoubleArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int

        val stockQuoteChartItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)

        val trendData = TrendData().apply {
            // Sets the raw quote items as compareChartItemList together with reverseCrossover,
            // which TrixChart's trend leaves unset; buildTrendItemList runs last in the block, so
            // it sees these settings.
            reverseCrossover = true
            compareChartItemList = chartItemList
            compareValue = NO_CHART_VALUE
            noteworthyType = ChartNoteworthyType.Crossover
            noteworthyTrendType = ChartTrendType.Bullish
            noteworthyText = "Bullish:Bearish"
            this.buildTrendItemList(stockQuoteChartItemList)
        }
        trendDataList.add(trendData)

        return trendDataList
    }

    override fun titleWithParams(): String {
        return "TRIMA ($period)"
    }

    override fun toChartParamList(): List<ChartParam> {
        val list = mutableListOf<ChartParam>()
        // Exposes the period as the one editable parameter, with the series color attached under
        // the key color, matching toDictionary's keys.
        list.add(ChartParam.create("Period", period.toDouble(), "period", color, "color"))
        return list
    }

}
