/*
 * Detects the rising/falling three methods candlestick pattern. toTaOutput converts the chart
 * items into OHLC arrays, calls the TA-Lib recognizer over the full range and returns the result
 * array with its first-bar offset and count. toChartDataList must read these by the same keys,
 * then builds one ChartData through the shared pattern builder. The companion object and
 * toDictionary handle creation and round-tripping, and they add color to the BaseChart fields.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class Cdlrisefall3methodsChart : BaseChart() {
    /**
     * Color is the only setting this class serializes beyond BaseChart; its string form lives
     * under "color".
     */
    var color: Int = 0

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Cdlrisefall3methodsChart {
            // The cast relies on the base factory creating this exact class; a different instance
            // throws.
            val chart = BaseChart.fromDictionary(dictionary) as Cdlrisefall3methodsChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromJson(json: String): Cdlrisefall3methodsChart {
            return fromDictionary(Util.jsonDecode(json))
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): Cdlrisefall3methodsChart {
            // No color handling happens on this compact path.
            return BaseChart.fromCompactDictionary(dictionary) as Cdlrisefall3methodsChart
        }

        fun defaultChart(enabled: Boolean = true): Cdlrisefall3methodsChart {
            val chart = Cdlrisefall3methodsChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "Rising/Falling Three Methods"
            chart.title = "CDLRISEFALL3METHODS"
            chart.shortName = "Rising/Falling Three Methods"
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
        // The range is inclusive over all items: 20 items give a range from 0 to 19.
        val endIndex = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        
        // This array holds one slot per input bar, but the results are packed from slot 0. Slot k
        // refers to bar outBegIdx + k, so with outBegIdx 5 and outNbElement 15, slots 0..14 cover
        // bars 5..19 and the rest stay 0.
        val cdlrisefall3methodsOutputList = IntArray(chartItemList.size)
        
        talib.cdlRiseFall3Methods(
            startIndex,
            endIndex,
            quotesOpenList,
            quotesHighList,
            quotesLowList,
            quotesCloseList,
            outBegIdx,
            outNbElement,
            cdlrisefall3methodsOutputList
        )
        
        // These three keys form the contract with toChartDataList, which casts each value back to
        // its type.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlrisefall3methodsOutputList" to cdlrisefall3methodsOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        // This is the same item list that toTaOutput builds, so the returned offset indexes into
        // it correctly.
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        val cdlrisefall3methodsOutputList = taOutput["cdlrisefall3methodsOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Rising/Falling Three Methods"
        // The builder maps the packed codes back to items through startIndex and itemCount. This
        // chart passes 5 as the fifth argument, where the others pass 1 or 2.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlrisefall3methodsOutputList,
            startIndex,
            itemCount,
            5,
            shortName
        )

        chartData.color = color
        // The start offset is kept on the ChartData alongside the items.
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    /**
     * The plain title is returned because this chart takes no parameters.
     */
    override fun titleWithParams(): String {
        return title
    }
}
