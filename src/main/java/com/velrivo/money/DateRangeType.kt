package com.velrivo.money

/**
 * The ranges a report, the home widgets and a report opened from the timeline can cover.
 * Range, Daily … Yearly carry the values PeriodType gives them: Range is the user's own from/to
 * dates and Daily … Yearly the one period that holds a reference date. The presets relative to
 * today start at 7, which DatabaseUtil raises an older stored widget range to.
 */
enum class DateRangeType(val value: Int) {
    Range(1),
    Daily(2),
    Weekly(3),
    Monthly(4),
    Quarterly(5),
    Yearly(6),
    LastSevenDays(7),
    LastThirtyDays(8),
    LastNinetyDays(9),
    ThisMonth(10),
    LastMonth(11),
    ThisQuarter(12),
    LastQuarter(13),
    ThisYear(14),
    LastYear(15),
    AllTime(16);

    companion object {
        var textDictionary: Map<DateRangeType, String> = DateRangeType.buildTextDictionary()

        fun fromInt(value: Int): DateRangeType {
            var result = DateRangeType.Range
            for (item in values()) {
                if (item.value == value) {
                    result = item
                    break
                }
            }

            return result
        }

        /**
         * Builds the texts again from Language; DatabaseUtil calls it after the interface
         * language changes.
         */
        fun reloadDictionary() {
            this.textDictionary = this.buildTextDictionary()
        }

        fun buildTextDictionary(): Map<DateRangeType, String> {
            val dictionary = mapOf(
                DateRangeType.Range to Language.dateRangeTypeRange,
                DateRangeType.Daily to Language.dateRangeTypeDaily,
                DateRangeType.Weekly to Language.dateRangeTypeWeekly,
                DateRangeType.Monthly to Language.dateRangeTypeMonthly,
                DateRangeType.Quarterly to Language.dateRangeTypeQuarterly,
                DateRangeType.Yearly to Language.dateRangeTypeYearly,
                DateRangeType.LastSevenDays to Language.dateRangeTypeLastSevenDays,
                DateRangeType.LastThirtyDays to Language.dateRangeTypeLastThirtyDays,
                DateRangeType.LastNinetyDays to Language.dateRangeTypeLastNinetyDays,
                DateRangeType.ThisMonth to Language.dateRangeTypeThisMonth,
                DateRangeType.LastMonth to Language.dateRangeTypeLastMonth,
                DateRangeType.ThisQuarter to Language.dateRangeTypeThisQuarter,
                DateRangeType.LastQuarter to Language.dateRangeTypeLastQuarter,
                DateRangeType.ThisYear to Language.dateRangeTypeThisYear,
                DateRangeType.LastYear to Language.dateRangeTypeLastYear,
                DateRangeType.AllTime to Language.dateRangeTypeAllTime
            )

            return dictionary
        }

        fun text(dateRangeType: DateRangeType): String {
            return this.textDictionary[dateRangeType] ?: ""
        }

        /**
         * A chart title for the range: the prefix, then the range's text, joined the way the home
         * screen titles its widgets ("Balance - This Month").
         */
        fun textWithPrefix(dateRangeType: DateRangeType, prefix: String): String {
            return prefix + " - " + this.text(dateRangeType)
        }
    }
}
