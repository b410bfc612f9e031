/*
 * Configures and computes a T3 moving-average overlay from a quote's closing prices, using
 * TA-Lib's t3 function. toTaOutput runs the calculation, and toChartDataList and toTrendDataList
 * each call it again. They turn its output into one line series and one crossover trend
 * respectively. period, volumeFactor and color are the user-set parameters: they are written to
 * and read from a dictionary under the same keys, and toChartParamList exposes them for editing.
 * defaultChart supplies the starting values, period 10 and volume factor 0.7.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class T3Chart : BaseChart() {
    /**
     * TA-Lib's time period for the T3 smoothing; defaultChart sets 10.
     */
    var period: Int = 0
    var volumeFactor: Double = 0.0
    /**
     * Held as an int, written out through colorToString and read back through stringToColor.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["period"] = period
        dictionary["volumeFactor"] = volumeFactor
        dictionary["color"] = colorToString(color)
        return dictionary
    }

    /**
     * Returns a map keyed startIndex, itemCount and t3OutputList, which the other methods cast
     * back to Int, Int and DoubleArray, so the key names and value types must stay in step.
     */
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val startIndex = 0
        // The range covers every chart item, from the first to the last.
        val endIndex = chartItemList.size - 1
        val inReal = ChartItem.valueCloseList(chartItemList)
        // Sized to the input length. TA-Lib writes outNBElement values from slot 0, and the first
        // of them belongs to input index outBegIdx. With period 10 the default T3 lookback is 6 ×
        // (10 − 1) = 54, so 100 closes give outBegIdx 54 and outNBElement 46. Slots 46 to 99 then
        // stay 0.0.
        val t3OutputList = DoubleArray(chartItemList.size)
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // outBegIdx and outNBElement are filled in by the call rather than returned.
        talib.t3(startIndex, endIndex, inReal, period, volumeFactor, outBegIdx, outNBElement,
            t3OutputList)

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "t3OutputList" to t3OutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        var chartDataList = listOf<ChartData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // The offsets returned with the output let buildChartItemList line each T3 value up with
        // its original chart item.
        val taOutput = toTaOutput(stockQuote)
        val t3OutputList = taOutput["t3OutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        // Named from titleWithParams, for example "T3 (10)" for the default period.
        chartData.name = titleWithParams()
        chartData.chartItemList = ChartItem.buildChartItemList(chartItemList, t3OutputList, startIndex, itemCount)
        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList += chartData

        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {
        var trendDataList = listOf<TrendData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // Recomputes the indicator independently of toChartDataList, so each method can be called
        // on its own.
        val taOutput = toTaOutput(stockQuote)
        val t3OutputList = taOutput["t3OutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val outputChartItemList = ChartItem.buildChartItemList(chartItemList, t3OutputList, startIndex, itemCount)

        val trendData = TrendData()
        // Crossovers between the T3 line and the original price chart items are the noteworthy
        // events here, labelled with the Bullish type and the text Bullish:Bearish.
        trendData.reverseCrossover = true
        trendData.compareChartItemList = chartItemList
        trendData.compareValue = NO_CHART_VALUE
        trendData.noteworthyType = ChartNoteworthyType.Crossover
        trendData.noteworthyTrendType = ChartTrendType.Bullish
        trendData.noteworthyText = "Bullish:Bearish"
        // Called last, after every comparison setting above is in place.
        trendData.buildTrendItemList(outputChartItemList)
        trendDataList += trendData

        return trendDataList
    }

    override fun titleWithParams(): String {
        return "T3 ($period)"
    }

    override fun toChartParamList(): List<ChartParam> {
        var chartParamList = listOf<ChartParam>()
        // The color travels with the period parameter under the key color; the volume factor has
        // no color, so it passes 0 and an empty key.
        chartParamList += ChartParam.create("Period", period.toDouble(), "period", color, "color")
        chartParamList += ChartParam.create("Volume Factor", volumeFactor, "volumeFactor", 0, "")
        return chartParamList
    }

    companion object {
        /**
         * Relies on BaseChart.fromDictionary producing a T3Chart for this dictionary, or the cast
         * throws ClassCastException. It then overlays the three T3-specific fields.
         */
        fun fromDictionary(dictionary: MutableMap<String, Any>): T3Chart {
            val chart = BaseChart.fromDictionary(dictionary) as T3Chart
            chart.period = Util.dictionaryInt(dictionary, "period")
            chart.volumeFactor = Util.dictionaryDouble(dictionary, "volumeFactor")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color", ))
            return chart
        }

        fun fromCompactDictionary(dictionary: MutableMap<String, Any>): T3Chart {
            // Reads no T3-specific keys; only what BaseChart.fromCompactDictionary applies is set.
            return BaseChart.fromCompactDictionary(dictionary) as T3Chart
        }

        /**
         * enabled defaults to true, and the chart draws as an overlay with crossovers shown.
         */
        fun defaultChart(enabled: Boolean = true): T3Chart {
            val chart = T3Chart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Overlay
            chart.name = "Triple Exponential Moving Average"
            chart.title = "T3"
            chart.shortName = "Triple Exponential Moving Average"
            chart.period = 10
            chart.volumeFactor = 0.7
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): T3Chart {
            // Decodes the JSON into a map and reuses fromDictionary, so the same keys apply.
            val dictionary: MutableMap<String, Any> = Util.jsonDecode(json)
            return T3Chart.fromDictionary(dictionary)
        }
    }
}
