/*
 * Computes TA-Lib's rate of change as a fraction of the earlier close and shows it as one line
 * series. It also saves and restores its period and color. toTaOutput runs the calculation, and
 * toChartDataList reads the result back by the keys "rocpOutputList", "startIndex" and
 * "itemCount", so renaming a key in one place breaks the cast in the other. The companion object
 * builds instances from dictionaries or JSON, or from defaults.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class RocpChart : BaseChart()  {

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

		val rocpOutputList = DoubleArray(chartItemList.size)

		// rocP gives (close - earlier close) / earlier close with no scaling to percent, so 110
		// against 100 gives 0.1. The first period inputs produce no output, so itemCount is the
		// input size minus period.
		talib.rocP(
			indexFrom, indexTo, srcFloatArray,
			period,
			startIndex, itemCount, rocpOutputList
		)

		return mapOf(
			"startIndex" to startIndex.value,
			"itemCount" to itemCount.value,
			"rocpOutputList" to rocpOutputList
		)
	}

	override fun toChartDataList(stockQuote: StockQuote): List<ChartData>
	{
		val chartDataList = ArrayList<ChartData>()
		val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)

		val taOutput = toTaOutput(stockQuote)
		// The unchecked cast depends on toTaOutput storing a DoubleArray under this exact key.
		val rocpOutputList = taOutput["rocpOutputList"] as DoubleArray

		val startIndex = taOutput["startIndex"] as Int
		val itemCount = taOutput["itemCount"] as Int

		ChartData().apply {
			chartDrawingType = ChartDrawingType.Line
			name = "ROCP"
			this.chartItemList = ChartItem.buildChartItemList(chartItemList, rocpOutputList, startIndex, itemCount)
			color = this@RocpChart.color
			this.startIndex = startIndex
			chartDataList.add(this)
		}

		return chartDataList
	}

	override fun titleWithParams(): String = "ROCP (" + period + ")"

	override fun toChartParamList(): List<ChartParam> {
		val list = ArrayList<ChartParam>()
		// Multiplying by 1.0 turns the Int period into the Double that ChartParam.create takes.
		list.add(ChartParam.create("Period", 1.0 * period, "period",
				color, "color"))
		return list
	}

	companion object {

		fun fromDictionary(dictionary: Map<String, Any>): RocpChart {
			// The base factory has to build a RocpChart for this dictionary, or the cast throws.
			// period and color are then read from the same dictionary.
			return (BaseChart.fromDictionary(dictionary) as RocpChart).apply {
				this.period = Util.dictionaryInt(dictionary, "period")
                this.color = stringToColor(Util.dictionaryString(dictionary, "color"))
			}
		}

		/**
		 * Only what BaseChart.fromCompactDictionary restores is set here; period and color are not
		 * read in this path.
		 */
		fun fromCompactDictionary(dictionary: Map<String, Any>): RocpChart = BaseChart.fromCompactDictionary(dictionary) as RocpChart

		fun defaultChart(enabled: Boolean = true) = RocpChart().apply {
			this.enabled = enabled
			showCrossovers = true
			chartType = StockChartType.Indicator
			name = "Rate of Change Percentage"
			title = "ROCP"
			shortName = "ROCP"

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
