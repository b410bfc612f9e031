package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.Bar
import server.LocalServer

/**
 * A backtest run on a price series the local server stores: the chart data comes through
 * StockChartUtil, and the strategy (price crossing its 5-bar SMA) trades at the crossing bars'
 * closes as each action type allows, closing what is still open at the last bar.
 */
@RunWith(RobolectricTestRunner::class)
class BacktestingTest {
    private val day = 86_400L
    private val now = 1_790_000_000L
    private val closes = (0 until 10).map { 100.0 - it } + (0 until 10).map { 92.0 + 2 * it } + (0 until 10).map { 108.0 - 2 * it }
    private val server = LocalServer(clock = { now }).start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    private fun loadChart(symbol: String): StockQuote {
        val stockQuote = StockQuote.create(symbol)
        var loaded = false
        StockChartUtil.loadStockChartData(stockQuote, StockChartRangeType.OneYear) { loaded = true }
        val deadline = System.currentTimeMillis() + 10_000
        while (!loaded && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return stockQuote
    }

    /** Starts the app on the local server and pushes a backtest over home. */
    private fun pushBacktestAtTheAppsStart(): BacktestingViewController {
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get().rootViewController as HomeViewController
        val backtest = BacktestingViewController()
        home.pushViewController(backtest)
        shadowOf(Looper.getMainLooper()).idle()
        return backtest
    }

    @Test
    fun backtestTradesAtSignalsByActionType() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        val start = now - closes.size * day
        server.putDailyHistory("ACME", closes.mapIndexed { i, c -> Bar(start + i * day, c, c + 1, c - 1, c, 1000.0) })
        val stockQuote = loadChart("ACME")
        assertEquals(closes, stockQuote.chartStockQuoteList.map { it.lastTrade })

        // The crossings, read off the series: the sign of close minus its 5-bar mean flips.
        val diff = closes.indices.map { i -> if (i < 4) null else closes[i] - closes.subList(i - 4, i + 1).average() }
        val crossList = (5 until closes.size).filter { i -> diff[i - 1]!! * diff[i]!! < 0 }
        assertEquals(2, crossList.size)
        val (up, down) = crossList
        val last = closes.size - 1

        val backtesting = Backtesting()
        backtesting.chartList.add(SmaChart.defaultChart().apply { period = 5 })

        // Long and short: buy on the rise, sell and go short on the fall, cover at the end.
        var result: BacktestingResult? = null
        backtesting.startBacktesting(stockQuote, onFinished = { result = it })
        val longShort = result!!
        assertEquals(listOf(StockTransactionType.Buy, StockTransactionType.Sell, StockTransactionType.SellShort, StockTransactionType.BuyToCover),
            longShort.transactionList.map { it.transactionTypeId })
        assertEquals(listOf(closes[up], closes[down], closes[down], closes[last]), longShort.transactionList.map { it.tradePrice })
        val longGain = Backtesting.initialAmount / closes[up] * (closes[down] - closes[up])
        val amountAfterLong = Backtesting.initialAmount + longGain
        val shortGain = amountAfterLong / closes[down] * (closes[down] - closes[last])
        assertEquals(longGain, longShort.transactionList[1].realizedGain, 1e-6)
        assertEquals(shortGain, longShort.transactionList[3].realizedGain, 1e-6)
        assertEquals(0.0, longShort.transactionList[3].currentQuantity, 0.0)
        assertNull(longShort.transactionList[3].chartItem)
        assertEquals(2, longShort.totalCountTrade)
        assertEquals(2, longShort.winCountTrade)
        assertEquals((longGain + shortGain) / Backtesting.initialAmount * 100.0, longShort.totalAmountGainPercentage, 1e-6)

        // Long only: the fall only closes the long.
        backtesting.actionType = BacktestingActionType.LongOnly
        backtesting.startBacktesting(stockQuote) { result = it }
        assertEquals(listOf(StockTransactionType.Buy, StockTransactionType.Sell), result!!.transactionList.map { it.transactionTypeId })
        assertEquals(longGain / Backtesting.initialAmount * 100.0, result!!.totalAmountGainPercentage, 1e-6)

        // Short only: the rise opens nothing, the fall opens a short that is covered at the end.
        backtesting.actionType = BacktestingActionType.ShortOnly
        backtesting.startBacktesting(stockQuote) { result = it }
        assertEquals(listOf(StockTransactionType.SellShort, StockTransactionType.BuyToCover), result!!.transactionList.map { it.transactionTypeId })
        assertEquals(Backtesting.initialAmount / closes[down] * (closes[down] - closes[last]), result!!.transactionList[1].realizedGain, 1e-6)
    }

    @Test
    fun customizedSectionsShowInTheBacktestAfterBackAndAfterAReset() {
        val backtest = pushBacktestAtTheAppsStart()
        val shown = backtest.sectionList.size
        fun customize(): BacktestingSectionController {
            backtest.showBacktestingSectionController()
            shadowOf(Looper.getMainLooper()).idle()
            return backtest.parentFragmentManager.fragments.filterIsInstance<BacktestingSectionController>().single()
        }
        val sections = customize()
        val switches = rows<CellLabelSwitch>(sections)
        assertEquals(BacktestingViewSection.defaultBacktestingViewSectionList().map { it.name }, switches.map { it.label.text.toString() })

        // The strategy details switched off, then back: the backtest drops their header and cell.
        switches[1].switchField.performClick()
        sections.popViewController()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown - 2, backtest.sectionList.size)

        // A reset shows them again at once.
        customize().resetSectionSettingAlert()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, backtest.sectionList.size)
    }

    @Test
    fun theBacktestDrawsItsResultAndChartRowsAtTheHeightsItGivesThem() {
        val backtest = pushBacktestAtTheAppsStart()
        assertEquals(UiUtil.toPixelInt(426), rows<CellBacktestingResult>(backtest).single().height)
        assertEquals(UiUtil.toPixelInt(300), rows<CellBacktestingChart>(backtest).single().height)
    }
}
