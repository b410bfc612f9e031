/*
 * Checks that HttpStock requests reach the local server once the server URL property points at it.
 * One daily history is stored first. The stock API and the quote URL template are then each
 * called, and their quotes are compared with values worked out from that history. awaitMain
 * bridges the asynchronous callbacks by polling the main looper.
 */
package com.velrivo.money

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Bar
import server.LocalServer

/**
 * Every quote job rests on one rule: with the server setting pointed at the local server, a
 * request made through HttpStock reaches it and comes back with quotes computed from the history
 * the server holds, both from the stock API and from the Yahoo quote URL the code names.
 */
@RunWith(RobolectricTestRunner::class)
class HttpStockLocalServerTest {

    /**
     * Started when the test instance is built, which JUnit does once per test; tearDown stops it
     * and clears the property.
     */
    private val server = LocalServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Starts the request with a callback that stores its result, then sleeps and runs the main
     * looper every 10 ms for up to 10 s. If the callback never fires, result!! throws.
     */
    private fun <T> awaitMain(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!
    }

    @Test
    fun requestsReachLocalServerAndReturnComputedQuotes() {
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        val day = 86_400L
        val start = 1_600_000_000L
        val closes = listOf(100.0, 104.0, 98.0, 101.0, 110.0)
        // Five daily bars one day apart, each with open close-1, high close+2, low close-3 and
        // volume 1000 times the day number. Closes 100, 104, 98, 101 and 110 give a last close of
        // 110 and a previous close of 101. The highest high is 112, the lowest low is 95, and the
        // mean over the five closes is 513/5 = 102.6.
        server.putDailyHistory("ACME", closes.mapIndexed { i, c -> Bar(start + i * day, c - 1, c + 2, c - 3, c, 1000.0 * (i + 1)) }, "Acme Tools")

        val response = awaitMain<Map<String, Any?>> { done ->
            HttpStock.apiDictionaryRequest(mapOf("controller" to "stock", "action" to "snapshotList", "params" to mapOf("symbols" to "ACME"))) { done(it) }
        }
        val quote = Util.dictionaryDictionaryList(response, "data").single()
        assertEquals("Acme Tools", Util.dictionaryString(quote, "n"))
        assertEquals(110.0, Util.dictionaryDouble(quote, "c"), 1e-9)
        assertEquals(101.0, Util.dictionaryDouble(quote, "p"), 1e-9)
        assertEquals(112.0, Util.dictionaryDouble(quote, "h52"), 1e-9)
        assertEquals(95.0, Util.dictionaryDouble(quote, "l52"), 1e-9)
        assertEquals(102.6, Util.dictionaryDouble(quote, "m50"), 1e-9)

        val text = awaitMain<String> { done ->
            HttpStock.httpTextRequest(YAHOO_ONELINE_DELAYED_STOCK_QUOTE_API_TEMPLATE.replace("[SymbolListText]", "ACME")) { done(it) }
        }
        val yahoo = Util.dictionaryDictionaryList(Util.dictionaryDictionary(Util.jsonDecode(text), "quoteResponse"), "result").single()
        // The change is the last close minus the previous close: 110 - 101 = 9.
        assertEquals(9.0, Util.dictionaryDouble(yahoo, "regularMarketChange"), 1e-9)
        // requestUrl swaps the host for the local server and percent-encodes the caret as %5E.
        assertTrue(HttpStock.requestUrl("https://query2.finance.yahoo.com/v7/finance/quote?symbols=^GSPC").startsWith(server.baseUrl + "/v7/finance/quote?symbols=%5EGSPC"))
    }
}
