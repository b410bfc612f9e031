package com.velrivo.money

/**
 * How a KeyDoubleTypeItem value is shown: a decimal number, a whole number or a percentage.
 */
enum class DoubleValueType {
    ValueFloat,
    ValueInteger,
    ValuePercentage,
}
