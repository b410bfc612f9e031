/*
 * Builds a Directional Movement (DX) indicator chart by running TA-Lib's dx function over each
 * quote's high, low and close series. toChartDataList calls toTaOutput and uses the begin index
 * and count it reports to turn the output array into one line series. toDictionary and
 * fromDictionary carry period and color on top of BaseChart's fields.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class DxChart : BaseChart() {
    var period = 0
    var color = 0

    override fun toDictionary(): JsonObject {
        // The JsonObject from super.toDictionary is a mutable map. period and color are written
        // here and read back by fromDictionary. colorToString pairs with stringToColor there.
        val dictionary = super.toDictionary()
        dictionary["period"] = this.period
        dictionary["color"] = colorToString(this.color)
        return dictionary
    }

    /**
     * Returns the raw library outputs under the keys startIndex, itemCount and dxOutputList, which
     * toChartDataList reads back by those exact names.
     */
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val highList = ChartItem.valueHighList(chartItemList)
        val lowList = ChartItem.valueLowList(chartItemList)
        val closeList = ChartItem.valueCloseList(chartItemList)
        // The library takes an inclusive start and end, so 0 to size - 1 covers every item; an
        // empty list gives -1 and the call stops early, leaving both MInteger values at 0.
        val endIndex = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNbElement = MInteger()
        // The library writes results from slot 0, not from the begin index, so only the first
        // itemCount slots hold DX values and the rest stay 0.0.
        val dxOutputList = DoubleArray(chartItemList.size)
        talib.dx(0, endIndex, highList, lowList, closeList, this.period, outBegIdx, outNbElement, dxOutputList)
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "dxOutputList" to dxOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val resultList: MutableList<ChartData> = ArrayList()
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)
        // These casts depend on the keys and types toTaOutput puts in its map; a missing key makes
        // the cast throw.
        val dxOutputList = taOutput["dxOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int
        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.name = "DX"
        // The items passed here are rebuilt from the same quote list toTaOutput used, so
        // startIndex refers to the same positions.
        chartData.chartItemList = ChartItem.buildChartItemList(chartItemList, dxOutputList, startIndex, itemCount)
        chartData.color = this.color
        chartData.startIndex = startIndex
        resultList.add(chartData)
        return resultList
    }

    override fun titleWithParams(): String {
        return "Directional Movement (${this.period})"
    }

    override fun toChartParamList(): List<ChartParam> {
        val resultList = mutableListOf<ChartParam>()
        resultList.add(ChartParam.create("Period", this.period.toDouble(), "period", this.color, "color"))
        return resultList
    }

    companion object {
        /**
         * Every setting is fixed except enabled; the DX period starts at 14.
         */
        fun defaultChart(enabled: Boolean = true): DxChart {
            val chart = DxChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Indicator
            chart.name = "Directional Movement Index"
            chart.title = "DX"
            chart.shortName = "Directional Movement"
            chart.period = 14
            chart.color = -529630500
            chart.allowNegativeValue = true
            chart.horizontalGridCount = 3
            chart.horizontalTopOffsetRatio = 0.1
            chart.horizontalBottomOffsetRatio = 0.12
            return chart
        }

        fun fromDictionary(dictionary: Map<String, Any>): DxChart {
            // The cast throws ClassCastException unless BaseChart.fromDictionary built a DxChart
            // from this dictionary.
            val chart = BaseChart.fromDictionary(dictionary) as DxChart
            chart.period = Util.dictionaryInt(dictionary, "period")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): DxChart {
            // Unlike fromDictionary, period and color are not read here.
            return BaseChart.fromCompactDictionary(dictionary) as DxChart
        }

        fun fromJson(json: String): DxChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
