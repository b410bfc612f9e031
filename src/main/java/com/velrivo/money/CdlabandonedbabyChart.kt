/*
 * Detects the Abandoned Baby candlestick pattern in a stock's chart quotes and turns the matches
 * into chart data, with save and load support. toTaOutput builds OHLC arrays from the quote items
 * and calls TA-Lib's cdlAbandonedBaby with the chart's penetration setting. It returns the start
 * offset, count and int results in a keyed map, which toChartDataList unpacks for
 * ChartItem.buildCandlestickPatternChartItemList. This class adds two fields, penetration and
 * color. Both are written by toDictionary and read back by fromDictionary, and defaultChart sets
 * them to fixed starting values.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlabandonedbabyChart : BaseChart() {
    /**
     * Passed to cdlAbandonedBaby as its penetration argument; it is stored as a plain double in
     * dictionaries and set to 0.3 by defaultChart.
     */
    var penetration = 0.0
    var color = 0

    override fun toDictionary(): JsonObject {
        var dictionary = super.toDictionary()
        // Penetration is written unconverted, while color goes through colorToString.
        dictionary["penetration"] = penetration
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
        // Starting at 0 and ending at the last index asks TA-Lib to evaluate every bar.
        val inEndIdx = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // Sized to the bar count, which bounds how many values TA-Lib can write here.
        val outputList = IntArray(chartItemList.size)

        // Penetration comes before the output arguments; the results fill outputList from index 0,
        // with 0 meaning no pattern, and entry i belongs to bar outBegIdx + i.
        talib.cdlAbandonedBaby(
            inStartIdx,
            inEndIdx,
            inOpenList,
            inHighList,
            inLowList,
            inCloseList,
            penetration,
            outBegIdx,
            outNBElement,
            outputList
        )

        return mapOf("startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdlabandonedbabyOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val baseChartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)

        // Reading this key depends on toTaOutput having written the same key; a missing key makes
        // the cast throw.
        val outputList = output["cdlabandonedbabyOutputList"] as IntArray
        val outBegIdx = output["startIndex"] as Int
        val outNBElement = output["itemCount"] as Int

        val chartData = ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Abandoned Baby"
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
                baseChartItemList,
                outputList,
                outBegIdx,
                outNBElement,
                3,
                shortName)
            this.color = this@CdlabandonedbabyChart.color
            // startIndex keeps the first bar with a result, so outputList positions can be mapped
            // back to quotes.
            this.startIndex = outBegIdx
        }

        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * The returned title does not include the penetration value.
     */
    override fun titleWithParams(): String {
        return this.title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlabandonedbabyChart {
            // The cast requires BaseChart.fromDictionary to produce a CdlabandonedbabyChart.
            return (BaseChart.fromDictionary(dictionary) as CdlabandonedbabyChart).apply {
                // Penetration is read as a double from the same key that toDictionary writes.
                this.penetration = Util.dictionaryDouble(dictionary, "penetration")
                this.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlabandonedbabyChart {
            // Neither penetration nor color is read here, so both come only from what the base
            // compact loader sets.
            return BaseChart.fromCompactDictionary(dictionary) as CdlabandonedbabyChart
        }

        fun defaultChart(enabled: Boolean = true): CdlabandonedbabyChart {
            return CdlabandonedbabyChart().apply {
                this.enabled = enabled
                this.showCrossovers = true
                this.chartType = StockChartType.CandlestickPattern
                this.name = "Abandoned Baby"
                this.title = "CDLABANDONEDBABY"
                this.shortName = "Abandoned Baby"
                this.penetration = 0.3
                this.color = -529630500
            }
        }

        /**
         * The decoded JSON must hold the "penetration" and "color" entries that fromDictionary
         * reads.
         */
        fun fromJson(json: String): CdlabandonedbabyChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
