package com.velrivo.money

/**
 * A stock by its symbol, for what the app keeps about the symbol itself rather than its quote:
 * the user's tags on it.
 */
class Stock(val symbol: String) {

    /** Every tag as a TagCollection of this symbol, marked selected when the symbol carries it. */
    fun tagCollectionList(): List<TagCollection> {
        val stockQuote = StockQuote.create(symbol)
        StockQuoteTag.loadStockQuoteListTagList(listOf(stockQuote))
        return Tag.instanceAll.map { tag ->
            TagCollection(tag, StockQuoteTag.tagListContainTag(stockQuote.tagList, tag))
        }
    }

    companion object {
        fun stockForSymbol(symbol: String): Stock {
            return Stock(symbol)
        }
    }
}
