/*
 * Configures and computes the Williams %R indicator for a stock quote. The companion builds
 * instances from defaults, full or compact dictionaries, or JSON, and toDictionary adds period and
 * color to the base fields. toTaOutput runs TA-Lib willR over the quote's high, low and close
 * series. toChartDataList and toTrendDataList each call it and wrap the result: one line series,
 * and two threshold trend sets at -20 and -80. period is read on every computation, so a change
 * applies from the next call.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class WillrChart : BaseChart() {

    var period = 0
    var color = 0

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): WillrChart {
            // Relies on BaseChart.fromDictionary returning a WillrChart for this dictionary; any
            // other subclass makes the cast throw ClassCastException.
            val willrChart = BaseChart.fromDictionary(dictionary) as WillrChart

            willrChart.period = Util.dictionaryInt(dictionary, "period")
            willrChart.color = (Util.dictionaryString(dictionary, "color")).stringToColor()

            return willrChart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): WillrChart {
            // Unlike fromDictionary, this does not read period or color, so they keep whatever the
            // base factory leaves.
            return BaseChart.fromCompactDictionary(dictionary) as WillrChart
        }

        fun defaultChart(enabled: Boolean = true): WillrChart {
            val willrChart = WillrChart()

            willrChart.apply {
                this.enabled = enabled
                this.showCrossovers = true
                this.chartType = StockChartType.Indicator
                this.name = "Williams %R"
                this.title = this.name
                this.shortName = this.name
                // Reference lines across the indicator's range, which TA-Lib keeps between -100
                // and 0; -20 and -80 match the thresholds used in toTrendDataList.
                this.horizontalValueList = mutableListOf(-80.0, -50.0, -20.0, 0.0)

                this.period = 14
                this.color = 0xe06e7adc.toInt()

                // Every Williams %R value is zero or below, hence this flag.
                this.allowNegativeValue = true
            }
            return willrChart
        }

        fun fromJson(json: String): WillrChart {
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

        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val closeList = ChartItem.valueCloseList(chartItemList)

        val endIndex = chartItemList.lastIndex

        val startIndex = MInteger()
        val itemCount = MInteger()
        // TA-Lib writes results from outputList[0] onward, not at their input positions.
        // startIndex receives the input index of the first result and itemCount the number
        // written. With period 14 and 30 items, startIndex is 13 and itemCount 17, leaving the
        // last 13 slots at 0.0.
        var outputList = DoubleArray(chartItemList.count())

        talib.willR(0, endIndex, highList, lowList, closeList, period, startIndex, itemCount, outputList)

        return mapOf("startIndex" to startIndex.value, "itemCount" to itemCount.value, "williamsOutputList" to outputList)

    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taoutput = toTaOutput(stockQuote)

        // These casts depend on the keys and types written in toTaOutput; renaming a key there
        // makes the cast fail on null.
        val outputList = taoutput["williamsOutputList"] as DoubleArray
        val startIndex = taoutput["startIndex"] as Int
        val itemCount = taoutput["itemCount"] as Int

        val chartDataTemp = ChartData()

        chartDataTemp.apply {
            this.chartDrawingType = ChartDrawingType.Line
            this.name = "Williams"
            // startIndex and itemCount tell which part of outputList holds results for the items
            // in chartItemList.
            this.chartItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)
            this.color = this@WillrChart.color
            this.startIndex = startIndex
        }

        chartDataList.add(chartDataTemp)

        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): MutableList<TrendData> {
        val trendDataList = mutableListOf<TrendData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taoutput = toTaOutput(stockQuote)

        val outputList = taoutput["williamsOutputList"] as DoubleArray
        val startIndex = taoutput["startIndex"] as Int
        val itemCount = taoutput["itemCount"] as Int
        // The same item list feeds both threshold sets below.
        val trendItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)

        var trendDataTemp = TrendData()

        trendDataTemp.apply {
            // Values above -20 are flagged as overbought with a bearish trend; for example, -10
            // qualifies and -30 does not.
            this.compareValue = -20.0
            this.noteworthyType = ChartNoteworthyType.Above
            this.noteworthyTrendType = ChartTrendType.Bearish
            this.noteworthyText = "Overbought"
        }
        trendDataTemp.buildTrendItemList(trendItemList)
        trendDataList.add(trendDataTemp)

        // A new TrendData is needed because the previous instance is already in the list and would
        // otherwise be overwritten.
        trendDataTemp = TrendData()

        trendDataTemp.apply {
            // Values below -80 are flagged as oversold with a bullish trend; for example, -95
            // qualifies.
            this.compareValue = -80.0
            this.noteworthyType = ChartNoteworthyType.Below
            this.noteworthyTrendType = ChartTrendType.Bullish
            this.noteworthyText = "Oversold"
        }

        trendDataTemp.buildTrendItemList(trendItemList)

        trendDataList.add(trendDataTemp)

        return trendDataList
    }

    override fun titleWithParams(): String {
        return "Williams (${this.period})"
    }

    override fun toChartParamList(): MutableList<ChartParam> {
        val chartParamList = mutableListOf<ChartParam>()

        // period is passed as a Double (14 becomes 14.0), together with the same "period" and
        // "color" keys that toDictionary writes.
        ChartParam.create("Period", this.period * 1.0, "period", this.color, "color").let { chartParamList.add(it) }

        return chartParamList
    }

}
