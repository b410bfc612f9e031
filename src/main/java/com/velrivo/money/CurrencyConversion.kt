package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * A saved conversion, "amount of sourceSymbol in targetSymbol", shown with a live exchange rate.
 * The list is kept as JSON in Setting.instance.currencyConversions.
 */
class CurrencyConversion {
    var sourceSymbol = stringEmpty
    var targetSymbol = stringEmpty
    var amount = 0.0

    /**
     * Hash of the stored fields, for telling whether an edit changed anything.
     */
    val roundHashCode: String
        get() = TextUtil.md5(Util.jsonEncode(toDictionary()))

    fun toDictionary(): Map<String, Any?> {
        val dictionary = JsonObject()
        dictionary["sourceSymbol"] = sourceSymbol
        dictionary["targetSymbol"] = targetSymbol
        dictionary["amount"] = amount
        return dictionary
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): CurrencyConversion {
            val currencyConversion = CurrencyConversion()
            currencyConversion.sourceSymbol = Util.dictionaryString(dictionary, "sourceSymbol")
            currencyConversion.targetSymbol = Util.dictionaryString(dictionary, "targetSymbol")
            currencyConversion.amount = Util.dictionaryDouble(dictionary, "amount")
            return currencyConversion
        }

        /**
         * Loaded when the companion is first used; instanceReset refills the same list object.
         */
        val instanceAll: MutableList<CurrencyConversion> = loadAll()

        fun loadAll(): MutableList<CurrencyConversion> {
            return Util.jsonListDecode(Setting.instance.currencyConversions).map { fromDictionary(it) }.toMutableList()
        }

        fun instanceReset() {
            instanceAll.replaceWith(loadAll())
        }

        fun saveInstanceAll() {
            val dictionaryList = JsonArray<Map<String, Any?>>()
            instanceAll.forEach { dictionaryList.add(it.toDictionary()) }
            Setting.instance.currencyConversions = Util.jsonEncode(dictionaryList)
        }
    }
}
