/*
 * Runs the TA-Lib Spinning Top candlestick recognizer over a quote series and exposes the hits as
 * a single candlestick-pattern chart series. toTaOutput returns a keyed map of offset, count and
 * signal array, and toChartDataList must read it back under the same uppercase key. Color
 * round-trips through toDictionary and fromDictionary, but not through the compact path.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlspinningtopChart : BaseChart() {

    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["color"] = colorToString(color)

        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val openList = ChartItem.valueOpenList(chartItemList)
        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val closeList = ChartItem.valueCloseList(chartItemList)

        val outBeg = MInteger()
        val outNbElement = MInteger()
        val outInteger = IntArray(chartItemList.size)

        // Scans bars 0 through size - 1. TA-Lib writes signals from outInteger slot 0, and slot k
        // is input bar outBeg + k, for outNbElement slots.
        talib.cdlSpinningTop(0, chartItemList.size - 1 ,openList, highList, lowList, closeList, outBeg, outNbElement, outInteger)

        return mapOf(
            "startIndex" to outBeg.value,
            "itemCount" to outNbElement.value,
            "CDLSPINNINGTOPOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val result = mutableListOf<ChartData>()


        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // This key is uppercase, unlike in the other pattern charts, and it must match toTaOutput
        // exactly, or the lookup gives null and the cast throws.
        val CDLSPINNINGTOPOutputList = taOutput["CDLSPINNINGTOPOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Spinning Top"
        // For instance, 10 quotes with outBeg of 1 and outNbElement of 9 map slots 0 to 8 onto
        // bars 1 to 9.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, CDLSPINNINGTOPOutputList, startIndex, itemCount, 1, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        result.add(chartData)

        return result
    }

    override fun titleWithParams(): String {
        // Returns title unchanged, since there are no parameters to add.
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlspinningtopChart {
            // The cast requires BaseChart.fromDictionary to have built this subclass. Color uses
            // the same key that toDictionary writes.
            val chart = BaseChart.fromDictionary(dictionary) as CdlspinningtopChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlspinningtopChart {
            // The color is not read here.
            return BaseChart.fromCompactDictionary(dictionary) as CdlspinningtopChart
        }

        fun defaultChart(
            enabled: Boolean = true
        ): CdlspinningtopChart {
            val chart = CdlspinningtopChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Spinning Top"
            chart.title = "CDLSPINNINGTOP"
            chart.shortName = "Spinning Top"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlspinningtopChart {
            // The JSON is decoded into a map and passed to fromDictionary, so color is restored as
            // well.
            return Util.jsonDecode(json).let { fromDictionary(it) }
        }

    }
}
