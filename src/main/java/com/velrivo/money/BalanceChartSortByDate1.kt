/*
 * Comparator that orders plain Date values in ascending order.
 */
package com.velrivo.money

import java.util.Date

class BalanceChartSortByDate1<T> : Comparator<Date> {
    override fun compare(a: Date, b: Date): Int = compareValues(a, b)
}
