/*
 * Scans a stock's chart quotes for the Three Advancing White Soldiers candlestick pattern and
 * converts what it finds into one ChartData for drawing. The flow runs from toChartDataList into
 * toTaOutput, which builds quote items, splits them into open, high, low and close arrays, and
 * calls TA-Lib's cdl3WhiteSoldiers over all bars. The start offset, count and int results come
 * back in a keyed map and go to ChartItem.buildCandlestickPatternChartItemList. Persistence goes
 * through the base dictionary methods plus a color entry, and defaultChart sets the names, title,
 * chart type and color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdl3whitesoldiersChart : BaseChart() {
    /**
     * Drawing color stored as an int; it is written as a string by toDictionary and read back by
     * fromDictionary.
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
        // The input range covers all bars; TA-Lib then skips the leading ones it cannot evaluate.
        val inEndIdx = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // Has room for one result per bar, which is the most TA-Lib can write for this range.
        val outputList = IntArray(chartItemList.size)

        // Leaves outputList packed from index 0, and outBegIdx maps it to bars; for example, with
        // 40 bars and outBegIdx 5, itemCount is 35 and bar 5 matches outputList[0].
        talib.cdl3WhiteSoldiers(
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

        // The keys here form the contract that toChartDataList reads back.
        return mapOf("startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdl3whitesoldiersOutputList" to outputList)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val baseChartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val output = toTaOutput(stockQuote)

        // A key mismatch with toTaOutput gives null, and this unchecked cast then throws.
        val outputList = output["cdl3whitesoldiersOutputList"] as IntArray
        val outBegIdx = output["startIndex"] as Int
        val outNBElement = output["itemCount"] as Int

        // This builds exactly one ChartData, which becomes the only entry in the returned list.
        val chartData = ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Three Advancing White Soldiers"
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
                baseChartItemList,
                outputList,
                outBegIdx,
                outNBElement,
                3,
                shortName)
            this.color = this@Cdl3whitesoldiersChart.color
            // startIndex records the first bar that has a result, matching outputList[0].
            this.startIndex = outBegIdx
        }

        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * With no configurable parameters, the title is returned without any suffix.
     */
    override fun titleWithParams(): String {
        return this.title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdl3whitesoldiersChart {
            // BaseChart.fromDictionary must return this class; the cast otherwise raises
            // ClassCastException before color is applied.
            return (BaseChart.fromDictionary(dictionary) as Cdl3whitesoldiersChart).apply {
                this.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            }
        }

        /**
         * No color is read here, unlike in fromDictionary.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdl3whitesoldiersChart {
            return BaseChart.fromCompactDictionary(dictionary) as Cdl3whitesoldiersChart
        }

        fun defaultChart(enabled: Boolean = true): Cdl3whitesoldiersChart {
            return Cdl3whitesoldiersChart().apply {
                this.enabled = enabled
                this.showCrossovers = true
                this.chartType = StockChartType.CandlestickPattern
                this.name = "Three Advancing White Soldiers"
                this.title = "CDL3WHITESOLDIERS"
                this.shortName = "Three Advancing White Soldiers"
                this.color = -529630500
            }
        }

        /**
         * The parsed JSON goes straight to fromDictionary, so it needs the same "color" string.
         */
        fun fromJson(json: String): Cdl3whitesoldiersChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
