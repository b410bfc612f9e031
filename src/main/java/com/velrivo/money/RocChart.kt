/*
 * Computes TA-Lib's rate of change over closing prices and turns it into a single line series for
 * an indicator panel. It also converts the chart's settings to and from dictionaries.
 * toChartDataList gets its numbers from toTaOutput through a map keyed by strings, so the keys and
 * value types written there must match the casts that read them. period and color pass through
 * toDictionary, fromDictionary and the parameter list, and defaultChart sets their first values.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class RocChart : BaseChart()  {

	var period = 0
	var color = 0

	override fun toDictionary(): JsonObject = super.toDictionary().apply {
		put("period", period)
		put("color", colorToString(color))
	}

	override fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
		val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
		val srcFloatArray = ChartItem.valueCloseList(chartItemList)

		val indexFrom = 0
		val indexTo = chartItemList.size - 1

		val startIndex = MInteger()
		val itemCount = MInteger()

		val rocOutputList = DoubleArray(chartItemList.size)

		// TA-Lib writes results from index 0 of the output array and reports through the two
		// MInteger holders where they begin in the input and how many there are. With 20 closes
		// and period 14, startIndex is 14 and itemCount is 6, and the rest of the array stays 0.0.
		// ROC is a percentage: a close of 110 against 100 fourteen bars earlier gives 10.
		talib.roc(
			indexFrom, indexTo, srcFloatArray,
			period,
			startIndex, itemCount, rocOutputList
		)

		return mapOf(
			"startIndex" to startIndex.value,
			"itemCount" to itemCount.value,
			"rocOutputList" to rocOutputList
		)
	}

	override fun toChartDataList(stockQuote: StockQuote): List<ChartData>
	{
		val chartDataList = ArrayList<ChartData>()

		val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

		val taOutput = toTaOutput(stockQuote)
		val rocOutputList = taOutput["rocOutputList"] as DoubleArray

		val startIndex = taOutput["startIndex"] as Int
		val itemCount = taOutput["itemCount"] as Int

		ChartData().apply {
			this.chartDrawingType = ChartDrawingType.Line
			this.name = "ROC"
			// startIndex and itemCount go along with the raw array so that each output value can
			// be matched to the bar it belongs to.
			this.chartItemList = ChartItem.buildChartItemList(chartItemList, rocOutputList, startIndex, itemCount)
			this.color = this@RocChart.color
			this.startIndex = startIndex
			chartDataList.add(this)
		}

		return chartDataList
	}

	override fun titleWithParams(): String = "Rate of Change (" + period + ")"

	override fun toChartParamList(): List<ChartParam> {
		val list = ArrayList<ChartParam>()
		list.add(ChartParam.create("Period", 1.0 * period, "period",
				color, "color"))
		return list
	}

	companion object {

		fun fromDictionary(dictionary: Map<String, Any>): RocChart {
			// The cast works only if the base factory returns a RocChart for this dictionary;
			// otherwise it throws ClassCastException.
			return (BaseChart.fromDictionary(dictionary) as RocChart).apply {
				this.period = Util.dictionaryInt(dictionary, "period")
				this.color = stringToColor(Util.dictionaryString(dictionary, "color"))
			}
		}

		fun fromCompactDictionary(dictionary: Map<String, Any>): RocChart = BaseChart.fromCompactDictionary(dictionary) as RocChart

		fun defaultChart(enabled: Boolean = true) = RocChart().apply {
			this.enabled = enabled
			showCrossovers = true
			chartType = StockChartType.Indicator
			name = "Rate of Change"
			title = "ROC"
			shortName = "ROC"

			period = 14
			// The hex literal is larger than Int.MAX_VALUE, so it is a Long; toInt() keeps its low
			// 32 bits as the packed color.
			color = 0xe06e7adc.toInt()

			allowNegativeValue = true
			horizontalGridCount = 3

			horizontalTopOffsetRatio = 0.1
			horizontalBottomOffsetRatio = 0.12
		}

		fun fromJson(json: String) = fromDictionary(Util.jsonDecode(json))
	}
}
