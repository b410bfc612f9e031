/*
 * Drives the portfolio and virtual-trading screens end to end under Robolectric, with quotes,
 * fills and market hours served by a LocalServer whose clock reads the mutable `now` field. setUp
 * points HttpStock's URL property at that server, hosts a root BaseViewController in a
 * FragmentActivity and empties the shared Portfolio.instanceAll list; tearDown signs the user out,
 * stops the server and clears the property. Tests seed daily bars with `history`, build holdings
 * with `portfolio`, push screens and fetch the newest with `top`, and wait on background loads
 * with `waitFor`. `waitFor` pumps the main looper between polls so results posted from worker
 * threads reach the views.
 */
package com.velrivo.money

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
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
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The portfolio jobs, each from the screen the app opens it from, with quotes from the local
 * server: the portfolio list and a portfolio's stocks, adding a stock transaction, the realized
 * positions, all transactions and the export, a portfolio's analysis and profits, the comparison
 * and the map of all portfolios; virtual trading (the account's deposits, an order placed, filled
 * by the trading server and shown in the transaction list; a sell from a position's trading list;
 * an open limit order, changed until it fills; the account reset; the virtual position on the
 * stock detail) and the rules its account rests on.
 */
@RunWith(RobolectricTestRunner::class)
class PortfolioJobsTest {

    /** Wednesday 2026-12-16, 15:00 UTC: New York trades (a test may move it before it starts). */
    private var now = ZonedDateTime.of(2026, 12, 16, 15, 0, 0, 0, ZoneId.of("UTC")).toEpochSecond()
    /**
     * The clock lambda reads `now` on each call, so a test that reassigns `now` before touching
     * the server (as the after-close test does) moves the server's time as well.
     */
    private val server = LocalServer(clock = { now }).start()
    private lateinit var activity: FragmentActivity
    private lateinit var root: BaseViewController

    @Before
    fun setUp() {
        // Sets the property named by HttpStock to the server's base URL before any screen exists,
        // so the screens pushed later send their requests to this server.
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // UiUtil is given the activity before any view controller is built.
        UiUtil.initUiUtil(activity)
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        // The root replaces the container's content. commitAllowingStateLoss does not throw if the
        // activity's state was already saved.
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        // Runs the pending transaction, so the root is attached before a test pushes onto it.
        idle()
        // instanceAll is static and outlives a test instance. It is emptied here so the `single()`
        // lookups on portfolio rows see only this test's portfolios.
        Portfolio.instanceAll.clear()
    }

    @After
    fun tearDown() {
        // Replaces any trader signed in by `tradingScreen` with a blank User, so the next test
        // starts signed out.
        User.resetCurrentUserWithEmailLoginUser(User())
        // JUnit builds a new instance, and so a new server, for each test method. Each one is
        // stopped here.
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Runs every main-looper task that is due now without moving the looper's clock. Delayed tasks
     * stay queued until `idleFor`.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the main looper's clock by `millis` and runs the delayed tasks that come due, such
     * as navigation delays and refresh timers.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun waitFor(condition: () -> Boolean) {
        // The 10-second deadline is wall-clock time, because the awaited work runs on real threads
        // and not on the paused looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // Each poll idles the looper, so callbacks posted from background threads run and can
            // make the condition true.
            idle()
        }
        // The condition is checked once more after the loop, so a timeout fails the test here and
        // not at a later assertion.
        assertTrue(condition())
    }

    private fun <T : BaseViewController> push(screen: T): T {
        // Pushes onto the root and idles, so the fragment is committed and its views exist when
        // the screen is returned.
        root.pushViewController(screen)
        idle()
        return screen
    }

    /** The screen pushed last of a type. */
    private inline fun <reified T : BaseViewController> top(): T {
        idle()
        // Idles first so a push triggered by a click has been committed. Taking `last()` picks the
        // most recently added fragment of type T and throws if there is none.
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /** Daily closes, the last one today (so quotes are as of now); each test quotes its own symbols. */
    private fun history(vararg closes: Double) =
        closes.mapIndexed { i, c -> Bar(now - 1800 - (closes.size - 1 - i) * 86_400L, c, c, c, c, 1000.0) }

    /** A stored portfolio holding each symbol bought at 100 a month ago. */
    private fun portfolio(name: String, vararg holdings: Pair<String, Double>): Portfolio {
        // Each holding gets a single Buy of its quantity at 100, dated 30 days before `now`. With
        // a later close of 110, 10 shares are worth 1100 against a cost of 1000.
        val portfolio = Portfolio()
        portfolio.name = name
        portfolio.currency = "USD"
        for ((symbol, quantity) in holdings) {
            val stock = PortfolioStock()
            stock.symbol = symbol
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Buy, quantity, 100.0, Util.dateFromTimestamp(now - 30 * 86_400L), stock)
            portfolio.portfolioStockList.add(stock)
        }
        // Adding to the shared list is what makes the portfolio visible to the list, comparison
        // and map screens.
        Portfolio.instanceAll.add(portfolio)
        return portfolio
    }

    @Test
    fun portfolioListOpensAPortfolioAndAddsATransactionToIt() {
        // history(100.0, 110.0) makes two bars: one a day before the other, and the last at `now`
        // − 1800 with close 110, so PLA quotes 110. PLB's single bar quotes 20 for the stock added
        // later.
        server.putDailyHistory("PLA", history(100.0, 110.0))
        server.putDailyHistory("PLB", history(20.0))
        val growth = portfolio("Growth", "PLA" to 10.0)
        val list = push(PortfolioListViewController())
        // The market value reaches 1100 = 10 × 110 only after the quotes have loaded and the
        // portfolio has been recalculated, so this waits for both.
        waitFor { growth.marketValue == 1100.0 }

        val row = rows<CellPortfolioChangeDetailPie>(list).single()
        assertEquals("Growth", row.portfolioChangeView.labelName.text.toString())
        row.performClick()
        // Gives the click's delayed work 300 ms of looper time before the pushed stock list is
        // looked up.
        idleFor(300)
        val stockList = top<PortfolioStockListViewController>()
        val cell = rows<CellPortfolioStock>(stockList).single()
        assertEquals("PLA", cell.labelSymbol.text.toString())
        // The position label shows quantity "@" average cost, which here is 10 bought at 100,
        // while the price label below shows the last trade of 110.
        assertEquals("10 @ " + Util.groupingNumberFormat(100.0), cell.labelPosition.text.toString())
        assertEquals(Util.groupingNumberFormat(110.0), cell.labelPrice.text.toString())

        // The add action: pick a symbol, type quantity and price, save.
        stockList.showStockTransactionAddViewController()
        val add = top<StockTransactionAddViewController>()
        // Picks PLB through the same callback the symbol search uses, with a quote holding only
        // its symbol.
        add.symbolSelected(StockQuote.create("PLB"))
        // The pick already reports an update, so the portfolio list reloads its quotes; let that
        // reload finish before the save starts the next one.
        repeat(100) { Thread.sleep(10); idle() }
        // A Buy of 5 PLB at 20 is entered through the text fields and then saved.
        add.textFieldQuantity.txt = "5"
        add.textFieldTradePrice.txt = "20"
        add.saveButtonClicked()
        idleFor(300)
        // A saved add screen removes itself, so `isAdded` turns false.
        assertFalse(add.isAdded)
        // The new holding is found in the portfolio that is now the only entry in the shared list,
        // and its single transaction must be the Buy.
        val added = Portfolio.instanceAll.single().portfolioStockList.single { it.symbol == "PLB" }
        assertEquals(StockTransactionType.Buy, added.transactionList.single().transactionTypeId)
        // The portfolio list works the figures out again and the stock list shows the new holding.
        waitFor { rows<CellPortfolioStock>(stockList).map { it.labelSymbol.text.toString() } == listOf("PLA", "PLB") }
        // Saving also records the symbol in the setting's portfolio symbol list.
        assertTrue(Setting.instance.portfolioList.contains("PLB"))
    }

    /** Pushes the stock list of a portfolio holding 10 of [sold] and 5 of [kept], 4 of [sold] sold at 120 and both now at 130. */
    private fun pushPortfolioWithASale(sold: String, kept: String): PortfolioStockListViewController {
        // `sold` starts with 10 at 100 and `kept` with 5 at 100. Selling 4 of `sold` at 120
        // realizes 4 × (120 − 100) = 80, a 20% return on the 400 cost. The 6 left at 130 are worth
        // 780 against a cost of 600, an unrealized 180 or 30%.
        val portfolio = portfolio("Trading", sold to 10.0, kept to 5.0)
        Portfolio.addPortfolioStockTransaction(StockTransactionType.Sell, 4.0, 120.0, Util.dateFromTimestamp(now - 10 * 86_400L), portfolio.portfolioStockList[0])
        // The quotes are built locally with lastTrade 130 and the current time, so these tests
        // need no server history.
        PortfolioUtil.calculatePortfolio(portfolio, listOf(sold, kept).map { StockQuote.create(it).apply { lastTrade = 130.0; lastTradeTime = Util.time() } })
        return push(PortfolioStockListViewController().apply { this.portfolio = portfolio })
    }

    @Test
    fun realizedPositionsListTheSoldStockAndItsTransactions() {
        val stockList = pushPortfolioWithASale("RZA", "RZB")

        stockList.showPortfolioRealizedStockListViewController()
        idleFor(200)
        val realized = top<PortfolioRealizedStockListViewController>()
        val row = rows<CellPortfolioRealizedStock>(realized).single()
        assertEquals("RZA", row.labelSymbol.text.toString())
        // 80 is the realized gain from the helper: 4 × (120 − 100). The 20% below is 80 of the 400
        // cost.
        assertEquals(Util.groupingNumberFormat(80.0), row.labelRealizedGain.text.toString())
        assertEquals(StockUtil.percentageText(20.0), row.labelReturnRate.text.toString())
        // The performance chart's monthly bars add up to the realized gain.
        val bars = realized.cellPortfolioRealizedPerformance.portfolioPerformanceChartView.chartDrawing!!.chartDataList.single().chartItemList
        // Compared with a 1e-9 tolerance, since the bar values are doubles summed across months.
        assertEquals(80.0, bars.sumOf { it.value }, 1e-9)

        row.performClick()
        idle()
        val transactions = top<StockTransactionListViewController>()
        // The transaction list opened from a realized position does not allow edits.
        assertTrue(transactions.isReadOnly)
        // The two rows are the Buy of 10 and the Sell of 4.
        assertEquals(2, rows<CellStockTransaction>(transactions).size)
    }

    @Test
    fun allTransactionsListEveryTradeAndTheExportAppendsTheStocksToTheMainWatchlist() {
        val stockList = pushPortfolioWithASale("TXA", "TXB")

        stockList.showPortfolioTransactionListViewController()
        val rowList = rows<CellTopLeftCenterRightBottomLeftCenterRight>(top<PortfolioTransactionListViewController>())
        val sell = rowList.single { it.labelTopLeft.text.toString() == StockTransaction.getTransactionTypeText(StockTransactionType.Sell) }
        // Three trades in all: TXA's buy and sell and TXB's buy. The symbols are sorted, so the
        // assertion does not depend on row order.
        assertEquals(listOf("TXA", "TXA", "TXB"), rowList.map { it.labelBottomLeft.text.toString() }.sorted())
        // The sell row's top-right value is 80, the sale's gain of 4 × (120 − 100), not its 480
        // proceeds.
        assertEquals(Util.groupingNumberFormat(80.0), sell.labelTopRight.text.toString())
        // Pops the transaction list before the export screen is opened from the stock list.
        top<PortfolioTransactionListViewController>().popViewController()

        stockList.showPortfolioExportViewController()
        top<PortfolioExportViewController>().appendToMainWatchlistAlert()
        // Confirms the alert raised by `appendToMainWatchlistAlert` through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Only the last two symbols are checked, since the first watchlist may already hold
        // others. The stocks are appended in portfolio order.
        assertEquals(listOf("TXA", "TXB"), StockWatchlist.loadAll().first().symbolList.takeLast(2))
    }

    @Test
    fun comparisonAndMapShowEveryPortfolio() {
        server.putDailyHistory("CMA", history(100.0, 110.0))
        server.putDailyHistory("CMB", history(100.0, 95.0))
        // The map's values are set to show market value, which gives the 1900 checked at the end.
        Setting.instance.portfolioVisualTypeId = PortfolioVisualItemType.MarketValue.value
        val growth = portfolio("Growth", "CMA" to 10.0)
        val income = portfolio("Income", "CMB" to 20.0)
        val list = push(PortfolioListViewController())
        // Growth is 10 × 110 = 1100 and Income is 20 × 95 = 1900. Both must be worked out before
        // the comparison reads them.
        waitFor { growth.marketValue == 1100.0 && income.marketValue == 1900.0 }

        list.showPortfolioComparisonViewController()
        val comparison = top<PortfolioComparisonViewController>()
        val rowList = rows<CellTopLeftCenterRightBottomLeftCenterRight>(comparison)
        assertEquals(listOf("Growth", "Income"), rowList.map { it.labelTopLeft.text.toString() })
        // +10% and −5%. Each is both the symbol's move from its first bar and the portfolio's
        // return on its cost of 100 a share.
        assertEquals(listOf(StockUtil.percentageText(10.0), StockUtil.percentageText(-5.0)), rowList.map { it.labelTopCenter.text.toString() })

        list.showPorfolioListMapViewController()
        // Called by hand so the newly shown map receives the figures the list has already worked
        // out.
        list.portfolioListCalculated()
        idleFor(200)
        val group = top<PorfolioListMapViewController>().cellVisualItemGroupView.visualItemGroup
        assertEquals(listOf("Growth", "Income"), group.visualItemGroupList.map { it.name })
        // Income is the second group. Its one item carries CMB's market value of 1900.
        assertEquals(1900.0, group.visualItemGroupList[1].visualItemList.single().valueVisual, 1e-9)
    }

    @Test
    fun analysisRanksTheHoldingsAndProfitsSplitTheGainByMonth() {
        // Sixty daily closes. ANA rises 0.2 a day to 100 + 59 × 0.2 = 111.8, and ANB falls 0.1 a
        // day to 94.1, so the bars cover the whole 30-day holding.
        server.putDailyHistory("ANA", history(*DoubleArray(60) { 100.0 + it * 0.2 }))
        server.putDailyHistory("ANB", history(*DoubleArray(60) { 100.0 - it * 0.1 }))
        val portfolio = portfolio("Mixed", "ANA" to 10.0, "ANB" to 5.0)
        val list = push(PortfolioListViewController())
        waitFor { portfolio.marketValue > 0.0 }
        rows<CellPortfolioChangeDetailPie>(list).single().performClick()
        idleFor(300)
        val stockList = top<PortfolioStockListViewController>()

        // The summary row's right button opens the analysis screen.
        rows<CellPortfolioCurrencyDetailChartPie>(stockList).single().leftCenterRightButtonView.labelRight.performClick()
        val analysis = top<PortfolioAnalysisViewController>()
        analysis.fieldName = "marketValue"
        // With the field set to market value, the reload ranks ANA at 10 × 111.8 = 1118 ahead of
        // ANB at 5 × 94.1 = 470.5.
        analysis.reloadData()
        val bars = rows<CellValueBar>(analysis)
        assertEquals(listOf("ANA", "ANB"), bars.map { it.labelName.text.toString() })
        // The bar's label is written with two decimals.
        assertEquals("1118.00", bars[0].labelValue.text.toString())
        analysis.popViewController()

        // Bought a month ago at 100: the months' profits add up to the gain since.
        rows<CellPortfolioCurrencyDetailChartPie>(stockList).single().leftCenterRightButtonView.labelCenter.performClick()
        val profit = top<PortfolioProfitViewController>()
        waitFor { profit.deltaPortfolioList.isNotEmpty() }
        // Both holdings cost 100: 10 × 11.8 + 5 × (−5.9) = 118 − 29.5 = 88.5. The tolerance
        // absorbs floating error in the sums.
        val gain = 10 * 11.8 + 5 * -5.9
        assertEquals(gain, profit.deltaPortfolioList.sumOf { (it as Portfolio).statAllTime.profit }, 1e-6)
        // Takes the first row whose bottom-left text starts with "2 ". Its top-left must be the
        // month text of the purchase date, 30 days back.
        val row = rows<CellTopLeftCenterRightBottomLeftCenterRight>(profit).first { it.labelBottomLeft.text.startsWith("2 ") }
        assertEquals(Util.dateText(Util.dateFromTimestamp(now - 30 * 86_400L), DateType.Month), row.labelTopLeft.text.toString())
    }

    @Test
    fun aCashOnlyPortfoliosProfitsWorkOutTheirPeriods() {
        // The portfolio has no holdings, only a deposit of 1000 made 30 days ago.
        val portfolio = portfolio("Cash")
        Portfolio.addPortfolioCashTransaction(CashTransactionType.Deposit, 1000.0, Util.dateFromTimestamp(now - 30 * 86_400L), portfolio)
        rows<CellPortfolioChangeDetailPie>(push(PortfolioListViewController())).single().performClick()
        idleFor(300)
        rows<CellPortfolioCurrencyDetailChartPie>(top<PortfolioStockListViewController>()).single().leftCenterRightButtonView.labelCenter.performClick()
        val profit = top<PortfolioProfitViewController>()
        // The wait passing shows the periods are worked out even with no stock positions.
        waitFor { profit.deltaPortfolioList.isNotEmpty() }
        // Cash alone earns nothing, so all-time profit across the periods sums to 0.
        assertEquals(0.0, profit.deltaPortfolioList.sumOf { (it as Portfolio).statAllTime.profit }, 1e-9)
    }

    //////////////////////////////////////// virtual trading ////////////////////////////////////

    /** The trading screen of a signed-in user, once its account has come from the server. */
    private fun tradingScreen(): VirtualTradingViewController {
        // Signs in a fresh user whose id includes `now`, so a test that moves the clock signs in a
        // different user.
        User.resetCurrentUserWithEmailLoginUser(User().apply { userId = "trader-" + now; name = "Trader" })
        val screen = push(VirtualTradingViewController())
        // The first cash transaction arriving marks the account, with its opening deposit, as
        // loaded from the server.
        waitFor { screen.portfolio.cashTransactionList.isNotEmpty() }
        return screen
    }

    /** Runs the screen's quote refresh until the account is worked out. */
    private fun refresh(screen: VirtualTradingViewController, cash: Double) {
        // highPriorityRefreshInterval is in seconds, so it is multiplied by 1000 to advance the
        // looper far enough for the screen's refresh timer to fire once.
        idleFor(StockUtil.highPriorityRefreshInterval * 1000)
        // Compares cash exactly. The expected values are whole multiples of the prices used, such
        // as the opening fund − 10 × 50.
        waitFor { screen.portfolio.cash == cash }
    }

    private fun submitOrder(screen: VirtualTradingViewController, symbol: String, quantity: String, setUp: (TradingOrderAddViewController) -> Unit = {}) {
        screen.showStockTransactionAddViewController()
        val order = top<TradingOrderAddViewController>()
        order.symbolSelected(StockQuote.create(symbol))
        // Waits for the picked symbol's quote to load, because the order is checked against the
        // last trade price.
        waitFor { order.stockOrder!!.stockQuote.lastTrade > 0.0 }
        order.textFieldQuantity.txt = quantity
        // The hook lets a caller switch the order to a limit price before it is submitted.
        setUp(order)
        // The order screen has one button cell, the submit button.
        rows<CellButton>(order).single().button.performClick()
        // The order screen removes itself once the order has been accepted.
        waitFor { !order.isAdded }
    }

    /** A trading account that opened with its fund and bought 10 of the symbol at 50, shown worked out. */
    private fun tradingScreenHoldingTen(symbol: String): VirtualTradingViewController {
        // The last close is 50, so a market buy of 10 costs 500 and cash falls from the opening
        // fund to opening fund − 500.
        server.putDailyHistory(symbol, history(48.0, 50.0))
        val screen = tradingScreen()
        refresh(screen, server.openingFund)
        submitOrder(screen, symbol, "10")
        waitFor { screen.portfolio.portfolioStockList.isNotEmpty() }
        refresh(screen, server.openingFund - 500.0)
        return screen
    }

    @Test
    fun theSummarysAnalysisOpensWithNoPortfolio() {
        // With the shared list empty, the summary row's analysis must still open, and it shows no
        // bars.
        val list = push(PortfolioListViewController())
        rows<CellPortfolioCurrencyDetailPie>(list).single().leftCenterRightButtonView.labelRight.performClick()
        val analysis = top<PortfolioAnalysisViewController>()
        assertTrue(analysis.isVisible && rows<CellValueBar>(analysis).isEmpty())
    }

    @Test
    fun placedOrderIsFilledAndShownInTheTransactionList() {
        val screen = tradingScreenHoldingTen("VTA")
        val cell = rows<CellPortfolioStock>(screen).single()
        // The filled market order produced a position of 10 at the last close of 50.
        assertEquals("10 @ " + Util.groupingNumberFormat(50.0), cell.labelPosition.text.toString())

        cell.performClick()
        idle()
        // The position's transaction list holds just the one fill, shown as a Buy of 10 @ 50.
        val transaction = rows<CellStockTransaction>(top<StockTransactionListViewController>()).single()
        assertEquals(StockTransaction.getTransactionTypeText(StockTransactionType.Buy), transaction.labelType.text.toString())
        assertEquals("10 @ " + Util.groupingNumberFormat(50.0), transaction.labelQuantityPrice.text.toString())
    }

    @Test
    fun fundsScreenListsTheAccountsOpeningDeposit() {
        val screen = tradingScreen()
        screen.showTradingFundListViewController()
        val cells = rows<CellLeftRight>(top<TradingFundListViewController>())
        // The first row carries the amount label and the second the deposit's date, which is `now`
        // written as yyyy-MM-dd.
        assertEquals(listOf(Language.stockLabelAmount, Util.dateFormat(Util.dateFromTimestamp(now), "yyyy-MM-dd")), cells.map { it.labelLeft.text.toString() })
        // Both right labels show the opening fund, the total and the one deposit, because that
        // deposit is all the account holds.
        assertEquals(List(2) { Util.groupingNumberFormat(server.openingFund) }, cells.map { it.labelRight.text.toString() })
    }

    @Test
    fun aNewAccountTradesAfterTheNewYorkClose() {
        // 23:00 UTC is after the New York session, which closes at 16:00 Eastern. The account is
        // created here for the first time, and both buys still fill.
        now = ZonedDateTime.of(2026, 12, 16, 23, 0, 0, 0, ZoneId.of("UTC")).toEpochSecond()
        val screen = tradingScreenHoldingTen("VTN")
        submitOrder(screen, "VTN", "5")
        // Two buys at 50: 10 × 50 + 5 × 50 = 750 off the opening fund.
        refresh(screen, server.openingFund - 750.0)
    }

    @Test
    fun limitOrderBelowThePriceStaysOpenAndReservesBuyingPower() {
        server.putDailyHistory("VTB", history(50.0))
        val screen = tradingScreen()
        refresh(screen, server.openingFund)

        // A limit buy at 40 with the price at 50 cannot fill, so it stays open.
        submitOrder(screen, "VTB", "5") { order ->
            order.orderPriceTypeChanged(OrderPriceType.Limit)
            order.textFieldPrice.txt = "40"
        }
        waitFor { screen.portfolio.unfilledStockOrderList.isNotEmpty() }
        // Cash is unchanged while the order is open.
        refresh(screen, server.openingFund)
        assertTrue(screen.portfolio.portfolioStockList.isEmpty())
        // Buying power drops by the open order's reserve of 5 × 40 = 200.
        assertEquals(server.openingFund - 200.0, screen.portfolio.buyingPower, 1e-9)
        assertEquals("VTB", rows<CellUnfilledStockOrder>(screen).single().labelSymbol.text.toString())
    }

    @Test
    fun filledOrdersMakeThePositionAndCashAndOrdersAreCheckedAgainstThem() {
        server.putDailyHistory("VTC", history(55.0))
        val screen = tradingScreen()
        fun order(type: OrderType, quantity: Double, price: Double, limitPrice: Double = 0.0) = StockOrder().apply {
            // The ids differ by quantity and type, so the four orders stay distinct. An order with
            // a price counts as Filled and one without counts as Submitted, which keeps the limit
            // orders open.
            stockOrderId = "order-$quantity-$type"; symbol = "VTC"; orderType = type; this.quantity = quantity; this.price = price; this.limitPrice = limitPrice
            orderStatus = if (price > 0.0) StockOrderStatus.Filled else StockOrderStatus.Submitted
            // The buy is dated two days back and the sell one day back, so the fills apply in that
            // order, after the fund created three days back.
            transactionDate = Util.dateFromTimestamp(now - 86_400L * (if (type == OrderType.Buy) 2 else 1))
        }
        val fund = StockFund().apply { amount = 10000.0; created = Util.dateFromTimestamp(now - 86_400L * 3) }
        // Bought 10 at 50, sold 4 at 60; open: buy 5 at 40, sell 2 at 70.
        screen.buildUserPortfolio(listOf(order(OrderType.Buy, 10.0, 50.0), order(OrderType.Sell, 4.0, 60.0),
            order(OrderType.Buy, 5.0, 0.0, 40.0), order(OrderType.Sell, 2.0, 0.0, 70.0)), listOf(fund))
        val portfolio = screen.portfolio
        // Priced locally at 55, with no server quote involved.
        PortfolioUtil.calculatePortfolio(portfolio, listOf(StockQuote.create("VTC").apply { lastTrade = 55.0; lastTradeTime = Util.time() }))
        val stock = portfolio.portfolioStockList.single()
        // 10 bought − 4 sold = 6 held. The sale realizes 4 × (60 − 50) = 40.
        assertEquals(6.0, stock.quantity, 1e-9)
        assertEquals(40.0, stock.realizedGain, 1e-9)
        assertEquals(2, portfolio.unfilledStockOrderList.size)
        // 10000 − 500 for the buy + 240 for the sell = 9740.
        assertEquals(10000.0 - 500.0 + 240.0, portfolio.cash, 1e-9)
        // Only the open buy reserves cash, 5 × 40 = 200, so buying power is 9540. The open sell of
        // 2 takes nothing from it.
        assertEquals(portfolio.cash - 200.0, portfolio.buyingPower, 1e-9)

        // A buy may cost up to the buying power at the last trade; a sell may take the shares
        // held less those other open sells hold.
        val add = push(TradingOrderAddViewController().apply { setPortfolio(portfolio); setSymbol("VTC") })
        waitFor { add.stockOrder!!.stockQuote.lastTrade == 55.0 }
        // The symbol field is filled as well, so input validation sees a symbol.
        add.textFieldSymbol.txt = "VTC"
        // 173 × 55 = 9515 fits within 9540, but 174 × 55 = 9570 does not.
        add.textFieldQuantity.txt = "173"
        assertTrue(add.isInputValid())
        add.textFieldQuantity.txt = "174"
        assertFalse(add.isInputValid())
        add.orderTypeChanged(OrderType.Sell)
        // 6 held minus the 2 held by the open sell leaves 4 to sell, so 5 is refused.
        add.textFieldQuantity.txt = "4"
        assertTrue(add.isInputValid())
        add.textFieldQuantity.txt = "5"
        assertFalse(add.isInputValid())
    }

    @Test
    fun aPositionOpensItsTradingListWhereASellIsOrderedAndShown() {
        val screen = tradingScreenHoldingTen("VTS")

        rows<CellPortfolioStock>(screen).single().performClick()
        // Clicking a virtual position opens its trading transaction list.
        val list = top<TradingTransactionListViewController>()
        list.showStockTransactionAddViewController()
        val order = top<TradingOrderAddViewController>()
        waitFor { order.stockOrder!!.stockQuote.lastTrade > 0.0 }
        // The close-position button switches the order to a Sell of the whole position, 10 shares.
        order.cellAccountSummary.buttonClosePosition.performClick()
        assertEquals(OrderType.Sell, order.stockOrder!!.orderType)
        assertEquals("10", order.textFieldQuantity.txt)
        order.textFieldQuantity.txt = "4"
        rows<CellButton>(order).single().button.performClick()
        waitFor { !order.isAdded }
        // The closed order screen no longer takes realtime quotes.
        waitFor { order.stockRealtimeUtil.stockQuoteObserver == null }
        // Two transactions mean the Sell has filled next to the original Buy.
        waitFor { screen.portfolio.portfolioStockList.single().transactionList.size == 2 }
        // Selling 4 at 50 returns 200, so cash goes from opening fund − 500 to opening fund − 300.
        refresh(screen, server.openingFund - 300.0)
        // The list shows the rebuilt position: 6 left, and the sell.
        assertEquals("6 @ " + Util.groupingNumberFormat(50.0), rows<CellPortfolioStock>(screen).single().labelPosition.text.toString())
        assertEquals(listOf("Buy", "Sell").map { StockTransaction.getTransactionTypeText(StockTransactionType.valueOf(it)) },
            rows<CellStockTransaction>(list).map { it.labelType.text.toString() }.sorted())
    }

    @Test
    fun aPositionMovedOrCopiedToItsOwnPortfolioStaysAsItWas() {
        val own = portfolio("Own", "OWN" to 10.0)
        val stock = own.portfolioStockList.single()
        // Saved so `loadAll` below reads the portfolio back from storage.
        Portfolio.saveInstanceAll()
        val list = push(StockTransactionListViewController().apply { portfolio = own; portfolioStock = stock })
        // Moving and then copying the stock into the portfolio that already holds it must leave
        // the stored stock with its one transaction.
        list.movePortfolioStockToPortfolio(own)
        list.copyPortfolioStockToPortfolio(own)
        assertEquals(1, Portfolio.loadAll().single { it.name == "Own" }.portfolioStockList.single().transactionList.size)
    }

    @Test
    fun aPositionCopiedToAnotherPortfolioIsThatPortfoliosOwn() {
        val from = portfolio("From", "CPY" to 10.0)
        val to = portfolio("To")
        val stock = from.portfolioStockList.single()
        Portfolio.saveInstanceAll()
        val list = push(StockTransactionListViewController().apply { portfolio = from; portfolioStock = stock })
        // After the copy, the source transaction is changed to 4. The target still reads 10, so
        // the copy does not share transaction objects with the source.
        list.copyPortfolioStockToPortfolio(to)
        stock.transactionList.single().quantity = 4.0
        assertEquals(10.0, to.portfolioStockList.single().transactionList.single().quantity, 1e-9)
    }

    @Test
    fun exportCopiesThePortfolioPositionsToTheClipboard() {
        val stockList = pushPortfolioWithASale("CBA", "CBB")

        stockList.showPortfolioExportViewController()
        rows<CellTopBottom>(top<PortfolioExportViewController>()).first { it.labelTop.text.toString() == Language.stockMenuCopyToClipboard }.performClick()
        // Reads the system clipboard that the copy action filled.
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val lines = clip.getItemAt(0).text.toString().lines()
        // The first line is the portfolio's name.
        assertEquals("Trading", lines[0])
        // A tab-separated CBA row: 6 shares, market value 6 × 130 = 780, cost 6 × 100 = 600, gain
        // 180, return 180 / 600 = 30%.
        assertTrue(lines.contains("CBA\t6.00\t780.00\t600.00\t180.00\t30.00%"))
    }

    @Test
    fun portfolioMapLoadsTheQuotesAgainOnItsTimer() {
        server.putDailyHistory("MPA", history(100.0, 110.0))
        Setting.instance.portfolioVisualTypeId = PortfolioVisualItemType.MarketValue.value
        val growth = portfolio("Growth", "MPA" to 10.0)
        val list = push(PortfolioListViewController())
        waitFor { growth.marketValue == 1100.0 }
        list.showPorfolioListMapViewController()
        val map = top<PorfolioListMapViewController>()

        // The close moves from 110 to 120, so 10 shares should be worth 1200 once the map reloads.
        server.putDailyHistory("MPA", history(100.0, 120.0))
        // The app keeps quotes a minute; let that minute pass.
        CacheManager.appCacheDictionary.clear()
        // Advancing the looper by the refresh interval fires the map's reload timer.
        idleFor(StockUtil.highPriorityRefreshInterval * 1000)
        waitFor { growth.marketValue == 1200.0 }
        // Lets the map redraw after the recalculation before its value is read.
        idleFor(200)
        assertEquals(1200.0, map.cellVisualItemGroupView.visualItemGroup.visualItemGroupList.single().visualItemList.single().valueVisual, 1e-9)
    }

    @Test
    fun cashTransactionsFooterSwitchesEditingAndOpensTheAddScreen() {
        // Opens the stock list of a portfolio holding one CSA share, then its cash transactions.
        val stockList = push(PortfolioStockListViewController().apply { portfolio = portfolio("Cash", "CSA" to 1.0) })
        stockList.showCashTransactionListViewController()
        val cash = top<CashTransactionListViewController>()
        val footer = rows<TableFooterView>(cash).single()

        // The footer's left button turns table editing on.
        footer.buttonLeft.performClick()
        assertTrue(cash.isTableEditing)
        footer.buttonRight.performClick()
        // The right button opens the add screen for the same portfolio.
        assertEquals(cash.portfolio, top<CashTransactionAddViewController>().portfolio)
    }

    @Test
    fun realizedPositionsSortByThePickedField() {
        val stockList = pushPortfolioWithASale("SRA", "SRB")
        val loss = stockList.portfolio.portfolioStockList[1]
        // SRB sells all 5 at 90, a realized loss of 5 × (90 − 100) = −50. Its figures are then
        // recalculated on their own.
        Portfolio.addPortfolioStockTransaction(StockTransactionType.Sell, 5.0, 90.0, Util.dateFromTimestamp(now - 5 * 86_400L), loss)
        PortfolioUtil.calculatePortfolioStock(loss)
        stockList.showPortfolioRealizedStockListViewController()
        idleFor(200)
        val realized = top<PortfolioRealizedStockListViewController>()
        fun symbols() = rows<CellPortfolioRealizedStock>(realized).map { it.labelSymbol.text.toString() }
        // SRA (+80) is listed before SRB (−50).
        assertEquals(listOf("SRA", "SRB"), symbols())

        // The list offers the fields; a new field sorts descending, by name here.
        realized.showSortActions()
        // Picks the second entry of the sort dialog. Sorting by name descending puts SRB first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertEquals(listOf("SRB", "SRA"), symbols())
        // The subtitle names the field and ends with a down arrow for the descending order.
        assertTrue(realized.subtitle.endsWith(Language.stockSortByName + " \u2193"))
    }

    @Test
    fun anOpenLimitOrderUpdatedShowsItsNewLimitAndFillsOnceTheLimitIsReached() {
        server.putDailyHistory("VTU", history(50.0))
        val screen = tradingScreen()
        // A limit buy of 5 at 40 with the price at 50 stays open.
        submitOrder(screen, "VTU", "5") { order ->
            order.orderPriceTypeChanged(OrderPriceType.Limit)
            order.textFieldPrice.txt = "40"
        }
        waitFor { screen.portfolio.unfilledStockOrderList.isNotEmpty() }

        fun update(limit: String) {
            // Clicking the open order opens the order screen on that order.
            rows<CellUnfilledStockOrder>(screen).single().performClick()
            val order = top<TradingOrderAddViewController>()
            waitFor { order.stockOrder!!.stockQuote.lastTrade > 0.0 }
            order.textFieldPrice.txt = limit
            // The submit button reads "Update" while an existing order is being edited.
            rows<CellButton>(order).single().button.apply { assertEquals("Update", text.toString()) }.performClick()
            waitFor { !order.isAdded }
        }
        update("45")
        // The open order's row now shows 5 @ 45. The row may be briefly absent while the list
        // reloads, hence the null-safe read.
        waitFor { rows<CellUnfilledStockOrder>(screen).singleOrNull()?.labelQuantityPrice?.text.toString() == "5 @ " + Util.groupingNumberFormat(45.0) }
        // Raising the limit to the price of 50 lets the order fill, which empties the open-order
        // list and creates a position.
        update("50")
        waitFor { screen.portfolio.unfilledStockOrderList.isEmpty() && screen.portfolio.portfolioStockList.isNotEmpty() }
        // 5 × 50 = 250 off the opening fund.
        refresh(screen, server.openingFund - 250.0)
        assertEquals("5 @ " + Util.groupingNumberFormat(50.0), rows<CellPortfolioStock>(screen).single().labelPosition.text.toString())
    }

    @Test
    fun resetLeavesNoOrdersOrPositionsAndTheOpeningFund() {
        server.putDailyHistory("VTR", history(50.0))
        val screen = tradingScreen()
        // One market buy that fills and one limit buy at 40 that stays open.
        submitOrder(screen, "VTR", "10")
        submitOrder(screen, "VTR", "5") { order ->
            order.orderPriceTypeChanged(OrderPriceType.Limit)
            order.textFieldPrice.txt = "40"
        }
        waitFor { screen.portfolio.portfolioStockList.isNotEmpty() && screen.portfolio.unfilledStockOrderList.isNotEmpty() }

        // The right label of the action cell starts the reset, and the alert's positive button
        // confirms it.
        screen.cellLeftRightAction.leftRightActionView.labelRight.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { screen.portfolio.portfolioStockList.isEmpty() && screen.portfolio.unfilledStockOrderList.isEmpty() }
        waitFor { screen.portfolio.cash == server.openingFund }
        // After the reset, the fund list holds only the opening fund.
        assertEquals(listOf(server.openingFund), screen.userFundList.map { it.amount })
        assertTrue(rows<CellUnfilledStockOrder>(screen).isEmpty() && rows<CellPortfolioStock>(screen).isEmpty())
    }

    @Test
    fun theStockDetailOfASymbolBoughtInVirtualTradingShowsItsVirtualPosition() {
        // The detail screen keeps its loads in the app's database.
        DatabaseUtil.prepareDatabase()
        val screen = tradingScreenHoldingTen("VTD")

        // Clicking the symbol label, not the whole row, opens the stock detail screen.
        rows<CellPortfolioStock>(screen).single().labelSymbol.performClick()
        val detail = top<StockQuoteDetailViewController>()
        val position = detail.cellPortfolioVirtualPosition
        // Waits until the detail screen has loaded the virtual position of 10 @ 50.
        waitFor { position.portfolioStockPositionView.labelQuantity.text.toString() == "10 @ " + Util.groupingNumberFormat(50.0) }
        assertTrue(rows<CellPortfolioStockPosition>(detail).contains(position))
        // The market value is 10 × 50 = 500.
        assertEquals(Util.groupingNumberFormat(500.0), position.portfolioStockPositionView.labelMarketValue.text.toString())
    }
}
