/*
 * Finds the Three Outside Up/Down candlestick pattern in a stock's chart quotes and turns the
 * result into drawable chart data that can also be saved and loaded. toChartDataList calls
 * toTaOutput, which pulls open, high, low and close arrays from the quote items and runs TA-Lib's
 * cdl3Outside over the whole range. The three values in the returned map are then unpacked and
 * passed, with the base items, to ChartItem.buildCandlestickPatternChartItemList. The color field
 * is the only state this class adds. toDictionary and fromDictionary carry it as a string through
 * colorToString and stringToColor.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdl3outsideChart : BaseChart() {
    /**
     * Pattern color held as an int; it is turned into a string for dictionaries and copied onto
     * the ChartData this chart builds.
     */
    var color = 0

    override fun toDictionary(): JsonObject {
        var dictionary = super.toDictionary()
        dictionary["color"] = colorToString(color)
        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val inOpenList = ChartItem.valueOpenList(chartItemList)
        val inHighList = ChartItem.valueHighList(chartItemList)
        val inLowList = ChartItem.valueLowList(chartItemList)
        val inCloseList = ChartItem.valueCloseList(chartItemList)

        val inStartIdx = 0
        // The range spans every bar, from index 0 to the last one; outBegIdx later reports where
        // results actually begin.
        val inEndIdx = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // There is one slot per bar, which is enough because TA-Lib writes at most endIdx -
        // startIdx + 1 values, starting at outputList[0].
        val outputList = IntArray(chartItemList.size)

        // Writes 0 for bars without the pattern and a signed non-zero value where it appears; for
        // example, 50 bars with outBegIdx 10 give itemCount 40, and outputList[0] describes bar
        // 10.
        talib.cdl3Outside(
            inStartIdx,
            inEndIdx,
            inOpenList,
            inHighList,
            inLowList,
            inCloseList,
            outBegIdx,
            outNBElement,
            outputList
        )

        return mapOf("startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdl3outsideOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val baseChartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)

        // These keys must match the ones toTaOutput writes; a missing key yields null and the cast
        // throws.
        val outputList = output["cdl3outsideOutputList"] as IntArray
        val outBegIdx = output["startIndex"] as Int
        val outNBElement = output["itemCount"] as Int

        val chartData = ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Three Outside Up/Down"
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
                baseChartItemList,
                outputList,
                outBegIdx,
                outNBElement,
                3,
                shortName)
            this.color = this@Cdl3outsideChart.color
            // Keeps the offset between outputList positions and baseChartItemList indexes
            // available to whoever draws the data.
            this.startIndex = outBegIdx
        }

        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * Returns the title unchanged, because this pattern has no parameters to show.
     */
    override fun titleWithParams(): String {
        return this.title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdl3outsideChart {
            // The cast only succeeds if BaseChart.fromDictionary builds this class from the
            // dictionary; otherwise it throws ClassCastException.
            return (BaseChart.fromDictionary(dictionary) as Cdl3outsideChart).apply {
                this.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }
        }

        /**
         * Color is not read here, so only what the base compact loader restores is applied.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdl3outsideChart {
            return BaseChart.fromCompactDictionary(dictionary) as Cdl3outsideChart
        }

        fun defaultChart(enabled: Boolean = true): Cdl3outsideChart {
            return Cdl3outsideChart().apply {
                this.enabled = enabled
                this.showCrossovers = true
                this.chartType = StockChartType.CandlestickPattern
                this.name = "Three Outside Up/Down"
                this.title = "CDL3OUTSIDE"
                this.shortName = "Three Outside Up/Down"
                this.color = -529630500
            }
        }

        /**
         * The JSON must decode to a map whose "color" entry uses the form toDictionary writes.
         */
        fun fromJson(json: String): Cdl3outsideChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
