package com.velrivo.money

import java.util.Date

/**
 * One point of a balance or report series: a date and the value at it.
 */
class DateValue(val date: Date, val value: Double) {
    /**
     * For whole-number values such as event durations in seconds.
     */
    constructor(date: Date, value: Long) : this(date, value.toDouble())

    companion object {
        /**
         * One item per day from dateStart to dateEnd (both included), each holding what
         * dayValue makes of that day's points; days without points hold 0.
         */
        private fun dailyChartItemList(dateStart: Date, dateEnd: Date, list: List<DateValue>,
                                       dayValue: (List<DateValue>) -> Double): MutableList<ChartItem> {
            val listByDay = list.groupBy { Util.dateDay(it.date) }
            val chartItemList = mutableListOf<ChartItem>()
            var day = Util.dateDay(dateStart)
            val lastDay = Util.dateDay(dateEnd)
            while (day <= lastDay) {
                val chartItem = ChartItem()
                chartItem.date = day
                chartItem.value = dayValue(listByDay[day] ?: listOf())
                chartItemList.add(chartItem)
                day = Util.datetimeAddDay(day, 1)
            }
            return chartItemList
        }

        /**
         * A bar per day counting the points of that day.
         */
        fun countChartDataList(dateStart: Date, dateEnd: Date, list: List<DateValue>, name: String, color: Int): List<ChartData> {
            val chartItemList = dailyChartItemList(dateStart, dateEnd, list) { it.size.toDouble() }
            return listOf(ChartData.create(name, color, chartItemList, ChartDrawingType.Bar))
        }

        /**
         * A bar per day summing the values of that day.
         */
        fun valueSumChartDataList(dateStart: Date, dateEnd: Date, list: List<DateValue>, name: String, color: Int): List<ChartData> {
            val chartItemList = dailyChartItemList(dateStart, dateEnd, list) { dayList -> dayList.sumOf { it.value } }
            return listOf(ChartData.create(name, color, chartItemList, ChartDrawingType.Bar))
        }

        /**
         * Each point as a span of its day: the item's date is the day, open and low the start
         * as hours after midnight, close and high the end (start plus value seconds), value the
         * length in hours; drawn as candles, so a span shows where in the day it lay.
         */
        fun timespanChartData(dateStart: Date, dateEnd: Date, list: List<DateValue>, name: String, color: Int): ChartData {
            val dayStart = Util.dateDay(dateStart)
            val dayEnd = Util.dateDayLastMinute(dateEnd)
            val chartItemList = list.filter { it.date >= dayStart && it.date <= dayEnd }.sortedBy { it.date }.map {
                val day = Util.dateDay(it.date)
                val startHour = (it.date.time - day.time) / 3600000.0
                val hours = it.value / 3600.0
                val chartItem = ChartItem()
                chartItem.date = day
                chartItem.open = startHour
                chartItem.low = startHour
                chartItem.close = startHour + hours
                chartItem.high = startHour + hours
                chartItem.value = hours
                chartItem
            }
            return ChartData.create(name, color, chartItemList, ChartDrawingType.Candle)
        }

        /**
         * Appends a band marking Saturdays and Sundays over the days the series cover: a bar
         * of full height (24 hours) on weekend days, none on the others.
         */
        fun addWeekendChartData(chartDataList: MutableList<ChartData>) {
            val dayList = chartDataList.flatMap { chartData -> chartData.chartItemList.map { it.date } }
                    .filter { !Util.isDateEmpty(it) }.map { Util.dateDay(it) }.distinct().sorted()
            if (dayList.isEmpty()) {
                return
            }
            val chartItemList = mutableListOf<ChartItem>()
            var day = dayList.first()
            while (day <= dayList.last()) {
                if (Util.isInWeekend(day)) {
                    val chartItem = ChartItem()
                    chartItem.date = day
                    chartItem.value = 24.0
                    chartItemList.add(chartItem)
                }
                day = Util.datetimeAddDay(day, 1)
            }
            chartDataList.add(ChartData.create("Weekend", UiUtil.colorWithAlpha(Color.lightGray, 0.3), chartItemList, ChartDrawingType.Bar))
        }
    }
}
