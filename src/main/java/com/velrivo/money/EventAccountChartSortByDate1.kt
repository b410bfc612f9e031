/*
 * Comparator that orders Event records by ascending date.
 */
package com.velrivo.money

class EventAccountChartSortByDate1<T> : Comparator<Event> {
    override fun compare(a: Event, b: Event): Int = compareValues(a.date, b.date)
}
