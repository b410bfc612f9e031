/*
 * Runs the TA-Lib Shooting Star candlestick recognizer on a quote series and packs the result into
 * a single candlestick-pattern chart series. toTaOutput returns the signals with their offset and
 * count in a keyed map, which toChartDataList unpacks before it builds the series. Color is the
 * only setting this class adds, and it round-trips through the dictionary methods.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlshootingstarChart : BaseChart() {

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

        // Every bar from 0 to size - 1 is scanned. The output array has one slot per bar, but
        // TA-Lib writes results starting at slot 0, and outBeg gives the input bar that slot 0
        // belongs to.
        talib.cdlShootingStar(0, chartItemList.size - 1 ,openList, highList, lowList, closeList, outBeg, outNbElement, outInteger)

        return mapOf(
            "startIndex" to outBeg.value,
            "itemCount" to outNbElement.value,
            "cdlshootingstarOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val result = mutableListOf<ChartData>()


        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // This name has to equal the key in toTaOutput. Otherwise the lookup returns null and the
        // cast fails at run time.
        val cdlshootingstarOutputList = taOutput["cdlshootingstarOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Shooting Star"
        // If outBeg is 2 and outNbElement is 8 for 10 quotes, output slots 0 to 7 map to bars 2 to
        // 9.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, cdlshootingstarOutputList, startIndex, itemCount, 1, shortName)
        chartData.color = color
        chartData.startIndex = startIndex
        result.add(chartData)

        return result
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlshootingstarChart {
            // The cast fails unless BaseChart.fromDictionary produced this class. The color key
            // read here is the one toDictionary writes.
            val chart = BaseChart.fromDictionary(dictionary) as CdlshootingstarChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlshootingstarChart {
            // No color is read here, unlike fromDictionary.
            return BaseChart.fromCompactDictionary(dictionary) as CdlshootingstarChart
        }

        fun defaultChart(
            enabled: Boolean = true
        ): CdlshootingstarChart {
            val chart = CdlshootingstarChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Shooting Star"
            chart.title = "CDLSHOOTINGSTAR"
            chart.shortName = "Shooting Star"
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlshootingstarChart {
            // The JSON is decoded into a map and passed to fromDictionary, so color is included.
            return Util.jsonDecode(json).let { fromDictionary(it) }
        }

    }
}
