package com.velrivo.money

/**
 * How an alert compares the watched field with its target; the values follow the selector order (index + 1).
 */
enum class StockAlertCompareType(val value: Int) {
    Below(1),
    Above(2);

    companion object {
        /**
         * Unknown codes fall back to Below.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Below
    }
}
