package com.velrivo.money

/**
 * Side of a virtual-trading order; the values are shared with StockTransactionType.
 */
enum class OrderType(val value: Int) {
    Buy(1),
    Sell(2),
    SellShort(3);

    companion object {
        /**
         * Unknown codes fall back to Buy.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Buy
    }
}
