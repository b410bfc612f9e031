/*
 * fromInt maps 2 to User and any other unmatched integer, such as 0, to Market.
 */
package com.velrivo.money

enum class StockScanSourceType(val value: Int) {
    Market(1),
    User(2);

    companion object {
        fun fromInt(value: Int) = StockScanSourceType.values().firstOrNull { it.value == value } ?: Market
    }
}
