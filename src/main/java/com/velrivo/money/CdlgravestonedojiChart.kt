/*
 * Detects the gravestone doji pattern with TA-Lib and turns the detections into a
 * candlestick-pattern series for drawing. toTaOutput builds the price arrays and runs the pattern
 * across every bar. toChartDataList consumes toTaOutput's map through fixed string keys and pairs
 * its values with the bars. The class saves a color alongside the base chart fields, and the
 * companion factories build instances from dictionaries, JSON or defaults.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlgravestonedojiChart : BaseChart() {

    /**
     * Round-trips through the "color" key using colorToString and stringToColor.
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
        // An empty quote list makes this -1 and yields itemCount 0.
        val endIndex = size - 1

        // Talib
        val startIdx = MInteger()
        val returnSize = MInteger()
        // TA-Lib writes results compactly from index 0, so output[k] is the result for bar
        // startIdx + k. For example, with startIdx 5, output[0] is bar 5.
        val output = IntArray(chartItemList.size)

        talib.cdlGravestoneDoji(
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
            "cdlgravestonedojiOutputList" to output
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)

        // Same keys and types as the map returned by toTaOutput; a mismatch ends in a failed cast.
        val cdlgravestonedojiOutputList = taOutput["cdlgravestonedojiOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val cdlgravestonedojiChartData = ChartData()
        cdlgravestonedojiChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        cdlgravestonedojiChartData.name = "Gravestone Doji"
        // The value 1 is given here, as in the hammer chart, while the two three-bar pattern
        // charts pass 3.
        cdlgravestonedojiChartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList,
            cdlgravestonedojiOutputList,
            startIndex,
            itemCount,
            1,
            shortName)
        cdlgravestonedojiChartData.color = color
        cdlgravestonedojiChartData.startIndex = startIndex
        chartDataList.add(cdlgravestonedojiChartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // The title carries no parameters because this pattern takes none.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): CdlgravestonedojiChart {
            // The result is cast to this subclass, which throws ClassCastException if the base
            // factory chose another type.
            val chart = BaseChart.fromDictionary(dictionary) as CdlgravestonedojiChart
            chart.apply {
                color = Util.dictionaryString(dictionary,"color").stringToColor()
            }
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlgravestonedojiChart {
            // Reads no color key itself, unlike fromDictionary.
            return BaseChart.fromCompactDictionary(dictionary) as CdlgravestonedojiChart
        }

        fun defaultChart(enabled: Boolean = true): CdlgravestonedojiChart {
            val chart = CdlgravestonedojiChart()
            chart.apply {
                this.enabled = enabled
                showCrossovers = true
                chartType = StockChartType.CandlestickPattern
                name = "Gravestone Doji"
                title = "CDLGRAVESTONEDOJI"
                shortName = "Gravestone Doji"
                color = -529630500
            }
            return chart
        }

        fun fromJson(json: String): CdlgravestonedojiChart {
            // Decodes the JSON to a map and then follows the same path as fromDictionary.
            return CdlgravestonedojiChart.fromDictionary(Util.jsonDecode(json))
        }
    }
}
