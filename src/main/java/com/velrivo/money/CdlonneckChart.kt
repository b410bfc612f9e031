/*
 * Builds the on-neck candlestick pattern chart. toTaOutput runs the TA-Lib on-neck recognizer over
 * the open, high, low and close of every chart item and returns the raw result in a map.
 * toChartDataList reads that map back by key and turns it into a single ChartData for drawing. The
 * companion factories and toDictionary round-trip the settings, and color is the only field this
 * class adds to BaseChart.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlonneckChart : BaseChart() {
    /**
     * Packed color int, stored as a string under the "color" key by toDictionary and read back
     * from that key by fromDictionary.
     */
    var color: Int = 0

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlonneckChart {
            // The cast only succeeds when the base factory has built a CdlonneckChart; any other
            // type throws ClassCastException.
            val chart = BaseChart.fromDictionary(dictionary) as CdlonneckChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromJson(json: String): CdlonneckChart {
            return fromDictionary(Util.jsonDecode(json))
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlonneckChart {
            // This path reads no "color" key itself.
            return BaseChart.fromCompactDictionary(dictionary) as CdlonneckChart
        }

        fun defaultChart(enabled: Boolean = true): CdlonneckChart {
            val chart = CdlonneckChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "On-Neck Pattern"
            chart.title = "CDLONNECK"
            chart.shortName = "On-Neck Pattern"
            chart.color = -529630500
            return chart
        }
    }

    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()
        dict["color"] = colorToString(color)
        return dict
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val quotesOpenList = ChartItem.valueOpenList(chartItemList)
        val quotesHighList = ChartItem.valueHighList(chartItemList)
        val quotesLowList = ChartItem.valueLowList(chartItemList)
        val quotesCloseList = ChartItem.valueCloseList(chartItemList)
        
        val startIndex = 0
        // The range covers the whole list, so with 10 items it runs from 0 to 9.
        val endIndex = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        
        // The array is sized to the full input, but the call fills only outNbElement entries from
        // index 0, and entry k belongs to input bar outBegIdx + k. For example, outBegIdx 3 with
        // outNbElement 7 fills entries 0..6 for bars 3..9.
        val cdlonneckOutputList = IntArray(chartItemList.size)
        
        talib.cdlOnNeck(
            startIndex,
            endIndex,
            quotesOpenList,
            quotesHighList,
            quotesLowList,
            quotesCloseList,
            outBegIdx,
            outNbElement,
            cdlonneckOutputList
        )
        
        // These keys must match the lookups in toChartDataList; renaming one side makes the casts
        // there fail at runtime.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlonneckOutputList" to cdlonneckOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        // This list is built from the same quote list that toTaOutput uses, so startIndex and
        // itemCount index into it correctly.
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        val cdlonneckOutputList = taOutput["cdlonneckOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "On-Neck Pattern"
        // The pattern codes are placed back onto chartItemList using the start offset and count; 2
        // and shortName are passed through as given.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlonneckOutputList,
            startIndex,
            itemCount,
            2,
            shortName
        )

        chartData.color = color
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * The title is returned unchanged because this chart carries no numeric parameters to append.
     */
    override fun titleWithParams(): String {
        return title
    }
}
