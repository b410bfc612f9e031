/*
 * Four text case styles, each with an integer code; fromInt turns unknown codes into Uppercase.
 */
package com.velrivo.money

enum class TextCaseType(val value: Int) {
    Uppercase(1),
    Lowercase(2),
    CapFirst(3),
    CapSentense(4);

    companion object {
        fun fromInt(value: Int): TextCaseType {
            return values().firstOrNull { it.value == value } ?: Uppercase
        }
    }

}
