/*
 * Computes TA-Lib's rate-of-change ratio over closing prices and shows it as one line series in an
 * indicator panel. It uses the same pattern as the other rate-of-change charts: toTaOutput fills a
 * map, and toChartDataList reads it back by key. So "rocrOutputList", "startIndex" and "itemCount"
 * must stay in step between the two methods. Settings are saved with toDictionary, restored with
 * fromDictionary or fromJson, and created with defaultChart.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class RocrChart : BaseChart()  {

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

		val rocrOutputList = DoubleArray(chartItemList.size)

		// rocR is a plain ratio, close / earlier close, so values sit around 1: 110 against 100
		// gives 1.1. TA-Lib writes from index 0 of rocrOutputList, and startIndex gives the input
		// bar that the first value belongs to.
		talib.rocR(
			indexFrom, indexTo, srcFloatArray,
			period,
			startIndex, itemCount, rocrOutputList
		)

		return mapOf(
			"startIndex" to startIndex.value,
			"itemCount" to itemCount.value,
			"rocrOutputList" to rocrOutputList
		)
	}

	override fun toChartDataList(stockQuote: StockQuote): List<ChartData>
	{
		val chartDataList = ArrayList<ChartData>()
		val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

		val taOutput = toTaOutput(stockQuote)
		val rocrOutputList = taOutput["rocrOutputList"] as DoubleArray

		val startIndex = taOutput["startIndex"] as Int
		// These Int casts hold because toTaOutput stores MInteger.value, which is an Int, under
		// these keys.
		val itemCount = taOutput["itemCount"] as Int

		ChartData().apply {
			chartDrawingType = (ChartDrawingType.Line)
			name = "ROCR"
			// The bar list is built again here rather than taken from toTaOutput, so both calls
			// must give the same bars for indexes to line up.
			this.chartItemList = ChartItem.buildChartItemList(chartItemList, rocrOutputList, startIndex, itemCount)
			color = this@RocrChart.color
			this.startIndex = startIndex
			chartDataList.add(this)
		}

		return chartDataList
	}

	override fun titleWithParams(): String = "ROCR (" + period + ")"

	override fun toChartParamList(): List<ChartParam> {
		val list = ArrayList<ChartParam>()
		list.add(ChartParam.create("Period", 1.0 * period, "period",
				color, "color"))
		return list
	}

	companion object {

		/**
		 * A ClassCastException follows if the base factory makes some other chart type from this
		 * dictionary.
		 */
		fun fromDictionary(dictionary: Map<String, Any>): RocrChart = (BaseChart.fromDictionary(dictionary) as RocrChart).apply {
			this.period = Util.dictionaryInt(dictionary, "period")
            this.color = stringToColor(Util.dictionaryString(dictionary, "color"))
		}


		fun fromCompactDictionary(dictionary: Map<String, Any>): RocrChart = BaseChart.fromCompactDictionary(dictionary) as RocrChart

		fun defaultChart(enabled: Boolean = true) = RocrChart().apply {
			this.enabled = enabled
			showCrossovers = true
			chartType = (StockChartType.Indicator)
			name = "Rate of Change Percentage Ratio"
			title = "ROCR"
			shortName = ("ROCR")

			// With period 14, the first 14 closes produce no output, so at least 15 closes are
			// needed for any point.
			period = 14
			color = 0xe06e7adc.toInt()

			allowNegativeValue = true
			horizontalGridCount = 3

			horizontalTopOffsetRatio = 0.1
			horizontalBottomOffsetRatio = 0.12
		}

		fun fromJson(json: String) = fromDictionary(Util.jsonDecode(json))
	}
}
