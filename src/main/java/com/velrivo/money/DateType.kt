package com.velrivo.money

/**
 * Calendar granularity for grouping, bucketing and date arithmetic. value is what the
 * eventDateAggregateType setting stores, so renumbering a case remaps stored settings.
 */
enum class DateType(val value: Int) {
    Minute(1),
    Hour(2),
    Day(3),
    Week(4),
    Month(5),
    Quarter(6),
    Year(7);

    companion object {
        /**
         * Unknown values come back as Day.
         */
        fun fromInt(value: Int): DateType {
            return DateType.values().firstOrNull { it.value == value } ?: Day
        }
    }
}
