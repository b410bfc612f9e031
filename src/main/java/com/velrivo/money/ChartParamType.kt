package com.velrivo.money

/**
 * How a ChartParam value is shown: a whole number (periods) or a decimal (deviation, factors).
 */
enum class ChartParamType(val value: Int) {
    Integer(1),
    Float(2);

    companion object {
        fun fromInt(value: Int): ChartParamType {
            for (it in values()) {
                if (it.value == value) return it
            }
            return Integer
        }
    }
}
