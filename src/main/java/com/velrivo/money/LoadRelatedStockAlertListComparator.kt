/*
 * Sorts StockAlert values by created, newest first, because b is compared before a.
 */
package com.velrivo.money

class LoadRelatedStockAlertListComparator<T> : Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as StockAlert).created, (a as StockAlert).created)
    }
}
