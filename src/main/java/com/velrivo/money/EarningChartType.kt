/*
 * Two earnings chart modes with integer codes; fromInt returns the matching mode and falls back to
 * Value, so 3 gives Value.
 */
package com.velrivo.money

enum class EarningChartType(val value: Int) {
    Value(1),
    Percentage(2);
    
    companion object {
        fun fromInt(value: Int): EarningChartType {
            for (e in EarningChartType.values()) {
                if (e.value == value) {
                    return e
                }
            }
            return EarningChartType.Value
        }
    }
}
