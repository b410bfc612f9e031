/*
 * Detects the TA-Lib engulfing pattern across a quote series and returns it as a single
 * candlestick-pattern ChartData, plus dictionary and JSON conversion of the chart's settings.
 * Price arrays built from initialChartItemList feed the TA-Lib call in toTaOutput. That call's
 * start index, count and output array are passed back through a string-keyed map that
 * toChartDataList unpacks. Besides what BaseChart stores, only color is kept; toDictionary writes
 * it as a string and fromDictionary parses it back.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlengulfingChart : BaseChart() {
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
        val endIdx: Int = stockQuoteItemList.size - 1

        // Results come back through MInteger holders because the TA-Lib call sets them in place;
        // their Int values are read into the map only after the call returns.
        val startIndex: MInteger = MInteger()
        val numberOfElements: MInteger = MInteger()
        val out: IntArray = IntArray(stockQuoteItemList.size)

        talib.cdlEngulfing(0, endIdx, inOpen, inHigh, inLow, inClose, startIndex, numberOfElements, out)

        return mapOf(
            "startIndex" to startIndex.value,
            "itemCount" to numberOfElements.value,
            "cdlengulfingOutputList" to out
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()
        val stockQuoteItemList: List<ChartItem> = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput: Map<String, Any> = this.toTaOutput(stockQuote)

        // These casts rely on toTaOutput storing an IntArray and two Ints under these keys; a
        // missing or mismatched entry throws here.
        val outputList: IntArray = taOutput["cdlengulfingOutputList"] as IntArray
        val startIndex: Int = taOutput["startIndex"] as Int
        val numberOfElements: Int = taOutput["itemCount"] as Int

        val cdlengulfingChartData: ChartData = ChartData()
        cdlengulfingChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdlengulfingChartData.name = "Engulfing Pattern"
        cdlengulfingChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(stockQuoteItemList, outputList, startIndex, numberOfElements, 2, shortName)
        cdlengulfingChartData.color = color
        cdlengulfingChartData.startIndex = startIndex
        chartDataList.add(cdlengulfingChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        return title  // no params
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlengulfingChart {
            // The cast fails with ClassCastException when the base factory returns a chart of
            // another class.
            val chart: CdlengulfingChart = BaseChart.fromDictionary(dictionary) as CdlengulfingChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlengulfingChart {
            // Unlike fromDictionary, this does not read color, so color keeps its field default.
            return BaseChart.fromCompactDictionary(dictionary) as CdlengulfingChart
        }

        fun defaultChart(enabled: Boolean = true): CdlengulfingChart {
            val chart: CdlengulfingChart = CdlengulfingChart()
            // Only enabled comes from the caller; every other field is a fixed preset.
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Engulfing Pattern"
            chart.title = "CDLENGULFING"
            chart.shortName = "Engulfing Pattern"
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): CdlengulfingChart = CdlengulfingChart.fromDictionary(Util.jsonDecode(json))
    }
}
