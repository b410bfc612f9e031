/*
 * Keeps the user's market groups in one shared list in the companion, instanceAll; each group is a
 * title with a list of ticker symbols. The list is filled once from the JSON string in
 * Setting.instance.marketStockList or, when that string is empty, from a built-in default set
 * picked by the app language. Lookups match a group first by object identity, since MarketStock
 * does not override equals, and then by title. Every change through save, delete, deleteAtIndex or
 * move edits instanceAll in place and then rewrites the whole list as JSON through saveAll, so the
 * stored setting keeps the in-memory order.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class MarketStock {
    var title: String = stringEmpty
    /**
     * The defaults and fromDictionary replace this list outright, but fromStockQuoteList clears
     * and refills the existing list in place.
     */
    var symbolList: MutableList<String> = mutableListOf()

    /**
     * Builds one new StockQuote per symbol in list order and upper-cases each symbol; duplicates
     * and empty symbols are kept.
     */
    fun toStockQuoteList(): List<StockQuote> {
        val stockQuoteList = mutableListOf<StockQuote>()
        for (symbol in symbolList) stockQuoteList.add(StockQuote().apply {
            this.symbol = symbol.uppercase()
        })
        return stockQuoteList
    }

    /**
     * Refills symbolList from the quotes' symbols without changing their case, so a round trip
     * through toStockQuoteList leaves the symbols upper-cased.
     */
    fun fromStockQuoteList(stockQuoteList: List<StockQuote>) {
        symbolList.clear()
        for (stockQuote in stockQuoteList) symbolList.add(stockQuote.symbol)
    }

    /**
     * The == check is identity for MarketStock, so a separate object with the same title and
     * symbols does not count as stored.
     */
    fun isInStorage(): Boolean {
        for (marketStock in instanceAll) if (marketStock == this) return true
        return false
    }

    /**
     * Returns the first stored group with an equal title, and that group may be this very object.
     */
    fun counterpartInStorage(): MarketStock? {
        for (marketStock in instanceAll) if (marketStock.title == title) return marketStock
        return null
    }

    /**
     * Prefers this exact object and falls back to a title match; delete relies on this to find
     * what to remove.
     */
    fun marketStockInStorage(): MarketStock? {
        return if (isInStorage()) this else counterpartInStorage()
    }

    /**
     * The keys are the same ones fromDictionary reads, so a group survives a round trip through
     * toDictionary and fromDictionary.
     */
    fun toDictionary(): JsonObject {
        return JsonObject().apply {
            this["title"] = title
            this["symbolList"] = symbolList
        }
    }

    companion object {
        /**
         * Walks the groups in storage order and their symbols in order, skipping empty symbols;
         * for example, limit 5 on the main defaults gives the four U.S. symbols plus ^GSPTSE. The
         * count is compared only after it is incremented, so a limit of zero or less never matches
         * and every non-empty symbol is returned. A symbol shared by two groups, such as ^GDAXI,
         * appears once for each group.
         */
        fun topStockQuoteList(limit: Int): List<StockQuote> {
            val stockQuoteList = mutableListOf<StockQuote>()
            var count = 0
            for (marketStock in instanceAll) {
                for (symbol in marketStock.symbolList) {
                    if (symbol.isEmpty()) continue
                    stockQuoteList.add(StockQuote.create(symbol))
                    count++
                    if (count == limit) break
                }
                // The check is repeated here because the inner break only leaves the symbol loop.
                if (count == limit) break
            }
            return stockQuoteList
        }

        fun toStockQuoteGroupList(): List<StockQuoteGroup> {
            val stockQuoteGroupList = mutableListOf<StockQuoteGroup>()
            // Builds one group per stored market, in storage order, and sets item to the
            // MarketStock it came from.
            for (marketStock in instanceAll) stockQuoteGroupList.add(StockQuoteGroup().apply {
                stockQuoteList = mutableListOf()
                groupName = marketStock.title
                stockQuoteList = StockUtil.symbolListToStockQuoteList(marketStock.symbolList)
                item = marketStock
            })
            return stockQuoteGroupList
        }

        fun defaultMarketStockList(): List<MarketStock> {
            // A code such as zh-CN, which has no script subtag, matches neither prefix and gets
            // the main list.
            val currentLanguageCode = AppUtil.currentLanguageCode
            // Chinese (simplified or traditional) gets the Chinese market list, all others the main list
            if (!currentLanguageCode.startsWith("zh-Hans") && !currentLanguageCode.startsWith("zh-Hant")) {
                return defaultMainMarketStockList()
            }
            return defaultChineseMarketStockList()
        }

        fun defaultMainMarketStockList(): List<MarketStock> {
            return defaultMainStockMarketStockList()
        }

        /**
         * Computed once when the companion initialises, so a later language change does not alter
         * it. It must stay declared above instanceAll, because companion properties initialise in
         * textual order and loadAll reads this value.
         */
        val defaultMarketStockList: List<MarketStock> = defaultMarketStockList()

        /**
         * Six region groups of four symbols each, in display order.
         */
        fun defaultMainStockMarketStockList(): List<MarketStock> {
            val marketStockList = mutableListOf<MarketStock>()
            marketStockList.add(MarketStock().apply {
                title = "U.S."
                symbolList = arrayListOf("^DJI", "^IXIC", "^GSPC", "^RUT")
            })
            marketStockList.add(MarketStock().apply {
                title = "Canada"
                symbolList = arrayListOf("^GSPTSE", "^SPTSECP", "^SPTSECP3", "^SPTSEM")
            })
            marketStockList.add(MarketStock().apply {
                title = "Asia"
                symbolList = arrayListOf("^N225", "^HSI", "000001.SS", "399001.SZ")
            })
            marketStockList.add(MarketStock().apply {
                title = "Europe"
                symbolList = arrayListOf("^FTSE", "^GDAXI", "^FCHI", "^ATX")
            })
            marketStockList.add(MarketStock().apply {
                title = "Germany"
                symbolList = arrayListOf("^GDAXI", "^TECDAX", "^MDAXI", "^SDAXI")
            })
            marketStockList.add(MarketStock().apply {
                title = "Australia"
                symbolList = arrayListOf("^AXJO", "^AXFJ", "^AXMJ", "^AXNJ")
            })
            return marketStockList
        }

        /**
         * A single group holding one crypto symbol.
         */
        fun defaultMainCryptoMarketStockList(): List<MarketStock> {
            val marketStockList = mutableListOf<MarketStock>()
            marketStockList.add(MarketStock().apply {
                title = "Bitcoin"
                symbolList = arrayListOf("BTC.X")
            })
            return marketStockList
        }

        fun defaultChineseMarketStockList(): List<MarketStock> {
            return defaultChineseStockMarketStockList()
        }

        /**
         * Covers the same regions as the main list, with Chinese titles and Asia first; the
         * Australia group uses a different symbol set from the main list.
         */
        fun defaultChineseStockMarketStockList(): List<MarketStock> {
            val marketStockList = mutableListOf<MarketStock>()
            marketStockList.add(MarketStock().apply {
                title = "亚洲"
                symbolList = arrayListOf("000001.SS", "399001.SZ", "^HSI", "^N225")
            })
            marketStockList.add(MarketStock().apply {
                title = "美国"
                symbolList = arrayListOf("^DJI", "^IXIC", "^GSPC", "^RUT")
            })
            marketStockList.add(MarketStock().apply {
                title = "加拿大"
                symbolList = arrayListOf("^GSPTSE", "^SPTSECP", "^SPTSECP3", "^SPTSEM")
            })
            marketStockList.add(MarketStock().apply {
                title = "欧洲"
                symbolList = arrayListOf("^FTSE", "^GDAXI", "^FCHI", "^ATX")
            })
            marketStockList.add(MarketStock().apply {
                title = "德国"
                symbolList = arrayListOf("^GDAXI", "^TECDAX", "^MDAXI", "^SDAXI")
            })
            marketStockList.add(MarketStock().apply {
                title = "澳大利亚"
                symbolList = arrayListOf("^AORD", "^AXJO", "^AXKO", "^NZGI")
            })
            return marketStockList
        }

        fun defaultChineseCryptoMarketStockList(): List<MarketStock> {
            val marketStockList = mutableListOf<MarketStock>()
            marketStockList.add(MarketStock().apply {
                title = "比特币"
                symbolList = arrayListOf("BTC.X")
            })
            return marketStockList
        }

        /**
         * Reads the same two keys that toDictionary writes.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): MarketStock {
            val instance = MarketStock()
            instance.title = Util.dictionaryString(dictionary, "title")
            instance.symbolList = Util.dictionaryStringList(dictionary, "symbolList")
            return instance
        }

        fun toDictionaryList(marketStockList: List<MarketStock>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (marketStock in marketStockList) dictionaryList.add(marketStock.toDictionary())
            return dictionaryList
        }

        fun fromDictionaryList(marketStockItemList: List<Map<String, Any?>>): List<MarketStock> {
            val itemList = mutableListOf<MarketStock>()
            for (dictionary in marketStockItemList) itemList.add(fromDictionary(dictionary))
            return itemList
        }

        /**
         * Rereads the stored setting, or the defaults, and drops any unsaved in-memory edits.
         * instanceAll is a val, so the reload goes through replaceWith on the existing list and is
         * not a reassignment.
         */
        fun instanceReset() {
            replaceWith(instanceAll, loadAll())
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        fun loadAll(): MutableList<MarketStock> {
            val itemList = mutableListOf<MarketStock>()
            when {
                // An empty stored string means nothing was ever saved, so the shared default
                // MarketStock objects are added by reference; editing one of them in place also
                // changes defaultMarketStockList.
                Setting.instance.marketStockList.isEmpty() -> itemList.addAll(defaultMarketStockList)
                else -> {
                    // Each decoded dictionary becomes a new MarketStock, and entries with the same
                    // title are not merged.
                    val dictionaryList = Util.jsonListDecode(Setting.instance.marketStockList)
                    for (dictionary in dictionaryList) itemList.add(fromDictionary(dictionary))
                }
            }
            return itemList
        }

        fun saveAll(allMarketStock: List<MarketStock>) {
            // Serialises the given list into the setting as a JSON array of title and symbolList
            // objects; the function returns Unit.
            return Setting.instance.run { marketStockList = Util.jsonEncode(toDictionaryList(allMarketStock)) }
        }

        /**
         * Loaded once when the companion initialises; every lookup and mutation below works on
         * this one list.
         */
        val instanceAll = loadAll()

        /**
         * Titles act as identifiers here: the result is true only when no stored group has exactly
         * this title, and the comparison is case-sensitive.
         */
        fun isIdentifierUniqueInStorage(title: String): Boolean {
            return marketStockInStorageWithTitle(title) == null
        }

        fun marketStockInStorageWithTitle(title: String): MarketStock? {
            for (marketStock in instanceAll) if (marketStock.title == title) return marketStock
            return null
        }

        /**
         * Handles three cases. If this same object is already stored, it only needs persisting,
         * because edits were made on it directly. If a different object shares its title, it takes
         * that object's place at the same index. Otherwise it is appended at the end. The result
         * is always true.
         */
        fun save(marketStock: MarketStock): Boolean {
            when {
                marketStock.isInStorage() -> saveInstanceAll()
                else -> {
                    val counterpart = marketStock.counterpartInStorage()
                    when {
                        counterpart != null -> {
                            // indexOf compares by identity here, and the counterpart was taken
                            // from instanceAll, so its index is found.
                            val index = instanceAll.indexOf(counterpart)
                            when {
                                index != -1 -> {
                                    instanceAll[index] = marketStock
                                    saveInstanceAll()
                                }
                            }
                        }
                        else -> {
                            instanceAll.add(marketStock)
                            saveInstanceAll()
                        }
                    }
                }
            }
            return true
        }

        fun delete(marketStock: MarketStock): Boolean {
            // Removes this exact object if it is stored, otherwise the first group with the same
            // title; when neither exists, the result is false and nothing is saved.
            val match = marketStock.marketStockInStorage()
            return when {
                match != null -> {
                    instanceAll.remove(match)
                    saveInstanceAll()
                    true
                }
                else -> false
            }
        }

        /**
         * An out-of-range index returns false and touches neither the list nor the setting.
         */
        fun deleteAtIndex(index: Int): Boolean {
            return when {
                (index < 0 || index >= instanceAll.size) -> false
                else -> {
                    instanceAll.removeAt(index)
                    saveInstanceAll()
                    true
                }
            }
        }

        /**
         * Both indices must be valid in the current list, and toIndex is the item's position in
         * the result. For [A, B, C, D], move(0, 2) removes A to give [B, C, D], then inserts it at
         * 2 to give [B, C, A, D].
         */
        fun move(fromIndex: Int, toIndex: Int): Boolean {
            return when {
                (fromIndex < 0 || fromIndex >= instanceAll.size || toIndex < 0 || toIndex >= instanceAll.size) -> false
                else -> {
                    val moveItem = instanceAll[fromIndex]
                    instanceAll.removeAt(fromIndex)
                    // Inserting at toIndex stays in bounds after the removal, because toIndex is
                    // at most the original size minus one, which equals the shortened size.
                    instanceAll.add(toIndex, moveItem)
                    saveInstanceAll()
                    true
                }
            }
        }
    }
}
