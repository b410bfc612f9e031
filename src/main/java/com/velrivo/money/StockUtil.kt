package com.velrivo.money

import java.util.Locale

/**
 * Quote and symbol helpers of the stock screens: up/down colours, refresh intervals, symbol texts
 * sent to the stock API and shown to the user, and number texts of quote statistics.
 */
class StockUtil {

    companion object {

        /** The prefix of portfolio pseudo symbols (PSEUDO_STOCKQUOTE_PORTFOLIO_PREFIX of StockQuote.kt). */
        private const val portfolioSymbolPrefix = "portfolio:"

        private const val defaultStockUpColor = 0xFF1DB954.toInt()
        private const val defaultStockDownColor = 0xFFE5383B.toInt()

        /**
         * The colour of rising prices: the user's own colour when custom up/down colours are on
         * and it parses, else green.
         */
        val stockUpColor: Int
            @JvmName("stockUpColorProperty") get() = customColor(Setting.instance.stockUpColor) ?: defaultStockUpColor

        fun getStockUpColor(): Int = stockUpColor

        /** The colour of falling prices, chosen the same way as stockUpColor; else red. */
        val stockDownColor: Int
            @JvmName("stockDownColorProperty") get() = customColor(Setting.instance.getStockDownColor()) ?: defaultStockDownColor

        fun getStockDownColor(): Int = stockDownColor

        private fun customColor(colorText: String): Int? {
            if (!Setting.instance.useCustomUpDownColor || colorText.isEmpty()) {
                return null
            }
            return try {
                Color.parseColor(colorText)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /** Seconds between reloads of screens whose quotes move (lists, market overview, detail). */
        val highPriorityRefreshInterval: Long
            @JvmName("highPriorityRefreshIntervalProperty") get() = 10L

        fun getHighPriorityRefreshInterval(): Long = highPriorityRefreshInterval

        /** Seconds between reloads of slow-changing cells (sector summary, earnings lists). */
        val lowPriorityRefreshInterval: Long
            get() = 60L

        /**
         * The symbols as one comma-joined text for a request. With removeDuplicates each symbol is
         * kept once, in the order first seen (the option and alert lists repeat symbols).
         */
        fun symbolListText(symbolList: List<String>, removeDuplicates: Boolean = true): String {
            val list = if (removeDuplicates) symbolList.distinct() else symbolList
            return list.joinToString(",")
        }

        /** True for crypto symbols, which end in ".X" and name coin and currency ("BTC-USD.X"). */
        fun isCryptoSymbol(symbol: String): Boolean {
            return symbol.endsWith(".X") && symbol.contains("-")
        }

        /**
         * True for a text that can be a symbol: letters, digits and the marks symbols carry
         * (^ . - = @ / &), without spaces, at most 32 characters.
         */
        fun isValidStockSymbol(text: String): Boolean {
            return text.isNotEmpty() && text.length <= 32 && text.all { it.isLetterOrDigit() || it in "^.-=@/&" }
        }

        /** A statistic with two decimals and grouping ("1,234.50"). */
        fun floatValueText(value: Double): String {
            return String.format(Locale.getDefault(), "%,.2f", value)
        }

        /** A percentage already multiplied by 100, with a sign and two decimals ("+1.25%"). */
        fun percentageText(value: Double): String {
            return String.format(Locale.getDefault(), "%+.2f%%", value)
        }

        /**
         * A company name as quote pages send it, with HTML entities decoded and runs of spaces
         * collapsed.
         */
        fun sanitizeStockName(name: String): String {
            return name.replace("&amp;", "&").replace("&#39;", "'").replace("&quot;", "\"")
                .replace(Regex("\\s+"), " ").trim()
        }

        /**
         * True for Chinese symbols the Sina list cannot answer: only six-digit Shanghai and
         * Shenzhen codes and Hong Kong codes of up to five digits are asked for.
         */
        fun isDisabledChineseSymbol(symbol: String): Boolean {
            val code = symbol.substringBeforeLast(".")
            return when (symbol.substringAfterLast(".", stringEmpty)) {
                "SS", "SZ" -> !(code.length == 6 && code.all { it.isDigit() })
                "HK" -> !(code.length in 1..5 && code.all { it.isDigit() })
                else -> true
            }
        }

        /**
         * A symbol as the user reads it: crypto symbols without their ".X" mark, portfolio pseudo
         * symbols without their "portfolio:" prefix.
         */
        fun symbolDisplayText(symbol: String): String {
            return when {
                symbol.startsWith(portfolioSymbolPrefix) -> symbol.removePrefix(portfolioSymbolPrefix)
                isCryptoSymbol(symbol) -> symbol.removeSuffix(".X")
                else -> symbol
            }
        }
    }
}
