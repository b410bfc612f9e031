/*
 * Keeps one MQTT client per streamer key, subscribes the streaming quotes of a supplied quote
 * list, and passes each incoming quote, merged with its snapshot, to a caller-supplied block. The
 * expected order is setStockQuoteList, then setStockQuoteReceviedBlock, then
 * startRealTimeStockQuoteObserver, which picks the streaming quotes through StockSnapshotUtil,
 * registers the notification observer and compares their symbols with subscribedStockSymbolSet.
 * Incoming notifications are matched by symbol in symbolStockQuoteDictionary, which is rebuilt on
 * each subscription pass. free removes the observer, drops the block and unsubscribes the
 * remaining symbols, while cached clients stay in stockMqttClientDictionary.
 */
package com.velrivo.money

/**
 * This util is utilized to maintain a MQTT client instance. Once controller
 * is free, "free" method shall be called to get rid of the MQTT instance.
 */
class StockRealtimeUtil {

    /**
     * Clients keyed by the raw streamer string; an entry is added only inside the completion of
     * StockMqttClient.instance and nothing here removes one.
     */
    var stockMqttClientDictionary = mutableMapOf<String, StockMqttClient>()

    /**
     * The JvmName keeps the generated property setter from clashing on the JVM with the explicit
     * setStockQuoteList method below; the same applies to the block setter.
     */
    @set:JvmName("setStockQuoteListProperty")
    var stockQuoteList: List<StockQuote> = mutableListOf()

    // for fast lookup
    var symbolStockQuoteDictionary = mutableMapOf<String, StockQuote>()

    /**
     * Replaced as a whole by startRealTimeStockQuoteObserver and searched first by
     * streamingStockQuoteBySymbol.
     */
    var streamingStockQuoteList: List<StockQuote> = mutableListOf()

    /**
     * Updated as soon as subscribe or unsubscribe requests are issued, without waiting for any
     * client callback.
     */
    var subscribedStockSymbolSet = mutableSetOf<String>()

    @set:JvmName("setStockQuoteReceviedBlockProperty")
    var stockQuoteReceviedBlock: ((StockQuote) -> Unit)? = null

    /** The quotes to observe; startRealTimeStockQuoteObserver subscribes the streaming ones. */
    fun setStockQuoteList(stockQuoteList: List<StockQuote>) {
        this.stockQuoteList = stockQuoteList
    }

    /** The block each received (merged) quote of the observed list is passed to. */
    fun setStockQuoteReceviedBlock(block: ((StockQuote) -> Unit)?) {
        stockQuoteReceviedBlock = block
    }

    /**
     * Bound to stockQuoteReceived when the object is built; free sets it to null.
     */
    var stockQuoteObserver: NotificationObserver? = NotificationObserver(
        this::stockQuoteReceived)

    fun free() {
        NotificationCenter.removeObserver(
            "notification_mqtt_stock_quote_recevied", stockQuoteObserver)
        stockQuoteObserver = null
        stockQuoteReceviedBlock = null
        // Symbols are mapped back to streaming quotes because the unsubscribe calls take quotes; a
        // symbol with no streaming quote is skipped.
        if (streamingStockQuoteList.isNotEmpty() && subscribedStockSymbolSet.isNotEmpty()) {
            var unsubscribeStockQuoteList = ArrayList<StockQuote>()
            for (symbol in subscribedStockSymbolSet) {
                val streamingStockQuote = streamingStockQuoteBySymbol(symbol)
                if (streamingStockQuote != null) {
                    unsubscribeStockQuoteList.add(streamingStockQuote)
                }
            }
            unsubscribeStockQuoteList(unsubscribeStockQuoteList)
        }
    }

    fun stockMqttClient(streamer: String, completionBlock: (StockMqttClient) -> Unit) {
        // An empty streamer gets a new, uncached StockMqttClient on every call, and the block runs
        // synchronously.
        if (streamer.isEmpty()) {
            completionBlock(StockMqttClient())
            return
        }
        var stockMqttClient = stockMqttClientDictionary[streamer]
        if (stockMqttClient != null) {
            completionBlock(stockMqttClient)
        }
        else {
            // Examples: "abc" gives host abc.quotes.example on port 80, "abc:1" the same host on
            // port 80, "abc:2" port 443; "a:b:c" splits into three parts, so host keeps its
            // stringEmpty start value and port stays 80.
            var host = stringEmpty
            var port = 80
            if (streamer.contains(":")) {
                var streamerParts: List<String> = streamer.split(":")
                if (streamerParts.size == 2) {
                    host = String.format("%s.%s", streamerParts[0],
                        "quotes.example")
                    if (streamerParts[1] != "1") {
                        port = 443
                    }
                }
            }
            else {
                host = String.format("%s.%s", streamer, "quotes.example")
            }
            // The client is cached only once instance calls back, so the completion may run later
            // than this method returns.
            StockMqttClient.instance(host, port) { stockMqttClient ->
                stockMqttClientDictionary[streamer] = stockMqttClient
                completionBlock(stockMqttClient)
            }
        }
    }

    fun existingStockMqttClient(streamer: String): StockMqttClient? {
        return stockMqttClientDictionary[streamer]
    }

    /**
     * May create a client, whereas unsubscribing only uses an existing one and does nothing if
     * none is cached.
     */
    fun subscribeStockQuote(toBeSubscribedStockQuote: StockQuote) {
        stockMqttClient(toBeSubscribedStockQuote.streamer) { stockMqttClient ->
            stockMqttClient.subscribeStockQuote(toBeSubscribedStockQuote)
        }
    }

    fun unsubscribeStockQuote(toBeUnsubscribedStockQuote: StockQuote) {
        val stockMqttClient = existingStockMqttClient(toBeUnsubscribedStockQuote.streamer)
        if (stockMqttClient != null) {
            stockMqttClient.unsubscribeStockQuote(toBeUnsubscribedStockQuote)
        }
    }

    fun subscribeStockQuoteList(toBeSubscribedStockQuoteList: List<StockQuote>) {
        val streamerStockQuoteListDictionary = stockQuoteListDictionaryByStreamer(toBeSubscribedStockQuoteList)
        if (streamerStockQuoteListDictionary.isNotEmpty()) {
            for ((streamer, value) in streamerStockQuoteListDictionary) {
                stockMqttClient(streamer) { stockMqttClient ->
                    stockMqttClient.subscribeStockQuoteList(value)
                }
            }
        }

    }

    fun unsubscribeStockQuoteList(toBeUnsubscribedStockQuoteList: List<StockQuote>) {
        val streamerStockQuoteListDictionary = stockQuoteListDictionaryByStreamer(toBeUnsubscribedStockQuoteList)
        if (streamerStockQuoteListDictionary.isNotEmpty()) {
            for ((streamer, value) in streamerStockQuoteListDictionary) {
                val stockMqttClient = existingStockMqttClient(streamer)
                if (stockMqttClient != null) {
                    stockMqttClient.unsubscribeStockQuoteList(value)
                }
            }
        }
    }

    /**
     * Groups quotes by streamer, keeping input order; quotes with an empty streamer go under the
     * "" key, added last. Example: [A(s1), B(""), C(s1)] gives {s1: [A, C], "": [B]}, and the ""
     * group then gets a fresh client from stockMqttClient.
     */
    fun stockQuoteListDictionaryByStreamer(aStockQuoteList: List<StockQuote>): Map<String, List<StockQuote>> {
        var streamerStockQuoteListDictionary = mutableMapOf<String, MutableList<StockQuote>>()
        var noStreamerStockQuoteList =  ArrayList<StockQuote>()
        for (stockQuote in aStockQuoteList) {
            if (stockQuote.streamer.isEmpty()) {
                noStreamerStockQuoteList.add(stockQuote)
                continue
            }
            val stockQuoteList = streamerStockQuoteListDictionary.getOrPut(stockQuote.streamer) {
                ArrayList<StockQuote>()
            }
            stockQuoteList.add(stockQuote)
        }
        if (noStreamerStockQuoteList.isNotEmpty()) {
            streamerStockQuoteListDictionary[""] = noStreamerStockQuoteList
        }
        return streamerStockQuoteListDictionary
    }

    /**
     * Reads stockQuoteList, so it must follow setStockQuoteList; if no quote streams, no observer
     * is added and current subscriptions are left as they are.
     */
    fun startRealTimeStockQuoteObserver() {
        streamingStockQuoteList = StockSnapshotUtil.streamingStockQuoteList(stockQuoteList)
        if (streamingStockQuoteList.isNotEmpty()) {
            addMqttStockNotificationObserver()
            subscribeToMqttStockQuote()
        }
    }

    fun subscribeToMqttStockQuote() {
        subscibeUnsubscribeStockQuoteList(streamingStockQuoteList)
    }

    /**
     * Brings subscriptions in line with the given quotes by symbol. Example: subscribed {A, B},
     * possible {B, C}: C is subscribed, A is unsubscribed, and the set ends as {B, C}.
     */
    fun subscibeUnsubscribeStockQuoteList(possibleStockQuoteList: List<StockQuote>) {
        // find to be subscribed stock symbol set
        // find to be unsubscribed stock symbol set
        var possibleStockSymbolSet = mutableSetOf<String>()
        for (possibleStockQuote in possibleStockQuoteList) {
            possibleStockSymbolSet.add(possibleStockQuote.symbol)
        }

        val tobeSubscribedStockSymbolSet =
            possibleStockSymbolSet - subscribedStockSymbolSet
        if (tobeSubscribedStockSymbolSet.isNotEmpty()) {
            var tobeSubscribedStockQuoteList = ArrayList<StockQuote>()
            for (symbol in tobeSubscribedStockSymbolSet) {
                val tobeSubscribedStockQuote = streamingStockQuoteBySymbol(symbol)
                if (tobeSubscribedStockQuote != null) {
                    tobeSubscribedStockQuoteList.add(tobeSubscribedStockQuote)
                }
            }
            subscribeStockQuoteList(tobeSubscribedStockQuoteList)
            // Every new symbol is added even if its quote lookup returned null.
            subscribedStockSymbolSet = subscribedStockSymbolSet.union(tobeSubscribedStockSymbolSet).toMutableSet()
        }
        val tobeUnsubscribedStockSymbolSet = subscribedStockSymbolSet - possibleStockSymbolSet
        if (tobeUnsubscribedStockSymbolSet.isNotEmpty()) {
            var tobeUnsubscribedStockQuoteList = ArrayList<StockQuote>()
            for (symbol in tobeUnsubscribedStockSymbolSet) {
                // streamingStockQuoteList has usually been replaced already, so a dropped symbol
                // is often found only through the symbolStockQuoteDictionary fallback, which still
                // holds the previous pass's entries because it is rebuilt below.
                val tobeUnsubscribedStockQuote = streamingStockQuoteBySymbol(symbol)
                if (tobeUnsubscribedStockQuote != null) {
                    tobeUnsubscribedStockQuoteList.add(tobeUnsubscribedStockQuote)
                }
            }
            unsubscribeStockQuoteList(tobeUnsubscribedStockQuoteList)
            subscribedStockSymbolSet = (subscribedStockSymbolSet -
                tobeUnsubscribedStockSymbolSet).toMutableSet()
        }

        // update fast lookup dictionary
        symbolStockQuoteDictionary = mutableMapOf<String, StockQuote>()
        // Built from the whole stockQuoteList, not only streaming quotes; blank symbols are
        // skipped and on duplicate symbols the last quote wins.
        for (stockQuoteItem in stockQuoteList) {
            if (stockQuoteItem.symbol.length > 0) {
                symbolStockQuoteDictionary[stockQuoteItem.symbol] = stockQuoteItem
            }
        }
    }

    /**
     * Linear scan of the streaming list first; the dictionary is the fallback and its quote is
     * returned only when its streaming flag is set, otherwise null.
     */
    fun streamingStockQuoteBySymbol(symbol: String): StockQuote? {
        for (stockQuote in streamingStockQuoteList) {
            if (stockQuote.symbol == symbol) {
                return stockQuote
            }
        }
        val stockQuote =  symbolStockQuoteDictionary[symbol]
        if (stockQuote != null) {
            if (stockQuote.streaming) {
                return stockQuote
            }
        }
        return null
    }

    /**
     * Registers the same observer object that free later removes under the same notification name.
     */
    fun addMqttStockNotificationObserver() {
        NotificationCenter.addObserver("notification_mqtt_stock_quote_recevied",
            stockQuoteObserver)
    }

    fun stockQuoteReceived(notification: Notification) {
        val stockQuote = mergedStockQuoteFromNotification(notification)
        if (stockQuote != null) {
            stockQuoteReceviedBlock?.invoke(stockQuote)
        }
    }

    fun mergedStockQuoteFromNotification(notification: Notification): StockQuote? {
        // Notifications whose item is not a StockQuote yield null.
        val stockQuoteNotification = notification.item as? StockQuote
        if (stockQuoteNotification != null) {
            // Quotes for symbols outside this instance's stockQuoteList are dropped, so the block
            // sees only quotes that have a snapshot to merge with.
            val snapshotStockQuote = symbolStockQuoteDictionary[stockQuoteNotification.symbol]
            if (snapshotStockQuote != null) {
                return StockSnapshotUtil.mergeRealTimeStockQuote(stockQuoteNotification,
                    snapshotStockQuote)
            }
            else {
                return null
            }
        }
        return null
    }
}
