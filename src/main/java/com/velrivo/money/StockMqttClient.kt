package com.velrivo.money

/**
 * The realtime quote connection to one streamer host. The app shows no topic names or message
 * format for it, so this client connects nowhere: it keeps the host and port it stands for and
 * the symbols subscribed on it, and receives no quotes (screens keep the delayed quotes of the
 * stock API).
 */
class StockMqttClient() {
    var host: String = stringEmpty
    var port: Int = 0

    /** The symbols subscribed on this connection. */
    val symbolList: MutableSet<String> = linkedSetOf()

    fun subscribeStockQuote(stockQuote: StockQuote) {
        symbolList.add(stockQuote.symbol)
    }

    fun unsubscribeStockQuote(stockQuote: StockQuote) {
        symbolList.remove(stockQuote.symbol)
    }

    fun subscribeStockQuoteList(stockQuoteList: List<StockQuote>) {
        stockQuoteList.forEach { subscribeStockQuote(it) }
    }

    fun unsubscribeStockQuoteList(stockQuoteList: List<StockQuote>) {
        stockQuoteList.forEach { unsubscribeStockQuote(it) }
    }

    companion object {
        /** A client for the streamer's host and port, handed over at once. */
        fun instance(host: String, port: Int, completion: (StockMqttClient) -> Unit) {
            val client = StockMqttClient()
            client.host = host
            client.port = port
            completion(client)
        }
    }
}
