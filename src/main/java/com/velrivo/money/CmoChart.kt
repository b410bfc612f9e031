/*
 * Describes the Chande Momentum Oscillator indicator: its period and line colour, how they
 * round-trip through a dictionary, and how a quote's prices become one drawable line.
 * toChartDataList calls toTaOutput, which runs TA-Lib's CMO over the closing prices, and then
 * reads the results back from the returned map by key.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class CmoChart: BaseChart() {

    var period = 0
    var color = 0

    override fun toDictionary(): JsonObject {
        val result = super.toDictionary()
        result["period"] = period
        result["color"] = colorToString(color)
        return result
    }

    override fun toTaOutput(stockQuote:StockQuote): Map<String, Any> {
        val chartPeriodStockQuoteList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val closePriceList = ChartItem.valueCloseList(chartPeriodStockQuoteList)

        // TA-Lib takes an inclusive end index, so 100 quotes give a range of 0 to 99.
        val chartDataCount = chartPeriodStockQuoteList.size - 1

        val startIndex = MInteger()
        val itemCount = MInteger()
        // The array is sized to the whole input. TA-Lib fills it from index 0, and startIndex
        // reports which input the first value belongs to, while itemCount reports how many values
        // were written.
        val cmoOutputList = DoubleArray(chartPeriodStockQuoteList.size)

        talib.cmo(
            0,
            chartDataCount,
            closePriceList,
            period,
            startIndex,
            itemCount,
            cmoOutputList)

        // toChartDataList reads these keys back exactly as written, so renaming one breaks the
        // casts there.
        return mapOf(
            "startIndex" to startIndex.value,
            "itemCount" to itemCount.value,
            "cmoOutputList" to cmoOutputList)
    }

    override fun toChartDataList(stockQuote:StockQuote): List<ChartData> {

        val chartDataList = mutableListOf<ChartData>()

        val chartPeriodStockQuoteList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)

        val taOutput = this.toTaOutput(stockQuote)

        val cmoOutputList = taOutput["cmoOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.name = "CMO"
        chartData.chartItemList = ChartItem.buildChartItemList(
            chartPeriodStockQuoteList,
            cmoOutputList,
            startIndex,
            itemCount)
        chartData.color = this.color
        chartData.startIndex = startIndex

        chartDataList.add(chartData)

        return chartDataList
    }

    override fun titleWithParams(): String {
        return "Chande Momentum (" + this.period + ")"
    }

    override fun toChartParamList(): List<ChartParam> {

        val chartParamList = mutableListOf<ChartParam>()
        // The period is widened to Double for the value, and the names "period" and "color" are
        // the same ones used as dictionary keys.
        chartParamList.add(ChartParam.create(name = "Period", value = 1.0 * this.period, varName = "period", color = this.color, colorVarName = "color"))

        return chartParamList
    }

    companion object{

        fun fromDictionary(dictionary: Map<String, Any?>): CmoChart {
            // The cast throws if the base factory builds anything other than a CmoChart from this
            // dictionary. Period and colour are then read with the same keys that toDictionary
            // writes.
            val result = BaseChart.fromDictionary(dictionary) as CmoChart
            result.period = Util.dictionaryInt(dictionary, "period")
            result.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            return result
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): CmoChart {
            // Only what the base compact parser restores is set here; period and colour are not
            // read.
            return BaseChart.fromCompactDictionary(dictionary) as CmoChart
        }

        fun fromJson(json: String): CmoChart{
            return fromDictionary(Util.jsonDecode(json))
        }

        fun defaultChart(enabled: Boolean = true): CmoChart {
            val result = CmoChart()
            result.enabled = enabled
            result.showCrossovers = true
            result.chartType = StockChartType.Indicator
            result.name = "Chande Momentum Oscillator"
            result.title = "CMO"
            result.shortName = "Chande Momentum"
            result.period = 14
            result.color = 0xE06E7ADC.toInt()
            // CMO ranges from -100 to 100, so negative values must be drawable.
            result.allowNegativeValue = true
            result.horizontalGridCount = 3
            result.horizontalTopOffsetRatio = 0.1
            result.horizontalBottomOffsetRatio = 0.12

            return result
        }
    }
}
