/*
 * Fills caller-owned StockQuote and StockOption objects in place from the app's server snapshot
 * API and two delayed online endpoints. Most loaders query the server first and refetch online
 * only the quotes still lacking a previousClose. The online route splits symbols into main and
 * Chinese lists and requests them in chunks of up to 200. Parsed responses are kept in the
 * one-minute app cache under request-derived keys plus one key per symbol. Results reach callers
 * only as field values merged into their own objects. The companion also holds shared loading
 * flags and memo maps, symbol and exchange converters, and merges for realtime stream updates.
 */
package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Delayed quote JSON request. createDelayedStockQuoteJsonUrl swaps in the symbol text for
 * [SymbolListText], and parseDelayedJsonStockQuoteList reads the answer from quoteResponse.result.
 */
const val YAHOO_ONELINE_DELAYED_STOCK_QUOTE_API_TEMPLATE = "https://query2.finance.yahoo.com/v7/finance/quote?symbols=[SymbolListText]"

/**
 * Chart request selected by a named range and interval. [symbol], [range] and [interval] are
 * literal placeholders meant for text substitution.
 */
const val YAHOO_ONELINE_STOCK_CHART_RANGE_API_TEMPLATE = "https://query1.finance.yahoo.com/v8/finance/chart/[symbol]?range=[range]&interval=[interval]&indicators=quote&includeTimestamps=true&corsDomain=finance.yahoo.com"

/**
 * The same chart request, bounded by the period1 and period2 placeholders instead of a range, and
 * asking for pre- and post-market points through includePrePost.
 */
const val YAHOO_ONELINE_STOCK_CHART_PERIOD_API_TEMPLATE = "https://query1.finance.yahoo.com/v8/finance/chart/[symbol]?period2=[period2]&period1=[period1]&interval=[interval]&indicators=quote&includeTimestamps=true&includePrePost=true&corsDomain=finance.yahoo.com"

const val CHINESE_STOCK_REALTIME_REQUEST_INTERVAL = 3.58

const val DOW_REALTIME_REQUEST_INTERVAL = 2.58

class StockSnapshotUtil {
    /**
     * Every member sits in this companion, so the flags and maps below are single instances shared
     * by every caller in the process.
     */
    companion object {
        @get:JvmName("getLoadingCurrency") var loadingCurrency: Boolean = false
        /**
         * The same guard for loadTradingWindowListFromServer. TradingWindowProcessingBlock also
         * clears it after handling a trading-window response.
         */
        @get:JvmName("getLoadingTradingWindow") var loadingTradingWindow: Boolean = false
        //Stock Memory cache
        @get:JvmName("getCurrencyLoadingDictionary") val currencyLoadingDictionary: MutableMap<String, Boolean> = mutableMapOf<String, Boolean>()
        /**
         * Memo for stockSymbolExchange: each computed result is stored here by symbol, and later
         * calls for that symbol are answered from it.
         */
        @get:JvmName("getStockSymbolExchangeDictionary") val stockSymbolExchangeDictionary: MutableMap<String, String> = mutableMapOf<String, String>()

        /**
         * Loads from the server snapshot first, then StockQuoteLoadBlock: a streaming quote also
         * loads its dividends and splits, any other is fetched again from the delayed online
         * sources.
         */
        fun loadStockQuote(stockQuote: StockQuote, completionBlock: () -> Unit) {
            loadServerStockQuote(stockQuote, StockQuoteLoadBlock(stockQuote, completionBlock))
        }

        /**
         * Server snapshot first; afterwards only the quotes whose previousClose is still exactly
         * 0.0 are refetched online, and if none is left the completion runs directly. Unlike
         * loadStockQuote, the streaming flag plays no part here. Example: of A with previousClose
         * 101.2 and B with 0.0, only B goes to loadOnlineDelayedStockQuoteList.
         */
        fun loadStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            loadServerStockQuoteList(stockQuoteList) {
                val incompleteStockQuoteList = incompleteDelayedStockQuoteList(stockQuoteList)
                if (incompleteStockQuoteList.isNotEmpty()) {
                    loadOnlineDelayedStockQuoteList(incompleteStockQuoteList, completionBlock)
                } else {
                    completionBlock()
                }
            }
        }

        /**
         * Single-quote partial load: a partial merge of the server snapshot, then the online
         * partial route only when previousClose is still exactly 0.0 afterwards.
         */
        fun loadPartialStockQuote(stockQuote: StockQuote, completionBlock: () -> Unit) {
            loadServerPartialStockQuote(stockQuote) {
                if (stockQuote.previousClose == 0.0) {
                    loadOnlineDelayedPartialStockQuote(stockQuote, completionBlock)
                } else {
                    completionBlock()
                }
            }
        }

        /**
         * List form of loadPartialStockQuote. Only the quotes that incompleteDelayedStockQuoteList
         * still reports as lacking a previous close go to the online partial route.
         */
        fun loadPartialStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            loadServerPartialStockQuoteList(stockQuoteList) {
                val incompleteStockQuoteList = incompleteDelayedStockQuoteList(stockQuoteList)
                if (incompleteStockQuoteList.isNotEmpty()) {
                    loadOnlineDelayedPartialStockQuoteList(incompleteStockQuoteList, completionBlock)
                } else {
                    completionBlock()
                }
            }
        }

        /**
         * Wraps the quote in a one-element list, so it follows the list path and uses the cache
         * key of a one-symbol request.
         */
        fun loadServerStockQuote(stockQuote: StockQuote, completionBlock: () -> Unit) {
            loadServerStockQuoteList(arrayListOf(stockQuote), completionBlock)
        }

        /**
         * Builds the snapshotList request from the realtime symbol text and uses the
         * request-derived key to look in the one-minute cache. On a hit the cached quotes are
         * merged; on a miss the server answer's data list is parsed, cached as a whole and per
         * symbol, then merged. Both paths then add tags and overlay unlisted-symbol quotes before
         * completing. The unlisted data is therefore merged last, and its values win wherever the
         * merge rules allow.
         */
        fun loadServerStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val symbolListText = StockUtil.getRealtimeStockQuoteListSymbolText(stockQuoteList)
            val snapshotListRequestParameters = snapshotListRequestDictionary(symbolListText)
            val cacheKey = HttpStock.apiDictionaryRequestCacheKey(snapshotListRequestParameters)
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val cachedStockQuoteList = appCacheOneMinute.objectForKey(cacheKey) as? MutableList<StockQuote>
            if (cachedStockQuoteList != null) {
                // The cached merge, tag load, overlay and completion are queued on the main
                // dispatcher instead of running inline. A cache hit in
                // loadServerPartialStockQuoteList, by contrast, runs inline.
                CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                    mergeSnapshotStockQuoteList(stockQuoteList, cachedStockQuoteList)
                    loadStockQuoteListTagList(stockQuoteList)
                    loadStockQuoteListUnlistedStockQuote(stockQuoteList)
                    completionBlock()
                }
            } else {
                HttpStock.apiDictionaryRequest(snapshotListRequestParameters) { response ->
                    val serverStockQuoteList = parseServerDelayedStockQuoteList(Util.dictionaryDictionaryList(response, "data"))
                    // Caching happens before the merge. The cache keeps the parser's own objects,
                    // and callers only get their field values copied into the quotes they passed
                    // in.
                    cacheServerStockQuoteList(serverStockQuoteList, cacheKey, appCacheOneMinute)
                    mergeSnapshotStockQuoteList(stockQuoteList, serverStockQuoteList)
                    loadStockQuoteListTagList(stockQuoteList)
                    loadStockQuoteListUnlistedStockQuote(stockQuoteList)
                    completionBlock()
                }
            }
        }

        fun loadServerPartialStockQuote(stockQuote: StockQuote, completionBlock: () -> Unit) {
            loadServerPartialStockQuoteList(arrayListOf(stockQuote), completionBlock)
        }

        /**
         * Wraps one option in a list so it goes through loadStockOptionList and uses its cache
         * key.
         */
        fun loadStockOption(stockOption: StockOption, completionBlock: () -> Unit) {
            loadStockOptionList(arrayListOf(stockOption), completionBlock)
        }

        /**
         * Requests the activetickQuoteList action for the options' symbols and hands request,
         * cache, processing block and completion to CacheUtil.cachedApiResponseProcess. The
         * processing block parses the data list, stores it under the request-derived cacheKey,
         * then merges it into the options by option symbol.
         */
        fun loadStockOptionList(stockOptionList: List<StockOption>, completionBlock: () -> Unit) {
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val symbolList = StockUtil.stockOptionListToSymbolList(stockOptionList)
            val symbolListText = StockUtil.symbolListText(symbolList, false)
            val activetickQuoteListRequestDictionary = mutableMapOf<String, Any?>(
                    "controller" to "stock",
                    "action" to "activetickQuoteList",
                    "params" to mutableMapOf<String, Any?>(
                            "symbols" to symbolListText
                    )
            )
            val cacheKey = HttpStock.apiDictionaryRequestCacheKey(activetickQuoteListRequestDictionary)
            val processingBlock: (Map<String, Any?>) -> Unit = { response ->
                val activetickQuoteList = parseServerDelayedStockQuoteList(Util.dictionaryDictionaryList(response, "data"))
                appCacheOneMinute.addItem(cacheKey, activetickQuoteList)
                mergeStockOptionList(stockOptionList, activetickQuoteList)
            }
            CacheUtil.cachedApiResponseProcess(activetickQuoteListRequestDictionary, appCacheOneMinute, processingBlock, completionBlock)
        }

        /**
         * Matches each option to the first parsed quote whose symbol equals its optionSymbol;
         * options without a match keep every field. Prices and sizes are copied only when
         * positive, and the two change fields only when non-zero. So a change of -0.35 is taken,
         * while a lastTrade of 0.0 leaves the old price. lastTradeTime is the one field copied
         * unconditionally.
         */
        fun mergeStockOptionList(stockOptionList: List<StockOption>, activetickQuoteList: List<StockQuote>) {
            stockOptionList.forEach { stockOption ->
                val optionQuote = activetickQuoteList.find { option ->  (option.symbol == stockOption.optionSymbol) }
                if (optionQuote != null) {
                    if (optionQuote.lastTrade > 0.0) {
                        stockOption.lastTrade = optionQuote.lastTrade
                    }
                    if (optionQuote.lastTradeSize > 0) {
                        stockOption.lastTradeSize = optionQuote.lastTradeSize
                    }
                    if (optionQuote.change != 0.0) {
                        stockOption.change = optionQuote.change
                    }
                    if (optionQuote.changeInPercent != 0.0) {
                        stockOption.changeInPercent = optionQuote.changeInPercent
                    }
                    if (optionQuote.open > 0.0) {
                        stockOption.open = optionQuote.open
                    }
                    if (optionQuote.previousClose > 0.0) {
                        stockOption.previousClose = optionQuote.previousClose
                    }
                    if (optionQuote.dayHigh > 0.0) {
                        stockOption.dayHigh = optionQuote.dayHigh
                    }
                    if (optionQuote.dayLow > 0.0) {
                        stockOption.dayLow = optionQuote.dayLow
                    }
                    if (optionQuote.volume > 0.0) {
                        stockOption.volume = optionQuote.volume
                    }
                    stockOption.lastTradeTime = optionQuote.lastTradeTime
                    if (optionQuote.bid > 0.0) {
                        stockOption.bid = optionQuote.bid
                    }
                    if (optionQuote.bidSize > 0) {
                        stockOption.bidSize = optionQuote.bidSize
                    }
                    if (optionQuote.ask > 0.0) {
                        stockOption.ask = optionQuote.ask
                    }
                    if (optionQuote.askSize > 0) {
                        stockOption.askSize = optionQuote.askSize
                    }
                }
            }
        }

        /**
         * Shape of the snapshotList request. Besides being sent, it is turned into cache keys by
         * HttpStock.apiDictionaryRequestCacheKey here and in cacheKeyServerStockSymbolListText, so
         * changing its shape changes every snapshot cache key.
         */
        fun snapshotListRequestDictionary(symbolListText: String): Map<String, Any?> {
            return mutableMapOf<String, Any?>(
                "controller" to "stock",
                "action" to "snapshotList",
                "params" to mutableMapOf<String, Any?>(
                    "symbols" to symbolListText
                )
            )
        }

        /**
         * Uses the same request, cache key and follow-up steps as loadServerStockQuoteList, with
         * two differences. A cache hit is handled inline before this method returns, and the merge
         * function is chosen by isStreamingStockQuoteListNowTrading on the received list. Both
         * merge functions apply mergeSnapshotStockQuote to each pair of quotes with equal symbols;
         * they differ only in which list drives the loop.
         */
        fun loadServerPartialStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val symbolListText = StockUtil.getRealtimeStockQuoteListSymbolText(stockQuoteList)
            val snapshotListRequestParameters = snapshotListRequestDictionary(symbolListText)
            val cacheKey = HttpStock.apiDictionaryRequestCacheKey(snapshotListRequestParameters)
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val cachedStockQuoteList = appCacheOneMinute.objectForKey(cacheKey) as? MutableList<StockQuote>
            if (cachedStockQuoteList != null) {
                // The first quote of the cached list alone decides the branch for every quote in
                // the request. An empty list picks the full merge, which then has nothing to
                // apply.
                if (isStreamingStockQuoteListNowTrading(cachedStockQuoteList)) {
                    mergePartialSnapshotStockQuoteList(stockQuoteList, cachedStockQuoteList)
                } else {
                    mergeSnapshotStockQuoteList(stockQuoteList, cachedStockQuoteList)
                }
                loadStockQuoteListTagList(stockQuoteList)
                loadStockQuoteListUnlistedStockQuote(stockQuoteList)
                completionBlock()
            } else {
                HttpStock.apiDictionaryRequest(snapshotListRequestParameters) { response ->
                    val serverStockQuoteList = parseServerDelayedStockQuoteList(Util.dictionaryDictionaryList(response, "data"))
                    cacheServerStockQuoteList(serverStockQuoteList, cacheKey, appCacheOneMinute)
                    if (isStreamingStockQuoteListNowTrading(serverStockQuoteList)) {
                        mergePartialSnapshotStockQuoteList(stockQuoteList, serverStockQuoteList)
                    } else {
                        mergeSnapshotStockQuoteList(stockQuoteList, serverStockQuoteList)
                    }
                    loadStockQuoteListTagList(stockQuoteList)
                    loadStockQuoteListUnlistedStockQuote(stockQuoteList)
                    completionBlock()
                }
            }
        }

        /**
         * Only the first quote is tested with StockUtil.isInDailyTradingWindow, and an empty list
         * answers false.
         */
        fun isStreamingStockQuoteListNowTrading(stockQuoteList: List<StockQuote>): Boolean {
            return stockQuoteList.firstOrNull()?.let { StockUtil.isInDailyTradingWindow(it) }  ?: false
        }

        /**
         * Maps the server's short keys onto new StockQuote objects, one per item and in order, and
         * derives change and percent instead of reading them. Example: c 105.0 and p 100.0 give
         * change 5.0 and changeInPercent 5.0. With p 0.0 the Double division yields Infinity or
         * NaN rather than throwing.
         */
        fun parseServerDelayedStockQuoteList(stockQuoteItemList: List<Map<String, Any?>>): List<StockQuote> {
            val stockQuoteList = mutableListOf<StockQuote>()
            stockQuoteItemList.forEach {stockQuoteItem ->
                val stockQuote = StockQuote()
                stockQuote.symbol = Util.dictionaryString(stockQuoteItem, "s")
                stockQuote.name = Util.dictionaryString(stockQuoteItem, "n")
                stockQuote.currency = Util.dictionaryString(stockQuoteItem, "r")
                stockQuote.lastTrade = Util.dictionaryDouble(stockQuoteItem, "c")
                stockQuote.lastTradeTime = Util.dateFromTimestamp(Util.dictionaryLong(stockQuoteItem, "d"))
                stockQuote.open = Util.dictionaryDouble(stockQuoteItem, "o")
                stockQuote.previousClose = Util.dictionaryDouble(stockQuoteItem, "p")
                stockQuote.dayHigh = Util.dictionaryDouble(stockQuoteItem, "h")
                stockQuote.dayLow = Util.dictionaryDouble(stockQuoteItem, "l")
                stockQuote.afterHourLastTrade = Util.dictionaryDouble(stockQuoteItem, "e")
                stockQuote.volume = Util.dictionaryDouble(stockQuoteItem, "v")
                stockQuote.lastTradeSize = Util.dictionaryInt(stockQuoteItem, "ls")
                stockQuote.bid = Util.dictionaryDouble(stockQuoteItem, "bp")
                stockQuote.bidSize = Util.dictionaryInt(stockQuoteItem, "bs")
                stockQuote.ask = Util.dictionaryDouble(stockQuoteItem, "ap")
                stockQuote.askSize = Util.dictionaryInt(stockQuoteItem, "as")
                stockQuote.peRatio = Util.dictionaryDouble(stockQuoteItem, "pe")
                stockQuote.beta = Util.dictionaryDouble(stockQuoteItem, "beta")
                stockQuote.earningsPerShare = Util.dictionaryDouble(stockQuoteItem, "eps")
                stockQuote.instituteOwned = Util.dictionaryDouble(stockQuoteItem, "io")
                stockQuote.averageDailyVolume = Util.dictionaryDouble(stockQuoteItem, "av")
                stockQuote.shortRatio = Util.dictionaryDouble(stockQuoteItem, "sr")
                stockQuote.dividendPerShare = Util.dictionaryDouble(stockQuoteItem, "dps")
                stockQuote.dividendYield = Util.dictionaryDouble(stockQuoteItem, "dy")
                stockQuote.pricePerSale = Util.dictionaryDouble(stockQuoteItem, "ps")
                stockQuote.oneYearTargetPrice = Util.dictionaryDouble(stockQuoteItem, "t1")
                stockQuote.marketCap = Util.dictionaryLong(stockQuoteItem, "mc")
                // Abbreviated display text derived from the numeric market cap just read.
                stockQuote.marketCapitalization = Util.abbrTextOfLong(stockQuote.marketCap)
                stockQuote.fiftyTwoWeekLow = Util.dictionaryDouble(stockQuoteItem, "l52")
                stockQuote.fiftyTwoWeekHigh = Util.dictionaryDouble(stockQuoteItem, "h52")
                stockQuote.fiftyDayMovingAverage = Util.dictionaryDouble(stockQuoteItem, "m50")
                stockQuote.towHundredDayMovingAverage = Util.dictionaryDouble(stockQuoteItem, "m200")
                stockQuote.closeOfYearToDate = Util.dictionaryDouble(stockQuoteItem, "cyd")
                stockQuote.closeOfYearTwo = Util.dictionaryDouble(stockQuoteItem, "cy2")
                stockQuote.closeOfYearOne = Util.dictionaryDouble(stockQuoteItem, "cy1")
                stockQuote.closeOfMonthSix = Util.dictionaryDouble(stockQuoteItem, "cm6")
                stockQuote.closeOfMonthThree = Util.dictionaryDouble(stockQuoteItem, "cm3")
                stockQuote.closeOfMonthOne = Util.dictionaryDouble(stockQuoteItem, "cm1")
                stockQuote.closeOfWeekOne = Util.dictionaryDouble(stockQuoteItem, "cw1")
                stockQuote.streamer = Util.dictionaryString(stockQuoteItem, "si")
                stockQuote.decimal = Util.dictionaryInt(stockQuoteItem, "de")
                stockQuote.change = stockQuote.lastTrade - stockQuote.previousClose
                stockQuote.changeInPercent = (stockQuote.change / stockQuote.previousClose) * 100.0
                // After-hours figures are derived only for a positive e value; otherwise they keep
                // StockQuote's defaults. Example: e 106.0 against lastTrade 105.0 gives
                // afterHourChange 1.0, about 0.952 percent.
                if (stockQuote.afterHourLastTrade > 0.0) {
                    stockQuote.afterHourChange = stockQuote.afterHourLastTrade - stockQuote.lastTrade
                    stockQuote.afterHourChangeInPercent = (stockQuote.afterHourChange / stockQuote.lastTrade) * 100.0
                }
                stockQuoteList.add(stockQuote)
            }
            return stockQuoteList
        }

        /**
         * Changes the quotes it is given: each quote that is not streaming at the first check gets
         * streamer set to "s1:1". The streaming flag is then read again to decide what goes into
         * the returned list. The input list itself is not modified, and the result is a new list
         * in input order.
         */
        fun streamingStockQuoteList(stockQuoteList: List<StockQuote>): MutableList<StockQuote> {
            val list: MutableList<StockQuote> = mutableListOf()
            for (quote in stockQuoteList) {
                if (!quote.streaming) {
                    quote.streamer = "s1:1"
                }
                if (quote.streaming) {
                    list.add(quote)
                }
            }
            return list
        }

        /**
         * Returns a new list, in input order, of the quotes whose streaming flag is false. The
         * quotes are not changed, and an empty input gives an empty list.
         */
        fun nonStreamingStockQuoteList(stockQuoteList: List<StockQuote>): List<StockQuote> {
            val list: MutableList<StockQuote> = mutableListOf()
            for (quote in stockQuoteList) {
                if (!quote.streaming) {
                    list.add(quote)
                }
            }
            return list
        }

        /**
         * Splits the list into chunks of up to 200, copying each, and starts one uncached request
         * per chunk without waiting for the others. completionBlock is passed to every chunk's
         * request.
         */
        fun loadChineseStockQuoteListWithoutCache(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            stockQuoteList.chunked(200).forEach {
                loadSplitDelayedChineseStockQuoteListWithoutCache(it.toMutableList(), completionBlock)
            }
        }

        /**
         * Neither reads nor writes the one-minute cache: it always requests the converted symbols
         * and merges the parsed lines into the given quotes before completing.
         */
        fun loadSplitDelayedChineseStockQuoteListWithoutCache(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val url = createDelayedSinaStockQuoteUrl(stockQuoteList)
            HttpStock.httpTextRequest(url, false) { text ->
                mergeSnapshotStockQuoteList(stockQuoteList, extractDelayedSinaStockQuoteList(text))
                completionBlock()
            }
        }

        /**
         * Single-quote wrapper over the online list route.
         */
        fun loadOnlineDelayedStockQuote(stockQuote: StockQuote, completionBlock: () -> Unit)  {
            loadOnlineDelayedStockQuoteList(arrayListOf(stockQuote), completionBlock)
        }

        /**
         * Splits the quotes with StockUtil into the main and Chinese routes and starts both
         * immediately, one after the other; neither waits for the other's response.
         */
        fun loadOnlineDelayedStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            loadOnlineDelayedMainStockQuoteList(StockUtil.getMainStockQuoteList(stockQuoteList), completionBlock)
            loadOnlineDelayedChineseStockQuoteList(StockUtil.getChineseStockQuoteList(stockQuoteList), completionBlock)
        }

        /**
         * Example: 450 quotes become chunks of 200, 200 and 50, each its own cache lookup or
         * request.
         */
        fun loadOnlineDelayedMainStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            stockQuoteList.chunked(200).forEach {
                loadSplitOnlineDelayedMainStockQuoteList(it.toMutableList(), completionBlock)
            }
        }

        /**
         * Looks the chunk up in the one-minute cache under the request URL plus -list. On a miss
         * it fetches the JSON, caches the whole parsed list and each quote, and merges. Either
         * path completes only after merging.
         */
        fun loadSplitOnlineDelayedMainStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val symbolList = StockUtil.stockQuoteListToSymbolList(stockQuoteList)
            val symbolListText = StockUtil.symbolListText(symbolList)
            val url = createDelayedStockQuoteJsonUrl(symbolListText)
            // The -list suffix keeps these entries apart from the -list-once entries of the once
            // route, which builds the same URLs.
            val cacheKey = "$url-list"
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            var cachedStockQuoteList = appCacheOneMinute.objectForKey(cacheKey) as? MutableList<StockQuote>
            if (cachedStockQuoteList != null) {
                mergeSnapshotStockQuoteList(stockQuoteList, cachedStockQuoteList)
                completionBlock()
            } else {
                HttpStock.httpTextRequest(url) { text ->
                    val onlineStockQuoteList = parseDelayedJsonStockQuoteList(text)
                    cacheOnlineStockQuoteList(onlineStockQuoteList, cacheKey, appCacheOneMinute)
                    mergeSnapshotStockQuoteList(stockQuoteList, onlineStockQuoteList)
                    completionBlock()
                }
            }
        }

        /**
         * The same chunking as the main route, for the symbols StockUtil classed as Chinese.
         */
        fun loadOnlineDelayedChineseStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            stockQuoteList.chunked(200).forEach {
                loadSplitOnlineDelayedChineseStockQuoteList(it.toMutableList(), completionBlock)
            }
        }

        /**
         * Cache-then-request for one Chinese chunk. The converted request URL plus -list is the
         * cache key, and the response is split into one quote per line before caching and merging.
         */
        fun loadSplitOnlineDelayedChineseStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val url = createDelayedSinaStockQuoteUrl(stockQuoteList)
            val cacheKey = "$url-list"
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val cachedStockQuoteList = appCacheOneMinute.objectForKey(cacheKey) as? MutableList<StockQuote>
            if (cachedStockQuoteList != null) {
                mergeSnapshotStockQuoteList(stockQuoteList, cachedStockQuoteList)
                completionBlock()
            } else {
                HttpStock.httpTextRequest(url, false) { text ->
                    val onlineStockQuoteList = extractDelayedSinaStockQuoteList(text)
                    cacheOnlineStockQuoteList(onlineStockQuoteList, cacheKey, appCacheOneMinute)
                    mergeSnapshotStockQuoteList(stockQuoteList, onlineStockQuoteList)
                    completionBlock()
                }
            }
        }

        /**
         * Stores the whole list under cacheKey, even when it is empty, so a later hit on that key
         * merges nothing instead of repeating the request. Each quote is also stored as a
         * one-element list under OnlineStockQuoteList-<symbol>-list.
         */
        fun cacheOnlineStockQuoteList(stockQuoteList: List<StockQuote>, cacheKey: String, cacheManager: CacheManager) {
            cacheManager.addItem(cacheKey, stockQuoteList)
            if (stockQuoteList.isNotEmpty()) {
                stockQuoteList.forEach { stockQuote ->
                    cacheManager.addItem("OnlineStockQuoteList-" + stockQuote.symbol + "-list", arrayListOf(stockQuote))
                }
            }
        }

        /**
         * Works like cacheOnlineStockQuoteList, except that each quote's own key is the server
         * snapshot key for that symbol requested alone, from cacheKeyServerStockQuote.
         */
        fun cacheServerStockQuoteList(stockQuoteList: List<StockQuote>, cacheKey: String, cacheManager: CacheManager) {
            cacheManager.addItem(cacheKey, stockQuoteList)
            if (stockQuoteList.isNotEmpty()) {
                stockQuoteList.forEach { stockQuote ->
                    cacheManager.addItem(cacheKeyServerStockQuote(stockQuote), arrayListOf(stockQuote))
                }
            }
        }

        fun cacheKeyServerStockQuote(stockQuote: StockQuote): String {
            return cacheKeyServerStockSymbolListText(stockQuote.symbol)
        }

        /**
         * Gives the same key that loadServerStockQuoteList computes for the list, since both feed
         * the realtime symbol text through snapshotListRequestDictionary and
         * HttpStock.apiDictionaryRequestCacheKey.
         */
        fun cacheKeyServerStockQuoteList(stockQuoteList: List<StockQuote>): String {
            return cacheKeyServerStockSymbolListText(StockUtil.getRealtimeStockQuoteListSymbolText(stockQuoteList))
        }

        /**
         * Key derivation shared by the single-quote, list and per-symbol server cache keys.
         */
        fun cacheKeyServerStockSymbolListText(symbolListText: String): String {
            val snapshotListRequestParameters = snapshotListRequestDictionary(symbolListText)
            return HttpStock.apiDictionaryRequestCacheKey(snapshotListRequestParameters)
        }

        /**
         * Server snapshot, then the once route only when previousClose is still exactly 0.0.
         * Unlike loadStockQuote, there is no streaming branch.
         */
        fun loadStockQuoteOnce(stockQuote: StockQuote, completionBlock: () -> Unit) {
            loadServerStockQuote(stockQuote) {
                if (stockQuote.previousClose == 0.0) {
                    loadOnlineDelayedStockQuoteOnce(stockQuote, completionBlock)
                } else {
                    completionBlock()
                }
            }
        }

        /**
         * List form of loadStockQuoteOnce: only the quotes left with a 0.0 previous close go to
         * the once route.
         */
        fun loadStockQuoteListOnce(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            loadServerStockQuoteList(stockQuoteList) {
                val incompleteStockQuoteList = incompleteDelayedStockQuoteList(stockQuoteList)
                if (incompleteStockQuoteList.isNotEmpty()) {
                    loadOnlineDelayedStockQuoteListOnce(incompleteStockQuoteList, completionBlock)
                } else {
                    completionBlock()
                }
            }
        }

        /**
         * Single-quote wrapper over the once list route.
         */
        fun loadOnlineDelayedStockQuoteOnce(stockQuote: StockQuote, completionBlock: () -> Unit) {
            loadOnlineDelayedStockQuoteListOnce(arrayListOf(stockQuote), completionBlock)
        }

        /**
         * Handles the cases by which route has quotes. When both do, each load enters the group
         * and leaves it from its own completion, and completionBlock is handed only to
         * group.notify. When one route is non-empty, its load receives completionBlock directly;
         * when neither is, it completes at once. Example: 3 main and 2 Chinese quotes take the
         * group branch.
         */
        fun loadOnlineDelayedStockQuoteListOnce(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val mainStockQuoteList = StockUtil.getMainStockQuoteList(stockQuoteList)
            val chineseStockQuoteList = StockUtil.getChineseStockQuoteList(stockQuoteList)
            if (mainStockQuoteList.isNotEmpty() && chineseStockQuoteList.isNotEmpty()) {
                val group = DispatchGroup()
                group.enter()
                loadOnlineDelayedMainStockQuoteListOnce(mainStockQuoteList) { group.leave() }
                group.enter()
                loadOnlineDelayedChineseStockQuoteListOnce(chineseStockQuoteList) { group.leave() }
                group.notify { completionBlock() }
            } else if (mainStockQuoteList.isNotEmpty()) {
                loadOnlineDelayedMainStockQuoteListOnce(mainStockQuoteList, completionBlock)
            } else if (chineseStockQuoteList.isNotEmpty()) {
                loadOnlineDelayedChineseStockQuoteListOnce(chineseStockQuoteList, completionBlock)
            } else {
                completionBlock()
            }
        }

        /**
         * A single chunk of up to 200 quotes is loaded with the given list itself; larger lists
         * are copied chunk by chunk and joined through a DispatchGroup. Callers here pass
         * non-empty lists; an empty list would give zero chunks and reach group.notify with no
         * enter.
         */
        fun loadOnlineDelayedChineseStockQuoteListOnce(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val stockQuoteGroups = stockQuoteList.chunked(200)
            if (stockQuoteGroups.size == 1) {
                loadSplitOnlineDelayedChineseStockQuoteListOnce(stockQuoteList, completionBlock)
            } else {
                val group = DispatchGroup()
                stockQuoteGroups.forEach {
                    group.enter()
                    loadSplitOnlineDelayedChineseStockQuoteListOnce(it.toMutableList()) { group.leave() }
                }
                group.notify { completionBlock() }
            }
        }

        /**
         * Once-route Chinese chunk: the same lookup, fetch and merge as
         * loadSplitOnlineDelayedChineseStockQuoteList, but under the -list-once key.
         */
        fun loadSplitOnlineDelayedChineseStockQuoteListOnce(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val url = createDelayedSinaStockQuoteUrl(stockQuoteList)
            val cacheKey = "$url-list-once"
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val cachedStockQuoteList = appCacheOneMinute.objectForKey(cacheKey) as? MutableList<StockQuote>
            if (cachedStockQuoteList != null) {
                mergeSnapshotStockQuoteList(stockQuoteList, cachedStockQuoteList)
                completionBlock()
            } else {
                HttpStock.httpTextRequest(url, false) { text ->
                    val onlineStockQuoteList = extractDelayedSinaStockQuoteList(text)
                    cacheOnlineStockQuoteList(onlineStockQuoteList, cacheKey, appCacheOneMinute)
                    mergeSnapshotStockQuoteList(stockQuoteList, onlineStockQuoteList)
                    completionBlock()
                }
            }
        }

        /**
         * Main-route counterpart of loadOnlineDelayedChineseStockQuoteListOnce, with the same
         * one-chunk shortcut and the group join above 200 quotes.
         */
        fun loadOnlineDelayedMainStockQuoteListOnce(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val stockQuoteGroups = stockQuoteList.chunked(200)
            if (stockQuoteGroups.size == 1) {
                loadSplitOnlineDelayedMainStockQuoteListOnce(stockQuoteList, completionBlock)
            } else {
                val group = DispatchGroup()
                stockQuoteGroups.forEach {
                    group.enter()
                    loadSplitOnlineDelayedMainStockQuoteListOnce(it.toMutableList()) { group.leave() }
                }
                group.notify { completionBlock() }
            }
        }

        /**
         * Once-route main chunk: builds the JSON URL from the chunk's symbols and uses it plus
         * -list-once as the cache key. A miss fetches, caches and merges before completing.
         */
        fun loadSplitOnlineDelayedMainStockQuoteListOnce(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val symbolList = StockUtil.stockQuoteListToSymbolList(stockQuoteList)
            val symbolListText = StockUtil.symbolListText(symbolList)
            val url = createDelayedStockQuoteJsonUrl(symbolListText)
            val cacheKey = "$url-list-once"
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val cachedStockQuoteList = appCacheOneMinute.objectForKey(cacheKey) as? MutableList<StockQuote>
            if (cachedStockQuoteList != null) {
                mergeSnapshotStockQuoteList(stockQuoteList, cachedStockQuoteList)
                completionBlock()
            } else {
                HttpStock.httpTextRequest(url) { text ->
                    val onlineStockQuoteList = parseDelayedJsonStockQuoteList(text)
                    cacheOnlineStockQuoteList(onlineStockQuoteList, cacheKey, appCacheOneMinute)
                    mergeSnapshotStockQuoteList(stockQuoteList, onlineStockQuoteList)
                    completionBlock()
                }
            }
        }

        /**
         * Single-quote wrapper over the online partial route.
         */
        fun loadOnlineDelayedPartialStockQuote(stockQuote: StockQuote, completionBlock: () -> Unit)  {
            loadOnlineDelayedPartialStockQuoteList(arrayListOf(stockQuote), completionBlock)
        }

        /**
         * Starts the main and Chinese partial routes back to back without joining them.
         */
        fun loadOnlineDelayedPartialStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            loadOnlineDelayedPartialMainStockQuoteList(StockUtil.getMainStockQuoteList(stockQuoteList), completionBlock)
            loadOnlineDelayedPartialChineseStockQuoteList(StockUtil.getChineseStockQuoteList(stockQuoteList), completionBlock)
        }

        fun loadOnlineDelayedPartialMainStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            stockQuoteList.chunked(200).forEach {
                loadSplitOnlineDelayedPartialMainStockQuoteList(it.toMutableList(), completionBlock)
            }
        }

        /**
         * Gives the URL and the one-minute cache to CacheUtil.cachedHttpResponseProcess instead of
         * keying the cache itself. The processing block merges only when the response is a String,
         * using mergePartialSnapshotStockQuoteList.
         */
        fun loadSplitOnlineDelayedPartialMainStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val symbolList = StockUtil.stockQuoteListToSymbolList(stockQuoteList)
            val symbolListText = StockUtil.symbolListText(symbolList)
            val url = createDelayedStockQuoteJsonUrl(symbolListText)
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val processingBlock: (Any?) -> Unit = { response ->
                if (response is String) {
                    mergePartialSnapshotStockQuoteList(stockQuoteList, parseDelayedJsonStockQuoteList(response))
                }
            }
            CacheUtil.cachedHttpResponseProcess(url, appCacheOneMinute, null, processingBlock, completionBlock)
        }

        fun loadOnlineDelayedPartialChineseStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            stockQuoteList.chunked(200).forEach {
                loadSplitOnlineDelayedPartialChineseStockQuoteList(it.toMutableList(), completionBlock)
            }
        }

        /**
         * Chinese counterpart: the converted request URL goes to
         * CacheUtil.cachedHttpResponseProcess, and a String response is split into lines, parsed
         * and merged.
         */
        fun loadSplitOnlineDelayedPartialChineseStockQuoteList(stockQuoteList: List<StockQuote>, completionBlock: () -> Unit) {
            val url = createDelayedSinaStockQuoteUrl(stockQuoteList)
            val appCacheOneMinute = CacheManager.getAppCacheOneMinute()
            val processingBlock: (Any?) -> Unit = { response ->
                if (response is String) {
                    mergePartialSnapshotStockQuoteList(stockQuoteList, extractDelayedSinaStockQuoteList(response))
                }
            }
            CacheUtil.cachedHttpResponseProcess(url, appCacheOneMinute, null, processingBlock, completionBlock)
        }

        /**
         * A quote counts as incomplete only when previousClose is exactly 0.0. Order is kept, and
         * the quotes themselves are returned, not copies.
         */
        fun incompleteDelayedStockQuoteList(stockQuoteList: List<StockQuote>): List<StockQuote> {
            val list: MutableList<StockQuote> = mutableListOf()
            for (quote in stockQuoteList) {
                if (quote.previousClose == 0.0) {
                    list.add(quote)
                }
            }
            return list
        }

        /**
         * Reads quoteResponse.result from the JSON text and builds one quote per entry, taking
         * change and percent as given rather than deriving them. It then fills gaps and tidies
         * each entry. shortName replaces an empty longName, an empty time becomes today, the name
         * is sanitized, the abbreviated market cap is derived, and the day range is widened to
         * include the last price.
         */
        fun parseDelayedJsonStockQuoteList(text: String): List<StockQuote> {
            val quoteList = mutableListOf<StockQuote>()
            val json = Util.jsonDecode(text)
            val quoteResponse = Util.dictionaryDictionary(json, "quoteResponse")
            val quoteResponseList = Util.dictionaryDictionaryList(quoteResponse, "result")
            quoteResponseList.forEach {item ->
                val quote = StockQuote()
                quote.symbol = Util.dictionaryString(item, "symbol")
                quote.name = Util.dictionaryString(item, "longName")
                quote.currency = Util.dictionaryString(item, "currency")
                quote.exchangeCode = Util.dictionaryString(item, "exchange")
                quote.lastTrade = Util.dictionaryDouble(item, "regularMarketPrice")
                quote.lastTradeTime = Util.dateFromTimestamp(Util.dictionaryInt(item, "regularMarketTime"))
                quote.change = Util.dictionaryDouble(item, "regularMarketChange")
                quote.changeInPercent = Util.dictionaryDouble(item, "regularMarketChangePercent")
                quote.open = Util.dictionaryDouble(item, "regularMarketOpen")
                quote.previousClose = Util.dictionaryDouble(item, "regularMarketPreviousClose")
                quote.dayHigh = Util.dictionaryDouble(item, "regularMarketDayHigh")
                quote.dayLow = Util.dictionaryDouble(item, "regularMarketDayLow")
                quote.fiftyTwoWeekHigh = Util.dictionaryDouble(item, "fiftyTwoWeekHigh")
                quote.fiftyTwoWeekLow = Util.dictionaryDouble(item, "fiftyTwoWeekLow")
                quote.volume = Util.dictionaryDouble(item, "regularMarketVolume")
                quote.averageDailyVolume = Util.dictionaryDouble(item, "averageDailyVolume3Month")
                quote.marketCap = Util.dictionaryLong(item, "marketCap")
                quote.peRatio = Util.dictionaryDouble(item, "trailingPE")
                if (quote.name.isEmpty()) {
                    quote.name = Util.dictionaryString(item, "shortName")
                }
                if (Util.isDateEmpty(quote.lastTradeTime)) {
                    quote.lastTradeTime = Util.dateToday()
                }
                quote.name = StockUtil.sanitizeStockName(quote.name)
                quote.marketCapitalization = Util.abbrTextOfLong(quote.marketCap)
                // Example: dayHigh 10.2 with lastTrade 10.5 becomes 10.5; likewise dayLow 10.8
                // with lastTrade 10.5 becomes 10.5.
                if (quote.dayHigh < quote.lastTrade) {
                    quote.dayHigh = quote.lastTrade
                }
                if (quote.dayLow > quote.lastTrade) {
                    quote.dayLow = quote.lastTrade
                }
                // Double == compares by IEEE value, so -0.0 == 0.0 holds and a negative-zero
                // change is stored as plain 0.0.
                if (quote.change == -0.0) {
                    quote.change = 0.0
                }
                if (quote.change == -0.0) {
                    quote.change = 0.0
                }
                quoteList.add(quote)
            }
            return quoteList
        }

        /**
         * Plain text substitution into the quote template; the symbol text goes in exactly as
         * given.
         */
        fun createDelayedStockQuoteJsonUrl(symbolListText: String): String {
            return YAHOO_ONELINE_DELAYED_STOCK_QUOTE_API_TEMPLATE.replace("[SymbolListText]", symbolListText)
        }

        /**
         * Converts prefixed codes to suffixed ones by keeping the first digit run: sh600000
         * becomes 600000.SS, and sz000001 becomes 000001.SZ. Symbols without one of the three
         * prefixes come back unchanged.
         */
        fun symbolSinaToYahoo(symbol: String): String {
            if (symbol.startsWith("sh")) {
                val code = TextUtil.extractString(symbol, "(\\d+)")
                return "$code.SS"
            } else if (symbol.startsWith("sz")) {
                val code = TextUtil.extractString(symbol, "(\\d+)")
                return "$code.SZ"
            } else if (symbol.startsWith("hk")) {
                val code = TextUtil.extractString(symbol, "(\\d+)")
                // Exactly one leading zero is stripped from hk codes, since the regex 0(\d+)
                // consumes one 0 and keeps the rest. Example: hk00700 gives 00700, then 0700, so
                // the result is 0700.HK.
                val yahooCode = if (code.startsWith("0")) {
                    TextUtil.extractString(code, "0(\\d+)")
                } else {
                    code
                }
                return "$yahooCode.HK"
            } else {
                return symbol
            }
        }

        /**
         * Inverse direction: 600000.SS becomes sh600000, and 0700.HK becomes hk00700, the added 0
         * matching the one symbolSinaToYahoo strips. Any other symbol, such as ABC, is returned
         * unchanged, which createDelayedSinaStockQuoteUrl relies on to leave it out.
         */
        fun symbolYahooToSina(symbol: String): String {
            if (symbol.endsWith(".SS")) {
                val code = TextUtil.extractString(symbol, "(\\d+)")
                return "sh$code"
            } else if (symbol.endsWith(".SZ")) {
                val code = TextUtil.extractString(symbol, "(\\d+)")
                return "sz$code"
            } else if (symbol.endsWith(".HK")) {
                val code = TextUtil.extractString(symbol, "(\\d+)")
                return "hk0$code"
            } else {
                return symbol
            }
        }

        /**
         * Builds the comma-joined list parameter from symbols that are not disabled and that
         * actually change under symbolYahooToSina. Example: 600000.SS, ABC and 0700.HK give
         * list=sh600000,hk00700; with no convertible symbol the result is an empty string. The
         * Chinese routes also use this URL as the base of their cache keys.
         */
        fun createDelayedSinaStockQuoteUrl(stockQuoteList: List<StockQuote>): String {
            var symbolText = ""
            stockQuoteList.forEach { stockQuote ->
                if (!StockUtil.isDisabledChineseSymbol(stockQuote.symbol)) {
                    val sinaSymbol = symbolYahooToSina(stockQuote.symbol)
                    if (sinaSymbol != stockQuote.symbol) {
                        symbolText = if (symbolText.isEmpty()) {
                            sinaSymbol
                        } else {
                            "$symbolText,$sinaSymbol"
                        }
                    }
                }
            }
            return if (symbolText.isNotEmpty()) {
                "https://hq.sinajs.cn/list=$symbolText"
            } else {
                ""
            }
        }

        /**
         * Parses one quote per non-empty line. A line whose field count matches neither known
         * layout still adds a StockQuote with none of its fields set by the parser.
         */
        fun extractDelayedSinaStockQuoteList(text: String): List<StockQuote> {
            val quoteList = mutableListOf<StockQuote>()
            val lines = text.split("\n")
            lines.forEach {line ->
                if (line.isNotEmpty()) {
                    val stockQuote = extractDelayedSinaStockQuote(line)
                    quoteList.add(stockQuote)
                }
            }
            return quoteList
        }

        /**
         * Takes the text between the first and last double quote, splits it on commas, and reads
         * the symbol from the var hq_str_ prefix. The layout is picked by field count, 33 or 19;
         * any other count returns a new StockQuote with defaults. Numeric fields go through
         * extractFloatValue, so a non-numeric field throws NumberFormatException out of the whole
         * parse.
         */
        fun extractDelayedSinaStockQuote(text: String): StockQuote {
            val stockQuote = StockQuote()
            val dataText = TextUtil.extractString(text, "\"(.+)\"")
            val items = dataText.split(",")
            val sinaSymbol = TextUtil.extractString(text, "var hq_str_([^=]+)")
            if (items.size == 33) {
                stockQuote.symbol = symbolSinaToYahoo(sinaSymbol)
                // Names are copied only when the setting asks for Chinese symbol names; otherwise
                // name keeps StockQuote's default. The merge copies a name only when it is
                // non-empty.
                if (Setting.instance.showChineseSymbolName) {
                    stockQuote.name = items[0]
                }
                stockQuote.open = extractFloatValue(items[1])
                stockQuote.previousClose = extractFloatValue(items[2])
                stockQuote.lastTrade = extractFloatValue(items[3])
                stockQuote.dayHigh = extractFloatValue(items[4])
                stockQuote.dayLow = extractFloatValue(items[5])
                stockQuote.volume = extractFloatValue(items[8])
                // Date and time fields 30 and 31 are joined and parsed as Asia/Shanghai local
                // time.
                val dateTimeText = items[30] + " " + items[31]
                val dateTimeFormatter = dateFormatterByFormat("yyyy-MM-dd HH:mm:ss", "Asia/Shanghai")
                // Change is derived only when both prices are present. A field of 0.00 became the
                // missing marker, so a zero price skips this step. Example: last 10.50 and
                // previous 10.00 give change 0.50 and 5.0 percent.
                if ((stockQuote.lastTrade != -DEFAULT_DOUBLE_VALUE) && (stockQuote.previousClose != -DEFAULT_DOUBLE_VALUE)) {
                    stockQuote.change = stockQuote.lastTrade - stockQuote.previousClose
                    stockQuote.changeInPercent = (stockQuote.change / stockQuote.previousClose) * 100
                }
                stockQuote.lastTradeTime = Util.dateParse(dateTimeFormatter, dateTimeText)
            } else if (items.size == 19) {  // 19-field layout with name first and its own change fields
                stockQuote.symbol = symbolSinaToYahoo(sinaSymbol)
                if (Setting.instance.showChineseSymbolName) {
                    stockQuote.name = items[1]
                }
                stockQuote.open = extractFloatValue(items[2])
                stockQuote.previousClose = extractFloatValue(items[3])
                stockQuote.dayHigh = extractFloatValue(items[4])
                stockQuote.dayLow = extractFloatValue(items[5])
                stockQuote.lastTrade = extractFloatValue(items[6])
                stockQuote.change = extractFloatValue(items[7])
                stockQuote.changeInPercent = extractFloatValue(items[8])
                stockQuote.volume = extractFloatValue(items[12])
                // In this layout the date and time are fields 17 and 18, parsed with the same
                // Asia/Shanghai formatter.
                val dateTimeText = items[17] + " " + items[18]
                val dateTimeFormatter = dateFormatterByFormat("yyyy-MM-dd HH:mm:ss", "Asia/Shanghai")
                stockQuote.lastTradeTime = Util.dateParse(dateTimeFormatter, dateTimeText)
            }
            return stockQuote
        }

        /**
         * Upper-cases the symbol first. A leading ^ becomes ., with every ^ replaced, so ^ABC
         * gives .ABC. Leading =X or .X text is removed. Otherwise CODE.SUFFIX becomes
         * mapping[SUFFIX]:CODE through getStockExchangeMappingGoogleToYahoo, and only the first
         * two dot-separated parts are used. A suffix absent from the map puts the text null before
         * the colon, since a null String? concatenates as null.
         */
        fun symbolYahooToGoogle(symbol: String): String {
            var googleSymbol = symbol.uppercase()
            if (googleSymbol.startsWith("^")) {
                googleSymbol = googleSymbol.replace("^", ".")
            } else if (googleSymbol.startsWith("=X")) {
                googleSymbol = googleSymbol.replace("=X", "")
            } else if (googleSymbol.startsWith(".X")) {
                googleSymbol = googleSymbol.replace(".X", "")
            } else {
                val items = googleSymbol.split(".")
                if (items.size > 1) {
                    val code = items[0]
                    val exchange = items[1]
                    googleSymbol = StockMapping.getStockExchangeMappingGoogleToYahoo()[exchange] + ":" + code
                }
            }
            return googleSymbol
        }

        /**
         * Splits on the colon. NYSE:ABC and NASDAQ:XYZ give ABC and XYZ. A code starting with .
         * gets ^ instead, so INDEX:.ABC gives ^ABC. Any other exchange appends . plus its mapped
         * suffix. A symbol without a colon is returned upper-cased.
         */
        fun symbolGoogleToYahoo(symbol: String): String {
            var yahooSymbol = symbol.uppercase()
            val items = yahooSymbol.split(":")
            if (items.size > 1) {
                yahooSymbol = items[1]
                val exchange = items[0]
                if (yahooSymbol.startsWith(".")) {
                    yahooSymbol = yahooSymbol.replace(".", "^")
                } else if ((exchange != "NYSE") && (exchange != "NASDAQ")) {
                    yahooSymbol = yahooSymbol + "." + StockMapping.getStockExchangeMappingGoogleToYahoo()[exchange]
                }
            }
            return yahooSymbol
        }

        /**
         * Looks the exchange up in getStockExchangeMappingGoogleToYahoo and falls back to the
         * input when the mapping is missing or empty.
         */
        fun exchangeYahooToGoogle(exchange: String): String {
            val googleExchange = StockMapping.getStockExchangeMappingGoogleToYahoo()[exchange]
            return if (googleExchange.isNullOrEmpty()) {
                exchange
            } else {
                googleExchange
            }
        }

        /**
         * Same lookup and fallback rule as exchangeYahooToGoogle.
         */
        fun exchangeGoogleToYahoo(exchange: String): String {
            val yahooExchange = StockMapping.getStockExchangeMappingGoogleToYahoo()[exchange]
            return if (yahooExchange.isNullOrEmpty()) {
                exchange
            } else {
                yahooExchange
            }
        }

        /**
         * Converts each symbol, drops empty results and joins the rest with
         * StockUtil.symbolListText.
         */
        fun getGoogleStockQuoteListSymbolText(stockQuoteList: MutableList<StockQuote>): String {
            val symbolList = mutableListOf<String>()
            stockQuoteList.forEach { stockQuote ->
                val googleSymbol = symbolYahooToGoogle(stockQuote.symbol)
                if (googleSymbol.isNotEmpty()) {
                    symbolList.add(googleSymbol)
                }
            }
            return StockUtil.symbolListText(symbolList)
        }

        /**
         * Drives the loop from the local quotes: each one receives, in order, every incoming quote
         * with the same symbol. With duplicates, the later incoming quote is merged last. An empty
         * incoming list returns at once, and unmatched local quotes are untouched.
         */
        fun mergeSnapshotStockQuoteList(stockQuoteList: List<StockQuote>, anotherStockQuoteList: List<StockQuote>) {
            if (anotherStockQuoteList.isNotEmpty()) {
                stockQuoteList.forEach { stockQuote ->
                    val anotherStockQuoteListFiltered = anotherStockQuoteList.filter { it.symbol == stockQuote.symbol }
                    anotherStockQuoteListFiltered.forEach { anotherStockQuote ->
                        mergeSnapshotStockQuote(stockQuote, anotherStockQuote)
                    }
                }
            }
        }

        /**
         * Copies the four price fields unless they carry -DEFAULT_DOUBLE_VALUE or an empty date.
         * Unlike the field merge below, 0.0 values are accepted here.
         */
        fun mergeStockQuotePriceChange(stockQuote: StockQuote, anotherStockQuote: StockQuote) {
            if (anotherStockQuote.lastTrade != -DEFAULT_DOUBLE_VALUE) {
                stockQuote.lastTrade = anotherStockQuote.lastTrade
            }
            if (!Util.isDateEmpty(anotherStockQuote.lastTradeTime)) {
                stockQuote.lastTradeTime = anotherStockQuote.lastTradeTime
            }
            if (anotherStockQuote.change != -DEFAULT_DOUBLE_VALUE) {
                stockQuote.change = anotherStockQuote.change
            }
            if (anotherStockQuote.changeInPercent != -DEFAULT_DOUBLE_VALUE) {
                stockQuote.changeInPercent = anotherStockQuote.changeInPercent
            }
        }

        /**
         * Price and change are taken over when the local quote is streaming, has no trade time
         * yet, or is older than the incoming one; all other fields are merged in every case.
         * Example: a non-streaming quote at 10:00:00 receiving data from 09:59:00 keeps its price,
         * yet volume, bid and the rest still update.
         */
        fun mergeSnapshotStockQuote(stockQuote: StockQuote, anotherStockQuote: StockQuote) {
            if (stockQuote.streaming || Util.isDateEmpty(stockQuote.lastTradeTime) ||
                (stockQuote.lastTradeTime < anotherStockQuote.lastTradeTime)
            ) {
                mergeStockQuotePriceChange(stockQuote, anotherStockQuote)
            }
            mergePartialSnapshotStockQuote(stockQuote, anotherStockQuote)
        }

        @Synchronized fun mergePartialSnapshotStockQuote(stockQuote: StockQuote, anotherStockQuote: StockQuote) {
            // A second price-change copy, applied when the incoming trade time is more than 60
            // Util.timestamp units newer, regardless of streaming. Example: timestamps 1000 and
            // 900 differ by 100, so price and change are copied.
            if ((Util.timestamp(anotherStockQuote.lastTradeTime) - Util.timestamp(stockQuote.lastTradeTime)) > 60) {
                mergeStockQuotePriceChange(stockQuote, anotherStockQuote)
            }
            // Gap fills: lastTrade is filled only if the local value is exactly 0.0 and the
            // incoming one is positive, and trade time only if the local one is empty.
            if ((stockQuote.lastTrade == 0.0) && (anotherStockQuote.lastTrade > 0.0)) {
                stockQuote.lastTrade = anotherStockQuote.lastTrade
            }
            if (Util.isDateEmpty(stockQuote.lastTradeTime) && !Util.isDateEmpty(anotherStockQuote.lastTradeTime)) {
                stockQuote.lastTradeTime = anotherStockQuote.lastTradeTime
            }
            // change and changeInPercent are filled only while the local value is exactly 0.0, and
            // an incoming 0.0 is accepted here.
            if ((stockQuote.change == 0.0) && (anotherStockQuote.change != -DEFAULT_DOUBLE_VALUE)) {
                stockQuote.change = anotherStockQuote.change
            }
            if ((stockQuote.changeInPercent == 0.0) && (anotherStockQuote.changeInPercent != -DEFAULT_DOUBLE_VALUE)) {
                stockQuote.changeInPercent = anotherStockQuote.changeInPercent
            }
            // Identity and label strings overwrite the local ones whenever the incoming text is
            // non-empty.
            if (anotherStockQuote.symbol.isNotEmpty()) {
                stockQuote.symbol = anotherStockQuote.symbol
            }
            if (anotherStockQuote.exchange.isNotEmpty()) {
                stockQuote.exchange = anotherStockQuote.exchange
            }
            if (anotherStockQuote.exchangeCode.isNotEmpty()) {
                stockQuote.exchangeCode = anotherStockQuote.exchangeCode
            }
            if (anotherStockQuote.country.isNotEmpty()) {
                stockQuote.country = anotherStockQuote.country
            }
            if (anotherStockQuote.currency.isNotEmpty()) {
                stockQuote.currency = anotherStockQuote.currency
            }
            if (anotherStockQuote.name.isNotEmpty()) {
                stockQuote.name = anotherStockQuote.name
            }
            // Sizes overwrite on any non-zero value, negatives included.
            if (anotherStockQuote.lastTradeSize != 0) {
                stockQuote.lastTradeSize = anotherStockQuote.lastTradeSize
            }
            // Quote time only moves forward; an older incoming time is ignored.
            if (stockQuote.lastQuoteTime < anotherStockQuote.lastQuoteTime) {
                stockQuote.lastQuoteTime = anotherStockQuote.lastQuoteTime
            }
            // From here most doubles follow one rule: copy unless the incoming value is the
            // missing marker or exactly 0.0. A real zero therefore never clears an existing value.
            if ((anotherStockQuote.open != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.open != 0.0)) {
                stockQuote.open = anotherStockQuote.open
            }
            if ((anotherStockQuote.previousClose != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.previousClose != 0.0)) {
                stockQuote.previousClose = anotherStockQuote.previousClose
            }
            if ((anotherStockQuote.bid != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.bid != 0.0)) {
                stockQuote.bid = anotherStockQuote.bid
            }
            if (anotherStockQuote.bidSize != 0) {
                stockQuote.bidSize = anotherStockQuote.bidSize
            }
            if ((anotherStockQuote.ask != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.ask != 0.0)) {
                stockQuote.ask = anotherStockQuote.ask
            }
            if (anotherStockQuote.askSize != 0) {
                stockQuote.askSize = anotherStockQuote.askSize
            }
            if ((anotherStockQuote.dayHigh != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.dayHigh != 0.0)) {
                stockQuote.dayHigh = anotherStockQuote.dayHigh
            }
            if ((anotherStockQuote.dayLow != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.dayLow != 0.0)) {
                stockQuote.dayLow = anotherStockQuote.dayLow
            }
            if ((anotherStockQuote.fiftyTwoWeekLow != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.fiftyTwoWeekLow != 0.0)) {
                stockQuote.fiftyTwoWeekLow = anotherStockQuote.fiftyTwoWeekLow
            }
            if ((anotherStockQuote.fiftyTwoWeekHigh != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.fiftyTwoWeekHigh != 0.0)) {
                stockQuote.fiftyTwoWeekHigh = anotherStockQuote.fiftyTwoWeekHigh
            }
            if ((anotherStockQuote.volume != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.volume != 0.0)) {
                stockQuote.volume = anotherStockQuote.volume
            }
            if ((anotherStockQuote.averageDailyVolume != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.averageDailyVolume != 0.0)) {
                stockQuote.averageDailyVolume = anotherStockQuote.averageDailyVolume
            }
            // marketCap is a Long and is copied on any non-zero value; its text form is copied
            // separately when non-empty.
            if (anotherStockQuote.marketCap != 0L) {
                stockQuote.marketCap = anotherStockQuote.marketCap
            }
            if (anotherStockQuote.marketCapitalization.isNotEmpty()) {
                stockQuote.marketCapitalization = anotherStockQuote.marketCapitalization
            }
            if ((anotherStockQuote.peRatio != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.peRatio != 0.0)) {
                stockQuote.peRatio = anotherStockQuote.peRatio
            }
            if ((anotherStockQuote.earningsPerShare != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.earningsPerShare != 0.0)) {
                stockQuote.earningsPerShare = anotherStockQuote.earningsPerShare
            }
            if ((anotherStockQuote.dividendPerShare != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.dividendPerShare != 0.0)) {
                stockQuote.dividendPerShare = anotherStockQuote.dividendPerShare
            }
            if ((anotherStockQuote.dividendYield != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.dividendYield != 0.0)) {
                stockQuote.dividendYield = anotherStockQuote.dividendYield
            }
            if ((anotherStockQuote.pricePerSale != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.pricePerSale != 0.0)) {
                stockQuote.pricePerSale = anotherStockQuote.pricePerSale
            }
            if ((anotherStockQuote.shortRatio != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.shortRatio != 0.0)) {
                stockQuote.shortRatio = anotherStockQuote.shortRatio
            }
            if ((anotherStockQuote.beta != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.beta != 0.0)) {
                stockQuote.beta = anotherStockQuote.beta
            }
            if ((anotherStockQuote.instituteOwned != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.instituteOwned != 0.0)) {
                stockQuote.instituteOwned = anotherStockQuote.instituteOwned
            }
            if ((anotherStockQuote.oneYearTargetPrice != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.oneYearTargetPrice != 0.0)) {
                stockQuote.oneYearTargetPrice = anotherStockQuote.oneYearTargetPrice
            }
            if ((anotherStockQuote.fiftyDayMovingAverage != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.fiftyDayMovingAverage != 0.0)) {
                stockQuote.fiftyDayMovingAverage = anotherStockQuote.fiftyDayMovingAverage
            }
            if ((anotherStockQuote.towHundredDayMovingAverage != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.towHundredDayMovingAverage != 0.0)) {
                stockQuote.towHundredDayMovingAverage = anotherStockQuote.towHundredDayMovingAverage
            }
            if ((anotherStockQuote.isAfterHour != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.isAfterHour != 0.0)) {
                stockQuote.isAfterHour = anotherStockQuote.isAfterHour
            }
            if ((anotherStockQuote.afterHourLastTrade != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.afterHourLastTrade != 0.0)) {
                stockQuote.afterHourLastTrade = anotherStockQuote.afterHourLastTrade
            }
            if (anotherStockQuote.afterHourLastTradeSize != 0) {
                stockQuote.afterHourLastTradeSize = anotherStockQuote.afterHourLastTradeSize
            }
            // After-hours time, like the trading-window fields further down, only moves forward.
            if (stockQuote.afterHourLastTradeTime < anotherStockQuote.afterHourLastTradeTime) {
                stockQuote.afterHourLastTradeTime = anotherStockQuote.afterHourLastTradeTime
            }
            if ((anotherStockQuote.afterHourChange != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.afterHourChange != 0.0)) {
                stockQuote.afterHourChange = anotherStockQuote.afterHourChange
            }
            if ((anotherStockQuote.afterHourChangeInPercent != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.afterHourChangeInPercent != 0.0)) {
                stockQuote.afterHourChangeInPercent = anotherStockQuote.afterHourChangeInPercent
            }
            // Offsets are copied on any non-zero value, so a zero offset from the incoming quote
            // is never applied.
            if (anotherStockQuote.gmtOffset != 0) {
                stockQuote.gmtOffset = anotherStockQuote.gmtOffset
            }
            if (anotherStockQuote.timezone.isNotEmpty()) {
                stockQuote.timezone = anotherStockQuote.timezone
            }
            if (anotherStockQuote.tradingEndOffset != 0) {
                stockQuote.tradingEndOffset = anotherStockQuote.tradingEndOffset
            }
            // Trading-window bounds and tradingWindowUpdated each take the later of the two
            // values, one field at a time.
            if (stockQuote.latestTradingWindowStart < anotherStockQuote.latestTradingWindowStart) {
                stockQuote.latestTradingWindowStart = anotherStockQuote.latestTradingWindowStart
            }
            if (stockQuote.latestTradingWindowEnd < anotherStockQuote.latestTradingWindowEnd) {
                stockQuote.latestTradingWindowEnd = anotherStockQuote.latestTradingWindowEnd
            }
            if (stockQuote.latestPremarketTradingStart < anotherStockQuote.latestPremarketTradingStart) {
                stockQuote.latestPremarketTradingStart = anotherStockQuote.latestPremarketTradingStart
            }
            if (stockQuote.latestPremarketTradingEnd < anotherStockQuote.latestPremarketTradingEnd) {
                stockQuote.latestPremarketTradingEnd = anotherStockQuote.latestPremarketTradingEnd
            }
            if (stockQuote.latestPostmarketTradingStart < anotherStockQuote.latestPostmarketTradingStart) {
                stockQuote.latestPostmarketTradingStart = anotherStockQuote.latestPostmarketTradingStart
            }
            if (stockQuote.latestPostmarketTradingEnd < anotherStockQuote.latestPostmarketTradingEnd) {
                stockQuote.latestPostmarketTradingEnd = anotherStockQuote.latestPostmarketTradingEnd
            }
            if (stockQuote.tradingWindowUpdated < anotherStockQuote.tradingWindowUpdated) {
                stockQuote.tradingWindowUpdated = anotherStockQuote.tradingWindowUpdated
            }
            if (anotherStockQuote.streamer.isNotEmpty()) {
                stockQuote.streamer = anotherStockQuote.streamer
            }
            // decimal is copied whenever the values differ, so an incoming 0 replaces a non-zero
            // local decimal.
            if (stockQuote.decimal != anotherStockQuote.decimal) {
                stockQuote.decimal = anotherStockQuote.decimal
            }
            if ((anotherStockQuote.yearToDateReturn != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.yearToDateReturn != 0.0)) {
                stockQuote.yearToDateReturn = anotherStockQuote.yearToDateReturn
            }
            if ((anotherStockQuote.oneYearReturn != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.oneYearReturn != 0.0)) {
                stockQuote.oneYearReturn = anotherStockQuote.oneYearReturn
            }
            if ((anotherStockQuote.twoYearReturn != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.twoYearReturn != 0.0)) {
                stockQuote.twoYearReturn = anotherStockQuote.twoYearReturn
            }
            if ((anotherStockQuote.closeOfYearToDate != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.closeOfYearToDate != 0.0)) {
                stockQuote.closeOfYearToDate = anotherStockQuote.closeOfYearToDate
            }
            if ((anotherStockQuote.closeOfYearTwo != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.closeOfYearTwo != 0.0)) {
                stockQuote.closeOfYearTwo = anotherStockQuote.closeOfYearTwo
            }
            if ((anotherStockQuote.closeOfYearOne != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.closeOfYearOne != 0.0)) {
                stockQuote.closeOfYearOne = anotherStockQuote.closeOfYearOne
            }
            if ((anotherStockQuote.closeOfWeekOne != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.closeOfWeekOne != 0.0)) {
                stockQuote.closeOfWeekOne = anotherStockQuote.closeOfWeekOne
            }
            if ((anotherStockQuote.closeOfMonthOne != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.closeOfMonthOne != 0.0)) {
                stockQuote.closeOfMonthOne = anotherStockQuote.closeOfMonthOne
            }
            if ((anotherStockQuote.closeOfMonthThree != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.closeOfMonthThree != 0.0)) {
                stockQuote.closeOfMonthThree = anotherStockQuote.closeOfMonthThree
            }
            if ((anotherStockQuote.closeOfMonthSix != -DEFAULT_DOUBLE_VALUE) && (anotherStockQuote.closeOfMonthSix != 0.0)) {
                stockQuote.closeOfMonthSix = anotherStockQuote.closeOfMonthSix
            }
        }
        
        /**
         * Drives the loop from the incoming quotes, copying both lists first. Each local quote
         * with the same symbol goes through mergeSnapshotStockQuote, the same per-pair merge that
         * mergeSnapshotStockQuoteList uses.
         */
        fun mergePartialSnapshotStockQuoteList(stockQuoteList: List<StockQuote>, anotherStockQuoteList: List<StockQuote>) {
            anotherStockQuoteList.toMutableList().forEach { anotherStockQuote ->
                stockQuoteList.filter { it.symbol == anotherStockQuote.symbol }.toMutableList().forEach { stockQuote ->
                    mergeSnapshotStockQuote(stockQuote, anotherStockQuote)
                }
            }
        }

        /**
         * Works like mergePartialSnapshotStockQuoteList across every group's quote list, so a
         * symbol held in several groups is merged in each of them.
         */
        fun mergeStockGroupList(stockGroupList: List<StockQuoteGroup>, anotherStockQuoteList: List<StockQuote>) {
            anotherStockQuoteList.toMutableList().forEach { anotherStockQuote ->
                stockGroupList.forEach { stockGroup ->
                    stockGroup.stockQuoteList.filter { it.symbol == anotherStockQuote.symbol }.toMutableList().forEach { stockQuote ->
                        mergeSnapshotStockQuote(stockQuote, anotherStockQuote)
                    }
                }
            }
        }

        /**
         * Returns null and changes nothing when the symbols differ. Otherwise it fills the passed
         * quote from non-zero or non-empty realtime values and returns that same object. Change is
         * recomputed from the merged lastTrade and the local previousClose when both are non-zero:
         * 52.0 against 50.0 gives 2.0 and 4.0 percent. After-hours change is measured against
         * lastTrade: 52.5 against 52.0 gives 0.5, about 0.96 percent.
         */
        fun mergeRealTimeStockQuote(realtimeStockQuote: StockQuote, stockQuote: StockQuote): StockQuote? {
            if (realtimeStockQuote.symbol == stockQuote.symbol) {
                if (realtimeStockQuote.lastTrade != 0.0) {
                    stockQuote.lastTrade = realtimeStockQuote.lastTrade
                }
                if (realtimeStockQuote.lastTradeSize != 0) {
                    stockQuote.lastTradeSize = realtimeStockQuote.lastTradeSize
                }
                if (!Util.isDateEmpty(realtimeStockQuote.lastTradeTime)) {
                    stockQuote.lastTradeTime = realtimeStockQuote.lastTradeTime
                }
                if ((stockQuote.lastTrade != 0.0) && (stockQuote.previousClose != 0.0)) {
                    stockQuote.change = stockQuote.lastTrade - stockQuote.previousClose
                    stockQuote.changeInPercent = (stockQuote.change / stockQuote.previousClose) * 100.0
                }
                if (realtimeStockQuote.volume != 0.0) {
                    stockQuote.volume = realtimeStockQuote.volume
                }
                if (realtimeStockQuote.afterHourLastTrade != 0.0) {
                    stockQuote.afterHourLastTrade = realtimeStockQuote.afterHourLastTrade
                }
                if (realtimeStockQuote.afterHourLastTradeSize != 0) {
                    stockQuote.afterHourLastTradeSize = realtimeStockQuote.afterHourLastTradeSize
                }
                if (!Util.isDateEmpty(realtimeStockQuote.afterHourLastTradeTime)) {
                    stockQuote.afterHourLastTradeTime = realtimeStockQuote.afterHourLastTradeTime
                }
                if ((stockQuote.lastTrade != 0.0) && (stockQuote.afterHourLastTrade != 0.0)) {
                    stockQuote.afterHourChange = stockQuote.afterHourLastTrade - stockQuote.lastTrade
                    stockQuote.afterHourChangeInPercent = (stockQuote.afterHourChange / stockQuote.lastTrade) * 100.0
                }
                if (realtimeStockQuote.bid != 0.0) {
                    stockQuote.bid = realtimeStockQuote.bid
                }
                if (realtimeStockQuote.bidSize != 0) {
                    stockQuote.bidSize = realtimeStockQuote.bidSize
                }
                if (realtimeStockQuote.ask != 0.0) {
                    stockQuote.ask = realtimeStockQuote.ask
                }
                if (realtimeStockQuote.askSize != 0) {
                    stockQuote.askSize = realtimeStockQuote.askSize
                }
                if (!Util.isDateEmpty(realtimeStockQuote.lastQuoteTime)) {
                    stockQuote.lastQuoteTime = realtimeStockQuote.lastQuoteTime
                }
                return stockQuote
            } else {
                return null
            }
        }

        /**
         * Copies the regular trade unconditionally, zero or empty values included, and recomputes
         * change from previousClose without a zero check. A previousClose of 0.0 gives an Infinity
         * or NaN percentage under Double division. Returns the passed quote, or null with no
         * change when the symbols differ.
         */
        fun mergeRealtimeRegularTrade(realtimeRegularTrade: StockQuote, stockQuote: StockQuote): StockQuote? {
            if (realtimeRegularTrade.symbol == stockQuote.symbol) {
                stockQuote.lastTrade = realtimeRegularTrade.lastTrade
                stockQuote.lastTradeSize = realtimeRegularTrade.lastTradeSize
                stockQuote.lastTradeTime = realtimeRegularTrade.lastTradeTime
                stockQuote.change = stockQuote.lastTrade - stockQuote.previousClose
                stockQuote.changeInPercent = (stockQuote.change / stockQuote.previousClose) * 100.0
                return stockQuote
            } else {
                return null
            }
        }

        /**
         * Copies the extended-hours trade and measures its change against the regular lastTrade:
         * 101.0 against 100.0 gives 1.0 and 1.0 percent. lastTradeSize and lastTradeTime are then
         * set to the extended values, while lastTrade keeps the regular price.
         */
        fun mergeRealtimeExtendedTrade(realtimeExtendedTrade: StockQuote, stockQuote: StockQuote): StockQuote? {
            if (realtimeExtendedTrade.symbol == stockQuote.symbol) {
                stockQuote.afterHourLastTrade = realtimeExtendedTrade.afterHourLastTrade
                stockQuote.afterHourLastTradeSize = realtimeExtendedTrade.afterHourLastTradeSize
                stockQuote.afterHourLastTradeTime = realtimeExtendedTrade.afterHourLastTradeTime
                stockQuote.afterHourChange = stockQuote.afterHourLastTrade - stockQuote.lastTrade
                stockQuote.afterHourChangeInPercent = (stockQuote.afterHourChange / stockQuote.lastTrade) * 100.0
                stockQuote.lastTradeSize = stockQuote.afterHourLastTradeSize
                stockQuote.lastTradeTime = stockQuote.afterHourLastTradeTime
                return stockQuote
            } else {
                return null
            }
        }

        /**
         * Bid and ask prices and sizes are taken only when positive, while lastQuoteTime is always
         * overwritten; returns null when the symbols differ.
         */
        fun mergeRealtimeQuote(realtimeQuote: StockQuote, stockQuote: StockQuote): StockQuote? {
            if (realtimeQuote.symbol == stockQuote.symbol) {
                if (realtimeQuote.bid > 0.0) {
                    stockQuote.bid = realtimeQuote.bid
                }
                if (realtimeQuote.bidSize > 0) {
                    stockQuote.bidSize = realtimeQuote.bidSize
                }
                if (realtimeQuote.ask > 0.0) {
                    stockQuote.ask = realtimeQuote.ask
                }
                if (realtimeQuote.askSize > 0) {
                    stockQuote.askSize = realtimeQuote.askSize
                }
                stockQuote.lastQuoteTime = realtimeQuote.lastQuoteTime
                return stockQuote
            } else {
                return null
            }
        }

        /**
         * Starts both server loads together. Each enters the group and leaves from its own
         * completion, and completionBlock is given only to group.notify.
         */
        fun loadCacheDataFromServer(completionBlock: () -> Unit) {
            val group = DispatchGroup()
            group.enter()
            loadTradingWindowListFromServer { group.leave() }
            group.enter()
            loadMajorCurrencyListFromServer { group.leave() }
            group.notify { completionBlock() }
        }

        /**
         * While loadingTradingWindow is set, further calls complete at once without waiting for
         * the running request. The flag is cleared and the completion run from processingBlock
         * once the request calls back. TradingWindowTimerTask calls this with
         * TradingWindowRetryBlock as the completion.
         */
        fun loadTradingWindowListFromServer(completionBlock: () -> Unit) {
            if (!loadingTradingWindow) {
                loadingTradingWindow = true
                val processingBlock: (Any?) -> Unit = {
                    loadingTradingWindow = false
                    completionBlock()
                }
                val tradingWindowRequestParameters = mutableMapOf<String, Any?>(
                    "controller" to "stock",
                    "action" to "tradingWindow"
                )
                HttpStock.apiDictionaryRequest(tradingWindowRequestParameters) { response -> processingBlock(response) }
            } else {
                completionBlock()
            }
        }

        /**
         * Same guard pattern as loadTradingWindowListFromServer, using loadingCurrency and the
         * currencyList action.
         */
        fun loadMajorCurrencyListFromServer(completionBlock: () -> Unit) {
            if (!loadingCurrency) {
                loadingCurrency = true
                val processingBlock: (Any?) -> Unit = {
                    loadingCurrency = false
                    completionBlock()
                }
                val currencyListRequestParameters = mutableMapOf<String, Any?>(
                    "controller" to "stock",
                    "action" to "currencyList"
                )
                HttpStock.apiDictionaryRequest(currencyListRequestParameters) { response -> processingBlock(response) }
            } else {
                completionBlock()
            }
        }

        /**
         * USD and USDT always give 1.0; other currencies come from the three-minute cache under
         * currencyRateOfUsd-<currency>. On a miss the method does not wait. Unless a load is
         * already running, it starts loading the quote <currency>=X (EUR gives EUR=X). It returns
         * currencyRateOfUSD as it stands when loadStockQuote returns, 1.0 unless that completion
         * already ran. A positive last trade is cached for later calls, and the loading marker is
         * cleared either way.
         */
        fun currencyRateOfUsd(currency: String): Double {
            var currencyRateOfUSD = 1.0
            if ((currency == "USD") || (currency == "USDT")) {
                return currencyRateOfUSD
            }
            val cacheKey = "currencyRateOfUsd-" + currency
            val appCacheThreeMinute = CacheManager.getAppCacheThreeMinute()
            val cachedCurrencyRateOfUsd = appCacheThreeMinute.objectForKey(cacheKey) as? Double
            if (cachedCurrencyRateOfUsd != null) {
                currencyRateOfUSD = cachedCurrencyRateOfUsd
            } else {
                val currencyLoading = currencyLoadingDictionary.get(currency)
                if (currencyLoading != true) {
                    currencyLoadingDictionary[currency] = true
                    val curSymbol = "$currency=X"
                    val quoteItem = StockQuote.create(curSymbol)
                    loadStockQuote(quoteItem) {
                        if (quoteItem.lastTrade > 0.0) {
                            currencyRateOfUSD = quoteItem.lastTrade
                            appCacheThreeMinute.addItem(cacheKey, quoteItem.lastTrade)
                        }
                        currencyLoadingDictionary[currency] = false
                    }
                }
            }
            return currencyRateOfUSD
        }

        fun loadStockQuoteListTagList(stockQuoteList: List<StockQuote>) {
            StockQuoteTag.loadStockQuoteListTagList(stockQuoteList)
        }

        /**
         * Overlays the shared unlisted-symbol quote onto each local quote with a matching symbol,
         * using the usual snapshot merge rules; quotes without an entry are untouched.
         */
        fun loadStockQuoteListUnlistedStockQuote(stockQuoteList: List<StockQuote>) {
            val stockQuoteDictionary = UnlistedSymbol.sharedUnlistedSymbolStockQuoteDictionary
            stockQuoteList.forEach {stockQuote ->
                val unlistedSymbolStockQuote = stockQuoteDictionary[stockQuote.symbol]
                if (unlistedSymbolStockQuote != null) {
                    mergeSnapshotStockQuote(stockQuote, unlistedSymbolStockQuote)
                }
            }
        }

        // -999999999999.0 marks a missing value
        fun extractFloatValue(text: String): Double {
            if (text.equals("N/A", ignoreCase = true)) {
                return -DEFAULT_DOUBLE_VALUE
            } else if (text.equals("0.00", ignoreCase = true)) {
                return -DEFAULT_DOUBLE_VALUE
            } else if (text.contains(",")) {
                return text.replace(",", "").toDouble()
            } else {
                return text.toDouble()
            }
        }

        /**
         * An empty symbol answers US without touching the memo. Otherwise the text after the first
         * dot is the exchange, and a symbol without a dot is US: ABC.TO gives TO, ABC gives US,
         * and A.B.C gives B.C. Each computed answer is stored in stockSymbolExchangeDictionary.
         */
        fun stockSymbolExchange(symbol: String): String {
            if (symbol.isEmpty()) {
                return "US"
            }
            val symbolExchange = stockSymbolExchangeDictionary[symbol]
            if (symbolExchange != null) {
                return symbolExchange
            }
            var exchange = "US"
            val symbolSuffix: String = TextUtil.extractString(symbol, "\\.(.+)")
            if (symbolSuffix.isNotEmpty()) {
                exchange = symbolSuffix
            }
            stockSymbolExchangeDictionary[symbol] = exchange
            return exchange
        }
    }
}
