/*
 * Maps stored integers to a filter control layout.
 */
package com.velrivo.money

enum class FilterControlType (val value: Int) {

    Normal(1),
    Compact(2);

    companion object {

        fun fromInt(value: Int): FilterControlType {

            var type = FilterControlType.Normal
            // Unmatched values fall back to Normal, so fromInt(2) gives Compact and fromInt(7)
            // gives Normal.
            values().forEach {if (it.value == value) type = it}
            return type
        }
    }
}
