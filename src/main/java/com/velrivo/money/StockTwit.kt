package com.velrivo.money

import java.util.Date

/**
 * One post of a symbol's social feed (newest first on the detail screen).
 */
class StockTwit {
    /**
     * Id given by the feed; two posts with the same id are the same post
     */
    var stockTwitId: String = stringEmpty
    var created: Date = dateEmpty
    /** Who posted it. */
    var userName: String = stringEmpty
    /** The post's text: $SYMBOL cashtags, links and markdown images ("![](url)") as written. */
    var body: String = stringEmpty

    companion object {
        /**
         * The feed's name of a quote symbol: an index loses its "^", a currency pair or future
         * its "=X"/"=F" (e.g. "EURUSD=X" -> "EURUSD"); crypto ".X" symbols are kept as they are.
         */
        fun stockTwitSymbol(symbol: String): String {
            return symbol.removePrefix("^").removeSuffix("=X").removeSuffix("=F")
        }
    }
}
