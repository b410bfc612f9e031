/*
 * Screen tests that run each view controller against an in-process LocalServer, which HttpStock
 * reaches through a system property. setUp builds a FragmentActivity, initialises UiUtil and hosts
 * a BaseViewController in a container. Tests push screens onto it and drive them by typing into
 * fields, clicking rows or answering alert prompts. Server answers arrive on the main looper, so
 * synchronous steps are followed by idle and anything that goes to the server by waitFor. The
 * server's clock is pinned to one instant so that sessions and listing dates come out the same on
 * every run, and tearDown stops the server and clears the property.
 */
package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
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
import org.robolectric.shadows.ShadowAlertDialog
import server.Bar
import server.LocalServer
import java.util.Date
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The market and stock list screens, each opened from a screen the way the app pushes them and
 * fed by the local server: symbol lookup, trading hours, upcoming IPOs, the economic calendar
 * with CPI and mortgage rates, unlisted symbols, saved comparisons, the watchlist's list mode, a
 * chart setting with its indicator list and the stock detail lists.
 */
@RunWith(RobolectricTestRunner::class)
class StockScreensTest {

    /** Wednesday 2026-12-16, 15:00 UTC: New York and London trade, Tokyo is closed. */
    private val now = ZonedDateTime.of(2026, 12, 16, 15, 0, 0, 0, ZoneId.of("UTC")).toEpochSecond()
    /**
     * The server reads its time from this clock, so history start times, listing dates and
     * sessions all count from the fixed now. JUnit makes a new instance for each test, so each
     * test gets its own started server, which tearDown stops.
     */
    private val server = LocalServer(clock = { now }).start()
    /**
     * Host fragment that every screen is pushed onto; setUp assigns it again before each test.
     */
    private lateinit var root: BaseViewController

    @Before
    fun setUp() {
        // Set before any screen exists, so the screens' HttpStock requests go to this test's
        // server.
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // below can run.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        // The commit is only queued; idling runs it, so root is added before any push.
        idle()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Runs the tasks already due on the paused main looper, which include fragment transactions
     * and posted server results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds (answers of the server arrive on it). */
    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to ten seconds. Each round sleeps 10 ms so server threads can answer, then
        // idles so their posted results are applied. The final assert fails the test on timeout
        // instead of letting it go on with stale data.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    private fun <T : BaseViewController> push(screen: T): T {
        // The push is only scheduled; idling afterwards makes sure the returned screen is added
        // and has built its views before the caller uses it.
        root.pushViewController(screen)
        idle()
        return screen
    }

    /** Bars a day apart from start; quotes are cached per symbol for a minute, so each test quoting a stored history uses its own symbol. */
    private fun history(start: Long, closes: List<Double>) =
        closes.mapIndexed { i, c -> Bar(start + i * 86_400L, c - 1, c + 2, c - 3, c, 1000.0) }

    @Test
    fun symbolLookupFindsStoredSymbolsAndHandsThePickToTheCaller() {
        // BOLT's name contains Acme, so the query "acme" matches ACME by symbol and BOLT by name,
        // and the exact symbol match is expected to come first.
        server.putDailyHistory("ACME", history(now - 10 * 86_400L, listOf(10.0, 11.0)), "Acme Tools")
        server.putDailyHistory("BOLT", history(now - 10 * 86_400L, listOf(5.0, 6.0)), "Bolt Acme Motors")
        var picked: StockQuote? = null
        val lookup = push(SymbolLookupViewController())
        lookup.stockQuoteSelected = { picked = it }

        // By symbol and by name, the exact symbol first.
        lookup.cellTextField.textField.setText("acme")
        waitFor { lookup.stockQuoteList.isNotEmpty() }
        assertEquals(listOf("ACME", "BOLT"), lookup.stockQuoteList.map { it.symbol })
        assertEquals("Acme Tools", lookup.stockQuoteList[0].name)

        // A valid symbol the server does not know is still offered.
        lookup.cellTextField.textField.setText("zzq")
        waitFor { lookup.stockQuoteList.map { it.symbol } == listOf("ZZQ") }

        lookup.cellTextField.textField.setText("bolt")
        waitFor { lookup.stockQuoteList.firstOrNull()?.symbol == "BOLT" }
        // Clicking the row labelled BOLT passes that quote to stockQuoteSelected, and the lookup
        // then leaves the stack, which isAdded being false confirms.
        rows<CellTopBottomLeftRight>(lookup).first { it.labelTop.text.toString() == "BOLT" }.performClick()
        idle()
        assertEquals("BOLT", picked?.symbol)
        assertFalse(lookup.isAdded)
    }

    @Test
    fun tradingHoursShowEachExchangesSessionAndWhetherItTradesNow() {
        val screen = push(TradingHourViewController())
        waitFor { screen.tradingHourList.isNotEmpty() }
        // Entries are maps keyed by exchange name; first throws NoSuchElementException if an
        // exchange is missing.
        fun exchange(name: String) = screen.tradingHourList.map { it as Map<*, *> }.first { it["exchange"] == name }

        val nyse = exchange("NYSE")
        // In December New York is on UTC-5, so the 09:30 to 16:00 session runs from 14:30 to 21:00
        // UTC, and 15:00 falls inside it; tradingEndAt is that 21:00.
        assertEquals("09:30", nyse["open"])
        assertEquals(ZonedDateTime.of(2026, 12, 16, 21, 0, 0, 0, ZoneId.of("UTC")).toEpochSecond(), Util.dictionaryLong(nyse, "tradingEndAt"))
        assertTrue(TradingHourViewController.tradingStatusText(nyse, Util.dateFromTimestamp(now)).startsWith("Open now"))

        // Tokyo closed at 06:00 UTC; its next session is Thursday 09:00 Tokyo time.
        val tokyo = exchange("JPX")
        // Tokyo is UTC+9 with no daylight time, so 09:00 on Thursday there is 00:00 UTC on the
        // 17th.
        assertEquals(ZonedDateTime.of(2026, 12, 17, 0, 0, 0, 0, ZoneId.of("UTC")).toEpochSecond(), Util.dictionaryLong(tokyo, "tradingStartAt"))
        assertTrue(TradingHourViewController.tradingStatusText(tokyo, Util.dateFromTimestamp(now)).startsWith("Opens"))
        // One row is expected per exchange in the list.
        assertEquals(screen.tradingHourList.size, rows<CellTopBottomLeftRight>(screen).size)
    }

    @Test
    fun upcomingIposAreTheStoredSymbolsThatListLater() {
        // NEWCO's first bar is three days after now and OLDCO's three days before, so only NEWCO
        // is still to list; its expectedDate is that first bar's time.
        server.putDailyHistory("NEWCO", history(now + 3 * 86_400L, listOf(20.0, 21.0)), "New Company")
        server.putDailyHistory("OLDCO", history(now - 3 * 86_400L, listOf(20.0, 21.0)), "Old Company")
        val screen = push(IpoUpcomingListViewController())
        waitFor { screen.ipoUpcomingList.isNotEmpty() }

        // NEWCO lists before the server's own upcoming listing; OLDCO has listed.
        assertEquals(listOf("NEWCO", "NOVR"), screen.ipoUpcomingList.map { (it as Map<*, *>)["symbol"] })
        val ipo = screen.ipoUpcomingList.first() as Map<*, *>
        assertEquals(now + 3 * 86_400L, Util.dictionaryLong(ipo, "expectedDate"))
        // The bounds 17.00 and 22.00 are c - 3 and c + 2 of NEWCO's first bar with c = 20.0, the
        // extremes that history gives each bar.
        assertEquals("17.00 - 22.00", ipo["priceRange"])
        assertEquals("NEWCO", rows<CellIpoUpcoming>(screen).first().labelSymbol.text.toString())
    }

    @Test
    fun economicCalendarSplitsRecentFromUpcomingAndSeriesShowTheirChanges() {
        // The calendar is split by the device's clock, so its server here keeps real time too.
        val liveServer = LocalServer().start()
        // This replaces the fixed-clock server that setUp pointed to; the finally block stops this
        // server, and tearDown then clears the property.
        System.setProperty(HttpStock.serverUrlProperty, liveServer.baseUrl)
        try {
            val events = push(EconomicEventListViewController())
            // Exactly two groups are expected, and the destructuring below takes them by position:
            // recent, then upcoming.
            waitFor { events.economicEventGroupList.size == 2 }
            val (recent, upcoming) = events.economicEventGroupList.map { group -> group.title to group.itemList.map { it.item as Map<*, *> } }
            assertEquals(listOf(Language.stockEventsRecent, Language.stockEventsUpcoming), listOf(recent.first, upcoming.first))
            // This local now hides the class's fixed one and is the device clock in seconds, the
            // same unit as the event dates.
            val now = Date().time / 1000
            assertTrue(recent.second.all { Util.dictionaryLong(it, "date") <= now })
            // An upcoming event must lie after now and have no actual value yet, which
            // dictionaryDouble reads as 0.0.
            assertTrue(upcoming.second.all { Util.dictionaryLong(it, "date") > now && Util.dictionaryDouble(it, "actual") == 0.0 })

            // The CPI screen's newest month shows its month-over-month change.
            val cpi = push(CpiViewController())
            waitFor { cpi.cpiList.isNotEmpty() }
            val newest = cpi.cpiList.first() as Map<*, *>
            // For example, a value of 103 against a previous of 100 gives (1.03 - 1) * 100 = 3.0,
            // formatted as the first row's bottom-right text.
            val change = (Util.dictionaryDouble(newest, "value") / Util.dictionaryDouble(newest, "previous") - 1.0) * 100.0
            assertEquals(StockUtil.percentageText(change), rows<CellTopBottomLeftRight>(cpi).first().labelBottomRight.text.toString())

            // The mortgage screen's newest week is the calendar's latest release of the rate.
            val mortgage = push(MortgageRateViewController())
            waitFor { mortgage.mortgageRateList.isNotEmpty() }
            // Taking the last matching recent event assumes the recent group runs oldest first,
            // while the mortgage list runs newest first.
            val lastRelease = recent.second.last { it["event"] == "30-Year Mortgage Rate" }
            assertEquals(lastRelease["for"], (mortgage.mortgageRateList.first() as Map<*, *>)["period"])
        } finally {
            liveServer.stop()
        }
    }

    @Test
    fun unlistedSymbolPricesAreStoredAndMergedIntoQuotes() {
        val screen = push(UnlistedSymbolListViewController())
        // An empty symbol is refused, and so is one whose price prompt is cancelled; a first price
        // shows no change.
        screen.showNewUnlistedSymbolAlert()
        answerPrompt(" ")
        screen.showNewUnlistedSymbolAlert()
        answerPrompt("cash")
        // The negative button is pressed on the newest dialog, the price prompt that follows the
        // symbol cash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        screen.showNewUnlistedSymbolAlert()
        // The lowercase answer is stored as FARM, and only once a price of 100 has been given.
        answerPrompt("farm")
        answerPrompt("100")
        assertEquals(listOf("FARM"), screen.unlistedStockQuoteList.map { it.symbol })
        assertEquals("", rows<CellTopBottomLeftRight>(screen).single().labelBottomRight.text.toString())
        screen.showPriceAlert(screen.unlistedStockQuoteList.single())
        answerPrompt("110")

        // A later price turns the earlier one into the previous close.
        val stored = UnlistedSymbol.sharedUnlistedSymbolStockQuoteDictionary.getValue("FARM")
        assertEquals(110.0, stored.lastTrade, 0.0)
        assertEquals(100.0, stored.previousClose, 0.0)
        val quote = StockQuote.create("FARM")
        StockSnapshotUtil.loadStockQuoteListUnlistedStockQuote(listOf(quote))
        // 10.0 is (110 / 100 - 1) * 100 percent, taken from the stored unlisted quote into a fresh
        // FARM quote.
        assertEquals(10.0, quote.changeInPercent, 1e-9)
    }

    @Test
    fun comparisonGroupAddedFromItsListIsSaved() {
        push(StockComparisonGroupListViewController())
        // The screen opens its name prompt 100 ms after it loads.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        answerPrompt("Chips")
        // loadAll reads the comparisons back through their stored form, so the new group must have
        // been saved, not only shown.
        assertTrue(StockComparison.loadAll().any { it.title == "Chips" })
    }

    @Test
    fun savedComparisonGetsSymbolsFromLookupAndComparesTheirQuotes() {
        server.putDailyHistory("CMPX", history(now - 10 * 86_400L, listOf(10.0, 12.5)), "Compix Tools")
        val screen = push(StockComparisonListViewController())
        // The prompt's answer names the new comparison, and instanceAll holds it at once, before
        // any reload.
        screen.showAddStockComparisonAlert(Language.stockNewComparisonGroup)
        answerPrompt("Tools")
        val comparison = StockComparison.instanceAll.single { it.title == "Tools" }

        // The lookup goes onto the same fragment manager as the list screen, so after idling it is
        // found among that manager's fragments.
        screen.showSymbolLookupViewController(comparison)
        idle()
        val lookup = screen.parentFragmentManager.fragments.filterIsInstance<SymbolLookupViewController>().single()
        lookup.cellTextField.textField.setText("CMPX")
        waitFor { lookup.stockQuoteList.isNotEmpty() }
        // The pick is made through selectStockQuote instead of a row click; the comparison then
        // saves the symbol, which loadAll reads back.
        lookup.selectStockQuote(lookup.stockQuoteList.first())
        idle()
        assertEquals(listOf("CMPX"), StockComparison.loadAll().single { it.title == "Tools" }.symbolList)

        screen.showStockComparisonDetailViewController(comparison)
        idle()
        val detail = screen.parentFragmentManager.fragments.filterIsInstance<StockComparisonDetailViewController>().single()
        // 12.5 is the last close in CMPX's history, so it becomes the quote's lastTrade once
        // loaded.
        waitFor { detail.stockQuoteList.single().lastTrade == 12.5 }
        val priceRow = rows<CellStockComparisonValue>(detail).first { it.label.text.toString() == Language.stockTradePrice }
        // The label view may have made TextViews or may only hold a text list, so the check reads
        // whichever one is filled.
        val shown = priceRow.horizontalLabelView.labelViews.map { it.text.toString() }.ifEmpty { priceRow.horizontalLabelView.textList }
        assertEquals(listOf(Util.groupingNumberFormat(12.5)), shown)
    }

    @Test
    fun chartSettingsListNamesTheGeneralSettingAndEachRangesOwn() {
        val screen = push(HomeViewController.viewControllerById("stockChartConfig") as ChartConfigListViewController)
        // The shared General entry comes first, then ten period ranges from 1D to Max, then seven
        // bar intervals from 1 Minute to Weekly, 18 rows in a fixed order.
        assertEquals(listOf("General", "1D", "5D", "1M", "3M", "6M", "YTD", "1Y", "2Y", "5Y", "Max", "1 Minute", "5 Minutes",
            "15 Minutes", "30 Minutes", "Hourly", "Daily", "Weekly"), rows<CellLabel>(screen).map { it.label.text.toString() })
    }

    @Test
    fun listModeActionStepsTheWatchlistToItsNextModeAndKeepsIt() {
        val list = push(StockWatchlistStockListViewController())
        val changeMode = list.buildActionItemList().first { it.text == Language.stockActionChangeListMode }
        // Three presses from the screen's starting mode must land on Board, and the mode is also
        // written to Setting.
        changeMode.buttonClicked()
        changeMode.buttonClicked()
        changeMode.buttonClicked()
        assertEquals(StockListViewMode.Board, list.stockListViewMode)
        assertEquals(StockListViewMode.Board.value, Setting.instance.stockListViewMode)
        // Board cells appear only once the list has been rebuilt for the new mode, so this waits
        // for them.
        waitFor { rows<CellStockQuoteBoard>(list).isNotEmpty() }
    }

    @Test
    fun chartSettingStepsAParameterAndAddsAnIndicatorPickedFromTheList() {
        val chartConfig = ChartConfig.defaultRangeChartConfig(StockChartRangeType.OneYear)
        val edit = push(ChartConfigViewController().also { it.chartConfig = chartConfig })
        val sma = rows<CellChartConfig>(edit).first { it.label.text.toString() == "SMA (20)" }
        // The increase arrow raises SMA's single parameter from 20 to 21, and the row label and
        // the text field must both show the new value.
        sma.chartParamViewList.single().imageIncrease.performClick()
        assertEquals("SMA (21)", sma.label.text.toString())
        val field = sma.chartParamViewList.single().textField
        assertEquals("21", field.text.toString())
        // The value fits its 26 dp field.
        assertTrue(field.height - field.totalPaddingTop - field.totalPaddingBottom >= field.textSize)

        edit.showChartSelectViewController()
        idle()
        // The picker is pushed on the edit screen's fragment manager, so it is looked up there.
        val select = edit.parentFragmentManager.fragments.filterIsInstance<ChartSelectViewController>().single()
        val row = rows<CellImageLabelTopBottom>(select).first { it.labelTop.text.toString() == "Momentum" }
        // A positive width shows that the row has been laid out with its title before it is
        // clicked.
        assertTrue(row.labelTop.width > 0)
        row.performClick()
        idle()
        assertEquals("Momentum", chartConfig.indicatorChartList.last().shortName)
        // Picking Momentum appends it to this chartConfig, and the one-year range's stored
        // configuration then lists it too.
        assertTrue(ChartConfig.rangeChartConfig(StockChartRangeType.OneYear).indicatorChartList.any { it.shortName == "Momentum" })
    }

    @Test
    fun stockDetailListsShowTheQuotesFullHistories() {
        // A symbol whose generated fundamentals pay a dividend.
        val symbol = (1..20).map { "DIV$it" }.first { (server.shortKeyQuote(it)["dps"] as Double) > 0.0 }
        val quote = StockQuote.create(symbol)
        // A quote opened without its dividends loads them.
        val dividends = push(StockDividendListViewController().also { it.stockQuote = quote })
        waitFor { quote.dividendList.isNotEmpty() }
        // One row per loaded dividend.
        assertEquals(quote.dividendList.size, rows<CellStockDividend>(dividends).size)
        // Newest first (the detail shows the first five), each row with its dividend per share.
        assertEquals(quote.dividendList.sortedByDescending { it.date }, quote.dividendList)
        // The value is shown with three decimals, so 0.25 would read 0.250.
        assertEquals("%.3f".format(quote.dividendList.first().value), rows<CellStockDividend>(dividends).first().labelValue.text.toString())

        val info = push(StockExtendedInfoListViewController().also { it.stockQuote = StockQuote.create(symbol) })
        // The rows are built once the whole load (server snapshot, then the delayed quote) is done.
        waitFor { info.stockQuote.lastTrade > 0.0 && rows<CellLeftRight>(info).any { it.labelLeft.text.toString() == Language.stockLabelPE && it.labelRight.text.toString() != "N/A" } }
        val rows = rows<CellLeftRight>(info).associate { it.labelLeft.text.toString() to it.labelRight.text.toString() }
        // The P/E row must show the quote's peRatio through the same formatter that StockUtil
        // provides.
        assertEquals(StockUtil.floatValueText(info.stockQuote.peRatio), rows[Language.stockLabelPE])

        val holders = StockQuote.create(symbol)
        // Seven holders are set by hand with no load from the server, so exactly seven rows must
        // follow.
        holders.insiderHolderList = MutableList(7) { InsiderHolder().apply { name = "Holder $it" } }
        val holderScreen = push(InsiderHolderListViewController().also { it.stockQuote = holders })
        assertEquals(7, rows<CellTopBottomLeftCenterRight>(holderScreen).size)
    }

    @Test
    fun discussionShowsTheCommunityPostsOfTheSymbolOrTheGeneralOnes() {
        var posted = 0
        // An empty symbol posts to the general stream and ACME's post to that symbol only; both
        // callbacks must have run before the screens load.
        FinaUtil.createPost("", "Markets are calm today") { posted++ }
        FinaUtil.createPost("ACME", "Acme beats estimates") { posted++ }
        waitFor { posted == 2 }

        val general = push(StockTwitListViewController())
        waitFor { general.stockTwitList.isNotEmpty() }
        assertEquals(listOf("Markets are calm today"), general.stockTwitList.map { it.body })

        // With a stockQuote set, the screen lists only that symbol's posts, one row each.
        val acme = push(StockTwitListViewController().also { it.stockQuote = StockQuote.create("ACME") })
        waitFor { acme.stockTwitList.isNotEmpty() }
        assertEquals(listOf("Acme beats estimates"), acme.stockTwitList.map { it.body })
        assertEquals(1, rows<CellStockTwit>(acme).size)
    }

    @Test
    fun sentimentUsersPerformanceAndOptionDetailLoadFromTheServer() {
        val quote = StockQuote.create("ACME")
        var voted = false
        // The vote of 1 is expected to come back as the single user row labelled bullish.
        StockSentimentStat.voteStockSentiment(quote, 1) { voted = true }
        waitFor { voted }
        val users = push(StockSentimentUserListViewController().also { it.stockQuote = quote })
        waitFor { users.sentimentUserList.isNotEmpty() }
        assertEquals(Language.stockTrendBullish, rows<CellLeftRight>(users).single().labelRight.text.toString())

        // The performance of one quote of the list, then of another picked from it.
        val other = StockQuote.create("BOLT")
        // stockQuoteSwitchList holds the quotes the screen can switch between; both must have
        // prices before BOLT's row is clicked.
        val performance = push(StockPerformanceViewController().also { it.stockQuote = quote; it.stockQuoteSwitchList = listOf(quote, other) })
        waitFor { other.lastTrade > 0.0 && quote.lastTrade > 0.0 }
        rows<CellLeftRight>(performance).first { it.labelLeft.text.toString() == "BOLT" }.performClick()
        idle()
        // Clicking BOLT's row moves the performance cell onto that quote.
        assertEquals("BOLT", performance.cellStockPerformance.stockQuote.symbol)

        // The option is priced on its stock's history, as the option chain prices it.
        server.putDailyHistory("ACME", history(now - 10 * 86_400L, listOf(98.0, 101.0)))
        val option = StockOption().apply { optionSymbol = "ACME261218C00100000"; stockSymbol = "ACME" }
        push(StockOptionDetailViewController().also { it.stockOption = option })
        waitFor { option.lastTrade > 0.0 }
        // The expected price is whatever the server computes for this option symbol, so it is read
        // from the server instead of being fixed in the test.
        assertEquals(server.shortKeyQuote(option.optionSymbol)["c"] as Double, option.lastTrade, 1e-9)
    }
}
