/*
 * Configures and computes a weighted moving average of closing prices, drawn over the price chart.
 * Construction and serialization follow the companion-factory and toDictionary pattern, storing
 * period and color. toTaOutput runs TA-Lib wma on the close series. toChartDataList turns that
 * output into one line named by titleWithParams, and toTrendDataList into a single crossover trend
 * set measured against the quote's own items.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class WmaChart : BaseChart() {

    var period = 0
    var color = 0

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): WmaChart {
            // Relies on BaseChart.fromDictionary returning a WmaChart for this dictionary; any
            // other subclass makes the cast throw ClassCastException.
            val wmaChart = BaseChart.fromDictionary(dictionary) as WmaChart

            wmaChart.period = Util.dictionaryInt(dictionary, "period")
            wmaChart.color = (Util.dictionaryString(dictionary, "color")).stringToColor()

            return wmaChart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): WmaChart {
            // period and color are not read from the compact form here.
            return BaseChart.fromCompactDictionary(dictionary) as WmaChart
        }

        fun defaultChart(enabled: Boolean = true): WmaChart {
            val wmaChart = WmaChart()

            wmaChart.apply {
                this.enabled = enabled
                this.showCrossovers = true
                this.chartType = StockChartType.Overlay
                this.name = "Weighted Moving Average"
                this.title = "WMA"
                this.shortName = this.name

                this.period = 10
                this.color = 0xe06e7adc.toInt()
            }
        return wmaChart
        }

        fun fromJson(json: String): WmaChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()

        dictionary["period"] = this.period
        dictionary["color"] = this.color.colorToString()
        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val closeList = ChartItem.valueCloseList(chartItemList)

        val endIndex = chartItemList.lastIndex

        val startIndex = MInteger()
        val itemCount = MInteger()
        // Results fill the array from index 0. With period 10 and 25 closes, startIndex becomes 9
        // and itemCount 16, and the remaining slots stay 0.0.
        var outputList = DoubleArray(chartItemList.count())

        // TA-Lib weights the window linearly, with the newest close weighted highest. For period 3
        // and closes 10, 11, 12 the result is (10·1 + 11·2 + 12·3) / 6 ≈ 11.33.
        talib.wma(0, endIndex, closeList, period, startIndex, itemCount, outputList)

        return mapOf("startIndex" to startIndex.value, "itemCount" to itemCount.value, "wmaOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {

        val chartDataList = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taoutput = toTaOutput(stockQuote)

        // These casts depend on the keys and types written in toTaOutput.
        val outputList = taoutput["wmaOutputList"] as DoubleArray
        val startIndex = taoutput["startIndex"] as Int
        val itemCount = taoutput["itemCount"] as Int

        val chartDataTemp = ChartData()

        chartDataTemp.apply {
            this.chartDrawingType = ChartDrawingType.Line
            // The line name tracks the current period, for example "WMA (10)".
            this.name = this@WmaChart.titleWithParams()
            this.chartItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)
            this.color = this@WmaChart.color
            this.startIndex = startIndex
        }
        chartDataList.add(chartDataTemp)

        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): MutableList<TrendData> {
        val trendDataList = mutableListOf<TrendData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taoutput = toTaOutput(stockQuote)

        val outputList = taoutput["wmaOutputList"] as DoubleArray
        val startIndex = taoutput["startIndex"] as Int
        val itemCount = taoutput["itemCount"] as Int

        val trendItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)

        val trendDataTemp = TrendData()

        trendDataTemp.apply {
            this.reverseCrossover = true

            // The comparison is against the quote's own items rather than a fixed level, which is
            // why compareValue is set to NO_CHART_VALUE.
            this.compareChartItemList = chartItemList

            this.compareValue = NO_CHART_VALUE
            this.noteworthyType = ChartNoteworthyType.Crossover
            this.noteworthyTrendType = ChartTrendType.Bullish
            this.noteworthyText = "Bullish:Bearish"

        }
        trendDataTemp.buildTrendItemList(trendItemList)
        trendDataList.add(trendDataTemp)

        return trendDataList
    }

    override fun titleWithParams(): String {
        return "WMA (${this.period})"
    }

    override fun toChartParamList(): MutableList<ChartParam> {
        val chartParamList = mutableListOf<ChartParam>()

        // period is passed as a Double (10 becomes 10.0), together with the keys toDictionary
        // writes.
        ChartParam.create("Period", this.period * 1.0, "period", this.color, "color").let { chartParamList.add(it) }

        return chartParamList
    }

}
