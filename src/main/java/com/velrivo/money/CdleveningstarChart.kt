/*
 * Finds the evening star candlestick pattern in a quote series with TA-Lib and turns the matches
 * into one drawable candlestick-pattern series. toChartDataList calls toTaOutput, which pulls
 * open, high, low and close arrays from the quotes and runs the pattern over every bar.
 * toChartDataList then unpacks the returned map by its string keys, so those keys must match on
 * both sides. toDictionary and fromDictionary store penetration and color on top of the base chart
 * fields, and defaultChart supplies the starting values.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdleveningstarChart : BaseChart() {

    /**
     * Passed as is to the TA-Lib call as its penetration argument. defaultChart sets it to 0.3,
     * and it is saved under and loaded from the "penetration" key.
     */
    var penetration: Double = 0.0

    /**
     * Packed color int, saved as text through colorToString and restored with stringToColor, so
     * those two must stay inverse for a save and load to round-trip.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()
        dict["penetration"] = penetration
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
        // With an empty quote list this is -1, so no bar is processed and startIdx and returnSize
        // keep their initial value of 0.
        val endIndex = size - 1

        // Talib
        val startIdx = MInteger()
        val returnSize = MInteger()
        // Sized to every bar, which is enough because TA-Lib fills at most endIndex - startIdx + 1
        // slots starting at index 0. Slot k belongs to bar startIdx + k; for example, with 10 bars
        // and startIdx 2, output[7] is bar 9.
        val output = IntArray(chartItemList.size)

        talib.cdlEveningStar(
            0,
            endIndex,
            open,
            high,
            low,
            close,
            penetration,
            startIdx,
            returnSize,
            output)

        return mapOf(
            "startIndex" to startIdx.value,// Index in the input array of the first bar that has a calculated output value.
            "itemCount" to returnSize.value,// The second return value outNbElement will be set to the number of output values that have been calculated.
            "cdleveningstarOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)

        // These keys and casts mirror the map built in toTaOutput. If a key is renamed on one
        // side, the lookup gives null and the cast throws.
        val cdleveningstarOutputList = taOutput["cdleveningstarOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val cdleveningstarChartData = ChartData()
        cdleveningstarChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdleveningstarChartData.name = "Evening Star"
        // The value 3 is given for this pattern, as in the side-by-side white lines chart, while
        // the doji and hammer charts pass 1.
        cdleveningstarChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdleveningstarOutputList,
            startIndex,
            itemCount,
            3,
            shortName)
        cdleveningstarChartData.color = color
        cdleveningstarChartData.startIndex = startIndex
        chartDataList.add(cdleveningstarChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // Returns the title unchanged; penetration does not appear in it.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdleveningstarChart {
            // The cast throws ClassCastException unless the base factory built a
            // CdleveningstarChart for this dictionary.
            val chart = BaseChart.fromDictionary(dictionary) as CdleveningstarChart
            chart.apply {
                penetration = Util.dictionaryDouble(dictionary,"penetration")
                color = Util.dictionaryString(dictionary,"color").stringToColor()
            }
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdleveningstarChart {
            // Reads no penetration or color keys itself, unlike fromDictionary.
            return BaseChart.fromCompactDictionary(dictionary) as CdleveningstarChart
        }

        fun defaultChart(enabled: Boolean = true): CdleveningstarChart {
            val chart = CdleveningstarChart()
            chart.apply {
                this.enabled = enabled
                showCrossovers = true
                chartType = StockChartType.CandlestickPattern
                name = "Evening Star"
                title = "CDLEVENINGSTAR"
                shortName = "Evening Star"
                // 0.3 matches TA-Lib's own default penetration for this pattern.
                penetration = 0.3
                color = -529630500
            }
            return chart
        }

        fun fromJson(json: String): CdleveningstarChart {
            return CdleveningstarChart.fromDictionary(Util.jsonDecode(json))
        }
    }
}
