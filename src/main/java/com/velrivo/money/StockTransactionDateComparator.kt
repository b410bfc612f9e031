/*
 * Sorts transactions in ascending order by transaction date, so the earliest transaction comes
 * first.
 */
package com.velrivo.money

class StockTransactionDateComparator : Comparator<StockTransaction> {
    override fun compare(x: StockTransaction, y: StockTransaction): Int {
        return compareValues(x.transactionDate, y.transactionDate)
    }
}
