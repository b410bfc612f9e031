package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * One option contract with its quote. The user's watched options are a stored list (instanceAll)
 * of which only the contract fields are kept; the quote fields are merged in from snapshots.
 */
class StockOption {
    /**
     * Symbol of the contract, e.g. "AAPL250117C00150000"; identifies it in the watched list
     */
    var optionSymbol: String = stringEmpty
    /**
     * Symbol of the underlying stock
     */
    var stockSymbol: String = stringEmpty
    var stockOptionType: StockOptionType = StockOptionType.Call
    var strikePrice: Double = 0.0
    var expireDate: Date = dateEmpty

    /** First key a stock's options are listed by: the expiry date, the nearest first. */
    val stockOptionSortKey1: Date
        get() = expireDate

    /** Second key, among options of the same expiry: the strike price, the lowest first. */
    val stockOptionSortKey2: Double
        get() = strikePrice

    // Quote
    var lastTrade: Double = -DEFAULT_DOUBLE_VALUE
    var lastTradeSize: Int = 0
    var lastTradeTime: Date = dateEmpty
    var change: Double = -DEFAULT_DOUBLE_VALUE
    var changeInPercent: Double = -DEFAULT_DOUBLE_VALUE
    var open: Double = -DEFAULT_DOUBLE_VALUE
    var previousClose: Double = -DEFAULT_DOUBLE_VALUE
    var dayHigh: Double = -DEFAULT_DOUBLE_VALUE
    var dayLow: Double = -DEFAULT_DOUBLE_VALUE
    var volume: Double = -DEFAULT_DOUBLE_VALUE
    var bid: Double = -DEFAULT_DOUBLE_VALUE
    var ask: Double = -DEFAULT_DOUBLE_VALUE
    var bidSize: Int = 0
    var askSize: Int = 0
    var openInterest: Int = 0
    var impliedVolatility: Double = -DEFAULT_DOUBLE_VALUE

    /**
     * The contract fields only.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["optionSymbol"] = optionSymbol
        dictionary["stockSymbol"] = stockSymbol
        dictionary["stockOptionType"] = stockOptionType.value
        dictionary["strikePrice"] = strikePrice
        dictionary["expireDate"] = Util.timestamp(expireDate)
        return dictionary
    }

    companion object {
        /**
         * The watched options, loaded once from Setting.stockOptionList.
         */
        val instanceAll: MutableList<StockOption> = loadAll()

        fun fromDictionary(dictionary: Map<String, Any?>): StockOption {
            val stockOption = StockOption()
            stockOption.optionSymbol = Util.dictionaryString(dictionary, "optionSymbol")
            stockOption.stockSymbol = Util.dictionaryString(dictionary, "stockSymbol")
            stockOption.stockOptionType = StockOptionType.fromInt(Util.dictionaryInt(dictionary, "stockOptionType"))
            stockOption.strikePrice = Util.dictionaryDouble(dictionary, "strikePrice")
            stockOption.expireDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "expireDate"))
            return stockOption
        }

        fun toDictionaryList(entityList: List<StockOption>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (entity in entityList) {
                dictionaryList.add(entity.toDictionary())
            }
            return dictionaryList
        }

        fun loadAll(): MutableList<StockOption> {
            val entityList = mutableListOf<StockOption>()
            if (Setting.instance.stockOptionList.isNotEmpty()) {
                for (dictionary in Util.jsonListDecode(Setting.instance.stockOptionList)) {
                    entityList.add(fromDictionary(dictionary))
                }
            }
            return entityList
        }

        fun saveAll(allStockOption: List<StockOption>) {
            Setting.instance.stockOptionList = Util.jsonEncode(toDictionaryList(allStockOption))
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * Watches the option unless an option with its symbol is watched already.
         */
        fun save(stockOption: StockOption) {
            if (instanceAll.none { it.optionSymbol == stockOption.optionSymbol }) {
                instanceAll.add(stockOption)
                saveInstanceAll()
            }
        }

        /**
         * Stops watching every option with the option's symbol.
         */
        fun delete(stockOption: StockOption) {
            if (instanceAll.removeAll { it.optionSymbol == stockOption.optionSymbol }) {
                saveInstanceAll()
            }
        }
    }
}
