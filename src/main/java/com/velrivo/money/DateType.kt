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

        /**
         * The unit's name for tab titles and chart names, read from Language at each call so it
         * follows a language change. Minute and Hour have no Language text and stay English.
         */
        fun text(dateType: DateType): String {
            return when (dateType) {
                Minute -> "Minute"
                Hour -> "Hour"
                Day -> Language.day
                Week -> Language.week
                Month -> Language.month
                Quarter -> Language.quarter
                Year -> Language.year
            }
        }
    }
}
