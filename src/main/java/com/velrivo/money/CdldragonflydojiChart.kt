/*
 * Scans a quote series for the TA-Lib dragonfly doji pattern and wraps the hits in one ChartData
 * for drawing, and also converts the chart's settings to and from dictionaries and JSON.
 * toChartDataList drives the work: it calls toTaOutput, which builds four price arrays from
 * initialChartItemList and runs the TA-Lib function. It then unpacks the returned map by key. The
 * color field is the only extra state, and it travels through colorToString and stringToColor.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdldragonflydojiChart : BaseChart() {
    /**
     * Copied onto the produced ChartData; it stays 0 until defaultChart or fromDictionary sets it.
     */
    public var color: Int = 0

    override fun toDictionary(): JsonObject {
        // Base settings are written first and color is added after, under the same key
        // fromDictionary reads.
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

        val startIndex: MInteger = MInteger()
        val numberOfElements: MInteger = MInteger()
        // Sized to the whole list because TA-Lib writes at most endIdx + 1 results starting at
        // out[0]; an empty list gives endIdx -1 and a zero-length array.
        val out: IntArray = IntArray(stockQuoteItemList.size)

        talib.cdlDragonflyDoji(0, endIdx, inOpen, inHigh, inLow, inClose, startIndex, numberOfElements, out)

        return mapOf(
            "startIndex" to startIndex.value,
            "itemCount" to numberOfElements.value,
            "cdldragonflydojiOutputList" to out
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()
        // This list and the one built inside toTaOutput come from the same quotes, so the
        // startIndex and itemCount returned refer to positions in it.
        val stockQuoteItemList: List<ChartItem> = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput: Map<String, Any> = this.toTaOutput(stockQuote)

        val outputList: IntArray = taOutput["cdldragonflydojiOutputList"] as IntArray
        val startIndex: Int = taOutput["startIndex"] as Int
        val numberOfElements: Int = taOutput["itemCount"] as Int

        val cdldragonflydojiChartData: ChartData = ChartData()
        cdldragonflydojiChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdldragonflydojiChartData.name = "Dragonfly Doji"
        cdldragonflydojiChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(stockQuoteItemList, outputList, startIndex, numberOfElements, 1, shortName)
        cdldragonflydojiChartData.color = color
        cdldragonflydojiChartData.startIndex = startIndex
        chartDataList.add(cdldragonflydojiChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        return title  // no params
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdldragonflydojiChart {
            val chart: CdldragonflydojiChart = BaseChart.fromDictionary(dictionary) as CdldragonflydojiChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdldragonflydojiChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdldragonflydojiChart
        }

        fun defaultChart(enabled: Boolean = true): CdldragonflydojiChart {
            val chart: CdldragonflydojiChart = CdldragonflydojiChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Dragonfly Doji"
            chart.title = "CDLDRAGONFLYDOJI"
            chart.shortName = "Dragonfly Doji"
            chart.color = -529630500
            return chart
        }

        /**
         * Decodes the text with Util.jsonDecode, then reads it exactly as fromDictionary does,
         * color included.
         */
        fun fromJson(json: String): CdldragonflydojiChart = CdldragonflydojiChart.fromDictionary(Util.jsonDecode(json))
    }
}
