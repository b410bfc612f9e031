/*
 * Computes TA-Lib's beta over a chart's high and low series and draws it as a single indicator
 * line. toTaOutput returns a string-keyed map, and toChartDataList reads it back with matching
 * keys and casts. The period and color are saved to a dictionary and restored under the same keys.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class BetaChart : BaseChart() {
    var period = 0
    var color = 0

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>) : BetaChart {
            // The cast requires the base parser to return a BetaChart instance; any other type
            // makes it throw ClassCastException.
            val chart = BaseChart.fromDictionary(dictionary) as BetaChart

            with (chart) {
                period = Util.dictionaryInt(dictionary, "period")
                color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>) : BetaChart {
            // Only the base fields are parsed; period and color are not read here.
            return BaseChart.fromCompactDictionary(dictionary) as BetaChart
        }

        fun defaultChart(enabled: Boolean = true) : BetaChart {
            return BetaChart().also {
                with (it) {
                    this.enabled = enabled
                    showCrossovers = true
                    chartType = StockChartType.Indicator
                    name = "Beta"
                    title = "BETA"
                    shortName = "Beta"
                    period = 14
                    color = -529630500
                    horizontalGridCount = 3
                    horizontalTopOffsetRatio = 0.10
                    horizontalBottomOffsetRatio = 0.12
                }
            }
        }

        fun fromJson(json: String) : BetaChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()

        with (dictionary) {
            this["period"] = period
            this["color"] = colorToString(color)
        }

        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote) : Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val doubleArrayHigh = ChartItem.valueHighList(chartItemList)
        val doubleArrayLow = ChartItem.valueLowList(chartItemList)

        val startIndex = 0
        val endIndex = chartItemList.count() - 1
        val outBegIndex = MInteger()
        val outNbElement = MInteger()
        // TA-Lib's beta looks back one full period, so 100 items with period 14 give startIndex 14
        // and itemCount 86, written from slot 0 of this full-length array.
        val beta = DoubleArray(chartItemList.count())

        // The high values are the first series and the low values are the second, so the beta
        // measures highs against lows, not against another instrument.
        talib.beta(startIndex, endIndex, doubleArrayHigh, doubleArrayLow, period,
            outBegIndex, outNbElement, beta)

        return mapOf(
            "startIndex" to outBegIndex.value,
            "itemCount" to outNbElement.value,
            "betaOutputList" to beta
        )
    }

    override fun toChartDataList(stockQuote: StockQuote) : List<ChartData> {
        val chartDataList = ArrayList<ChartData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)

        val betaOutputList = taOutput["betaOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        with (chartData) {
            chartDrawingType = ChartDrawingType.Line
            // A fixed label is used here instead of titleWithParams, so the period does not appear
            // in the line's name.
            name = "BETA"
            this.chartItemList = ChartItem.buildChartItemList(chartItemList, betaOutputList, startIndex, itemCount)
            // The label is needed because, inside with(chartData), a bare color would resolve to
            // ChartData's own property.
            color = this@BetaChart.color
            this.startIndex = startIndex
        }

        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams() : String {
        return "Beta ($period)"
    }

    override fun toChartParamList() : List<ChartParam> {
        return ArrayList<ChartParam>().also {
            it += ChartParam.create("Period", period * 1.0, "period",color, "color")
        }
    }
}
