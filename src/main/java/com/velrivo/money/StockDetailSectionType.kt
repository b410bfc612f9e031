/*
 * Lists every kind of section a stock detail screen can show, each with a fixed integer code from
 * 1 to 36, and maps codes back to constants.
 */
package com.velrivo.money

/**
 * Each code is distinct, so every code from 1 to 36 matches exactly one constant.
 */
enum class StockDetailSectionType(val value: Int) {
    Summary(1),
    Statistics(2),
    Performance(3),
    TabNav(4),
    SitePromo(5),
    Trade(6),
    Charts(7),
    ChartEvents(8),
    TechnicalAnalysis(9),
    StockComparison(10),
    StockPeers(11),
    StockSentiment(12),
    StockQuickView(13),
    StockFinancials(14),
    PortfolioPosition(15),
    VirtualTradingPosition(16),
    Discussion(17),
    News(18),
    EarningEvents(19),
    SymbolLinks(20),
    BusinessSummary(21),
    AnalystRecommendation(22),
    UpgradeDowngradeHistory(23),
    FundOwnership(24),
    InstitutionOwnership(25),
    InsiderHolders(26),
    InsiderTransactions(27),
    InsiderTrading(28),
    SecFilings(29),
    Dividends(30),
    Splits(31),
    StockAlerts(32),
    StockOptions(33),
    Notes(34),
    Footer(35),
    EarningChart(36);

    companion object {
        /**
         * Searches the constants in order. An unmatched code such as 0 or 99 falls back to Summary
         * instead of failing, so callers cannot tell it apart from code 1.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Summary

        // Short names the row binding of the detail screen uses for the list sections; each is the
        // same constant as the section it binds, so fromInt(section.typeId) matches either name.
        val Alert = StockAlerts
        val Option = StockOptions
        val Quote = StockPeers
        val Pattern = ChartEvents
        val Earning = EarningEvents
        val Downgrade = UpgradeDowngradeHistory
        val Dividend = Dividends
        val Split = Splits
        val InsiderTransaction = InsiderTransactions
        val InsiderHolder = InsiderHolders
        val Filings = SecFilings
        val PortfolioVirtualPosition = VirtualTradingPosition
        val Tweet = Discussion
    }
}
