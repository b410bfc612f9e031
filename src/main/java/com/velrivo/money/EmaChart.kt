/*
 * Adds an exponential moving average indicator drawn as an overlay line. It holds a period and a
 * line colour, and saves both next to the base chart fields in dictionary form. The values come
 * from TA-Lib's ema, run over the closing prices of the quote's chart items. toTaOutput runs that
 * calculation and packs the start index, the value count and the output array into a map.
 * toChartDataList and toTrendDataList each call toTaOutput again and rebuild ChartItems from that
 * map: the first makes a drawable line, the second makes crossover trend data checked against the
 * raw price items.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class EmaChart: BaseChart() {

    var period: Int = 0
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        var dictionary = super.toDictionary()
        dictionary["period"] = period
        dictionary["color"] = colorToString(color)
        return dictionary
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): EmaChart {
            // The `as` cast throws ClassCastException unless the base factory returns an EmaChart
            // instance.
            val chart = BaseChart.fromDictionary(dictionary) as EmaChart
            chart.period = Util.dictionaryInt(dictionary, "period")
            // The colour is stored as a string, so it is converted back here, mirroring
            // colorToString in toDictionary.
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): EmaChart {
            // The compact form reads no period or colour here, so those keep whatever values the
            // base factory left on the instance.
            return BaseChart.fromCompactDictionary(dictionary) as EmaChart
        }

        fun defaultChart(enabled: Boolean = true): EmaChart {
            val chart = EmaChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Overlay
            chart.name = "Exponential Moving Average"
            chart.title = "EMA"
            chart.shortName = "EMA"
            chart.period = 10
            // The Long literal is too large for Int, so toInt keeps the low 32 bits and gives a
            // negative Int.
            chart.color = 0xE06E7ADC.toInt()
            return chart
        }
        
        fun fromJson(json: String): EmaChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }

    // ===== functions

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        val chartItemList = BaseChart.initialChartItemList(chartStockQuoteList)
        val inReal = ChartItem.valueCloseList(chartItemList)
        // With an empty quote list this is -1.
        val endIndex = chartItemList.count() - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // ema writes its results from outReal[0] onward, and each result lines up with input index
        // outBegIdx plus its position. For period 10 over 100 closes, outBegIdx is 9 and
        // outNBElement is 91.
        val outReal = DoubleArray(chartItemList.count())
        talib.ema(0, endIndex, inReal, period, outBegIdx, outNBElement, outReal)

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "emaOutputList" to outReal
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartDataList = arrayListOf<ChartData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = this.toTaOutput(stockQuote)
        // These casts depend on the keys and types that toTaOutput puts in its map, so renaming a
        // key there breaks this method and toTrendDataList.
        val outReal = taOutput["emaOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.name = this.titleWithParams()
        // buildChartItemList receives startIndex and itemCount to pair each EMA value with its
        // source item.
        chartData.chartItemList = ChartItem.buildChartItemList(chartItemList, outReal, startIndex, itemCount)
        chartData.color = this.color
        // Stores the index of the first item that has an EMA value.
        chartData.startIndex = startIndex

        chartDataList.add(chartData)

        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {

        val trendDataList = arrayListOf<TrendData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = this.toTaOutput(stockQuote)
        val outReal = taOutput["emaOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int
        val trendItemList = ChartItem.buildChartItemList(chartItemList, outReal, startIndex, itemCount)

        val trendData = TrendData()
        trendData.reverseCrossover = true
        // The comparison series is the raw price items rather than a fixed level, which is why
        // compareValue is set to NO_CHART_VALUE.
        trendData.compareChartItemList = chartItemList
        trendData.compareValue = NO_CHART_VALUE
        trendData.noteworthyType = ChartNoteworthyType.Crossover
        trendData.noteworthyTrendType = ChartTrendType.Bullish
        trendData.noteworthyText = "Bullish:Bearish"
        // Called last, once the comparison and crossover settings above are in place.
        trendData.buildTrendItemList(trendItemList)
        trendDataList.add(trendData)

        return trendDataList
    }

    override fun titleWithParams(): String {
        // For example, period 10 gives "EMA (10)".
        return "EMA (${this.period})"
    }

    override fun toChartParamList(): List<ChartParam> {

        var chartParamList: MutableList<ChartParam> = arrayListOf()
        // The period is multiplied by 1.0 to pass it as a Double, and the "period" and "color"
        // keys match those used in toDictionary.
        chartParamList.add(ChartParam.create("Period", this.period * 1.0, "period", this.color, "color"))

        return chartParamList
    }
}
