package com.velrivo.money

import java.util.Date

// Function forms of Util.kt's stringEmpty and dateEmpty. They live in this file because the
// getters of those properties already take these JVM names in Util.kt's file class.

fun getStringEmpty(): String {
    return stringEmpty
}

/**
 * The dateEmpty sentinel (the epoch) that marks a date as not set.
 */
fun getDateEmpty(): Date {
    return dateEmpty
}
