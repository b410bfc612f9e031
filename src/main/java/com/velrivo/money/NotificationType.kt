/*
 * Maps integer type codes to notification kinds, and fromInt gives StockQuote for unknown codes
 * such as 7.
 */
package com.velrivo.money

enum class NotificationType(val value: Int) {
    StockQuote(1),
    StockOrder(2);

    companion object {
        fun fromInt(value: Int): NotificationType {
            return NotificationType.values().firstOrNull { it.value == value } ?: NotificationType.StockQuote
        }
    }
}
