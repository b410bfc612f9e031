/*
 * Item kinds with integer codes 1 to 4, which fromInt maps back to enum values.
 */
package com.velrivo.money

enum class PortfolioVisualItemType(val value: Int) {
    MarketValue(1),
    Gain(2),
    DayGain(3),
    Profit(4);

    companion object {
        fun fromInt(value: Int): PortfolioVisualItemType {
            for (enumValue in values()) {
                if (enumValue.value == value) {
                    return enumValue
                }
            }
            // Unknown codes such as 0 or 9 fall back to MarketValue instead of failing.
            return MarketValue
        }
    }
}
