/*
 * Checks two screens fed by a portfolio calculated in place, without a server.
 * `calculatedPortfolio` buys 10 AAA and 30 BBB at 100 two years back, then prices both at 150 with
 * a year-one close of 120. `show` puts one screen in the activity's container and idles. `rowsOf`
 * lays the table out tall enough to bind all its rows, then collects the cells of a given type.
 */
package com.velrivo.money

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The portfolio screens opened from a portfolio show its calculated figures: the statistics per
 * period, and the positions largest first with their share of the market value.
 */
@RunWith(RobolectricTestRunner::class)
class PortfolioScreenTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private lateinit var activity: FragmentActivity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
    }

    private fun show(screen: BaseViewController) {
        // Only one screen is shown per test, so the replace is not put on the back stack.
        activity.supportFragmentManager.beginTransaction().replace(container.id, screen).commitAllowingStateLoss()
        idle()
    }

    private fun <T : View> rowsOf(screen: TableViewController, type: Class<T>): List<T> {
        val rows = mutableListOf<T>()
        val recyclerView = screen.recyclerView
        // An exact 20000-pixel height gives the RecyclerView room to create every row, not just
        // those in a phone-sized window.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 20000)
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (type.isInstance(child)) rows.add(type.cast(child)!!)
            // Looks one level into each child, so cells held inside a wrapper view are found too.
            if (child is ViewGroup) {
                for (j in 0 until child.childCount) {
                    if (type.isInstance(child.getChildAt(j))) rows.add(type.cast(child.getChildAt(j))!!)
                }
            }
        }
        return rows
    }

    private fun calculatedPortfolio(): Portfolio {
        val portfolio = Portfolio()
        portfolio.name = "Growth"
        portfolio.currency = "USD"
        for ((symbol, quantity) in listOf("AAA" to 10.0, "BBB" to 30.0)) {
            val stock = PortfolioStock()
            stock.symbol = symbol
            // Both buys are at 100, two years before today.
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Buy, quantity, 100.0, Util.datetimeAddYear(Util.dateToday(), -2), stock)
            portfolio.portfolioStockList.add(stock)
        }
        val quoteList = listOf("AAA", "BBB").map { symbol ->
            StockQuote.create(symbol).apply {
                lastTrade = 150.0
                previousClose = 150.0
                // closeOfYearOne at 120 is the base for the one-year figures.
                closeOfYearOne = 120.0
                lastTradeTime = Util.time()
            }
        }
        PortfolioUtil.calculatePortfolio(portfolio, quoteList, null, true)
        return portfolio
    }

    @Test
    fun statScreenShowsProfitPerPeriod() {
        val screen = PortfolioStatListViewController()
        screen.portfolioList = listOf(calculatedPortfolio())
        show(screen)
        val rows = rowsOf(screen, CellTopLeftCenterRightBottomLeftCenterRight::class.java)
        // One row per StatPeriod value.
        assertEquals(PortfolioStatListViewController.StatPeriod.values().size, rows.size)
        // All time: 40 shares bought at 100 now worth 150; one year: from 120 to 150
        assertEquals(Util.groupingNumberFormat(2000.0), rows[0].labelTopRight.text.toString())
        assertEquals(Util.groupingNumberFormat(1200.0), rows[3].labelTopRight.text.toString())
        // The one-year rate is (150 − 120) / 120 = 25%.
        assertTrue(rows[3].labelBottomRight.text.toString().endsWith(StockUtil.percentageText(25.0)))
    }

    @Test
    fun positionScreenListsLargestPositionFirstWithItsShare() {
        val screen = PortfolioPositionListViewController()
        screen.portfolio = calculatedPortfolio()
        show(screen)
        val rows = rowsOf(screen, CellPortfolioPosition::class.java)
        // BBB is worth 30 × 150 = 4500 and AAA 10 × 150 = 1500, so BBB comes first with 4500 /
        // 6000 = 75%.
        assertEquals(listOf("BBB", "AAA"), rows.map { it.labelSymbol.text.toString() })
        assertEquals("75.00%", rows[0].labelPercentage.text.toString())
        assertEquals(Util.groupingNumberFormat(4500.0), rows[0].labelValue.text.toString())
    }
}
