/*
 * Models a stock split for a symbol and date as a before/after ratio, alongside quantity and
 * average-cost figures from before and after it. Instances convert to and from klaxon JsonObject
 * dictionaries and JSON text, and the companion maps whole lists both ways.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

class StockSplit {

    var symbol: String = stringEmpty

    /**
     * The ratio sides are stored privately and reached through explicit getter and setter
     * functions; getValue and getText read the fields directly.
     */
    private var before: Double = 0.0
    fun getBefore(): Double {
        return before
    }
    fun setBefore(before: Double) {
        this.before = before
    }

    private var after: Double = 0.0
    fun getAfter(): Double {
        return after
    }
    fun setAfter(after: Double) {
        this.after = after
    }

    /**
     * The quantity and average-cost pairs live only in memory: toDictionary does not write them,
     * and fromDictionary leaves them at 0.0.
     */
    private var quantityBefore: Double = 0.0
    fun getQuantityBefore(): Double {
        return quantityBefore
    }
    fun setQuantityBefore(quantityBefore: Double) {
        this.quantityBefore = quantityBefore
    }

    private var quantityAfter: Double = 0.0
    fun getQuantityAfter(): Double {
        return quantityAfter
    }
    fun setQuantityAfter(quantityAfter: Double) {
        this.quantityAfter = quantityAfter
    }

    private var averageCostBefore: Double = 0.0
    fun getAverageCostBefore(): Double {
        return averageCostBefore
    }
    fun setAverageCostBefore(averageCostBefore: Double) {
        this.averageCostBefore = averageCostBefore
    }

    private var averageCostAfter: Double = 0.0
    fun getAverageCostAfter(): Double {
        return averageCostAfter
    }
    fun setAverageCostAfter(averageCostAfter: Double) {
        this.averageCostAfter = averageCostAfter
    }

    var date: Date = dateEmpty

    /**
     * Returns after divided by before, or 0.0 unless both are positive. Example: after 3.0 and
     * before 2.0 give 1.5.
     */
    fun getValue(): Double {
        return if (after > 0 && before > 0) {
            after / before
        }
        else {
            0.0
        }
    }

    /**
     * Puts after first: after 2 and before 1 appear as after : before, each side formatted by
     * Util.trimmedNumberFormat.
     */
    fun getText(): String {
        return "%s : %s".format(Util.trimmedNumberFormat(after), Util.trimmedNumberFormat(before))
    }


    fun toDictionary(): JsonObject {
        val stockSplitDictionary = JsonObject()
        stockSplitDictionary["symbol"] = symbol
        stockSplitDictionary["before"] = before
        stockSplitDictionary["after"] = after
        // The date is written as a timestamp from Util.dateToTimestamp, and fromDictionary reads
        // it back with Util.dateFromTimestamp.
        stockSplitDictionary["date"] = Util.dateToTimestamp(date)
        return stockSplitDictionary
    }

    fun toJson(): String {
        return toDictionary().toJsonString()
    }


    companion object {

        fun fromDictionary(dictionary: MutableMap<String, Any>): StockSplit {
            val stockSplit = StockSplit()
            stockSplit.symbol = Util.dictionaryString(dictionary, "symbol")
            stockSplit.setBefore(Util.dictionaryDouble(dictionary, "before"))
            stockSplit.setAfter(Util.dictionaryDouble(dictionary, "after"))
            stockSplit.date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))
            return stockSplit
        }

        /**
         * Converts in order, one split per dictionary; an empty list gives an empty result.
         */
        fun fromDictionaryList(dictionaryList: MutableList<MutableMap<String, Any>>): MutableList<StockSplit> {
            val stockSplitList = mutableListOf<StockSplit>()
            for (dictionary in dictionaryList) {
                stockSplitList.add(StockSplit.fromDictionary(dictionary))
            }
            return stockSplitList
        }

        fun toDictionaryList(
            stockSplitList: MutableList<StockSplit>
        ): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (stockSplit in stockSplitList) {
                dictionaryList.add(stockSplit.toDictionary())
            }
            return dictionaryList
        }

        fun fromJson(json: String): StockSplit {
            val dictionary = Util.jsonDecode(json)
            return StockSplit.fromDictionary(dictionary)
        }

    }
}
