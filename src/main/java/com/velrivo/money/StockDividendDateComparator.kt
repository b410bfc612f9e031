/*
 * Sorts dividends in ascending order by date, so the earliest dividend comes first.
 */
package com.velrivo.money

class StockDividendDateComparator : Comparator<StockDividend> {
    override fun compare(x: StockDividend, y: StockDividend): Int {
        return compareValues(x.date, y.date)
    }
}
