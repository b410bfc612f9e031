package com.velrivo.money

/**
 * What the heat-map tiles show; the values follow the tab order Market Cap, Volume, Change, Extended (tab index + 1).
 */
enum class StockQuoteVisualItemType(val value: Int) {
    MarketCap(1),
    Volume(2),
    Change(3),
    Extended(4);

    companion object {
        /**
         * Unknown codes fall back to MarketCap.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: MarketCap
    }
}
