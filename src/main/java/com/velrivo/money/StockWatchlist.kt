/*
 * Holds named lists of symbols and keeps all of them in one shared, mutable instanceAll list. That
 * list is loaded once from a JSON string in Setting and written back in full after each change
 * through toDictionary and toDictionaryList. When nothing is stored, loadAll falls back to
 * built-in default lists. The first entry of instanceAll serves as the main list, so reordering
 * with move or deleting index 0 changes what getMainStockWatchlist returns. stockWatchlistByName
 * turns a selection string into a list: a stored watchlist, a union of all watchlists, or a
 * temporary list built from portfolio symbols.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class StockWatchlist {
    /**
     * name is the key for counterpartInStorage, stockWatchlistByName and the uniqueness check, and
     * each of these matches it exactly and case-sensitively.
     */
    var name: String = stringEmpty
    /**
     * This is a var, so callers such as fromDictionary and stockWatchlistByName replace the whole
     * list object rather than only editing it.
     */
    var symbolList = mutableListOf<String>()

    /**
     * Builds one bare StockQuote per stored symbol, in list order and keeping duplicates, with
     * only the symbol filled in and uppercased; for example ["aapl","^dji"] gives quotes "AAPL"
     * and "^DJI".
     */
    fun toStockQuoteList(): MutableList<StockQuote> {
        val stockQuoteList = mutableListOf<StockQuote>()
        for (symbol in symbolList) {
            val stockQuote = StockQuote()
            stockQuote.symbol = symbol.uppercase()
            stockQuoteList.add(stockQuote)
        }
        return stockQuoteList
    }

    @get:JvmName("distinctSymbolListValue")
    val distinctSymbolList: MutableList<String>
        get() = getDistinctSymbolList()

    /**
     * Map keys drop repeats, and mutableMapOf keeps first-seen order, so ["B","A","B"] gives
     * ["B","A"]. The comparison is case-sensitive, so "msft" and "MSFT" both stay. Each call
     * returns a new list.
     */
    fun getDistinctSymbolList(): MutableList<String> {
        val distinctList = mutableMapOf<String, String>()
        for (symbol in symbolList) {
            distinctList[symbol] = "1"
        }
        return distinctList.keys.toMutableList()
    }

    fun fromStockQuoteList(stockQuoteList: List<StockQuote>) {
        if (symbolList.isEmpty()) {
            symbolList = mutableListOf()
        } else {
            // clear() empties the existing list object in place, so any other holder of that same
            // list sees it emptied too.
            symbolList.clear()
        }
        // Symbols are copied exactly as given, with no uppercasing and no duplicate check.
        for (stockQuote in stockQuoteList) {
            symbolList.add(stockQuote.symbol)
        }
    }

    /**
     * The keys "name" and "symbolList" must stay in step with fromDictionary, which reads the same
     * keys back.
     */
    fun toDictionary(): JsonObject {
        val dict = JsonObject()
        dict["name"] = name
        dict["symbolList"] = symbolList
        return dict
    }

    /**
     * This class does not override equals, so == compares references here. Only this exact object
     * counts, not a copy with the same name and symbols.
     */
    fun isInStorage(): Boolean {
        for (stockWatchlist in instanceAll) {
            if (stockWatchlist == this) {
                return true
            }
        }
        return false
    }

    /**
     * Matches by name and returns the first stored list with an equal name. This lets a separately
     * built object stand in for a stored one in save and delete.
     */
    fun counterpartInStorage(): StockWatchlist? {
        for (stockWatchlist in instanceAll) {
            if (stockWatchlist.name == name) {
                return stockWatchlist
            }
        }
        return null
    }

    /**
     * Tries an identity match first, then a name match, and returns null when neither finds a
     * stored list.
     */
    fun stockWatchlistInStorage(): StockWatchlist? {
        if (isInStorage()) {
            return this
        }
        return counterpartInStorage()
    }

    companion object {
        /**
         * Trims first, then turns every ':' into '-', because ':' separates type from name in
         * "wathclist:<name>" selection strings; for example " Tech: Large " becomes "Tech- Large".
         */
        fun normalizeWatchlistName(name: String): String {
            return name.trim().replace(":", "-")
        }

        /**
         * Appends the quote unless one with the same non-empty symbol is already present. Quotes
         * with an empty symbol are always appended, so several of them can pile up. The comparison
         * is exact, so "aapl" does not block "AAPL".
         */
        fun smartAddStockQuote(stockQuote: StockQuote, stockQuoteList: MutableList<StockQuote>) {
            if (stockQuote.symbol.isNotEmpty()) {
                for (quote in stockQuoteList) {
                    if (stockQuote.symbol == quote.symbol) {
                        return
                    }
                }
            }
            stockQuoteList.add(stockQuote)
        }

        @get:JvmName("mainStockWatchlistValue")
        val mainStockWatchlist: StockWatchlist
            get() = getMainStockWatchlist()

        /**
         * instanceAll[0] is the main list. With no stored lists, each call returns a new, empty,
         * unstored list, so edits to it are lost unless it is passed to save.
         */
        fun getMainStockWatchlist(): StockWatchlist {
            return if (instanceAll.isNotEmpty()) {
                instanceAll[0]
            } else StockWatchlist()
        }

        /**
         * Resolves a selection string. An empty string gives the main list. A "wathclist:<name>"
         * string gives the stored list with that name, or a fresh union for "[All Watchlists]".
         * Any other string is matched whole against portfolio names. Every miss falls back to the
         * main list, so the result is never null.
         */
        fun stockWatchlistByName(name: String): StockWatchlist? {
            if (name.isEmpty()) {
                return getMainStockWatchlist()
            } else {
                val type = TextUtil.extractString(name, "(.+):")
                val content = TextUtil.extractString(name, ":(.+)")
                if (type == "wathclist") {
                    if ( content == "[All Watchlists]" ) {
                        // This list is built anew on each call from getAllDistinctSymbolList and
                        // is never placed in instanceAll.
                        val all = StockWatchlist()
                        all.name = "[All Watchlists]"
                        all.symbolList = getAllDistinctSymbolList()
                        return all
                    }

                    for (stockWatchlist in instanceAll) {
                        if (content == stockWatchlist.name) {
                            return stockWatchlist
                        }
                    }
                    // if there does not exist watchlist of the given name, return main watchlist by default
                    return getMainStockWatchlist()
                } else {
                    // Each match builds a fresh list holding that portfolio's symbols; it is not
                    // one of the stored watchlists.
                    for (portfolio in Portfolio.instanceAll) {
                        if (portfolio.name == name) {
                            val stockWatchlist = StockWatchlist()
                            stockWatchlist.name = portfolio.name
                            stockWatchlist.symbolList = PortfolioUtil.portfolioSymbolList(portfolio).toMutableList()
                            return stockWatchlist
                        }
                    }

                    // This check runs after the portfolio loop, so a portfolio named
                    // RESERVED_NAME_ALL_PORTFOLIO is returned first.
                    if (name == RESERVED_NAME_ALL_PORTFOLIO) {
                        val stockWatchlist = StockWatchlist()
                        stockWatchlist.name = name
                        stockWatchlist.symbolList = PortfolioUtil.portfolioListSymbolList(Portfolio.instanceAll).toMutableList()
                        return stockWatchlist
                    }

                    // in case no portfolio is found, return main watchlist by default
                    return getMainStockWatchlist()
                }
            }
        }

        /**
         * Walks the main list's quotes in order, skips those flagged isIndex, and stops once limit
         * quotes are kept. The size check runs only after an add, so a limit of 0 or below still
         * returns one quote when any non-index quote exists.
         */
        fun mainStockWatchlistNonIndexStockQuoteList(limit: Int): MutableList<StockQuote> {
            val stockQuoteList = mutableListOf<StockQuote>()
            for (stockQuote in getMainStockWatchlist().toStockQuoteList()) {
                if (stockQuote.isIndex) {
                    continue
                }
                stockQuoteList.add(stockQuote)
                if (stockQuoteList.size >= limit) {
                    break
                }
            }
            return stockQuoteList
        }

        @get:JvmName("allDistinctSymbolListValue")
        val allDistinctSymbolList: MutableList<String>
            get() = getAllDistinctSymbolList()

        /**
         * Returns the union of every stored list's symbols, in first-seen order across instanceAll
         * and compared case-sensitively, as getDistinctSymbolList does for one list.
         */
        fun getAllDistinctSymbolList(): MutableList<String> {
            val distinctList = mutableMapOf<String, String>()
            for (stockWatchlist in instanceAll) {
                for (symbol in stockWatchlist.symbolList) {
                    distinctList[symbol] = "1"
                }
            }
            return distinctList.keys.toMutableList()
        }

        fun defaultWachlistList(): MutableList<StockWatchlist> {
            return defaultMainStockWatchlistList()
        }

        /**
         * Has a side effect: it writes both the scan and the backtesting selections in Setting as
         * "wathclist:Main Watchlist", the form stockWatchlistByName parses, so both point at the
         * first list built here. "Main Watchlist" is added first so that it becomes instanceAll[0]
         * when these defaults are loaded.
         */
        fun defaultMainStockWatchlistList(): MutableList<StockWatchlist> {
            val stockWatchlistList = mutableListOf<StockWatchlist>()

            // set default main watchlist
            // e.g. wathclist:Main Watchlist
            Setting.instance.stockScanWatchlistName = String.format("%s:%s", "wathclist", "Main Watchlist")
            Setting.instance.backtestingStocksWatchlistName = String.format("%s:%s", "wathclist", "Main Watchlist")

            val stockWatchlist = StockWatchlist()
            stockWatchlist.name = "Main Watchlist"
            stockWatchlist.symbolList = mutableListOf()
            stockWatchlist.symbolList.add("^DJI")
            stockWatchlist.symbolList.add("^IXIC")
            stockWatchlist.symbolList.add("^GSPC")
            stockWatchlist.symbolList.add("AAPL")
            stockWatchlist.symbolList.add("GOOG")
            stockWatchlist.symbolList.add("AMZN")
            stockWatchlist.symbolList.add("MSFT")
            stockWatchlist.symbolList.add("META")
            stockWatchlist.symbolList.add("BABA")
            stockWatchlist.symbolList.add("NFLX")
            stockWatchlist.symbolList.add("TSLA")
            stockWatchlist.symbolList.add("NVDA")
            stockWatchlist.symbolList.add("AMD")
            stockWatchlist.symbolList.add("SHOP")
            stockWatchlist.symbolList.add("SPY")
            stockWatchlist.symbolList.add("TQQQ")
            stockWatchlist.symbolList.add("BRK-A")
            stockWatchlist.symbolList.add("BTC.X")

            stockWatchlistList.add(stockWatchlist)

            var watchlist = StockWatchlist()
            watchlist.name = "Major Cryptos"
            watchlist.symbolList = mutableListOf()

            watchlist.symbolList.add("BTC.X")
            watchlist.symbolList.add("ETH.X")
            watchlist.symbolList.add("ADA.X")
            watchlist.symbolList.add("XRP.X")
            watchlist.symbolList.add("DOT.X")
            watchlist.symbolList.add("BNB.X")
            watchlist.symbolList.add("LTC.X")
            watchlist.symbolList.add("LINK.X")
            watchlist.symbolList.add("BCH.X")
            watchlist.symbolList.add("XLM.X")
            watchlist.symbolList.add("DOGE.X")
            watchlist.symbolList.add("EOS.X")
            watchlist.symbolList.add("XMR.X")
            watchlist.symbolList.add("ETC.X")
            watchlist.symbolList.add("ATOM.X")
            watchlist.symbolList.add("TRX.X")
            watchlist.symbolList.add("XTZ.X")
            watchlist.symbolList.add("NEO.X")

            stockWatchlistList.add(watchlist)

            watchlist = StockWatchlist()
            watchlist.name = "Dow Jones Components"
            // toMutableList copies the shared StockMapping list, so later edits to this watchlist
            // leave the mapping list untouched.
            watchlist.symbolList = StockMapping.dowComponentStockSymbolList.toMutableList()

            stockWatchlistList.add(watchlist)

            watchlist = StockWatchlist()
            watchlist.name = "Nasdaq 100 Components"
            watchlist.symbolList = StockMapping.nasdaq100SymbolList.toMutableList()

            stockWatchlistList.add(watchlist)

            watchlist = StockWatchlist()
            watchlist.name = "S&P 500 Components"
            watchlist.symbolList = StockMapping.spComponentStockSymbolList.toMutableList()

            stockWatchlistList.add(watchlist)

            return stockWatchlistList
        }

        /**
         * Has the same Setting side effect and main-first order as defaultMainStockWatchlistList,
         * but builds crypto lists instead.
         */
        fun defaultMainCryptoWachlistList(): MutableList<StockWatchlist> {
            val stockWatchlistList = mutableListOf<StockWatchlist>()

            // set default main watchlist
            // e.g. wathclist:Main Watchlist
            Setting.instance.stockScanWatchlistName = String.format("%s:%s", "wathclist", "Main Watchlist")
            Setting.instance.backtestingStocksWatchlistName = String.format("%s:%s", "wathclist", "Main Watchlist")

            val stockWatchlist = StockWatchlist()
            stockWatchlist.name = "Main Watchlist"
            stockWatchlist.symbolList = mutableListOf()

            stockWatchlist.symbolList.add("BTC.X")
            stockWatchlist.symbolList.add("ETH.X")
            stockWatchlist.symbolList.add("BNB.X")
            stockWatchlist.symbolList.add("SOL.X")
            stockWatchlist.symbolList.add("HEX.X")
            stockWatchlist.symbolList.add("ADA.X")
            stockWatchlist.symbolList.add("XRP.X")
            stockWatchlist.symbolList.add("XRP.X")
            stockWatchlist.symbolList.add("NPXS.X")
            stockWatchlist.symbolList.add("DOT.X")
            stockWatchlist.symbolList.add("LUNA.X")
            stockWatchlist.symbolList.add("DOGE.X")
            stockWatchlist.symbolList.add("AVAX.X")
            stockWatchlist.symbolList.add("SHIB.X")
            stockWatchlist.symbolList.add("MATIC.X")
            stockWatchlist.symbolList.add("CRO.X")
            stockWatchlist.symbolList.add("BUSD.X")
            stockWatchlist.symbolList.add("WBTC.X")
            stockWatchlist.symbolList.add("DREP.X")
            stockWatchlist.symbolList.add("LTC.X")
            stockWatchlist.symbolList.add("ALGO.X")
            stockWatchlist.symbolList.add("FLETA.X")
            stockWatchlist.symbolList.add("TRX.X")
            stockWatchlist.symbolList.add("LINK.X")
            stockWatchlist.symbolList.add("BCH.X")
            stockWatchlist.symbolList.add("XLM.X")

            stockWatchlist.symbolList.add("DAI.X")
            stockWatchlist.symbolList.add("AXS.X")
            stockWatchlist.symbolList.add("MANA.X")
            stockWatchlist.symbolList.add("NEAR.X")
            stockWatchlist.symbolList.add("FTT.X")
            stockWatchlist.symbolList.add("FIL.X")
            stockWatchlist.symbolList.add("VET.X")

            stockWatchlistList.add(stockWatchlist)

            var watchlist = StockWatchlist()
            watchlist.name = "Bitcoin on Major Exchanges"
            watchlist.symbolList = mutableListOf()

            watchlist.symbolList.add("BTC-USDBITFINEX.X")
            watchlist.symbolList.add("BTC-USDCOINBASE.X")
            watchlist.symbolList.add("BTC-USDBITSTAMP.X")
            watchlist.symbolList.add("BTC-USDLAKEBTC.X")
            watchlist.symbolList.add("BTC-USDGEMINI.X")
            watchlist.symbolList.add("BTC-USDHITBTC.X")
            watchlist.symbolList.add("BTC-USDPOLONIEX.X")
            watchlist.symbolList.add("BTC-USDBITTREX.X")
            watchlist.symbolList.add("BTC-USDITBIT.X")
            watchlist.symbolList.add("BTC-USDKRAKEN.X")
            watchlist.symbolList.add("BTC-USDGATECOIN.X")
            watchlist.symbolList.add("BTC-USDQUOINE.X")
            watchlist.symbolList.add("BTC-USDCEXIO.X")
            watchlist.symbolList.add("BTC-USDEXMO.X")
            watchlist.symbolList.add("BTC-USDOKCOIN.X")
            watchlist.symbolList.add("BTC-USDCOINROOM.X")
            watchlist.symbolList.add("BTC-USDYOBIT.X")

            stockWatchlistList.add(watchlist)

            watchlist = StockWatchlist()
            watchlist.name = "Major Trading Pairs on Binance"
            watchlist.symbolList = mutableListOf()

            watchlist.symbolList.add("BTC-USDTBINANCE.X")

            stockWatchlistList.add(watchlist)

            return stockWatchlistList
        }

        fun fromDictionary(dict: Map<String, Any>): StockWatchlist {
            val stockWatchlist = StockWatchlist()
            stockWatchlist.name = Util.dictionaryString(dict, "name")
            stockWatchlist.symbolList = Util.dictionaryStringList(dict, "symbolList")
            return stockWatchlist
        }

        fun toDictionaryList(stockWatchlistList: List<StockWatchlist>): JsonArray<JsonObject> {
            val jsonArray = JsonArray<JsonObject>()
            for (stockWatchlist in stockWatchlistList) {
                jsonArray.add(stockWatchlist.toDictionary())
            }
            return jsonArray
        }

        /**
         * Keeps input order and turns each dictionary into one watchlist through fromDictionary.
         */
        fun fromDictionaryList(stockWatchlistItemList: List<Map<String, Any>>): MutableList<StockWatchlist> {
            val stockWatchlistList = mutableListOf<StockWatchlist>()
            for (stockWatchlistItem in stockWatchlistItemList) {
                stockWatchlistList.add(fromDictionary(stockWatchlistItem))
            }
            return stockWatchlistList
        }

        fun instanceReset() {
            // instanceAll is a val, so reloading goes through replaceWith on the existing list
            // object rather than assigning a new list.
            instanceAll.replaceWith(loadAll())
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * With no stored JSON, returns the built-in defaults without saving them; building those
         * defaults also overwrites the two watchlist selections in Setting. Otherwise each decoded
         * dictionary becomes one watchlist, in stored order.
         */
        fun loadAll(): MutableList<StockWatchlist> {
            val allStockWatchlist = mutableListOf<StockWatchlist>()
            if (Setting.instance.stockWatchlists.isEmpty()) {
                return defaultWachlistList()
            } else {
                for (item in Util.jsonListDecode(Setting.instance.stockWatchlists)) {
                    allStockWatchlist.add(fromDictionary(item))
                }
            }
            return allStockWatchlist
        }

        /**
         * Replaces the whole stored JSON with the given lists before posting
         * "watchlistListUpdated", so observers that react to the notification read the data
         * already written.
         */
        fun saveAll(allStockWatchlist: List<StockWatchlist>) {
            Setting.instance.stockWatchlists = Util.jsonEncode(toDictionaryList(allStockWatchlist))
            NotificationCenter.postNotification("watchlistListUpdated")
        }

        /**
         * Filled by loadAll when the companion object is first initialized. Every edit below
         * changes this list in place and then saves it whole.
         */
        @get:JvmName("instanceAllValue")
        val instanceAll = loadAll()

        fun getInstanceAll(): MutableList<StockWatchlist> = instanceAll

        /**
         * Returns true only when no stored list has exactly this name; this method does no
         * trimming or normalizing.
         */
        fun isIdentifierUniqueInStorage(name: String): Boolean {
            return stockWatchlistInStorageWithName(name) == null
        }

        fun stockWatchlistInStorageWithName(name: String): StockWatchlist? {
            for (stockWatchlist in instanceAll) {
                if (stockWatchlist.name == name) {
                    return stockWatchlist
                }
            }
            return null
        }

        /**
         * Handles three cases. An object already stored is simply re-saved with its edits. An
         * unstored object whose name matches a stored list takes that list's index. Any other
         * object is appended at the end.
         */
        fun save(stockWatchlist: StockWatchlist): Boolean {
            if (stockWatchlist.isInStorage()) {
                saveInstanceAll()
                return true
            } else {
                val oldStockWatchlist: StockWatchlist? = stockWatchlist.counterpartInStorage()
                if (oldStockWatchlist != null) {
                    // indexOf relies on reference equality here, so it finds the exact object that
                    // counterpartInStorage returned.
                    val index = instanceAll.indexOf(oldStockWatchlist)
                    if (index != -1) {
                        instanceAll[index] = stockWatchlist
                        saveInstanceAll()
                        return true
                    }
                } else {
                    instanceAll.add(stockWatchlist)
                    saveInstanceAll()
                    return true
                }
            }
            return true
        }

        fun delete(stockWatchlist: StockWatchlist): Boolean {
            // Finds the stored object by identity, then by name, so a separate copy with the same
            // name deletes the stored one. Returns false when nothing matches.
            val stockWatchlistInStorage = stockWatchlist.stockWatchlistInStorage()
            if (stockWatchlistInStorage != null) {
                instanceAll.remove(stockWatchlistInStorage)
                saveInstanceAll()
                return true
            }
            return false
        }

        fun deleteAtIndex(index: Int): Boolean {
            // An out-of-range index returns false without saving. Removing index 0 makes the next
            // list the main one.
            if (index < 0 || index >= instanceAll.size) {
                return false
            }
            instanceAll.removeAt(index)
            saveInstanceAll()
            return true
        }

        fun move(fromIndex: Int, toIndex: Int): Boolean {
            // Both indexes are checked against the size before removal. After removeAt the list is
            // one shorter, and toIndex is applied to that shorter list: [A,B,C] with move(0,2)
            // gives [B,C,A], and move(2,0) gives [C,A,B].
            if (fromIndex < 0 || fromIndex >= instanceAll.size || toIndex < 0 || toIndex >= instanceAll.size) {
                return false
            }
            val stockWatchlist = instanceAll[fromIndex]
            instanceAll.removeAt(fromIndex)
            instanceAll.add(toIndex, stockWatchlist)
            saveInstanceAll()
            return true
        }
    }
}
