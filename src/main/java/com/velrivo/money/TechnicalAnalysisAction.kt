/*
 * Maps analysis actions to stored ints, and fromInt turns any unknown int into Neutral.
 */
package com.velrivo.money

enum class TechnicalAnalysisAction(val value: Int) {
    Neutral(0),
    Buy(1),
    Sell(2);

    companion object {
        fun fromInt(value: Int): TechnicalAnalysisAction = values().firstOrNull { it.value == value } ?: Neutral
    }
}

fun TechnicalAnalysisAction.getValue(): Int = value
