/*
 * Chart ratio modes keyed by an int code; unknown codes give Fixed.
 */
package com.velrivo.money

enum class StockChartRatioType(val value: Int) {
    Fixed(1), Flexiable(2)
    ;


    companion object {
        fun fromInt(value: Int) = values().find { it.value == value } ?: Fixed
    }
}
