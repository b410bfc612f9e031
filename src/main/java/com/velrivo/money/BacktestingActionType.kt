package com.velrivo.money

/**
 * Which positions a backtesting strategy may open; the values are the option keys "1".."3".
 */
enum class BacktestingActionType(val value: Int) {
    LongShort(1),
    LongOnly(2),
    ShortOnly(3);

    companion object {
        /**
         * Unknown codes fall back to LongShort.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: LongShort
    }
}
