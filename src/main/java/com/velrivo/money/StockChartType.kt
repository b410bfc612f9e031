/*
 * Kinds of chart study keyed by an int code; unknown codes give Indicator.
 */
package com.velrivo.money

enum class StockChartType(val value: Int) {
    Indicator(1),
    Overlay(2),
    CandlestickPattern(3)
    ;


    companion object {
        fun fromInt(value: Int) = values().find { it.value == value } ?: Indicator
    }
}
