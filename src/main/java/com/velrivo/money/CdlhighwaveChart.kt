/*
 * Marks high-wave candles found by TA-Lib across a quote's price history and exposes them as one
 * candlestick-pattern series, with settings saved to and loaded from dictionaries and JSON. The
 * quote's chart items become four OHLC arrays, the detector scans indices 0 to dataCount - 1 and
 * writes codes into an int array, and toTaOutput returns that array with outBegIdx and
 * outNbElement. toChartDataList pairs those values with a fresh chart item list to build the
 * markers, tagging each with shortName. The color field travels through toDictionary and
 * fromDictionary under the "color" key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlhighwaveChart: BaseChart() {
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        var dictionary = super.toDictionary()

        dictionary["color"] = colorToString(color)
        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        val chartItems = initialChartItemList(chartStockQuoteList)
        val openList = ChartItem.valueOpenList(chartItems)
        val highList = ChartItem.valueHighList(chartItems)
        val lowList = ChartItem.valueLowList(chartItems)
        val closeList = ChartItem.valueCloseList(chartItems)
        // For example, 5 candles give endIndex 4 and an IntArray of 5; if TA-Lib reports outBegIdx
        // 2, then outNbElement is 3 and slots 0..2 hold codes for candles 2..4.
        val dataCount: Int = chartItems.count()

        // After the call, their value fields carry the offset and count that the map exposes.
        val outBegIdx = MInteger()
        val outNbElement = MInteger()

        val startIndex = 0
        val endIndex: Int = dataCount - 1
        val cdlhighwaveOutputList = IntArray(dataCount)

        talib.cdlHignWave(
            startIndex,
            endIndex,
            openList,
            highList,
            lowList,
            closeList,
            outBegIdx,
            outNbElement,
            cdlhighwaveOutputList)
        // Entries are typed Any, so callers must cast each one back to Int or IntArray.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlhighwaveOutputList" to cdlhighwaveOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        var chartDataList = mutableListOf<ChartData>()

        // Main Data
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        val chartItems = initialChartItemList(chartStockQuoteList)
        // toTaOutput is called here rather than reusing a stored result, so the series always
        // reflects the quote passed in.
        val taOutput = toTaOutput(stockQuote)
        val cdlhighwaveOutputList = taOutput["cdlhighwaveOutputList"] as IntArray
        val outBegIdx: Int = taOutput["startIndex"] as Int
        val outNbElement: Int = taOutput["itemCount"] as Int

        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.CandlestickPattern
            name = "High Wave Candle"
            // CdlhighwaveList
            chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItems, cdlhighwaveOutputList, outBegIdx, outNbElement, 1, this@CdlhighwaveChart.shortName)

            // The chart's own colour is reached with this@CdlhighwaveChart, because ChartData's
            // color property would otherwise be taken.
            color = this@CdlhighwaveChart.color
            // Aligns the series with the first candle that has a detector value.
            startIndex = outBegIdx
        }
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlhighwaveChart {

            val chart = BaseChart.fromDictionary(dictionary) as CdlhighwaveChart

            // Util.dictionaryString fetches the "color" entry, and stringToColor converts it back
            // to the Int form.
            chart.color = Util.dictionaryString(dictionary, "color").stringToColor()

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlhighwaveChart {

            // The colour is left untouched on this path.
            return BaseChart.fromCompactDictionary(dictionary) as CdlhighwaveChart
        }

        fun defaultChart(enabled: Boolean = true): CdlhighwaveChart {

            val chart = CdlhighwaveChart()

            chart.enabled = enabled

            chart.showCrossovers = true

            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "High Wave Candle"

            chart.title = "CDLHIGHWAVE"

            chart.shortName = "High Wave Candle"

            // Stored as a signed Int; toDictionary writes it out in string form through
            // colorToString.
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlhighwaveChart {
            // Delegates to fromDictionary after decoding, so JSON and dictionary loads give the
            // same result.
            return CdlhighwaveChart.fromDictionary(Util.jsonDecode(json))
        }

    }

}
