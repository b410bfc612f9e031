package com.velrivo.money

/**
 * Life cycle of a virtual-trading order: submitted orders wait, filled ones become transactions.
 */
enum class StockOrderStatus(val value: Int) {
    Submitted(1),
    Filled(2);

    companion object {
        /**
         * Unknown codes fall back to Submitted.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Submitted
    }
}
