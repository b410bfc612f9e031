/*
 * Looks for the TA-Lib evening doji star pattern in a quote series and emits one
 * candlestick-pattern ChartData, while also turning the chart's settings into dictionaries and
 * back. The chart holds two settings beyond BaseChart: penetration, which is passed unchanged as
 * the TA-Lib call's option, and color, which is stored as a string. toChartDataList calls
 * toTaOutput, which runs TA-Lib on price arrays from initialChartItemList. toTaOutput returns the
 * start index, count and output array in a keyed map.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdleveningdojistarChart : BaseChart() {
    /**
     * Saved under "penetration" as a plain Double and read back with Util.dictionaryDouble;
     * defaultChart presets it to 0.3.
     */
    public var penetration: Double = 0.0
    public var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()
        // Both extra keys are added after the base dictionary, matching the keys fromDictionary
        // reads.
        dict["penetration"] = penetration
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
        // One slot per quote: with 30 quotes endIdx is 29 and out has 30 entries, the most TA-Lib
        // can write from out[0].
        val out: IntArray = IntArray(stockQuoteItemList.size)

        // penetration is read at call time, so changing it changes the next toTaOutput or
        // toChartDataList result.
        talib.cdlEveningDojiStar(0, endIdx, inOpen, inHigh, inLow, inClose, penetration, startIndex, numberOfElements, out)

        return mapOf(
            "startIndex" to startIndex.value,
            "itemCount" to numberOfElements.value,
            "cdleveningdojistarOutputList" to out
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf<ChartData>()
        val stockQuoteItemList: List<ChartItem> = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput: Map<String, Any> = this.toTaOutput(stockQuote)

        // These keys must match those written in toTaOutput; a missing one makes the cast throw.
        val outputList: IntArray = taOutput["cdleveningdojistarOutputList"] as IntArray
        val startIndex: Int = taOutput["startIndex"] as Int
        val numberOfElements: Int = taOutput["itemCount"] as Int

        val cdleveningdojistarChartData: ChartData = ChartData()
        cdleveningdojistarChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdleveningdojistarChartData.name = "Evening Doji Star"
        cdleveningdojistarChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(stockQuoteItemList, outputList, startIndex, numberOfElements, 3, shortName)
        cdleveningdojistarChartData.color = color
        cdleveningdojistarChartData.startIndex = startIndex
        chartDataList.add(cdleveningdojistarChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        return title  // no params
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdleveningdojistarChart {
            val chart: CdleveningdojistarChart = BaseChart.fromDictionary(dictionary) as CdleveningdojistarChart
            // Penetration and color are read after the base fields; the cast above throws
            // ClassCastException if the base factory built another chart class.
            chart.penetration = Util.dictionaryDouble(dictionary, "penetration")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdleveningdojistarChart {
            // Only base settings are restored; penetration and color keep their field defaults of
            // 0.0 and 0.
            return BaseChart.fromCompactDictionary(dictionary) as CdleveningdojistarChart
        }

        fun defaultChart(enabled: Boolean = true): CdleveningdojistarChart {
            val chart: CdleveningdojistarChart = CdleveningdojistarChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Evening Doji Star"
            chart.title = "CDLEVENINGDOJISTAR"
            chart.shortName = "Evening Doji Star"
            chart.penetration = 0.3
            chart.color = -529630500
            return chart
        }

        fun fromJson(json: String): CdleveningdojistarChart = CdleveningdojistarChart.fromDictionary(Util.jsonDecode(json))
    }
}
