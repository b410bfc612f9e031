/*
 * Detects the Tristar candlestick pattern with TA-Lib and exposes it as a chart that can be saved,
 * restored and drawn. Construction goes through the companion, which uses either the default
 * preset or BaseChart's dictionary parsing, then reads the color key. Drawing follows a fixed
 * path. toChartDataList gets flags, begin index and count from toTaOutput, which feeds the open,
 * high, low and close arrays to cdlTristar. From these it builds one ChartData in the chart's
 * color.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

//Tristar Pattern
class CdltristarChart : BaseChart() {
    // variables
    var color : Int = 0

    /**
     * Adds color on top of the base fields, using the key that fromDictionary expects on the way
     * back.
     */
    override fun toDictionary(): JsonObject {
        val result = super.toDictionary()
        result["color"] = colorToString(color)
        return result
    }

    companion object {
        fun fromDictionary(dict : Map<String, Any?>) : CdltristarChart {
            // Casting the base result requires BaseChart.fromDictionary to have built a
            // CdltristarChart; any other type throws ClassCastException.
            val result = (BaseChart.fromDictionary(dict) as CdltristarChart)

            result.color = stringToColor(Util.dictionaryString(dict, "color"))

            return result
        }

        /**
         * Only BaseChart's compact parsing runs here; color is not read from dict.
         */
        fun fromCompactDictionary(dict : Map<String, Any?>) : CdltristarChart {
            return BaseChart.fromCompactDictionary(dict) as CdltristarChart
        }

        fun defaultChart(enabled : Boolean = true) : CdltristarChart {
            val result = CdltristarChart()

            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "Tristar Pattern"
            result.title = "CDLTRISTAR"
            result.shortName = "Tristar"
            result.color = 0xE06E7ADC.toInt()

            return result
        }

        fun fromJson(json : String) : CdltristarChart {
            return CdltristarChart.fromDictionary(Util.jsonDecode(json))
        }
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String,Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val inOpen = ChartItem.valueOpenList(chartItemList)
        val inHigh = ChartItem.valueHighList(chartItemList)
        val inLow = ChartItem.valueLowList(chartItemList)
        val inClose = ChartItem.valueCloseList(chartItemList)
        val startIndex = 0
        val endIndex = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // TA-Lib writes at most endIndex - startIndex + 1 values starting at slot 0, which is
        // exactly chartItemList.size, so this buffer cannot overflow.
        val outputList = IntArray(chartItemList.size)
        talib.cdlTristar(startIndex, endIndex, inOpen, inHigh, inLow, inClose, outBegIdx, outNbElement, outputList)
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdltristarOutputList" to outputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val results = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // Reads back the keys written by toTaOutput; renaming one side leaves a null here and the
        // cast fails.
        val outputList = taOutput["cdltristarOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()

        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "Tristar Pattern"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(chartItemList, outputList, startIndex, itemCount, 3, shortName)
        chartData.color = color
        // Keeps TA-Lib's begin index, so the series stays offset into the quote list rather than
        // starting at its first item.
        chartData.startIndex = startIndex

        results.add(chartData)

        return results
    }

    override fun titleWithParams(): String {
        return title
    }
}
