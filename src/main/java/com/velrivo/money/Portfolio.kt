/*
 * Portfolio models one investment account: persisted inputs (name, description, currency, default
 * commission, the summary-exclusion flag, holdings with their stock transactions, and cash
 * transactions) plus figures that other code computes (cash, market value, gains and period
 * stats). Only the persisted inputs round-trip through toDictionary and fromDictionary, which also
 * back clone, toJson and the hash texts used to detect edits. The companion keeps instanceAll, one
 * shared list loaded from Setting.instance.portfolioList, or from sample portfolios when that
 * string is empty. save, delete, deleteAtIndex and move change that list and then write the whole
 * list back through saveAll, which posts "portfolioListUpdated". Other companion helpers combine,
 * overwrite or merge portfolio lists by name, and drop transactions that match an existing one
 * field by field.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import java.util.Date

/**
 * Portfolio does not override equals, so == and List.indexOf/remove compare object identity. A
 * clone with identical content is a different portfolio for isInStorage and save.
 */
class Portfolio {
    /**
     * The explicit getName/setName functions further down would clash on the JVM with the property
     * accessors, so the accessors are renamed with JvmName; the other annotated properties follow
     * the same pattern.
     */
    @get:JvmName("nameValue") @set:JvmName("nameValue")
    var name: String = stringEmpty
    var description: String = stringEmpty
    @get:JvmName("currencyValue") @set:JvmName("currencyValue")
    var currency: String = stringEmpty
    @get:JvmName("portfolioStockListValue") @set:JvmName("portfolioStockListValue")
    var portfolioStockList: MutableList<PortfolioStock> = mutableListOf()
    @get:JvmName("cashTransactionListValue") @set:JvmName("cashTransactionListValue")
    var cashTransactionList: MutableList<CashTransaction> = mutableListOf()

    /**
     * Not written by toDictionary, so a clone, a reload or a hash never sees it.
     */
    var date: Date = dateEmpty
    /**
     * This field and the figures down to gainTodayPercent are not persisted and start at zero on
     * every Portfolio built by fromDictionary. buyingPower reads cash, so it means nothing until
     * cash has been filled in.
     */
    @get:JvmName("cashValue") @set:JvmName("cashValue")
    var cash: Double = 0.0
    @get:JvmName("marketValueValue") @set:JvmName("marketValueValue")
    var marketValue: Double = 0.0
    var accountValue: Double = 0.0
    var commission: Double = 0.0
    /**
     * Persisted. getRoundHashCode rounds this to four decimals before hashing.
     */
    var defaultCommission: Double = 0.0
    var dividend: Double = 0.0
    @get:JvmName("costValue") @set:JvmName("costValue")
    var cost: Double = 0.0
    var realizedCost: Double = 0.0
    @get:JvmName("realizedGainValue") @set:JvmName("realizedGainValue")
    var realizedGain: Double = 0.0
    var gain: Double = 0.0
    var realizedReturnRate: Double = 0.0
    var gainToday: Double = 0.0
    var gainPercent: Double = 0.0
    var gainTodayPercent: Double = 0.0
    /**
     * Not persisted. buyingPower reserves cash for the Buy and SellShort entries here.
     */
    @get:JvmName("unfilledStockOrderListValue") @set:JvmName("unfilledStockOrderListValue")
    var unfilledStockOrderList: MutableList<StockOrder> = mutableListOf()
    /**
     * Persisted by toDictionary and read back by fromDictionary.
     */
    var excludeFromSummary = false
    /**
     * Number of stock transactions counted by PortfolioUtil's last calculation
     */
    var countOfTransaction: Int = 0
    /**
     * Set once the holdings' quotes are loaded and calculated, so intraday figures may be worked out
     */
    var dataLoaded: Boolean = false
    /**
     * Pseudo quote of the portfolio itself (its value as a price), the base of its intraday figures
     */
    var currentStockQuote: StockQuote? = null

    fun getName(): String = name
    fun setName(value: String) { name = value }
    fun getCurrency(): String = currency
    /**
     * These getters hand out the live lists, so callers that add or remove entries change this
     * portfolio directly.
     */
    fun getPortfolioStockList(): MutableList<PortfolioStock> = portfolioStockList
    fun getCashTransactionList(): MutableList<CashTransaction> = cashTransactionList
    fun getCash(): Double = cash
    fun getMarketValue(): Double = marketValue
    fun getCost(): Double = cost
    fun getRealizedGain(): Double = realizedGain
    fun getUnfilledStockOrderList(): MutableList<StockOrder> = unfilledStockOrderList

    // date range stat
    var statAllTime: PortfolioStat = PortfolioStat()
    /**
     * Like statAllTime, each period stat starts as a fresh PortfolioStat, is not persisted and is
     * reset by clone or reload.
     */
    var statYearToDate: PortfolioStat = PortfolioStat()
    var statYearOne: PortfolioStat = PortfolioStat()
    var statYearTwo: PortfolioStat = PortfolioStat()
    var statMonthSix: PortfolioStat = PortfolioStat()
    var statMonthThree: PortfolioStat = PortfolioStat()
    var statMonthOne: PortfolioStat = PortfolioStat()
    var statWeekOne: PortfolioStat = PortfolioStat()
    var statDayOne: PortfolioStat = PortfolioStat()

    /**
     * Cash minus the amount reserved by unfilled Buy and SellShort orders; other order types
     * reserve nothing. For example, with cash 10000 and one Buy of 10 with price 0 and limitPrice
     * 50, 500 is reserved and the result is 9500.
     */
    val buyingPower: Double
        get() {
            var reservedAmount = 0.0
            for (stockOrder in unfilledStockOrderList) {
                if (stockOrder.orderType == OrderType.Buy || stockOrder.orderType == OrderType.SellShort) {
                    // An order's price takes precedence over its limitPrice. An order with neither
                    // set reserves nothing, although it is still counted as unfilled.
                    reservedAmount += if (stockOrder.price != 0.0) {
                        stockOrder.quantity * stockOrder.price
                    } else if (stockOrder.limitPrice != 0.0) {
                        stockOrder.quantity * stockOrder.limitPrice
                    } else {
                        0.0
                    }
                }
            }

            // No floor is applied, so the result is negative when the reservations exceed cash.
            return cash - reservedAmount
        }

    /**
     * Flattens every holding's transactions into a new list sorted oldest first. The list is new
     * but the transaction objects are shared, so editing one edits the holding's data.
     */
    val allTransactions: MutableList<StockTransaction>
        get() {
            val transactionList = mutableListOf<StockTransaction>()
            for (portfolioStock in portfolioStockList) {
                transactionList.addAll(portfolioStock.transactionList)
            }
            // A list of zero or one entries is already in order, so sorting is skipped.
            if (transactionList.size > 1) {
                transactionList.sortBy { it.transactionDate }
            }
            return transactionList
        }

    /**
     * Same flatten-and-sort as allTransactions, but over each holding's openTransactionList.
     */
    val openTransactions: MutableList<StockTransaction>
        get() {
            val transactionList = mutableListOf<StockTransaction>()
            for (portfolioStock in portfolioStockList) {
                transactionList.addAll(portfolioStock.openTransactionList)
            }
            if (transactionList.size > 1) {
                transactionList.sortBy { it.transactionDate }
            }
            return transactionList
        }

    /**
     * Same flatten-and-sort as allTransactions, but over each holding's closedTransactionList.
     */
    val closedTransactions: MutableList<StockTransaction>
        get() {
            val transactionList = mutableListOf<StockTransaction>()
            for (portfolioStock in portfolioStockList) {
                transactionList.addAll(portfolioStock.closedTransactionList)
            }
            if (transactionList.size > 1) {
                transactionList.sortBy { it.transactionDate }
            }
            return transactionList
        }

    /**
     * Keeps holdings whose quantity is exactly non-zero, so short (negative) positions count as
     * open, and so does any tiny remainder left by floating-point arithmetic.
     */
    val openPortfolioStockList: MutableList<PortfolioStock>
        get() {
            val openStockList = mutableListOf<PortfolioStock>()
            for (portfolioStock in portfolioStockList) {
                if (portfolioStock.quantity != 0.0) {
                    openStockList.add(portfolioStock)
                }
            }
            return openStockList
        }

    val recentStockTransactionList: MutableList<StockTransaction>
        get() {
            // Fixed default of the ten newest transactions.
            return recentStockTransactionList(10)
        }

    fun recentStockTransactionList(limit: Int): MutableList<StockTransaction> {
        // allTransactions already comes sorted oldest first, and the stable descending sort below
        // keeps that relative order among transactions that share a date.
        val transactionList = allTransactions.toMutableList()
        if (transactionList.size > 1) {
            transactionList.sortByDescending { it.transactionDate }
        }
        // take keeps the first `limit` entries of the date-descending list. It returns fewer when
        // fewer exist, an empty list for 0, and throws IllegalArgumentException for a negative
        // limit.
        return transactionList.take(limit).toMutableList()
    }


    /**
     * Returns the first holding whose symbol matches exactly and case-sensitively, or null. If two
     * holdings share a symbol, the later one is never returned.
     */
    fun portfolioStockBySymbol(symbol: String): PortfolioStock? {
        for (portfolioStock in portfolioStockList) {
            if (symbol == portfolioStock.symbol) {
                return portfolioStock
            }
        }
        return null
    }

    /**
     * Works on a serialized copy so that rounding leaves this portfolio's defaultCommission
     * untouched. For example, 1.23456 becomes Math.round(12345.6) = 12346, then 1.2346. Two
     * portfolios that differ only past the fourth decimal of the commission therefore give the
     * same text.
     */
    fun getRoundHashCode(): String {
        var portfolio = fromDictionary(toDictionary())
        portfolio.defaultCommission = Math.round(portfolio.defaultCommission * 10000) / 10000.0
        return portfolio.getHashText()
    }

    /**
     * A property view of getRoundHashCode; the JvmName keeps its getter from clashing with that
     * function on the JVM.
     */
    @get:JvmName("roundHashCodeValue")
    val roundHashCode: String
        get() = getRoundHashCode()

    @get:JvmName("hashTextValue")
    val hashText: String
        get() = getHashText()

    /**
     * TextUtil.md5 applied to the JSON of toDictionary. Only the seven persisted keys feed it, so
     * changes to computed figures, stats, date or unfilled orders leave it unchanged.
     */
    fun getHashText(): String {
        return TextUtil.md5(Util.jsonEncode(toDictionary()))
    }

    /**
     * The copy is a serialization round trip, so it carries only the persisted fields; holdings
     * and cash transactions are rebuilt through their fromDictionaryList.
     */
    fun clone(): Portfolio {
        return fromDictionary(toDictionary())
    }

    /**
     * These seven keys are the ones fromDictionary reads back; adding a persisted field means
     * changing both methods, and it will also change every hash text.
     */
    fun toDictionary(): JsonObject {
        var dictionary = JsonObject()
        dictionary["name"] = name
        dictionary["description"] = description
        dictionary["currency"] = currency
        dictionary["defaultCommission"] = defaultCommission
        dictionary["excludeFromSummary"] = excludeFromSummary
        dictionary["portfolioStockList"] = PortfolioStock.toDictionaryList(portfolioStockList)
        dictionary["cashTransactionList"] = CashTransaction.toDictionaryList(cashTransactionList)
        return dictionary
    }

    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }

    /**
     * Gives every stock transaction whose date Util.isDateEmpty reports empty the time one minute
     * after Util.dateYesterday(). loadAll calls this on each load, and the dates stay only in
     * memory until the next save.
     */
    fun ensurePortfolioStockTransactionDate() {
        for (portfolioStock in portfolioStockList) {
            for (stockTransaction in portfolioStock.transactionList) {
                if (Util.isDateEmpty(stockTransaction.transactionDate)) {
                    stockTransaction.transactionDate = Util.dateAdd(Util.dateYesterday(), 1, DateType.Minute)
                }
            }
        }
    }

    /**
     * Builds one StockQuote per holding with only its symbol and a lastTradeTime of Util.time().
     * Holdings that share a symbol each get their own quote.
     */
    fun dumyStockQuoteList(): MutableList<StockQuote> {
        var stockQuoteList = mutableListOf<StockQuote>()
        for (portfolioStock in portfolioStockList) {
            var stockQuote = StockQuote()
            stockQuote.symbol = portfolioStock.symbol
            stockQuote.lastTradeTime = Util.time()
            stockQuoteList.add(stockQuote)
        }
        return stockQuoteList
    }

    /**
     * Identity test against instanceAll; a same-named copy returns false here and is found by
     * counterpartInStorage instead.
     */
    fun isInStorage(): Boolean {
        for (portfolio in instanceAll) {
            if (portfolio == this) {
                return true
            }
        }
        return false
    }

    // stored portfolio with the same name
    fun counterpartInStorage(): Portfolio? {
        // Exact name match; the first hit wins, and it may be this object itself.
        for (portfolio in instanceAll) {
            if (portfolio.name == name) {
                return portfolio
            }
        }
        return null
    }

    fun portfolioInStorage(): Portfolio? {
        // Prefers this exact object and falls back to a stored portfolio with the same name; null
        // when neither exists.
        return if (isInStorage()) this else counterpartInStorage()
    }

    /* static */
    companion object {
        /**
         * Filled by loadAll the first time the companion is used. It is a val, so instanceReset
         * refreshes it through replaceWith on the same list, and references to it held elsewhere
         * remain valid.
         */
        @get:JvmName("instanceAllValue")
        val instanceAll: MutableList<Portfolio> = Portfolio.loadAll()

        fun getInstanceAll(): MutableList<Portfolio> = instanceAll

        /**
         * Renames a symbol in every stored portfolio: its holdings and their transactions (e.g.
         * after a ticker change). The caller saves.
         */
        fun updateAllSymbols(oldSymbol: String, newSymbol: String) {
            for (portfolio in instanceAll) {
                for (portfolioStock in portfolio.portfolioStockList) {
                    if (portfolioStock.symbol == oldSymbol) {
                        portfolioStock.symbol = newSymbol
                        // Transaction symbols are rewritten along with the holding, keeping the
                        // rule set by addPortfolioStockTransaction that a transaction's symbol
                        // equals its holding's symbol.
                        for (stockTransaction in portfolioStock.transactionList) {
                            stockTransaction.symbol = newSymbol
                        }
                    }
                }
            }
        }

        /**
         * Applies ensurePortfolioStockTransactionDate to each portfolio of the list.
         */
        fun ensurePortfolioListStockTransactionDate(portfolioList: MutableList<Portfolio>) {
            for (portfolio in portfolioList) {
                portfolio.ensurePortfolioStockTransactionDate()
            }
        }


        /**
         * Appends each named portfolio of anotherPortfolioList to portfolioList, renaming on a
         * clash by bumping a trailing number. For example, an incoming "Fund2" that clashes
         * becomes "Fund3", or "Fund4" if "Fund3" is also taken. Unnamed incoming portfolios are
         * dropped. Both the first list and the incoming portfolios' names are changed in place,
         * and the first list is returned.
         */
        fun combinePortfolioList(portfolioList: MutableList<Portfolio>, anotherPortfolioList: MutableList<Portfolio>): MutableList<Portfolio> {

            // hash check of current portfolioList
            var namePortfolioDictionary = mutableMapOf<String, Portfolio>()
            for (portfolio in portfolioList) {
                // Portfolios without a name are not registered, so they never cause an incoming
                // portfolio to be renamed.
                if (portfolio.name.isNotEmpty()) {
                    namePortfolioDictionary[portfolio.name] = portfolio
                }
            }

            // change name of anotherPortfolio when it is not unique
            for (anotherPortfolio in anotherPortfolioList) {
                if (anotherPortfolio.name.isNotEmpty()) {
                    var anotherName = anotherPortfolio.name
                    while (namePortfolioDictionary[anotherName] != null) {
                        // The prefix is the name with any trailing digits removed, and the loop
                        // keeps trying the next number until a free name comes up.
                        var anotherNamePrefix = TextUtil.extractString(anotherName, "^(.*?)\\d*$")
                        // The loop ends only when the generated name is missing from the map built
                        // from the original list. Names added during this loop are also put into
                        // that map.
                        var anotherNameSiffix = TextUtil.intValue(TextUtil.extractString(anotherName, "(\\d+)$")).plus(1)
                        anotherName = String.format("%s%d", anotherNamePrefix, anotherNameSiffix)
                    }
                    if (anotherPortfolio.name != anotherName) {
                        anotherPortfolio.name = anotherName
                    }
                    namePortfolioDictionary[anotherName] = anotherPortfolio
                    portfolioList.add(anotherPortfolio)
                }
            }
            return portfolioList
        }

        /**
         * For each named incoming portfolio, replaces the first same-named entry or appends it. If
         * the incoming list holds two portfolios with the same new name, the first is appended and
         * the second then replaces it. Unnamed incoming portfolios are skipped.
         */
        fun overwritePortfolioList(portfolioList: MutableList<Portfolio>, anotherPortfolioList: MutableList<Portfolio>): MutableList<Portfolio> {
            for (anotherPortfolio in anotherPortfolioList) {
                if (anotherPortfolio.name.isNotEmpty()) {
                    var index = portfolioList.indexOfFirst { it.name == anotherPortfolio.name }
                    // replace when found, otherwise add
                    if (index >= 0) {
                        portfolioList[index] = anotherPortfolio
                    } else {
                        portfolioList.add(anotherPortfolio)
                    }
                }
            }
            return portfolioList
        }

        /**
         * Like overwritePortfolioList, but on a name match the incoming content is folded into the
         * existing object through mergePortfolio, so that object and any references to it are
         * kept.
         */
        fun mergePortfolioList(portfolioList: MutableList<Portfolio>, anotherPortfolioList: MutableList<Portfolio>): MutableList<Portfolio> {
            for (anotherPortfolio in anotherPortfolioList) {
                if (anotherPortfolio.name.isNotEmpty()) {
                    var index = portfolioList.indexOfFirst { it.name == anotherPortfolio.name }
                    // merge when found, otherwise add
                    if (index >= 0) {
                        mergePortfolio(portfolioList[index], anotherPortfolio)
                    } else {
                        portfolioList.add(anotherPortfolio)
                    }
                }
            }
            return portfolioList
        }

        /**
         * Folds anotherPortfolio's holdings and cash transactions into portfolio. Name,
         * description, currency, defaultCommission and the exclusion flag of the target stay as
         * they are. Holdings are matched by symbol. Missing holdings are added whole, while
         * matched holdings and the cash list only gain transactions with no exact duplicate. Each
         * list that was changed is then sorted by date.
         */
        fun mergePortfolio(portfolio: Portfolio, anotherPortfolio: Portfolio) {

            // hash check of current portfolio stock
            var symbolPortfolioStockDictionary = mutableMapOf<String, PortfolioStock>()
            for (portfolioStock in portfolio.portfolioStockList) {
                // If the target holds two holdings with the same symbol, the later one overwrites
                // the earlier in this map, so merged transactions go to that later holding.
                symbolPortfolioStockDictionary[portfolioStock.symbol] = portfolioStock
            }

            for (anotherPortfolioStock in anotherPortfolio.portfolioStockList) {
                // no portfolio stock found then add
                var portfolioStock = symbolPortfolioStockDictionary[anotherPortfolioStock.symbol]
                if (portfolioStock == null) {
                    // The incoming holding object is added as-is and is then shared by both
                    // portfolios.
                    portfolio.portfolioStockList.add(anotherPortfolioStock)
                } else {
                    // merge stock transaction
                    for (anotherStockTransaction in anotherPortfolioStock.transactionList) {
                        // Duplicates need all five fields to be exactly equal, doubles included. A
                        // buy with commission 10.0 and the same buy with 9.99 are both kept. The
                        // symbol is not compared because both lists belong to the same holding.
                        var tranx = portfolioStock.transactionList.find {
                            (it.transactionDate == anotherStockTransaction.transactionDate
                                    && it.transactionTypeId == anotherStockTransaction.transactionTypeId
                                    && it.quantity == anotherStockTransaction.quantity
                                    && it.tradePrice == anotherStockTransaction.tradePrice
                                    && it.commission == anotherStockTransaction.commission)
                        }
                        if (tranx == null) {
                            // The search covers the growing list, so repeated identical entries
                            // within the incoming holding collapse to one.
                            portfolioStock.transactionList.add(anotherStockTransaction)
                        }
                    }
                    if (portfolioStock.transactionList.size > 1) {
                        portfolioStock.transactionList.sortBy { it.transactionDate }
                    }
                }
            }

            // merge cash transaction
            for (anotherCashTransaction in anotherPortfolio.cashTransactionList) {
                // Cash duplicates need equal date, type, amount and currency.
                var tranx = portfolio.cashTransactionList.find {
                    (it.transactionDate == anotherCashTransaction.transactionDate
                            && it.transactionTypeId == anotherCashTransaction.transactionTypeId
                            && it.amount == anotherCashTransaction.amount
                            && it.currency == anotherCashTransaction.currency)
                }
                if (tranx == null) {
                    portfolio.cashTransactionList.add(anotherCashTransaction)
                }
            }
            if (portfolio.cashTransactionList.size > 1) {
                portfolio.cashTransactionList.sortBy { it.transactionDate }
            }
        }

        val mainPortfolio: Portfolio
            get() {
                // When storage is empty, each call builds a new empty Portfolio that is not added
                // to instanceAll.
                return if (instanceAll.isEmpty()) Portfolio() else instanceAll.first()
            }

        /**
         * Resolves the watched name through portfolioByName, which never fails. If the result
         * carries a different name, for example when the stored name no longer exists and the main
         * portfolio is returned, that name is written back to the setting so later lookups agree.
         */
        fun portfolioWatched(): Portfolio {
            var portfolioNameWatched = Setting.instance.portfolioNameWatched
            var portfolioWatched = Portfolio.portfolioByName(portfolioNameWatched)
            if (portfolioWatched.name != portfolioNameWatched) {
                Setting.instance.portfolioNameWatched = portfolioWatched.name
            }
            return portfolioWatched
        }

        fun portfolioByName(name: String): Portfolio {
            // The reserved name yields the summary that PortfolioUtil.summaryPortfolio builds from
            // every stored portfolio, rebuilt on each call and not stored.
            if (name == RESERVED_NAME_ALL_PORTFOLIO) {
                return PortfolioUtil.summaryPortfolio(instanceAll)
            } else {
                // forEach is inline, so this return exits portfolioByName itself with the first
                // exact match.
                instanceAll.forEach { if (it.name == name) return it }
            }
            // Unknown names fall back to the main portfolio rather than to null.
            return mainPortfolio
        }

        /**
         * Reads the seven keys written by toDictionary through the Util dictionary helpers. All
         * computed figures keep their defaults.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): Portfolio {
            var portfolio = Portfolio()
            portfolio.name = Util.dictionaryString(dictionary, "name")
            portfolio.description = Util.dictionaryString(dictionary, "description")
            portfolio.currency = Util.dictionaryString(dictionary, "currency")
            portfolio.defaultCommission = Util.dictionaryDouble(dictionary, "defaultCommission")
            portfolio.excludeFromSummary = Util.dictionaryBoolean(dictionary, "excludeFromSummary")

            val portfolioStockDictList = Util.dictionaryDictionaryList(dictionary, "portfolioStockList")
            portfolio.portfolioStockList = PortfolioStock.fromDictionaryList(portfolioStockDictList)

            val cashTransactionDictList = Util.dictionaryDictionaryList(dictionary, "cashTransactionList")
            portfolio.cashTransactionList = CashTransaction.fromDictionaryList(cashTransactionDictList)

            return portfolio
        }

        fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): MutableList<Portfolio> {
            var entityList = mutableListOf<Portfolio>()
            for (dictionary in dictionaryList) {
                var entity = fromDictionary(dictionary)
                entityList.add(entity)
            }
            return entityList
        }

        fun toDictionaryList(entityList: List<Portfolio>): JsonArray<JsonObject> {
            var dictionaryList = JsonArray<JsonObject>()
            for (portfolio in entityList) {
                var dictionary = portfolio.toDictionary()
                dictionaryList.add(dictionary)
            }
            return dictionaryList
        }

        /**
         * Expects a single top-level JSON object, the shape toJson writes.
         */
        fun fromJson(json: String): Portfolio {
            return fromDictionary(Klaxon().parseJsonObject(json.reader()))
        }

        ////////
        // from persistence

        fun instanceReset() {
            // Any in-memory changes that were not saved are lost, because the list is reloaded
            // from the setting.
            replaceWith(instanceAll, loadAll())
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * An empty setting string yields the sample portfolios, which are only persisted once
         * something calls saveAll. Stored data is decoded and then has empty transaction dates
         * filled in.
         */
        fun loadAll(): MutableList<Portfolio> {
            var entityList = mutableListOf<Portfolio>()
            if (Setting.instance.portfolioList.isEmpty()) {
                entityList = Portfolio.defaultPortfolioList()
            } else {
                var dictionaryList = Util.jsonListDecode(Setting.instance.portfolioList)
                entityList = Portfolio.fromDictionaryList(dictionaryList)
                Portfolio.ensurePortfolioListStockTransactionDate(entityList)
            }
            return entityList
        }

        fun saveAll(allPortfolio: List<Portfolio>) {
            // Every save serializes all portfolios into one setting string; there is no
            // per-portfolio write.
            Setting.instance.portfolioList = Util.jsonEncode(Portfolio.toDictionaryList(allPortfolio))
            NotificationCenter.postNotification("portfolioListUpdated")
        }

        fun isIdentifierUniqueInStorage(name: String): Boolean {
            // Exact, case-sensitive name test against the stored portfolios.
            return portfolioInStorageWithTitle(name) == null
        }

        fun portfolioInStorageWithTitle(name: String): Portfolio? {
            var portfolios = instanceAll
            for (portfolio in portfolios) {
                if (portfolio.name == name) {
                    return portfolio
                }
            }
            return null
        }

        /**
         * Three paths: the same object already stored is simply written out; a different object
         * with a stored same-named counterpart takes that counterpart's position; anything else is
         * appended. Each path returns true.
         */
        fun save(portfolio: Portfolio): Boolean {
            if (portfolio.isInStorage()) {
                Portfolio.saveInstanceAll()
                return true
            }

            // same portfolio in storage ?
            val counterpart = portfolio.counterpartInStorage()
            if (counterpart != null) {
                val index = Portfolio.instanceAll.indexOf(counterpart)
                if (index != -1) {
                    // Replacing in place keeps the list order. The old object drops out of
                    // instanceAll, so callers still holding it have a detached copy.
                    Portfolio.instanceAll[index] = portfolio
                    Portfolio.saveInstanceAll()
                    return true
                }
                return true
            }

            // save
            Portfolio.instanceAll.add(portfolio)
            Portfolio.saveInstanceAll()
            return true
        }

        fun delete(portfolio: Portfolio): Boolean {
            // Removes this object if it is stored, otherwise the first stored portfolio with the
            // same name, then writes; returns false without writing when neither exists.
            val counterpart = portfolio.portfolioInStorage()
            if (counterpart != null) {
                Portfolio.instanceAll.remove(counterpart)
                Portfolio.saveInstanceAll()
                return true
            }
            return false
        }

        fun deleteAtIndex(index: Int): Boolean {
            // Out-of-range indexes return false without touching storage.
            if (index < 0 || index >= Portfolio.instanceAll.size) {
                return false
            }
            Portfolio.instanceAll.removeAt(index)
            Portfolio.saveInstanceAll()
            return true
        }

        /**
         * toIndex refers to the list after removal. For example, [A,B,C] with move(0,2) removes A
         * to get [B,C], then inserts at 2 to get [B,C,A]. toIndex equal to size is rejected, so
         * size-1 is the last position reachable.
         */
        fun move(fromIndex: Int, toIndex: Int): Boolean {
            if (fromIndex < 0 || fromIndex >= Portfolio.instanceAll.size) {
                return false
            }
            if (toIndex < 0 || toIndex >= Portfolio.instanceAll.size) {
                return false
            }

            val entity = Portfolio.instanceAll[fromIndex]
            Portfolio.instanceAll.removeAt(fromIndex)
            Portfolio.instanceAll.add(toIndex, entity)
            Portfolio.saveInstanceAll()
            return true
        }

        // Sample data

        fun defaultPortfolioList(): MutableList<Portfolio> {
            var currentLanguageCode = AppUtil.currentLanguageCode
            // Language codes beginning with either prefix get the Chinese samples; all others get
            // the main samples.
            return if (currentLanguageCode.startsWith("zh-Hans") || currentLanguageCode.startsWith("zh-Hant")) {
                defaultChinesePortfolioList()
            } else {
                defaultMainPortfolioList()
            }
        }

        fun defaultMainPortfolioList(): MutableList<Portfolio> {
            return defaultMainStockPortfolioList()
        }

        /**
         * Two sample portfolios: one with a single deposit and three holdings, and one with a
         * single deposit and one holding. Dates are fixed through the yyyy-MM-dd formatter.
         */
        fun defaultMainStockPortfolioList(): MutableList<Portfolio> {
            var portfolioList = mutableListOf<Portfolio>()

            val formatter = dateFormatterByFormat("yyyy-MM-dd")
            var portfolio = Portfolio()
            portfolio.name = "Sample Portfolio"
            portfolio.currency = "USD"
            portfolio.portfolioStockList = mutableListOf()
            addPortfolioCashTransaction(CashTransactionType.Deposit, 180000.0, Util.dateParse(formatter, "2007-01-16"), portfolio)

            // AAPL
            var portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            // The symbol is set before transactions are added, because
            // addPortfolioStockTransaction copies the holding's current symbol into each
            // transaction.
            portfolioStock.symbol = "AAPL"

            // These transactions pass a commission of 10.0; the calls that omit it get the default
            // 0.0.
            addPortfolioStockTransaction(StockTransactionType.Buy, 100.0, 350.0, Util.dateParse(formatter, "2011-09-26"), portfolioStock, 10.0)
            addPortfolioStockTransaction(StockTransactionType.Sell, 100.0, 548.0, Util.dateParse(formatter, "2012-04-30"), portfolioStock, 10.0)
            addPortfolioStockTransaction(StockTransactionType.Buy, 100.0, 115.0, Util.dateParse(formatter, "2014-11-12"), portfolioStock, 10.0)
            portfolio.portfolioStockList.add(portfolioStock)

            // AMZN
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "AMZN"
            addPortfolioStockTransaction(StockTransactionType.Buy, 100.0, 666.58, Util.dateParse(formatter, "2015-12-03"), portfolioStock)
            portfolio.portfolioStockList.add(portfolioStock)

            // NFLX
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "NFLX"
            addPortfolioStockTransaction(StockTransactionType.Buy, 100.0, 66.73, Util.dateParse(formatter, "2012-06-18"), portfolioStock)
            addPortfolioStockTransaction(StockTransactionType.Buy, 200.0, 182.43, Util.dateParse(formatter, "2013-03-06"), portfolioStock)
            // The sell quantity of 300 equals the two buys combined.
            addPortfolioStockTransaction(StockTransactionType.Sell, 300.0, 246.56, Util.dateParse(formatter, "2013-07-24"), portfolioStock)
            portfolio.portfolioStockList.add(portfolioStock)
            portfolioList.add(portfolio)

            var cryptoPortfolio = Portfolio()
            cryptoPortfolio.name = "Cryptos"
            cryptoPortfolio.currency = "USD"
            cryptoPortfolio.portfolioStockList = mutableListOf()
            addPortfolioCashTransaction(CashTransactionType.Deposit, 50000.0, Util.dateParse(formatter, "2020-01-01"), cryptoPortfolio)

            // BTC.X
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "BTC.X"
            addPortfolioStockTransaction(StockTransactionType.Buy, 4.0, 9430.0, Util.dateParse(formatter, "2020-02-19"), portfolioStock)
            cryptoPortfolio.portfolioStockList.add(portfolioStock)
            portfolioList.add(cryptoPortfolio)

            return portfolioList
        }

        /**
         * A single sample portfolio with one deposit and one holding, using the same build steps
         * as the stock samples.
         */
        fun defaultMainCryptoPortfolioList(): MutableList<Portfolio> {
            var portfolioList = mutableListOf<Portfolio>()
            val formatter = dateFormatterByFormat("yyyy-MM-dd")
            var portfolio = Portfolio()
            portfolio.name = "Sample Portfolio"
            portfolio.currency = "USD"
            portfolio.portfolioStockList = mutableListOf()
            addPortfolioCashTransaction(CashTransactionType.Deposit, 50000.0, Util.dateParse(formatter, "2000-01-01"), portfolio)

            // BTC.X
            var portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "BTC.X"
            addPortfolioStockTransaction(StockTransactionType.Buy, 10.0, 980.0, Util.dateParse(formatter, "2016-08-01"), portfolioStock)
            portfolio.portfolioStockList.add(portfolioStock)

            portfolioList.add(portfolio)
            return portfolioList
        }

        fun defaultChinesePortfolioList(): MutableList<Portfolio> {
            return defaultChineseStockPortfolioList()
        }

        /**
         * Two sample portfolios in CNY. The second portfolio's holdings use the overload without a
         * date, so their dates are the time the list is built.
         */
        fun defaultChineseStockPortfolioList(): MutableList<Portfolio> {
            var portfolioList = mutableListOf<Portfolio>()

            val formatter = dateFormatterByFormat("yyyy-MM-dd")

            var portfolio = Portfolio()
            portfolio.name = "样例投资组"
            portfolio.currency = "CNY"
            portfolio.portfolioStockList = mutableListOf()
            addPortfolioCashTransaction(CashTransactionType.Deposit, 180000.0, Util.dateParse(formatter, "2007-01-16"), portfolio)
            addPortfolioCashTransaction(CashTransactionType.Deposit, 110000.0, Util.dateParse(formatter, "2010-08-03"), portfolio)

            // 0001.HK
            var portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "0001.HK"
            // Quantities are Double, so fractional share counts are accepted as-is.
            addPortfolioStockTransaction(StockTransactionType.Buy, 1212.3, 139.68, Util.dateParse(formatter, "2014-09-11"), portfolioStock, 10.0)
            addPortfolioStockTransaction(StockTransactionType.Buy, 2312.45, 128.58, Util.dateParse(formatter, "2014-10-03"), portfolioStock, 10.0)
            addPortfolioStockTransaction(StockTransactionType.Buy, 1312.456, 130.32, Util.dateParse(formatter, "2015-01-05"), portfolioStock, 10.0)
            portfolio.portfolioStockList.add(portfolioStock)

            // 0700.HK
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "0700.HK"
            addPortfolioStockTransaction(StockTransactionType.Buy, 600.0, 60.48, Util.dateParse(formatter, "2013-07-08"), portfolioStock)
            addPortfolioStockTransaction(StockTransactionType.Buy, 100.0, 68.96, Util.dateParse(formatter, "2013-11-28"), portfolioStock)
            addPortfolioStockTransaction(StockTransactionType.Sell, 100.0, 98.35, Util.dateParse(formatter, "2014-05-06"), portfolioStock)
            portfolio.portfolioStockList.add(portfolioStock)

            // 600028.SS
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "600028.SS"
            addPortfolioStockTransaction(StockTransactionType.Buy, 8038.68, 6.73, Util.dateParse(formatter, "2013-05-01"), portfolioStock)
            addPortfolioStockTransaction(StockTransactionType.Buy, 5067.0, 4.5, Util.dateParse(formatter, "2013-08-28"), portfolioStock)
            addPortfolioStockTransaction(StockTransactionType.Sell, 1000.0, 5.56, Util.dateParse(formatter, "2014-08-29"), portfolioStock)
            portfolio.portfolioStockList.add(portfolioStock)
            portfolioList.add(portfolio)

            var overseaPortfolio = Portfolio()
            overseaPortfolio.name = "科技投资组"
            overseaPortfolio.currency = "CNY"
            overseaPortfolio.portfolioStockList = mutableListOf()
            addPortfolioCashTransaction(CashTransactionType.Deposit, 18000.0, Util.dateParse(formatter, "2007-01-16"), overseaPortfolio)

            // 002230.SZ
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "002230.SZ"
            // These dates are Date() at build time, so each load that falls back to the samples
            // produces new timestamps until the list is saved.
            addPortfolioStockTransaction(StockTransactionType.Buy, 1000.0, 22.88, portfolioStock)
            addPortfolioStockTransaction(StockTransactionType.Buy, 2000.0, 21.88, portfolioStock)
            addPortfolioStockTransaction(StockTransactionType.Buy, 1000.0, 28.88, portfolioStock)
            overseaPortfolio.portfolioStockList.add(portfolioStock)

            // 600588.SS
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "600588.SS"
            addPortfolioStockTransaction(StockTransactionType.Buy, 1000.0, 37.16, portfolioStock)
            overseaPortfolio.portfolioStockList.add(portfolioStock)

            // 600570.SS
            portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "600570.SS"
            addPortfolioStockTransaction(StockTransactionType.Buy, 1000.0, 1.22, portfolioStock)
            overseaPortfolio.portfolioStockList.add(portfolioStock)
            portfolioList.add(overseaPortfolio)
            return portfolioList
        }

        /**
         * A single sample portfolio with one deposit and one holding.
         */
        fun defaultChineseCryptoPortfolioList(): MutableList<Portfolio> {
            var portfolioList = mutableListOf<Portfolio>()
            val formatter = dateFormatterByFormat("yyyy-MM-dd")

            var portfolio = Portfolio()
            portfolio.name = "样例投资组"
            portfolio.currency = "CNY"
            portfolio.portfolioStockList = mutableListOf()
            portfolio.portfolioStockList = mutableListOf()
            addPortfolioCashTransaction(CashTransactionType.Deposit, 50000.0, Util.dateParse(formatter, "2000-01-01"), portfolio)

            // BTC.X
            var portfolioStock = PortfolioStock()
            portfolioStock.transactionList = mutableListOf()
            portfolioStock.symbol = "BTC.X"
            addPortfolioStockTransaction(StockTransactionType.Buy, 10.0, 980.0, Util.dateParse(formatter, "2016-08-01"), portfolioStock)
            portfolio.portfolioStockList.add(portfolioStock)
            portfolioList.add(portfolio)
            return portfolioList
        }

        /**
         * Builds one cash transaction with currency "USD" whatever the portfolio's own currency
         * is, and appends it to portfolio.cashTransactionList.
         */
        fun addPortfolioCashTransaction(typeId: CashTransactionType, amount: Double, transactionDate: Date, portfolio: Portfolio) {
            var cashTransaction = CashTransaction()
            cashTransaction.transactionTypeId = typeId
            cashTransaction.amount = amount
            cashTransaction.currency = "USD"
            cashTransaction.transactionDate = transactionDate
            portfolio.cashTransactionList.add(cashTransaction)
        }

        fun addPortfolioStockTransaction(
                typeId: StockTransactionType,
                quantity: Double,
                tradePrice: Double,
                portfolioStock: PortfolioStock) {
            // Delegates with the current time as the date and the default commission of 0.0.
            return addPortfolioStockTransaction(typeId, quantity, tradePrice, Date(), portfolioStock)
        }

        fun addPortfolioStockTransaction(
                typeId: StockTransactionType,
                quantity: Double,
                tradePrice: Double,
                transactionDate: Date,
                portfolioStock: PortfolioStock,
                commission: Double = 0.0) {
            var stockTransaction = StockTransaction()
            stockTransaction.transactionTypeId = typeId
            stockTransaction.quantity = quantity
            stockTransaction.tradePrice = tradePrice
            stockTransaction.commission = commission
            stockTransaction.transactionDate = transactionDate
            // The symbol is copied at call time; renaming the holding later leaves existing
            // transactions unchanged unless updateAllSymbols is used.
            stockTransaction.symbol = portfolioStock.symbol
            portfolioStock.transactionList.add(stockTransaction)
        }
    }
}
