/*
 * Builds and computes a fast stochastic oscillator chart using TA-Lib's stochF, which gives fast
 * %K and its moving-average %D without the extra smoothing pass of the slow version. Settings
 * round-trip through toDictionary and fromDictionary under four keys, and defaultChart fills in
 * periods 5 and 3. toChartDataList and toTrendDataList each rerun toTaOutput and read its map by
 * key, so the key strings in all three must match. Both %K and %D are drawn, but trend checks use
 * only %K.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MAType
import com.tictactec.ta.lib.MInteger

class StochfChart :BaseChart() {
    companion object {
        /**
         * The base factory reads the common fields, and the cast throws ClassCastException if it
         * produces another subclass. The period and color keys are then read on top.
         */
        fun fromDictionary(dictionary: Map<String, Any>):StochfChart {
            val stochfChart: StochfChart =
                BaseChart.fromDictionary(dictionary) as StochfChart

            stochfChart.kPeriod = Util.dictionaryInt(dictionary, "kPeriod")
            stochfChart.dPeriod = Util.dictionaryInt(dictionary, "dPeriod")
            stochfChart.kSerialColor =
                stringToColor(Util.dictionaryString(dictionary, "kSerialColor"))
            stochfChart.dSerialColor =
                stringToColor(Util.dictionaryString(dictionary, "dSerialColor"))

            return stochfChart
        }

        /**
         * Only the base result is cast here; no period or color keys are read.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): StochfChart {

            return BaseChart.fromCompactDictionary(dictionary) as StochfChart
        }

        fun defaultChart(enabled: Boolean = true): StochfChart {
            val stochfChart = StochfChart()

            stochfChart.enabled = enabled
            stochfChart.showCrossovers = true
            stochfChart.chartType = StockChartType.Indicator
            stochfChart.name = "Fast Stochastic"
            stochfChart.title = "Fast Stochastic"
            stochfChart.shortName = "Fast Stochastic"
            // The 20 and 80 lines correspond to the oversold and overbought levels in
            // toTrendDataList.
            stochfChart.horizontalValueList = mutableListOf(20.0, 50.0, 80.0)
            stochfChart.kPeriod = 5
            stochfChart.dPeriod = 3
            // The literals are Long because they exceed Int.MAX_VALUE; toInt() keeps the same 32
            // bits as a negative Int.
            stochfChart.kSerialColor = 0xE06E7ADC.toInt()
            stochfChart.dSerialColor = 0xE0B416D2.toInt()

            return stochfChart
        }

        fun fromJson(json: String): StochfChart {
            return StochfChart.fromDictionary(Util.jsonDecode(json))
        }
    }

    var kPeriod = 0
    var dPeriod = 0
    var kSerialColor: Int = 0
    var dSerialColor: Int = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()

        // Colors are written through colorToString, the inverse of the stringToColor call used
        // when loading.
        dictionary["kPeriod"] = kPeriod
        dictionary["dPeriod"] = dPeriod
        dictionary["kSerialColor"] = colorToString(kSerialColor)
        dictionary["dSerialColor"] = colorToString(dSerialColor)

        return dictionary
    }

    /**
     * kPeriod is the fast %K window, and dPeriod with SMA smooths %D. The lookback is
     * (kPeriod-1)+(dPeriod-1); with 5 and 3 that is 6, so 50 items give startIndex 6 and itemCount
     * 44, with values packed from index 0 of fastK and fastD.
     */
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val valueHighList = ChartItem.valueHighList(chartItemList)
        val valueLowList = ChartItem.valueLowList(chartItemList)
        val valueCloseList = ChartItem.valueCloseList(chartItemList)

        val endIdx = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        val fastK = DoubleArray(chartItemList.size)
        val fastD = DoubleArray(chartItemList.size)

        talib.stochF(
            0,
            endIdx,
            valueHighList,
            valueLowList,
            valueCloseList,
            kPeriod,
            dPeriod,
            MAType.Sma,
            outBegIdx,
            outNBElement,
            fastK,
            fastD)

        return mapOf<String, Any>("startIndex" to outBegIdx.value,
            "itemCount" to  outNBElement.value,
            "kSerialOutputList" to fastK,
            "dSerialOutputList" to fastD)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // This depends on toTaOutput's key names; a mismatch fails at the casts. Both lines share
        // outBegIdx as their startIndex, and the %K line is added before the %D line.
        val outputMap = toTaOutput(stockQuote)
        val kSerialOutputList = outputMap["kSerialOutputList"] as DoubleArray
        val dSerialOutputList = outputMap["dSerialOutputList"] as DoubleArray
        val outBegIdx = outputMap["startIndex"] as Int
        val outNBElement = outputMap["itemCount"] as Int

        val kSerialList =
            ChartItem.buildChartItemList(chartItemList, kSerialOutputList, outBegIdx, outNBElement)
        val dSerialList =
            ChartItem.buildChartItemList(chartItemList, dSerialOutputList, outBegIdx, outNBElement)

        val chartDataList = ArrayList<ChartData>()
        val kChartData = ChartData()
        run {
            kChartData.chartDrawingType = ChartDrawingType.Line
            kChartData.name = "%K"
            kChartData.chartItemList = kSerialList
            kChartData.color = kSerialColor
            kChartData.startIndex = outBegIdx
            chartDataList.add(kChartData)
        }

        val dChartData = ChartData()
        run {
            dChartData.chartDrawingType = ChartDrawingType.Line
            dChartData.name = "%D"
            dChartData.chartItemList = dSerialList
            dChartData.color = dSerialColor
            dChartData.startIndex = outBegIdx
            chartDataList.add(dChartData)
        }

        return chartDataList
    }

    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val outputMap = toTaOutput(stockQuote)
        val kSerialOutputList = outputMap["kSerialOutputList"] as DoubleArray
        val dSerialOutputList = outputMap["dSerialOutputList"] as DoubleArray
        val outBegIdx = outputMap["startIndex"] as Int
        val outNBElement = outputMap["itemCount"] as Int

        val kSerialList =
            ChartItem.buildChartItemList(chartItemList, kSerialOutputList, outBegIdx, outNBElement)

        // Both thresholds are checked against the %K series only: above 80 is marked overbought
        // and bearish, and below 20 is marked oversold and bullish.
        val trendDataList = ArrayList<TrendData>()
        val trendData80 = TrendData()
        run {
            trendData80.setCompareValue(80.0)
            trendData80.noteworthyType = ChartNoteworthyType.Above
            trendData80.noteworthyTrendType = ChartTrendType.Bearish
            trendData80.noteworthyText = "Overbought"
            trendData80.buildTrendItemList(kSerialList)
            trendDataList.add(trendData80)
        }

        val trendData20 = TrendData()
        run {
            trendData20.setCompareValue(20.0)
            trendData20.noteworthyType = ChartNoteworthyType.Below
            trendData20.noteworthyTrendType = ChartTrendType.Bullish
            trendData20.noteworthyText = "Oversold"
            trendData20.buildTrendItemList(kSerialList)
            trendDataList.add(trendData20)
        }

        return trendDataList
    }

    /**
     * With the defaults this reads Fast Stochastic %K(5) %D(3).
     */
    override fun titleWithParams(): String {
        return "Fast Stochastic %K(${kPeriod}) %D(${dPeriod})"
    }

    override fun toChartParamList(): List<ChartParam> {
        val chartParams = ArrayList<ChartParam>()

        // The Int period is widened to Double, and "kPeriod"/"kSerialColor" are the same names
        // used as dictionary keys.
        val kParam = ChartParam.create("%K Period", kPeriod * 1.0,  "kPeriod", kSerialColor, "kSerialColor")
        chartParams.add(kParam)

        val dParam = ChartParam.create("%D Period", dPeriod * 1.0, "dPeriod", dSerialColor, "dSerialColor")
        chartParams.add(dParam)

        return chartParams
    }

}
