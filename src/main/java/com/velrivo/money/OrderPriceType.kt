package com.velrivo.money

/**
 * Price condition of a virtual-trading order; the values follow the order of the selector (index + 1).
 */
enum class OrderPriceType(val value: Int) {
    Market(1),
    Limit(2),
    StopMarket(3),
    StopLimit(4),
    TrailingStop(5),
    TrailingStopPercent(6);

    companion object {
        /**
         * Unknown codes fall back to Market.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Market
    }
}
