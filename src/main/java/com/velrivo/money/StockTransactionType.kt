package com.velrivo.money

/**
 * Kind of a stock transaction. The values equal OrderType's, because a filled order's type value is reused as the transaction type.
 */
enum class StockTransactionType(val value: Int) {
    Buy(1),
    Sell(2),
    SellShort(3),
    BuyToCover(4);

    companion object {
        /**
         * Unknown codes fall back to Buy.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Buy
    }
}
