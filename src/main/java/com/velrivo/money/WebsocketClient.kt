package com.velrivo.money

/**
 * The websocket realtime feed. Its address and message format are not visible in the app, so
 * this feed connects nowhere: it keeps the symbols subscribed and receives no quotes.
 */
class WebsocketClient {

    companion object {
        /** The symbols subscribed on the feed. */
        val symbolList: MutableSet<String> = linkedSetOf()

        fun subscribeStockQuoteList(stockQuoteList: List<StockQuote>) {
            stockQuoteList.forEach { symbolList.add(it.symbol) }
        }

        fun unsubscribeStockQuoteList(stockQuoteList: List<StockQuote>) {
            stockQuoteList.forEach { symbolList.remove(it.symbol) }
        }
    }
}
