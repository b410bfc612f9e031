package com.velrivo.money

/**
 * The quote field an alert watches. The value is stored on the alert server as fieldTypeId.
 */
enum class StockAlertFieldType(val value: Int) {
    Price(1),
    DailyPriceChange(2),
    DailyPriceChangePercent(3),
    DailyVolume(4),
    PriceChange(5),
    PriceChangePercent(6),
    TrailingPriceChange(7),
    TrailingPriceChangePercent(8),
    StockIndicatorTrend(9);

    companion object {
        /**
         * Unknown codes fall back to Price.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Price
    }
}
