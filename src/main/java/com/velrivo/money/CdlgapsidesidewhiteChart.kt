/*
 * Finds the up/down gap side-by-side white lines pattern with TA-Lib and wraps the matches as one
 * candlestick-pattern series for drawing. toChartDataList gets its numbers from toTaOutput, which
 * feeds the open, high, low and close arrays of all bars to the pattern function. It then reads
 * the result back out of a string-keyed map. Only color is added to the base chart's saved fields,
 * and defaultChart fills in the names, title and color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlgapsidesidewhiteChart : BaseChart() {

    /**
     * Saved as text by colorToString and parsed back by stringToColor in fromDictionary.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()
        dict["color"] = color.colorToString()
        return dict
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val open = ChartItem.valueOpenList(chartItemList)
        val high = ChartItem.valueHighList(chartItemList)
        val low = ChartItem.valueLowList(chartItemList)
        val close = ChartItem.valueCloseList(chartItemList)

        val size = chartItemList.size
        // -1 when there are no quotes, in which case the call produces no values and itemCount
        // stays 0.
        val endIndex = size - 1

        // Talib
        val startIdx = MInteger()
        val returnSize = MInteger()
        // Output slot 0 belongs to bar startIdx, not bar 0. Any slots past itemCount keep the
        // array's initial 0.
        val output = IntArray(chartItemList.size)

        // Unlike the evening star call, this pattern takes no tuning argument, only the four price
        // arrays.
        talib.cdlGapSideSideWhite(
            0,
            endIndex,
            open,
            high,
            low,
            close,
            startIdx,
            returnSize,
            output)

        return mapOf(
            "startIndex" to startIdx.value,// Index in the input array of the first bar that has a calculated output value.
            "itemCount" to returnSize.value,// The second return value outNbElement will be set to the number of output values that have been calculated.
            "cdlgapsidesidewhiteOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)

        // The key string must equal the one used in toTaOutput, or the cast of the missing entry
        // throws.
        val cdlgapsidesidewhiteOutputList = taOutput["cdlgapsidesidewhiteOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val cdlgapsidesidewhiteChartData = ChartData()
        cdlgapsidesidewhiteChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdlgapsidesidewhiteChartData.name = "Up/Down Gap Side-by-Side White Lines"
        // Receives the raw output plus startIndex and itemCount, so it can line output slots up
        // with bars; 3 is the value given for this pattern.
        cdlgapsidesidewhiteChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlgapsidesidewhiteOutputList,
            startIndex,
            itemCount,
            3,
            shortName)
        cdlgapsidesidewhiteChartData.color = color
        cdlgapsidesidewhiteChartData.startIndex = startIndex
        chartDataList.add(cdlgapsidesidewhiteChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // There are no parameters to add, so the title is returned as is.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlgapsidesidewhiteChart {
            // Fails with ClassCastException if the base factory returns any other chart type for
            // this dictionary.
            val chart = BaseChart.fromDictionary(dictionary) as CdlgapsidesidewhiteChart
            chart.apply {
                color = Util.dictionaryString(dictionary,"color").stringToColor()
            }
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlgapsidesidewhiteChart {
            // Reads no color key itself, unlike fromDictionary.
            return BaseChart.fromCompactDictionary(dictionary) as CdlgapsidesidewhiteChart
        }

        fun defaultChart(enabled: Boolean = true): CdlgapsidesidewhiteChart {
            val chart = CdlgapsidesidewhiteChart()
            chart.apply {
                this.enabled = enabled
                showCrossovers = true
                chartType = StockChartType.CandlestickPattern
                name = "Up/Down Gap Side-by-Side White Lines"
                title = "CDLGAPSIDESIDEWHITE"
                shortName = "Up/Down Gap Side-by-Side White Lines"
                // Same color value as the other pattern charts' defaults.
                color = -529630500
            }
            return chart
        }

        fun fromJson(json: String): CdlgapsidesidewhiteChart {
            return CdlgapsidesidewhiteChart.fromDictionary(Util.jsonDecode(json))
        }
    }
}
