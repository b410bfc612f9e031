package com.velrivo.money

/**
 * The kinds of section on the backtesting screen (BacktestingViewSection.sectionType and the
 * typeId of its transaction list section).
 */
enum class SectionType(val value: Int) {
    Option(0),
    Strategy(1),
    ResultSummary(2),
    ResultChart(3),
    ResultList(4);

    companion object {
        /**
         * Unknown values map to Option.
         */
        fun fromInt(value: Int): SectionType = values().firstOrNull { it.value == value } ?: Option
    }
}
