/*
 * Comparator that orders ChartItem entries by ascending date.
 */
package com.velrivo.money

class EventAccountChartSortByDate5<T> : Comparator<ChartItem> {
    override fun compare(a: ChartItem, b: ChartItem): Int = compareValues(a.date, b.date)
}
