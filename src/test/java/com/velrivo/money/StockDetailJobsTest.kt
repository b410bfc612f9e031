package com.velrivo.money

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
import server.Bar
import server.LocalServer

/**
 * The stock detail jobs: its news, its detail sections and peers, a note on the stock, the user's
 * sentiment vote and the customizing of its sections, each through the app's own classes and the
 * local server.
 */
@RunWith(RobolectricTestRunner::class)
class StockDetailJobsTest {

    private val server = LocalServer().start()
    private lateinit var activity: FragmentActivity
    private lateinit var container: FrameLayout
    private val day = 86_400L
    private val start = 1_600_000_000L

    @Before
    fun setUp() {
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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

    private fun history(vararg closes: Double) = closes.mapIndexed { i, c -> Bar(start + i * day, c, c + 1, c - 1, c, 1000.0) }

    private fun show(screen: BaseViewController) {
        activity.supportFragmentManager.beginTransaction().replace(container.id, screen).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    @Test
    fun newsOfTheStockAreTheDaysItMovedTwoPercentNewestFirst() {
        // Moves: +5% (news), +0.95% (none), -5.66% (news).
        server.putDailyHistory("ACME", history(100.0, 105.0, 106.0, 100.0), "Acme Tools")
        val newsList = awaitMain<List<StockQuoteNews>> { done -> StockQuoteNews.loadServerStockNewsList("ACME") { done(it) } }
        assertEquals(listOf("Acme Tools stock falls 5.66% to 100.00", "Acme Tools stock rises 5.00% to 105.00"), newsList.map { it.title })
        assertEquals(start + 3 * day, Util.timestamp(newsList[0].published))
        assertFalse(newsList[0].isRead)
    }

    @Test
    fun symbolDetailFillsTheSectionsAndPeersAreTheClosestMovers() {
        server.putSymbolDetail("ACME", mapOf(
            "summary" to "Acme makes tools.",
            "earningList" to listOf(mapOf("date" to start, "epsActual" to 1.52, "epsEstimate" to 1.43)),
            "upgradeDowngradeList" to listOf(mapOf("date" to start, "firm" to "Bank", "fromGrade" to "Hold", "toGrade" to "Buy"))
        ))
        val quote = StockQuote.create("ACME")
        awaitMain<Unit> { done -> StockUtil.loadSymbolDetail(quote) { done(Unit) } }
        assertEquals("Acme makes tools.", quote.summary)
        val cellEarning = CellStockEarning()
        cellEarning.updateByStockEarning(quote.stockEarningEventList.single())
        assertEquals("1.52 / 1.43", cellEarning.labelValue.text.toString())
        val cellRating = CellStockUpgradeDowngrade()
        cellRating.updateByStockUpgradeDowngrade(quote.upgradeDowngradeList.single())
        assertEquals("Bank: Hold -> Buy", cellRating.labelValue.text.toString())

        server.putDailyHistory("ACME", history(100.0, 110.0, 99.0, 108.0))
        server.putDailyHistory("TWIN", history(50.0, 55.0, 50.0, 54.0))
        server.putDailyHistory("ANTI", history(50.0, 45.0, 50.0, 46.0))
        val peers = awaitMain<List<StockQuote>> { done -> StockUtil.loadStockQuotePeerList(quote) { done(it) } }
        assertEquals(listOf("TWIN", "ANTI"), peers.map { it.symbol })
    }

    @Test
    fun addingANoteToAStockStoresItForTheStock() {
        val screen = StockNoteViewController()
        screen.stockQuote = StockQuote.create("ACME")
        var updated = false
        screen.noteUpadatedBlock = { updated = true }
        show(screen)
        assertFalse(screen.changeUnsaved)

        screen.textViewNote.requestFocus()
        screen.textViewNote.setText("Buy below 90")
        assertTrue(screen.changeUnsaved)
        screen.saveNote()
        idle()

        val note = StockNote.stockNoteInStorageWithStockSymbol("ACME")!!
        assertEquals("Buy below 90", note.notes)
        assertTrue(updated)
        val cell = CellStockNote()
        cell.updateCell(note)
        assertEquals("ACME", cell.labelSymbol.text.toString())
        assertEquals("Buy below 90", cell.labelNotes.text.toString())
    }

    @Test
    fun sentimentVoteNeedsASignedInUserAndTheServerCountsVotes() {
        val quote = StockQuote.create("ACME")
        val view = StockSentimentView()
        view.stockQuote = quote
        var signInAsked = false
        view.loginRequiredBlock = { signInAsked = true }
        view.vote(1)
        assertTrue(signInAsked)

        awaitMain<Unit> { done -> StockSentimentStat.voteStockSentiment(quote, -1) { done(Unit) } }
        val stat = StockSentimentStat.stockSentimentStat(quote)
        assertEquals(0, stat.bullish)
        assertEquals(1, stat.bearish)
        assertEquals(-1, stat.userSentiment)
        assertEquals(0.0, stat.bullishPercent, 1e-9)
    }

    @Test
    fun customizingSectionsHidesASectionFromTheDetailScreen() {
        val screen = StockDetailCategorySectionController()
        var changed = false
        screen.sectionListChangedBlock = { changed = true }
        show(screen)
        val category = screen.stockDetailSectionCategoryList.first { it.sectionList.any { section -> !section.hideSetting && !section.hidden } }
        val section = category.sectionList.first { !it.hideSetting && !it.hidden }

        screen.toggleStockDetailSection(section)

        assertTrue(changed)
        val saved = StockDetailSectionCategory.userStockDetailSectionCategoryList()
            .first { it.identifier == category.identifier }.sectionList.first { it.identifier == section.identifier }
        assertTrue(saved.hidden)
    }
}
