/*
 * Runs TA-Lib's in-neck candlestick detector over a quote's bars and turns its per-bar result into
 * one drawable pattern series. toChartDataList calls toTaOutput, which builds open, high, low and
 * close arrays from the chart item list and returns the raw library output in a map.
 * toChartDataList then unpacks that map by its string keys and passes it to ChartItem's pattern
 * builder. The color field is the only state this class adds to BaseChart, and toDictionary,
 * fromDictionary and defaultChart carry it.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CdlinneckChart : BaseChart() {
    /**
     * Drawing color of the pattern series. It is stored under the "color" key, and it stays 0 when
     * a chart comes from fromCompactDictionary.
     */
    var color: Int = 0

    override fun toDictionary(): JsonObject {
        val result = super.toDictionary()
        result["color"] = colorToString(color)
        return result
    }

    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val open = ChartItem.valueOpenList(chartItemList)

        val high = ChartItem.valueHighList(chartItemList)

        val low = ChartItem.valueLowList(chartItemList)

        val close = ChartItem.valueCloseList(chartItemList)

        // Passing 0 through the last index makes TA-Lib scan every bar, so 60 bars give the range
        // 0 to 59.
        val endIndex = chartItemList.size - 1

        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        // Sized to the whole input because TA-Lib writes at most one value per input bar; entry i
        // belongs to bar outBegIdx + i.
        val outInteger = IntArray(chartItemList.size)

        talib.cdlInNeck(0, endIndex, open, high, low, close, outBegIdx, outNBElement, outInteger)

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "cdlinneckOutputList" to outInteger
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = ArrayList<ChartData>()

        // This list is rebuilt from the same quotes that toTaOutput uses, so output entry i lines
        // up with bar startIndex + i here.
        val originalChartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)
        // These keys and casts must match the map built in toTaOutput; a mismatched key returns
        // null and the cast throws.
        val cdlinneckOutputList = taOutput["cdlinneckOutputList"] as IntArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        chartData.name = "In Neck Pattern"
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(originalChartItemList, cdlinneckOutputList, startIndex, itemCount, 2, shortName)
        chartData.color = color
        chartData.startIndex = startIndex

        chartDataList.add(chartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        // The pattern takes no tunable inputs, so the title needs no parameter suffix.
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): CdlinneckChart {
            // The cast succeeds only if BaseChart.fromDictionary built an instance of this class;
            // otherwise it throws ClassCastException.
            val result = BaseChart.fromDictionary(dictionary) as CdlinneckChart
            result.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return result
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CdlinneckChart {
            return BaseChart.fromCompactDictionary(dictionary) as CdlinneckChart
        }

        fun defaultChart(enabled: Boolean = true): CdlinneckChart {
            val result = CdlinneckChart()
            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.CandlestickPattern
            result.name = "In Neck Pattern"
            result.title = "CDLINNECK"
            result.shortName = "In Neck"
            result.color = -529630500

            return result
        }

        fun fromJson(json: String): CdlinneckChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
