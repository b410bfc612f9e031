/*
 * Configures and computes the TRIX oscillator, drawn in its own indicator panel. Factories build
 * it from defaults, JSON or dictionaries, and period and color round-trip through toDictionary.
 * Chart and trend output both rerun toTaOutput, which applies TA-Lib's trix to every close. It
 * returns the start index, count and values that ChartItem.buildChartItemList needs.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class TrixChart : BaseChart() {

    companion object {
        fun fromDictionary(dictionary: Map<String?, Any?>): TrixChart {
            // The cast assumes the base factory created a TrixChart for this dictionary; any other
            // type throws ClassCastException before period and color are set.
            return (BaseChart.fromDictionary(dictionary) as TrixChart).apply {
                period = Util.dictionaryInt(dictionary, "period")
                color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): TrixChart {
            return BaseChart.fromCompactDictionary(dictionary) as TrixChart
        }

        fun defaultChart(enabled: Boolean = true): TrixChart {
            return TrixChart().apply {
                this.enabled = enabled
                chartType = StockChartType.Indicator
                showCrossovers = true
                name = "TRIX"
                title = "TRIX"
                shortName = "TRIX"
                period = 10
                color = -529630500
                // TRIX is a rate of change of a triple-smoothed average and swings around zero, so
                // the panel must allow values below zero.
                allowNegativeValue = true
                horizontalGridCount = 3
                horizontalTopOffsetRatio = 0.10
                horizontalBottomOffsetRatio = 0.12
            }
        }

        fun fromJson(json: String): TrixChart {
            val dictionary: Map<String?, Any?> = Util.jsonDecode(json) as Map<String?, Any?>
            return fromDictionary(dictionary)
        }

    }

    /**
     * defaultChart sets 10, and the value is read afresh on every computation.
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
        val trixInputList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val endIndex = trixInputList.size - 1
        val closeList = ChartItem.valueCloseList(trixInputList)

        val startIndex = MInteger()
        val itemCount = MInteger()
        val trixOutputList = DoubleArray(trixInputList.size)
        // TA-Lib fills trixOutputList from index 0, setting startIndex to the first input bar with
        // a value and itemCount to how many follow. The lookback is three EMAs plus a one-bar rate
        // of change, so period 10 over 40 closes gives startIndex 28 and itemCount 12.
        talib.trix(0, endIndex, closeList, period, startIndex, itemCount, trixOutputList)

        return mapOf(
                "startIndex" to startIndex.value,
                "itemCount" to itemCount.value,
                "trixOutputList" to trixOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        // Both lists come from the same chartStockQuoteList, so output index 0 matches
        // chartItemList[startIndex].
        val output = toTaOutput(stockQuote)
        val outputList = output["trixOutputList"] as DoubleArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int

        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.Line
            name = "TRIX"
            this.chartItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)
            color = this@TrixChart.color
            this.startIndex = startIndex
        }
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {
        val trendDataList = mutableListOf<TrendData>()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val output = toTaOutput(stockQuote)
        val outputList = output["trixOutputList"] as DoubleArray
        val startIndex = output["startIndex"] as Int
        val itemCount = output["itemCount"] as Int

        val stockQuoteChartItemList = ChartItem.buildChartItemList(chartItemList, outputList, startIndex, itemCount)

        // Unlike TrimaChart, no compareChartItemList or reverseCrossover is set.
        // buildTrendItemList comes last in the block, so it sees the type and labels above it.
        val trendData = TrendData().apply {
            noteworthyType = ChartNoteworthyType.Crossover
            noteworthyTrendType = ChartTrendType.Bullish
            noteworthyText = "Buy Signal:Sell Signal"
            this.buildTrendItemList(stockQuoteChartItemList)
        }
        trendDataList.add(trendData)

        return trendDataList
    }

    override fun titleWithParams(): String {
        return "TRIX ($period)"
    }

    override fun toChartParamList(): List<ChartParam> {
        val list = mutableListOf<ChartParam>()
        list.add(ChartParam.create("Period", period.toDouble(), "period", color, "color"))
        return list
    }

}
