/*
 * Sorts splits in ascending order by date, so the earliest split comes first.
 */
package com.velrivo.money

class StockSplitDateComparator: Comparator<StockSplit> {
    override fun compare(x: StockSplit, y: StockSplit): Int {
        return compareValues(x.date, y.date)
    }
}
