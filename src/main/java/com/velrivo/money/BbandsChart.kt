/*
 * Computes Bollinger Bands over the closing prices of a quote's chart items and turns them into
 * drawable lines and crossover trends. toTaOutput runs TA-Lib's bbands and returns a map keyed by
 * string. toChartDataList and toTrendDataList each call it again and read that map back by the
 * same keys, so the keys and the casts must stay in step. The settings go to and from a dictionary
 * under keys that must match between toDictionary and fromDictionary.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MAType
import com.tictactec.ta.lib.MInteger

class BbandsChart : BaseChart() {
    var period = 0
    var deviation = 0.0
    var upperBandColor = 0
    var middleBandColor = 0
    var lowerBandColor = 0

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>) : BbandsChart {
            // The cast requires the base parser to return a BbandsChart instance; any other type
            // makes it throw ClassCastException before any band settings are read.
            val chart = BaseChart.fromDictionary(dictionary) as BbandsChart

            with (chart) {
                period = Util.dictionaryInt(dictionary, "period")
                deviation = Util.dictionaryDouble(dictionary, "deviation")
                // Colors are stored as strings and converted back with stringToColor, mirroring
                // colorToString in toDictionary.
                upperBandColor = stringToColor(Util.dictionaryString(dictionary, "upperBandColor"))
                middleBandColor = stringToColor(Util.dictionaryString(dictionary, "middleBandColor"))
                lowerBandColor = stringToColor(Util.dictionaryString(dictionary, "lowerBandColor"))
            }

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>) : BbandsChart {
            // Only the base parse happens here; no band keys are read, so period, deviation and
            // the colors keep whatever values the returned instance already holds.
            return BaseChart.fromCompactDictionary(dictionary) as BbandsChart
        }

        fun defaultChart(enabled: Boolean = true) : BbandsChart {
            return BbandsChart().also {
                with (it) {
                    this.enabled = enabled
                    showCrossovers = true
                    chartType = StockChartType.Overlay
                    name = "Bollinger Bands"
                    title = "BBANDS"
                    shortName = "Bollinger Bands"
                    // Period 20 with deviation 2.0 puts each band two standard deviations from a
                    // 20-item simple moving average; all three bands share one color.
                    period = 20
                    deviation = 2.0
                    upperBandColor = -525068590
                    middleBandColor = -525068590
                    lowerBandColor = -525068590
                }
            }
        }

        fun fromJson(json: String) : BbandsChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }

    /**
     * Adds the band settings on top of the base dictionary, under the same keys fromDictionary
     * reads.
     */
    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()

        with (dictionary) {
            this["period"] = period
            this["deviation"] = deviation
            this["upperBandColor"] = colorToString(upperBandColor)
            this["middleBandColor"] = colorToString(middleBandColor)
            this["lowerBandColor"] = colorToString(lowerBandColor)
        }

        return dictionary
    }

    override fun toTaOutput(stockQuote: StockQuote) : Map<String, Any> {
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val doubleArray = ChartItem.valueCloseList(chartItemList)

        val startIndex = 0
        // An empty item list gives an end index of -1.
        val endIndex = chartItemList.count() - 1
        val outBegIndex = MInteger()
        val outNbElement = MInteger()
        // The output arrays are sized to the whole input, but TA-Lib fills only the first
        // outNbElement slots, and slot 0 belongs to input index outBegIndex. For example, 100
        // closes with period 20 give startIndex 19 and itemCount 81.
        val upperBandOutputList = DoubleArray(chartItemList.count())
        val middleBandOutputList = DoubleArray(chartItemList.count())
        val lowerBandOutputList = DoubleArray(chartItemList.count())

        // The same deviation is passed as both the up and the down multiplier, so the upper and
        // lower bands sit symmetrically around the SMA middle band.
        talib.bbands(startIndex, endIndex, doubleArray,
            period, deviation, deviation, MAType.Sma,
            outBegIndex, outNbElement,
            upperBandOutputList, middleBandOutputList, lowerBandOutputList)

        return mapOf(
            "startIndex" to outBegIndex.value,
            "itemCount" to outNbElement.value,
            "upperBandOutputList" to upperBandOutputList,
            "middleBandOutputList" to middleBandOutputList,
            "lowerBandOutputList" to lowerBandOutputList
        )
    }

    override fun toChartDataList(stockQuote: StockQuote) : List<ChartData> {
        val chartDataList = ArrayList<ChartData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)

        val upperBandOutputList = taOutput["upperBandOutputList"] as DoubleArray
        val middleBandOutputList = taOutput["middleBandOutputList"] as DoubleArray
        val lowerBandOutputList = taOutput["lowerBandOutputList"] as DoubleArray
        // These casts depend on the key names and value types produced by toTaOutput.
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        // The upper, lower and middle bands are returned as drawable lines, in that order.
        run {
            val chartData = ChartData()
            with (chartData) {
                chartDrawingType = ChartDrawingType.Line
                // All three lines carry the same name, so the lines are told apart only by
                // position and color.
                name = titleWithParams()
                this.chartItemList = ChartItem.buildChartItemList(chartItemList, upperBandOutputList, startIndex, itemCount)
                color = upperBandColor
                this.startIndex = startIndex
            }
            chartDataList.add(chartData)
        }

        run {
            val chartData = ChartData()
            with (chartData) {
                chartDrawingType = ChartDrawingType.Line
                name = titleWithParams()
                this.chartItemList = ChartItem.buildChartItemList(chartItemList, lowerBandOutputList, startIndex, itemCount)
                color = lowerBandColor
                this.startIndex = startIndex
            }
            chartDataList.add(chartData)
        }

        run {
            val chartData = ChartData()
            with (chartData) {
                chartDrawingType = ChartDrawingType.Line
                name = titleWithParams()
                this.chartItemList = ChartItem.buildChartItemList(chartItemList, middleBandOutputList, startIndex, itemCount)
                color = middleBandColor
                this.startIndex = startIndex
            }
            chartDataList.add(chartData)
        }

        return chartDataList
    }

    /**
     * Builds two crossover trends that compare the price items against a band. Crossing the upper
     * band counts as Above and Bullish, and crossing the lower band counts as Below and Bearish.
     * The middle band gets no trend.
     */
    override fun toTrendDataList(stockQuote: StockQuote) : List<TrendData> {
        val trendDataList = ArrayList<TrendData>()
        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val taOutput = toTaOutput(stockQuote)

        val upperBandOutputList = taOutput["upperBandOutputList"] as DoubleArray
        val middleBandOutputList = taOutput["middleBandOutputList"] as DoubleArray
        val lowerBandOutputList = taOutput["lowerBandOutputList"] as DoubleArray
        val startIndex = taOutput["startIndex"] as Int
        val itemCount = taOutput["itemCount"] as Int

        run {
            val upperBandChartItemList = ChartItem.buildChartItemList(chartItemList, upperBandOutputList, startIndex, itemCount)

            val td = TrendData()
            with (td) {
                reverseCrossover = true
                // The price items are the series being compared, and the band items are passed to
                // buildTrendItemList.
                compareChartItemList = chartItemList
                compareValue = NO_CHART_VALUE
                noteworthyType = ChartNoteworthyType.Above
                noteworthyTrendType = ChartTrendType.Bullish
                buildTrendItemList(upperBandChartItemList)
            }

            trendDataList.add(td)
        }

        run {
            val lowerBandChartItemList = ChartItem.buildChartItemList(chartItemList, lowerBandOutputList, startIndex, itemCount)

            val td = TrendData()
            with (td) {
                reverseCrossover = true
                compareChartItemList = chartItemList
                compareValue = NO_CHART_VALUE
                noteworthyType = ChartNoteworthyType.Below
                noteworthyTrendType = ChartTrendType.Bearish
                buildTrendItemList(lowerBandChartItemList)
            }

            trendDataList.add(td)
        }

        return trendDataList
    }

    override fun titleWithParams() : String {
        // With the defaults this yields "BBands (20, 2.0)", since a Kotlin Double always prints
        // its decimal part.
        return "BBands ($period, $deviation)"
    }

    override fun toChartParamList() : List<ChartParam> {
        return ArrayList<ChartParam>().also {
            // Multiplying by 1.0 turns the Int period into the Double that the parameter value
            // takes.
            it += ChartParam.create("Period", period * 1.0, "period", upperBandColor, "upperBandColor")
            it += ChartParam.create("Deviation", deviation, "deviation", middleBandColor, "middleBandColor")
            // This entry has no label, value or key of its own; it exists only to expose the lower
            // band's color.
            it += ChartParam.create("", 0.0, "", lowerBandColor, "lowerBandColor")
        }
    }
}
