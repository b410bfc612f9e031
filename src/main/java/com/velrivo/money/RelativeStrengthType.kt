/*
 * fromInt maps 1 to Gain and 2 to Loss; any other value gives Gain.
 */
package com.velrivo.money

enum class RelativeStrengthType(val value: Int) {
    Gain(1),
    Loss(2);

    companion object {
        fun fromInt(value: Int): RelativeStrengthType {
            return values().find { it.value == value } ?: Gain
        }
    }
}
