/*
 * Detects the concealing baby swallow candlestick pattern with TA-Lib and turns the result into
 * chart data. It also saves and restores its settings as dictionaries or JSON. Settings go through
 * toDictionary and the companion factories, which defer to BaseChart and add only the color key.
 * For drawing, toChartDataList calls toTaOutput. That method takes the open, high, low and close
 * arrays from the quote's candles, runs the TA-Lib pattern call over all of them, and returns the
 * first output index, the output count and the raw signal array in a string-keyed map.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlconcealbabyswallChart : BaseChart() {

    var color: Int = 0


    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()

        dict["color"] = colorToString(color)

        return dict
    }


    companion object {

        fun fromDictionary(dictionary: MutableMap<String, Any?>): CdlconcealbabyswallChart {
            // The cast throws ClassCastException unless the base factory built an instance of this
            // subclass.
            val chart = BaseChart.fromDictionary(dictionary) as CdlconcealbabyswallChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }


        fun fromCompactDictionary(dictionary: MutableMap<String, Any?>): CdlconcealbabyswallChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlconcealbabyswallChart
        }


        fun defaultChart(enabled: Boolean = true): CdlconcealbabyswallChart {
            val chart = CdlconcealbabyswallChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Concealing Baby Swallow"
            chart.title = "CDLCONCEALBABYSWALL"
            chart.shortName = "Concealing Baby Swallow"
            // The hex literal exceeds Int.MAX_VALUE, so Kotlin types it as a Long; toInt() keeps
            // its low 32 bits, giving a negative Int with the same bit pattern.
            chart.color = 0xE06E7ADC.toInt()

            return chart
        }


        fun fromJson(json: String): CdlconcealbabyswallChart {
            return fromDictionary(Util.jsonDecode(json) as MutableMap<String, Any?>)
        }
    }


    override fun titleWithParams(): String {
        return title
    }


    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val open = ChartItem.valueOpenList(chartItemList)
        val high = ChartItem.valueHighList(chartItemList)
        val low = ChartItem.valueLowList(chartItemList)
        val close = ChartItem.valueCloseList(chartItemList)

        val startIndex = MInteger()
        val endIndex = chartItemList.size - 1
        val itemCount = MInteger()

        val cdlconcealbabyswallOutputList = IntArray(chartItemList.size)

        // TA-Lib writes results from index 0 of the output array, with slot 0 matching candle
        // startIndex. For example, 10 candles (endIndex 9) with startIndex 3 and itemCount 7 fill
        // slots 0 to 6 for candles 3 to 9, and the remaining slots stay 0.
        talib.cdlConcealBabysWall(0, endIndex, open, high, low, close, startIndex, itemCount, cdlconcealbabyswallOutputList)

        return mapOf(
            Pair("startIndex", startIndex.value) ,
            Pair("itemCount", itemCount.value),
            Pair("cdlconcealbabyswallOutputList", cdlconcealbabyswallOutputList),
        )
    }


    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        val nbElement = taOutput["itemCount"] as Int
        val outBeginIdx = taOutput["startIndex"] as Int

        val cdlconcealbabyswallOutputList = taOutput["cdlconcealbabyswallOutputList"] as IntArray

        chartDataList.add(ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Concealing Baby Swallow"
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, cdlconcealbabyswallOutputList, outBeginIdx, nbElement, 4, this@CdlconcealbabyswallChart.shortName)
            this.color = this@CdlconcealbabyswallChart.color
            this.startIndex = outBeginIdx
        })

        return chartDataList
    }
}
