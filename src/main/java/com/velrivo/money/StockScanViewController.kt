/*
 * Builds the stock scan screen as a table of groups, in one of two modes chosen by
 * stockScanSourceType. In Market mode, loadData fetches a cached server response and
 * buildMarketStockScanGroupList turns it into groups. In User mode, the symbols of the selected
 * watchlist are capped at SCAN_STOCK_COUNT_LIMIT, their chart data is loaded, and scanStockList
 * runs the noteworthy charts and the configured charts locally over stockQuoteListList. Both modes
 * fill tableGroupList, which buildSectionList turns into sections and cellViewBindItem draws. Each
 * settings picker writes Setting.instance and then reloads through loadData.
 */
package com.velrivo.money

import android.view.View
import com.velrivo.money.TextUtil.Companion.doubleValue
import com.velrivo.money.TextUtil.Companion.extractString
import com.velrivo.money.TextUtil.Companion.intValue
import com.velrivo.money.TextUtil.Companion.replaceText
import com.velrivo.money.Util.Companion.dateAgoText
import com.velrivo.money.Util.Companion.dateFromTimestamp
import com.velrivo.money.Util.Companion.dictionaryDictionary
import com.velrivo.money.Util.Companion.dictionaryInt
import com.velrivo.money.Util.Companion.dictionaryString
import com.velrivo.money.Util.Companion.dictionaryStringList
import com.velrivo.money.Util.Companion.groupingNumberFormat
import com.velrivo.money.Util.Companion.isDateEmpty
import com.velrivo.money.Util.Companion.jsonDecode
import com.velrivo.money.Util.Companion.minuteHourAgoText
import com.velrivo.money.Util.Companion.sortListAscByPosition
import com.velrivo.money.Util.Companion.timestamp
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The most watchlist symbols a User-mode scan loads. loadUserStockScanGroupList stops at this
 * count, and showStockScanCountLimitInfo shows it in its message.
 */
const val SCAN_STOCK_COUNT_LIMIT: Int = 300

/**
 * cellViewBindItem reads these row tags. Tags 5 to 8 choose the icon of a result row, and 10 to 15
 * choose which User control row is drawn. ITEM_TAG_EXCHANGE marks the single Market control row,
 * whose binding does not check the tag.
 */
const val ITEM_TAG_INDICATOR: Int = 5
const val ITEM_TAG_CANDLESTICK: Int = 6
const val ITEM_TAG_BULLISH: Int = 7
const val ITEM_TAG_BEARISH: Int = 8
const val ITEM_TAG_EXCHANGE: Int = 9
const val ITEM_TAG_WATCHLIST: Int = 10
const val ITEM_TAG_CHART_SETTING: Int = 11
const val ITEM_TAG_LOCAL_INTRADAY: Int = 12
const val ITEM_TAG_PERIOD_LIMIT: Int = 15

open class StockScanViewController : TableViewController() {
    /**
     * The values serve as TableGroup.tag and as the section type id. fromInt falls back to
     * Control, so any unlisted id is drawn as a control row.
     */
    enum class SectionType(val value: Int) {
        Control(1),
        Noteworthy(2),
        Bullish(3),
        Bearish(4);

        companion object {
            fun fromInt(value: Int): SectionType {
                return SectionType.values().firstOrNull { it.value == value } ?: Control
            }
        }
    }

    /**
     * Renames the generated setter on the JVM. Without it, setStockScanSourceType below would have
     * the same JVM signature as the property setter and would not compile.
     */
    @set:JvmName("stockScanSourceTypeValue")
    var stockScanSourceType = StockScanSourceType.Market

    /** Chooses what is scanned: the market's own scan or the user's watchlist. */
    fun setStockScanSourceType(type: StockScanSourceType) {
        stockScanSourceType = type
    }
    /**
     * The groups drawn by buildSectionList. Market mode replaces the whole list with the server
     * result; User mode clears it and refills it in scanStockList.
     */
    var tableGroupList: MutableList<TableGroup> = ArrayList()
    /**
     * Used in User mode only: one chart quote list per scanned symbol, in the order the loads
     * complete. The builders find a symbol's list by the symbol of its last quote.
     */
    var stockQuoteListList: MutableList<MutableList<StockQuote>> = ArrayList()
    /**
     * Counts the result rows produced. loadData resets it, and scanStockList shows the no-result
     * message when it is still zero. Market loading never adds to it.
     */
    var scanResultCount = 0
    /**
     * Quotes with only the symbol set, used for the User scan and refilled from the watchlist on
     * each load.
     */
    val scanStockQuoteList: MutableList<StockQuote> = ArrayList()

    companion object {
        fun loadMarketStockScanGroupList(completionBlock: (MutableList<TableGroup>) -> Unit) {
            // Uses the one-minute memory and SQLite caches through
            // CacheUtil.cachedApiResponseProcess. The selected exchange is the only scan parameter
            // sent.
            val appCacheOneMinute = CacheManager.appCacheOneMinute
            val sqliteCacheOneMinute = SqliteCacheManager.appCacheOneMinute
            val apiParameters: MutableMap<String, Any> = mutableMapOf<String, Any>()
            apiParameters["controller"] = "stock"
            apiParameters["action"] = "stockScan"
            apiParameters["params"] = mutableMapOf(
                "exchange" to Setting.instance.stockScanExchange
            )
            // The data field of the response holds JSON text, which is decoded and built into
            // groups. async has no dispatcher of its own, so it inherits Dispatchers.Main from
            // launch and the build runs on the main thread before completionBlock receives the
            // list.
            val block: (Map<String, Any>) -> Unit = { responseDictionary ->
                CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                    val groupList = async {
                        val json = dictionaryString(responseDictionary, "data")
                        val dataDictionary = jsonDecode(json)
                        return@async buildMarketStockScanGroupList(dataDictionary)
                    }
                    completionBlock(groupList.await())
                }
            }
            CacheUtil.cachedApiResponseProcess(apiParameters, appCacheOneMinute, sqliteCacheOneMinute, block)
        }

        fun buildMarketStockScanGroupList(responseDictionary: Map<String, Any>): MutableList<TableGroup> {
            // Expects gainerLoserSymbolList to hold By Price and By Market Cap maps.
            // stockTrendList is nested by kind (indicator or candlestick), then direction (bullish
            // or bearish), then trend name, then timestamp-to-symbol lists plus a position entry.
            // The result is the control group, the Noteworthy group and the trend groups, in that
            // order.
            val groupList = mutableListOf<TableGroup>()
            val controlGroup = TableGroup().apply {
                itemList = mutableListOf()
                title = "Scan Options"
                tag = SectionType.Control.value
            }

            groupList.add(controlGroup)
            // Market mode has a single control row; its binding shows the exchange and ignores the
            // tag.
            controlGroup.itemList.add(TableItem().apply { tag = ITEM_TAG_EXCHANGE })

            val noteworthyGroup = TableGroup().apply {
                itemList = mutableListOf()
                title = "Noteworthy Stocks"
                tag = SectionType.Noteworthy.value
            }
            groupList.add(noteworthyGroup)

            // gainerLoserSymbolList
            val gainerLoserDictionary = dictionaryDictionary(responseDictionary, "gainerLoserSymbolList")
            // The total is summed inside apply, so the row is added only when at least one symbol
            // came back. An empty or missing By Price map leaves the row out.
            var priceTotal = 0
            val gainerLoserPriceItem = TableItem().apply {
                title = "Gainers / Losers - Price"
                // Inside the apply block, this local groupList hides the outer result list.
                var groupList = toGainerLoserStockQuoteGroupList(dictionaryDictionary(gainerLoserDictionary, "By Price"))
                item = groupList
                groupList.forEach { group ->
                    priceTotal += group.stockQuoteList.size
                }
                leftFooter = String.format("%d stocks", priceTotal)
                // Positions 1 and 2 keep the gainer/loser rows above the 52-week rows (3 and 4)
                // and above the gap rows (5 or 6 plus the scaled threshold) once the Noteworthy
                // items are sorted.
                position = 1
                // The tag only picks the icon. ITEM_TAG_BULLISH draws the up arrow, so the price
                // row shows up and the market cap row below it shows down.
                tag = ITEM_TAG_BULLISH
            }
            if (priceTotal > 0) {
                noteworthyGroup.itemList.add(gainerLoserPriceItem)
            }
            var marketCapTotal = 0
            val gainerLoserMarketCapItem = TableItem().apply {
                title = "Gainers / Losers - Market Cap"
                var groupList = toGainerLoserStockQuoteGroupList(dictionaryDictionary(gainerLoserDictionary, "By Market Cap"))
                item = groupList
                groupList.forEach { group ->
                    marketCapTotal += group.stockQuoteList.size
                }
                leftFooter = String.format("%d stocks", marketCapTotal)
                position = 2
                tag = ITEM_TAG_BEARISH
            }
            if (marketCapTotal > 0) {
                noteworthyGroup.itemList.add(gainerLoserMarketCapItem)
            }

            val dynamicGroupList = mutableListOf<TableGroup>()
            val stockTrendDictionary = dictionaryDictionary(responseDictionary, "stockTrendList")

            // rotation scales the group positions: indicator gives bullish 1 and bearish 2,
            // candlestick gives bullish 3 and bearish 6, so both indicator groups sort ahead of
            // the candlestick ones. Any other kind keeps rotation 0 and an empty title prefix.
            stockTrendDictionary.forEach { (trendKind, value) ->
                var groupTitle = stringEmpty
                var rotation = 0
                if (trendKind == "indicator") {
                    groupTitle = "By Indicator"
                    rotation = 1
                } else if (trendKind == "candlestick") {
                    groupTitle = "By Candlestick Pattern"
                    rotation = 3
                }
                // A kind or direction whose value is not a map is skipped. return@forEach here
                // only leaves the current iteration of the nearest loop.
                val trendDictionary = value as? MutableMap<String, Any> ?: return@forEach
                trendDictionary.forEach { (direction, directionValue) ->
                    val trend = directionValue as? MutableMap<String, Any> ?: return@forEach
                    val trendGroup = TableGroup().apply {
                        // The group keeps the whole kind dictionary, both directions included, as
                        // its item.
                        item = trendDictionary
                    }
                    if (direction == "bullish") {
                        trendGroup.title = String.format("%s: %s", groupTitle, Language.stockTrendBullish)
                        trendGroup.tag = SectionType.Bullish.value
                        trendGroup.position = 1 * rotation
                    } else if (direction == "bearish") {
                        trendGroup.title = String.format("%s: %s", groupTitle, Language.stockTrendBearish)
                        trendGroup.tag = SectionType.Bearish.value
                        trendGroup.position = 2 * rotation
                    }
                    trendGroup.itemList = mutableListOf()
                    // A title falls back to the raw trend key when the mapping has no entry for
                    // it.
                    val trendNameDictionary = ChartConfig.candlestickNameMapping()
                    trend.forEach { (trendName, symbolGroupValue) ->
                        val symbolGroup = symbolGroupValue as? MutableMap<String, Any> ?: return@forEach
                        val trendItem = TableItem()
                        trendItem.item = toMarketStockQuoteGroupList(symbolGroup)
                        if (trendKind == "indicator") {
                            trendItem.tag = ITEM_TAG_INDICATOR
                        } else if (trendKind == "candlestick") {
                            trendItem.tag = ITEM_TAG_CANDLESTICK
                        }
                        trendItem.title = trendNameDictionary[trendName] ?: trendName
                        var total = 0
                        // Counts symbols over every timestamp list; the position entry is not a
                        // list and adds 0. Example: {t1: [A, B], t2: [C], position: 4} gives "3
                        // stocks".
                        symbolGroup.forEach { _, value ->
                            total += ((value as? List<String>)?.count() ?: 0)
                        }
                        trendItem.leftFooter = String.format("%d stocks", total)
                        // The server position orders the rows inside the trend group. The 52-week
                        // and gap branches override it for the Noteworthy group.
                        trendItem.position = dictionaryInt(symbolGroup, "position")
                        // The 52-week and gap rows are moved into the Noteworthy group. The trend
                        // group is still added afterwards, even if every one of its rows was
                        // moved.
                        if (trendName.contains("OneYearMaxMin")) {
                            if (direction == "bullish") {
                                trendItem.title = "52 Weeks High"
                                trendItem.tag = ITEM_TAG_BULLISH
                                trendItem.position = 3
                            } else if (direction == "bearish") {
                                trendItem.title = "52 Weeks Low"
                                trendItem.tag = ITEM_TAG_BEARISH
                                trendItem.position = 4
                            }
                            noteworthyGroup.itemList.add(trendItem)

                        } else if (trendName.contains("GapUpDown")) {
                            // Pulls the number inside parentheses from the key and scales it by 100:
                            // "(0.02)" gives gapPercent = 2.0, so the bullish position is 5 + 200 =
                            // 205 and the bearish one is 6 + 200 = 206. Gap rows therefore sort
                            // after the 52-week rows (3 and 4), and at the same threshold Gap Up
                            // comes just before Gap Down.
                            var thresholdText = extractString(trendName, "\\(([\\d\\.]+)\\)")
                            var gapPercent = doubleValue(thresholdText) * 100
                            if (direction == "bullish") {
                                trendItem.title = String.format("Gap Up (%s%%)", groupingNumberFormat(gapPercent))
                                trendItem.tag = ITEM_TAG_BULLISH
                                trendItem.position = 5 + (gapPercent * 100).toInt()
                            } else if (direction == "bearish") {
                                trendItem.title = String.format("Gap Down (%s%%)", groupingNumberFormat(gapPercent))
                                trendItem.tag = ITEM_TAG_BEARISH
                                trendItem.position = 6 + (gapPercent * 100).toInt()
                            }
                            noteworthyGroup.itemList.add(trendItem)

                        } else {
                            trendGroup.itemList.add(trendItem)
                        }
                    }
                    // Each trend group's rows are sorted by the server position before the group
                    // is stored.
                    sortListAscByPosition(trendGroup.itemList as MutableList<Any>)
                    dynamicGroupList.add(trendGroup)
                }
            }
            if (dynamicGroupList.isNotEmpty()) {
                // Sorts the trend groups by their rotation-based positions, so they follow the
                // control and Noteworthy groups in a fixed order.
                sortListAscByPosition(dynamicGroupList as MutableList<Any>)
                groupList.addAll(dynamicGroupList)
            }
            // The items are sorted only after every kind has added its 52-week and gap rows,
            // giving 1, 2, 3, 4 and then the gap rows.
            sortListAscByPosition(noteworthyGroup.itemList as MutableList<Any>)

            return groupList
        }

        fun toGainerLoserStockQuoteGroupList(symbolGroupDictionary: Map<String, Any>): List<StockQuoteGroup> {
            // Expects each key to map to {list: [...], position: n}; a top-level position key is
            // skipped. Each symbol becomes a StockQuote with only the symbol set, and the groups
            // are sorted by position.
            val stockQuoteGroupList = mutableListOf<StockQuoteGroup>()
            symbolGroupDictionary.forEach { (key,value) ->
                val groupDictionary = value as? MutableMap<String, Any> ?: return@forEach
                if (key == "position") {
                    return@forEach
                }

                var symbolList = dictionaryStringList(groupDictionary, "list")
                val stockQuoteGroup = StockQuoteGroup().apply {
                    groupName = key
                    position = dictionaryInt(groupDictionary, "position")
                    stockQuoteList = mutableListOf()
                    symbolList.forEach { symbol ->
                        var quote = StockQuote().apply {
                            this.symbol = symbol
                        }
                        stockQuoteList.add(quote)
                    }
                }
                stockQuoteGroupList.add(stockQuoteGroup)
            }
            sortListAscByPosition(stockQuoteGroupList as MutableList<Any>)
            return stockQuoteGroupList
        }

        fun toMarketStockQuoteGroupList(symbolGroupDictionary: Map<String, Any>): List<StockQuoteGroup> {
            // The keys are timestamps stored as text. Each becomes a group titled with its
            // yyyy-MM-dd date and a relative age, with the timestamp itself as position, so
            // sorting orders the groups by date.
            var stockQuoteGroupList = mutableListOf<StockQuoteGroup>()
            symbolGroupDictionary.forEach { (key,value) ->
                val symbolList = value as? MutableList<String> ?: return@forEach
                if (key == "position") {
                    return@forEach
                }

                var stockQuoteGroup = StockQuoteGroup().apply {
                    val ts = intValue(key)
                    val dt = dateFromTimestamp(ts)
                    groupName = String.format("%s (%s)", dateFormatterByFormat("yyyy-MM-dd").format(dt), dateAgoText(dt))
                    position = ts
                    stockQuoteList = mutableListOf()
                    symbolList.forEach { symbol ->
                        var quote = StockQuote().apply {
                            this.symbol = symbol
                        }
                        stockQuoteList.add(quote)
                    }
                }
                stockQuoteGroupList.add(stockQuoteGroup)
            }
            sortListAscByPosition(stockQuoteGroupList as MutableList<Any>)
            return stockQuoteGroupList
        }
    }

    override fun updateNavigationTitle() {
        if (stockScanSourceType == StockScanSourceType.Market) {
            setNavigationTitle(Language.stockStockScanMarket, Language.stockScan)
        } else if (stockScanSourceType == StockScanSourceType.User) {
            setNavigationTitle(Language.stockStockScanUser, Language.stockScan)
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // Runs before loading. When the saved name no longer matches a watchlist, it falls back to
        // the main watchlist, so the User scan and the Source row still find one.
        ensureScanWatchlistName()
        UiUtil.delay(180L) {
            loadData()
        }
    }

    fun ensureScanWatchlistName() {
        var watchlist = StockWatchlist.stockWatchlistByName(Setting.instance.stockScanWatchlistName)
        if (watchlist == null) {
            Setting.instance.stockScanWatchlistName = StockWatchlist.mainStockWatchlist.name
        }
    }

    fun loadData() {
        // Only User mode fills stockQuoteListList, so this clear and redraw happens only after an
        // earlier User scan.
        scanResultCount = 0
        if (stockQuoteListList.isNotEmpty()) {
            stockQuoteListList.clear()
            buildReloadTable()
        }
        if (stockScanSourceType == StockScanSourceType.Market) {
            // Market mode: the callback swaps in the whole group list built from the response and
            // redraws the table.
            loadMarketStockScanGroupList { tableGroupList ->
                this.tableGroupList = tableGroupList
                buildReloadTable()
            }
        } else if (stockScanSourceType == StockScanSourceType.User) {
            // User mode loads asynchronously; scanStockList rebuilds the table once every chart
            // has loaded.
            loadUserStockScanGroupList()
        }
    }

    fun stockQuoteGroupListViewControllerChartRangeType(): StockChartRangeType {
        // The result screens open with this range. Market uses the saved range setting; User uses
        // one day for intraday scans and the saved setting otherwise.
        if (stockScanSourceType == StockScanSourceType.Market) {
            return StockChartRangeType.fromInt(Setting.instance.stockScanResultChartRangeId)
        } else if (stockScanSourceType == StockScanSourceType.User) {
            if (Setting.instance.stockScanLocalIntraday) {
                return StockChartRangeType.OneDay
            }
            return StockChartRangeType.fromInt(Setting.instance.stockScanResultChartRangeId)
        }
        return StockChartRangeType.OneDay
    }

    /**
     * Market mode has one control row, so any index opens the exchange list. In User mode, index 0
     * opens the watchlist picker and 1 the chart configuration list; other indexes do nothing.
     */
    fun controlItemSelected(index: Int) {
        if (stockScanSourceType == StockScanSourceType.Market) {
            showExchangeListViewController()
        } else if (stockScanSourceType == StockScanSourceType.User) {
            when (index) {
                0 -> {
                    showWatchlistPortfolioSelectViewController()
                }
                1 -> {
                    showChartConfigListViewController()
                }
            }
        }
    }

    fun loadUserStockScanGroupList() {
        val watchlist = StockWatchlist.stockWatchlistByName(Setting.instance.stockScanWatchlistName)
        // Without a matching watchlist, nothing is loaded and the table keeps what it showed.
        if (watchlist == null) {
            return
        }
        scanStockQuoteList.clear()
        for (symbol in watchlist.symbolList) {
            // Caps the scan at SCAN_STOCK_COUNT_LIMIT symbols. The message shows once, and only
            // when the watchlist holds more than SCAN_STOCK_COUNT_LIMIT.
            if (scanStockQuoteList.size >= SCAN_STOCK_COUNT_LIMIT) {
                showStockScanCountLimitInfo()
                break
            }
            var quote = StockQuote().apply {
                this.symbol = symbol
            }
            scanStockQuoteList.add(quote)
        }

        // Intraday scans load one day of bars; end-of-day scans load two years.
        var chartRange = if (Setting.instance.stockScanLocalIntraday) {
            StockChartRangeType.OneDay
        } else {
            StockChartRangeType.TwoYear
        }
        startLoadAndScanStockList(chartRange)
    }

    fun showStockScanCountLimitInfo() {
        showAnimatedMessage(String.format("Due to the time consuming scan process, the scan is limited to %d stocks.", SCAN_STOCK_COUNT_LIMIT))
    }

    fun startLoadAndScanStockList(chartRange: StockChartRangeType) {
        // With an empty list nothing loads and scanStockList is not called.
        if (scanStockQuoteList.isNotEmpty()) {
            var loadedStockQuoteListList = mutableListOf<MutableList<StockQuote>>()
            // Quote snapshots are loaded once for all symbols, then each symbol's chart data; the
            // DispatchGroup counts the chart loads.
            StockSnapshotUtil.loadStockQuoteListOnce(scanStockQuoteList) {
                var dispatchGruop = DispatchGroup()
                scanStockQuoteList.forEach { quote ->
                    dispatchGruop.enter()
                    StockChartUtil.loadStockChartData(quote, chartRange) {
                        // The lists are appended in completion order, not watchlist order.
                        loadedStockQuoteListList.add(quote.chartStockQuoteList)
                        dispatchGruop.leave()
                    }
                }
                dispatchGruop.notify {
                    // stockQuoteListList is replaced only after all loads have finished, so the
                    // builders never see a partial set.
                    stockQuoteListList = loadedStockQuoteListList
                    scanStockList()
                }
            }
        }
    }

    fun scanStockList() {
        // The order matters: the control group comes first, then Noteworthy, then the trend
        // groups. Each builder appends to tableGroupList and to scanResultCount.
        tableGroupList.clear()
        buildControlTableGroup()
        buildActivityTableGroup()
        buildTrendTableGroup()
        buildReloadTable()
        hideLoadingView()

        if (scanResultCount == 0) {
            showAnimatedMessage("No scan result,\n change the scan criteria and try again.")
        }
    }

    fun buildControlTableGroup() {
        var controlGroup = TableGroup().apply {
            itemList = mutableListOf()
            title = "Scan Options"
            tag = SectionType.Control.value
        }
        tableGroupList.add(controlGroup)

        // ITEM_TAG_WATCHLIST, ITEM_TAG_CHART_SETTING, ITEM_TAG_LOCAL_INTRADAY and
        // ITEM_TAG_PERIOD_LIMIT select the Source, Indicators, Scan Type and period rows in
        // cellViewBindItem. The order here is the display order.
        controlGroup.itemList.add(TableItem().apply { tag = ITEM_TAG_WATCHLIST })
        controlGroup.itemList.add(TableItem().apply { tag = ITEM_TAG_CHART_SETTING })
        controlGroup.itemList.add(TableItem().apply { tag = ITEM_TAG_LOCAL_INTRADAY })
        controlGroup.itemList.add(TableItem().apply { tag = ITEM_TAG_PERIOD_LIMIT })
    }

    fun buildActivityTableGroup() {
        // The Noteworthy scan always runs the 52-week and gap charts in their default setup,
        // whatever chart configuration is chosen.
        var charList = mutableListOf<BaseChart>()
        charList.add(OneYearMaxMinChart.defaultChart(true))
        charList.add(GapUpDownChart.defaultChart(true))

        val analyzedStockTrendItemListList = mutableListOf<MutableList<StockTrendItem>>()
        stockQuoteListList.forEach { stockQuoteList ->
            var stockTrendItemList = mutableListOf<MutableList<StockTrendItem>>()
            // Each chart gets a fresh StockQuote that wraps the symbol's chart quote list. The
            // chart returns lists of trend items, and these are collected into one list of lists
            // across all symbols.
            charList.forEach { baseChart ->
                var quote = StockQuote().apply {
                    this.chartStockQuoteList = stockQuoteList
                }
                var trendItemList = baseChart.toStockTrendItemList(quote)
                stockTrendItemList.addAll(trendItemList)
            }
            if (stockTrendItemList.isNotEmpty()) {
                analyzedStockTrendItemListList.addAll(stockTrendItemList)
            }
        }

        // When no chart produced any trend items, nothing is added, not even an empty Noteworthy
        // group.
        if (analyzedStockTrendItemListList.isNotEmpty()) {
            buildActivityTableGroup(analyzedStockTrendItemListList)
        }
    }

    fun buildActivityTableGroup(activityTrendItemListList: MutableList<MutableList<StockTrendItem>>) {
        // Period filter example: for a symbol with 250 bars and a limit of 5, the offset index is
        // 245, so only trend items dated at or after the fifth-last bar are kept. A symbol with 5
        // bars or fewer finds no offset and is skipped.
        var stockScanPeriodLimit = Setting.instance.stockScanPeriodLimit
        var maxPriceTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()
        var minPriceTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()
        var gapUpTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()
        var gapDownTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()

        // The symbol is taken from the last item of each list, and an empty list is skipped.
        activityTrendItemListList.forEach { stockTrendItemList ->
            var stockTrendItem = stockTrendItemList.lastOrNull() ?: return@forEach
            var offsetDate: Date? = null
            var symbol = stockTrendItem.symbol
            // The first quote list of the symbol that is longer than the period limit gives the start date
            for (quoteList in stockQuoteListList) {
                var quote = quoteList.lastOrNull() ?: continue
                if (quote.symbol == symbol) {
                    if (quoteList.size > stockScanPeriodLimit) {
                        var index = quoteList.size - stockScanPeriodLimit
                        offsetDate = quoteList[index].lastTradeTime
                        break
                    }
                }
            }
            if (offsetDate == null || isDateEmpty(offsetDate!!)) {
                return@forEach
            }

            // The keys are the literal chart ids, so each of the four maps holds at most one entry
            // and the group gets at most four rows. A trend of 0 or below counts as a 52-week low
            // or a gap down.
            stockTrendItemList.forEach { item ->
                if (item.date >= offsetDate) {
                    if (item.chartId == "OneYearMaxMin") {
                        if (item.trend > 0) {
                            var itemList = maxPriceTrendItemListDictionary[item.chartId]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                maxPriceTrendItemListDictionary[item.chartId] = itemList
                            }
                            itemList.add(item)
                        } else {
                            var itemList = minPriceTrendItemListDictionary[item.chartId]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                minPriceTrendItemListDictionary[item.chartId] = itemList
                            }
                            itemList.add(item)
                        }
                    } else if (item.chartId == "GapUpDown") {
                        if (item.trend > 0) {
                            var itemList = gapUpTrendItemListDictionary[item.chartId]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                gapUpTrendItemListDictionary[item.chartId] = itemList
                            }
                            itemList.add(item)
                        } else {
                            var itemList = gapDownTrendItemListDictionary[item.chartId]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                gapDownTrendItemListDictionary[item.chartId] = itemList
                            }
                            itemList.add(item)
                        }
                    }
                }
            }
        }

        var noteworthyGroup = TableGroup().apply {
            title = "Noteworthy Stocks"
            tag = SectionType.Noteworthy.value
            itemList = mutableListOf()
        }

        // The rows appear in a fixed order: 52-week high, 52-week low, gap up, gap down. The
        // footer counts trend items, so a symbol hit twice in the period adds 2.
        maxPriceTrendItemListDictionary.forEach { (_, v) ->
            var tableItem = TableItem().apply {
                title = "52 Weeks High"
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_BULLISH
                leftFooter = String.format("%d stocks", v.count())
            }
            noteworthyGroup.itemList.add(tableItem)
        }

        minPriceTrendItemListDictionary.forEach { (_, v) ->
            var tableItem = TableItem().apply {
                title = "52 Weeks Low"
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_BEARISH
                leftFooter = String.format("%d stocks", v.count())
            }
            noteworthyGroup.itemList.add(tableItem)
        }

        gapUpTrendItemListDictionary.forEach { (_, v) ->
            var tableItem = TableItem().apply {
                title = "Gap Up"
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_BULLISH
                leftFooter = String.format("%d stocks", v.count())
            }
            noteworthyGroup.itemList.add(tableItem)
        }

        gapDownTrendItemListDictionary.forEach { (_, v) ->
            var tableItem = TableItem().apply {
                title = "Gap Down"
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_BEARISH
                leftFooter = String.format("%d stocks", v.count())
            }
            noteworthyGroup.itemList.add(tableItem)
        }
        // The group is added only when it has rows. scanResultCount grows by its row count either
        // way, which is 0 when the group is empty.
        if (noteworthyGroup.itemList.isNotEmpty()) {
            tableGroupList.add(noteworthyGroup)
        }

        scanResultCount += noteworthyGroup.itemList.count()
    }

    fun buildTrendTableGroup() {
        // The trend groups come from the enabled charts of the configuration named in settings. An
        // unknown name gives no charts, and so no trend groups.
        var trendItemListList = mutableListOf<MutableList<StockTrendItem>>()
        var chartConfig = ChartConfig.chartConfigByName(Setting.instance.stockScanChartConfigName)
        stockQuoteListList.forEach { stockQuoteList ->
            var stockTrendItemList = mutableListOf<MutableList<StockTrendItem>>()
            var configChartList = chartConfig?.enabledChartList() ?: mutableListOf<BaseChart>()
            configChartList.forEach { baseChart ->
                var quote = StockQuote().apply {
                    this.chartStockQuoteList = stockQuoteList
                }
                var trendItemList = baseChart.toStockTrendItemList(quote)
                // Empty trend item lists are dropped before grouping.
                trendItemList.forEach { item ->
                    if (item.isNotEmpty()) {
                        stockTrendItemList.add(item)
                    }
                }
            }
            if (stockTrendItemList.isNotEmpty()) {
                trendItemListList.addAll(stockTrendItemList)
            }
        }

        if (trendItemListList.isNotEmpty()) {
            buildTrendTableGroup(trendItemListList)
        }
    }

    /**
     * Uses the same period filter as the Noteworthy builder. It then sorts the items into four
     * maps, by candlestick versus any other chart type and by trend sign, keyed by chart title.
     * mutableMapOf keeps insertion order, so the rows appear in the order they were first seen.
     */
    fun buildTrendTableGroup(stockTrendItemListList: MutableList<MutableList<StockTrendItem>>) {
        var stockScanPeriodLimit = Setting.instance.stockScanPeriodLimit
        var bullishIndicatorTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()
        var bearishIndicatorTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()
        var bullishCandlestickTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()
        var bearishCandlestickTrendItemListDictionary = mutableMapOf<String, MutableList<StockTrendItem>>()

        stockTrendItemListList.forEach { stockTrendItemList ->
            var stockTrendItem = stockTrendItemList.lastOrNull() ?: return@forEach
            var offsetDate: Date? = null
            var symbol = stockTrendItem.symbol
            // The first quote list of the symbol that is longer than the period limit gives the start date
            for (quoteList in stockQuoteListList) {
                var quote = quoteList.lastOrNull() ?: continue
                if (quote.symbol == symbol) {
                    if (quoteList.size > stockScanPeriodLimit) {
                        var index = quoteList.size - stockScanPeriodLimit
                        offsetDate = quoteList[index].lastTradeTime
                        break
                    }
                }
            }
            if (offsetDate == null || isDateEmpty(offsetDate!!)) {
                return@forEach
            }

            stockTrendItemList.forEach { item ->
                if (item.date >= offsetDate) {
                    // Every chart type other than CandlestickPattern is treated as an indicator.
                    if (item.stockChartType == StockChartType.CandlestickPattern) {
                        if (item.trend > 0) {
                            var itemList = bullishCandlestickTrendItemListDictionary[item.chartTitle]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                bullishCandlestickTrendItemListDictionary[item.chartTitle] = itemList
                            }
                            itemList.add(item)
                        } else {
                            var itemList = bearishCandlestickTrendItemListDictionary[item.chartTitle]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                bearishCandlestickTrendItemListDictionary[item.chartTitle] = itemList
                            }
                            itemList.add(item)
                        }
                    } else {
                        if (item.trend > 0) {
                            var itemList = bullishIndicatorTrendItemListDictionary[item.chartTitle]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                bullishIndicatorTrendItemListDictionary[item.chartTitle] = itemList
                            }
                            itemList.add(item)
                        } else {
                            var itemList = bearishIndicatorTrendItemListDictionary[item.chartTitle]
                            if (itemList == null) {
                                itemList = mutableListOf()
                                bearishIndicatorTrendItemListDictionary[item.chartTitle] = itemList
                            }
                            itemList.add(item)
                        }
                    }
                }
            }
        }

        // The four groups are appended in a fixed order, each only when it is non-empty.
        var bullishIndicatorGroup = TableGroup().apply {
            title = "By Indicator: Bullish"
            tag = SectionType.Bullish.value
            itemList = mutableListOf()
        }
        bullishIndicatorTrendItemListDictionary.forEach { (k, v) ->
            var tableItem = TableItem().apply {
                title = k
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_INDICATOR
                leftFooter = String.format("%d stocks", v.count())
            }
            bullishIndicatorGroup.itemList.add(tableItem)
        }
        if (bullishIndicatorGroup.itemList.isNotEmpty()) {
            tableGroupList.add(bullishIndicatorGroup)
        }

        var bearishIndicatorGroup = TableGroup().apply {
            title = "By Indicator: Bearish"
            tag = SectionType.Bearish.value
            itemList = mutableListOf()
        }
        bearishIndicatorTrendItemListDictionary.forEach { (k, v) ->
            var tableItem = TableItem().apply {
                title = k
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_INDICATOR
                leftFooter = String.format("%d stocks", v.count())
            }
            bearishIndicatorGroup.itemList.add(tableItem)
        }
        if (bearishIndicatorGroup.itemList.isNotEmpty()) {
            tableGroupList.add(bearishIndicatorGroup)
        }

        var bullishCandlestickGroup = TableGroup().apply {
            title = "By Candlestick Pattern: Bullish"
            tag = SectionType.Bullish.value
            itemList = mutableListOf()
        }
        // Candlestick titles go through the name mapping; a title with no entry shows as an empty
        // label.
        var nameDictionary = ChartConfig.candlestickNameMapping()
        bullishCandlestickTrendItemListDictionary.forEach { (k, v) ->
            var tableItem = TableItem().apply {
                title = nameDictionary[k] ?: ""
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_CANDLESTICK
                leftFooter = String.format("%d stocks", v.count())
            }
            bullishCandlestickGroup.itemList.add(tableItem)
        }
        if (bullishCandlestickGroup.itemList.isNotEmpty()) {
            tableGroupList.add(bullishCandlestickGroup)
        }

        var bearishCandlestickGroup = TableGroup().apply { 
            title = "By Candlestick Pattern: Bearish"
            tag = SectionType.Bearish.value
            itemList = mutableListOf()
        }
        bearishCandlestickTrendItemListDictionary.forEach { (k, v) ->
            var tableItem = TableItem().apply {
                title = nameDictionary[k] ?: ""
                item = toUserStockQuoteGroupList(v)
                tag = ITEM_TAG_CANDLESTICK
                leftFooter = String.format("%d stocks", v.count())
            }
            bearishCandlestickGroup.itemList.add(tableItem)
        }
        if (bearishCandlestickGroup.itemList.isNotEmpty()) {
            tableGroupList.add(bearishCandlestickGroup)
        }

        // Adds one for each distinct title, which equals the number of rows added above.
        scanResultCount += bullishIndicatorTrendItemListDictionary.count()
        scanResultCount += bearishIndicatorTrendItemListDictionary.count()
        scanResultCount += bullishCandlestickTrendItemListDictionary.count()
        scanResultCount += bearishCandlestickTrendItemListDictionary.count()
    }

    /**
     * Groups trend items by date: one StockQuoteGroup per distinct timestamp, positioned by that
     * timestamp, holding each symbol once. Example: items (A, d1), (B, d1), (A, d1), (A, d2) give
     * d1 with A and B, and d2 with A.
     */
    fun toUserStockQuoteGroupList(trendItemList: MutableList<StockTrendItem>): List<StockQuoteGroup> {
        var userStockQuoteGroupList = mutableListOf<StockQuoteGroup>()
        var lastTradeTimeDictionary = mutableMapOf<String, Date>()

        // Maps each symbol to the trade time of the last bar in its chart list. A later list for
        // the same symbol overwrites an earlier one.
        stockQuoteListList.forEach { stockQuoteList ->
            var quote = stockQuoteList.lastOrNull() ?: return@forEach
            lastTradeTimeDictionary[quote.symbol] = quote.lastTradeTime
        }

        trendItemList.forEach { trendItem ->
            var position = timestamp(trendItem.date)
            var group: StockQuoteGroup? = null
            for (ele in userStockQuoteGroupList) {
                // Timestamps are compared after toInt, the same conversion used for position.
                if (ele.position == position.toInt()) {
                    group = ele
                    break
                }
            }
            if (group == null) {
                group = StockQuoteGroup()
                group?.let {
                    it.stockQuoteList = mutableListOf()
                    it.position = position.toInt()
                    // Intraday group names are relative to the last trade of the first symbol that
                    // creates the group, with "Now" replaced by "Last trade period". A symbol
                    // without chart data falls back to dateEmpty. End-of-day names show the date
                    // and its age.
                    if (Setting.instance.stockScanLocalIntraday) {
                        val lastTrade = lastTradeTimeDictionary[trendItem.symbol] ?: dateEmpty
                        it.groupName = replaceText(minuteHourAgoText(trendItem.date, lastTrade, " before last trade"), "Now", "Last trade period")
                    } else {
                        it.groupName = String.format("%s (%s)", dateFormatterByFormat("yyyy-MM-dd").format(trendItem.date), dateAgoText(trendItem.date))
                    }
                    userStockQuoteGroupList.add(it)
                }
            }
            var found = false
            // Skips the symbol if the group already holds it.
            group?.let { g ->
                g.stockQuoteList.forEach { quote ->
                    if (trendItem.symbol == quote.symbol) {
                        found = true
                        return@let
                    }
                }
                if (found == false) {
                    var quote = StockQuote().apply {
                        this.symbol = trendItem.symbol
                    }
                    g.stockQuoteList.add(quote)
                }
            }
        }
        // The groups are sorted by their timestamp positions.
        sortListAscByPosition(userStockQuoteGroupList as MutableList<Any>)
        return userStockQuoteGroupList
    }

    fun showStockScanTypeListViewController() {
        var controller = KeyValueSelectViewController().apply {
            optionList = getStockScanTypeList()
            // Keys "0" and "1" map to the stockScanLocalIntraday flag. The table is redrawn so the
            // Scan Type row shows the new choice before the reload.
            selectedKey = if (Setting.instance.stockScanLocalIntraday) "1" else "0"
            title = "Stock Scan Type"
            keySelectedBlock = { key ->
                Setting.instance.stockScanLocalIntraday = key == "1"
                this@StockScanViewController.buildReloadTable()
                this@StockScanViewController.loadData()
            }
        }
        pushViewController(controller)
    }

    fun getStockScanTypeList(): MutableList<KeyValuePair> {
        var optionList = mutableListOf<KeyValuePair>()
        ChartConfig.appendKeyValuePair("0", "End of Day", optionList)
        ChartConfig.appendKeyValuePair("1", "Intraday", optionList)
        return optionList
    }

    fun showStockScanPeriodListViewController() {
        val controller = KeyValueSelectViewController().apply {
            optionList = getStockScanPeriodList()
            // The saved limit is shown as its decimal key, which matches the keys built in
            // getStockScanPeriodList.
            selectedKey = String.format("%d", Setting.instance.stockScanPeriodLimit)
            title = "Stock Scan Period Limit"
            keySelectedBlock = { key ->
                Setting.instance.stockScanPeriodLimit = intValue(key)
                this@StockScanViewController.buildReloadTable()
                this@StockScanViewController.loadData()
            }
        }
        pushViewController(controller)
    }

    fun getStockScanPeriodList(): MutableList<KeyValuePair> {
        var optionList = mutableListOf<KeyValuePair>()
        var unitPeriodTextDictionary= ChartConfig.unitPeriodTextDictionary
        // Offers periods 1 to 8 as keys "1" to "8". A period missing from unitPeriodTextDictionary
        // gets an empty label.
        for(index in 0 .. 7) {
            val period = index + 1
            val periodKey = String.format("%d", period)
            val periodText = unitPeriodTextDictionary[period] ?: ""
            ChartConfig.appendKeyValuePair(periodKey, periodText, optionList)
        }
        return optionList
    }

    fun showWatchlistPortfolioSelectViewController() {
        // A selection writes the watchlist name to settings and reloads through watchlistSelected.
        val controller = WatchlistPortfolioSelectViewController().apply {
            watchlistSelectedBlock = {selectedWatchlistName ->
                this@StockScanViewController.watchlistSelected(selectedWatchlistName)
            }
        }
        pushViewController(controller)
    }

    fun showChartConfigListViewController() {
        // Opens the configuration list in selection mode, with the current configuration
        // preselected.
        val controller = ChartConfigListViewController().apply {
            selectionMode = true
            selectedChartConfig = ChartConfig.chartConfigByName(Setting.instance.stockScanChartConfigName)
            chartConfigSelectedBlock = {
                this@StockScanViewController.stockChartConfigSelected(it)
            }
        }
        pushViewController(controller)
    }

    fun watchlistSelected(selectedStockWatchlistName: String) {
        Setting.instance.stockScanWatchlistName = selectedStockWatchlistName
        buildReloadTable()
        loadData()
    }

    fun stockChartConfigSelected(stockChartConfig: ChartConfig) {
        Setting.instance.stockScanChartConfigName = stockChartConfig.name
        buildReloadTable()
        loadData()
    }

    override fun initBottomToolbar() {
        var toolbarItemList = mutableListOf<ToolbarItem>(
            ToolbarItem(R.drawable.icon_gray_refresh) {
                loadData()
            }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun exchangeListViewExchangeSelected(selectedExchange: String) {
        Setting.instance.stockScanExchange = selectedExchange
        buildReloadTable()
        loadData()
    }

    fun showExchangeListViewController() {
        var controller = ExchangeListViewController().apply {
            currentExchange = Setting.instance.stockScanExchange
            exchangeSelectedBlock = {selectedExchangeObject ->
                this@StockScanViewController.exchangeListViewExchangeSelected(selectedExchangeObject.name)
            }
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // Each group becomes one section whose type id is the group tag, so viewForItemInSection
        // and cellViewBindItem can tell control rows from result rows.
        tableGroupList.forEach { group ->
            addListSection(group.tag, group.title, group.itemList as MutableList<Any>)
        }
    }

    override fun viewForItemInSection(section: TableSection): View? {
        // The cell class chosen here must match the cast in cellViewBindItem: the image cell for
        // the Market control row, the left-right cell for User control rows, and the chart pattern
        // cell for every result row.
        if (SectionType.fromInt(section.typeId) == SectionType.Control) {
            return if (stockScanSourceType == StockScanSourceType.Market) {
                CellLeftRightImage()
            } else {
                CellLeftRight()
            }
        }
        return CellChartPattern()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Anything other than a TableItem is left unbound.
        if (item !is TableItem) return
        var sectionType = SectionType.fromInt(section.typeId)
        if (sectionType == SectionType.Control) {
            if (stockScanSourceType == StockScanSourceType.Market) {
                var cell = viewHolder.view as CellLeftRightImage
                cell.accessoryViewType = AccessoryViewType.Disclosure
                cell.alignment = LeftRightAlignment.LongRight
                cell.labelLeft.setText("Exchange")
                // The exchange name and the flag image both come from the saved exchange code.
                cell.labelRight.setText(StockExchange.exchangeName(Setting.instance.stockScanExchange))
                cell.imageView.setImage(StockMapping.countryImageResourceId(Setting.instance.stockScanExchange))
                cell.cellSelectedBlock = {
                    showExchangeListViewController()
                }
            } else if (stockScanSourceType == StockScanSourceType.User) {
                var cell = viewHolder.view as CellLeftRight
                cell.accessoryViewType = AccessoryViewType.Disclosure

                // The rows are told apart by tag, which buildControlTableGroup sets.
                when (item.tag) {
                    ITEM_TAG_WATCHLIST -> {
                        cell.alignment = LeftRightAlignment.LongRight
                        cell.labelLeft.setText("Source")
                        val watchlistName = StockWatchlist.stockWatchlistByName(Setting.instance.stockScanWatchlistName)
                        cell.labelRight.setText(watchlistName?.name)
                        cell.cellSelectedBlock = {
                            showWatchlistPortfolioSelectViewController()
                        }
                    }
                    ITEM_TAG_CHART_SETTING -> {
                        cell.alignment = LeftRightAlignment.LongRight
                        cell.labelLeft.setText("Indicators")
                        // An empty configuration name shows as None.
                        val configName = if (Setting.instance.stockScanChartConfigName.length > 0) Setting.instance.stockScanChartConfigName else "None"
                        cell.labelRight.setText(configName)
                        cell.cellSelectedBlock = {
                            showChartConfigListViewController()
                        }
                    }
                    ITEM_TAG_LOCAL_INTRADAY -> {
                        cell.alignment = LeftRightAlignment.LongRight
                        cell.labelLeft.setText("Scan Type")
                        cell.labelRight.setText(if (Setting.instance.stockScanLocalIntraday) "Intraday" else "End of Day")
                        cell.cellSelectedBlock = {
                            showStockScanTypeListViewController()
                        }
                    }
                    ITEM_TAG_PERIOD_LIMIT -> {
                        cell.alignment = LeftRightAlignment.LongLeft
                        cell.labelLeft.setText("Occurred in Last")
                        val unitPeriodTextDictionary = ChartConfig.unitPeriodTextDictionary
                        // The label comes from unitPeriodTextDictionary, keyed by the saved limit.
                        cell.labelRight.setText(unitPeriodTextDictionary[Setting.instance.stockScanPeriodLimit])
                        cell.cellSelectedBlock = {
                            showStockScanPeriodListViewController()
                        }
                    }
                }
            }
        } else {
            var cell = viewHolder.view as CellChartPattern
            cell.labelTop.setFontSize(16.8)
            cell.labelTop.setText(item.title)
            cell.labelBottom.setText(item.leftFooter)
            var imageResource = 0
            // ITEM_TAG_BULLISH shows the up icon and ITEM_TAG_BEARISH the down icon. In trend
            // sections, ITEM_TAG_INDICATOR shows a cross whose direction follows the section, and
            // ITEM_TAG_CANDLESTICK shows the candlestick icon. Any other tag gets resource 0.
            if (sectionType == SectionType.Noteworthy) {
                if (item.tag == ITEM_TAG_BULLISH) {
                    imageResource = R.drawable.icon_set_noteworthy_up
                } else if (item.tag == ITEM_TAG_BEARISH) {
                    imageResource = R.drawable.icon_set_noteworthy_down
                }
            } else {
                if (item.tag == ITEM_TAG_INDICATOR) {
                    if (sectionType == SectionType.Bullish) {
                        imageResource = R.drawable.cross_up
                    } else if (sectionType == SectionType.Bearish) {
                        imageResource = R.drawable.cross_down
                    }
                } else if (item.tag == ITEM_TAG_CANDLESTICK) {
                    imageResource = R.drawable.candlestick
                }
            }
            cell.accessoryViewType = AccessoryViewType.Disclosure
            cell.labelTop.setText(item.title)
            cell.labelBottom.setText(item.leftFooter)
            cell.imageViewCross.imageView.setImage(imageResource)
            cell.setOnClickListener {
                // The result screen takes the item's StockQuoteGroup list, or an empty list when
                // the item holds something else, and uses the section title as its subtitle.
                val controller = StockGroupListViewController().apply {
                    chartRange = stockQuoteGroupListViewControllerChartRangeType()
                    stockQuoteGroupList = item.item as? MutableList<StockQuoteGroup> ?: mutableListOf<StockQuoteGroup>()
                    title = item.title
                    subtitle = section.title
                }
                pushViewController(controller)
            }
        }
    }

    override fun shouldShowLoadingInTableFooter(): Boolean {
        return true
    }
}
