package com.velrivo.money

import java.util.Date

/**
 * One point of a balance or report series: a date and the value at it.
 */
class DateValue(val date: Date, val value: Double) {
    /**
     * For whole-number values such as event durations in seconds.
     */
    constructor(date: Date, value: Long) : this(date, value.toDouble())
}
