/*
 * Runs the market list screens under Robolectric against a LocalServer whose clock is pinned to
 * one fixed second, so the bars built by `daily` and the server's view of the trading day line up
 * on every run. `setUp` points HttpStock at the server through a system property, builds a host
 * activity, prepares the database and attaches an empty root controller. Most tests then push a
 * screen onto that root, while one starts the app's MainActivity instead. Server replies arrive on
 * other threads, so tests poll with `waitFor`, which drains the main looper between checks.
 * `tearDown` stops the server and clears the property.
 */
package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.Canvas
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import server.Bar
import server.LocalServer
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The market list screens (futures, coins, treasuries, commodities, trending, noteworthy, movers,
 * earnings calendar and its exchange list, the index groups, sectors, the market scan, the
 * screener, saved screens and backtests, backtesting a watchlist), pushed the way the app pushes
 * them and fed by the local server.
 */
@RunWith(RobolectricTestRunner::class)
class MarketListsTest {

    /** Wednesday 2026-12-16, 15:00 UTC: New York trades. */
    private val now = ZonedDateTime.of(2026, 12, 16, 15, 0, 0, 0, ZoneId.of("UTC")).toEpochSecond()
    /**
     * The clock lambda hands the server the same epoch second that `daily` counts back from, so
     * each stored bar's age is exact. JUnit builds a new test instance for each test method, so
     * each test starts its own server.
     */
    private val server = LocalServer(clock = { now }).start()
    /**
     * Set in `setUp`. `push` pushes onto it, and `pushed` searches its fragment manager by
     * default.
     */
    private lateinit var root: BaseViewController

    @Before
    fun setUp() {
        // Points HttpStock's server URL property at the local server before any screen or the
        // database is set up.
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        // `setup()` takes the activity through create, start and resume, so its fragment manager
        // can commit transactions.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // UiUtil gets the activity before any controller below is created.
        UiUtil.initUiUtil(activity)
        DatabaseUtil.prepareDatabase()
        // The container needs an id because the fragment transaction places the root by container
        // id.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        // The commit is only queued here. The `idle()` below runs it, so the root is attached
        // before any test pushes onto it.
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    @After
    fun tearDown() {
        // Stops the server and removes the property, so no request from a later test reaches a
        // stopped server.
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Runs everything posted to the main looper so far. Robolectric leaves posted work pending
     * until the looper is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 10 ms for up to 20 s. Each pass idles the main looper, so callbacks posted by
     * server replies get to run.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        // Checks the condition once more after the loop, so a condition that is still false at the
        // deadline fails the test here.
        assertTrue(condition())
    }

    /**
     * Idles after the push so the fragment transaction and view creation finish before the test
     * reads the screen's fields.
     */
    private fun <T : BaseViewController> push(screen: T): T {
        root.pushViewController(screen)
        idle()
        return screen
    }

    /**
     * Finds the newest fragment of type T, used for screens that the app opens itself in response
     * to a tap or a call. `last()` throws if no such fragment is present.
     */
    private inline fun <reified T : BaseViewController> pushed(over: BaseViewController = root): T =
        over.parentFragmentManager.fragments.filterIsInstance<T>().last()

    /** Daily bars up to an hour ago, the last with the given volume, the others with 1000. */
    private fun daily(closes: List<Double>, lastVolume: Double = 1000.0) = closes.mapIndexed { i, c ->
        Bar(now - 3600 - (closes.size - 1 - i) * 86_400L, c, c + 1, c - 1, c, if (i == closes.size - 1) lastVolume else 1000.0)
    }

    /**
     * Gives one symbol list per group, in group order, so a single assert checks both group
     * contents and ordering.
     */
    private fun symbols(screen: StockGroupListViewController) = screen.stockQuoteGroupList.map { group -> group.stockQuoteList.map { it.symbol } }

    @Test
    fun futuresCoinsTreasuriesAndCommoditiesListTheServersGroups() {
        val futures = push(FutureListViewController())
        // Groups arrive asynchronously, so the test waits for them before reading names.
        waitFor { futures.stockQuoteGroupList.isNotEmpty() }
        assertEquals(listOf("US Index Futures", "Energy", "Metals", "Grains"), futures.stockQuoteGroupList.map { it.groupName })
        assertEquals(listOf("ES=F", "NQ=F", "YM=F", "RTY=F"), symbols(futures)[0])

        val crypto = push(CryptoListViewController())
        waitFor { crypto.stockQuoteGroupList.isNotEmpty() }
        assertEquals(listOf(listOf("BTC-USD.X", "ETH-USD.X", "USDT-USD.X")), symbols(crypto))

        // Treasury rows are yields, quoted from the server's yield levels.
        val treasury = push(UsTreasuryListViewController())
        // Waits for all four rows to carry a positive price, not just for the rows to exist.
        waitFor { treasury.getAvailableStockQuoteList().let { list -> list.size == 4 && list.all { it.lastTrade > 0.0 } } }
        assertTrue(treasury.getAvailableStockQuoteList().all { it.isTreasury && it.lastTrade < 30.0 })

        val commodity = push(CommodityFutureListViewController())
        waitFor { commodity.stockQuoteGroupList.isNotEmpty() }
        assertEquals(listOf("CL=F", "NG=F", "RB=F"), symbols(commodity)[0])
    }

    /**
     * NATIVE graphics make Canvas drawing write real pixels into the bitmap read below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun marketOverviewDrawsTheIndicesChartAndQuotesTheIndexFuturesInTheirOwnSection() {
        val overview = push(MarketOverviewViewController())
        // Waits for the four index futures to be quoted with prices.
        waitFor { overview.futureStockQuoteList.size == 4 && overview.futureStockQuoteList.all { it.lastTrade > 0.0 } }
        assertEquals(listOf("ES=F", "NQ=F", "YM=F", "RTY=F"), overview.futureStockQuoteList.map { it.symbol })
        // The futures section is added to the section list only after the quotes load, so the test
        // waits for it separately.
        waitFor { overview.sectionList.any { it.typeId == MarketOverviewViewController.SectionType.Futures.value } }
        // The indices chart draws its lines.
        val chart = overview.cellMarketOverview.marketStockChartView.stockComparisonTabChartView.stockComparisonChartView
        // The chart must have both data and a laid-out width, otherwise the bitmap below would be
        // empty or zero-sized.
        waitFor { chart.chartDrawing.chartDataList.isNotEmpty() && chart.width > 0 }
        // Drawn as its parent draws it: a view group skips its own onDraw unless told otherwise.
        val board = chart.parent as View
        // The bitmap matches the parent's size, because the chart is drawn through its parent.
        val bitmap = Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)
        board.draw(Canvas(bitmap))
        // Reads back only the chart's own rectangle, offset by its left and top inside the parent.
        // This relies on the chart being a direct child of `board`.
        val pixels = IntArray(chart.width * chart.height).also { bitmap.getPixels(it, 0, chart.width, chart.left, chart.top, chart.width, chart.height) }
        // A pixel value of 0 means fully transparent. A blank chart area would count none, while
        // drawn lines give hundreds.
        assertTrue(pixels.count { it != 0 } > 500)
    }

    @Test
    fun theWatchlistAndTheFuturesCanBothBeShownAsVisualMaps() {
        // Both view modes are stored before the push, so the screen builds visual maps on its
        // first layout.
        Setting.instance.overviewWatchlistStockListViewMode = StockListViewMode.Visual.value
        Setting.instance.overviewFutureStockListViewMode = StockListViewMode.Visual.value
        val overview = push(MarketOverviewViewController())
        waitFor { overview.futureStockQuoteList.size == 4 && overview.futureStockQuoteList.all { it.lastTrade > 0.0 } }
        waitFor { overview.sectionList.any { it.typeId == MarketOverviewViewController.SectionType.Futures.value } }
        // Flattens nested tile groups recursively, so symbols inside subgroups are collected as
        // well.
        fun symbols(group: VisualItemGroup): List<String> = group.visualItemList.map { (it.item as StockQuote).symbol } + group.visualItemGroupList.flatMap { symbols(it) }
        // Expects exactly two visual maps on the screen: the watchlist's first and the futures'
        // last.
        val visualViewList = rows<CellVisualItemGroupView>(overview)
        assertEquals(2, visualViewList.size)
        // Sorted before the comparison, so the check ignores the order in which the map places its
        // tiles.
        assertEquals(listOf("ES=F", "NQ=F", "RTY=F", "YM=F"), symbols(visualViewList.last().visualItemGroup).sorted())
    }

    @Test
    fun cryptoChartDataComesBackAsTheQuotesOfItsBars() {
        server.putDailyHistory("BTC-USD.X", daily(listOf(100.0, 110.0, 120.0)))
        var chartStockQuoteList: List<StockQuote>? = null
        // The result comes through the callback, possibly after this call returns, so it is
        // captured and then polled.
        CryptoUtil.loadChartData(StockQuote.create("BTC-USD.X"), StockChartRangeType.ThreeMonth) { chartStockQuoteList = it }
        waitFor { chartStockQuoteList != null }
        // Each bar becomes one quote whose `lastTrade` is that bar's close: 100, 110, 120.
        assertEquals(listOf(100.0, 110.0, 120.0), chartStockQuoteList!!.map { it.lastTrade })
    }

    @Test
    fun trendingNoteworthyAndMoversRankTheStoredStocks() {
        // RISE climbs to a 52-week high on ten times its usual volume; FALL slides to a low.
        server.putDailyHistory("RISE", daily((0 until 30).map { 100.0 + it }, lastVolume = 10_000.0))
        // RISE closes 100 up to 129, with the last day's volume at 10 000 against 1000 on the
        // others. FALL closes 130 down to 101.
        server.putDailyHistory("FALL", daily((0 until 30).map { 130.0 - it }))

        val noteworthy = push(NoteworthyStockListViewController())
        waitFor { noteworthy.sectionList.any { it.id == "trending" } }
        // Maps each group name to its symbols. A repeated group name would keep only the last
        // group.
        val groups = noteworthy.stockQuoteGroupList.associate { group -> group.groupName to group.stockQuoteList.map { it.symbol } }
        assertEquals(listOf("RISE", "FALL"), groups["trending"])
        assertEquals(listOf("RISE"), groups["52 Week High"])
        assertEquals(listOf("FALL"), groups["52 Week Low"])

        // The trending section's "more" opens the trending list.
        val section = noteworthy.sectionList.first { it.id == "trending" }
        (noteworthy.viewForHeaderInSection(section) as CellSection).accessoryClickedBlock?.invoke()
        idle()
        val trending = pushed<TrendingStockListViewController>()
        waitFor { trending.stockQuoteGroupList.isNotEmpty() }
        assertEquals(listOf(listOf("RISE", "FALL")), symbols(trending))

        // Movers hold three groups: RISE alone, FALL alone, then both together.
        val movers = push(MarketMoverViewController())
        waitFor { movers.stockQuoteGroupList.size == 3 }
        assertEquals(listOf(listOf("RISE"), listOf("FALL"), listOf("RISE", "FALL")), symbols(movers))
    }

    @Test
    fun atANormalStartTheMarketListsRankTheStocksTheServerHasQuoted() {
        // The app as it starts, on the server's own data: the main watchlist quotes its stocks,
        // whose report days (drawn from their symbols) leave no three weeks of a quarter without one.
        StockWatchlist.getMainStockWatchlist().symbolList = mutableListOf("CVX", "GE", "ORCL", "JPM", "KO", "SBUX")
        // Builds the app's real MainActivity. Its root controller is the home screen that `open`
        // shows screens from.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get().rootViewController as HomeViewController
        // Resolves a screen by its home id, shows it through the home controller and idles. The
        // cast to T is unchecked.
        fun <T : BaseViewController> open(id: String): T = HomeViewController.viewControllerById(id).also { home.showViewController(it); idle() } as T
        val watchlist = open<StockWatchlistStockListViewController>("stockWatchlist")
        // Waits until all six watchlist stocks have a price, because the other lists rank only
        // stocks the server has already quoted.
        waitFor { watchlist.getAvailableStockQuoteList().count { it.lastTrade > 0.0 } == 6 }
        // Passes as soon as any group has at least one row.
        fun showsRows(list: StockGroupListViewController) = waitFor { list.stockQuoteGroupList.any { it.stockQuoteList.isNotEmpty() } }
        watchlist.showEarningStockListViewController()
        idle()
        // The earnings list is pushed by the watchlist, so it is searched for in the home
        // controller's fragment manager.
        showsRows(pushed<EarningStockListViewController>(home))
        listOf("trendingStocks", "noteworthyStocks", "marketMovers").forEach { showsRows(open(it)) }

        // The market's earnings calendar on its first report day.
        var days: List<StockQuoteGroup> = listOf()
        // The exchange calendar is loaded first, so the test knows a date that has reports before
        // it opens the screen.
        StockUtil.loadExchangeEarningCalendarData { days = it }
        waitFor { days.isNotEmpty() }
        val calendar = open<EarningCalendarExchangeViewController>("stockEarningsCalendarMarket")
        // Picking the first report day is what makes the calendar screen list any rows.
        calendar.datetimePickerDateChanged(days[0].item as java.util.Date)
        waitFor { calendar.stockQuoteGroupList.isNotEmpty() }

        // The server's upcoming listing, and a screen run over the quoted stocks.
        val ipos = open<IpoUpcomingListViewController>("stockIpos")
        waitFor { ipos.ipoUpcomingList.isNotEmpty() }
        // `single()` also asserts that the server lists exactly one upcoming IPO.
        assertEquals("NOVR", rows<CellIpoUpcoming>(ipos).single().labelSymbol.text.toString())
        open<StockScreenListViewController>("stockScreener").showStockScreenViewController(StockScreen.instanceAll.first { it.name == "High Volume Stocks" })
        idle()
        pushed<StockScreenViewController>(home).loadScreenResult()
        // The safe cast and `== true` keep polling while the editor is still on top or the result
        // list is still empty.
        waitFor { (home.parentFragmentManager.fragments.last() as? StockGroupListViewController)?.getAvailableStockQuoteList()?.isNotEmpty() == true }
    }

    @Test
    fun earningsCalendarShowsOneReportDayAtATime() {
        server.putDailyHistory("ERNA", daily(listOf(10.0, 11.0)))
        // The exchange is stored before loading, so the calendar is built for NYSE.
        Setting.instance.stockEarningsExchange = "NYSE"
        var calendar: List<StockQuoteGroup> = listOf()
        StockUtil.loadExchangeEarningCalendarData { calendar = it }
        waitFor { calendar.isNotEmpty() }
        // One report a quarter: two or three days within three months either way.
        assertTrue(calendar.size in 2..3 && calendar.all { group -> group.stockQuoteList.map { it.symbol } == listOf("ERNA") })

        val screen = push(EarningCalendarExchangeViewController())
        val reportDay = calendar[0].item as java.util.Date
        // With ERNA reporting on this day, exactly one group is shown, named by the date as
        // yyyy-MM-dd.
        screen.earningCalendarDateChanged(reportDay)
        waitFor { screen.stockQuoteGroupList.isNotEmpty() }
        assertEquals(listOf(Util.dateFormat(reportDay, "yyyy-MM-dd")), screen.stockQuoteGroupList.map { it.groupName })

        // The day after the report has no reports, so the group list empties.
        screen.earningCalendarDateChanged(Util.dateAdd(reportDay, 1, DateType.Day))
        waitFor { screen.stockQuoteGroupList.isEmpty() }

        // The exchange row opens the exchange list; the pick is stored and shown.
        screen.showExchangeListViewController()
        idle()
        val exchanges = pushed<ExchangeListViewController>()
        // A RecyclerView creates its row views only during layout. Measuring and laying it out at
        // 1000×8000 makes the NASDAQ row exist so it can be clicked.
        exchanges.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        exchanges.recyclerView.layout(0, 0, 1000, 8000)
        allViews(exchanges.recyclerView).filterIsInstance<CellLabel>().first { it.label.text.toString() == "NASDAQ" }.performClick()
        idle()
        assertEquals("NASDAQ", Setting.instance.stockEarningsExchange)
        // The calendar screen's option label updates as well as the stored setting.
        assertEquals("NASDAQ", screen.labelOption.text.toString())
    }

    @Test
    fun watchlistEarningsCalendarShowsOnlyTheWatchlistsStocksOnThePickedDay() {
        // OTHR and SKIP report on the same day; only OTHR is watched.
        server.putDailyHistory("OTHR", daily(listOf(10.0, 11.0)))
        server.putDailyHistory("SKIP", daily(listOf(10.0, 11.0)))
        // Only OTHR is added to the main watchlist. SKIP is left out.
        StockWatchlist.getMainStockWatchlist().symbolList.add("OTHR")
        var calendar: List<StockQuoteGroup> = listOf()
        StockUtil.loadExchangeEarningCalendarData { calendar = it }
        waitFor { calendar.isNotEmpty() }
        // The report day is taken from the first exchange-calendar group that contains OTHR.
        val reportDay = calendar.first { group -> group.stockQuoteList.any { it.symbol == "OTHR" } }.item as java.util.Date

        // The day is picked in the date picker; the date bar shows it.
        val screen = push(EarningCalendarWatchlistViewController())
        screen.datetimePickerDateChanged(reportDay)
        // The date bar label is set synchronously by the pick, so it is checked without waiting.
        assertEquals(Util.dateFormat(reportDay, "EEE, yyyy-MM-dd"), screen.dateNaviView.labelCurrent.text.toString())
        waitFor { screen.stockQuoteGroupList.isNotEmpty() }
        val shown = symbols(screen).single()
        assertTrue("OTHR" in shown && "SKIP" !in shown)
        // Every shown symbol is in the watchlist, not just OTHR.
        assertTrue(StockWatchlist.getMainStockWatchlist().symbolList.containsAll(shown))
    }

    @Test
    fun indexGroupRowsMovedAndDeletedInEditModeStayThatWay() {
        val screen = push(IndexGroupStockQuoteListViewController())
        waitFor { screen.sectionList.isNotEmpty() }
        val section = screen.sectionList.first()
        // `toList()` takes a copy, so `before` keeps the original order after the edits change the
        // stored list.
        val before = MarketStock.instanceAll.first().symbolList.toList()
        screen.toggleTableEditing()
        // Moving row 0 to index 2 turns [a, b, c, d…] into [b, c, a, d…]. Deleting row 0 then
        // leaves [c, a, d…], which is the `kept` list built below.
        screen.moveRow(section, 0, section, 2)
        screen.deleteRow(section, 0)
        screen.toggleTableEditing()
        val kept = listOf(before[2], before[0]) + before.drop(3)
        // Read back with `loadAll`, so the test checks the stored groups rather than the screen's
        // copy.
        assertEquals(kept, MarketStock.loadAll().first().symbolList)
        screen.popViewController()
        idle()
        // A newly created screen shows the edited order, so the edit survived popping the screen.
        assertEquals(kept, symbols(push(IndexGroupStockQuoteListViewController())).first())
    }

    @Test
    fun sectorListCountsMembersUpAndDownAndOpensASectorsMembers() {
        // Five energy stocks rise today, three fall.
        val energy = StockUtil.sectorSymbolDictionary().getValue("XLE").symbolList
        // Each energy stock closes at 50 then 51 if it is among the first five, else at 49. The
        // asserts below show eight members.
        energy.forEachIndexed { i, symbol -> server.putDailyHistory(symbol, daily(listOf(50.0, if (i < 5) 51.0 else 49.0))) }

        val screen = push(StockSectorListViewController())
        // Waits for all eleven sectors to load.
        waitFor { screen.stockSectorList.size == 11 }
        val sector = screen.stockSectorList.single { it.sectorSymbol == "XLE" }
        assertEquals(listOf(5, 3), listOf(sector.upCount, sector.downCount))
        // 5 of 8 members up gives 5 / 8 × 100 = 62.5.
        assertEquals(62.5, sector.up, 1e-9)
        // Sorted by the share of members up, the largest first.
        assertEquals(screen.stockSectorList.map { it.up }.sortedDescending(), screen.stockSectorList.map { it.up })

        screen.showSectorStockQuoteListViewController("XLE")
        idle()
        // The sector's members open in a plain group list titled with the sector name.
        val members = pushed<StockGroupListViewController>()
        assertEquals("Energy", members.title)
        assertEquals(listOf(energy), symbols(members))

        // The sector map shows a tile group per sector.
        val map = push(StockQuoteGroupMapViewController())
        waitFor { map.cellVisualItemGroupView.visualItemGroup.visualItemGroupList.size == 11 }
        // The tile groups follow the value order of the S&P sector name mapping.
        assertEquals(StockMapping.spSectorNameMapping.values.toList(), map.cellVisualItemGroupView.visualItemGroup.visualItemGroupList.map { it.name })
        // Each tile shows its own item, which it is given after it joins the map.
        waitFor { allViews(map.requireView()).filterIsInstance<VisualItemView>().let { tiles -> tiles.isNotEmpty() && tiles.all { it.labelText.text.toString() == it.visualItem.text } } }
    }

    @Test
    fun marketScanAndAScreenListTheStoredStocksThatGiveTheirSignals() {
        // HIGH has 300 closes falling from 100 to 70.1, then a jump to 120 that tops every earlier
        // close. FLAT stays at 50 for 301 days.
        server.putDailyHistory("HIGH", daily((0 until 300).map { 100.0 - it * 0.1 } + listOf(120.0)))
        server.putDailyHistory("FLAT", daily(List(301) { 50.0 }))
        val scan = push(StockScanMarketViewController())
        // Waits for more than one table group, so sections beyond the first have loaded.
        waitFor { scan.tableGroupList.size > 1 }
        // Each scan item holds a list of stock groups. The cast is unchecked, hence the
        // suppression.
        @Suppress("UNCHECKED_CAST")
        fun symbols(item: TableItem) = (item.item as List<StockQuoteGroup>).flatMap { group -> group.stockQuoteList.map { it.symbol } }
        // Selects the noteworthy section by its tag rather than by its position.
        val noteworthy = scan.tableGroupList.single { it.tag == StockScanViewController.SectionType.Noteworthy.value }.itemList
        assertEquals(listOf("HIGH"), symbols(noteworthy.single { it.title == "52 Weeks High" }))
        assertEquals(listOf("HIGH"), symbols(noteworthy.single { it.title == "Gainers / Losers - Price" }))

        // The screener's 52-week-high screen, with the fields the server offers.
        push(StockScreenListViewController()).showStockScreenViewController(StockScreen.instanceAll.first { it.name == "52 Weeks High" })
        idle()
        val screen = pushed<StockScreenViewController>()
        waitFor { screen.fieldTableGroupList.size == 2 }
        assertEquals(listOf("General", "Indicators"), screen.fieldTableGroupList.map { it.title })
        // Loading the result pushes a result screen. The test waits until the editor is no longer
        // on top.
        screen.loadScreenResult()
        waitFor { root.parentFragmentManager.fragments.last() !== screen }
        // FLAT never reaches a new high, so only HIGH is listed.
        assertEquals(listOf("HIGH"), (root.parentFragmentManager.fragments.last() as StockGroupListViewController).getAvailableStockQuoteList().map { it.symbol })
    }

    @Test
    fun aCriterionPickedForAScreenIsStoredWhenTheScreenIsLeft() {
        // Stores the built-in screens first, so the `loadAll` at the end can find "Gap Up 10%" in
        // storage.
        StockScreen.saveInstanceAll()
        push(StockScreenListViewController()).showStockScreenViewController(StockScreen.instanceAll.first { it.name == "Gap Up 10%" })
        idle()
        val screen = pushed<StockScreenViewController>()
        waitFor { screen.fieldTableGroupList.isNotEmpty() }
        screen.showStockScreenFieldListViewController()
        idle()
        // Tapping Volume appends its default range criterion after the existing gap criterion.
        rows<CellLabel>(pushed<StockScreenFieldListViewController>()).first { it.label.text.toString() == "Volume" }.performClick()
        idle()
        assertEquals(listOf("GapUpDown-0_1:1", "volume:[500K,10M]"), screen.stockScreen!!.criteriaList)
        // Dragging the new criterion's row to the top moves the criterion with it.
        val criteriaSectionList = screen.sectionList.filter { it.typeId == StockScreenViewController.SectionType.Criteria.value }
        // Each criterion has its own Criteria section. Moving row 0 of the second section to the
        // first section puts volume first.
        screen.moveRow(criteriaSectionList[1], 0, criteriaSectionList[0], 0)
        screen.popViewController()
        idle()
        // Popping the screen stored the criteria in their new order.
        assertEquals(listOf("volume:[500K,10M]", "GapUpDown-0_1:1"), StockScreen.loadAll().first { it.name == "Gap Up 10%" }.criteriaList)
    }

    @Test
    fun savedScreensAndBacktestsAreAddedByNameAndOpenInTheirEditors() {
        val screens = push(StockScreenListViewController())
        screens.showAddStockScreenAlert(stringEmpty)
        answerPrompt("Cheap Banks")
        // The name is stored exactly once, not duplicated by the add.
        assertEquals(1, StockScreen.loadAll().count { it.name == "Cheap Banks" })
        assertEquals("Cheap Banks", pushed<StockScreenViewController>().stockScreen?.name)

        val backtests = push(BacktestingListViewController())
        backtests.showAddBacktestingAlert(stringEmpty)
        answerPrompt("Crossing")
        // Lays out the list so RecyclerView creates the new row's view.
        val row = allViews(backtests.recyclerView.apply { measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1000, 8000) })
            .filterIsInstance<CellLabelSelection>().first { it.label.text.toString() == "Crossing" }
        row.performClick()
        idle()
        assertEquals("Crossing", pushed<BacktestingViewController>().backtesting.name)
    }

    @Test
    fun backtestingStocksRunTheMainBacktestOnAPickedWatchlistAndItsStrategyAddsACharts() {
        server.putDailyHistory("WAVE", daily(List(300) { 100.0 + 10.0 * Math.sin(it / 8.0) }))
        server.putDailyHistory("FLAT", daily(List(300) { 50.0 }))
        StockWatchlist.getMainStockWatchlist().symbolList = mutableListOf("WAVE", "FLAT")
        // The stored backtest watchlist is one other than the main watchlist, so results for WAVE
        // appear only after the main watchlist is picked below.
        Setting.instance.backtestingStocksWatchlistName = "other"
        val screen = push(BacktestingStockListViewController())
        // A new install has picked no backtest: the main one runs.
        assertEquals(Backtesting.mainBacktesting()!!.name, screen.labelBacktesting.text.toString())

        screen.showWatchlistPortfolioSelectViewController()
        idle()
        // Lays out a table's RecyclerView so its rows exist before being searched.
        fun rows(table: TableViewController) = allViews(table.recyclerView.apply { measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1000, 8000) })
        rows(pushed<WatchlistPortfolioSelectViewController>()).filterIsInstance<CellTopBottomLeftRight>().first { it.labelTop.text.toString() == "Main Watchlist" }.performClick()
        // Only the stock whose price crosses its average trades.
        waitFor { screen.backtestingResultList.map { it.stockQuote.symbol } == listOf("WAVE") }

        screen.showBacktestingStrategyViewController()
        idle()
        // Tapping the first strategy row stores SMA and ADOSC charts on the first stored backtest.
        rows(pushed<BacktestingStrategyViewController>()).filterIsInstance<CellLabelSelection>().first().performClick()
        assertEquals(listOf("SmaChart", "AdoscChart"), Backtesting.loadAll().first().chartList.map { it.javaClass.simpleName })
    }

    @Test
    fun marketMapLoadsTheQuotesAgainOnItsTimer() {
        val map = push(StockQuoteGroupMapViewController())
        waitFor { map.cellVisualItemGroupView.visualItemGroup.visualItemGroupList.isNotEmpty() }
        // Keeps the quote object itself, so the final wait proves the map updates this same object
        // in place.
        val apple = map.getAvailableStockQuoteList().first { it.symbol == "AAPL" }

        // The new history ends at 55, the price that the timer's reload must bring in.
        server.putDailyHistory("AAPL", daily(listOf(50.0, 55.0)))
        // The app keeps quotes a minute; let that minute pass.
        CacheManager.appCacheDictionary.clear()
        // Advances the main looper clock by the refresh interval so the map's reload timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(StockUtil.highPriorityRefreshInterval))
        waitFor { apple.lastTrade == 55.0 }
    }
}
