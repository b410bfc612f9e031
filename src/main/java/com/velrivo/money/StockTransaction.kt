package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * One buy, sell, short sale or cover of a PortfolioStock. The trade fields are stored inside the
 * portfolio's JSON; the realized/unrealized/current fields are worked out by
 * PortfolioUtil.calculatePortfolioStock (first in, first out) and are not stored.
 */
class StockTransaction {
    @get:JvmName("transactionTypeIdValue") @set:JvmName("transactionTypeIdValue")
    var transactionTypeId: StockTransactionType = StockTransactionType.Buy

    @get:JvmName("quantityValue") @set:JvmName("quantityValue")
    var quantity: Double = 0.0

    @get:JvmName("tradePriceValue") @set:JvmName("tradePriceValue")
    var tradePrice: Double = 0.0

    var commission: Double = 0.0

    @get:JvmName("transactionDateValue") @set:JvmName("transactionDateValue")
    var transactionDate: Date = dateEmpty

    @get:JvmName("symbolValue") @set:JvmName("symbolValue")
    var symbol: String = stringEmpty

    var note: String = stringEmpty

    /**
     * Exchange of the symbol when the transaction was entered
     */
    var exchange: String = stringEmpty

    // Worked out by PortfolioUtil
    /**
     * Part of this transaction matched by a later one (a Buy by Sells, a SellShort by BuyToCovers),
     * or for a Sell/BuyToCover the shares it closed
     */
    var realizedQuantity: Double = 0.0
    var realizedGain: Double = 0.0
    var realizedCost: Double = 0.0
    /**
     * Still-open part of a Buy/BuyToCover and its gain at the last price
     */
    var unrealizedQuantity: Double = 0.0
    var unrealizedGain: Double = 0.0
    /**
     * The open position right after this transaction: shares, their cost and average price
     */
    var currentQuantity: Double = 0.0
    var currentCost: Double = 0.0
    var currentAveragePrice: Double = 0.0

    fun getTransactionTypeId(): StockTransactionType = transactionTypeId
    fun setTransactionTypeId(value: StockTransactionType) { transactionTypeId = value }
    fun getQuantity(): Double = quantity
    fun setQuantity(value: Double) { quantity = value }
    fun setTradePrice(value: Double) { tradePrice = value }
    fun getTransactionDate(): Date = transactionDate
    fun setTransactionDate(value: Date) { transactionDate = value }
    fun getSymbol(): String = symbol
    fun setSymbol(value: String) { symbol = value }

    /**
     * The transaction in one line, e.g. "Buy 100 AAPL @ 150.25", used as a chart event's text.
     */
    val transactionText: String
        get() = "%s %s %s @ %s".format(
            getTransactionTypeText(transactionTypeId),
            Util.trimmedNumberFormat(quantity),
            symbol,
            Util.trimmedNumberFormat(tradePrice)
        )

    /**
     * Note of a price alert made from this transaction: what was traded, when and at what price.
     */
    val transactionAlertText: String
        get() = "%s on %s".format(transactionText, Util.dateFormat(transactionDate, "yyyy-MM-dd"))

    /**
     * Hash of the stored fields with the prices rounded to four decimals, so an edit form can
     * tell a real change from float noise.
     */
    val roundHashCode: String
        get() {
            val transaction = fromDictionary(toDictionary())
            transaction.quantity = Math.round(transaction.quantity * 10000) / 10000.0
            transaction.tradePrice = Math.round(transaction.tradePrice * 10000) / 10000.0
            transaction.commission = Math.round(transaction.commission * 10000) / 10000.0
            return TextUtil.md5(Util.jsonEncode(transaction.toDictionary()))
        }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["transactionTypeId"] = transactionTypeId.value
        dictionary["quantity"] = quantity
        dictionary["tradePrice"] = tradePrice
        dictionary["commission"] = commission
        dictionary["transactionDate"] = Util.timestamp(transactionDate)
        dictionary["symbol"] = symbol
        dictionary["note"] = note
        dictionary["exchange"] = exchange
        return dictionary
    }

    companion object {
        /**
         * Options of the transaction type picker; the keys are the types' values as text.
         */
        val transactionTypeList: List<KeyValuePair>
            get() = StockTransactionType.values().map {
                KeyValuePair("%d".format(it.value), getTransactionTypeText(it))
            }

        fun getTransactionTypeText(type: StockTransactionType): String {
            return when (type) {
                StockTransactionType.Buy -> "Buy"
                StockTransactionType.Sell -> "Sell"
                StockTransactionType.SellShort -> "Sell Short"
                StockTransactionType.BuyToCover -> "Buy to Cover"
            }
        }

        fun fromDictionary(dictionary: Map<String, Any?>): StockTransaction {
            val transaction = StockTransaction()
            transaction.transactionTypeId = StockTransactionType.fromInt(Util.dictionaryInt(dictionary, "transactionTypeId"))
            transaction.quantity = Util.dictionaryDouble(dictionary, "quantity")
            transaction.tradePrice = Util.dictionaryDouble(dictionary, "tradePrice")
            transaction.commission = Util.dictionaryDouble(dictionary, "commission")
            transaction.transactionDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "transactionDate"))
            transaction.symbol = Util.dictionaryString(dictionary, "symbol")
            transaction.note = Util.dictionaryString(dictionary, "note")
            transaction.exchange = Util.dictionaryString(dictionary, "exchange")
            return transaction
        }

        fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): MutableList<StockTransaction> {
            val entityList = mutableListOf<StockTransaction>()
            for (dictionary in dictionaryList) {
                entityList.add(fromDictionary(dictionary))
            }
            return entityList
        }

        fun toDictionaryList(entityList: List<StockTransaction>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (entity in entityList) {
                dictionaryList.add(entity.toDictionary())
            }
            return dictionaryList
        }
    }
}
