package com.velrivo.money

/**
 * Which TrendData crossings count as noteworthy: crossing upwards (Above), downwards (Below) or
 * either way (Crossover).
 */
enum class ChartNoteworthyType(val value: Int) {
    Above(1),
    Below(2),
    Crossover(3);

    companion object {
        fun fromInt(value: Int): ChartNoteworthyType {
            for (it in values()) {
                if (it.value == value) return it
            }
            return Above
        }
    }
}
