/*
 * Holds one cash booking as plain fields and converts it to and from a JSON dictionary.
 * toDictionary writes each field under its own name, with the type as its numeric value and the
 * date as a timestamp; fromDictionary reads the same keys back through Util's typed lookups. The
 * list helpers apply those two to each item in order. roundHashCode round-trips through the
 * dictionary, so its hash covers exactly the fields that get stored.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * A deposit, withdrawal, dividend or interest booking of a Portfolio's cash, stored inside the
 * portfolio's JSON.
 */
class CashTransaction {
    /**
     * The accessors are renamed for the JVM so that the hand-written
     * getTransactionTypeId/setTransactionTypeId pair below can keep the plain names without a
     * signature clash; the other four fields follow the same pattern.
     */
    @get:JvmName("transactionTypeIdValue") @set:JvmName("transactionTypeIdValue")
    var transactionTypeId: CashTransactionType = CashTransactionType.Deposit

    @get:JvmName("amountValue") @set:JvmName("amountValue")
    var amount: Double = 0.0

    @get:JvmName("currencyValue") @set:JvmName("currencyValue")
    var currency: String = stringEmpty

    /**
     * dateEmpty until the user picks a date (lists show it as "N/A")
     */
    @get:JvmName("transactionDateValue") @set:JvmName("transactionDateValue")
    var transactionDate: Date = dateEmpty

    @get:JvmName("noteValue") @set:JvmName("noteValue")
    var note: String = stringEmpty

    /**
     * These Java-style accessors read and write the same fields as the properties, so both
     * spellings stay interchangeable.
     */
    fun getTransactionTypeId(): CashTransactionType = transactionTypeId
    fun setTransactionTypeId(value: CashTransactionType) { transactionTypeId = value }
    fun getAmount(): Double = amount
    fun setAmount(value: Double) { amount = value }
    fun getCurrency(): String = currency
    fun setCurrency(value: String) { currency = value }
    fun getTransactionDate(): Date = transactionDate
    fun setTransactionDate(value: Date) { transactionDate = value }
    fun getNote(): String = note
    fun setNote(value: String) { note = value }

    val cashTransactionTypeText: String
        get() = cashTransactionTypeText(transactionTypeId)

    /**
     * Hash of the stored fields with the amount rounded to four decimals, so an edit form can tell
     * a real change from float noise.
     */
    val roundHashCode: String
        get() {
            // Rounding works on a copy made through the dictionary, so this instance keeps its
            // full amount. For example, 12.34567 becomes round(123456.7) = 123457, then 12.3457.
            val transaction = fromDictionary(toDictionary())
            transaction.amount = Math.round(transaction.amount * 10000) / 10000.0
            return TextUtil.md5(Util.jsonEncode(transaction.toDictionary()))
        }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        // The enum is stored as its value, not its name, and fromDictionary turns it back through
        // CashTransactionType.fromInt. Renaming a type is therefore harmless, but changing its
        // value breaks stored data.
        dictionary["transactionTypeId"] = transactionTypeId.value
        dictionary["amount"] = amount
        dictionary["currency"] = currency
        dictionary["transactionDate"] = Util.timestamp(transactionDate)
        dictionary["note"] = note
        return dictionary
    }

    companion object {
        /**
         * Gives the English label of a type; the when covers every constant, so adding a type
         * forces a label here.
         */
        fun cashTransactionTypeText(type: CashTransactionType): String {
            return when (type) {
                CashTransactionType.Deposit -> "Deposit"
                CashTransactionType.Withdrawal -> "Withdrawal"
                CashTransactionType.Dividend -> "Dividend"
                CashTransactionType.InterestEarned -> "Interest Earned"
                CashTransactionType.InterestPaid -> "Interest Paid"
                CashTransactionType.OtherEarned -> "Other Earned"
                CashTransactionType.OtherPaid -> "Other Paid"
            }
        }

        /**
         * Options of the type picker; the keys are the types' values as text.
         */
        fun cashTransactionTypeKeyValueOptionList(): List<KeyValuePair> {
            return CashTransactionType.values().map {
                KeyValuePair("%d".format(it.value), cashTransactionTypeText(it))
            }
        }

        /**
         * Key names must match toDictionary exactly, or roundHashCode and stored portfolios lose
         * that field.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): CashTransaction {
            val transaction = CashTransaction()
            transaction.transactionTypeId = CashTransactionType.fromInt(Util.dictionaryInt(dictionary, "transactionTypeId"))
            transaction.amount = Util.dictionaryDouble(dictionary, "amount")
            transaction.currency = Util.dictionaryString(dictionary, "currency")
            transaction.transactionDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "transactionDate"))
            transaction.note = Util.dictionaryString(dictionary, "note")
            return transaction
        }

        /**
         * Returns a new mutable list in the input's order, one transaction per dictionary; an
         * empty input gives an empty list.
         */
        fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): MutableList<CashTransaction> {
            val entityList = mutableListOf<CashTransaction>()
            for (dictionary in dictionaryList) {
                entityList.add(fromDictionary(dictionary))
            }
            return entityList
        }

        fun toDictionaryList(entityList: List<CashTransaction>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (entity in entityList) {
                dictionaryList.add(entity.toDictionary())
            }
            return dictionaryList
        }
    }
}
