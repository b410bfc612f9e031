/*
 * Produces the piercing candlestick pattern chart. The code first turns the chart items into four
 * price arrays and passes them to the TA-Lib piercing recognizer, which reports where its results
 * begin and how many there are. toChartDataList then unpacks that result map and hands it to the
 * shared candlestick-pattern builder, so a single ChartData is drawn. Serialization goes through
 * BaseChart, with color added under its own key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlpiercingChart : BaseChart() {
    /**
     * Color as a packed int; only fromDictionary and toDictionary convert it to and from its
     * string form.
     */
    var color: Int = 0

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlpiercingChart {
            // The result must already be a CdlpiercingChart, or this cast throws.
            val chart = BaseChart.fromDictionary(dictionary) as CdlpiercingChart
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromJson(json: String): CdlpiercingChart {
            return fromDictionary(Util.jsonDecode(json))
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlpiercingChart {
            // Only base fields are restored here; the "color" key is not read.
            return BaseChart.fromCompactDictionary(dictionary) as CdlpiercingChart
        }

        fun defaultChart(enabled: Boolean = true): CdlpiercingChart {
            val chart = CdlpiercingChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "Piercing Pattern"
            chart.title = "CDLPIERCING"
            chart.shortName = "Piercing Pattern"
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
        // This is an inclusive last index, so a list of 8 items gives endIndex 7.
        val endIndex = chartItemList.size - 1
        // These are output holders that the call fills; outBegIdx is the first input bar with a
        // result, and outNbElement is how many results were written.
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        
        // Results start at index 0 of this array and are not aligned to input bars. With outBegIdx
        // 4, entry 0 describes bar 4, and any entries past outNbElement stay 0.
        val cdlpiercingOutputList = IntArray(chartItemList.size)
        
        talib.cdlPiercing(
            startIndex,
            endIndex,
            quotesOpenList,
            quotesHighList,
            quotesLowList,
            quotesCloseList,
            outBegIdx,
            outNbElement,
            cdlpiercingOutputList
        )
        
        // toChartDataList reads back exactly these three keys and casts their values to IntArray
        // and Int.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlpiercingOutputList" to cdlpiercingOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        // This recomputes the pattern from the same quote list, so the offsets agree with
        // chartItemList above.
        val taOutput = toTaOutput(stockQuote)
        val cdlpiercingOutputList = taOutput["cdlpiercingOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Piercing Pattern"
        // The builder receives the raw codes plus the start offset and count that map them onto
        // the items; 2 and shortName go in unchanged.
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlpiercingOutputList,
            startIndex,
            itemCount,
            2,
            shortName
        )

        chartData.color = color
        // The start offset is copied so that the drawn data also records where the results begin.
        chartData.startIndex = startIndex
        chartDataList.add(chartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }
}
