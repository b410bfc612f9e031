/*
 * Computes the TA-Lib hanging man candlestick signal for a quote's candles, wraps it as one
 * candlestick-pattern series, and saves and loads the chart's settings. toChartDataList calls
 * toTaOutput, which turns the quote's chart items into open, high, low and close arrays, runs the
 * detector over every index and returns a map. The map's keys are the only link between the two
 * methods. color is the one field this class adds to the base chart, and it travels under the
 * "color" key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlhangingmanChart: BaseChart() {
    /**
     * Starts at 0 until defaultChart or fromDictionary sets it; it is copied onto the ChartData
     * each time toChartDataList runs.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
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
        val dataCount: Int = chartItems.count()

        val outBegIdx = MInteger()
        val outNbElement = MInteger()

        val startIndex = 0
        val endIndex: Int = dataCount - 1
        // TA-Lib writes its first result to slot 0, which belongs to input index outBegIdx; e.g.
        // 20 candles with outBegIdx 10 give outNbElement 10, slots 0..9 filled and 10..19 left at
        // 0.
        val cdlhangingmanOutputList = IntArray(dataCount)

        talib.cdlHangingMan(
            startIndex,
            endIndex,
            openList,
            highList,
            lowList,
            closeList,
            outBegIdx,
            outNbElement,
            cdlhangingmanOutputList)
        // These key strings are read back with casts in toChartDataList, so renaming one on only
        // one side makes that cast fail at run time.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlhangingmanOutputList" to cdlhangingmanOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        var chartDataList = mutableListOf<ChartData>()

        // Main Data
        val chartStockQuoteList = stockQuote.chartStockQuoteList
        val chartItems = initialChartItemList(chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        val cdlHangingManOutputList = taOutput["cdlhangingmanOutputList"] as IntArray
        val outBegIdx: Int = taOutput["startIndex"] as Int
        val outNbElement: Int = taOutput["itemCount"] as Int

        // Inside apply, bare color and startIndex resolve to ChartData's properties, so the
        // chart's own values are reached through this@CdlhangingmanChart.
        val chartData = ChartData().apply {
            chartDrawingType = ChartDrawingType.CandlestickPattern
            name = "Hanging Man"
            // CdlhangingmanList
            chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItems, cdlHangingManOutputList, outBegIdx, outNbElement, 1, this@CdlhangingmanChart.shortName)

            color = this@CdlhangingmanChart.color
            // The series starts at the first candle that has a computed value, matching the offset
            // layout of the output array.
            startIndex = outBegIdx
        }
        chartDataList.add(chartData)
        return chartDataList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): CdlhangingmanChart {

            val chart = BaseChart.fromDictionary(dictionary) as CdlhangingmanChart

            // Only the colour is read here; all other settings come from BaseChart.fromDictionary,
            // and the cast throws if that call returns another chart type.
            chart.color = Util.dictionaryString(dictionary, "color").stringToColor()

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlhangingmanChart {

            // This path does not read a colour key itself.
            return BaseChart.fromCompactDictionary(dictionary) as CdlhangingmanChart
        }

        fun defaultChart(enabled: Boolean = true): CdlhangingmanChart {

            val chart = CdlhangingmanChart()

            chart.enabled = enabled

            chart.showCrossovers = true

            chart.chartType = StockChartType.CandlestickPattern

            chart.name = "Hanging Man"

            chart.title = "CDLHANGINGMAN"

            chart.shortName = "Hanging Man"

            // Signed Int colour literal; colorToString turns it into the stored string form.
            chart.color = -529630500

            return chart
        }

        fun fromJson(json: String): CdlhangingmanChart {
            // Decodes the JSON text into a map and hands it to fromDictionary, so JSON loading and
            // dictionary loading share one path.
            return CdlhangingmanChart.fromDictionary(Util.jsonDecode(json))
        }

    }

}
