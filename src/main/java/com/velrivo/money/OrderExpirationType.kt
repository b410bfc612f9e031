package com.velrivo.money

/**
 * How long an unfilled virtual-trading order stays open.
 */
enum class OrderExpirationType(val value: Int) {
    GoodTillCanceled(1);

    companion object {
        /**
         * Unknown codes fall back to GoodTillCanceled.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: GoodTillCanceled
    }
}
