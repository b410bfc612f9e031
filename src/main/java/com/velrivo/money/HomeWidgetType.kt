/*
 * Gives each kind of home widget a fixed integer code.
 */
package com.velrivo.money

enum class HomeWidgetType(val value: Int) {
    CashflowChart(1),
    TimelineChart(2),
    BalanceChart(3),
    DateSumChart(4),
    BudgetChart(5),
    RecentRecord(6),
    IndexFuture(7),
    Portfolio(8),
    Watchlist(9),
    SectorOverview(10),
    SectorMap(11);

    companion object {
        fun fromInt(value: Int): HomeWidgetType {
            // An unknown code falls back to CashflowChart instead of failing.
            return values().find { it.value == value } ?: CashflowChart
        }
    }
}
