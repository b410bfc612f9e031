/*
 * Two value kinds stored as ints. fromInt turns any unknown int into Amount, and text gives "" for
 * an enum without a label.
 */
package com.velrivo.money

enum class ValueType(val value: Int) {
    Amount(1),Balance(2);
    companion object {
        val textDictionary = mapOf(Amount to Language.amount, Balance to Language.moneyBalance)
        fun fromInt(value: Int) = ValueType.values().firstOrNull { it.value == value } ?: Amount
        fun text(valueType:ValueType) = textDictionary[valueType] ?: stringEmpty
    }
}
