package com.velrivo.money

enum class StockDetailSectionCategoryType(val value: Int) {
    Main(1),
    Overview(2),
    Summary(3),
    News(4),
    Financials(5),
    Insider(7),
    Alert(7),
    StockOption(8),
    Discussion(9),
    Note(10);

    companion object {
        /**
         * Insider and Alert share 7, so fromInt(7) yields Insider. Unknown values give Main.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Main
    }
}
