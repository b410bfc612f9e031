package com.velrivo.money

/**
 * A key with a number and the kind of number it is (percentage, float, integer), which decides how
 * the value is written out: sector and period performance bars, portfolio values by symbol.
 */
class KeyDoubleTypeItem {
    var key = stringEmpty
    var value = 0.0
    /** ValueFloat unless set, the same default PortfolioUtil falls back to. */
    var valueType = DoubleValueType.ValueFloat

    companion object {
        fun create(key: String, value: Double, valueType: DoubleValueType): KeyDoubleTypeItem {
            val result = KeyDoubleTypeItem()
            result.key = key
            result.value = value
            result.valueType = valueType
            return result
        }

        /** The largest value of the list: the end of the bar scale; 0 for an empty list, which has none. */
        fun listMaxValue(list: List<KeyDoubleTypeItem>): Double {
            return list.maxOfOrNull { it.value } ?: 0.0
        }

        /** The smallest value of the list: the other end of the bar scale; 0 for an empty list. */
        fun listMinValue(list: List<KeyDoubleTypeItem>): Double {
            return list.minOfOrNull { it.value } ?: 0.0
        }
    }
}
