package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * A dividend: of a symbol (value per share, paid at date), of a holding's history (also the
 * quantity held then), or a manual dividend of a PortfolioStock (the amount received).
 */
class StockDividend {
    var symbol: String = stringEmpty
    var date: Date = dateEmpty
    /**
     * Dividend per share
     */
    var value: Double = 0.0
    /**
     * Shares held on the dividend date (holding history)
     */
    var quantity: Double = 0.0
    /**
     * Money shown for the dividend; for a manual dividend the amount received
     */
    var amount: Double = 0.0

    /**
     * Writes what a manual dividend needs: date (timestamp), amount and value.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["date"] = Util.timestamp(date)
        dictionary["amount"] = amount
        dictionary["value"] = value
        return dictionary
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): StockDividend {
            val stockDividend = StockDividend()
            stockDividend.date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))
            stockDividend.amount = Util.dictionaryDouble(dictionary, "amount")
            stockDividend.value = Util.dictionaryDouble(dictionary, "value")
            return stockDividend
        }

        fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): MutableList<StockDividend> {
            val entityList = mutableListOf<StockDividend>()
            for (dictionary in dictionaryList) {
                entityList.add(fromDictionary(dictionary))
            }
            return entityList
        }

        fun toDictionaryList(entityList: List<StockDividend>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (entity in entityList) {
                dictionaryList.add(entity.toDictionary())
            }
            return dictionaryList
        }
    }
}
