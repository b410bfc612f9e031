/*
 * Sorts items by value, largest first, by swapping the operands; for example, 5.0 comes before
 * 2.0.
 */
package com.velrivo.money

class KeyDoubleValueDescendingComparator: Comparator<KeyDoubleTypeItem> {
    override fun compare(x: KeyDoubleTypeItem, y: KeyDoubleTypeItem): Int {
        return y.value.compareTo(x.value)
    }
}
