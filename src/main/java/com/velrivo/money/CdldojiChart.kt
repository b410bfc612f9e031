/*
 * Builds the doji candlestick-pattern chart: TA-Lib flags doji candles across a quote's full
 * candle history, and the signals become one ChartData series drawn as a candlestick pattern. Its
 * only setting beyond BaseChart is color, which is written to and read from dictionaries as a
 * string. fromJson decodes JSON into a map before reusing fromDictionary. toChartDataList depends
 * on toTaOutput's map keys and value types matching exactly.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdldojiChart : BaseChart() {

    var color: Int = 0


    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()

        dict["color"] = colorToString(color)

        return dict
    }


    companion object {

        fun fromDictionary(dictionary: MutableMap<String, Any?>): CdldojiChart {
            val chart = BaseChart.fromDictionary(dictionary) as CdldojiChart

            // stringToColor reverses the colorToString used in toDictionary, so a saved chart
            // restores the same color.
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }


        fun fromCompactDictionary(dictionary: MutableMap<String, Any?>): CdldojiChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdldojiChart
        }


        /**
         * enabled defaults to true; name and shortName share one label, and shortName also tags
         * each item built in toChartDataList.
         */
        fun defaultChart(enabled: Boolean = true): CdldojiChart {
            val chart = CdldojiChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Doji"
            chart.title = "CDLDOJI"
            chart.shortName = "Doji"
            chart.color = 0xE06E7ADC.toInt()

            return chart
        }


        fun fromJson(json: String): CdldojiChart {
            return fromDictionary(Util.jsonDecode(json) as MutableMap<String, Any?>)
        }
    }


    override fun titleWithParams(): String {
        return title
    }


    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        // Each call rebuilds the candle list from the quote, so toTaOutput can be used on its own
        // without toChartDataList.
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val open = ChartItem.valueOpenList(chartItemList)
        val high = ChartItem.valueHighList(chartItemList)
        val low = ChartItem.valueLowList(chartItemList)
        val close = ChartItem.valueCloseList(chartItemList)

        val startIndex = MInteger()
        val endIndex = chartItemList.size - 1
        val itemCount = MInteger()

        val cdldojiOutputList = IntArray(chartItemList.size)

        // TA-Lib gives one integer signal per judged candle: 0 means no doji, and a non-zero value
        // marks a detected pattern.
        talib.cdlDoji(0, endIndex, open, high, low, close, startIndex, itemCount, cdldojiOutputList)

        return mapOf(
            Pair("startIndex", startIndex.value) ,
            Pair("itemCount", itemCount.value),
            Pair("cdldojiOutputList", cdldojiOutputList),
        )
    }


    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        val nbElement = taOutput["itemCount"] as Int
        val outBeginIdx = taOutput["startIndex"] as Int

        val cdldojiOutputList = taOutput["cdldojiOutputList"] as IntArray

        chartDataList.add(ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Doji"
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, cdldojiOutputList, outBeginIdx, nbElement, 1, this@CdldojiChart.shortName)
            this.color = this@CdldojiChart.color
            this.startIndex = outBeginIdx
        })

        // The returned list always holds exactly one series.
        return chartDataList
    }
}
