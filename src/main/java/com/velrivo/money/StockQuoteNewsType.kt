/*
 * Maps integer codes to news kinds; fromInt returns Link for any unknown code, such as 0.
 */
package com.velrivo.money

enum class StockQuoteNewsType(val value: Int) {
    Link(1),
    Content(2);

    companion object {
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Link
    }
}
