package com.velrivo.money

/**
 * The kind of a ChartConfig: one made by the user, the system config shared by every range, or
 * the system config of one chart range. value is stored with the config.
 */
enum class StockChartConfigType(val value: Int) {
    User(1),
    SystemGeneric(2),
    SystemRange(3);

    companion object {
        fun fromInt(value: Int): StockChartConfigType {
            for (it in values()) {
                if (it.value == value) return it
            }
            return User
        }
    }
}
