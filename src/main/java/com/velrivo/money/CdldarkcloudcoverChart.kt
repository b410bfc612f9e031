/*
 * Runs TA-Lib's dark cloud cover candlestick check over a quote's candles and turns the signals
 * into one ChartData series. It carries a penetration value that is passed to TA-Lib as an input.
 * Configuration round-trips through toDictionary and fromDictionary, which add penetration and
 * color on top of BaseChart's keys. The drawing path goes from toChartDataList to toTaOutput to
 * the TA-Lib call, and back through a string-keyed result map.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdldarkcloudcoverChart : BaseChart() {

    /**
     * Sent unchanged to TA-Lib as the pattern's penetration input; it is 0.0 on a bare instance
     * and 0.5 only when built by defaultChart.
     */
    var penetration = 0.0
    var color: Int = 0


    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()

        // Stored as a raw Double, while color goes through colorToString; fromDictionary reverses
        // these with dictionaryDouble and stringToColor.
        dict["penetration"] = penetration
        dict["color"] = colorToString(color)

        return dict
    }


    companion object {

        fun fromDictionary(dictionary: MutableMap<String, Any?>): CdldarkcloudcoverChart {
            val chart = BaseChart.fromDictionary(dictionary) as CdldarkcloudcoverChart

            chart.penetration = Util.dictionaryDouble(dictionary, "penetration")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }


        fun fromCompactDictionary(dictionary: MutableMap<String, Any?>): CdldarkcloudcoverChart {
            // Only what BaseChart.fromCompactDictionary sets is restored; this method reads
            // neither penetration nor color.
            return BaseChart.fromCompactDictionary(dictionary) as CdldarkcloudcoverChart
        }


        fun defaultChart(enabled: Boolean = true): CdldarkcloudcoverChart {
            val chart = CdldarkcloudcoverChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Dark Cloud Cover"
            chart.title = "CDLDARKCLOUDCOVER"
            chart.shortName = "Dark Cloud Cover"
            chart.penetration = 0.5
            chart.color = 0xE06E7ADC.toInt()

            return chart
        }


        fun fromJson(json: String): CdldarkcloudcoverChart {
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

        val cdldarkcloudcoverOutputList = IntArray(chartItemList.size)

        // penetration sits between the price arrays and the output holders, following TA-Lib's
        // argument order for this pattern.
        talib.cdlDarkCloudCover(0, endIndex, open, high, low, close, penetration, startIndex, itemCount, cdldarkcloudcoverOutputList)

        return mapOf(
            Pair("startIndex", startIndex.value) ,
            Pair("itemCount", itemCount.value),
            Pair("cdldarkcloudcoverOutputList", cdldarkcloudcoverOutputList),
        )
    }


    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        val nbElement = taOutput["itemCount"] as Int
        // startIndex is the first candle TA-Lib could judge; candles before it have no slot in the
        // signal array.
        val outBeginIdx = taOutput["startIndex"] as Int

        val cdldarkcloudcoverOutputList = taOutput["cdldarkcloudcoverOutputList"] as IntArray

        chartDataList.add(ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Dark Cloud Cover"
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, cdldarkcloudcoverOutputList, outBeginIdx, nbElement, 2, this@CdldarkcloudcoverChart.shortName)
            this.color = this@CdldarkcloudcoverChart.color
            this.startIndex = outBeginIdx
        })

        return chartDataList
    }
}
