/*
 * fromInt maps 2 to Candlestick and any other unmatched integer to Indicator.
 */
package com.velrivo.money

enum class StockScanType(val value: Int) {
    Indicator(1),
    Candlestick(2);

    companion object {
        fun fromInt(value: Int) = StockScanType.values().firstOrNull { it.value == value } ?: Indicator
    }
}
