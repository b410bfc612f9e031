/*
 * Calls the comparison chart builder and the financial table builders directly on hand-built
 * quotes and statements, with no server and no screen. setUp gives UiUtil the application context
 * those builders may need. The quote helper gives each quote a chart list of closes at given
 * timestamps, and the comparison test reads percentage lines off them.
 */
package com.velrivo.money

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules the stock detail jobs rest on: the comparison chart's lines and the financial
 * statements' table layout (PDF and export).
 */
@RunWith(RobolectricTestRunner::class)
class StockDetailRulesTest {

    @Before
    fun setUp() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
    }

    /**
     * Each (time, close) pair becomes one chart quote of the returned quote.
     */
    private fun quote(symbol: String, vararg bars: Pair<Long, Double>): StockQuote {
        val stockQuote = StockQuote.create(symbol)
        stockQuote.chartStockQuoteList = bars.map { (time, close) ->
            StockQuote().also { it.lastTradeTime = Util.dateFromTimestamp(time); it.lastTrade = close }
        }.toMutableList()
        return stockQuote
    }

    @Test
    fun comparisonLinesArePercentChangesReadAtTheDatesOfTheLongestList() {
        val long = quote("AAA", 100L to 10.0, 200L to 11.0, 300L to 12.0)
        val gap = quote("BBB", 100L to 20.0, 300L to 15.0)
        val late = quote("CCC", 200L to 5.0, 300L to 6.0)

        // AAA has the most bars, so its dates 100, 200 and 300 are the points of every line.
        val lines = StockComparison.buildChartDataList(listOf(long, gap, late), StockChartRangeType.OneYear)

        assertEquals(listOf("AAA", "BBB", "CCC"), lines.map { it.name })
        // AAA from 10: 11 is +10% and 12 is +20%.
        assertEquals(listOf(0.0, 10.0, 20.0), lines[0].chartItemList.map { Math.round(it.value * 1e6) / 1e6 })
        // A missing bar repeats the one before; before a line's first bar there is no value.
        assertEquals(listOf(0.0, 0.0, -25.0), lines[1].chartItemList.map { it.value })
        assertEquals(NO_CHART_VALUE, lines[2].chartItemList[0].value, 0.0)
        // CCC starts at 200 at 5, so that point is 0%, and 6 is +20%.
        assertEquals(listOf(0.0, 20.0), lines[2].chartItemList.drop(1).map { Math.round(it.value * 1e6) / 1e6 })

        // A one-day chart measures from the previous close.
        gap.previousClose = 25.0
        // On a one-day chart BBB's last close of 15 is measured from a previous close of 25: 15 /
        // 25 - 1 = -40%.
        assertEquals(-40.0, StockComparison.buildChartDataList(listOf(gap), StockChartRangeType.OneDay)[0].chartItemList.last().value, 1e-9)
    }

    @Test
    fun financialTablesKeepTheNewestPeriodsAndSizeColumnsByTheirText() {
        val dates = listOf(1_774_958_400L, 1_767_182_400L, 1_759_233_600L).map { Util.dateFromTimestamp(it) }
        fun item(title: String, dateList: List<java.util.Date>, valueList: List<Double>) = StockFinancialItem().also {
            it.title = title
            it.dateList = dateList.toMutableList()
            it.valueList = valueList.toMutableList()
        }
        val revenue = item("Total Revenue", dates, listOf(4.0e9, 3.5e9, 3.0e9))
        // Cost has no figure for the middle period.
        val cost = item("Cost", listOf(dates[0], dates[2]), listOf(1.5e9, 1.0e9))
        val dateText = dates.map { Util.dateFormat(it, "yyyy-MM-dd") }

        // A limit of 3 columns keeps the title column and the two newest periods.
        val table = StockUtil.stockFinancialLayoutTableData(listOf(revenue, cost), "Income Statement", 3)

        assertEquals(listOf(
            listOf("Income Statement", dateText[0], dateText[1]),
            listOf("Total Revenue", "4B", "3.5B"),
            listOf("Cost", "1.5B", "")
        ), table)
        // Columns are sized by their longest text: "Income Statement" has 16 characters and each
        // date has 10, giving 16/36, 10/36 and 10/36.
        assertEquals(listOf(16.0 / 36, 10.0 / 36, 10.0 / 36), StockUtil.stockFinancialLayoutTableColumnRatioListByTableData(table))
        assertEquals(listOf(2, 3, 3), StockUtil.stockFinancialLayoutTableColumnAlignListByTableData(table))

        // The export has the four statements with every period, in whole numbers.
        val stockFinancial = StockFinancial()
        stockFinancial.incomeStatementAnnualList = listOf(revenue, cost)
        // Row 0 is the header, rows 1 and 2 are revenue and cost with all three periods, and the
        // other three statements have only their title row.
        val export = StockUtil.stockFinancialLayoutTableData(stockFinancial, false, false)
        assertEquals(listOf("Total Revenue", "4000000000", "3500000000", "3000000000"), export[1])
        assertEquals(listOf(listOf("Balance Sheet"), listOf("Cash Flow"), listOf("Metrics")), export.drop(3))
    }
}
