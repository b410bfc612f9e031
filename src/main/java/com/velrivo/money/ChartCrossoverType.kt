package com.velrivo.money

/**
 * Type of crossover. Either Upwards or downwards.
 */
enum class ChartCrossoverType(val value: Int) {
    Up(1), //crossover upwards
    Down(2); //crossover downwards

    companion object {
        fun fromInt(value: Int): ChartCrossoverType {
            for (it in values()) {
                if (it.value == value) return it
            }
            // Unknown values fall back to Up instead of failing, e.g. fromInt(0).
            return ChartCrossoverType.Up
        }
    }
}
