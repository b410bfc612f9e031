/*
 * Builds and computes a slow stochastic oscillator chart on top of BaseChart. Settings round-trip
 * through toDictionary and fromDictionary under the keys kPeriod, dPeriod, kSerialColor and
 * dSerialColor, and defaultChart supplies starting values. toTaOutput runs TA-Lib's stoch over the
 * high, low and close values and returns the raw arrays in a map. toChartDataList and
 * toTrendDataList both call it and read that map back by key, so the key strings in all three
 * methods must stay in step.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MAType
import com.tictactec.ta.lib.MInteger

class StochChart :BaseChart() {
    companion object {
        /**
         * The base class reads the shared fields, then the four stochastic settings are added; the
         * cast throws ClassCastException if the base factory returns a different chart subclass.
         */
        fun fromDictionary(dictionary: Map<String, Any>):StochChart {
            val stochChart :StochChart =
                BaseChart.fromDictionary(
                    dictionary
                ) as StochChart

            stochChart.kPeriod = Util.dictionaryInt(dictionary, "kPeriod")
            stochChart.dPeriod = Util.dictionaryInt(dictionary, "dPeriod")
            stochChart.kSerialColor =
                stringToColor(Util.dictionaryString(dictionary, "kSerialColor"))
            stochChart.dSerialColor =
                stringToColor(Util.dictionaryString(dictionary, "dSerialColor"))

            return stochChart
        }

        /**
         * This method reads none of the stochastic fields itself; it only casts the base result.
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): StochChart {

            return BaseChart.fromCompactDictionary(dictionary) as StochChart
        }

        fun defaultChart(enabled: Boolean = true): StochChart {
            val stochChart = StochChart()

            stochChart.enabled = enabled
            stochChart.showCrossovers = true
            stochChart.chartType = StockChartType.Indicator
            stochChart.name = "Slow Stochastic"
            stochChart.title = "Slow Stochastic"
            stochChart.shortName = "Slow Stochastic"
            // The outer guide lines at 20 and 80 are the same levels toTrendDataList tests.
            stochChart.horizontalValueList = mutableListOf(20.0, 50.0, 80.0)
            stochChart.kPeriod = 15
            stochChart.dPeriod = 5
            // These hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long; toInt() keeps
            // the low 32 bits to fit the Int color fields.
            stochChart.kSerialColor = 0xE06E7ADC.toInt()
            stochChart.dSerialColor = 0xE0B416D2.toInt()

            return stochChart
        }

        fun fromJson(json: String): StochChart {
            return StochChart.fromDictionary(Util.jsonDecode(json))
        }
    }

    /**
     * Periods stay 0 until defaultChart or fromDictionary sets them.
     */
    var kPeriod = 0
    var dPeriod = 0
    var kSerialColor: Int = 0
    var dSerialColor: Int = 0

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()

        dictionary["kPeriod"] = kPeriod
        dictionary["dPeriod"] = dPeriod
        // Colors are stored as strings so that fromDictionary can read them back with
        // stringToColor.
        dictionary["kSerialColor"] = colorToString(kSerialColor)
        dictionary["dSerialColor"] = colorToString(dSerialColor)

        return dictionary
    }
    /**
     * TA-Lib packs results from index 0 of slowK and slowD, and outBegIdx gives the input index of
     * the first result. With kPeriod 15 and dPeriod 5 the lookback is (15-1)+(5-1)+(5-1) = 22, so
     * 100 items give startIndex 22 and itemCount 78.
     */
    override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val valueHighList = ChartItem.valueHighList(chartItemList)
        val valueLowList = ChartItem.valueLowList(chartItemList)
        val valueCloseList = ChartItem.valueCloseList(chartItemList)

        val endIdx = chartItemList.size - 1
        val outBegIdx = MInteger()
        val outNBElement = MInteger()
        val slowK = DoubleArray(chartItemList.size)
        val slowD = DoubleArray(chartItemList.size)

        // The %D period is used both for smoothing %K and for %D itself
        talib.stoch(
            0,
            endIdx,
            valueHighList,
            valueLowList,
            valueCloseList,
            kPeriod,
            dPeriod,
            MAType.Sma,
            dPeriod,
            MAType.Sma,
            outBegIdx,
            outNBElement,
            slowK,
            slowD)

        return mapOf<String, Any>("startIndex" to outBegIdx.value,
            "itemCount" to  outNBElement.value,
            "kSerialOutputList" to slowK,
            "dSerialOutputList" to slowD)
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        // The casts throw if a key is renamed in toTaOutput only. Both series use the same
        // outBegIdx and outNBElement, and each ChartData also gets outBegIdx as its startIndex.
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

    /**
     * Only %K is tested. The first TrendData flags values above 80 as overbought and bearish, and
     * the second flags values below 20 as oversold and bullish. Each one is configured before
     * buildTrendItemList receives the series.
     */
    override fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {

        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val outputMap = toTaOutput(stockQuote)
        val kSerialOutputList = outputMap["kSerialOutputList"] as DoubleArray
        val dSerialOutputList = outputMap["dSerialOutputList"] as DoubleArray
        val outBegIdx = outputMap["startIndex"] as Int
        val outNBElement = outputMap["itemCount"] as Int

        val kSerialList =
            ChartItem.buildChartItemList(chartItemList, kSerialOutputList, outBegIdx, outNBElement)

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

    override fun titleWithParams(): String {
        return "Slow Stochastic %K(${kPeriod}) %D(${dPeriod})"
    }

    /**
     * Periods become Double for ChartParam; the field-name strings match the keys that
     * toDictionary writes.
     */
    override fun toChartParamList(): List<ChartParam> {
        val chartParams = ArrayList<ChartParam>()

        val kParam = ChartParam.create("%K Period", kPeriod * 1.0,  "kPeriod", kSerialColor, "kSerialColor")
        chartParams.add(kParam)

        val dParam = ChartParam.create("%D Period", dPeriod * 1.0, "dPeriod", dSerialColor, "dSerialColor")
        chartParams.add(dParam)

        return chartParams
    }
}
