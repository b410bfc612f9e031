/*
 * Holds one fund transaction record for a stock and converts it to and from a string-keyed map.
 * fromDictionary reads each field through Util helpers, including a numeric created timestamp, and
 * toDictionary writes the fields back.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import java.util.Date

class StockFund {
    var stockFundId = 0
    var userId = stringEmpty
    /**
     * Renaming the generated getter lets the explicit getAmount below exist without a JVM
     * signature clash; created uses the same approach.
     */
    @get:JvmName("amountValue")
    var amount = 0.0
    var fundId = stringEmpty
    var transaction = stringEmpty
    @get:JvmName("createdValue")
    var created : Date = dateEmpty

    fun getAmount(): Double = amount
    fun getCreated(): Date = created

    /**
     * The id is written under the key "id", and created is not written, so a round trip through
     * fromDictionary loses the date.
     */
    fun toDictionary(): JsonObject = JsonObject().apply {
        this["id"] = stockFundId
        this["userId"] = userId
        this["amount"] = amount
        this["fundId"] = fundId
        this["transaction"] = transaction
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>) = StockFund().apply {
            stockFundId = Util.dictionaryInt(dictionary, "id")
            userId = Util.dictionaryString(dictionary, "userId")
            amount = Util.dictionaryDouble(dictionary, "amount")
            fundId = Util.dictionaryString(dictionary, "fundId")
            transaction = Util.dictionaryString(dictionary, "transaction")
            created = Util.dateFromTimestamp(Util.dictionaryInt(dictionary, "created"))
        }
        fun fromDictionaryList(itemList: List<Map<String, Any>>): List<StockFund> {
            val list = ArrayList<StockFund>()
            itemList.forEach { item ->
                list.add(fromDictionary(item))
            }
            return list
        }

    }
}
