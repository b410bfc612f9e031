/*
 * Comparator that orders DateEventList items by ascending date.
 */
package com.velrivo.money

class AccumulativeSumSortByDate<T> : Comparator<DateEventList> {
    override fun compare(a: DateEventList, b: DateEventList): Int = compareValues(a.date, b.date)
}
