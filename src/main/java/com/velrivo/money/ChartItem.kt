package com.velrivo.money

import java.util.Date

/**
 * One point or bar of a chart series: a price bar, an indicator value, a candlestick pattern
 * marker or a report bucket. -9.99999999999E11 in value means "no value at this bar".
 *
 * On pattern markers, open carries the bar index, volume the number of candles in the pattern,
 * high/low the extremes over those candles and trend +100 (bullish) or -100 (bearish).
 */
open class ChartItem {
    var date: Date = dateEmpty
    var value: Double = 0.0
    var open: Double = 0.0
    var high: Double = 0.0
    var low: Double = 0.0
    var close: Double = 0.0
    var volume: Double = 0.0
    var text: String = stringEmpty
    var trend: Double = 0.0
    var image: Int = 0
    var eventList: MutableList<ChartEvent> = ArrayList()

    companion object {
        /**
         * The open of every item, as TA-Lib input.
         */
        fun valueOpenList(chartItemList: List<ChartItem>): DoubleArray {
            return DoubleArray(chartItemList.size) { chartItemList[it].open }
        }

        fun valueHighList(chartItemList: List<ChartItem>): DoubleArray {
            return DoubleArray(chartItemList.size) { chartItemList[it].high }
        }

        fun valueLowList(chartItemList: List<ChartItem>): DoubleArray {
            return DoubleArray(chartItemList.size) { chartItemList[it].low }
        }

        fun valueCloseList(chartItemList: List<ChartItem>): DoubleArray {
            return DoubleArray(chartItemList.size) { chartItemList[it].close }
        }

        fun valueVolumeList(chartItemList: List<ChartItem>): DoubleArray {
            return DoubleArray(chartItemList.size) { chartItemList[it].volume }
        }

        /**
         * Places a TA-Lib output back onto the input bars: one item per input item with its date,
         * value = doubleArray[i - startIndex] for the itemCount bars from startIndex, and the
         * no-value sentinel on every other bar. Keeping the full length lets TrendData and
         * ChartData.extractChartDataList index every series by bar.
         */
        fun buildChartItemList(chartItemList: List<ChartItem>, doubleArray: DoubleArray, startIndex: Int, itemCount: Int): MutableList<ChartItem> {
            val resultList = ArrayList<ChartItem>(chartItemList.size)
            for (i in chartItemList.indices) {
                val chartItem = ChartItem()
                chartItem.date = chartItemList[i].date
                val outIndex = i - startIndex
                chartItem.value = if (outIndex >= 0 && outIndex < itemCount && outIndex < doubleArray.size) doubleArray[outIndex] else NO_CHART_VALUE
                resultList.add(chartItem)
            }
            return resultList
        }

        /**
         * Turns a TA-Lib candlestick output (-100, 0, +100 per bar from startIndex) into marker
         * items, one per input bar. A bar where the pattern completes gets the close as value,
         * the signal as trend, stockName as text, its index in open, the candle count
         * stockPatternType in volume and the high/low over the pattern's candles; other bars hold
         * the no-value sentinel.
         */
        fun buildCandlestickPatternChartItemList(chartItemList: List<ChartItem>, intArray: IntArray, startIndex: Int, itemCount: Int, stockPatternType: Int, stockName: String): MutableList<ChartItem> {
            val resultList = ArrayList<ChartItem>(chartItemList.size)
            for (i in chartItemList.indices) {
                val stockItem = chartItemList[i]
                val chartItem = ChartItem()
                chartItem.date = stockItem.date
                val outIndex = i - startIndex
                val signal = if (outIndex >= 0 && outIndex < itemCount && outIndex < intArray.size) intArray[outIndex] else 0
                if (signal == 0 || stockItem.value == NO_CHART_VALUE) {
                    chartItem.value = NO_CHART_VALUE
                } else {
                    chartItem.value = stockItem.value
                    chartItem.trend = signal.toDouble()
                    chartItem.text = stockName
                    chartItem.open = 1.0 * i
                    chartItem.volume = 1.0 * stockPatternType

                    var high = -9.99999999999E11
                    var low = 9.99999999999E11
                    val firstIndex = Math.max(0, i - stockPatternType + 1)
                    for (j in firstIndex..i) {
                        if (chartItemList[j].high > high) high = chartItemList[j].high
                        if (chartItemList[j].low < low) low = chartItemList[j].low
                    }
                    chartItem.high = high
                    chartItem.low = low
                }
                resultList.add(chartItem)
            }
            return resultList
        }

        /**
         * Fills every dateType bucket from the first item (or dateFrom) up to dateTo that has no
         * item with one that carries the previous bucket's value forward, so a balance line runs
         * flat over periods without events up to the end of the range.
         */
        fun padChartItemList(chartItemList: List<ChartItem>, dateType: DateType, dateFrom: Date, dateTo: Date): MutableList<ChartItem> {
            val resultList = chartItemList.toMutableList()
            if (chartItemList.isEmpty()) {
                return resultList
            }
            val sortedList = chartItemList.sortedBy { it.date }
            val dateMapping = mutableMapOf<Date, ChartItem>()
            for (item in sortedList) {
                dateMapping[Util.dateByDateType(item.date, dateType)] = item
            }

            val dateEnd = Util.dateByDateType(dateTo, dateType)
            var date = Util.dateByDateType(if (dateFrom.before(sortedList[0].date) && dateFrom != dateEmpty) dateFrom else sortedList[0].date, dateType)
            var previousValue = sortedList[0].value
            while (!date.after(dateEnd)) {
                val item = dateMapping[date]
                if (item != null) {
                    previousValue = item.value
                } else if (!date.before(sortedList[0].date)) {
                    val padItem = ChartItem()
                    padItem.date = date
                    padItem.value = previousValue
                    resultList.add(padItem)
                }
                date = Util.dateAdd(date, 1, dateType)
            }
            return resultList
        }
    }
}
