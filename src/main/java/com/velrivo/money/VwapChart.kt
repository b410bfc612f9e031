/*
 * Computes a running volume-weighted average price over a stock's chart quotes and turns it into
 * one line series for an overlay chart. toChartDataList calls toTaOutput, which calls VWAP and
 * packs the result into a map under string keys. toChartDataList then reads those keys back and
 * hands the values to ChartItem.buildChartItemList. toDictionary and the companion's
 * fromDictionary carry the color field to and from a dictionary, on top of whatever BaseChart
 * stores.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class VwapChart : BaseChart() {
    // Color
    var color: Int = 0

    /**
     * Adds the color, written as a string, to the base keys; fromDictionary reads the same "color"
     * key back.
     */
    override fun toDictionary(): JsonObject {
        val dict = super.toDictionary()

        //Add properties.
        dict["color"] = colorToString(color);

        return dict
    }

    /**
     * Cumulative from the first item, with no window: each output is total(price × volume) /
     * total(volume) over items 0..i, where price is (close + high + low) / 3. Example: a bar with
     * price 10 and volume 100, then a bar with price 13 and volume 200, gives 10 and then (1000 +
     * 2600) / 300 = 12.
     */
    fun VWAP(stockQuoteList: List<StockQuote>): DoubleArray {
        val chartItemList = initialChartItemList(stockQuoteList)
        val closeList = ChartItem.valueCloseList(chartItemList)
        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val volumeList = ChartItem.valueVolumeList(chartItemList)

        val count = chartItemList.count()
        val outputList = DoubleArray(count)

        var sumPriceVolume = 0.0
        var sumVolume = 0.0

        for (i in 0 until count) {
            val price = (closeList[i] + highList[i] + lowList[i]) / 3
            val volume = volumeList[i]
            // Bars with zero or negative volume add nothing to either sum, so they do not shift
            // the average.
            if (volume > 0) {
                sumPriceVolume += (price * volume)
                sumVolume += volume
            }
            // Until some bar has positive volume the divisor is zero, so the output falls back to
            // that bar's own typical price.
            val vwap = if (sumVolume > 0.0) (sumPriceVolume / sumVolume) else price

            outputList[i] = vwap
        }

        return outputList
    }

    /**
     * The map keys and value types here must match the casts in toChartDataList. itemCount equals
     * the VWAP array length, because both come from the same quote list.
     */
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any?> {
        val initialChartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val outBegIdx = MInteger()
        val output = VWAP(stockQuote.chartStockQuoteList)

        return mapOf("startIndex" to outBegIdx.value,
                "itemCount" to initialChartItemList.count(),
                "vwapOutputList" to output)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = toTaOutput(stockQuote)

        // These casts throw if toTaOutput changes a key name or a value type.
        val outputList = taOutput["vwapOutputList"] as DoubleArray
        val outBegIdx = taOutput["startIndex"] as Int
        val outNBElement = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.name = "VWAP"

        chartData.chartItemList = ChartItem.buildChartItemList(
                chartItemList, outputList, outBegIdx, outNBElement)
        chartData.color = color
        chartData.startIndex = outBegIdx

        chartDataList.add(chartData)

        return chartDataList;
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): VwapChart {
            // The cast throws ClassCastException unless the base factory returns a VwapChart for
            // this dictionary.
            val chart = BaseChart.fromDictionary(dictionary) as VwapChart

            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))

            return chart
        }

        /**
         * Unlike fromDictionary, this reads no "color" key.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any?>): VwapChart {
            return BaseChart.fromCompactDictionary(dictionary) as VwapChart
        }

        fun defaultChart(enabled: Boolean = true): VwapChart {
            val vwapChart = VwapChart()

            vwapChart.enabled = enabled
            vwapChart.chartType = StockChartType.Overlay
            vwapChart. name = "Volume Weighted Average Price"
            vwapChart. title = "VWAP"
            vwapChart. shortName = "VWAP"
            vwapChart. color = -520116116

            return vwapChart
        }

        /**
         * Decodes the JSON into a map and reuses fromDictionary, so the same keys and cast rules
         * apply.
         */
        fun fromJson(json: String): VwapChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
