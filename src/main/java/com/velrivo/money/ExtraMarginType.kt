package com.velrivo.money

/**
 * Extra margin to be left
 */
public enum class ExtraMarginType(val value: Int) {
    /**
     * None is 1, not 0, and is also what unknown raw values map to.
     */
    None(1),
    Both(2),
    Left(3),
    Right(4);

    companion object {

        /**
         * Value for the given raw value, None if unknown
         */
        public fun fromInt(value: Int) = ExtraMarginType.values().firstOrNull { it.value == value } ?: None

    }
}
