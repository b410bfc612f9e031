package com.velrivo.money

import android.util.Log
import java.util.Date

/**
 * A start and an end date. Ranges built by dateRangeByDateRangeType end exclusively, as
 * Event.findByDateRange reads them, and an empty date leaves that side open. A recurrence window
 * also keeps the occurrence it stands for in date.
 */
class DateRange {
    var dateStart: Date = dateEmpty
    var dateEnd: Date = dateEmpty
    var date: Date = dateEmpty

    companion object {
        /**
         * The range a DateRangeType covers. Range keeps dateFrom and dateTo as chosen; Daily …
         * Yearly give the period that holds dateFrom (today when dateFrom is empty), so a report
         * opened on one timeline group covers that group's period; the presets count back from
         * today, today included; AllTime leaves both sides open.
         */
        fun dateRangeByDateRangeType(dateRangeType: DateRangeType, dateFrom: Date, today: Date, dateTo: Date): DateRange {
            val dateRange = DateRange()
            val day = Util.dateDay(today)
            val tomorrow = Util.datetimeAddDay(day, 1)
            val reference = if (Util.isDateEmpty(dateFrom)) day else dateFrom
            when (dateRangeType) {
                DateRangeType.Range -> {
                    dateRange.dateStart = dateFrom
                    dateRange.dateEnd = dateTo
                }
                DateRangeType.Daily -> {
                    dateRange.dateStart = Util.dateDay(reference)
                    dateRange.dateEnd = Util.datetimeAddDay(dateRange.dateStart, 1)
                }
                DateRangeType.Weekly -> {
                    dateRange.dateStart = Util.dateWeek(reference)
                    dateRange.dateEnd = Util.datetimeAddDay(dateRange.dateStart, 7)
                }
                DateRangeType.Monthly -> {
                    dateRange.dateStart = Util.dateMonth(reference)
                    dateRange.dateEnd = Util.datetimeAddMonth(dateRange.dateStart, 1)
                }
                DateRangeType.Quarterly -> {
                    dateRange.dateStart = Util.dateQuarter(reference)
                    dateRange.dateEnd = Util.datetimeAddMonth(dateRange.dateStart, 3)
                }
                DateRangeType.Yearly -> {
                    dateRange.dateStart = Util.dateYear(reference)
                    dateRange.dateEnd = Util.datetimeAddYear(dateRange.dateStart, 1)
                }
                DateRangeType.LastSevenDays -> {
                    dateRange.dateStart = Util.datetimeAddDay(tomorrow, -7)
                    dateRange.dateEnd = tomorrow
                }
                DateRangeType.LastThirtyDays -> {
                    dateRange.dateStart = Util.datetimeAddDay(tomorrow, -30)
                    dateRange.dateEnd = tomorrow
                }
                DateRangeType.LastNinetyDays -> {
                    dateRange.dateStart = Util.datetimeAddDay(tomorrow, -90)
                    dateRange.dateEnd = tomorrow
                }
                DateRangeType.ThisMonth -> {
                    dateRange.dateStart = Util.dateMonth(day)
                    dateRange.dateEnd = Util.datetimeAddMonth(dateRange.dateStart, 1)
                }
                DateRangeType.LastMonth -> {
                    dateRange.dateEnd = Util.dateMonth(day)
                    dateRange.dateStart = Util.datetimeAddMonth(dateRange.dateEnd, -1)
                }
                DateRangeType.ThisQuarter -> {
                    dateRange.dateStart = Util.dateQuarter(day)
                    dateRange.dateEnd = Util.datetimeAddMonth(dateRange.dateStart, 3)
                }
                DateRangeType.LastQuarter -> {
                    dateRange.dateEnd = Util.dateQuarter(day)
                    dateRange.dateStart = Util.datetimeAddMonth(dateRange.dateEnd, -3)
                }
                DateRangeType.ThisYear -> {
                    dateRange.dateStart = Util.dateYear(day)
                    dateRange.dateEnd = Util.datetimeAddYear(dateRange.dateStart, 1)
                }
                DateRangeType.LastYear -> {
                    dateRange.dateEnd = Util.dateYear(day)
                    dateRange.dateStart = Util.datetimeAddYear(dateRange.dateEnd, -1)
                }
                DateRangeType.AllTime -> {
                    dateRange.dateStart = dateEmpty
                    dateRange.dateEnd = dateEmpty
                }
            }
            return dateRange
        }

        /**
         * A check for internal use: logs the range every type gives for today.
         */
        fun dateRangeTest() {
            val today = Util.dateToday()
            for (dateRangeType in DateRangeType.values()) {
                val dateRange = dateRangeByDateRangeType(dateRangeType, dateEmpty, today, dateEmpty)
                Log.d("DateRange", DateRangeType.text(dateRangeType) + ": " + dateRange.dateStart + " - " + dateRange.dateEnd)
            }
        }
    }
}
