package com.velrivo.money

/**
 * Transaction list filter; the values follow the tab order All, Closed, Open (tab index + 1).
 */
enum class StockTransactionPositionType(val value: Int) {
    All(1),
    Closed(2),
    Open(3);

    companion object {
        /**
         * Unknown codes fall back to All.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: All
    }
}
