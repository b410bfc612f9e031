/*
 * Runs TA-Lib's harami cross detector on a quote's candles and packages the signal as one
 * candlestick-pattern ChartData, with dictionary and JSON conversion for the chart's settings.
 * toTaOutput extracts open, high, low and close arrays from the chart items, lets cdlHaramiCross
 * fill an int array, and returns it with its start offset and count. toChartDataList calls it, so
 * each build recomputes the whole signal from the quote. fromDictionary and fromJson read the
 * colour back, while fromCompactDictionary leaves it to the base factory.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlharamicrossChart: BaseChart() {
    /**
     * Copied onto the series in toChartDataList, so a change takes effect on the next rebuild.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        var dictionary = super.toDictionary()

        dictionary["color"] = colorToString(color)
        return dictionary
    }

    /**
     * Every call rebuilds the chart items and arrays from the quote; nothing is cached between
     * calls.
     */
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        val chartItems = initialChartItemList(chartStockQuoteList)
        val openList = ChartItem.valueOpenList(chartItems)
        val highList = ChartItem.valueHighList(chartItems)
        val lowList = ChartItem.valueLowList(chartItems)
        val closeList = ChartItem.valueCloseList(chartItems)
        val dataCount: Int = chartItems.count()

        val outBegIdx = MInteger()
        val outNbElement = MInteger()

        val startIndex = 0
        val endIndex: Int = dataCount - 1
        // One int per candle: TA-Lib fills slots from 0 for input index outBegIdx onward, so slots
        // from outNbElement on keep their initial 0.
        val cdlharamicrossOutputList = IntArray(dataCount)

        talib.cdlHaramiCross(
            startIndex,
            endIndex,
            openList,
            highList,
            lowList,
            closeList,
            outBegIdx,
            outNbElement,
            cdlharamicrossOutputList)
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlharamicrossOutputList" to cdlharamicrossOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        var chartDataList = mutableListOf<ChartData>()

        // Main Data
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        // These items are only the candles the markers attach to; the pattern values come from
        // taOutput.
        val chartItems = initialChartItemList(chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val cdlharamicrossOutputList = taOutput["cdlharamicrossOutputList"] as IntArray
        // A missing key gives null and the cast to Int throws, so these names must match the ones
        // written in toTaOutput.
        val outBegIdx: Int = taOutput["startIndex"] as Int
        val outNbElement: Int = taOutput["itemCount"] as Int

        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.CandlestickPattern
            // This is the series label; the chart's shortName is what the item builder receives.
            name = "Harami Cross"
            // CdlharamicrossList
            chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItems, cdlharamicrossOutputList, outBegIdx, outNbElement, 2, this@CdlharamicrossChart.shortName)

            color = this@CdlharamicrossChart.color
            startIndex = outBegIdx
        }
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlharamicrossChart {

            val chart = BaseChart.fromDictionary(dictionary) as CdlharamicrossChart

            // stringToColor turns the saved string back into the Int that colorToString produced
            // in toDictionary.
            chart.color = Util.dictionaryString(dictionary, "color").stringToColor()

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlharamicrossChart {

            // The colour is not read here.
            return BaseChart.fromCompactDictionary(dictionary) as CdlharamicrossChart
        }

        fun defaultChart(enabled: Boolean = true): CdlharamicrossChart {

            val chart = CdlharamicrossChart()

            chart.enabled = enabled

            chart.showCrossovers = true

            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "Harami Cross"

            chart.title = "CDLHARAMICROSS"

            chart.shortName = "Harami Cross"

            // Same signed colour literal as the other pattern charts' defaults.
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlharamicrossChart {
            // Decodes the text to a map first, so malformed JSON fails before any chart is built.
            return CdlharamicrossChart.fromDictionary(Util.jsonDecode(json))
        }

    }

}
