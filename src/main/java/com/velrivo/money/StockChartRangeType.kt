/*
 * Chart range choices with stable int codes: 1 to 10 are time spans and 11 to 17 name a bar
 * interval. fromInt maps unknown codes to OneDay.
 */
package com.velrivo.money

enum class StockChartRangeType(val value: Int) {

    OneDay(1),
    FiveDay(2),
    OneMonth(3),
    ThreeMonth(4),
    SixMonth(5),
    YearToDate(6),
    OneYear(7),
    TwoYear(8),
    FiveYear(9),
    Max(10),

    MinutelyOne(11),
    MinutelyFive(12),
    MinutelyFifteen(13),
    MinutelyThirty(14),
    Hourly(15),
    Daily(16),
    Weekly(17),
    ;

    companion object {
        fun fromInt(value: Int) = values().find { it.value == value } ?: OneDay
    }
}
