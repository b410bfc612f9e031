/*
 * Detects the harami candlestick pattern over a quote's candles with TA-Lib and turns the result
 * into a single drawable pattern series; the rest of the class persists settings. Data flows from
 * the quote's chartStockQuoteList into chart items, then into four price arrays that cdlHarami
 * scans from index 0 to the last candle. toTaOutput hands its results back in a string-keyed map
 * and toChartDataList unpacks that map, so the keys in both methods must stay identical.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlharamiChart: BaseChart() {
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        // Adds the colour on top of the base fields; a base entry under the same key would be
        // overwritten.
        var dictionary = super.toDictionary()

        dictionary["color"] = colorToString(color)
        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        val chartItems = initialChartItemList(chartStockQuoteList)
        val openList = ChartItem.valueOpenList(chartItems)
        val highList = ChartItem.valueHighList(chartItems)
        val lowList = ChartItem.valueLowList(chartItems)
        val closeList = ChartItem.valueCloseList(chartItems)
        // dataCount sizes the output array and sets the last index scanned, and both come from the
        // same chart item list.
        val dataCount: Int = chartItems.count()

        // Filled in by the TA-Lib call: outBegIdx is the first input index with a result, and
        // outNbElement is how many results follow from it.
        val outBegIdx = MInteger()
        val outNbElement = MInteger()

        val startIndex = 0
        val endIndex: Int = dataCount - 1
        val cdlharamiOutputList = IntArray(dataCount)

        talib.cdlHarami(
            startIndex,
            endIndex,
            openList,
            highList,
            lowList,
            closeList,
            outBegIdx,
            outNbElement,
            cdlharamiOutputList)
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlharamiOutputList" to cdlharamiOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        var chartDataList = mutableListOf<ChartData>()

        // Main Data
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        // Built from the same quote list as inside toTaOutput, so index i here is the candle that
        // TA-Lib read at index i, and array slot k maps to candle outBegIdx + k.
        val chartItems = initialChartItemList(chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val cdlharamiOutputList = taOutput["cdlharamiOutputList"] as IntArray
        val outBegIdx: Int = taOutput["startIndex"] as Int
        val outNbElement: Int = taOutput["itemCount"] as Int

        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.CandlestickPattern
            name = "Harami"
            // CdlharamiList
            chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItems, cdlharamiOutputList, outBegIdx, outNbElement, 2, this@CdlharamiChart.shortName)

            // this@CdlharamiChart is needed because a bare color inside apply would refer to
            // ChartData's own property.
            color = this@CdlharamiChart.color
            startIndex = outBegIdx
        }
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlharamiChart {

            // The cast throws ClassCastException if the base factory builds some other chart type
            // for this dictionary.
            val chart = BaseChart.fromDictionary(dictionary) as CdlharamiChart

            chart.color = Util.dictionaryString(dictionary, "color").stringToColor()

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlharamiChart {

            return BaseChart.fromCompactDictionary(dictionary) as CdlharamiChart
        }

        /**
         * Builds a harami chart with fixed display names and colour; only enabled is chosen by the
         * caller, and it defaults to true.
         */
        fun defaultChart(enabled: Boolean = true): CdlharamiChart {

            val chart = CdlharamiChart()

            chart.enabled = enabled

            chart.showCrossovers = true

            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "Harami"

            // This is also exactly what titleWithParams returns, since that override appends
            // nothing.
            chart.title = "CDLHARAMI"

            chart.shortName = "Harami"

            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlharamiChart {
            // JSON goes through the same decoding path as a dictionary, so the colour is restored
            // here too.
            return CdlharamiChart.fromDictionary(Util.jsonDecode(json))
        }

    }

}
