/*
 * Finds doji star candlestick patterns in a quote series and turns them into one drawable series,
 * and also saves and restores the chart's settings. Quotes go through initialChartItemList into
 * open, high, low and close arrays, then through the TA-Lib call in toTaOutput. They come back as
 * a keyed map that toChartDataList unpacks into a single ChartData. Color is the only setting
 * added on top of BaseChart, and toDictionary and fromDictionary carry it as a string.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdldojistarChart : BaseChart() {
    public var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()
        dict["color"] = colorToString(color)
        return dict
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val stockQuoteItemList: List<ChartItem> = initialChartItemList(stockQuote.chartStockQuoteList)
        val inOpen: DoubleArray = ChartItem.valueOpenList(stockQuoteItemList)
        val inHigh: DoubleArray = ChartItem.valueHighList(stockQuoteItemList)
        val inLow: DoubleArray = ChartItem.valueLowList(stockQuoteItemList)
        val inClose: DoubleArray = ChartItem.valueCloseList(stockQuoteItemList)
        // endIdx is inclusive, so every quote is scanned: for 50 quotes it is 49, and out gets 50
        // slots, as many as TA-Lib can fill.
        val endIdx: Int = stockQuoteItemList.size - 1

        val startIndex: MInteger = MInteger()
        val numberOfElements: MInteger = MInteger()
        val out: IntArray = IntArray(stockQuoteItemList.size)

        // Following TA-Lib, out[0] holds the result for quote startIndex and only the first
        // itemCount slots are filled; with startIndex 10 and itemCount 40, out[39] describes quote
        // 49.
        talib.cdlDojiStar(0, endIdx, inOpen, inHigh, inLow, inClose, startIndex, numberOfElements, out)

        // toChartDataList reads these exact keys back and casts them, so renaming a key on only
        // one side makes that cast throw.
        return mapOf(
            "startIndex" to startIndex.value,
            "itemCount" to numberOfElements.value,
            "cdldojistarOutputList" to out
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()
        val stockQuoteItemList: List<ChartItem> = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput: Map<String, Any> = this.toTaOutput(stockQuote)

        val outputList: IntArray = taOutput["cdldojistarOutputList"] as IntArray
        val startIndex: Int = taOutput["startIndex"] as Int
        val numberOfElements: Int = taOutput["itemCount"] as Int

        val cdldojistarChartData: ChartData = ChartData()
        cdldojistarChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdldojistarChartData.name = "Doji Star"
        cdldojistarChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(stockQuoteItemList, outputList, startIndex, numberOfElements, 2, shortName)
        cdldojistarChartData.color = color
        cdldojistarChartData.startIndex = startIndex
        chartDataList.add(cdldojistarChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        return title  // no params
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdldojistarChart {
            // Throws ClassCastException if BaseChart.fromDictionary built some other chart type.
            val chart: CdldojistarChart = BaseChart.fromDictionary(dictionary) as CdldojistarChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdldojistarChart {
            // Restores only what BaseChart reads; color stays at its field default.
            return BaseChart.fromCompactDictionary(dictionary) as CdldojistarChart
        }

        fun defaultChart(enabled: Boolean = true): CdldojistarChart {
            val chart: CdldojistarChart = CdldojistarChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Doji Star"
            chart.title = "CDLDOJISTAR"
            chart.shortName = "Doji Star"
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): CdldojistarChart = CdldojistarChart.fromDictionary(Util.jsonDecode(json))
    }
}
