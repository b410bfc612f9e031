/*
 * Maps stored integers to a filter mode.
 */
package com.velrivo.money

enum class FilterMode (val value: Int) {

    Simple(1),
    Advanced(2);

    companion object {

        fun fromInt(value: Int): FilterMode {

            var type = FilterMode.Simple
            // Unmatched values fall back to Simple, so fromInt(2) gives Advanced and fromInt(0)
            // gives Simple.
            values().forEach {if (it.value == value) type = it}
            return type
        }
    }
}
