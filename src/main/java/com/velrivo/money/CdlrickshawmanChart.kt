/*
 * Computes the rickshaw man candlestick pattern. toTaOutput feeds the open, high, low and close
 * arrays of all chart items to the TA-Lib rickshaw man recognizer. It packages the output array,
 * first result bar and result count under string keys. toChartDataList consumes those keys to
 * build one candlestick-pattern ChartData, using the color and shortName set by the companion
 * factories or restored from a dictionary.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlrickshawmanChart : BaseChart() {
    /**
     * Stored as an int and serialized as a string under "color"; defaultChart sets a fixed value.
     */
    var color: Int = 0

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlrickshawmanChart {
            // This throws ClassCastException unless BaseChart.fromDictionary returned this
            // subclass.
            val chart = BaseChart.fromDictionary(dictionary) as CdlrickshawmanChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromJson(json: String): CdlrickshawmanChart {
            return fromDictionary(Util.jsonDecode(json))
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlrickshawmanChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlrickshawmanChart
        }

        fun defaultChart(enabled: Boolean = true): CdlrickshawmanChart {
            val chart = CdlrickshawmanChart()
            chart.enabled = enabled
            // The pattern-type settings below decide how the chart is classified, while name,
            // title and shortName are fixed labels.
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "Rickshaw Man"
            chart.title = "CDLRICKSHAWMAN"
            chart.shortName = "Rickshaw Man"
            chart.color = -529630500
            return chart
        }
    }

    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()
        dict["color"] = colorToString(color)
        return dict
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val quotesOpenList = ChartItem.valueOpenList(chartItemList)
        val quotesHighList = ChartItem.valueHighList(chartItemList)
        val quotesLowList = ChartItem.valueLowList(chartItemList)
        val quotesCloseList = ChartItem.valueCloseList(chartItemList)
        
        val startIndex = 0
        // The whole item list is analysed; startIndex 0 with 12 items makes endIndex 11.
        val endIndex = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        
        // Written from index 0 onward; output slot k maps to chart item outBegIdx + k. For
        // example, outBegIdx 2 and outNbElement 10 cover items 2..11 in slots 0..9.
        val cdlrickshawmanOutputList = IntArray(chartItemList.size)
        
        talib.cdlRickshawMan(
            startIndex,
            endIndex,
            quotesOpenList,
            quotesHighList,
            quotesLowList,
            quotesCloseList,
            outBegIdx,
            outNbElement,
            cdlrickshawmanOutputList
        )
        
        // The map is keyed by strings that toChartDataList must spell identically, or its casts
        // fail.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlrickshawmanOutputList" to cdlrickshawmanOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        // This matches the list built inside toTaOutput, which keeps the result offsets valid for
        // it.
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        val cdlrickshawmanOutputList = taOutput["cdlrickshawmanOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Rickshaw Man"
        // The raw codes are aligned to chartItemList through startIndex and itemCount. Unlike the
        // on-neck and piercing charts, this passes 1 as the fifth argument.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlrickshawmanOutputList,
            startIndex,
            itemCount,
            1,
            shortName
        )

        chartData.color = color
        // Records the offset of the first bar that has a result.
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }
}
