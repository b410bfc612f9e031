/*
 * Bar interval choices for a stock chart, each with a stable int code; fromInt maps any unknown
 * code to OneMinute.
 */
package com.velrivo.money

enum class StockChartIntervalType(val value: Int) {
    OneMinute(1),
    FiveMinute(2),
    FifteenMinute(3),
    ThirtyMinute(4),
    Hour(5),
    Day(6),
    Week(7),
    Month(8)
    ;

    companion object {
        fun fromInt(value: Int) = values().find { it.value == value } ?: OneMinute
    }
}
