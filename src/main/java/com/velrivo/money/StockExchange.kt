package com.velrivo.money

/**
 * An exchange the earnings calendar and the market scan can be limited to. name is its code, the
 * value stored in the exchange settings.
 */
class StockExchange {
    var name: String = stringEmpty

    companion object {
        /**
         * Exchange code -> full name, in the order the picker lists them.
         */
        private val exchangeNameMapping: Map<String, String> = linkedMapOf(
            "NASDAQ" to "NASDAQ",
            "NYSE" to "New York Stock Exchange",
            "AMEX" to "NYSE American",
            "TSX" to "Toronto Stock Exchange",
            "LSE" to "London Stock Exchange",
            "XETRA" to "Deutsche Börse Xetra",
            "EURONEXT" to "Euronext",
            "SIX" to "SIX Swiss Exchange",
            "HKEX" to "Hong Kong Stock Exchange",
            "SSE" to "Shanghai Stock Exchange",
            "SZSE" to "Shenzhen Stock Exchange",
            "TSE" to "Tokyo Stock Exchange",
            "KRX" to "Korea Exchange",
            "TWSE" to "Taiwan Stock Exchange",
            "ASX" to "Australian Securities Exchange",
            "NSE" to "National Stock Exchange of India"
        )

        /**
         * The exchanges of the picker, one per code.
         */
        val sharedStockExchangeList: MutableList<StockExchange> = exchangeNameMapping.keys.map { code ->
            StockExchange().apply { name = code }
        }.toMutableList()

        /**
         * Full name of an exchange code; an unknown code is shown as it is.
         */
        fun exchangeName(code: String): String {
            return exchangeNameMapping[code] ?: code
        }
    }
}
