package com.velrivo.money

/**
 * Users' sentiment on a symbol: how many call it bullish and how many bearish, and the signed-in
 * user's own vote (1 bullish, -1 bearish, 0 none). Loaded from the stock API
 * ({"controller": "stock", "action": "sentimentStat", "params": {"symbol", "userId"}} answered by
 * {"bullish", "bearish", "userSentiment"}) and kept per symbol for the screens that show it.
 */
class StockSentimentStat {
    var symbol: String = stringEmpty
    var bullish: Int = 0
    var bearish: Int = 0
    var userSentiment: Int = 0

    /** Share of bullish votes in percent; 50 while nobody has voted. */
    val bullishPercent: Double
        get() = if (bullish + bearish == 0) 50.0 else bullish * 100.0 / (bullish + bearish)

    companion object {
        /** The last stat loaded of each symbol. */
        val sharedStockSentimentStatDictionary: MutableMap<String, StockSentimentStat> = mutableMapOf()

        /** The last stat loaded of the quote's symbol; an empty one before the first load. */
        fun stockSentimentStat(stockQuote: StockQuote): StockSentimentStat {
            return sharedStockSentimentStatDictionary[stockQuote.symbol] ?: StockSentimentStat().also { it.symbol = stockQuote.symbol }
        }

        /** Loads the quote's stat, keeps it, then runs completion. */
        fun loadStockSentimentStat(stockQuote: StockQuote, completion: () -> Unit) {
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "sentimentStat",
                "params" to mapOf("symbol" to stockQuote.symbol, "userId" to User.currentUserId)
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                keepResponse(stockQuote.symbol, response)
                completion()
            }
        }

        /**
         * Stores the signed-in user's vote (1 bullish, -1 bearish) on the quote's symbol; the
         * answer is the stat with the vote counted, kept as the quote's stat.
         */
        fun voteStockSentiment(stockQuote: StockQuote, sentiment: Int, completion: () -> Unit) {
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "sentimentVote",
                "params" to mapOf("symbol" to stockQuote.symbol, "userId" to User.currentUserId, "sentiment" to sentiment)
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                keepResponse(stockQuote.symbol, response)
                completion()
            }
        }

        private fun keepResponse(symbol: String, response: Map<String, Any?>) {
            val stat = StockSentimentStat()
            stat.symbol = symbol
            stat.bullish = Util.dictionaryInt(response, "bullish")
            stat.bearish = Util.dictionaryInt(response, "bearish")
            stat.userSentiment = Util.dictionaryInt(response, "userSentiment")
            sharedStockSentimentStatDictionary[symbol] = stat
        }
    }
}
