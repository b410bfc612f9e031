/*
 * Drives the stock detail screens and the jobs they open through the real view controllers, with
 * data from a local server that each test seeds before the screen asks for it. setUp must set the
 * server URL property before any screen is created so every HttpStock request reaches that server,
 * and tearDown stops the server and clears the property. Each screen is shown by replacing the
 * single container fragment, and later screens are found again as the container's top fragment.
 * Network replies come back on the main looper, so the tests pump that looper through idle,
 * idleUntil or awaitMain before they read any result. Rows are read only after cells has laid out
 * a screen's recycler view.
 */
package com.velrivo.money

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Bar
import server.LocalServer

/**
 * The stock detail jobs: the detail screen with its sections, stepping to the previous or next
 * stock, its news, detail sections and peers, the option chain, the financial statements, the
 * comparison section, a post on the stock, a note on it, the user's sentiment vote and the
 * customizing of its sections, each through the app's own classes and the local server.
 */
@RunWith(RobolectricTestRunner::class)
class StockDetailJobsTest {

    /**
     * Started when the test instance is built, and JUnit 4 builds a new instance for every test,
     * so each test gets a fresh server that tearDown stops.
     */
    private val server = LocalServer().start()
    private lateinit var activity: FragmentActivity
    private lateinit var container: FrameLayout
    /**
     * One day in seconds, the step between the synthetic daily bars.
     */
    private val day = 86_400L
    /**
     * Time in seconds of the first synthetic bar, and the base for every other bar and dated
     * record.
     */
    private val start = 1_600_000_000L

    @Before
    fun setUp() {
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed into it at once.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // UiUtil is given the activity before any view controller builds its views.
        UiUtil.initUiUtil(activity)
        DatabaseUtil.prepareDatabase()
        // A generated id lets replace() and findFragmentById() point at this container.
        container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock; tests that need a
     * delay to pass use idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Starts an asynchronous job, then sleeps and idles the main looper in turns until the job's
     * callback has stored a result. The 10-second limit is not asserted: on a timeout result!!
     * throws a NullPointerException. A callback that hands back null looks the same as no answer
     * yet, so T must be a non-null type.
     */
    private fun <T> awaitMain(begin: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        begin { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        return result!!
    }

    /**
     * Same polling loop as awaitMain, but it ends with an assertion, so a condition that is still
     * false after 10 seconds fails the test with a clear assertion error.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    /**
     * Measures and lays out the recycler view at exactly 1000 × 8000 px, so it binds every row
     * that fits in that height, then returns the attached rows of the given type. Rows that lie
     * below 8000 px are not bound and so are not returned.
     */
    private fun <T> cells(screen: TableViewController, type: Class<T>): List<T> {
        val exactly = View.MeasureSpec.EXACTLY
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(8000, exactly))
        screen.recyclerView.layout(0, 0, 1000, 8000)
        return (0 until screen.recyclerView.childCount).map { screen.recyclerView.getChildAt(it) }.filterIsInstance(type)
    }

    /**
     * The !! makes the test fail at once if nothing has been committed into the container.
     */
    private fun topScreen(): Fragment = activity.supportFragmentManager.findFragmentById(container.id)!!

    /**
     * Each close c becomes one bar, one day after the one before, with a high of c + 1, a low of c
     * - 1 and a volume of 1000. For example, history(100.0, 104.0) gives bars at start and start +
     * day.
     */
    private fun history(vararg closes: Double) = closes.mapIndexed { i, c -> Bar(start + i * day, c, c + 1, c - 1, c, 1000.0) }

    /** Taps the detail screen's section tab of this title, as a user picks a tab. */
    private fun tapTab(screen: StockQuoteDetailViewController, title: String) {
        // first() throws if no tab label carries this exact title, so a misspelled or hidden tab
        // fails the test here.
        allViews(screen.stockDetailSectionTabViewCell).filterIsInstance<TextView>().first { it.text.toString() == title }.performClick()
        idle()
    }

    private fun show(screen: BaseViewController) {
        // addToBackStack lets popViewController return to the screen below, and the idle() that
        // follows runs the pending commit, so the new fragment's views exist when show returns.
        activity.supportFragmentManager.beginTransaction().replace(container.id, screen).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    @Test
    fun detailScreenShowsTheQuoteAndItsSectionsFromTheServer() {
        // Closes 100 → 104 → 103 → 106 give a last trade of 106.00. The newest move of 2% or more
        // is the last one: 106 / 103 - 1 = +2.91%.
        server.putDailyHistory("BOLT", history(100.0, 104.0, 103.0, 106.0), "Bolt Works")
        server.putSymbolDetail("BOLT", mapOf("summary" to "Bolt makes fasteners."))
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = StockQuote.create("BOLT")
        // A symbol of its own: quotes loaded by the other tests stay cached for a minute.
        show(screen)

        // The summary cell is filled on the main thread after the quote has come.
        idleUntil { screen.cellStockSummary.labelPrice.text.toString() == "106.00" && screen.cellBusinessSummary.label.text.isNotEmpty() }
        // The screen writes the loaded price back into the quote object that was handed to it.
        assertEquals(106.0, screen.stockQuote.lastTrade, 1e-9)
        assertEquals("106.00", screen.cellStockSummary.labelPrice.text.toString())
        // No after-hours trade: its price stays blank.
        assertEquals("", screen.cellStockSummary.labelAfterHour.text.toString())
        assertEquals("Bolt makes fasteners.", screen.cellBusinessSummary.label.text.toString())
        // The news list loads apart from the quote, so it gets its own wait.
        idleUntil { screen.stockQuoteNewsList.isNotEmpty() }
        assertEquals("Bolt Works stock rises 2.91% to 106.00", screen.stockQuoteNewsList.first().title)
    }

    @Test
    fun previousAndNextStepThroughTheSwitchListAndStopAtItsEnds() {
        val screen = StockQuoteDetailViewController()
        // The switch list runs AAA, BBB, CCC and the screen starts on its middle entry.
        screen.stockQuoteSwitchList = StockUtil.symbolListToStockQuoteList(listOf("AAA", "BBB", "CCC"))
        screen.stockQuote = StockQuote.create("BBB")
        show(screen)

        ButtonNextAction(screen).invoke()
        assertEquals("CCC", screen.stockQuote.symbol)
        // A second Next at CCC stays on CCC: stepping stops at the end of the list and does not
        // wrap around.
        ButtonNextAction(screen).invoke()
        assertEquals("CCC", screen.stockQuote.symbol)
        ButtonPreviousAction(screen).invoke()
        // Two steps back from CCC go to BBB and then AAA. At the first entry only Previous is
        // disabled.
        ButtonPreviousAction(screen).invoke()
        assertEquals("AAA", screen.stockQuote.symbol)
        assertFalse(screen.buttonPrevious.button.isEnabled)
        assertTrue(screen.buttonNext.button.isEnabled)
    }

    @Test
    fun optionListShowsTheNearestChainAndWatchesAPickedCall() {
        server.putDailyHistory("ACME", history(100.0, 104.0, 103.0, 106.0))
        val detail = StockQuoteDetailViewController()
        detail.stockQuote = StockQuote.create("ACME")
        show(detail)
        // The option button pushes the chain screen for the detail screen's stock, and the idle()
        // commits it.
        ButtonStockOptionAction(detail).invoke()
        idle()
        val screen = topScreen() as StockOptionListViewController

        idleUntil { screen.stockOptionPairList.isNotEmpty() }
        // The chain that is shown first is the first expiry in the list of expiries.
        assertEquals(screen.expireDateList.first(), screen.expireDate)
        // With a spot price of 106, the strikes run from 80 to 130 in steps of 5, which makes 11
        // rows.
        assertEquals((80..130 step 5).map { it.toDouble() }, screen.stockOptionPairList.map { it.strikePrice })
        // The 105 strike is the one closest to the spot price of 106.
        val atTheMoney = screen.stockOptionPairList.first { it.strikePrice == 105.0 }
        assertEquals(StockOptionType.Call, atTheMoney.stockOptionCall.stockOptionType)
        assertEquals(StockOptionType.Put, atTheMoney.stockOptionPut.stockOptionType)
        // No interest: call - put = spot - strike.
        assertEquals(1.0, atTheMoney.stockOptionCall.lastTrade - atTheMoney.stockOptionPut.lastTrade, 0.011)

        // The call leg of the 105 strike is the option that gets watched below.
        val call = atTheMoney.stockOptionCall
        assertTrue(call.bid < call.lastTrade && call.lastTrade < call.ask && call.volume > 0.0)
        // Implied volatility in percent: the yearly deviation of the three daily changes.
        assertEquals(40.85, call.impliedVolatility, 0.01)

        // Looks up the row by identity with the pair found above, so the checkbox that is clicked
        // belongs to the 105 strike.
        val cell = cells(screen, CellStockOptionPair::class.java).first { it.stockOptionPair === atTheMoney }
        cell.buttonLeftCheckbox.performClick()
        // Checking the box adds only this call to the stored watched options of ACME.
        assertEquals(listOf(call.optionSymbol), StockOption.instanceAll.filter { it.stockSymbol == "ACME" }.map { it.optionSymbol })
        // The quote list prices the watched option as the chain does.
        val watched = StockOption().apply { optionSymbol = call.optionSymbol; stockSymbol = "ACME" }
        // A watched option built from just its two symbols is priced by the snapshot loader, and
        // the loader's callback ends the wait.
        awaitMain<Unit> { done -> StockSnapshotUtil.loadStockOptionList(listOf(watched)) { done(Unit) } }
        assertEquals(listOf(call.lastTrade, call.bid, call.ask), listOf(watched.lastTrade, watched.bid, watched.ask))
    }

    @Test
    fun optionTabShowsTheWatchedOptionsOfTheStockEvenWhenThereAreNone() {
        // Two bars are enough to open the screen, and no option of OPTN is watched.
        server.putDailyHistory("OPTN", history(100.0, 104.0))
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = StockQuote.create("OPTN")
        show(screen)

        tapTab(screen, Language.stockSectionCategoryOption)
        // single() requires the options section to be present exactly once even with nothing in
        // it, and its list must be empty.
        assertTrue(screen.sectionList.single { it.typeId == StockDetailSectionType.StockOptions.value }.list.isEmpty())
    }

    @Test
    fun anOptionWatchedFromTheWatchedListsLookupShowsOnReturn() {
        server.putDailyHistory("WTCH", history(100.0, 104.0, 103.0, 106.0))
        val watchedList = StockOptionWatchedListViewController()
        show(watchedList)
        // Adding an option from the watched list first opens the symbol lookup screen.
        watchedList.addStockOption()
        idle()
        (topScreen() as SymbolLookupViewController).selectStockQuote(StockQuote.create("WTCH"))
        idle()
        val chain = topScreen() as StockOptionListViewController
        idleUntil { chain.stockOptionPairList.isNotEmpty() }

        // Checking the first row watches the call of the lowest strike, which is the option the
        // watched list must show when it is back.
        cells(chain, CellStockOptionPair::class.java).first().buttonLeftCheckbox.performClick()
        // The watched list refreshes when it is on top again, so the test waits for that refresh.
        idleUntil { watchedList.stockOptionList.size == 1 }
        assertEquals(chain.stockOptionPairList.first().stockOptionCall.optionSymbol, watchedList.stockOptionList.single().optionSymbol)
    }

    @Test
    fun technicalAnalysisListsTheLatestSignalOfEachChartOfTheDetailChart() {
        server.putDailyHistory("TECH", history(100.0, 104.0, 103.0, 106.0))
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = StockQuote.create("TECH")
        show(screen)
        idleUntil { screen.cellTechnicalAnalysis.labelCount.text.isNotEmpty() }
        // The count reads as the number of indicator charts, then 0, then the number of
        // candlestick charts. The expected text is built from the two TaUtil chart lists, so it
        // follows their sizes.
        assertEquals("%d / 0 / %d".format(TaUtil.indicatorChartList.size, TaUtil.candlestickChartList.size), screen.cellTechnicalAnalysis.labelCount.text.toString())

        screen.cellTechnicalAnalysis.performClick()
        idle()
        val analysis = topScreen() as TechnicalAnalysisViewController
        // The analysis screen computes its signals after it opens, so the test waits for them.
        idleUntil { analysis.latestStockTrendItemDictionary.isNotEmpty() }
        // Called only for its layout pass, so the rows exist before allViews reads them.
        cells(analysis, View::class.java)
        // Rows whose right label reads "None" have no signal, and only the other rows are checked.
        val signalRows = allViews(analysis.recyclerView).filterIsInstance<CellLeftRight>().filter { it.labelRight.text.toString() != "None" }
        assertTrue(signalRows.isNotEmpty())
        // Each signal reads as its direction followed by a yyyy-MM-dd date.
        assertTrue(signalRows.all { Regex("(Bullish|Bearish) \\d{4}-\\d{2}-\\d{2}").matches(it.labelRight.text.toString()) })

        // A signal's row opens the chart with the chart the signal comes from drawn.
        signalRows.first().performClick()
        idle()
        val chart = topScreen() as StockChartViewController
        // distinct() must leave exactly one title, the row's left label, so every enabled chart on
        // the opened chart screen is the chart that the signal came from.
        assertEquals(listOf(signalRows.first().labelLeft.text.toString()), chart.stockChartConfig.enabledChartList().map { it.titleWithParams() }.distinct())
    }

    @Test
    fun chartOnThePercentageAxisDrawsTheComparisonInPercentToo() {
        // PCTA rises from 100 to 110 (+10%) and PCTB from 50 to 60, so the comparison ends at (60
        // / 50 - 1) × 100 = 20%.
        server.putDailyHistory("PCTA", history(100.0, 110.0))
        server.putDailyHistory("PCTB", history(50.0, 60.0))
        val chart = StockChartViewController()
        chart.stockQuote = StockQuote.create("PCTA")
        chart.stockChartConfig = ChartConfig.genericChartConfig().apply {
            comparisonList.add(ComparisonStock().apply { symbol = "PCTB" })
            priceChart.percentageOrdinateAxis = true
        }
        // Without this flag the chart screen would not use the config that was set just above.
        chart.useCurrentStockChartConfig = true
        show(chart)
        // The comparison line arrives after the main line, so the test waits until a line named
        // PCTB exists.
        idleUntil { chart.chartDrawingList.firstOrNull()?.chartDataList?.any { it.name == "PCTB" } == true }
        val drawing = chart.chartDrawingList.first()
        // Both lines start at 0% and the comparison ends at its own change in percent.
        val comparison = drawing.chartDataList.single { it.name == "PCTB" }.chartItemList
        val comparisonQuotes = chart.originalComparisonStockQuoteListList.single()
        assertEquals(0.0, drawing.chartDataList.first().chartItemList.first().value, 1e-9)
        assertEquals(0.0, comparison.first().value, 1e-9)
        // The expected end value comes from the comparison quotes the chart actually loaded, first
        // close against last close.
        assertEquals((comparisonQuotes.last().lastTrade / comparisonQuotes.first().lastTrade - 1.0) * 100.0, comparison.last().value, 1e-6)
    }

    @Test
    fun summaryTabShowsTheSplitsReadOffTheHistoryAndEarningsHaveTheirMoreHeader() {
        // A two-for-one split on the third day: the stock opens at half the close before.
        server.putDailyHistory("SPLT", listOf(Bar(start, 100.0, 101.0, 99.0, 100.0, 1000.0), Bar(start + day, 100.0, 103.0, 99.0, 102.0, 1000.0),
            Bar(start + 2 * day, 51.0, 52.0, 50.0, 51.5, 2000.0), Bar(start + 3 * day, 51.5, 53.0, 51.0, 52.0, 2000.0)))
        // The same quote object is passed to the stream and to the screen, so the split list
        // filled in by one is seen by the other.
        val quote = StockQuote.create("SPLT")
        // A list screen's realtime observer makes its quotes stream before one is opened.
        StockSnapshotUtil.streamingStockQuoteList(listOf(quote))
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = quote
        show(screen)
        idleUntil { quote.splitList.isNotEmpty() }
        // The open of 51 after a close of 102 is half the close, which reads as one 2 : 1 split.
        assertEquals(listOf("2 : 1"), quote.splitList.map { it.getText() })
        // The split is dated at the third bar, the first one after the split.
        assertEquals(Util.dateFromTimestamp(start + 2 * day), quote.splitList.single().date)

        tapTab(screen, Language.stockSectionCategorySummary)
        // The summary tab binds one split row for the one split.
        assertEquals(1, cells(screen, CellStockSplit::class.java).size)
        // Local helper that returns the header view of the single section of a given type.
        fun header(type: StockDetailSectionType) = screen.viewForHeaderInSection(screen.sectionList.single { it.typeId == type.value })
        // Earning events have a More header and the business summary does not.
        assertTrue(header(StockDetailSectionType.EarningEvents) is CellSectionMore)
        assertFalse(header(StockDetailSectionType.BusinessSummary) is CellSectionMore)
    }

    @Test
    fun moreHeadersOpenTheWholeListsOfTheStock() {
        server.putSymbolDetail("LIST", mapOf(
            "secFilingList" to listOf(mapOf("title" to "10-K annual report", "date" to start)),
            "fundOwnershipList" to listOf(mapOf("organization" to "Big Fund", "pctHeld" to 0.0523, "reportDate" to start, "value" to 1.5e9)),
            "insiderTradingList" to listOf(mapOf("filerName" to "Bob Ray", "filerRelation" to "CFO", "date" to start, "transactionText" to "Buy"))
        ))
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = StockQuote.create("LIST")
        show(screen)
        // The symbol detail arrives after the screen opens, and a filled SEC filing list shows
        // that it has been applied.
        idleUntil { screen.stockQuote.secFilingList.isNotEmpty() }

        // Opens a section's full list and returns every text shown in its rows, then pops back, so
        // the next call starts again from the detail screen. The cast throws if the section's
        // header is not a More header.
        fun openMore(tab: String, type: StockDetailSectionType): List<String> {
            tapTab(screen, tab)
            (screen.viewForHeaderInSection(screen.sectionList.single { it.typeId == type.value }) as CellSectionMore).accessoryClickedBlock?.invoke()
            idle()
            val list = topScreen() as TableViewController
            val texts = cells(list, View::class.java).flatMap { allViews(it) }.filterIsInstance<TextView>().map { it.text.toString() }
            list.popViewController()
            idle()
            return texts
        }
        // SEC filings and fund ownership sit on the summary tab, and insider trades on the insider
        // tab.
        assertTrue(openMore(Language.stockSectionCategorySummary, StockDetailSectionType.SecFilings).contains("10-K annual report"))
        // A pctHeld of 0.0523 shows as 5.23% and a value of 1.5e9 as 1.5B.
        assertTrue(openMore(Language.stockSectionCategorySummary, StockDetailSectionType.FundOwnership).containsAll(listOf("Big Fund", "5.23%", "1.5B")))
        assertTrue(openMore(Language.stockSectionCategoryInsider, StockDetailSectionType.InsiderTrading).containsAll(listOf("Bob Ray", "CFO", "Buy")))
    }

    @Test
    fun comparisonShowsReturnsFromThePriceHistoriesAndNAForWhatASymbolLacks() {
        val now = Util.timestamp()
        // Closes of 8.0 at 800 days back, 10.0 at 400 days back and 12.5 an hour ago. The 1-year
        // return is 12.5 / 10 - 1 = +25%, and the 2-year return is 12.5 / 8 - 1 = +56.25%.
        server.putDailyHistory("RETN", listOf(now - 800 * day to 8.0, now - 400 * day to 10.0, now - 3600 to 12.5).map { (time, close) -> Bar(time, close, close, close, close, 1000.0) })
        val comparison = StockComparison()
        comparison.title = "Returns"
        comparison.symbolList = mutableListOf("RETN")
        // Comparisons are saved before the list screen is shown, so the list can show them.
        StockComparison.saveAll(listOf(comparison))
        val list = StockComparisonListViewController()
        show(list)
        list.showStockComparisonDetailViewController(comparison)
        idle()
        val screen = topScreen() as StockComparisonDetailViewController
        // Returns are filled in after the histories load, and a positive two-year return shows
        // that loading has finished.
        idleUntil { screen.stockQuoteList.first().twoYearReturn > 0.0 }

        // Maps each row's label to its first value. The value text is taken from the row's label
        // views, or from its text list when it has no label views.
        val rows = cells(screen, CellStockComparisonValue::class.java).associate { row ->
            row.label.text.toString() to row.horizontalLabelView.labelViews.map { it.text.toString() }.ifEmpty { row.horizontalLabelView.textList }.first()
        }
        assertEquals("+25.00%", rows["1Y"])
        assertEquals("+56.25%", rows["2Y"])
        // No row shows a 999 figure, including rows whose period reaches past the history.
        assertTrue(rows.values.none { it.contains("999") })
    }

    @Test
    fun financialsShowTheAnnualOrQuarterlyStatements() {
        // Builds one statement line whose periods step back 90 days each from start.
        fun item(title: String, values: List<Double>) = mapOf("key" to title, "title" to title, "text" to "", "date" to start,
            "dateList" to values.indices.map { start - it * 90 * day }, "valueList" to values)
        // The quarterly balance sheet is seeded with no annual counterpart, so the test can check
        // that quarterly data reaches it.
        server.putFinancial("ACME", mapOf(
            "incomeStatementAnnual" to listOf(item("Total Revenue", listOf(4.0e9, 3.5e9))),
            "incomeStatementQuarterly" to listOf(item("Total Revenue", listOf(1.1e9, 1.0e9, 0.9e9))),
            "balanceSheetStatementQuarterly" to listOf(item("Total Assets", listOf(9.0e9)))
        ))
        val screen = StockFinancialViewController()
        screen.stockQuote = StockQuote.create("ACME")
        show(screen)
        // The screen asks for the statements 100 ms after it loads.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

        idleUntil { screen.incomeStatementFinancialItemList.isNotEmpty() }
        assertEquals(listOf(4.0e9, 3.5e9), screen.incomeStatementFinancialItemList.single().valueList)
        // Tab 0 is selected at first, and the annual figures are the ones shown.
        assertEquals(0, screen.cellTabNav.tabNavView.selectedIndex)
        // Picking tab 1 moves to quarterly, and the three quarterly revenues replace the two
        // annual ones without a new wait.
        screen.annualQuarterlyChanged(1, 0)
        assertEquals(listOf(1.1e9, 1.0e9, 0.9e9), screen.incomeStatementFinancialItemList.single().valueList)
        assertEquals(1, screen.cellTabNav.tabNavView.selectedIndex)
        assertEquals("Total Assets", screen.balanceSheetFinancialItemList.single().title)

        @Suppress("UNCHECKED_CAST")
        val data = screen.createLayoutRender().dataSource["data"] as Map<String, Any?>
        assertEquals("ACME Financials - Quarterly", data["title"])
        // Row 1 of the income data is the revenue row, in short form: 1.1e9 → 1.1B, 1.0e9 → 1B,
        // 0.9e9 → 900M.
        assertEquals(listOf("Total Revenue", "1.1B", "1B", "900M"), (data["incomeStatementData"] as List<*>)[1])
    }

    @Test
    fun comparisonSectionOpensWithTheStockAgainstTheChosenComparison() {
        // Bars 40 days apart, so each is a month's bar of the whole-history chart.
        fun monthly(vararg closes: Double) = closes.mapIndexed { i, c -> Bar(start + i * 40 * day, c, c, c, c, 1000.0) }
        // ACME goes 100 → 110 (+10%) and TWIN goes 50 → 45 (-10%).
        server.putDailyHistory("ACME", monthly(100.0, 110.0))
        server.putDailyHistory("TWIN", monthly(50.0, 45.0))
        val comparison = StockComparison()
        comparison.title = "Tools"
        comparison.symbolList = mutableListOf("TWIN", "ACME")
        // Saved with TWIN first, so the test can show that the detail screen's own stock is moved
        // to the front.
        StockComparison.saveAll(listOf(comparison))
        // Setting.instance is shared between tests, so the flag is set here and put back at the
        // end of the test.
        Setting.instance.stockQuoteComparisonExpanded = false
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = StockQuote.create("ACME")
        show(screen)
        // The comparison is picked by name on the select screen that the section's name opens.
        screen.cellSectionComparison.comparisonNameClicked?.invoke()
        idle()
        cells(topScreen() as StockComparisonSelectViewController, CellLabel::class.java).first { it.label.text.toString() == "Tools" }.performClick()
        idle()
        // The first saved comparison is stored under the id c:0.
        assertEquals("c:0", Setting.instance.stockQuoteComparisonId)
        assertEquals("Tools", screen.cellSectionComparison.labelComparison.text.toString())

        // Expanding is also saved to the setting, and the check just below reads it there.
        screen.toggleExpandComparison()
        assertTrue(screen.cellStockComparison.expanded)
        assertTrue(Setting.instance.stockQuoteComparisonExpanded)
        // The expanded cell puts the screen's stock ACME ahead of TWIN.
        assertEquals(listOf("ACME", "TWIN"), screen.cellStockComparison.stockComparison.symbolList)

        val lines = awaitMain<List<ChartData>> { done -> StockComparison.buildStockComparisonChartDataList(screen.cellStockComparison.stockComparison, StockChartRangeType.Max) { done(it) } }
        assertEquals(listOf("ACME", "TWIN"), lines.map { it.name })
        // Each line's last point is the symbol's percentage change, rounded to six decimals to
        // drop floating-point noise.
        assertEquals(listOf(10.0, -10.0), lines.map { Math.round(it.chartItemList.last().value * 1e6) / 1e6 })
        Setting.instance.stockQuoteComparisonExpanded = false
    }

    @Test
    fun aPostWrittenOnTheStockJoinsItsDiscussion() {
        val user = User()
        user.userId = "u1"
        user.name = "Ann"
        // A signed-in user is set before the post screen opens, and the sign-out at the end
        // removes that user for the tests that follow.
        User.resetCurrentUserWithEmailLoginUser(user)
        val detail = StockQuoteDetailViewController()
        detail.stockQuote = StockQuote.create("ACME")
        show(detail)

        // The Discussion tab's floating post button, like the pinned tab bar, lies over the rows.
        tapTab(detail, Language.stockSectionCategoryDiscussion)
        val content = detail.contentView as ViewGroup
        // A higher child index is drawn on top, so the post button and the pinned tab bar lie over
        // the rows.
        assertTrue(content.indexOfChild(detail.imageViewReply) > content.indexOfChild(detail.recyclerView))
        assertTrue(content.indexOfChild(detail.stockDetailSectionTabViewTop) > content.indexOfChild(detail.recyclerView))
        detail.imageViewReply.performClick()
        idle()
        val screen = topScreen() as PostCreateViewController
        screen.textViewContent.setText("Strong quarter ahead")
        // Posting returns to the detail screen, and the new post comes back through the discussion
        // list.
        screen.startCreatePost()

        idleUntil { detail.finaStockTwitList.isNotEmpty() }
        assertEquals("Strong quarter ahead", detail.finaStockTwitList.single().body)
        // Signing out finishes before the test ends, so the next test does not start with a
        // signed-in user.
        awaitMain<Unit> { done -> User.signout { done(Unit) } }
    }

    @Test
    fun newsOfTheStockAreTheDaysItMovedTwoPercentNewestFirst() {
        // Moves: +5% (news), +0.95% (none), -5.66% (news).
        server.putDailyHistory("ACME", history(100.0, 105.0, 106.0, 100.0), "Acme Tools")
        // 100 → 105 is +5%, 105 → 106 is +0.95%, and 106 → 100 is 100 / 106 - 1 = -5.66%. Only the
        // two moves of 2% or more become news, newest first.
        val newsList = awaitMain<List<StockQuoteNews>> { done -> StockQuoteNews.loadServerStockNewsList("ACME") { done(it) } }
        assertEquals(listOf("Acme Tools stock falls 5.66% to 100.00", "Acme Tools stock rises 5.00% to 105.00"), newsList.map { it.title })
        // The newest item is published at the time of the fourth bar.
        assertEquals(start + 3 * day, Util.timestamp(newsList[0].published))
        assertFalse(newsList[0].isRead)
    }

    @Test
    fun portfolioNewsLoadsTheNextPageAtTheEndOfTheList() {
        // A close that moves 4% every day: 100 news, two full pages of 50.
        server.putDailyHistory("NEWZ", history(*DoubleArray(101) { if (it % 2 == 0) 100.0 else 104.0 }))
        val stock = PortfolioStock()
        stock.symbol = "NEWZ"
        stock.quantity = 10.0
        val portfolio = Portfolio().apply { name = "Mine"; portfolioStockList.add(stock) }
        // show() commits the portfolio's stock list, and the news screen is opened from it.
        show(PortfolioStockListViewController().apply { this.portfolio = portfolio })
        (topScreen() as PortfolioStockListViewController).showStockQuoteNewsListViewController()
        idle()
        val news = topScreen() as StockNewsListViewController

        idleUntil { news.newsArticleList.size == 50 }
        // The row count is read before layout, and scrolling to the last row is what triggers
        // loading the next page.
        val rows = news.recyclerView.adapter!!.itemCount
        cells(news, View::class.java)
        news.recyclerView.scrollToPosition(rows - 1)
        // Moves the clock 100 ms so the scroll's delayed load request runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        idleUntil { news.newsArticleList.size == 100 }
        // Every id is distinct, so the second page adds new items and does not repeat the first.
        assertEquals(100, news.newsArticleList.map { it.id }.distinct().size)
        // The third page is empty: the list ends there and asks no more.
        news.recyclerView.scrollToPosition(news.recyclerView.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // Because the third page comes back empty, hasMore turns false and no further page is
        // requested.
        idleUntil { !news.hasMore }
        assertFalse(news.hasMore)
    }

    @Test
    fun aComparisonPickedForThePortfoliosIsTheOneHandedBack() {
        val comparison = StockComparison()
        comparison.title = "Banks"
        comparison.symbolList = mutableListOf("BANK")
        StockComparison.saveAll(listOf(comparison))
        var chosen: StockComparison? = null
        val select = StockComparisonSelectViewController()
        // The target picks which setting the choice is saved to, here the portfolio comparison
        // rather than the stock one.
        select.comparisonTarget = ComparisonTarget.Portfolio
        select.stockComparisonSelectedBlock = { chosen = it }
        show(select)
        // The click both saves the id and calls the selected block with the chosen comparison.
        cells(select, CellLabel::class.java).first { it.label.text.toString() == "Banks" }.performClick()
        assertEquals("c:0", Setting.instance.portfolioComparisonId)
        assertEquals("Banks", chosen?.title)
    }

    @Test
    fun symbolDetailFillsTheSectionsAndPeersAreTheClosestMovers() {
        server.putSymbolDetail("ACME", mapOf(
            "summary" to "Acme makes tools.",
            "earningList" to listOf(mapOf("date" to start, "epsActual" to 1.52, "epsEstimate" to 1.43)),
            "upgradeDowngradeList" to listOf(mapOf("date" to start, "firm" to "Bank", "fromGrade" to "Hold", "toGrade" to "Buy"))
        ))
        val quote = StockQuote.create("ACME")
        // Loads the symbol detail into the quote, filling its summary, earnings and rating
        // changes.
        awaitMain<Unit> { done -> StockUtil.loadSymbolDetail(quote) { done(Unit) } }
        assertEquals("Acme makes tools.", quote.summary)
        val cellEarning = CellStockEarning()
        cellEarning.updateByStockEarning(quote.stockEarningEventList.single())
        // Earnings show the actual EPS, then the estimate.
        assertEquals("1.52 / 1.43", cellEarning.labelValue.text.toString())
        val cellRating = CellStockUpgradeDowngrade()
        cellRating.updateByStockUpgradeDowngrade(quote.upgradeDowngradeList.single())
        // A rating change shows the firm, then the old grade -> the new grade.
        assertEquals("Bank: Hold -> Buy", cellRating.labelValue.text.toString())

        // ACME moves +10%, -10%, +9.1%. TWIN moves +10%, -9.1%, +8%, in the same direction each
        // time. ANTI moves -10%, +11.1%, -8%, always the other way.
        server.putDailyHistory("ACME", history(100.0, 110.0, 99.0, 108.0))
        server.putDailyHistory("TWIN", history(50.0, 55.0, 50.0, 54.0))
        server.putDailyHistory("ANTI", history(50.0, 45.0, 50.0, 46.0))
        val peers = awaitMain<List<StockQuote>> { done -> StockUtil.loadStockQuotePeerList(quote) { done(it) } }
        // Both TWIN and ANTI are peers, and the one that moves with ACME comes first.
        assertEquals(listOf("TWIN", "ANTI"), peers.map { it.symbol })
    }

    @Test
    fun addingANoteToAStockStoresItForTheStock() {
        val screen = StockNoteViewController()
        screen.stockQuote = StockQuote.create("ACME")
        var updated = false
        screen.noteUpadatedBlock = { updated = true }
        show(screen)
        // A freshly opened note has no unsaved change.
        assertFalse(screen.changeUnsaved)

        // The note is focused before it is edited, as a user would focus it.
        screen.textViewNote.requestFocus()
        screen.textViewNote.setText("Buy below 90")
        assertTrue(screen.changeUnsaved)
        // The editor is as tall as the screen asks, not one row high.
        cells(screen, CellTextField::class.java)
        // The editor is expected to be 500 dp tall, converted to pixels with the display density,
        // within 1 px.
        assertEquals(500 * activity.resources.displayMetrics.density, screen.textViewNote.height.toFloat(), 1f)
        screen.saveNote()
        idle()

        // The saved note is read back from storage by symbol, and !! fails the test if nothing was
        // stored.
        val note = StockNote.stockNoteInStorageWithStockSymbol("ACME")!!
        assertEquals("Buy below 90", note.notes)
        assertTrue(updated)
        val cell = CellStockNote()
        cell.updateCell(note)
        assertEquals("ACME", cell.labelSymbol.text.toString())
        assertEquals("Buy below 90", cell.labelNotes.text.toString())
    }

    @Test
    fun aNoteWrittenFromTheDetailShowsWholeInItsNoteSection() {
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = StockQuote.create("NOTA")
        show(screen)
        // The toolbar's note action pushes the note editor for this stock.
        InitBottomToolbarShowStockNote(screen).invoke()
        idle()
        val editor = topScreen() as StockNoteViewController
        editor.textViewNote.requestFocus()
        editor.textViewNote.setText("Buy below 90\n\nSell above 120")
        editor.saveNote()
        idle()

        tapTab(screen, Language.stockSectionCategoryNote)
        val row = cells(screen, CellAttributedLabel::class.java).single()
        assertEquals("Buy below 90\n\nSell above 120", row.label.text.toString())
        // The row is at least as tall as its text layout, so none of the three lines is cut off.
        assertTrue(row.label.height >= row.label.layout.height)
    }

    @Test
    fun anAlertAddedFromTheDetailShowsInItsAlertSection() {
        server.putDailyHistory("ALRT", history(100.0, 104.0))
        val screen = StockQuoteDetailViewController()
        screen.stockQuote = StockQuote.create("ALRT")
        show(screen)
        InitBottomToolbarShowAlertAdd(screen).invoke()
        idle()
        val add = topScreen() as AlertAddViewController
        add.textFieldCompareValue.setText("120")
        // The edited value is applied to the alert before it is saved.
        add.alertUpdated()
        add.saveStockAlert()

        // The detail screen picks up the new alert on its own after it is saved.
        idleUntil { screen.relatedStockAlertList.isNotEmpty() }
        assertEquals(120.0, screen.relatedStockAlertList.single().compareValue, 1e-9)
        tapTab(screen, Language.stockSectionCategoryAlert)
        assertEquals(1, cells(screen, CellStockAlertSmall::class.java).size)
    }

    @Test
    fun sentimentVoteNeedsASignedInUserAndTheServerCountsVotes() {
        val quote = StockQuote.create("ACME")
        val view = StockSentimentView()
        view.stockQuote = quote
        var signInAsked = false
        view.loginRequiredBlock = { signInAsked = true }
        // With no user signed in, a vote does not go through and asks for sign-in.
        view.vote(1)
        assertTrue(signInAsked)

        // The server counts a vote that is sent straight through the stat API.
        awaitMain<Unit> { done -> StockSentimentStat.voteStockSentiment(quote, -1) { done(Unit) } }
        val stat = StockSentimentStat.stockSentimentStat(quote)
        assertEquals(0, stat.bullish)
        assertEquals(1, stat.bearish)
        assertEquals(-1, stat.userSentiment)
        // One bearish vote and no bullish votes give a bullish share of 0%.
        assertEquals(0.0, stat.bullishPercent, 1e-9)
    }

    @Test
    fun customizingSectionsHidesASectionFromTheDetailScreen() {
        val screen = StockDetailCategorySectionController()
        var changed = false
        screen.sectionListChangedBlock = { changed = true }
        show(screen)
        // Picks the first category that has a section which can be hidden and is still shown.
        val category = screen.stockDetailSectionCategoryList.first { it.sectionList.any { section -> !section.hideSetting && !section.hidden } }
        val section = category.sectionList.first { !it.hideSetting && !it.hidden }

        // Toggling hides the section, reports the change and saves the user's list.
        screen.toggleStockDetailSection(section)

        assertTrue(changed)
        // Reads the saved list back from storage, so the test checks what was persisted and not
        // the screen's copy.
        val saved = StockDetailSectionCategory.userStockDetailSectionCategoryList()
            .first { it.identifier == category.identifier }.sectionList.first { it.identifier == section.identifier }
        assertTrue(saved.hidden)
    }

    @Test
    fun financialsExportTheStatementsShownAsASharedCsvFile() {
        server.putFinancial("CSVX", mapOf("incomeStatementAnnual" to listOf(mapOf("key" to "revenue", "title" to "Total Revenue", "text" to "",
            "date" to start, "dateList" to listOf(start, start - 365 * day), "valueList" to listOf(4.0e9, 3.5e9)))))
        val screen = StockFinancialViewController()
        screen.stockQuote = StockQuote.create("CSVX")
        show(screen)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        idleUntil { screen.incomeStatementFinancialItemList.isNotEmpty() }

        // The action item labelled Export CSV writes the file and starts sharing it.
        screen.buildActionItemList().first { it.text == "Export CSV" }.buttonClicked()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // The started activity is a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/csv", send.type)
        // The file is expected in the app's external Documents folder, and the shared Uri must end
        // with its name.
        val file = java.io.File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "financials.csv")
        assertEquals(file.name, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        // Quotes are removed before the rows are compared, so quoted and unquoted CSV cells both
        // match. Values are written as whole numbers, not short forms.
        assertTrue(file.readLines().map { it.replace("\"", "") }.contains("Total Revenue,4000000000,3500000000"))
    }
}
