/*
 * Detects the Three Stars In The South candlestick pattern across a stock's chart quotes and
 * packages the hits as chart data, along with dictionary and JSON round-tripping. toTaOutput
 * extracts OHLC arrays from the items built out of stockQuote.chartStockQuoteList and runs
 * TA-Lib's cdl3StarsInSouth on them. It returns a map with the start offset, the result count and
 * the raw int results. toChartDataList unpacks that map and hands it to
 * ChartItem.buildCandlestickPatternChartItemList to produce a single ChartData. The only field
 * this class adds is color, which is serialized as a string.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdl3starsinsouthChart : BaseChart() {
    /**
     * Int color for the pattern markers; it goes to dictionaries through colorToString and is
     * copied onto the built ChartData.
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
        // Ending at size - 1 makes TA-Lib scan the full quote history.
        val inEndIdx = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // Allocated at full input length, since the result count cannot exceed the number of bars
        // in the range.
        val outputList = IntArray(chartItemList.size)

        // outputList[i] describes bar outBegIdx + i and holds 0 when no pattern is found; with 30
        // bars and outBegIdx 12, itemCount comes back as 18.
        talib.cdl3StarsInSouth(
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
            "cdl3starsinsouthOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val baseChartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        // The base item list is rebuilt here because toTaOutput returns only arrays and offsets,
        // not the items it used.
        val output = toTaOutput(stockQuote)

        // Must use the same key as toTaOutput, or the lookup gives null and the cast fails.
        val outputList = output["cdl3starsinsouthOutputList"] as IntArray
        val outBegIdx = output["startIndex"] as Int
        val outNBElement = output["itemCount"] as Int

        val chartData = ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Three Stars In The South"
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
                baseChartItemList,
                outputList,
                outBegIdx,
                outNBElement,
                3,
                shortName)
            this.color = this@Cdl3starsinsouthChart.color
            // outBegIdx is carried as startIndex so the data's offset into the quote list is kept.
            this.startIndex = outBegIdx
        }

        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * The title is returned as-is, because no parameters are added to it.
     */
    override fun titleWithParams(): String {
        return this.title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdl3starsinsouthChart {
            // This depends on BaseChart.fromDictionary creating a Cdl3starsinsouthChart; any other
            // type makes the cast throw.
            return (BaseChart.fromDictionary(dictionary) as Cdl3starsinsouthChart).apply {
                this.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }
        }

        /**
         * Unlike fromDictionary, this reads no color entry.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdl3starsinsouthChart {
            return BaseChart.fromCompactDictionary(dictionary) as Cdl3starsinsouthChart
        }

        fun defaultChart(enabled: Boolean = true): Cdl3starsinsouthChart {
            return Cdl3starsinsouthChart().apply {
                this.enabled = enabled
                this.showCrossovers = true
                this.chartType = StockChartType.CandlestickPattern
                this.name = "Three Stars In The South"
                this.title = "CDL3STARSINSOUTH"
                this.shortName = "Three Stars In The South"
                // Default marker color; the value is serialized as a string by toDictionary.
                this.color = -529630500
            }
        }

        /**
         * Decodes the JSON and delegates to fromDictionary, so the text needs a "color" value in
         * colorToString form.
         */
        fun fromJson(json: String): Cdl3starsinsouthChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
