package com.velrivo.money

/**
 * Asset class of a quote, kept as the text that StockQuote.toMap writes.
 */
enum class StockQuoteAssetType(val rawValue: String) {
    Unknown("");

    companion object {
        /**
         * Text that matches no case (including "") gives Unknown.
         */
        fun fromRawValue(text: String) = values().firstOrNull { it.rawValue == text } ?: Unknown
    }
}
