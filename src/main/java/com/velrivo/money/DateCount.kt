/*
 * Holds a date, a count and a DateType, and create fills all three fields on a fresh instance in
 * one call.
 */
package com.velrivo.money

import java.util.Date

class DateCount {
    var date = getDateEmpty()

    var count = 0
    var dateType = DateType.Minute

    companion object {
        fun create(date: Date, count: Int, dateType: DateType): DateCount {
            val dateCount = DateCount()
            dateCount.date = date
            dateCount.count = count
            dateCount.dateType = dateType

            return dateCount
        }
    }
}
