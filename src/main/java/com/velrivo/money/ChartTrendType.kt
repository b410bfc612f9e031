/*
 * Trend direction with integer codes; fromInt maps 1 to Bullish, 2 to Bearish, and any other code
 * to Bullish.
 */
package com.velrivo.money

enum class ChartTrendType(val value: Int) {
    Bullish(1), Bearish(2);

    companion object {
        fun fromInt(value: Int) = ChartTrendType.values().firstOrNull { it.value == value } ?: Bullish
    }
}

fun ChartTrendType.getValue(): Int = value
