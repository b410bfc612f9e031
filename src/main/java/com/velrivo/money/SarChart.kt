/*
 * Adds a Parabolic SAR overlay to the stock chart, storing acceleration, maximum acceleration and
 * a color on top of the BaseChart fields. toTaOutput runs the TA-Lib SAR function over the high
 * and low values of the chart's quote items. It returns the output array together with its start
 * index and count in a map. toChartDataList turns that map into a dotted series, and
 * toTrendDataList turns it into crossover signals against the price items. Both callers rebuild
 * the items and recompute the TA-Lib output on every call.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

// 抛物线转向指标（Parabolic SAR）图表。
class SarChart: BaseChart() {
    /**
     * 参数——加速因子。
     */
    var acceleration: Double = 0.0

    /**
     * 参数——最大加速因子。
     */
    var maxAcceleration: Double = 0.0

    /**
     * 指标颜色。
     */
    var color: Int = 0

    /**
     * The color is written as a string through colorToString and is read back with stringToColor
     * in fromDictionary.
     */
    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        dictionary["acceleration"] = acceleration
        dictionary["maxAcceleration"] = maxAcceleration
        dictionary["color"] = colorToString(color)
        return dictionary
    }

    /**
     * The three map keys returned here must match the casts in toChartDataList and
     * toTrendDataList.
     */
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        // 图表数据项。
        val list: MutableList<ChartItem> =
            BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // 计算数据列表。
        val highList = ChartItem.valueHighList(list)
        val lowList = ChartItem.valueLowList(list)

        // 注意：TALib计算方向是原始数据顺序的方向。
        val endIndex = list.size - 1

        // 指标数据（输出索引）。
        val outBegIdx = MInteger()
        // talib.sar sets outBegIdx to the first input index that has a SAR value, and outNBElement
        // to how many values it wrote.
        val outNBElement = MInteger()

        // 指标数据（输出）。
        val sarOutputList = DoubleArray(list.size)
        // The whole range from 0 to endIndex is passed. Results fill sarOutputList from position
        // 0, and outBegIdx tells which input item the first result belongs to; the array length
        // equals the item count, which bounds the number of results.
        talib.sar(
            0, endIndex, highList, lowList, acceleration, maxAcceleration,
            outBegIdx, outNBElement, sarOutputList
        )

        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNBElement.value,
            "sarOutputList" to sarOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList: MutableList<ChartData> = mutableListOf()

        // 图表数据项。
        val list = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // 图表指标数据。
        val taOutput = toTaOutput(stockQuote)
        // These casts depend on the key names and value types set in toTaOutput.
        val sarOutputList = taOutput["sarOutputList"] as DoubleArray
        val outBegIdx = taOutput["startIndex"] as Int
        val outNBElement = taOutput["itemCount"] as Int

        // Parabolic SAR。
        run {
            val chartData = ChartData()
            chartData.chartDrawingType = ChartDrawingType.Dot
            chartData.name = titleWithParams()

            // 指标数据项。
            chartData.chartItemList = ChartItem.buildChartItemList(
                list,
                sarOutputList,
                outBegIdx,
                outNBElement
            )

            chartData.color = color
            // Records where the dots begin, since items before outBegIdx have no SAR value.
            chartData.startIndex = outBegIdx
            chartDataList.add(chartData)
        }
        return chartDataList
    }

    //
    // 构建：趋势数据项。
    //
    override fun toTrendDataList(stockQuote: StockQuote): MutableList<TrendData> {
        val trendDataList: MutableList<TrendData> = mutableListOf()

        // 图表数据项。
        val list = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // 图表指标数据。
        val taOutput = toTaOutput(stockQuote)
        val sarOutputList = taOutput["sarOutputList"] as DoubleArray
        val outBegIdx = taOutput["startIndex"] as Int
        val outNBElement = taOutput["itemCount"] as Int

        val chartItemList = ChartItem.buildChartItemList(
            list,
            sarOutputList,
            outBegIdx,
            outNBElement
        )

        run {
            val trendData = TrendData()
            // The SAR items are compared against the price items themselves rather than a fixed
            // level, which is why compareValue is NO_CHART_VALUE. The note text holds two labels
            // separated by a colon.
            trendData.reverseCrossover = true
            trendData.compareChartItemList = list
            trendData.compareValue = NO_CHART_VALUE
            trendData.noteworthyType = ChartNoteworthyType.Crossover
            trendData.noteworthyTrendType = ChartTrendType.Bullish
            trendData.noteworthyText = "Buy Signal:Sell Signal"
            trendData.buildTrendItemList(chartItemList)
            trendDataList.add(trendData)
        }

        return trendDataList
    }

    override fun titleWithParams(): String {
        // With the defaults this reads "PSAR (0.02, 0.2)".
        return "PSAR ($acceleration, $maxAcceleration)"
    }

    //
    // 指标参数列表。
    //
    override fun toChartParamList(): MutableList<ChartParam> {
        val chartParamList: MutableList<ChartParam> = mutableListOf()

        // Only the first parameter carries the indicator color under the "color" key; the second
        // passes 0 and an empty key.
        chartParamList.add(
            ChartParam.create(
                "Acceleration",
                acceleration,
                "acceleration",
                color,
                "color"
            )
        )
        chartParamList.add(ChartParam.create("Max Acceleration", maxAcceleration, "maxAcceleration", 0, ""))

        return chartParamList
    }

    companion object {
        //
        // JSON解码
        //
        fun fromDictionary(dictionary: Map<String, Any?>): SarChart {
            // The as cast assumes BaseChart.fromDictionary builds a SarChart for this dictionary;
            // if it builds anything else, a ClassCastException is thrown.
            val chart = BaseChart.fromDictionary(dictionary) as SarChart
            chart.acceleration = Util.dictionaryDouble(dictionary, "acceleration")
            chart.maxAcceleration = Util.dictionaryDouble(dictionary, "maxAcceleration")
            chart.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return chart
        }

        //
        // JSON解码。精简版本。
        //
        fun fromCompactDictionary(dictionary: Map<String, Any?>): SarChart {
            // Only BaseChart.fromCompactDictionary is applied, so the SAR parameters and color are
            // not read from the dictionary here.
            return BaseChart.fromCompactDictionary(dictionary) as SarChart
        }

        //
        // 返回默认参数的对象。
        //
        fun defaultChart(enabled: Boolean = true): SarChart {
            val chart = SarChart()
            chart.enabled = enabled
            chart.showCrossovers = true
            chart.chartType = StockChartType.Overlay
            chart.name = "Parabolic SAR"
            chart.title = "SAR"
            chart.shortName = "Parabolic SAR"
            chart.acceleration = 0.02
            // The maximum is ten times the starting step, giving 0.2.
            chart.maxAcceleration = 0.02 * 10
            chart.color = 0xE0DD1E00.toInt()
            return chart
        }

        //
        // 字符串的JSON解码。
        //
        fun fromJson(json: String): SarChart {
            // Decodes the JSON into a map and then follows the same path as fromDictionary.
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
