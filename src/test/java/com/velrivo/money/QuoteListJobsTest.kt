/*
 * Drives the quote-list screens under Robolectric against a LocalServer with a fixed clock, fed
 * with price histories of weekly bars that end a week before that instant. Setup points HttpStock
 * at the server through a system property, prepares the UI helper and database, and puts a
 * BaseViewController root on the fragment back stack. Each test pushes a screen onto that root and
 * works it through taps, prompts and direct calls. The tests share Setting, the watchlist and
 * chart-config lists and the server, so each sets what it relies on first. Later loads are awaited
 * by polling, which idles the main looper between short real sleeps.
 */
package com.velrivo.money

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Bar
import server.LocalServer
import java.time.Duration

/**
 * The quote-list jobs, each on a screen pushed the way the app pushes it and fed by the local
 * server's stored price histories: watchlists, stock tags and the user's scan.
 */
@RunWith(RobolectricTestRunner::class)
class QuoteListJobsTest {
    /**
     * One week in the same seconds as now: 7 × 86,400 = 604,800.
     */
    private val week = 7 * 86_400L
    /**
     * A fixed instant. The server's clock returns it, and weekly() places bars relative to it, so
     * both agree on how old each bar is.
     */
    private val now = 1_797_000_000L
    /**
     * Started while the test instance is built, so it is running before setUp reads its baseUrl;
     * tearDown stops it.
     */
    private val server = LocalServer(clock = { now }).start()
    private lateinit var root: BaseViewController

    @Before
    fun setUp() {
        // This must be set before any screen is pushed, so every quote request goes to the local
        // server.
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        // The database must be ready before Setting or the watchlist lists are touched by any
        // test.
        DatabaseUtil.prepareDatabase()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        // Same placement as the app's start: replace into the container, on the back stack, so
        // pushed screens land above this root.
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        // Runs the commit so the root is added before a test pushes onto it.
        idle()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Advances the paused main looper by 200 ms, so posts delayed by up to that much also run, not
     * only those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Polls for up to 20 s of wall time: each pass sleeps 10 ms, then idles the looper, and the
     * final assert fails the test if the condition never held.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    /**
     * Idles once after the push; screens whose rows depend on server data still need waitFor.
     */
    private fun <T : BaseViewController> push(screen: T): T {
        root.pushViewController(screen)
        idle()
        return screen
    }

    /** The screen on top, as a tap or button opened it. */
    private inline fun <reified T> top(): T = root.parentFragmentManager.fragments.last() as T

    /** One bar a week, the last a week before now. */
    private fun weekly(closes: List<Double>) =
        closes.mapIndexed { i, c -> Bar(now - (closes.size - i) * week, c, c + 1, c - 1, c, 1000.0) }

    @Test
    fun userScanListsOnlySignalsWithinThePeriodLimit() {
        // ACME turns up in its last bars; BETA turned up long ago and has fallen since.
        server.putDailyHistory("ACME", weekly((0 until 27).map { 100.0 - it } + listOf(80.0, 86.0, 92.0)))
        // Both histories have 30 bars: ACME's rise is in its last three, while BETA's 95, 100, 105
        // sit at bars 10–12 with 17 falling bars after them, beyond the five-bar limit set below.
        server.putDailyHistory("BETA", weekly((0 until 10).map { 100.0 - it } + listOf(95.0, 100.0, 105.0) + (0 until 17).map { 104.0 - it }))
        val watchlist = StockWatchlist()
        watchlist.name = "Scan"
        watchlist.symbolList = mutableListOf("ACME", "BETA")
        // Added to the in-memory list, where the scan finds the watchlist named by the setting
        // below.
        StockWatchlist.instanceAll.add(watchlist)
        val chartConfig = ChartConfig()
        chartConfig.name = "Crossing"
        chartConfig.addChart(SmaChart.defaultChart().apply { period = 5 })
        ChartConfig.getInstanceAll().add(chartConfig)
        // Saves the chart configs; the scan picks its config by the name stored in the setting.
        ChartConfig.saveInstanceAll()
        Setting.instance.stockScanWatchlistName = "wathclist:Scan"
        Setting.instance.stockScanChartConfigName = "Crossing"
        Setting.instance.stockScanLocalIntraday = false
        Setting.instance.stockScanPeriodLimit = 5

        val scan = StockScanUserViewController()
        root.pushViewController(scan)
        // Waits for both symbols' quotes and for more than one table group, since the sections are
        // built only after the data arrives.
        waitFor { scan.stockQuoteListList.size == 2 && scan.tableGroupList.size > 1 }

        val bullish = scan.tableGroupList.filter { it.tag == StockScanViewController.SectionType.Bullish.value }
        // Each Bullish row's item is a list of StockQuoteGroup, flattened down to the symbols it
        // holds.
        @Suppress("UNCHECKED_CAST")
        val symbolList = bullish.flatMap { group -> group.itemList.flatMap { (it.item as List<StockQuoteGroup>).flatMap { g -> g.stockQuoteList.map { q -> q.symbol } } } }
        // distinct() keeps the check to which symbols appear, even if a symbol shows up in more
        // than one group.
        assertEquals(listOf("ACME"), symbolList.distinct())
        assertTrue(scan.tableGroupList.none { it.tag == StockScanViewController.SectionType.Bearish.value })
    }

    @Test
    fun scanPeriodPickerOffersOneToEightBarsAndStoresThePickedCount() {
        // The test database holds no limit, and the scan the screen runs needs one.
        Setting.instance.stockScanPeriodLimit = 5
        val scan = push(StockScanUserViewController())
        // Looked up again on each call, so the check after the pick reads the row as rebuilt.
        fun periodRow() = rows<CellLeftRight>(scan).firstOrNull { it.labelLeft.text.toString() == "Occurred in Last" }
        waitFor { periodRow() != null }
        periodRow()!!.performClick()
        idle()
        val picker = top<KeyValueSelectViewController>()
        // Eight choices: singular "1 Bar", then "2 Bars" through "8 Bars".
        assertEquals(listOf("1 Bar") + (2..8).map { "$it Bars" }, rows<CellLabelSelection>(picker).map { it.label.text.toString() })
        rows<CellLabelSelection>(picker).first { it.label.text.toString() == "3 Bars" }.performClick()
        idle()
        assertEquals(3, Setting.instance.stockScanPeriodLimit)
        assertEquals("3 Bars", periodRow()!!.labelRight.text.toString())
    }

    @Test
    fun watchlistAddedFromTheListGetsStocksIsRenamedReorderedAndShownInEveryListMode() {
        server.putDailyHistory("WLA", weekly(listOf(10.0, 11.0)))
        server.putDailyHistory("WLB", weekly(listOf(20.0, 19.0)))
        val lists = push(StockWatchlistListViewController())
        lists.showNewWatchlistNameAlert()
        // The padded name is stored as "Tech", as the assert after the move shows.
        answerPrompt("  Tech  ")
        // Only the first four watchlists open here, so the new one is moved to the top, in edit mode.
        lists.toggleTableEditing()
        val section = lists.sectionList.single()
        // The new watchlist is last in the single section; moving it to row 0 also makes it first
        // in loadAll().
        lists.moveRow(section, section.list.size - 1, section, 0)
        lists.toggleTableEditing()
        assertEquals("Tech", StockWatchlist.loadAll().first().name)
        rows<CellLabel>(lists).first { it.label.text.toString() == "Tech" }.performClick()
        idle()
        val watchlist = top<StockWatchlistStockListViewController>()
        for (symbol in listOf("WLA", "WLB")) {
            watchlist.showSymbolLookupViewController()
            idle()
            top<SymbolLookupViewController>().selectStockQuote(StockQuote.create(symbol))
            idle()
        }
        watchlist.showUpdateWatchlistNameAlert()
        answerPrompt("Tech Stocks")
        // Swapping rows 0 and 1 turns WLA, WLB into the stored order WLB, WLA.
        watchlist.moveRow(watchlist.sectionList.single(), 0, watchlist.sectionList.single(), 1)
        assertEquals("Tech Stocks", watchlist.title)
        assertEquals(listOf("WLB", "WLA"), StockWatchlist.loadAll().first { it.name == "Tech Stocks" }.symbolList)

        // Each list mode binds the stocks to its cells (the visual mode draws them in one map).
        waitFor { watchlist.getAvailableStockQuoteList().all { it.lastTrade > 0.0 } }
        // One change per mode brings the screen through every mode; each time the rows are laid
        // out before the cell map is checked.
        repeat(StockListViewMode.values().size) {
            watchlist.changeListViewMode()
            rows<View>(watchlist)
            assertTrue(watchlist.stockListViewMode == StockListViewMode.Visual || watchlist.cellDictionary.isNotEmpty())
        }
    }

    @Test
    fun aTagPutOnAWatchlistStockGroupsItOnTheTagsScreen() {
        server.putDailyHistory("TGA", weekly(listOf(10.0, 11.0)))
        Setting.instance.tagList = """[{"id":"t1","name":"Growth","color":"#33AA33"}]"""
        Setting.instance.stockListViewMode = StockListViewMode.SummaryChart.value
        val empty = push(TagGroupStockListViewController())
        assertTrue(empty.stockQuoteGroupList.isEmpty())
        // With no groups, the footer's loading label is not attached to any parent.
        assertEquals(null, empty.tableFooterView.labelLoading.parent)
        empty.popViewController()

        // The watchlist is built in place, not added to the stored lists.
        val watchlist = push(StockWatchlistStockListViewController().apply { stockWatchlist = StockWatchlist().apply { name = "Tags"; symbolList = mutableListOf("TGA") } })
        waitFor { rows<CellStockQuote>(watchlist).isNotEmpty() }
        rows<CellStockQuote>(watchlist).single().tagClickedBlock!!.invoke()
        // Picks the only tag set in tagList above; after the pop the tags screen groups TGA under
        // Growth.
        watchlist.tagSelectView!!.let { it.tagSelectedBlock!!.invoke(it.tagList.single()) }
        watchlist.popViewController()
        val tags = push(TagGroupStockListViewController())
        assertEquals(listOf("Growth" to listOf("TGA")), tags.stockQuoteGroupList.map { it.groupName to it.stockQuoteList.map { q -> q.symbol } })
    }
}
