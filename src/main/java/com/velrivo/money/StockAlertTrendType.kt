package com.velrivo.money

/**
 * Trend an indicator alert waits for; the values are compared with StockAlertCompareType's.
 */
enum class StockAlertTrendType(val value: Int) {
    Bullish(1),
    Bearish(2);

    companion object {
        /**
         * Unknown codes fall back to Bullish.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Bullish
    }
}
