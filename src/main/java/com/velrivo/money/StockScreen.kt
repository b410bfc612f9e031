/*
 * Holds a named stock screen (exchange, criteria strings, sort key and result limit) and, in the
 * companion, the shared list instanceAll that every storage operation works on. On first use,
 * instanceAll is decoded from the JSON in Setting.instance.stockScreenList, or else taken from a
 * built-in default list chosen by language. save, delete, deleteAtIndex and move change
 * instanceAll in memory and then write the whole list back through saveAll. Lookup first tries
 * object identity and then falls back to matching by name, so an edited copy replaces the stored
 * screen with the same name.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * StockScreen declares no equals override and is not a data class, so == between two instances
 * compares identity only.
 */
class StockScreen {
    var name: String = stringEmpty
    var exchange: String = stringEmpty
    /**
     * Each entry is either "field:value" (for example "SMA-50:1") or a range "field:[min,max]"
     * (for example "volume:[500K,10M]").
     */
    var criteriaList: MutableList<String> = ArrayList()
    var sortBy: String = stringEmpty
    /**
     * Starts at 0; every built-in default screen sets it to 50.
     */
    var limit = 0

    /**
     * Recomputed on every read from the JSON form of the five fields toDictionary writes, so a
     * change to any of them, including criteria order, gives a different hash.
     */
    val hashText: String get() = TextUtil.md5(Util.jsonEncode(toDictionary()))

    /**
     * For a range, the field before ":[" is taken and any entry starting with that field plus a
     * colon counts as a match, whatever its bounds: "volume:[1M,5M]" matches a stored
     * "volume:[500K,10M]". Adding the colon keeps "volume" from matching a longer name with the
     * same start. Any other criterion must equal an entry exactly.
     */
    fun isCriteriaSelected(criteria: String): Boolean {
        var selected = false
        // Range criteria ("field:[min,max]") match any entry for the same field
        val field = TextUtil.extractString(criteria, "(.+):\\[.+\\]")
        if (field.length > 0) {
            val fieldPattern = "$field:"
            for (item in criteriaList) {
                if (item.startsWith(fieldPattern)) {
                    selected = true
                    break
                }
            }
        } else {
            for (item in criteriaList) {
                if (criteria == item) {
                    selected = true
                    break
                }
            }
        }
        return selected
    }

    /**
     * Uses the same matching as isCriteriaSelected and removes only the first match. For a range,
     * this is the stored entry for that field even when its bounds differ from the argument.
     */
    fun removeCriteria(criteria: String) {
        var removed = stringEmpty
        val field = TextUtil.extractString(criteria, "(.+):\\[.+\\]")
        if (field.length > 0) {
            val fieldPattern = "$field:"
            // The match is only recorded inside the loop and removed after it, so criteriaList is
            // never changed while it is being iterated.
            for (item in criteriaList) {
                if (item.startsWith(fieldPattern)) {
                    removed = item
                    break
                }
            }
        } else {
            for (item in criteriaList) {
                if (criteria == item) {
                    removed = item
                    break
                }
            }
        }
        // When nothing matched, removed stays empty and the list is left unchanged.
        if (removed.length > 0) {
            criteriaList.remove(removed)
        }
    }

    /**
     * True only when this exact object is in instanceAll, not merely a screen with equal fields.
     */
    val isInStorage: Boolean
        get() {
            for (element in instanceAll) {
                if (element == this) {
                    return true
                }
            }
            return false
        }

    /**
     * Returns the first stored screen whose name equals this one's, which lets an edited copy find
     * the entry it should replace.
     */
    fun counterpartInStorage(): StockScreen? {
        for (element in instanceAll) {
            if (element.name == name) {
                return element
            }
        }
        return null
    }

    /**
     * Prefers this object itself when it is stored, otherwise falls back to a stored screen with
     * the same name, or null.
     */
    fun stockScreenInStorage(): StockScreen? {
        return if (isInStorage) this else counterpartInStorage()
    }

    /**
     * The keys written here must match the ones fromDictionary reads back, or saved screens lose
     * those fields on reload.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["name"] = name
        dictionary["exchange"] = exchange
        dictionary["criteriaList"] = criteriaList
        dictionary["sortBy"] = sortBy
        dictionary["limit"] = limit
        return dictionary
    }

    companion object {
        /**
         * These two must be declared before instanceAll: its initializer calls loadAll, which can
         * return defaultStockScreenList, and that would still be uninitialized if it were declared
         * later.
         */
        val defaultStockScreenList = buildDefaultStockScreenList()
        val sharedSortByMappingList = buildSortByMappingList()

        /**
         * When the setting is empty, this is the same list object as defaultStockScreenList, so
         * adding, removing or moving screens here also changes that default list.
         */
        var instanceAll: MutableList<StockScreen> = loadAll()

        /**
         * Maps a sortBy key to its display label, for example "volume.desc" to "Volume -
         * Descending". An unknown key gives an empty string.
         */
        fun sortByName(key: String): String {
            for (pair in sharedSortByMappingList) {
                if (pair.key == key) {
                    return pair.value
                }
            }
            return ""
        }

        /**
         * Each key is "<field>.asc" or "<field>.desc", the same form stored in sortBy.
         */
        fun buildSortByMappingList(): List<KeyValuePair> {
            return arrayListOf(
                    KeyValuePair("marketCapitalization.asc", "Market Cap - Ascending"),
                    KeyValuePair("marketCapitalization.desc", "Market Cap - Descending"),
                    KeyValuePair("volume.asc", "Volume - Ascending"),
                    KeyValuePair("volume.desc", "Volume - Descending"),
                    KeyValuePair("changeInPercent.asc", "Change % - Ascending"),
                    KeyValuePair("changeInPercent.desc", "Change % - Descending"),
                    KeyValuePair("symbol.asc", "Symbol - Ascending"),
                    KeyValuePair("symbol.desc", "Symbol - Descending"),
                    KeyValuePair("lastTrade.asc", "Price - Ascending"),
                    KeyValuePair("lastTrade.desc", "Price - Descending"),
                    KeyValuePair("change.asc", "Change - Ascending"),
                    KeyValuePair("change.desc", "Change - Descending"),
                    KeyValuePair("peRatio.asc", "P/E Ratio - Ascending"),
                    KeyValuePair("peRatio.desc", "P/E Ratio - Descending"),
                    KeyValuePair("earningsPerShare.asc", "Earnings Per Share - Ascending"),
                    KeyValuePair("earningsPerShare.desc", "Earnings Per Share - Descending"),
                    KeyValuePair("priceSales.asc", "Price/Sales - Ascending"),
                    KeyValuePair("priceSales.desc", "Price/Sales - Descending"),
                    KeyValuePair("dividend.asc", "Dividend/Share - Ascending"),
                    KeyValuePair("dividend.desc", "Dividend/Share - Descending"),
                    KeyValuePair("dividendYield.asc", "Dividend Yield - Ascending"),
                    KeyValuePair("dividendYield.desc", "Dividend Yield - Descending"),
                    KeyValuePair("Return-YTD.asc", "Return-YTD - Ascending"),
                    KeyValuePair("Return-YTD.desc", "Return-YTD - Descending"),
                    KeyValuePair("Return-1Y.asc", "Return-1Y - Ascending"),
                    KeyValuePair("Return-1Y.desc", "Return-1Y - Descending"),
                    KeyValuePair("Return-2Y.asc", "Return-2Y - Ascending"),
                    KeyValuePair("Return-2Y.desc", "Return-2Y - Descending")
            )
        }

        /**
         * The language code is read once, when the companion is initialized. Codes starting with
         * "zh-Hans" or "zh-Hant" get the Chinese set, and all others get the main set.
         */
        fun buildDefaultStockScreenList(): MutableList<StockScreen> {
            val languageCode = AppUtil.currentLanguageCode
            return if (languageCode.startsWith("zh-Hans") || languageCode.startsWith("zh-Hant")) {
                defaultChineseStockScreenList()
            } else {
                defaultMainStockScreenList()
            }
        }

        /**
         * Builds six screens on NYSE and NASDAQ. Each sorts by market cap, descending, and returns
         * up to 50 results.
         */
        fun defaultMainStockScreenList(): MutableList<StockScreen> {
            val list = mutableListOf<StockScreen>()

            val stockScreen1 = StockScreen()
            stockScreen1.name = "Cross Up SMA-50"
            stockScreen1.exchange = "NYSE"
            stockScreen1.sortBy = "marketCapitalization.desc"
            stockScreen1.limit = 50
            stockScreen1.criteriaList.add("SMA-50:1")
            stockScreen1.criteriaList.add("marketCapitalization:[500K,100B]")
            list.add(stockScreen1)

            val stockScreen5 = StockScreen()
            stockScreen5.name = "High Volume Stocks"
            stockScreen5.exchange = "NYSE"
            stockScreen5.criteriaList.add("volume:[500K,10M]")
            stockScreen5.sortBy = "marketCapitalization.desc"
            stockScreen5.limit = 50
            list.add(stockScreen5)

            val stockScreen6 = StockScreen()
            stockScreen6.name = "High Return Stocks"
            stockScreen6.exchange = "NASDAQ"
            stockScreen6.criteriaList.add("Return-1Y:[100,1000]")
            stockScreen6.sortBy = "marketCapitalization.desc"
            stockScreen6.limit = 50
            list.add(stockScreen6)

            val stockScreen2 = StockScreen()
            stockScreen2.name = "52 Weeks High"
            stockScreen2.exchange = "NASDAQ"
            stockScreen2.criteriaList.add("OneYearMaxMin:1")
            stockScreen2.sortBy = "marketCapitalization.desc"
            stockScreen2.limit = 50
            list.add(stockScreen2)

            val stockScreen3 = StockScreen()
            stockScreen3.name = "Gap Up 10%"
            stockScreen3.exchange = "NASDAQ"
            stockScreen3.criteriaList.add("GapUpDown-0_1:1")
            stockScreen3.sortBy = "marketCapitalization.desc"
            stockScreen3.limit = 50
            list.add(stockScreen3)

            val stockScreen4 = StockScreen()
            stockScreen4.name = "Chart Signal Scan"
            stockScreen4.exchange = "NYSE-NASDAQ"
            stockScreen4.criteriaList.add("EMA-10:1")
            stockScreen4.criteriaList.add("MACD-26-12:1")
            stockScreen4.criteriaList.add("CDLDOJI:1")
            stockScreen4.sortBy = "marketCapitalization.desc"
            stockScreen4.limit = 50
            list.add(stockScreen4)
            return list
        }

        /**
         * Builds seven screens on the SS and SZ exchanges, with the same sort and limit as the
         * main set.
         */
        fun defaultChineseStockScreenList(): MutableList<StockScreen> {
            val list = mutableListOf<StockScreen>()

            val stockScreen1 = StockScreen()
            stockScreen1.name = "上穿均线 SMA-50"
            stockScreen1.exchange = "SS"
            stockScreen1.sortBy = "marketCapitalization.desc"
            stockScreen1.limit = 50
            stockScreen1.criteriaList.add("SMA-50:1")
            stockScreen1.criteriaList.add("marketCapitalization:[500K,100B]")
            list.add(stockScreen1)

            val stockScreen5 = StockScreen()
            stockScreen5.name = "高成交量股"
            stockScreen5.exchange = "SS"
            stockScreen5.criteriaList.add("volume:[500K,10M]")
            stockScreen5.sortBy = "marketCapitalization.desc"
            stockScreen5.limit = 50
            list.add(stockScreen5)

            val stockScreen7 = StockScreen()
            stockScreen7.name = "高回报股"
            stockScreen7.exchange = "SZ"
            stockScreen7.criteriaList.add("Return-2Y:[500,900]")
            stockScreen7.sortBy = "marketCapitalization.desc"
            stockScreen7.limit = 50
            list.add(stockScreen7)

            val stockScreen2 = StockScreen()
            stockScreen2.name = "52 周高"
            stockScreen2.exchange = "SZ"
            stockScreen2.criteriaList.add("OneYearMaxMin:1")
            stockScreen2.sortBy = "marketCapitalization.desc"
            stockScreen2.limit = 50
            list.add(stockScreen2)

            val stockScreen3 = StockScreen()
            stockScreen3.name = "升 10%"
            stockScreen3.exchange = "SZ"
            stockScreen3.criteriaList.add("GapUpDown-0_1:1")
            stockScreen3.sortBy = "marketCapitalization.desc"
            stockScreen3.limit = 50
            list.add(stockScreen3)

            val stockScreen6 = StockScreen()
            stockScreen6.name = "技术指标扫描"
            stockScreen6.exchange = "SS-SZ"
            stockScreen6.criteriaList.add("lastTrade:[1,100]")
            stockScreen6.criteriaList.add("changeInPercent:[0.1,100]")
            stockScreen6.criteriaList.add("peRatio:[0.01,100]")
            stockScreen6.criteriaList.add("earningsPerShare:[0.01,10]")
            stockScreen6.criteriaList.add("pricePerSale:[0.01,10]")
            stockScreen6.criteriaList.add("Return-2Y:[1,200]")
            stockScreen6.sortBy = "marketCapitalization.desc"
            stockScreen6.limit = 50
            list.add(stockScreen6)

            val stockScreen4 = StockScreen()
            stockScreen4.name = "图表信号扫描"
            stockScreen4.exchange = "SS-SZ"
            stockScreen4.criteriaList.add("EMA-10:1")
            stockScreen4.criteriaList.add("MACD-26-12:1")
            stockScreen4.criteriaList.add("CDLDOJI:1")
            stockScreen4.sortBy = "marketCapitalization.desc"
            stockScreen4.limit = 50
            list.add(stockScreen4)
            return list
        }

        /**
         * Reads the keys written by toDictionary and builds a new, unstored instance.
         */
        fun fromDictionary(dictionary: Map<String, Any>): StockScreen {
            val stockScreen = StockScreen()
            stockScreen.name = Util.dictionaryString(dictionary, "name")
            stockScreen.exchange = Util.dictionaryString(dictionary, "exchange")
            stockScreen.criteriaList = Util.dictionaryStringList(dictionary, "criteriaList")
            stockScreen.sortBy = Util.dictionaryString(dictionary, "sortBy")
            stockScreen.limit = Util.dictionaryInt(dictionary, "limit")
            return stockScreen
        }

        /**
         * Encodes the screens in list order, and loadAll restores that same order, which keeps
         * user reordering from move.
         */
        fun toDictionaryList(stockScreenList: List<StockScreen>): JsonArray<JsonObject> {
            val items = JsonArray<JsonObject>()
            for (stockScreen in stockScreenList) {
                items.add(stockScreen.toDictionary())
            }
            return items
        }

        fun fromDictionaryList(stockScreenItemList: List<Map<String, Any>>): List<StockScreen> {
            val list = mutableListOf<StockScreen>()
            for (dictionary in stockScreenItemList) {
                list.add(fromDictionary(dictionary))
            }
            return list
        }

        /**
         * Hands the freshly loaded list to replaceWith on the existing instanceAll rather than
         * assigning a new list, so code already holding that list object sees the result.
         */
        fun instanceReset() {
            instanceAll.replaceWith(loadAll())
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * An empty setting string means nothing has been saved yet, so the defaults are returned
         * directly and the local list is not used.
         */
        fun loadAll(): MutableList<StockScreen> {
            val list = mutableListOf<StockScreen>()
            if (Setting.instance.stockScreenList.length == 0) {
                return defaultStockScreenList
            }
            val stockScreenList = Util.jsonListDecode(Setting.instance.stockScreenList)
            for (dictionary in stockScreenList) {
                list.add(fromDictionary(dictionary))
            }
            return list
        }

        /**
         * Rewrites the entire stored list each time; nothing is saved per screen.
         */
        fun saveAll(allStockScreen: List<StockScreen>) {
            Setting.instance.stockScreenList =
                Util.jsonEncode(toDictionaryList(allStockScreen))
        }

        /**
         * Screens are identified by name here; an empty result from the lookup means the name is
         * free.
         */
        fun isIdentifierUniqueInStorage(name: String): Boolean {
            return stockScreenInStorageWithName(name) == null
        }

        fun stockScreenInStorageWithName(name: String): StockScreen? {
            for (item in instanceAll) {
                if (item.name == name) {
                    return item
                }
            }
            return null
        }

        /**
         * There are three cases. If this exact object is stored, its changes are already in
         * instanceAll and only need persisting. If another screen has the same name, this object
         * takes its index. Otherwise the screen is appended. Every path returns true.
         */
        fun save(stockScreen: StockScreen): Boolean {
            if (stockScreen.isInStorage) {
                saveInstanceAll()
            } else {
                val counterpart = stockScreen.counterpartInStorage()
                if (counterpart != null) {
                    // indexOf uses identity, so it finds the counterpart just returned from
                    // instanceAll.
                    val index = instanceAll.indexOf(counterpart)
                    if (index != -1) {
                        instanceAll[index] = stockScreen
                        saveInstanceAll()
                    }
                } else {
                    instanceAll.add(stockScreen)
                    saveInstanceAll()
                }
            }
            return true
        }

        /**
         * Returns false only when neither this object nor a screen with its name is stored. A copy
         * with the same name deletes the stored screen.
         */
        fun delete(stockScreen: StockScreen): Boolean {
            val stockScreenInStorage = stockScreen.stockScreenInStorage() ?: return false
            instanceAll.remove(stockScreenInStorage)
            saveInstanceAll()
            return true
        }

        /**
         * An out-of-range index returns false and leaves both the list and the setting unchanged.
         */
        fun deleteAtIndex(index: Int): Boolean {
            if (index < 0 || index >= instanceAll.size) {
                return false
            }
            instanceAll.removeAt(index)
            saveInstanceAll()
            return true
        }

        /**
         * Both indexes are checked against the size before removal. Inserting into the shortened
         * list at toIndex is still valid because add accepts an index equal to the size.
         */
        fun move(fromIndex: Int, toIndex: Int): Boolean {
            if (fromIndex < 0 || fromIndex >= instanceAll.size) {
                return false
            }
            if (toIndex < 0 || toIndex >= instanceAll.size) {
                return false
            }
            // Worked example: for [A, B, C], move(0, 2) removes A to leave [B, C], then inserts it
            // at 2 to give [B, C, A].
            val stockScreen = instanceAll[fromIndex]
            instanceAll.removeAt(fromIndex)
            instanceAll.add(toIndex, stockScreen)
            saveInstanceAll()
            return true
        }
    }
}
