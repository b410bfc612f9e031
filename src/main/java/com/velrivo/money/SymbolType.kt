/*
 * Maps stored integer codes to symbol kinds, with unknown codes read as Stock.
 */
package com.velrivo.money

enum class SymbolType(val value: Int) {
    Stock(1),
    Option(2);

    companion object {
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Stock
    }
}
