/*
 * Maps stored integer codes to option types; unknown codes become Call.
 */
package com.velrivo.money

enum class StockOptionType(val value: Int) {
    Call(1),
    Put(2);

    companion object {
        fun fromInt(value: Int) =
            values().firstOrNull { it.value == value } ?: Call
    }
}
