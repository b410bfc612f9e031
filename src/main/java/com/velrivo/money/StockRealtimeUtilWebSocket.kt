/*
 * Keeps a set of stock quotes in step with a live feed. startRealTimeStockQuoteObserver picks the
 * streaming quotes out of stockQuoteList, registers three observers with NotificationCenter and
 * subscribes their symbols through WebsocketClient. subscibeUnsubscribeStockQuoteList compares the
 * wanted symbols with subscribedStockSymbolSet, so it only requests changes, and it refreshes
 * symbolStockQuoteDictionary from stockQuoteList. Each incoming notification is merged with the
 * snapshot for its symbol from that dictionary and, when one exists, passed to the matching
 * callback. free() unregisters the observers, clears the callbacks and unsubscribes the quotes it
 * can still find for subscribed symbols.
 */
package com.velrivo.money

class StockRealtimeUtilWebSocket {
    // All stock quotes
    var stockQuoteList: List<StockQuote> = ArrayList()

    // dictionary, key is symbol
    val symbolStockQuoteDictionary = mutableMapOf<String, StockQuote>()
    // Filtered streaming quotes
    var streamingStockQuoteList: MutableList<StockQuote> = mutableListOf()

    /**
     * Holds the symbols taken as subscribed. subscibeUnsubscribeStockQuoteList replaces it with a
     * new set after each comparison, and free() clears it after sending the unsubscribe.
     */
    var subscribedStockSymbolSet: MutableSet<String> = mutableSetOf()

    // Websocket notification processing
    var stockQuoteObserver: NotificationObserver? = null
    var stockQuoteRegularTradeObserver: NotificationObserver? = null
    var stockQuoteExtendedTradeObserver: NotificationObserver? = null

    /**
     * The three handlers below feed merged quotes to these callbacks. While a callback is null,
     * its merged results are computed and then discarded.
     */
    var stockQuoteReceviedBlock: ((StockQuote) -> Unit)? = null
    var stockRegularTradeReceviedBlock: ((StockQuote) -> Unit)? = null
    var stockExtendedTradeReceviedBlock: ((StockQuote) -> Unit)? = null

    /**
     * The observers are only created here. Nothing is received until addStockNotificationObserver
     * registers them, and each one forwards to the handler of the same kind on this instance.
     */
    init {
        stockQuoteObserver = NotificationObserver { notification -> stockQuoteRecevied(notification) }
        stockQuoteRegularTradeObserver = NotificationObserver { notification -> stockRegularTradeRecevied(notification)}
        stockQuoteExtendedTradeObserver = NotificationObserver { notification -> stockExtendedTradeRecevied(notification)}
    }

    fun free() {
        // These are the same three notification names that addStockNotificationObserver uses, so
        // the two lists must be changed together.
        NotificationCenter.removeObserver("notification_mqtt_stock_quote_recevied", stockQuoteObserver)
        NotificationCenter.removeObserver("notification_mqtt_stock_regular_trade_recevied", stockQuoteRegularTradeObserver)
        NotificationCenter.removeObserver("notification_mqtt_stock_extended_trade_recevied", stockQuoteExtendedTradeObserver)

        stockQuoteObserver = null
        stockQuoteRegularTradeObserver = null
        stockQuoteExtendedTradeObserver = null

        stockQuoteReceviedBlock = null
        stockRegularTradeReceviedBlock = null
        stockExtendedTradeReceviedBlock = null

        // The unsubscribe list is built through streamingStockQuoteBySymbol, which reads
        // streamingStockQuoteList and the dictionary, so this block must run before the two clear
        // calls below. A subscribed symbol that no longer has a streaming quote is left out of the
        // request.
        if (streamingStockQuoteList.isNotEmpty() && subscribedStockSymbolSet.isNotEmpty()) {
            // unsubscribe
            val unsubscribeStockQuoteList: MutableList<StockQuote> = ArrayList()
            for (symbol in subscribedStockSymbolSet) {
                streamingStockQuoteBySymbol(symbol)?.let(unsubscribeStockQuoteList::add)
            }
            unsubscribeStockQuoteList(unsubscribeStockQuoteList)
        }

        streamingStockQuoteList.clear()
        subscribedStockSymbolSet.clear()
    }

    /**
     * Sends the quote straight to WebsocketClient without recording its symbol in
     * subscribedStockSymbolSet, so the comparison in subscibeUnsubscribeStockQuoteList never
     * counts it or unsubscribes it.
     */
    fun subscribeStockQuote(toBeSubscribedStockQuote: StockQuote) {
        subscribeStockQuoteList(mutableListOf(toBeSubscribedStockQuote))
    }

    fun unsubscribeStockQuote(toBeUnsubscribedStockQuote: StockQuote) {
        unsubscribeStockQuoteList(mutableListOf(toBeUnsubscribedStockQuote))
    }

    /**
     * Both list methods only forward to WebsocketClient. The comparison method and free() also
     * send their requests through them.
     */
    fun subscribeStockQuoteList(toBeSubscribedStockQuoteList: List<StockQuote>) {
        WebsocketClient.subscribeStockQuoteList(toBeSubscribedStockQuoteList)
    }

    fun unsubscribeStockQuoteList(toBeUnsubscribedStockQuoteList: List<StockQuote>) {
        WebsocketClient.unsubscribeStockQuoteList(toBeUnsubscribedStockQuoteList)
    }

    /**
     * stockQuoteList must be assigned first, because StockSnapshotUtil picks the streaming quotes
     * from it. When there are no streaming quotes, no observer is registered and nothing is
     * subscribed.
     */
    fun startRealTimeStockQuoteObserver() {
        streamingStockQuoteList = StockSnapshotUtil.streamingStockQuoteList(stockQuoteList)
        if (streamingStockQuoteList.isNotEmpty()) {
            // The observers are registered before the subscription request, so notifications sent
            // as soon as the feed starts already reach the handlers.
            addStockNotificationObserver()
            subscribeToWebsocketStockQuote()
        }
    }

    fun subscribeToWebsocketStockQuote() {
        subscibeUnsubscribeStockQuoteList(streamingStockQuoteList)
    }

    /**
     * Compares the wanted symbols with subscribedStockSymbolSet. Example: subscribed {A, B} and
     * wanted {B, C} subscribes C, which makes the set {A, B, C}, then unsubscribes A, which leaves
     * {B, C}; B is left alone. Duplicate symbols in the input collapse into one entry of the set.
     */
    fun subscibeUnsubscribeStockQuoteList(possibleStockQuoteList: List<StockQuote>) {
        val possibleStockSymbolSet: MutableSet<String> = mutableSetOf()
        for (stockQuote in possibleStockQuoteList) {
            possibleStockSymbolSet.add(stockQuote.symbol)
        }

        // subscribe
        val subscribingSymbolSet: MutableSet<String> = possibleStockSymbolSet.minus(subscribedStockSymbolSet).toMutableSet()
        if (subscribingSymbolSet.isNotEmpty()) {
            val subscribingStockQuoteList: MutableList<StockQuote> = ArrayList()
            for (symbol in subscribingSymbolSet) {
                // A symbol with no streaming quote is left out of the request but is still added
                // to subscribedStockSymbolSet by the union below.
                streamingStockQuoteBySymbol(symbol)?.let(subscribingStockQuoteList::add)
            }

            // Do actual subscribe
            subscribeStockQuoteList(subscribingStockQuoteList)
            subscribedStockSymbolSet = (subscribedStockSymbolSet.union(subscribingSymbolSet)).toMutableSet()
        }

        // unsubscribe
        val unsubscribingSymbolSet: Set<String> = subscribedStockSymbolSet.minus(possibleStockSymbolSet)

        // The set to unsubscribe is computed after the union. Every symbol just added is in
        // possibleStockSymbolSet, so it can never fall into this set.
        if (unsubscribingSymbolSet.isNotEmpty()) {
            val unsubscribingStockQuoteList: MutableList<StockQuote> = ArrayList()
            for (symbol in unsubscribingSymbolSet) {
                streamingStockQuoteBySymbol(symbol)?.let(unsubscribingStockQuoteList::add)
            }

            // Do actual unsubscribe
            unsubscribeStockQuoteList(unsubscribingStockQuoteList)
            subscribedStockSymbolSet = subscribedStockSymbolSet.minus(unsubscribingSymbolSet).toMutableSet()
        }

        // Add to dictionary
        for (stockQUote in stockQuoteList) {
            // The dictionary is filled after both requests, so during this call the fallback in
            // streamingStockQuoteBySymbol still sees the previous contents. Entries are added or
            // overwritten by symbol and never removed, and quotes with an empty symbol are
            // skipped.
            if (stockQUote.symbol.isNotEmpty()) {
                symbolStockQuoteDictionary[stockQUote.symbol] = stockQUote
            }
        }

    }

    /////////////////////////////////////////////////////
    // Helpful property calculation
    fun streamingStockQuoteBySymbol(symbol: String): StockQuote? {
        // Returns the first streaming quote with the symbol. If there is none, it returns the
        // dictionary entry for the symbol, but only when that entry's streaming flag is true;
        // otherwise it returns null.
        var stockQuote: StockQuote? = null
        for (possibleStockQuote in streamingStockQuoteList) {
            if (possibleStockQuote.symbol == symbol) {
                stockQuote = possibleStockQuote
                break
            }
        }
        if (stockQuote == null) {
            val previousStockQuote = symbolStockQuoteDictionary[symbol]
            if (previousStockQuote?.streaming == true) {
                stockQuote = previousStockQuote
            }
        }

        return stockQuote
    }

   fun addStockNotificationObserver() {
       // Registers the observers built in init under the three feed notification names; free()
       // removes the same three.
       NotificationCenter.addObserver("notification_mqtt_stock_quote_recevied", stockQuoteObserver)
       NotificationCenter.addObserver("notification_mqtt_stock_regular_trade_recevied", stockQuoteRegularTradeObserver)
       NotificationCenter.addObserver("notification_mqtt_stock_extended_trade_recevied", stockQuoteExtendedTradeObserver)
    }

    /**
     * Each handler merges first and calls its callback only on a non-null result. A notification
     * whose item is not a StockQuote, or whose symbol has no snapshot, is therefore ignored.
     */
    fun stockQuoteRecevied(notification : Notification) {
        mergedStockQuoteFromNotification(notification)?.let {
            stockQuoteReceviedBlock?.invoke(it)
        }
    }

    fun stockRegularTradeRecevied(notification : Notification) {
        mergedRegularTradeStockFromNotification(notification)?.let {
            stockRegularTradeReceviedBlock?.invoke(it)
        }
    }

    fun stockExtendedTradeRecevied(notification : Notification) {
        mergedExtendedTradeStockFromNotification(notification)?.let {
            stockExtendedTradeReceviedBlock?.invoke(it)
        }
    }

    fun mergedStockQuoteFromNotification(notification: Notification): StockQuote? {
        // The safe cast gives null for any other item type. The snapshot comes from
        // symbolStockQuoteDictionary, which subscibeUnsubscribeStockQuoteList fills, so nothing
        // merges until that method has run once.
        val incomeStockQuote = notification.item as? StockQuote
        var finalStockQuote : StockQuote? = null
        incomeStockQuote?.let { incomingStockQuote ->
            symbolStockQuoteDictionary.get(incomingStockQuote.symbol)?.let { snapshotStockQuote ->
                finalStockQuote = StockSnapshotUtil.mergeRealTimeStockQuote(incomingStockQuote, snapshotStockQuote)
            }
        }

        return finalStockQuote
    }

    fun mergedQuoteFromNotification(notification: Notification): StockQuote? {
        // Uses the same lookup as mergedStockQuoteFromNotification, but merges with
        // StockSnapshotUtil.mergeRealtimeQuote.
        val incomeStockQuote = notification.item as? StockQuote
        var finalStockQuote : StockQuote? = null
        incomeStockQuote?.let { incomingStockQuote ->
            symbolStockQuoteDictionary.get(incomingStockQuote.symbol)?.let {
                finalStockQuote = StockSnapshotUtil.mergeRealtimeQuote(incomingStockQuote, it)
            }
        }

        return finalStockQuote
    }

    fun mergedRegularTradeStockFromNotification(notification: Notification): StockQuote? {
        val incomeStockQuote = notification.item as? StockQuote
        var finalStockQuote : StockQuote? = null
        // Currencies and futures pass at any time. Every other quote, indexes included, passes
        // only while StockUtil.isInDailyTradingWindow is true.
        incomeStockQuote?.let { incomingStockQuote ->
            if (incomingStockQuote.isCurrency || incomingStockQuote.isFuture || StockUtil.isInDailyTradingWindow(incomingStockQuote)) {
                symbolStockQuoteDictionary.get(incomingStockQuote.symbol)?.let { snapshotStockQuote ->
                    finalStockQuote = StockSnapshotUtil.mergeRealtimeRegularTrade(incomingStockQuote, snapshotStockQuote)
                }
            }
        }

        return finalStockQuote
    }

    fun mergedExtendedTradeStockFromNotification(notification: Notification): StockQuote? {
        val incomeStockQuote = notification.item as? StockQuote
        var finalStockQuote : StockQuote? = null
        // This is the complement of the regular-trade rule except for indexes. A stock outside the
        // window passes here, a stock inside the window passes only the regular rule, and an index
        // outside the window passes neither.
        incomeStockQuote?.let { incomingStockQuote ->
            if (!StockUtil.isInDailyTradingWindow(incomingStockQuote) && !incomingStockQuote.isIndex && !incomingStockQuote.isCurrency && !incomingStockQuote.isFuture) {
                symbolStockQuoteDictionary.get(incomingStockQuote.symbol)?.let {snapshotStockQuote ->
                    finalStockQuote = StockSnapshotUtil.mergeRealtimeExtendedTrade(incomingStockQuote, snapshotStockQuote)
                }
            }
        }

        return finalStockQuote
    }
}
