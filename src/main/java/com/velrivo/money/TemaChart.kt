/*
 * Computes a triple exponential moving average of closing prices with TA-Lib's tema, draws it as a
 * single overlay line and reports where it crosses the closing prices as trend signals. toTaOutput
 * does the shared computation, and toChartDataList and toTrendDataList each run it again on every
 * call. Period and color are written to and read from a dictionary alongside BaseChart's fields.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class TemaChart: BaseChart() {
    var period = 0
    var color = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary.put("period", period)
        dictionary.put("color", colorToString(color))
        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val input = ChartItem.valueCloseList(chartItemList)
        val endIdx = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // The output array is sized to all bars, but tema fills only outNbElement values from
        // index 0, matching the bars from outBegIdx onward. For example, a period of 10 over 100
        // bars has a lookback of 3 × (10 − 1) = 27, so outBegIdx is 27 and 73 values are written.
        val output = DoubleArray(chartItemList.size)
        talib.tema(0, endIdx, input, period, outBegIdx, outNbElement, output)
        // The two methods below read these keys back with casts, so renaming a key here breaks
        // them.
        return mapOf("startIndex" to outBegIdx.value, "itemCount" to outNbElement.value, "temaOutputList" to output)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val temaOutput = taOutput["temaOutputList"] as DoubleArray
        val startIdx = taOutput["startIndex"] as Int
        val outNbElement = taOutput["itemCount"] as Int
        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.name = titleWithParams()
        chartData.chartItemList = ChartItem.buildChartItemList(chartItemList, temaOutput, startIdx, outNbElement)
        chartData.color = color
        chartData.startIndex = startIdx
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {
        val trendDataList = mutableListOf<TrendData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val temaOutput = taOutput["temaOutputList"] as DoubleArray
        val startIdx = taOutput["startIndex"] as Int
        val outNbElement = taOutput["itemCount"] as Int
        val temaChartItemList = ChartItem.buildChartItemList(chartItemList, temaOutput, startIdx, outNbElement)

        val trendData = TrendData()
        // Compares the TEMA line against the closing-price bars in compareChartItemList rather
        // than against a fixed level, which is why compareValue is NO_CHART_VALUE.
        trendData.reverseCrossover = true
        trendData.compareChartItemList = chartItemList
        trendData.compareValue = NO_CHART_VALUE
        trendData.noteworthyType = ChartNoteworthyType.Crossover
        trendData.noteworthyTrendType = ChartTrendType.Bullish
        // The bullish and bearish labels are separated by a colon.
        trendData.noteworthyText = "Bullish:Bearish"
        trendData.buildTrendItemList(temaChartItemList)
        trendDataList.add(trendData)

        return trendDataList
    }

    /**
     * With a period of 10 this gives "TEMA (10)". TechnicalAnalysisViewController uses this string
     * as its dictionary key, so two TEMA charts with the same period share one key.
     */
    override fun titleWithParams(): String {
        return "TEMA (" + period + ")"
    }

    override fun toChartParamList(): List<ChartParam> {
        val chartParamList = mutableListOf<ChartParam>()
        chartParamList.add(
            ChartParam.create("Period", 1.0 * period, "period",
            color, "color"))
        return chartParamList
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): TemaChart {
            // The cast throws ClassCastException unless BaseChart.fromDictionary builds a
            // TemaChart for this dictionary.
            val chart = BaseChart.fromDictionary(dictionary) as TemaChart
            chart.period = Util.dictionaryInt(dictionary, "period")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        /**
         * Sets only what BaseChart.fromCompactDictionary reads. period and color are not read
         * here.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): TemaChart {
            return BaseChart.fromCompactDictionary(dictionary) as TemaChart
        }

        /**
         * Defaults to a 10-bar overlay with crossovers shown.
         */
        fun defaultChart(enabled: Boolean = true): TemaChart {
            val chart = TemaChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Overlay
            chart.name = "Triple Exponential Moving Average"
            chart.title = "TEMA"
            chart.shortName = "Triple Exponential Moving Average"
            chart.period = 10
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): TemaChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }

}
