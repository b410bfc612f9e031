package com.velrivo.money

/**
 * What the comparison picker is choosing for: a stock quote's comparison (Setting
 * stockQuoteComparisonId) or the portfolios' comparison (Setting portfolioComparisonId).
 */
enum class ComparisonTarget(val value: Int) {
    StockQuote(1),
    Portfolio(2);

    companion object {
        /**
         * Unknown codes fall back to StockQuote.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: StockQuote
    }
}
