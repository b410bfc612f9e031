package com.velrivo.money

// Small value helpers called without a receiver class.

/**
 * The text as a number; 0.0 when it is not one.
 */
fun String.doubleValue(): Double {
    return this.trim().toDoubleOrNull() ?: 0.0
}

/**
 * Not NaN and not infinite (same rule as Util.isValidFloat).
 */
fun isValidFloat(value: Double): Boolean {
    return Util.isValidFloat(value)
}

/**
 * The same rule for Float ordinates.
 */
fun isValidFloat(value: Float): Boolean {
    return Util.isValidFloat(value.toDouble())
}

/**
 * Replaces the list's content and keeps the same list object, so every holder of it sees the
 * new items.
 */
fun <T> replaceWith(target: MutableList<T>, source: List<T>) {
    target.replaceWith(source)
}

@JvmName("replaceWithList")
fun <T> MutableList<T>.replaceWith(list: List<T>) {
    // A copy first, in case list is this same list.
    val items = list.toList()
    clear()
    addAll(items)
}

/**
 * The text with leading and trailing whitespace removed, as Util.trimText gives it.
 */
fun String.trimText(): String {
    return Util.trimText(this)
}

/**
 * Exchanges the items at the two positions; the items between them keep their places (the
 * reorder rule of the app's sortable lists).
 */
fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val item = this[index1]
    this[index1] = this[index2]
    this[index2] = item
}
