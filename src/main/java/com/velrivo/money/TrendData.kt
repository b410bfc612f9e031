/*
 * Compares a chart series with either a second series or a fixed value, making one TrendItem per
 * point with up and down crossovers marked, plus the latest technical-analysis action. Callers set
 * compareValue or compareChartItemList, reverseCrossover and the noteworthy types before calling
 * buildTrendItemList. That method rebuilds trendItemList and overwrites technicalAnalysisValue and
 * technicalAnalysisAction. The companion holds a TA-Lib MACD run over a fixed price array.
 */
package com.velrivo.money

import com.tictactec.ta.lib.Core
import com.tictactec.ta.lib.MInteger

class TrendData {
    var compareValue: Double = 0.0
    var reverseCrossover = false
    /**
     * After buildTrendItemList, holds the chart value of the last point where both values were
     * present.
     */
    var technicalAnalysisValue: Double = 0.0
    /**
     * When non-empty, this list takes precedence over compareValue and is indexed by the same
     * position as the chart list, so it needs at least as many items as the chart list.
     */
    var compareChartItemList = mutableListOf<ChartItem>()
    var noteworthyType: ChartNoteworthyType = ChartNoteworthyType.Above
    var noteworthyTrendType: ChartTrendType = ChartTrendType.Bullish
    var noteworthyText = stringEmpty
    var trendItemList = mutableListOf<TrendItem>()
    var technicalAnalysisAction: TechnicalAnalysisAction = TechnicalAnalysisAction.Neutral

    public fun buildTrendItemList(chartItemList: List<ChartItem>) {
        // Starts a fresh list on each call, so items from an earlier build are dropped.
        trendItemList = mutableListOf<TrendItem>()

        val count = chartItemList.count()
        // Starts at 0, so the first point can never be a crossover.
        var lastDiff = 0.0

        for (i in 0..count - 1) {
            val chartItem = chartItemList[i]

            var trendItem = TrendItem()
            trendItem.index = i

            val value = chartItem.value

            trendItem.value = value
            trendItem.date = chartItem.date

            var itemCompareValue = 0.0

            // -9.99999999999E11 marks a missing value
            if (!compareChartItemList.isEmpty()) {
                itemCompareValue = compareChartItemList[i].value
                // The item stores the comparison value, not the chart value, whenever a comparison
                // is available.
                trendItem.value = itemCompareValue
            } else {
                itemCompareValue = this.compareValue

                if (itemCompareValue != NO_CHART_VALUE) {
                    trendItem.value = itemCompareValue
                } else {
                    // With no usable fixed value, the chart is compared against 0 and the item
                    // keeps its chart value.
                    itemCompareValue = 0.0
                }
            }

            if (value != NO_CHART_VALUE && itemCompareValue != NO_CHART_VALUE) {
                // reverseCrossover flips the sign, so an upward crossover then means the
                // comparison rising above the chart value.
                val diff = if (reverseCrossover) itemCompareValue - value else value - itemCompareValue

                // A crossover needs strictly opposite signs. With a comparison of 100, values 98
                // then 102 give diffs -2 and 2, a product of -4, so the second item is marked Up;
                // under Above or Crossover it is also noteworthy. A diff of exactly 0 makes the
                // next product 0, so touching the line and then crossing it isn't marked.
                if (lastDiff * diff < 0) {
                    if (diff > 0) {
                        trendItem.crossoverType = ChartCrossoverType.Up

                        if (noteworthyType == ChartNoteworthyType.Above || noteworthyType == ChartNoteworthyType.Crossover) {
                            trendItem.isNoteworthy = true
                        }
                    } else {
                        trendItem.crossoverType = ChartCrossoverType.Down

                        if (noteworthyType == ChartNoteworthyType.Below || noteworthyType == ChartNoteworthyType.Crossover) {
                            trendItem.isNoteworthy = true
                        }
                    }
                }

                technicalAnalysisValue = value

                when (noteworthyType) {
                    ChartNoteworthyType.Above -> { if (diff >= 0) { technicalAnalysisAction = TechnicalAnalysisAction.fromInt(noteworthyTrendType.getValue()) } else { technicalAnalysisAction = TechnicalAnalysisAction.Neutral } }
                    ChartNoteworthyType.Below -> { if (diff <= 0) { technicalAnalysisAction = TechnicalAnalysisAction.fromInt(noteworthyTrendType.getValue()) } else { technicalAnalysisAction = TechnicalAnalysisAction.Neutral } }
                    // Crossover mode reports the trend's action at or above the line and the
                    // opposite below it: Sell when the trend's value matches Buy, otherwise Buy.
                    ChartNoteworthyType.Crossover -> { if (diff >= 0) { technicalAnalysisAction = TechnicalAnalysisAction.fromInt(noteworthyTrendType.getValue()) } else { technicalAnalysisAction = if (noteworthyTrendType.getValue() == TechnicalAnalysisAction.Buy.getValue()) TechnicalAnalysisAction.Sell else TechnicalAnalysisAction.Buy } }
                    else -> { }
                }

                lastDiff = diff
            } else {
                // A missing chart or comparison value resets the sign, so a crossing across a gap
                // isn't marked.
                lastDiff = 0.0
            }

            trendItemList.add(trendItem)
        }
    }

    companion object {
        public fun testTa() {
            var lib = Core()

            val startIdx = 0

            val outBegIdx: MInteger = MInteger()
            val outNbElement: MInteger = MInteger()

            val inReal = doubleArrayOf(91.500000, 94.815000, 94.375000, 95.095000, 93.780000, 94.625000, 92.530000, 92.750000, 90.315000, 92.470000, 96.125000, 97.250000, 98.500000, 89.875000, 91.000000, 92.815000, 89.155000, 89.345000, 91.625000, 89.875000, 88.375000, 87.625000, 84.780000, 83.000000, 83.500000, 81.375000, 84.440000, 89.250000, 86.375000, 86.250000, 85.250000, 87.125000, 85.815000, 88.970000, 88.470000, 86.875000, 86.815000, 84.875000, 84.190000, 83.875000, 83.375000, 85.500000, 89.190000, 89.440000, 91.095000, 90.750000, 91.440000, 89.000000, 91.000000, 90.500000, 89.030000, 88.815000, 84.280000, 83.500000, 82.690000, 84.750000, 85.655000, 86.190000, 88.940000, 89.280000, 88.625000, 88.500000, 91.970000, 91.500000, 93.250000, 93.500000, 93.155000, 91.720000, 90.000000, 89.690000, 88.875000, 85.190000, 83.375000, 84.875000, 85.940000, 97.250000, 99.875000, 104.940000, 106.000000, 102.500000, 102.405000, 104.595000, 106.125000, 106.000000, 106.065000, 104.625000, 108.625000, 109.315000, 110.500000, 112.750000, 123.000000, 119.625000, 118.750000, 119.250000, 117.940000, 116.440000, 115.190000, 111.875000, 110.595000, 118.125000, 116.000000, 116.000000, 112.000000, 113.750000, 112.940000, 116.000000, 120.500000, 116.620000, 117.000000, 115.250000, 114.310000, 115.500000, 115.870000, 120.690000, 120.190000, 120.750000, 124.750000, 123.370000, 122.940000, 122.560000, 123.120000, 122.560000, 124.620000, 129.250000, 131.000000, 132.250000, 131.000000, 132.810000, 134.000000, 137.380000, 137.810000, 137.880000, 137.250000, 136.310000, 136.250000, 134.630000, 128.250000, 129.000000, 123.870000, 124.810000, 123.000000, 126.250000, 128.380000, 125.370000, 125.690000, 122.250000, 119.370000, 118.500000, 123.190000, 123.500000, 122.190000, 119.310000, 123.310000, 121.120000, 123.370000, 127.370000, 128.500000, 123.870000, 122.940000, 121.750000, 124.440000, 122.000000, 122.370000, 122.940000, 124.000000, 123.190000, 124.560000, 127.250000, 125.870000, 128.860000, 132.000000, 130.750000, 134.750000, 135.000000, 132.380000, 133.310000, 131.940000, 130.000000, 125.370000, 130.130000, 127.120000, 125.190000, 122.000000, 125.000000, 123.000000, 123.500000, 120.060000, 121.000000, 117.750000, 119.870000, 122.000000, 119.190000, 116.370000, 113.500000, 114.250000, 110.000000, 105.060000, 107.000000, 107.870000, 107.000000)
            val outMACD = DoubleArray(200)
            val outMACDSignal = DoubleArray(200)
            val outMACDHist = DoubleArray(200)

            val optInFastPeriod = 15
            val optInSlowPeriod = 26
            val optInSignalPeriod = 9

            lib.macdLookback(optInFastPeriod, optInSlowPeriod, optInSignalPeriod)

            // endIdx is inclusive, hence count - 1. TA-Lib writes the first input index that has
            // output into outBegIdx and the number of outputs into outNbElement, and fills the
            // three MACD arrays from position 0.
            lib.macd(startIdx, inReal.count() - 1, inReal, optInFastPeriod, optInSlowPeriod, optInSignalPeriod, outBegIdx, outNbElement, outMACD, outMACDSignal, outMACDHist)
        }
    }
}

/**
 * Extension setter for compareValue; it has no effect once compareChartItemList is non-empty.
 */
fun TrendData.setCompareValue(value: Double) { compareValue = value }
