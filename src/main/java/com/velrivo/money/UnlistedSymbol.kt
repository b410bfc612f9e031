package com.velrivo.money

/**
 * A symbol no quote source knows (e.g. a private holding) with the price the user enters for it.
 * The entries are a stored list (Setting.unlistedSymboldList, as
 * [{"symbol", "name", "currency", "lastTrade", "previousClose", "lastTradeTime"}, ...]) and are
 * merged over every snapshot.
 */
class UnlistedSymbol {
    companion object {
        /**
         * symbol -> a quote made from the stored entry; change and percent come from the two prices.
         */
        val sharedUnlistedSymbolStockQuoteDictionary: Map<String, StockQuote>
            get() {
                val dictionary = mutableMapOf<String, StockQuote>()
                val text = Setting.instance.unlistedSymboldList
                if (text.isEmpty()) return dictionary
                for (item in Util.jsonListDecode(text)) {
                    val stockQuote = StockQuote.create(Util.dictionaryString(item, "symbol"))
                    if (stockQuote.symbol.isEmpty()) continue
                    stockQuote.name = Util.dictionaryString(item, "name")
                    stockQuote.currency = Util.dictionaryString(item, "currency")
                    stockQuote.lastTrade = Util.dictionaryDouble(item, "lastTrade")
                    stockQuote.previousClose = Util.dictionaryDouble(item, "previousClose")
                    stockQuote.lastTradeTime = Util.dateFromTimestamp(Util.dictionaryLong(item, "lastTradeTime"))
                    // An entry with one price stores the unset previous close: it gives no change.
                    if (stockQuote.previousClose > 0.0) {
                        stockQuote.change = stockQuote.lastTrade - stockQuote.previousClose
                        stockQuote.changeInPercent = stockQuote.change / stockQuote.previousClose * 100.0
                    }
                    dictionary[stockQuote.symbol] = stockQuote
                }
                return dictionary
            }
    }
}
