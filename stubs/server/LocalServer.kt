// Replacement for every remote host the app calls: the stock API (STOCK_API_URL), the app API
// (APP_API_URL: sign-in service issuing custom tokens for the FirebaseAuth stand-in, profiles,
// settings and table sync), the community post service (photos and posts per symbol), the web
// app's session login, the Yahoo quote and chart pages and the Sina quote list. It runs on
// 127.0.0.1 only; the app reaches it through HttpStock's serverUrlProperty setting, which replaces
// the scheme and host of each request URL. Nothing is canned: it holds a daily price history per
// symbol (given by putDailyHistory, or generated once per symbol by a seeded random walk from the
// price levels it holds) and computes every quote, chart, trading window and currency list from
// it; alerts, users, synced rows and settings, posts and photos, registrations and feedback are
// kept in memory while it runs.
package server

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.Charset
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/** One bar of a price history; time is the bar's start in epoch seconds. */
data class Bar(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val volume: Double)

/**
 * The local server. Start with start(), read baseUrl for the setting, stop with stop(). The clock
 * is a function so a test can fix "now".
 */
class LocalServer(port: Int = 0, private val clock: () -> Long = { System.currentTimeMillis() / 1000 }) {

    /** Trading hours and currency of the symbols with a suffix (a key of suffixMarkets). */
    class Market(val suffix: String, val exchange: String, val zone: String, val open: LocalTime, val close: LocalTime, val currency: String, val weekend: Boolean = false)

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val histories = ConcurrentHashMap<String, List<Bar>>()
    private val names = ConcurrentHashMap<String, String>()
    private val alerts = mutableListOf<MutableMap<String, Any?>>()
    private var lastAlertId = 0L

    /** Devices registered through user/register, by deviceUuid. */
    val registrations = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Feedback sent through user/feedback, in order. */
    val feedbackList = mutableListOf<Map<String, Any?>>()

    val baseUrl: String
        get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, jsonText(mapOf("error" to e.toString())), Charsets.UTF_8, "application/json")
            }
        }
    }

    fun start(): LocalServer {
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
    }

    /** Replaces the daily history of a symbol (bars in time order) and names it. */
    fun putDailyHistory(symbol: String, bars: List<Bar>, name: String = symbol) {
        histories[symbol] = bars.sortedBy { it.time }
        names[symbol] = name
    }

    //////////////////////////////////////// dispatch ///////////////////////////////////////////

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = queryParameters(exchange.requestURI.rawQuery ?: "")
        when {
            exchange.requestMethod == "POST" && path.endsWith("/v1") -> {
                val body = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
                @Suppress("UNCHECKED_CAST")
                val request = Parser.default().parse(StringBuilder(body)) as JsonObject
                @Suppress("UNCHECKED_CAST")
                val params = (request["params"] as? Map<String, Any?>) ?: mapOf()
                val answer = apiAnswer(request["controller"]?.toString() ?: "", request["action"]?.toString() ?: "", params)
                if (answer == null) {
                    reply(exchange, 404, jsonText(mapOf("error" to "unknown action")), Charsets.UTF_8, "application/json")
                } else {
                    reply(exchange, 200, jsonText(answer), Charsets.UTF_8, "application/json")
                }
            }
            path == "/v7/finance/quote" -> reply(exchange, 200, jsonText(yahooQuote(symbolList(query["symbols"] ?: ""))), Charsets.UTF_8, "application/json")
            path.startsWith("/v8/finance/chart/") -> reply(exchange, 200, jsonText(yahooChart(URLDecoder.decode(path.removePrefix("/v8/finance/chart/"), "UTF-8"), query)), Charsets.UTF_8, "application/json")
            exchange.requestMethod == "POST" && path == "/session" -> {
                val body = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
                val userId = userIdOfToken((Parser.default().parse(StringBuilder(body)) as JsonObject)["customToken"]?.toString() ?: "")
                if (users.containsKey(userId)) {
                    exchange.responseHeaders.add("Set-Cookie", "express.sid=" + base64Url("$userId:" + clock()) + "; Path=/; HttpOnly")
                    reply(exchange, 200, jsonText(mapOf("user" to users[userId])), Charsets.UTF_8, "application/json")
                } else {
                    reply(exchange, 401, jsonText(mapOf("error" to "unknown token")), Charsets.UTF_8, "application/json")
                }
            }
            path.startsWith("/photo/") -> {
                val bytes = photos[path.removePrefix("/photo/").removeSuffix(".jpg")]
                exchange.responseHeaders.add("Content-Type", "image/jpeg")
                exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
                bytes?.let { data -> exchange.responseBody.use { it.write(data) } }
                exchange.close()
            }
            path.startsWith("/list=") -> reply(exchange, 200, sinaList(path.removePrefix("/list=")), Charset.forName("GBK"), "text/plain")
            else -> reply(exchange, 404, "", Charsets.UTF_8, "text/plain")
        }
    }

    /** The answer of one `{controller, action, params}` request; null for an action it lacks. */
    private fun apiAnswer(controller: String, action: String, params: Map<String, Any?>): Map<String, Any?>? {
        return when ("$controller/$action") {
            "stock/snapshotList" -> {
                val list = symbolList(params["symbols"]?.toString() ?: "").map { shortKeyQuote(it) }
                mapOf("data" to list, "stockQuoteList" to list)
            }
            "stock/activetickQuoteList" -> {
                val list = symbolList(params["symbols"]?.toString() ?: "").map { shortKeyQuote(it) }
                mapOf("data" to list, "stockQuoteList" to list)
            }
            "stock/currencyList" -> mapOf("stockQuoteList" to currencySymbolList().map { shortKeyQuote(it) })
            "stock/dividendSplit" -> dividendSplit(params["symbol"]?.toString() ?: "")
            // The stock screens' lists: lookup, trading hours, upcoming listings and the US economy.
            "stock/symbolLookup" -> mapOf("stockQuoteList" to symbolLookup(params["text"]?.toString() ?: ""))
            "stock/tradingHourList" -> mapOf("tradingHourList" to tradingHourList())
            "stock/ipoUpcomingList" -> mapOf("ipoUpcomingList" to ipoUpcomingList())
            "stock/economicEventList" -> mapOf("economicEventList" to economicEventList())
            "stock/cpiList" -> mapOf("cpiList" to releasedList(cpiSeries()))
            "stock/mortgageRateList" -> mapOf("mortgageRateList" to releasedList(mortgageRateSeries()))
            "stock/recentEarnings" -> mapOf("earningList" to recentEarnings())
            "stock/commodityFutureList" -> mapOf("data" to jsonText(commodityFutures.entries.withIndex().associate { (i, group) -> group.key to mapOf("position" to i, "list" to group.value.keys.toList()) }))
            "stock/marketMoverList" -> mapOf("groupList" to marketMoverList())
            "stock/sentimentUserList" -> mapOf("userList" to sentimentUserList(params["symbol"]?.toString() ?: ""))
            "stock/tradingWindow" -> mapOf("tradingWindowList" to tradingWindowList())
            "stock/sentimentStat" -> sentimentStat(params["symbol"]?.toString() ?: "", params["userId"]?.toString() ?: "")
            "stock/sentimentVote" -> synchronized(sentimentVotes) {
                val symbol = params["symbol"]?.toString() ?: ""
                sentimentVotes.getOrPut(symbol) { mutableMapOf() }[params["userId"]?.toString() ?: ""] = intOf(params["sentiment"])
                sentimentStat(symbol, params["userId"]?.toString() ?: "")
            }
            // The market lists: futures, trending and noteworthy stocks, the earnings calendar, top coins, treasuries.
            "stock/futureList" -> mapOf("data" to (indexFutures + commodityFutures).entries.withIndex().associate { (i, group) -> group.key to mapOf("position" to i, "list" to group.value.keys.toList()) })
            "stock/trendingSymbolList" -> mapOf("symbolList" to trendingSymbolList())
            "stock/noteworthyList" -> mapOf("groupList" to noteworthyList())
            "stock/earningCalendar" -> mapOf("earningList" to earningCalendar(params["exchange"]?.toString() ?: ""))
            // The market scan and the stock screener, over the stored stocks of an exchange.
            "stock/stockScan" -> mapOf("data" to jsonText(stockScan(params["exchange"]?.toString() ?: "")))
            "stock/stockScreenFields" -> mapOf("fieldMapping" to screenFields)
            "stock/stockScreen" -> mapOf("symbolList" to stockScreen(params))
            "crypto/topCryptoSymbols" -> mapOf("data" to mapOf("Top Crypto" to mapOf("position" to 0, "list" to coinPrices.keys.map { "$it-USD.X" })))
            "stock/usTreasuryList" -> mapOf("symbolList" to treasuryYields.keys.toList())
            "stock/symbolDetail" -> symbolDetail(params["symbol"]?.toString() ?: "")
            "stock/peerList" -> peerList(params["symbol"]?.toString() ?: "")
            "stock/financial" -> financials[params["symbol"]?.toString() ?: ""] ?: mapOf<String, Any?>()
            "stock/optionChain" -> optionChain(params["symbol"]?.toString() ?: "", (params["expireDate"] as? Number)?.toLong() ?: 0L)
            "stock/newsSearch" -> newsSearch(params["keywords"]?.toString() ?: "")
            "stock/newsList" -> newsList(symbolList(params["symbols"]?.toString() ?: ""), intOf(params["page"]), intOf(params["count"]))
            "stock/chart" -> {
                val (range, interval) = chartRangeOf(intOf(params["chartRange"]))
                val rows = chartBars(params["symbol"]?.toString() ?: "", range, interval).map { listOf(it.time, it.open, it.high, it.low, it.close, it.volume) }
                mapOf("data" to jsonText(rows))
            }
            "stock/alertList" -> synchronized(alerts) {
                val deviceUuid = params["deviceUuid"]?.toString() ?: ""
                val userId = params["userId"]?.toString() ?: ""
                mapOf("stockAlerList" to alerts.filter { it["deviceUuid"] == deviceUuid && it["userId"] == userId }.map { it.filterKeys { key -> key != "deviceUuid" && key != "userId" } })
            }
            "user/alertAdd" -> alertAdd(params)
            "user/alertRemove" -> synchronized(alerts) {
                val id = params["stockAlertId"]?.toString() ?: ""
                alerts.removeAll { it["id"].toString() == id }
                mapOf("result" to "success")
            }
            // A triggered alert is one whose triggeredValue was set.
            "user/alertRemoveAll", "user/alertRemoveTriggered" -> synchronized(alerts) {
                alerts.removeAll { alert ->
                    alert["deviceUuid"] == (params["deviceUuid"]?.toString() ?: "") && alert["userId"] == (params["userId"]?.toString() ?: "") &&
                        (params["symbol"] == null || alert["symbol"] == params["symbol"]) &&
                        (action == "alertRemoveAll" || ((alert["triggeredValue"] as? Number)?.toDouble() ?: 0.0) != 0.0)
                }
                mapOf("result" to "success")
            }
            "user/signin" -> signin("device-" + (params["deviceUuid"]?.toString() ?: ""), "")
            "user/demoSignin" -> signin("demo", "Demo")
            "user/emailSignup" -> emailSignup(params)
            "user/emailSignin" -> emailSignin(params)
            "user/passwordReset" -> {
                synchronized(passwordResetList) { passwordResetList.add(params["email"]?.toString() ?: "") }
                mapOf("result" to "success")
            }
            "user/customToken" -> {
                val userId = userIdOfToken(params["token"]?.toString() ?: "")
                mapOf("customToken" to if (users.containsKey(userId)) customToken(users.getValue(userId)) else "")
            }
            "user/profile" -> users[params["userId"]?.toString() ?: ""]?.let { mapOf("user" to it) } ?: mapOf("error" to "no such user")
            "user/syncSettings" -> {
                val settings = userSettings.getOrPut(params["userId"]?.toString() ?: "") { ConcurrentHashMap() }
                val held = settings.entries.map { mapOf("key" to it.key, "value" to it.value) }
                @Suppress("UNCHECKED_CAST")
                for (item in (params["userSettingList"] as? List<Map<String, Any?>>) ?: listOf()) {
                    settings.putIfAbsent(item["key"]?.toString() ?: "", item["value"]?.toString() ?: "")
                }
                mapOf("result" to "success", "userSettingList" to held)
            }
            "user/resetSettings" -> {
                userSettings.remove(params["userId"]?.toString() ?: "")
                mapOf("result" to "success")
            }
            "sync/upSync" -> syncUp(params)
            "sync/downSync" -> syncDown(params)
            "photo/upload" -> {
                val id = "%016x".format(Random().nextLong())
                photos[id] = java.util.Base64.getDecoder().decode(params["data"]?.toString() ?: "")
                mapOf("result" to "success", "url" to "${com.velrivo.money.FINABASE_WEB_URL}/photo/$id.jpg")
            }
            "post/create" -> synchronized(posts) {
                val post = linkedMapOf<String, Any?>(
                    "id" to (posts.size + 1).toString(), "symbol" to params["symbol"], "userId" to params["userId"],
                    "name" to params["name"], "content" to params["content"], "created" to clock(),
                )
                posts.add(post)
                mapOf("result" to "success", "post" to post)
            }
            "post/list" -> synchronized(posts) {
                val page = intOf(params["page"])
                mapOf("result" to "success", "data" to posts.filter { it["symbol"] == params["symbol"] }.reversed().drop(page * 20).take(20))
            }
            "user/register" -> {
                registrations[params["deviceUuid"]?.toString() ?: ""] = params
                mapOf("result" to "success")
            }
            "user/feedback" -> {
                synchronized(feedbackList) { feedbackList.add(params) }
                mapOf("result" to "success")
            }
            // Virtual trading: a user's orders and fund deposits, new or changed orders (see
            // orderAdd), and an account reset.
            "user/tradingInfo" -> tradingInfo(params["userId"]?.toString() ?: "")
            "user/orderAdd" -> orderAdd(params)
            "user/tradingReset" -> tradingReset(params["userId"]?.toString() ?: "")
            else -> null
        }
    }

    /**
     * Keeps the alert for the device and user that sent it, with a new id and the time it was
     * kept as its creation date when it had none.
     * `restricted` is true only when the request says restrictions apply (hasRestriction not "0").
     */
    private fun alertAdd(params: Map<String, Any?>): Map<String, Any?> {
        val restricted = (params["hasRestriction"]?.toString() ?: "0") != "0"
        if (!restricted) {
            @Suppress("UNCHECKED_CAST")
            val alert = ((params["stockAlert"] as? Map<String, Any?>) ?: mapOf()).toMutableMap()
            synchronized(alerts) {
                val id = alert["id"]?.toString() ?: ""
                if (id.isEmpty() || id == "0") {
                    lastAlertId += 1
                    alert["id"] = lastAlertId.toString()
                    // A new alert comes without a date (0): the server dates it as it keeps it.
                    if (((alert["created"] as? Number)?.toLong() ?: 0L) == 0L) alert["created"] = clock()
                } else {
                    alerts.removeAll { it["id"].toString() == id }
                }
                alert["deviceUuid"] = params["deviceUuid"]?.toString() ?: alert["deviceId"]?.toString() ?: ""
                alert["userId"] = params["userId"]?.toString() ?: ""
                alerts.add(alert)
            }
        }
        return mapOf("restricted" to restricted)
    }

    //////////////////////////////////////// virtual trading ///////////////////////////////////

    /** Orders per user id, in the order they came in (StockOrder's dictionary form). */
    private val stockOrders = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()

    /** Fund deposits per user id (StockFund's dictionary form). */
    private val stockFunds = ConcurrentHashMap<String, List<Map<String, Any?>>>()
    private var lastStockOrderId = 0L

    /** What a virtual-trading account is given when it opens: one deposit of this many dollars. */
    val openingFund = 100000.0

    /**
     * The account opens on its user's first trading request, with the opening deposit, dated at
     * the start of the New York day of the last US session begun: no later than any quote's time.
     */
    private fun stockFundList(userId: String): List<Map<String, Any?>> =
        stockFunds.getOrPut(userId) {
            val created = ZonedDateTime.of(sessionDays(unitedStates, 1).last(), LocalTime.MIN, ZoneId.of(unitedStates.zone)).toEpochSecond()
            listOf(mapOf("id" to 1, "userId" to userId, "amount" to openingFund, "created" to created))
        }

    private fun tradingInfo(userId: String): Map<String, Any?> = synchronized(stockOrders) {
        mapOf("stockOrderList" to (stockOrders[userId] ?: listOf<Map<String, Any?>>()).toList(), "stockFundList" to stockFundList(userId))
    }

    /** Resets an account: its orders go, and it opens again with the opening deposit. */
    private fun tradingReset(userId: String): Map<String, Any?> = synchronized(stockOrders) {
        stockOrders.remove(userId)
        stockFunds.remove(userId)
        stockFundList(userId)
        mapOf("result" to "success")
    }

    /**
     * Takes an order (a new id when it has none, else it replaces the one with its id) and fills
     * it at the symbol's last price when it is a market order (price type 1), or a limit order
     * (2) whose limit that price has reached: at or under it for a buy (order type 1), at or over
     * it for a sell or short sale. A filled order (status 2) gets the price and the time; any
     * other order stays as it came, open.
     */
    private fun orderAdd(params: Map<String, Any?>): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        val order = ((params["stockOrder"] as? Map<String, Any?>) ?: mapOf()).toMutableMap()
        val price = (shortKeyQuote(order["symbol"]?.toString() ?: "")["c"] as? Double) ?: 0.0
        val limitPrice = (order["limitPrice"] as? Number)?.toDouble() ?: 0.0
        val limitReached = if (intOf(order["orderType"]) == 1) price <= limitPrice else price >= limitPrice
        val priceType = intOf(order["orderPriceType"])
        if (price > 0.0 && (priceType == 1 || (priceType == 2 && limitReached))) {
            order["orderStatus"] = 2
            order["price"] = price
            order["transactionDate"] = clock()
        }
        synchronized(stockOrders) {
            val list = stockOrders.getOrPut(order["userId"]?.toString() ?: "") { mutableListOf() }
            val id = order["stockOrderId"]?.toString() ?: ""
            if (id.isEmpty()) {
                lastStockOrderId += 1
                order["stockOrderId"] = lastStockOrderId.toString()
            } else {
                list.removeAll { it["stockOrderId"] == id }
            }
            list.add(order)
        }
        return mapOf("result" to "success", "stockOrder" to order)
    }

    //////////////////////////////////////// users and sync ////////////////////////////////////

    private val users = ConcurrentHashMap<String, Map<String, Any?>>()
    private val photos = ConcurrentHashMap<String, ByteArray>()
    private val posts = mutableListOf<Map<String, Any?>>()
    private val userSettings = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()

    /** Rows held per user and table, keyed by their key columns, with the time each arrived. */
    private val syncedRows = ConcurrentHashMap<String, MutableMap<String, Pair<Long, Map<String, Any?>>>>()

    //////////////////////////////////////// e-mail accounts ////////////////////////////////////

    /** E-mail accounts: the address (lower case) to the user id and the password's SHA-256. */
    private val emailAccounts = ConcurrentHashMap<String, Pair<String, String>>()

    /** Addresses a password reset was asked for, in order. */
    val passwordResetList = mutableListOf<String>()

    private fun passwordHash(password: String): String =
        java.security.MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    /**
     * Opens an account for a new address and answers its user and a custom token for it; an
     * address in use is an error.
     */
    private fun emailSignup(params: Map<String, Any?>): Map<String, Any?> {
        val email = params["email"]?.toString()?.lowercase() ?: ""
        val userId = "email-" + passwordHash(email).take(16)
        if (emailAccounts.putIfAbsent(email, userId to passwordHash(params["password"]?.toString() ?: "")) != null) {
            return mapOf("error" to "An account with this email already exists.")
        }
        val user = mapOf("userId" to userId, "name" to email.substringBefore("@"), "email" to email, "provider" to "password", "created" to clock())
        users[userId] = user
        return mapOf("user" to user, "customToken" to customToken(user))
    }

    /** Answers the user of the address and a custom token for it when the password matches; otherwise an error. */
    private fun emailSignin(params: Map<String, Any?>): Map<String, Any?> {
        val account = emailAccounts[params["email"]?.toString()?.lowercase() ?: ""]
        if (account == null || account.second != passwordHash(params["password"]?.toString() ?: "")) {
            return mapOf("error" to "Wrong email or password.")
        }
        val user = users.getValue(account.first)
        return mapOf("user" to user, "customToken" to customToken(user))
    }

    /** Signs in (or up) the user of the id and answers the user and a custom token for it. */
    private fun signin(userId: String, name: String): Map<String, Any?> {
        val user = users.getOrPut(userId) { mapOf("userId" to userId, "name" to name, "email" to "", "created" to clock()) }
        return mapOf("user" to user, "customToken" to customToken(user))
    }

    private fun base64Url(text: String) = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray(Charsets.UTF_8))

    /** An unsigned token in the JWT form the auth stand-in reads: the uid and the name and e-mail claims. */
    private fun customToken(user: Map<String, Any?>): String {
        val payload = mapOf("uid" to user["userId"], "claims" to mapOf("name" to user["name"], "email" to user["email"]))
        return base64Url(jsonText(mapOf("alg" to "none", "typ" to "JWT"))) + "." + base64Url(jsonText(payload)) + "."
    }

    /** The uid a token (an id token is the custom token it was signed in with) names; "" if none. */
    private fun userIdOfToken(token: String): String {
        return try {
            val payload = String(java.util.Base64.getUrlDecoder().decode(token.split(".")[1]), Charsets.UTF_8)
            (Parser.default().parse(StringBuilder(payload)) as JsonObject)["uid"]?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** Keeps the uploaded rows of a user's table, replacing rows with the same key. */
    private fun syncUp(params: Map<String, Any?>): Map<String, Any?> {
        val userId = params["userId"]?.toString() ?: ""
        if (userIdOfToken(params["token"]?.toString() ?: "") != userId) {
            return mapOf("result" to "error", "error" to "not signed in")
        }
        val table = syncedRows.getOrPut(userId + "/" + params["tableName"]) { ConcurrentHashMap() }
        @Suppress("UNCHECKED_CAST")
        val keyColumns = (params["keyColumns"] as? List<String>) ?: listOf()
        @Suppress("UNCHECKED_CAST")
        for (row in (params["rows"] as? List<Map<String, Any?>>) ?: listOf()) {
            table[keyColumns.joinToString("\u0000") { row[it]?.toString() ?: "" }] = clock() to row
        }
        return mapOf("result" to "success")
    }

    /** The rows of a user's table that arrived after `since`, and the server time to ask from next. */
    private fun syncDown(params: Map<String, Any?>): Map<String, Any?> {
        val userId = params["userId"]?.toString() ?: ""
        if (userIdOfToken(params["token"]?.toString() ?: "") != userId) {
            return mapOf("result" to "error", "error" to "not signed in")
        }
        val since = (params["since"] as? Number)?.toLong() ?: 0L
        val now = clock()
        val rows = syncedRows[userId + "/" + params["tableName"]]?.values?.filter { it.first in since until now }?.map { it.second } ?: listOf()
        return mapOf("result" to "success", "rows" to rows, "serverTime" to now)
    }

    //////////////////////////////////////// markets ////////////////////////////////////////////

    private val unitedStates = Market("US", "NYSE", "America/New_York", LocalTime.of(9, 30), LocalTime.of(16, 0), "USD")

    private val suffixMarkets = listOf(
        Market(".TO", "TOR", "America/Toronto", LocalTime.of(9, 30), LocalTime.of(16, 0), "CAD"),
        Market(".L", "LSE", "Europe/London", LocalTime.of(8, 0), LocalTime.of(16, 30), "GBP"),
        Market(".DE", "GER", "Europe/Berlin", LocalTime.of(9, 0), LocalTime.of(17, 30), "EUR"),
        Market(".PA", "PAR", "Europe/Paris", LocalTime.of(9, 0), LocalTime.of(17, 30), "EUR"),
        Market(".HK", "HKG", "Asia/Hong_Kong", LocalTime.of(9, 30), LocalTime.of(16, 0), "HKD"),
        Market(".SS", "SHH", "Asia/Shanghai", LocalTime.of(9, 30), LocalTime.of(15, 0), "CNY"),
        Market(".SZ", "SHZ", "Asia/Shanghai", LocalTime.of(9, 30), LocalTime.of(15, 0), "CNY"),
        Market(".T", "JPX", "Asia/Tokyo", LocalTime.of(9, 0), LocalTime.of(15, 0), "JPY"),
        Market(".AX", "ASX", "Australia/Sydney", LocalTime.of(10, 0), LocalTime.of(16, 0), "AUD"),
    ).associateBy { it.suffix }

    /** Currencies against the US dollar: units of each per dollar, where their histories start. */
    private val usdRates = linkedMapOf(
        "EUR" to 0.92, "JPY" to 148.0, "GBP" to 0.79, "CNY" to 7.2, "HKD" to 7.8, "CAD" to 1.36,
        "AUD" to 1.52, "CHF" to 0.88, "INR" to 83.0, "KRW" to 1330.0, "SGD" to 1.34, "TWD" to 31.5,
        "SEK" to 10.6, "NOK" to 10.7, "MXN" to 17.1, "BRL" to 4.95, "RUB" to 91.0, "NZD" to 1.64,
    )

    /** Coins whose dollar price the currency list carries, with the levels their histories start at. */
    private val coinPrices = linkedMapOf("BTC" to 42000.0, "ETH" to 2300.0, "USDT" to 1.0)

    private fun isCurrency(symbol: String) = symbol.endsWith("=X")
    private fun isCrypto(symbol: String) = symbol.endsWith(".X")

    private fun marketOf(symbol: String): Market {
        if (isCurrency(symbol) || isCrypto(symbol)) {
            return Market("", "CCY", "UTC", LocalTime.MIN, LocalTime.of(23, 59), currencyOf(symbol), weekend = isCrypto(symbol))
        }
        val dot = symbol.lastIndexOf('.')
        return if (dot > 0) suffixMarkets[symbol.substring(dot)] ?: unitedStates else unitedStates
    }

    /** The quote currency: the second currency of a pair ("EUR=X" is dollars in euros), or the market's. */
    private fun currencyOf(symbol: String): String = when {
        isCurrency(symbol) && symbol.length == 8 -> symbol.substring(3, 6)
        isCurrency(symbol) -> symbol.substring(0, 3)
        isCrypto(symbol) -> symbol.removeSuffix(".X").split("-").getOrElse(1) { "USD" }.ifEmpty { "USD" }
        else -> marketOf(symbol).currency
    }

    private fun currencySymbolList(): List<String> =
        usdRates.keys.map { "USD$it=X" } + coinPrices.keys.filter { it != "USDT" }.map { "$it-USD.X" }

    /** Today's (or the latest) regular session of each market, as epoch seconds. */
    private fun tradingWindowList(): List<Map<String, Any?>> {
        return (listOf(unitedStates) + suffixMarkets.values).map { market ->
            val day = sessionDays(market, 1).last()
            mapOf("suffix" to market.suffix, "tradingStartAt" to sessionStart(market, day), "tradingEndAt" to sessionEnd(market, day))
        }
    }

    private fun sessionStart(market: Market, day: LocalDate) = ZonedDateTime.of(day, market.open, ZoneId.of(market.zone)).toEpochSecond()
    private fun sessionEnd(market: Market, day: LocalDate) = ZonedDateTime.of(day, market.close, ZoneId.of(market.zone)).toEpochSecond()

    /** The last count trading days up to today in the market's zone, oldest first; today only once its session opened. */
    private fun sessionDays(market: Market, count: Int): List<LocalDate> {
        val now = clock()
        var day = Instant.ofEpochSecond(now).atZone(ZoneId.of(market.zone)).toLocalDate()
        val days = ArrayList<LocalDate>()
        while (days.size < count) {
            val weekday = market.weekend || (day.dayOfWeek != DayOfWeek.SATURDAY && day.dayOfWeek != DayOfWeek.SUNDAY)
            if (weekday && sessionStart(market, day) <= now) {
                days.add(day)
            }
            day = day.minusDays(1)
        }
        return days.reversed()
    }

    //////////////////////////////////////// histories //////////////////////////////////////////

    /** Daily bars of the symbol up to now: the stored ones, or a generated six-year history. */
    fun dailyHistory(symbol: String): List<Bar> {
        val now = clock()
        val stored = histories[symbol]
        if (stored != null) {
            return stored.filter { it.time <= now }
        }
        if (isCurrency(symbol) && symbol.length != 8) {
            return dailyHistory("USD" + symbol.substring(0, 3) + "=X")
        }
        if (isCurrency(symbol) && !symbol.startsWith("USD")) {
            return crossHistory(symbol)
        }
        val key = "$symbol@" + sessionDays(marketOf(symbol), 1).last()
        return generated.getOrPut(key) { generateHistory(symbol) }.map { lastBarUpToNow(symbol, it) }
    }

    /**
     * A pair without the dollar first ("EURJPY=X", "EURUSD=X") is the ratio of the two dollar
     * rates day by day, so every pair agrees with the USDxxx=X quotes of the currency list.
     */
    private fun crossHistory(symbol: String): List<Bar> {
        val base = symbol.substring(0, 3)
        val quote = if (symbol.length == 8) symbol.substring(3, 6) else "USD"
        val baseBars = if (base == "USD") null else dailyHistory("USD$base=X")
        val quoteBars = if (quote == "USD") null else dailyHistory("USD$quote=X")
        val count = minOf(baseBars?.size ?: Int.MAX_VALUE, quoteBars?.size ?: Int.MAX_VALUE)
        if (count == Int.MAX_VALUE) return listOf()
        return (0 until count).map { i ->
            val b = baseBars?.let { it[it.size - count + i] }
            val q = quoteBars?.let { it[it.size - count + i] }
            fun ratio(qv: Double?, bv: Double?) = (qv ?: 1.0) / (bv ?: 1.0)
            Bar((b ?: q)!!.time, ratio(q?.open, b?.open), ratio(q?.high, b?.low), ratio(q?.low, b?.high), ratio(q?.close, b?.close), 0.0)
        }
    }

    private val generated = ConcurrentHashMap<String, List<Bar>>()

    /** Start level and daily volatility of a symbol's generated history. */
    private fun levelOf(symbol: String, random: Random): Pair<Double, Double> = when {
        isCurrency(symbol) -> (usdRates[symbol.substring(3, 6)] ?: 1.0) to 0.004
        isCrypto(symbol) -> (coinPrices[symbol.removeSuffix(".X").substringBefore("-")] ?: (0.5 + random.nextDouble() * 50.0)) to if (symbol.startsWith("USDT")) 0.0005 else 0.03
        symbol in treasuryYields -> treasuryYields.getValue(symbol) to 0.01
        symbol in indexFutureLevels -> indexFutureLevels.getValue(symbol) to 0.01
        symbol.startsWith("^") -> (1000.0 + random.nextDouble() * 20000.0) to 0.01
        else -> (10.0 + random.nextDouble() * 400.0) to 0.018
    }

    /**
     * A seeded random walk of daily closes over six years of the symbol's trading days; each day's
     * open, high and low come from its minute path, so daily and intraday charts agree.
     */
    private fun generateHistory(symbol: String): List<Bar> {
        val market = marketOf(symbol)
        val random = Random(symbol.hashCode().toLong())
        val (level, volatility) = levelOf(symbol, random)
        val days = sessionDays(market, if (market.weekend) 6 * 365 else 6 * 252)
        val baseVolume = if (isCurrency(symbol)) 0.0 else 2.0e5 + random.nextDouble() * 2.0e7
        val bars = ArrayList<Bar>(days.size)
        var close = level
        for (day in days) {
            val open = close * (1.0 + random.nextGaussian() * volatility * 0.2)
            close = max(open * exp(random.nextGaussian() * volatility + volatility * volatility * 0.1), level * 0.05)
            val start = sessionStart(market, day)
            val path = minutePath(symbol, start, open, close, volatility, sessionEnd(market, day))
            val volume = if (baseVolume == 0.0) 0.0 else Math.round(baseVolume * (0.6 + random.nextDouble() * 0.8)).toDouble()
            bars.add(Bar(start, open, path.maxOrNull() ?: open, path.minOrNull() ?: open, close, volume))
        }
        return bars
    }

    /** A bar of today is cut at the present minute, so quotes move while a session runs. */
    private fun lastBarUpToNow(symbol: String, bar: Bar): Bar {
        val market = marketOf(symbol)
        val day = Instant.ofEpochSecond(bar.time).atZone(ZoneId.of(market.zone)).toLocalDate()
        val end = sessionEnd(market, day)
        val now = clock()
        if (now >= end) {
            return bar
        }
        val minutes = minuteBars(symbol, bar, end).filter { it.time <= now }
        if (minutes.isEmpty()) {
            return bar
        }
        return Bar(bar.time, bar.open, minutes.maxOf { it.high }, minutes.minOf { it.low }, minutes.last().close, minutes.sumOf { it.volume })
    }

    /** Prices at each minute of a session: a seeded bridge from open to close. */
    private fun minutePath(symbol: String, start: Long, open: Double, close: Double, volatility: Double, end: Long): DoubleArray {
        val count = max(1, ((end - start) / 60).toInt())
        val random = Random(symbol.hashCode().toLong() * 31 + start)
        val walk = DoubleArray(count + 1)
        val step = volatility / sqrt(count.toDouble())
        for (i in 1..count) {
            walk[i] = walk[i - 1] + random.nextGaussian() * step
        }
        val path = DoubleArray(count + 1)
        for (i in 0..count) {
            val t = i.toDouble() / count
            path[i] = (open + (close - open) * t) * exp(walk[i] - walk[count] * t)
        }
        return path
    }

    /** The minute bars of one daily bar, inside its high and low, with U-shaped volume. */
    private fun minuteBars(symbol: String, bar: Bar, end: Long): List<Bar> {
        val range = if (bar.open > 0) abs(bar.high - bar.low) / bar.open else 0.0
        val path = minutePath(symbol, bar.time, bar.open, bar.close, max(range / 2, 1e-6), end)
        val count = path.size - 1
        val weights = DoubleArray(count) { 1.0 + 2.0 * ((it.toDouble() / count) - 0.5).let { x -> x * x * 4 } }
        val total = weights.sum()
        return (0 until count).map { i ->
            val o = path[i].coerceIn(bar.low, bar.high)
            val c = path[i + 1].coerceIn(bar.low, bar.high)
            Bar(bar.time + i * 60L, o, max(o, c), min(o, c), c, Math.round(bar.volume * weights[i] / total).toDouble())
        }
    }

    //////////////////////////////////////// quotes /////////////////////////////////////////////

    private fun closeAtOrBefore(bars: List<Bar>, time: Long): Double = bars.lastOrNull { it.time <= time }?.close ?: bars.firstOrNull()?.close ?: 0.0

    private fun nameOf(symbol: String): String = names[symbol] ?: when {
        isCurrency(symbol) && symbol.length == 8 -> symbol.substring(0, 3) + "/" + symbol.substring(3, 6)
        isCurrency(symbol) -> "USD/" + symbol.substring(0, 3)
        isCrypto(symbol) -> symbol.removeSuffix(".X").replace("-", "/")
        else -> symbol
    }

    /**
     * The snapshot of a symbol in the short-key form, every field computed from its history; an
     * option symbol is priced as its option chain prices it.
     */
    fun shortKeyQuote(symbol: String): Map<String, Any?> {
        optionSymbolPattern.matchEntire(symbol)?.let { return optionShortKeyQuote(symbol, it) }
        val bars = dailyHistory(symbol)
        if (bars.isEmpty()) {
            return mapOf("s" to symbol, "n" to nameOf(symbol), "r" to currencyOf(symbol))
        }
        val random = Random(symbol.hashCode().toLong() xor 0x5DEECE66DL)
        val last = bars.last()
        val previous = if (bars.size > 1) bars[bars.size - 2] else last
        val year = bars.takeLast(252)
        val now = clock()
        val zone = ZoneId.of(marketOf(symbol).zone)
        val today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate()
        val yearStart = ZonedDateTime.of(today.withDayOfYear(1), LocalTime.MIN, zone).toEpochSecond() - 1
        fun back(date: LocalDate) = closeAtOrBefore(bars, ZonedDateTime.of(date, LocalTime.MAX, zone).toEpochSecond())
        val stock = !isCurrency(symbol) && !isCrypto(symbol) && !symbol.startsWith("^")
        val close = last.close
        val decimals = if (isCurrency(symbol) || close < 1.0) 4 else 2
        val spread = close * 0.0005
        val (eps, shares, dividend) = fundamentals(symbol, bars)
        val returns = year.zipWithNext { a, b -> b.close / a.close - 1.0 }
        val index = if (stock) dailyHistory("^GSPC").takeLast(252).zipWithNext { a, b -> b.close / a.close - 1.0 } else listOf()
        val beta = if (index.size == returns.size && returns.size > 1) covariance(returns, index) / covariance(index, index) else 0.0
        val lastMinute = minuteBars(symbol, last, sessionEnd(marketOf(symbol), Instant.ofEpochSecond(last.time).atZone(zone).toLocalDate())).lastOrNull { it.time <= now }
        return linkedMapOf(
            "s" to symbol, "n" to nameOf(symbol), "r" to currencyOf(symbol),
            "c" to round(close, decimals), "d" to min(now, sessionEnd(marketOf(symbol), Instant.ofEpochSecond(last.time).atZone(zone).toLocalDate())),
            "o" to round(last.open, decimals), "p" to round(previous.close, decimals),
            "h" to round(last.high, decimals), "l" to round(last.low, decimals), "e" to 0.0,
            "v" to last.volume, "ls" to (lastMinute?.volume ?: 0.0).toLong() / 100 * 100,
            "bp" to round(close - spread, decimals), "bs" to if (stock) 100 + random.nextInt(20) * 100 else 0,
            "ap" to round(close + spread, decimals), "as" to if (stock) 100 + random.nextInt(20) * 100 else 0,
            "pe" to if (eps > 0) round(close / eps, 2) else 0.0, "beta" to round(beta, 2), "eps" to round(eps, 2),
            "io" to if (stock) round(random.nextDouble() * 0.9, 3) else 0.0,
            "av" to Math.round(bars.takeLast(63).map { it.volume }.average()).toDouble(),
            "sr" to if (stock) round(0.5 + random.nextDouble() * 5.0, 2) else 0.0,
            "dps" to round(dividend, 2), "dy" to if (dividend > 0) round(dividend / close * 100.0, 2) else 0.0,
            "ps" to if (stock) round(shares * close / (shares * eps * (3.0 + random.nextDouble() * 10.0)), 2) else 0.0,
            "t1" to if (stock) round(year.map { it.close }.average() * 1.1, 2) else 0.0,
            "mc" to Math.round(shares * close),
            "l52" to round(year.minOf { it.low }, decimals), "h52" to round(year.maxOf { it.high }, decimals),
            "m50" to round(bars.takeLast(50).map { it.close }.average(), decimals),
            "m200" to round(bars.takeLast(200).map { it.close }.average(), decimals),
            "cyd" to round(closeAtOrBefore(bars, yearStart), decimals),
            "cy2" to round(back(today.minusYears(2)), decimals), "cy1" to round(back(today.minusYears(1)), decimals),
            "cm6" to round(back(today.minusMonths(6)), decimals), "cm3" to round(back(today.minusMonths(3)), decimals),
            "cm1" to round(back(today.minusMonths(1)), decimals), "cw1" to round(back(today.minusWeeks(1)), decimals),
            "si" to "", "de" to decimals,
        )
    }

    /**
     * Earnings per share, shares outstanding and yearly dividend per share of a stock, drawn once
     * from the symbol's seed and scaled to the first price of its history (zero for others).
     */
    private fun fundamentals(symbol: String, bars: List<Bar>): Triple<Double, Double, Double> {
        if (isCurrency(symbol) || isCrypto(symbol) || symbol.startsWith("^") || bars.isEmpty()) {
            return Triple(0.0, 0.0, 0.0)
        }
        val random = Random(symbol.hashCode().toLong() * 7919 + 17)
        val eps = bars.first().close / (8.0 + random.nextDouble() * 25.0)
        val shares = 1.0e7 + random.nextDouble() * 5.0e9
        val dividend = if (random.nextBoolean()) eps * random.nextDouble() * 0.5 else 0.0
        return Triple(eps, shares, dividend)
    }

    /**
     * The dividends of a stock that pays one: a quarter of its yearly dividend per share (its
     * value, and the amount a dividend row shows) on the first trading day of every quarter of
     * its history. Its splits are read off its history: a day of a stock that opens at a simple
     * ratio (after : before, each 1 to 10, within 2%) of the close before, and at least a quarter
     * away from it, split its shares by that ratio. Both lists come newest first, as the detail
     * shows the first five and the portfolio sorts them by date itself.
     */
    private fun dividendSplit(symbol: String): Map<String, Any?> {
        val bars = dailyHistory(symbol)
        val dividend = fundamentals(symbol, bars).third
        val zone = ZoneId.of(marketOf(symbol).zone)
        val dividendList = if (dividend <= 0.0) listOf() else bars.groupBy {
            Instant.ofEpochSecond(it.time).atZone(zone).toLocalDate().let { date -> date.year * 4 + (date.monthValue - 1) / 3 }
        }.values.drop(1).map { quarter -> mapOf("date" to quarter.first().time, "value" to round(dividend / 4, 4), "amount" to round(dividend / 4, 4)) }.reversed()
        val stock = !isCurrency(symbol) && !isCrypto(symbol) && !symbol.startsWith("^")
        val splitList = if (!stock) listOf() else bars.zipWithNext().mapNotNull { (previous, bar) ->
            val ratio = previous.close / bar.open
            if (ratio in 0.75..1.25) return@mapNotNull null
            (1..10).flatMap { before -> (1..10).map { after -> after to before } }
                .firstOrNull { (after, before) -> abs(ratio * before / after - 1.0) < 0.02 }
                ?.let { (after, before) -> mapOf("symbol" to symbol, "date" to bar.time, "after" to after, "before" to before) }
        }.reversed()
        return mapOf("dividendList" to dividendList, "splitList" to splitList)
    }

    /** Detail lists of a symbol (earningList, upgradeDowngradeList ...), as putSymbolDetail gave them. */
    private val details = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Financial statements of a symbol, as putFinancial gave them. */
    private val financials = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Holds a symbol's detail lists (the keys of stock/symbolDetail; dates in epoch seconds). */
    fun putSymbolDetail(symbol: String, detail: Map<String, Any?>) {
        details[symbol] = detail
    }

    /** Holds a symbol's financial statements (the keys of stock/financial). */
    fun putFinancial(symbol: String, financial: Map<String, Any?>) {
        financials[symbol] = financial
    }

    /**
     * A symbol's detail: the lists held for it (none when none are held) and, unless a summary is
     * held, one told from what the server knows of it: its name, exchange and currency.
     */
    private fun symbolDetail(symbol: String): Map<String, Any?> {
        val detail = LinkedHashMap(details[symbol] ?: mapOf())
        if (detail["summary"] == null) {
            val market = marketOf(symbol)
            detail["summary"] = String.format(Locale.US, "%s (%s) trades on %s in %s.", nameOf(symbol), symbol, market.exchange, currencyOf(symbol))
        }
        return detail
    }

    /**
     * Up to five other symbols of the same market the server holds a history of (listings still
     * to come left out), those whose daily closes moved most alike (correlation of day-to-day
     * changes over their common days) first.
     */
    private fun peerList(symbol: String): Map<String, Any?> {
        fun changes(bars: List<Bar>) = bars.zipWithNext().associate { (a, b) -> b.time to (if (a.close == 0.0) 0.0 else b.close / a.close - 1) }
        val own = changes(dailyHistory(symbol))
        val exchange = marketOf(symbol).exchange
        val candidates = (histories.keys + generated.keys.map { it.substringBefore("@") }).distinct()
            .filter { it != symbol && marketOf(it).exchange == exchange && !isCurrency(it) && !isUpcoming(it) }
        val peers = candidates.map { other ->
            val theirs = changes(dailyHistory(other))
            val days = own.keys.intersect(theirs.keys).toList()
            val a = days.map { own.getValue(it) }
            val b = days.map { theirs.getValue(it) }
            val correlation = if (days.size < 2) 0.0 else covariance(a, b) / sqrt(covariance(a, a) * covariance(b, b)).let { if (it == 0.0) 1.0 else it }
            other to correlation
        }.sortedByDescending { it.second }.take(5).map { it.first }
        return mapOf("symbols" to peers.joinToString(","))
    }

    /** Sentiment votes of each symbol: user id to 1 (bullish) or -1 (bearish). */
    private val sentimentVotes = mutableMapOf<String, MutableMap<String, Int>>()

    /** The counts of a symbol's votes and the given user's own vote (0 for none). */
    private fun sentimentStat(symbol: String, userId: String): Map<String, Any?> = synchronized(sentimentVotes) {
        val votes = sentimentVotes[symbol] ?: mapOf()
        mapOf("bullish" to votes.values.count { it > 0 }, "bearish" to votes.values.count { it < 0 }, "userSentiment" to (votes[userId] ?: 0))
    }

    /**
     * The news of the symbols, newest first, page by page (count items from page * count): one
     * market recap per trading day of each symbol's daily history whose close moved by 2% or more
     * from the day before, told from that day's bars. Its id is fixed by symbol and day, so a
     * news item read once stays the same item when loaded again.
     */
    private fun newsList(symbols: List<String>, page: Int, count: Int): Map<String, Any?> {
        val newsList = symbols.flatMap { symbol ->
            val bars = dailyHistory(symbol)
            bars.indices.drop(1).mapNotNull { index ->
                val bar = bars[index]
                val previousClose = bars[index - 1].close
                val change = if (previousClose == 0.0) 0.0 else (bar.close - previousClose) / previousClose * 100
                if (abs(change) < 2.0) null else {
                    val direction = if (change > 0) "rises" else "falls"
                    val id = abs((symbol + "@" + bar.time).hashCode().toLong())
                    mapOf(
                        "id" to id,
                        "symbol" to symbol,
                        "type" to 0,
                        "url" to "$baseUrl/news/$id",
                        "image" to "",
                        "title" to String.format(Locale.US, "%s stock %s %.2f%% to %.2f", nameOf(symbol), direction, abs(change), bar.close),
                        "summary" to String.format(Locale.US, "%s opened at %.2f, traded between %.2f and %.2f and closed at %.2f on a volume of %.0f.", symbol, bar.open, bar.low, bar.high, bar.close, bar.volume),
                        "site" to "127.0.0.1",
                        "source" to "Market recap",
                        "published" to bar.time
                    )
                }
            }
        }.sortedByDescending { it["published"] as Long }
        val size = if (count > 0) count else newsList.size
        return mapOf("newsList" to newsList.drop(page * size).take(size))
    }

    /**
     * The news of every symbol the server holds a history of, newest first, that mentions a word
     * of the keywords (words apart by commas or spaces; in its title, summary or symbol, ignoring
     * case); every item when no keyword is given.
     */
    private fun newsSearch(keywords: String): Map<String, Any?> {
        val keywordList = keywords.split(",", " ").map { it.trim().lowercase() }.filter { it.isNotEmpty() }
        val symbols = (histories.keys + generated.keys.map { it.substringBefore("@") }).distinct()
        @Suppress("UNCHECKED_CAST")
        val newsList = (newsList(symbols, 0, 0)["newsList"] as List<Map<String, Any?>>).filter { news ->
            keywordList.isEmpty() || keywordList.any { keyword ->
                listOf("title", "summary", "symbol").any { (news[it]?.toString() ?: "").lowercase().contains(keyword) }
            }
        }
        return mapOf("newsList" to newsList)
    }

    private fun covariance(a: List<Double>, b: List<Double>): Double {
        val ma = a.average()
        val mb = b.average()
        return a.indices.sumOf { (a[it] - ma) * (b[it] - mb) } / a.size
    }

    private fun round(value: Double, decimals: Int): Double {
        if (value.isNaN() || value.isInfinite()) return 0.0
        val factor = Math.pow(10.0, decimals.toDouble())
        return Math.round(value * factor) / factor
    }

    /**
     * A symbol's option chain for one expiry (the nearest when expireDate is not one of them):
     * the expiries are the third Fridays of the coming months (six, at the New York close); per
     * strike (eleven around the last close, a step apart that grows with the price) a call and a
     * put priced by optionPrices; implied volatility is in percent, as the chain's rows print it.
     */
    private fun optionChain(symbol: String, expireDate: Long): Map<String, Any?> {
        val bars = dailyHistory(symbol)
        val zone = ZoneId.of("America/New_York")
        val today = Instant.ofEpochSecond(clock()).atZone(zone).toLocalDate()
        val expireDateList = (0L..7L).map { today.withDayOfMonth(1).plusMonths(it).let { month -> month.plusDays(((DayOfWeek.FRIDAY.value - month.dayOfWeek.value + 7) % 7 + 14).toLong()) } }
            .filter { it.isAfter(today) }.take(6).map { ZonedDateTime.of(it, LocalTime.of(16, 0), zone).toEpochSecond() }
        if (bars.size < 2) return mapOf("expireDateList" to expireDateList, "optionList" to listOf<Any>())
        val expiry = if (expireDate in expireDateList) expireDate else expireDateList.first()
        val close = bars.last().close
        val step = when {
            close < 25 -> 1.0
            close < 100 -> 2.5
            close < 250 -> 5.0
            else -> 10.0
        }
        val center = Math.round(close / step) * step
        val expiryText = Instant.ofEpochSecond(expiry).atZone(zone).toLocalDate().format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd"))
        val optionList = (-5..5).map { center + it * step }.filter { it > 0 }.flatMap { strike ->
            listOf(true, false).map { call ->
                val option = optionPrices(bars, expiry, call, strike)
                mapOf(
                    "optionSymbol" to String.format(Locale.US, "%s%s%s%08d", symbol, expiryText, if (call) "C" else "P", Math.round(strike * 1000)),
                    "type" to if (call) "call" else "put",
                    "strikePrice" to strike,
                    "expireDate" to expiry,
                    "lastTrade" to round(option.last, 2),
                    "change" to round(option.last - option.before, 2),
                    "changeInPercent" to if (option.before > 0.0) round((option.last - option.before) / option.before * 100, 2) else 0.0,
                    "bid" to round(option.bid, 2),
                    "ask" to round(option.ask, 2),
                    "volume" to option.volume,
                    "impliedVolatility" to round(option.volatility * 100, 2)
                )
            }
        }
        return mapOf("expireDateList" to expireDateList, "optionList" to optionList)
    }

    /** Today's prices of one option; bid and ask lie 1% (at least a cent) either side of last. */
    private class OptionPrices(val last: Double, val before: Double, val open: Double, val high: Double, val low: Double, val volume: Double, val volatility: Double) {
        val bid: Double get() = max(0.0, last - max(0.01, last * 0.01))
        val ask: Double get() = last + max(0.01, last * 0.01)
    }

    /**
     * An option on the stock of these daily bars, priced by Black-Scholes (no interest) with the
     * yearly volatility of the last 60 daily changes: last from the last close, before from the
     * close before (a day further from expiry), open, high and low from the last bar's; its
     * volume is a thousandth of the stock's last volume, falling off as the strike leaves the close.
     */
    private fun optionPrices(bars: List<Bar>, expiry: Long, call: Boolean, strike: Double): OptionPrices {
        val lastBar = bars.last()
        val previousClose = bars[bars.size - 2].close
        val changes = bars.takeLast(61).zipWithNext().map { (a, b) -> kotlin.math.ln(b.close / a.close) }
        val mean = changes.average()
        val volatility = sqrt(changes.sumOf { (it - mean) * (it - mean) } / max(1, changes.size - 1) * 252)
        fun normal(x: Double): Double {
            val t = 1.0 / (1.0 + 0.2316419 * abs(x))
            val tail = 0.3989422804014327 * exp(-x * x / 2) * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))))
            return if (x >= 0) 1 - tail else tail
        }
        fun price(spot: Double, years: Double): Double {
            val deviation = volatility * sqrt(years)
            if (deviation <= 0.0) return max(0.0, if (call) spot - strike else strike - spot)
            val d1 = (kotlin.math.ln(spot / strike) + deviation * deviation / 2) / deviation
            val d2 = d1 - deviation
            return if (call) spot * normal(d1) - strike * normal(d2) else strike * normal(-d2) - spot * normal(-d1)
        }
        val years = max(0.0, (expiry - clock()) / (365.0 * 86400))
        val extremes = listOf(price(lastBar.high, years), price(lastBar.low, years))
        val distance = kotlin.math.ln(strike / lastBar.close)
        return OptionPrices(price(lastBar.close, years), price(previousClose, years + 1.0 / 365), price(lastBar.open, years),
            extremes.max(), extremes.min(), Math.round(lastBar.volume * 0.001 * exp(-distance * distance * 50)).toDouble(), volatility)
    }

    /** An option symbol of the chain: stock, expiry (yyMMdd), C or P, strike in thousandths. */
    private val optionSymbolPattern = Regex("(.+?)(\\d{6})([CP])(\\d{8})")

    /**
     * The snapshot of an option symbol in the short-key form, priced as its option chain prices it,
     * with bid and ask sizes drawn from its symbol as a stock's are.
     */
    private fun optionShortKeyQuote(symbol: String, match: MatchResult): Map<String, Any?> {
        val (stock, expiryText, type, strikeText) = match.destructured
        val bars = dailyHistory(stock)
        val stockQuote = shortKeyQuote(stock)
        if (bars.size < 2) return mapOf("s" to symbol, "n" to symbol, "r" to stockQuote["r"])
        val expiryDay = LocalDate.parse(expiryText, java.time.format.DateTimeFormatter.ofPattern("yyMMdd"))
        val expiry = ZonedDateTime.of(expiryDay, LocalTime.of(16, 0), ZoneId.of("America/New_York")).toEpochSecond()
        val option = optionPrices(bars, expiry, type == "C", strikeText.toLong() / 1000.0)
        val random = Random(symbol.hashCode().toLong() xor 0x5DEECE66DL)
        return linkedMapOf(
            "s" to symbol, "n" to symbol, "r" to stockQuote["r"], "c" to round(option.last, 2), "d" to stockQuote["d"],
            "o" to round(option.open, 2), "p" to round(option.before, 2), "h" to round(option.high, 2), "l" to round(option.low, 2),
            "v" to option.volume, "bp" to round(option.bid, 2), "bs" to 100 + random.nextInt(20) * 100,
            "ap" to round(option.ask, 2), "as" to 100 + random.nextInt(20) * 100, "de" to 2,
        )
    }

    /** The Yahoo quote page: `quoteResponse.result` with the regularMarket fields. */
    private fun yahooQuote(symbols: List<String>): Map<String, Any?> {
        val result = symbols.map { symbol ->
            val q = shortKeyQuote(symbol)
            val c = (q["c"] as? Double) ?: 0.0
            val p = (q["p"] as? Double) ?: 0.0
            linkedMapOf(
                "symbol" to symbol, "longName" to q["n"], "shortName" to q["n"], "currency" to q["r"],
                "exchange" to marketOf(symbol).exchange, "regularMarketPrice" to c, "regularMarketTime" to q["d"],
                "regularMarketChange" to c - p, "regularMarketChangePercent" to if (p != 0.0) (c - p) / p * 100.0 else 0.0,
                "regularMarketOpen" to q["o"], "regularMarketPreviousClose" to p,
                "regularMarketDayHigh" to q["h"], "regularMarketDayLow" to q["l"],
                "fiftyTwoWeekHigh" to q["h52"], "fiftyTwoWeekLow" to q["l52"],
                "regularMarketVolume" to q["v"], "averageDailyVolume3Month" to q["av"],
                "marketCap" to q["mc"], "trailingPE" to q["pe"],
            )
        }
        return mapOf("quoteResponse" to mapOf("result" to result, "error" to null))
    }

    /**
     * The Sina list: one `var hq_str_<sym>="...";` line per symbol, 33 fields for Shanghai and
     * Shenzhen, 19 for Hong Kong ("hk" + code), in Asia/Shanghai time.
     */
    private fun sinaList(text: String): String {
        val builder = StringBuilder()
        for (sina in text.split(",").filter { it.isNotEmpty() }) {
            val symbol = when {
                sina.startsWith("sh") -> sina.substring(2) + ".SS"
                sina.startsWith("sz") -> sina.substring(2) + ".SZ"
                sina.startsWith("hk") -> sina.substring(2).trimStart('0').padStart(4, '0') + ".HK"
                else -> sina
            }
            val q = shortKeyQuote(symbol)
            val time = Instant.ofEpochSecond((q["d"] as? Number)?.toLong() ?: clock()).atZone(ZoneId.of("Asia/Shanghai"))
            val date = String.format(Locale.ROOT, "%04d-%02d-%02d", time.year, time.monthValue, time.dayOfMonth)
            val clockText = String.format(Locale.ROOT, "%02d:%02d:%02d", time.hour, time.minute, time.second)
            val c = (q["c"] as? Double) ?: 0.0
            val p = (q["p"] as? Double) ?: 0.0
            val fields = if (sina.startsWith("hk")) {
                listOf(symbol, q["n"], q["o"], p, q["h"], q["l"], c, c - p, if (p != 0.0) (c - p) / p * 100.0 else 0.0, q["bp"], q["ap"], 0, q["v"], 0, 0, 0, 0, date.replace("-", "/"), clockText.substring(0, 5))
            } else {
                listOf(q["n"], q["o"], p, c, q["h"], q["l"], q["bp"], q["ap"], q["v"], 0) + List(20) { 0 } + listOf(date, clockText, "00")
            }
            builder.append("var hq_str_").append(sina).append("=\"").append(fields.joinToString(",") { format(it) }).append("\";\n")
        }
        return builder.toString()
    }

    private fun format(value: Any?): String = when (value) {
        is Double -> if (value == Math.floor(value) && abs(value) < 1e15) value.toLong().toString() else String.format(Locale.ROOT, "%.3f", value)
        null -> ""
        else -> value.toString()
    }

    //////////////////////////////////////// charts /////////////////////////////////////////////

    /** Yahoo range and interval of the app's StockChartRangeType values. */
    private fun chartRangeOf(value: Int): Pair<String, String> = when (value) {
        2 -> "5d" to "15m"
        3 -> "1mo" to "1h"
        4 -> "3mo" to "1d"
        5 -> "6mo" to "1d"
        6 -> "ytd" to "1d"
        7 -> "1y" to "1d"
        8 -> "2y" to "1wk"
        9 -> "5y" to "1wk"
        10 -> "max" to "1mo"
        11 -> "1d" to "1m"
        12 -> "5d" to "5m"
        13 -> "1mo" to "15m"
        14 -> "1mo" to "30m"
        15 -> "3mo" to "1h"
        16 -> "2y" to "1d"
        17 -> "5y" to "1wk"
        else -> "1d" to "5m"
    }

    private fun rangeStart(range: String, zone: ZoneId): Long {
        val today = Instant.ofEpochSecond(clock()).atZone(zone).toLocalDate()
        val start = when (range) {
            "1d" -> today
            "5d" -> today.minusDays(6)
            "1mo" -> today.minusMonths(1)
            "3mo" -> today.minusMonths(3)
            "6mo" -> today.minusMonths(6)
            "ytd" -> today.withDayOfYear(1)
            "1y" -> today.minusYears(1)
            "2y" -> today.minusYears(2)
            "5y" -> today.minusYears(5)
            "10y" -> today.minusYears(10)
            else -> LocalDate.of(1970, 1, 2)
        }
        return ZonedDateTime.of(start, LocalTime.MIN, zone).toEpochSecond()
    }

    /** Bars of a range and interval ("1m".."90m", "1h", "1d", "5d", "1wk", "1mo", "3mo"). */
    fun chartBars(symbol: String, range: String, interval: String, period1: Long = -1, period2: Long = -1): List<Bar> {
        val market = marketOf(symbol)
        val daily = dailyHistory(symbol)
        if (daily.isEmpty()) return listOf()
        val from = when {
            period1 >= 0 -> period1
            range == "1d" -> daily.last().time
            else -> rangeStart(range, ZoneId.of(market.zone))
        }
        val to = if (period2 >= 0) period2 else clock()
        val inRange = daily.filter { it.time in from..to || (it.time < from && it == daily.last() && range == "1d") }
        val minutes = when (interval) {
            "1m" -> 1; "2m" -> 2; "5m" -> 5; "15m" -> 15; "30m" -> 30; "60m", "1h" -> 60; "90m" -> 90
            else -> 0
        }
        if (minutes > 0) {
            return inRange.takeLast(60).flatMap { day ->
                val dayDate = Instant.ofEpochSecond(day.time).atZone(ZoneId.of(market.zone)).toLocalDate()
                minuteBars(symbol, day, sessionEnd(market, dayDate)).filter { it.time <= clock() }.chunked(minutes).map { merge(it) }
            }
        }
        val zone = ZoneId.of(market.zone)
        val groupKey: (Bar) -> Any = when (interval) {
            "5d", "1wk" -> { bar -> Instant.ofEpochSecond(bar.time).atZone(zone).toLocalDate().let { it.minusDays((it.dayOfWeek.value - 1).toLong()) } }
            "1mo" -> { bar -> Instant.ofEpochSecond(bar.time).atZone(zone).toLocalDate().withDayOfMonth(1) }
            "3mo" -> { bar -> Instant.ofEpochSecond(bar.time).atZone(zone).toLocalDate().let { it.withDayOfMonth(1).withMonth((it.monthValue - 1) / 3 * 3 + 1) } }
            else -> { bar -> bar.time }
        }
        return inRange.groupBy(groupKey).values.map { merge(it) }
    }

    private fun merge(bars: List<Bar>) = Bar(bars.first().time, bars.first().open, bars.maxOf { it.high }, bars.minOf { it.low }, bars.last().close, bars.sumOf { it.volume })

    /** The Yahoo chart page: `chart.result[0]` with meta, timestamps and the quote indicator. */
    private fun yahooChart(symbol: String, query: Map<String, String>): Map<String, Any?> {
        val interval = query["interval"] ?: "1d"
        val bars = chartBars(symbol, query["range"] ?: "", interval, query["period1"]?.toLongOrNull() ?: -1, query["period2"]?.toLongOrNull() ?: -1)
        val q = shortKeyQuote(symbol)
        val market = marketOf(symbol)
        val meta = linkedMapOf(
            "currency" to q["r"], "symbol" to symbol, "exchangeName" to market.exchange,
            "regularMarketPrice" to q["c"], "regularMarketTime" to q["d"], "chartPreviousClose" to q["p"],
            "previousClose" to q["p"], "dataGranularity" to interval, "range" to (query["range"] ?: ""),
            "exchangeTimezoneName" to market.zone,
        )
        val quote = mapOf(
            "open" to bars.map { it.open }, "high" to bars.map { it.high }, "low" to bars.map { it.low },
            "close" to bars.map { it.close }, "volume" to bars.map { it.volume.toLong() },
        )
        return mapOf("chart" to mapOf("result" to listOf(mapOf("meta" to meta, "timestamp" to bars.map { it.time }, "indicators" to mapOf("quote" to listOf(quote)))), "error" to null))
    }

    //////////////////////////////////////// stock screens //////////////////////////////////////

    /**
     * The symbols the server holds (named, with a history or quoted before, plus its currencies and coins) whose
     * symbol starts with the text or whose name holds it, ignoring case: the exact symbol first,
     * then other symbol matches, then name matches, at most 20; in the long-key form (symbol,
     * name, exchange, currency) that CryptoLookupProcessing reads for SymbolLookupViewController and
     * SymbolAutoCompleteView.
     */
    private fun symbolLookup(text: String): List<Map<String, Any?>> {
        val term = text.trim().uppercase(Locale.ROOT)
        if (term.isEmpty()) return listOf()
        val symbols = (names.keys + histories.keys + generated.keys.map { it.substringBefore("@") } + currencySymbolList()).distinct()
        fun rank(symbol: String): Int = when {
            symbol.uppercase(Locale.ROOT) == term -> 0
            symbol.uppercase(Locale.ROOT).startsWith(term) -> 1
            nameOf(symbol).uppercase(Locale.ROOT).contains(term) -> 2
            else -> 3
        }
        return symbols.filter { rank(it) < 3 }.sortedWith(compareBy({ rank(it) }, { it })).take(20).map { symbol ->
            mapOf("symbol" to symbol, "name" to nameOf(symbol), "exchange" to marketOf(symbol).exchange, "currency" to currencyOf(symbol))
        }
    }

    /**
     * Each exchange of the market table with its zone, its local opening and closing time and its
     * current or next session (today's until it closes, then the next trading day's), in epoch seconds.
     */
    private fun tradingHourList(): List<Map<String, Any?>> {
        val now = clock()
        return (listOf(unitedStates) + suffixMarkets.values).map { market ->
            var day = Instant.ofEpochSecond(now).atZone(ZoneId.of(market.zone)).toLocalDate()
            while (sessionEnd(market, day) <= now || (!market.weekend && (day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY))) {
                day = day.plusDays(1)
            }
            mapOf(
                "exchange" to market.exchange, "suffix" to market.suffix, "timezone" to market.zone,
                "open" to market.open.toString(), "close" to market.close.toString(),
                "tradingStartAt" to sessionStart(market, day), "tradingEndAt" to sessionEnd(market, day),
            )
        }
    }

    /**
     * The stored symbols whose history starts after now: they list on the day of their first bar,
     * priced within its low and high, with the shares their fundamentals give.
     */
    private fun ipoUpcomingList(): List<Map<String, Any?>> {
        val now = clock()
        return histories.entries.filter { it.value.isNotEmpty() && it.value.first().time > now }.sortedBy { it.value.first().time }.map { (symbol, bars) ->
            val first = bars.first()
            val shares = Math.round(fundamentals(symbol, bars).second)
            mapOf(
                "symbol" to symbol, "name" to nameOf(symbol), "industry" to "", "exchange" to marketOf(symbol).exchange,
                "bookRunners" to "", "expectedDate" to first.time,
                "priceRange" to String.format(Locale.ROOT, "%.2f - %.2f", first.low, first.high),
                "shares" to shares, "amount" to Math.round(shares * first.open),
            )
        }
    }

    init {
        // One listing the server knows ahead, ten days after its start, at 24 dollars.
        putDailyHistory("NOVR", listOf(listingBar("NOVR", 10, 24.0)), "Novara Robotics")
    }

    /**
     * The first session of a stock that lists the given days after now (on the next weekday from
     * then): it opens at its level and trades along a seeded minute path to a close drawn from
     * its symbol, so its listing price range is read off its history as any other.
     */
    private fun listingBar(symbol: String, days: Long, level: Double): Bar {
        val market = marketOf(symbol)
        var day = Instant.ofEpochSecond(clock()).atZone(ZoneId.of(market.zone)).toLocalDate().plusDays(days)
        while (day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY) {
            day = day.plusDays(1)
        }
        val start = sessionStart(market, day)
        val close = level * exp(Random(symbol.hashCode().toLong()).nextGaussian() * 0.05)
        val path = minutePath(symbol, start, level, close, 0.05, sessionEnd(market, day))
        return Bar(start, level, path.max(), path.min(), close, 0.0)
    }

    /** The commodity futures the server quotes, by group, with their names (which lookup finds too). */
    private val commodityFutures = linkedMapOf(
        "Energy" to linkedMapOf("CL=F" to "Crude Oil", "NG=F" to "Natural Gas", "RB=F" to "RBOB Gasoline"),
        "Metals" to linkedMapOf("GC=F" to "Gold", "SI=F" to "Silver", "HG=F" to "Copper"),
        "Grains" to linkedMapOf("ZC=F" to "Corn", "ZW=F" to "Wheat", "ZS=F" to "Soybeans"),
    ).also { table -> table.values.forEach { group -> group.forEach { (symbol, name) -> names.putIfAbsent(symbol, name) } } }

    /**
     * The stocks the server holds or has quoted (named, with a stored history or a generated one),
     * not currencies, coins, indices, futures or listings still to come.
     */
    private fun storedStockSymbols(): List<String> =
        (names.keys + histories.keys + generated.keys.map { it.substringBefore("@") }).distinct()
            .filter { !isCurrency(it) && !isCrypto(it) && !it.startsWith("^") && !it.endsWith("=F") && !isUpcoming(it) }.sorted()

    /** A listing still to come: its stored history starts after now. */
    private fun isUpcoming(symbol: String) = (histories[symbol]?.firstOrNull()?.time ?: 0) > clock()

    /**
     * The stored stocks reporting earnings from a week ago to two weeks ahead: each reports once
     * a quarter, on a day of the quarter drawn from its symbol, after the close.
     * Answered as {"<epoch seconds>": [symbols]} per report day.
     */
    private fun recentEarnings(): Map<String, List<String>> {
        val now = clock()
        val result = sortedMapOf<Long, MutableList<String>>()
        for (symbol in storedStockSymbols()) {
            val market = marketOf(symbol)
            val zone = ZoneId.of(market.zone)
            val today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate()
            val offset = Math.floorMod(symbol.hashCode(), 90).toLong()
            for (months in -3L..3L) {
                val quarterStart = today.plusMonths(months).let { it.withDayOfMonth(1).withMonth((it.monthValue - 1) / 3 * 3 + 1) }
                val time = ZonedDateTime.of(quarterStart.plusDays(offset), market.close, zone).toEpochSecond()
                if (time in (now - 7 * 86400)..(now + 14 * 86400)) {
                    result.getOrPut(time) { mutableListOf() }.let { if (!it.contains(symbol)) it.add(symbol) }
                }
            }
        }
        return result.mapKeys { it.key.toString() }
    }

    /** The day's ten biggest gainers and losers by percent change, and the ten most traded, of the stored stocks. */
    private fun marketMoverList(): List<Map<String, Any?>> {
        val quotes = storedStockSymbols().map { shortKeyQuote(it) }.filter { ((it["p"] as? Double) ?: 0.0) > 0.0 }
        fun change(quote: Map<String, Any?>) = (quote["c"] as Double) / (quote["p"] as Double) - 1.0
        return listOf(
            mapOf("title" to "Gainers", "symbolList" to quotes.filter { change(it) > 0 }.sortedByDescending { change(it) }.take(10).map { it["s"] }),
            mapOf("title" to "Losers", "symbolList" to quotes.filter { change(it) < 0 }.sortedBy { change(it) }.take(10).map { it["s"] }),
            mapOf("title" to "Most Active", "symbolList" to quotes.sortedByDescending { (it["v"] as? Double) ?: 0.0 }.take(10).map { it["s"] }),
        )
    }

    /** The index futures the server quotes, as one group, with their names. */
    private val indexFutures = linkedMapOf(
        "US Index Futures" to linkedMapOf("ES=F" to "S&P 500 Futures", "NQ=F" to "Nasdaq 100 Futures", "YM=F" to "Dow Futures", "RTY=F" to "Russell 2000 Futures"),
    ).also { table -> table.values.forEach { group -> group.forEach { (symbol, name) -> names.putIfAbsent(symbol, name) } } }

    /** The index levels the index futures' histories start at. */
    private val indexFutureLevels = mapOf("ES=F" to 4700.0, "NQ=F" to 16500.0, "YM=F" to 37000.0, "RTY=F" to 2000.0)

    /** The US Treasury yield symbols, with the yields (%) their histories start at; named here. */
    private val treasuryYields = linkedMapOf("^IRX" to 5.2, "^FVX" to 4.3, "^TNX" to 4.2, "^TYX" to 4.4).also { yields ->
        mapOf("^IRX" to "13 Week Treasury Bill", "^FVX" to "Treasury Yield 5 Years", "^TNX" to "Treasury Yield 10 Years", "^TYX" to "Treasury Yield 30 Years").forEach { (symbol, name) -> if (symbol in yields) names.putIfAbsent(symbol, name) }
    }

    /** The twenty stored stocks traded most today against their three-month average volume, most first. */
    private fun trendingSymbolList(): List<String> =
        storedStockSymbols().map { shortKeyQuote(it) }.filter { ((it["av"] as? Double) ?: 0.0) > 0.0 }
            .sortedByDescending { (it["v"] as Double) / (it["av"] as Double) }.take(20).map { it["s"].toString() }

    /**
     * The noteworthy groups: "trending" (the first ten trending), "earning" (the first ten reporting
     * around now, by day), and the stored stocks whose day's high is their 52-week high or whose
     * day's low is their 52-week low; a group with no symbol is left out.
     */
    private fun noteworthyList(): List<Map<String, Any?>> {
        val quotes = storedStockSymbols().map { shortKeyQuote(it) }.filter { it.containsKey("h52") }
        return listOf(
            mapOf("title" to "trending", "symbolList" to trendingSymbolList().take(10)),
            mapOf("title" to "earning", "symbolList" to recentEarnings().values.flatten().distinct().take(10)),
            mapOf("title" to "52 Week High", "symbolList" to quotes.filter { it["h"] == it["h52"] }.map { it["s"] }),
            mapOf("title" to "52 Week Low", "symbolList" to quotes.filter { it["l"] == it["l52"] }.map { it["s"] }),
        ).filter { (it["symbolList"] as List<*>).isNotEmpty() }
    }

    /** The market of each exchange code the app's exchange picker names, by suffix ("US" for the US exchanges). */
    private val exchangeSuffixes = mapOf(
        "NASDAQ" to "US", "NYSE" to "US", "AMEX" to "US", "TSX" to ".TO", "LSE" to ".L", "XETRA" to ".DE", "EURONEXT" to ".PA",
        "HKEX" to ".HK", "SSE" to ".SS", "SZSE" to ".SZ", "TSE" to ".T", "ASX" to ".AX",
    )

    /**
     * The earnings calendar of an exchange (all stored stocks for a code it does not know, or
     * none given) from three months back to three ahead, by the quarterly rule of recentEarnings:
     * {"<epoch seconds>": [symbols]} per report day.
     */
    private fun earningCalendar(exchange: String): Map<String, List<String>> {
        val now = clock()
        val suffix = exchangeSuffixes[exchange]
        val result = sortedMapOf<Long, MutableList<String>>()
        for (symbol in storedStockSymbols().filter { suffix == null || marketOf(it).suffix == suffix }) {
            val market = marketOf(symbol)
            val zone = ZoneId.of(market.zone)
            val today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate()
            val offset = Math.floorMod(symbol.hashCode(), 90).toLong()
            for (months in -6L..6L) {
                val quarterStart = today.plusMonths(months).let { it.withDayOfMonth(1).withMonth((it.monthValue - 1) / 3 * 3 + 1) }
                val time = ZonedDateTime.of(quarterStart.plusDays(offset), market.close, zone).toEpochSecond()
                if (time in (now - 92 * 86400)..(now + 92 * 86400)) {
                    result.getOrPut(time) { mutableListOf() }.let { if (!it.contains(symbol)) it.add(symbol) }
                }
            }
        }
        return result.mapKeys { it.key.toString() }
    }

    /** The stored stocks of the exchanges a screen or scan names ("NYSE-NASDAQ" for two); all for a code it does not know. */
    private fun exchangeStocks(exchange: String): List<String> {
        val suffixes = exchange.split("-").mapNotNull { exchangeSuffixes[it] }
        return storedStockSymbols().filter { suffixes.isEmpty() || marketOf(it).suffix in suffixes }
    }

    /** Exponential moving average of a series, started at its first value. */
    private fun ema(values: List<Double>, period: Int): List<Double> {
        val weight = 2.0 / (period + 1)
        val result = mutableListOf<Double>()
        values.forEachIndexed { i, value -> result.add(if (i == 0) value else result[i - 1] + weight * (value - result[i - 1])) }
        return result
    }

    /**
     * The signal of a screen field on daily bar i: 1 bullish, 2 bearish, 0 none. "OneYearMaxMin" is
     * a high above (low below) the 52 weeks before; "GapUpDown-0_1" an open past the high (low) of the
     * day before by the fraction after the dash (0_1 is 10%); "SMA-50" and "EMA-10" a close
     * crossing above (below) its average; "MACD-26-12" the line of the two averages crossing above
     * (below) its 9-day average. Other fields give 0.
     */
    private fun signalOf(field: String, bars: List<Bar>, i: Int): Int {
        val parts = field.split("-")
        val closes = bars.map { it.close }
        fun cross(line: List<Double>, base: List<Double>) = when {
            line[i - 1] <= base[i - 1] && line[i] > base[i] -> 1
            line[i - 1] >= base[i - 1] && line[i] < base[i] -> 2
            else -> 0
        }
        val period = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return when {
            i < 1 -> 0
            parts[0] == "OneYearMaxMin" -> bars.subList(max(0, i - 251), i).let { year ->
                if (bars[i].high > year.maxOf { it.high }) 1 else if (bars[i].low < year.minOf { it.low }) 2 else 0
            }
            parts[0] == "GapUpDown" -> (parts.getOrNull(1)?.replace('_', '.')?.toDoubleOrNull() ?: 0.0).let { gap ->
                if (bars[i].open >= bars[i - 1].high * (1 + gap)) 1 else if (bars[i].open <= bars[i - 1].low * (1 - gap)) 2 else 0
            }
            parts[0] == "SMA" && period in 1..i -> cross(closes, closes.indices.map { j -> closes.subList(max(0, j - period + 1), j + 1).average() })
            parts[0] == "EMA" && period in 1..i -> cross(closes, ema(closes, period))
            parts[0] == "MACD" && period in 1..i -> {
                val line = ema(closes, parts.getOrNull(2)?.toIntOrNull() ?: 12).zip(ema(closes, period)) { fast, slow -> fast - slow }
                cross(line, ema(line, 9))
            }
            else -> 0
        }
    }

    /** A range field of a stock: its market cap, the day's volume or its one-year return in percent. */
    private fun rangeFieldValue(field: String, quote: Map<String, Any?>, bars: List<Bar>): Double? = when (field) {
        "marketCapitalization" -> (quote["mc"] as? Number)?.toDouble()
        "volume" -> (quote["v"] as? Number)?.toDouble()
        "Return-1Y" -> bars.takeLast(253).takeIf { it.size > 1 }?.let { (it.last().close / it.first().close - 1.0) * 100.0 }
        else -> null
    }

    /** The fields the screener offers: range fields with a starting range, and signals named both ways. */
    private val screenFields = mapOf(
        "general" to linkedMapOf<String, Any>(
            "position" to 1,
            "marketCapitalization" to mapOf("text" to "Market Cap", "range" to "[500K,100B]", "position" to 1),
            "volume" to mapOf("text" to "Volume", "range" to "[500K,10M]", "position" to 2),
            "Return-1Y" to mapOf("text" to "1-Year Return %", "range" to "[10,100]", "position" to 3),
        ),
        "indicator" to linkedMapOf<String, Any>(
            "position" to 2,
            "SMA-50" to mapOf("bullish" to "Cross Up SMA-50", "bearish" to "Cross Down SMA-50", "position" to 1),
            "EMA-10" to mapOf("bullish" to "Cross Up EMA-10", "bearish" to "Cross Down EMA-10", "position" to 2),
            "MACD-26-12" to mapOf("bullish" to "MACD Cross Up", "bearish" to "MACD Cross Down", "position" to 3),
            "OneYearMaxMin" to mapOf("bullish" to "52 Weeks High", "bearish" to "52 Weeks Low", "position" to 4),
            "GapUpDown-0_1" to mapOf("bullish" to "Gap Up 10%", "bearish" to "Gap Down 10%", "position" to 5),
        ),
    )

    /**
     * The symbols of a screen: the stored stocks of its exchange that meet every criterion (a
     * range "field:[from,to]", values with K, M, B or T, or a signal "field:1" on the last bar),
     * sorted by the "field.asc" or "field.desc" it names and cut at its limit.
     */
    private fun stockScreen(params: Map<String, Any?>): List<String> {
        fun rangeValue(text: String) = text.trim().let { t ->
            val scale = mapOf('K' to 1e3, 'M' to 1e6, 'B' to 1e9, 'T' to 1e12)[t.lastOrNull()?.uppercaseChar()]
            ((if (scale == null) t else t.dropLast(1)).toDoubleOrNull() ?: 0.0) * (scale ?: 1.0)
        }
        val criteriaList = (params["criteriaList"] as? List<*>)?.map { it.toString() } ?: listOf()
        val sortBy = (params["sortBy"]?.toString() ?: "").split(".")
        val matches = exchangeStocks(params["exchange"]?.toString() ?: "").mapNotNull { symbol ->
            val bars = dailyHistory(symbol)
            val quote = shortKeyQuote(symbol)
            val met = bars.isNotEmpty() && criteriaList.all { criteria ->
                val field = criteria.substringBeforeLast(":")
                val value = criteria.substringAfterLast(":")
                if (value.startsWith("[")) {
                    val range = value.trim('[', ']').split(",").map { rangeValue(it) }
                    rangeFieldValue(field, quote, bars)?.let { it >= range.first() && it <= range.last() } ?: false
                } else {
                    signalOf(field, bars, bars.size - 1) == value.toIntOrNull()
                }
            }
            if (met) symbol to (rangeFieldValue(sortBy[0], quote, bars) ?: 0.0) else null
        }
        val sorted = if (sortBy.getOrNull(1) == "asc") matches.sortedBy { it.second } else matches.sortedByDescending { it.second }
        return sorted.take(intOf(params["limit"]).takeIf { it > 0 } ?: sorted.size).map { it.first }
    }

    /**
     * The market scan of an exchange's stored stocks: the day's ten gainers and losers by change
     * and by the market value they gained or lost, and per signal (a 52-week high or low, a 2% gap,
     * a cross of the 50-day and the 10-day average, a MACD cross) the symbols that gave it on each
     * of the last ten trading days: {"<epoch seconds>": [symbols]} under the signal's name.
     */
    private fun stockScan(exchange: String): Map<String, Any?> {
        val symbols = exchangeStocks(exchange)
        val quotes = symbols.map { shortKeyQuote(it) }.filter { ((it["p"] as? Double) ?: 0.0) > 0.0 }
        fun change(quote: Map<String, Any?>) = (quote["c"] as Double) / (quote["p"] as Double) - 1.0
        fun gainersLosers(by: (Map<String, Any?>) -> Double) = mapOf(
            "Gainers" to mapOf("position" to 1, "list" to quotes.filter { change(it) > 0 }.sortedByDescending(by).take(10).map { it["s"] }),
            "Losers" to mapOf("position" to 2, "list" to quotes.filter { change(it) < 0 }.sortedBy(by).take(10).map { it["s"] }),
        )
        val signals = linkedMapOf("OneYearMaxMin" to "OneYearMaxMin", "GapUpDown-0_02" to "GapUpDown(0.02)", "SMA-50" to "SMA(50)", "EMA-10" to "EMA(10)", "MACD-26-12" to "MACD(26,12)")
        val histories = symbols.associateWith { dailyHistory(it) }
        val trends = listOf("bullish" to 1, "bearish" to 2).associate { (name, trend) ->
            name to signals.entries.withIndex().associate { (position, signal) ->
                val days = sortedMapOf<Long, MutableList<String>>()
                histories.forEach { (symbol, bars) ->
                    for (i in max(1, bars.size - 10) until bars.size) {
                        if (signalOf(signal.key, bars, i) == trend) days.getOrPut(bars[i].time) { mutableListOf() }.add(symbol)
                    }
                }
                signal.value to (mapOf<String, Any>("position" to position + 1) + days.mapKeys { it.key.toString() })
            }.filterValues { it.size > 1 }
        }
        return mapOf(
            "gainerLoserSymbolList" to mapOf("By Price" to gainersLosers { change(it) }, "By Market Cap" to gainersLosers { change(it) * ((it["mc"] as? Number)?.toDouble() ?: 0.0) }),
            "stockTrendList" to mapOf("indicator" to trends),
        )
    }

    /** The users who voted on a symbol's sentiment, with their names where the server knows them and their votes. */
    private fun sentimentUserList(symbol: String): List<Map<String, Any?>> = synchronized(sentimentVotes) {
        (sentimentVotes[symbol] ?: mapOf()).entries.sortedBy { it.key }.map { (userId, sentiment) ->
            mapOf("userId" to userId, "name" to (users[userId]?.get("name")?.toString() ?: ""), "sentiment" to sentiment)
        }
    }

    /** One release of an economic series: what it covers, when it is out, and its value. */
    private class Release(val period: String, val time: Long, val value: Double)

    /**
     * The consumer price index: a seeded walk of monthly inflation from 250 in January 2019, each
     * month released on the 12th of the next at 8:30 New York time, up to the month after now.
     */
    private fun cpiSeries(): List<Release> {
        val zone = ZoneId.of("America/New_York")
        val random = Random(0xC91L)
        val last = Instant.ofEpochSecond(clock()).atZone(zone).toLocalDate().withDayOfMonth(1).plusMonths(1)
        val list = ArrayList<Release>()
        var month = LocalDate.of(2019, 1, 1)
        var value = 250.0
        while (!month.isAfter(last)) {
            value *= 1.0 + 0.0025 + random.nextGaussian() * 0.002
            val time = ZonedDateTime.of(month.plusMonths(1).withDayOfMonth(12), LocalTime.of(8, 30), zone).toEpochSecond()
            list.add(Release(month.month.getDisplayName(java.time.format.TextStyle.SHORT, Locale.US) + " " + month.year, time, round(value, 3)))
            month = month.plusMonths(1)
        }
        return list
    }

    /**
     * The 30-year fixed mortgage rate: a seeded weekly walk from 4.5% in January 2019, bounded to
     * 2–9%, released each Thursday at noon New York time, up to the week after now.
     */
    private fun mortgageRateSeries(): List<Release> {
        val zone = ZoneId.of("America/New_York")
        val random = Random(0x30F1L)
        val last = Instant.ofEpochSecond(clock()).atZone(zone).toLocalDate().plusWeeks(1)
        val list = ArrayList<Release>()
        var day = LocalDate.of(2019, 1, 3)
        var value = 4.5
        while (!day.isAfter(last)) {
            value = (value + random.nextGaussian() * 0.08).coerceIn(2.0, 9.0)
            list.add(Release(day.toString(), ZonedDateTime.of(day, LocalTime.NOON, zone).toEpochSecond(), round(value, 2)))
            day = day.plusWeeks(1)
        }
        return list
    }

    /** The releases out by now, newest first, each with its period, time, value and the one before. */
    private fun releasedList(series: List<Release>): List<Map<String, Any?>> {
        val now = clock()
        return series.indices.filter { series[it].time <= now }.reversed().map { i ->
            mapOf("period" to series[i].period, "date" to series[i].time, "value" to series[i].value, "previous" to if (i > 0) series[i - 1].value else 0.0)
        }
    }

    /**
     * The calendar from a week ago to two weeks ahead: CPI month over month and the weekly
     * mortgage rate. An event not out yet has no actual; the forecast is the mean of the three
     * readings before it.
     */
    private fun economicEventList(): List<Map<String, Any?>> {
        val now = clock()
        fun events(name: String, series: List<Release>, reading: (Int) -> Double): List<Map<String, Any?>> = series.indices.filter { it >= 4 && series[it].time in (now - 7 * 86400)..(now + 14 * 86400) }.map { i ->
            mapOf(
                "date" to series[i].time, "country" to "US", "for" to series[i].period, "event" to name,
                "actual" to if (series[i].time <= now) reading(i) else 0.0, "previous" to reading(i - 1),
                "forecast" to round((1..3).map { reading(i - it) }.average(), 2),
            )
        }
        val cpi = cpiSeries()
        val mortgage = mortgageRateSeries()
        return (events("CPI m/m", cpi) { round((cpi[it].value / cpi[it - 1].value - 1.0) * 100.0, 2) } +
            events("30-Year Mortgage Rate", mortgage) { mortgage[it].value }).sortedBy { it["date"] as Long }
    }

    //////////////////////////////////////// plumbing ///////////////////////////////////////////

    private fun symbolList(text: String) = text.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    private fun intOf(value: Any?): Int = (value as? Number)?.toInt() ?: value?.toString()?.toIntOrNull() ?: 0

    private fun queryParameters(rawQuery: String): Map<String, String> =
        rawQuery.split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun reply(exchange: HttpExchange, status: Int, text: String, charset: Charset, type: String) {
        val bytes = text.toByteArray(charset)
        exchange.responseHeaders.add("Content-Type", "$type; charset=${charset.name()}")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) {
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }

    /** Compact JSON of maps, lists, texts, numbers, booleans and null. */
    private fun jsonText(value: Any?): String = when (value) {
        null -> "null"
        is String -> "\"" + value.flatMap {
            when {
                it == '"' -> listOf('\\', '"')
                it == '\\' -> listOf('\\', '\\')
                it < ' ' -> String.format(Locale.ROOT, "\\u%04x", it.code).toList()
                else -> listOf(it)
            }
        }.joinToString("") + "\""
        is Double -> if (value.isNaN() || value.isInfinite()) "0" else value.toString()
        is Number, is Boolean -> value.toString()
        is Map<*, *> -> value.entries.joinToString(",", "{", "}") { jsonText(it.key.toString()) + ":" + jsonText(it.value) }
        is Iterable<*> -> value.joinToString(",", "[", "]") { jsonText(it) }
        else -> jsonText(value.toString())
    }
}

/** Runs the server for the start command: `LocalServerKt [port]`; it prints its base URL. */
fun main(args: Array<String>) {
    val server = LocalServer(args.firstOrNull()?.toIntOrNull() ?: 8765).start()
    println(server.baseUrl)
}
