package com.velrivo.money

import java.util.Date

/**
 * A signal one chart (indicator or candlestick pattern) gives for a symbol on a date, as found by
 * the user's stock scan.
 */
class StockTrendItem {
    var symbol: String = stringEmpty
    var date: Date = dateEmpty
    /**
     * Identifies the chart and its setting, e.g. "OneYearMaxMin" or "GapUpDown(2)"
     */
    var chartId: String = stringEmpty
    var chartTitle: String = stringEmpty
    /**
     * Above 0 bullish, below 0 bearish
     */
    var trend: Int = 0
    var stockChartType: StockChartType = StockChartType.Indicator
}
