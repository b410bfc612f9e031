/*
 * Computes the TA-Lib counterattack candlestick signal for a quote and packages it as a single
 * ChartData series. It also persists its one extra setting, color, alongside BaseChart's fields.
 * toTaOutput does the numeric work and returns its results in a string-keyed map. toChartDataList
 * reads that map back, casts each entry to its expected type, and passes the signals with their
 * starting offset to ChartItem's pattern builder.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlcounterattackChart : BaseChart() {

    var color: Int = 0


    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()

        dict["color"] = colorToString(color)

        return dict
    }


    companion object {

        fun fromDictionary(dictionary: MutableMap<String, Any?>): CdlcounterattackChart {
            val chart = BaseChart.fromDictionary(dictionary) as CdlcounterattackChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }


        fun fromCompactDictionary(dictionary: MutableMap<String, Any?>): CdlcounterattackChart {
            // Unlike fromDictionary, this method reads no color key itself.
            return BaseChart.fromCompactDictionary(dictionary) as CdlcounterattackChart
        }


        fun defaultChart(enabled: Boolean = true): CdlcounterattackChart {
            val chart = CdlcounterattackChart()

            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern
            chart.name = "Counterattack"
            chart.title = "CDLCOUNTERATTACK"
            chart.shortName = "Counterattack"
            chart.color = 0xE06E7ADC.toInt()

            return chart
        }


        fun fromJson(json: String): CdlcounterattackChart {
            return fromDictionary(Util.jsonDecode(json) as MutableMap<String, Any?>)
        }
    }


    /**
     * No pattern parameters exist here, so nothing is appended to the title.
     */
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

        // Sized to every candle; TA-Lib fills only the first itemCount slots, and the rest keep
        // Kotlin's default of 0.
        val cdlcounterattackOutputList = IntArray(chartItemList.size)

        talib.cdlCounterAttack(0, endIndex, open, high, low, close, startIndex, itemCount, cdlcounterattackOutputList)

        return mapOf(
            Pair("startIndex", startIndex.value) ,
            Pair("itemCount", itemCount.value),
            Pair("cdlcounterattackOutputList", cdlcounterattackOutputList),
        )
    }


    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf()

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // toTaOutput builds its own candle list from the same stockQuote.chartStockQuoteList, so
        // the list above and the one TA-Lib read come from the same candles.
        val taOutput = toTaOutput(stockQuote)
        // These keys must match the ones toTaOutput writes; a misspelt key yields null and the
        // cast throws.
        val nbElement = taOutput["itemCount"] as Int
        val outBeginIdx = taOutput["startIndex"] as Int

        val cdlcounterattackOutputList = taOutput["cdlcounterattackOutputList"] as IntArray

        chartDataList.add(ChartData().apply {
            this.chartDrawingType = ChartDrawingType.CandlestickPattern
            this.name = "Counterattack"
            // outBeginIdx and nbElement tell the builder which candles the signal slots line up
            // with, since slot 0 is candle outBeginIdx rather than candle 0.
            this.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, cdlcounterattackOutputList, outBeginIdx, nbElement, 2, this@CdlcounterattackChart.shortName)
            this.color = this@CdlcounterattackChart.color
            this.startIndex = outBeginIdx
        })

        return chartDataList
    }
}
