/*
 * Computes a simple moving average of closing prices and describes it as an overlay chart.
 * toTaOutput runs TA-Lib's SMA over the close values of initialChartItemList and returns the
 * result as a keyed map. toChartDataList and toTrendDataList each call toTaOutput again and turn
 * that map into one line series or one crossover trend entry. The period and color are written by
 * toDictionary and read back by fromDictionary.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

public class SmaChart : BaseChart() {
    public var period: Int = 0
    public var color: Int = 0

    override public fun toDictionary(): JsonObject {
        var dictionary = super.toDictionary()
        dictionary["period"] = period
        dictionary["color"] = colorToString(color)

        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote) : Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val inReal = ChartItem.valueCloseList(chartItemList)
        // On an empty list this is -1, and the call below still gets that range.
        val endIdx = chartItemList.size - 1
        val startIndex = MInteger()
        val itemCount = MInteger()

        // The output array has the full input length, which always holds the results, because
        // TA-Lib writes at most endIdx + 1 values from index 0.
        val smaOutputList = DoubleArray(chartItemList.size)
        // TA-Lib needs period - 1 leading values before the first average. With 30 closes and
        // period 10, startIndex becomes 9, itemCount becomes 21, and outputs fill slots 0 to 20.
        talib.sma(0, endIdx, inReal, period, startIndex, itemCount, smaOutputList)

        // toChartDataList and toTrendDataList read these exact keys with hard casts, so a renamed
        // key makes those casts fail.
        return mapOf("startIndex" to startIndex.value,
            "itemCount" to itemCount.value,
            "smaOutputList" to smaOutputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        var chartDataList = mutableListOf<ChartData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val outReal = taOutput["smaOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int


        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.Line
            name = titleWithParams()
            // outReal is packed from slot 0, not aligned with the price items, so startIndex and
            // itemCount go along with the source items to place each average.
            this.chartItemList = ChartItem.buildChartItemList(chartItemList, outReal, startIndex, itemCount)
            color = this@SmaChart.color
            this.startIndex = startIndex
        }

        chartDataList.add(chartData)

        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {
        val trendDataList = mutableListOf<TrendData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val outReal = taOutput["smaOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int
        val trendChartItemList = ChartItem.buildChartItemList(chartItemList, outReal, startIndex, itemCount)

        // The raw price items are the compare series and the SMA items are the trend series, with
        // reverseCrossover set and a fixed Bullish:Bearish label.
        val trendData = TrendData().apply {
            reverseCrossover = true
            compareChartItemList = chartItemList
            compareValue = NO_CHART_VALUE
            noteworthyType = ChartNoteworthyType.Crossover
            noteworthyTrendType = ChartTrendType.Bullish
            noteworthyText = "Bullish:Bearish"
            buildTrendItemList(trendChartItemList)
        }

        trendDataList.add(trendData)

        return trendDataList
    }

    /**
     * With period 10 this returns "SMA (10)".
     */
    public override fun titleWithParams(): String {
        val param = "" + period

        var name = "SMA"
        name+=" ("

        name+=param

        name+=")"

        return name
    }

    override fun toChartParamList(): List<ChartParam> {
        var chartParamList = mutableListOf<ChartParam>()

        // A single parameter entry pairs the period, as a Double, with the line color.
        chartParamList.add(ChartParam.create("Period", period.toDouble(), "period", color, "color"))

        return chartParamList
    }

    companion object {
        public fun fromDictionary(dictionary: Map<String, Any>): SmaChart {
            // The cast throws if the base factory builds anything other than an SmaChart.
            var chart = BaseChart.fromDictionary(dictionary) as SmaChart

             chart.period = Util.dictionaryInt(dictionary, "period")
             chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        /**
         * Unlike fromDictionary, this reads no period or color, so both keep their values from
         * construction.
         */
        public fun fromCompactDictionary(dictionary: Map<String, Any?>): SmaChart {
            return BaseChart.fromCompactDictionary(dictionary) as SmaChart
        }

        public fun fromJson(json: String): SmaChart {
            return fromDictionary(Util.jsonDecode(json))
        }

        /**
         * Sets a period of 10 and an overlay type, with crossovers shown.
         */
        public fun defaultChart(enabled: Boolean = true): SmaChart {
            var chart = SmaChart()

             chart.enabled = enabled

             chart.showCrossovers = true

             chart.chartType = StockChartType.Overlay
             chart.name = "Simple Moving Average"
             chart.title = "SMA"
             chart.shortName = "SMA"

             chart.period = 10
             chart.color = -529630500

            return chart
        }
    }
}
