package com.velrivo.money

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import java.util.Date
import java.util.Locale

/**
 * Quote and symbol helpers of the stock screens: up/down colours, refresh intervals, symbol texts
 * sent to the stock API and shown to the user, and number texts of quote statistics.
 */
class StockUtil {

    companion object {

        private const val defaultStockUpColor = 0xFF1DB954.toInt()
        private const val defaultStockDownColor = 0xFFE5383B.toInt()

        /**
         * The colour of rising prices: the user's own colour when custom up/down colours are on
         * and it parses, else green.
         */
        val stockUpColor: Int
            @JvmName("stockUpColorProperty") get() = customColor(Setting.instance.stockUpColor) ?: defaultStockUpColor

        fun getStockUpColor(): Int = stockUpColor

        /** The colour of falling prices, chosen the same way as stockUpColor; else red. */
        val stockDownColor: Int
            @JvmName("stockDownColorProperty") get() = customColor(Setting.instance.getStockDownColor()) ?: defaultStockDownColor

        fun getStockDownColor(): Int = stockDownColor

        private fun customColor(colorText: String): Int? {
            if (!Setting.instance.useCustomUpDownColor || colorText.isEmpty()) {
                return null
            }
            return try {
                Color.parseColor(colorText)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /** Seconds between reloads of screens whose quotes move (lists, market overview, detail). */
        val highPriorityRefreshInterval: Long
            @JvmName("highPriorityRefreshIntervalProperty") get() = 10L

        fun getHighPriorityRefreshInterval(): Long = highPriorityRefreshInterval

        /** Seconds between reloads of slow-changing cells (sector summary, earnings lists). */
        val lowPriorityRefreshInterval: Long
            get() = 60L

        /**
         * The symbols as one comma-joined text for a request. With removeDuplicates each symbol is
         * kept once, in the order first seen (the option and alert lists repeat symbols).
         */
        fun symbolListText(symbolList: List<String>, removeDuplicates: Boolean = true): String {
            val list = if (removeDuplicates) symbolList.distinct() else symbolList
            return list.joinToString(",")
        }

        /** True for crypto symbols, which end in ".X" ("BTC-USD.X"), as StockQuote.isCrypto reads them. */
        fun isCryptoSymbol(symbol: String): Boolean {
            return symbol.endsWith(".X")
        }

        /**
         * True for a text that can be a symbol: letters, digits and the marks symbols carry
         * (^ . - = @ / &), without spaces, at most 32 characters.
         */
        fun isValidStockSymbol(text: String): Boolean {
            return text.isNotEmpty() && text.length <= 32 && text.all { it.isLetterOrDigit() || it in "^.-=@/&" }
        }

        /** A statistic with two decimals and grouping ("1,234.50"). */
        fun floatValueText(value: Double): String {
            return String.format(Locale.getDefault(), "%,.2f", value)
        }

        /**
         * Reference pages about a chart (indicator, overlay or pattern), by the chart's title, from
         * the link table the server sends (Setting.chartReferenceLink, stored by
         * ChartReferenceLinkProcessing: {"<chart title>": [{"title", "url"}, ...]}); none while the
         * table is not loaded or names no links for the title.
         */
        fun chartReferenceLinks(chartTitle: String): List<WebLink> {
            val text = Setting.instance.chartReferenceLink
            if (text.isEmpty()) return listOf()
            val dictionary = try { Util.jsonDecode(text) } catch (e: Exception) { return listOf() }
            return Util.dictionaryDictionaryList(dictionary, chartTitle).map {
                val webLink = WebLink()
                webLink.title = Util.dictionaryString(it, "title")
                webLink.url = Util.dictionaryString(it, "url")
                webLink
            }
        }

        /**
         * The words a market news search starts from, in the feed's language: "en", "zh-Hans" or
         * "zh-Hant" (the languages RssFeed.languageBySite gives); English for any other code.
         */
        fun searchKeyword(language: String): String {
            return when (language) {
                "zh-Hans" -> "股市, 股票"
                "zh-Hant" -> "股市, 股票"
                else -> "stock market, stocks"
            }
        }

        /**
         * Loads the quote's detail from the stock API ({"controller": "stock", "action":
         * "symbolDetail", "params": {"symbol"}}): the business summary and the lists of the
         * detail screen's sections (earnings, upgrades and downgrades, analyst recommendation
         * trends, SEC filings, insider transactions, holders and trading reports, fund and
         * institution ownership; dates in epoch seconds), set on the quote, then runs completion.
         */
        fun loadSymbolDetail(stockQuote: StockQuote, completion: () -> Unit) {
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "symbolDetail",
                "params" to mapOf("symbol" to stockQuote.symbol)
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                fun date(dictionary: Map<*, *>, key: String) = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, key))
                stockQuote.summary = Util.dictionaryString(response, "summary")
                stockQuote.stockEarningEventList = Util.dictionaryDictionaryList(response, "earningList").map {
                    StockEarning().apply { date = date(it, "date"); epsActual = Util.dictionaryDouble(it, "epsActual"); epsEstimate = Util.dictionaryDouble(it, "epsEstimate") }
                }.toMutableList()
                stockQuote.upgradeDowngradeList = Util.dictionaryDictionaryList(response, "upgradeDowngradeList").map {
                    UpgradeDowngrade().apply { date = date(it, "date"); firm = Util.dictionaryString(it, "firm"); fromGrade = Util.dictionaryString(it, "fromGrade"); toGrade = Util.dictionaryString(it, "toGrade") }
                }.toMutableList()
                stockQuote.recommendationTrendList = Util.dictionaryDictionaryList(response, "recommendationTrendList").map {
                    RecommendationTrend().apply { period = Util.dictionaryString(it, "period"); strongBuy = Util.dictionaryInt(it, "strongBuy"); buy = Util.dictionaryInt(it, "buy"); hold = Util.dictionaryInt(it, "hold"); sell = Util.dictionaryInt(it, "sell"); strongSell = Util.dictionaryInt(it, "strongSell") }
                }.toMutableList()
                stockQuote.secFilingList = Util.dictionaryDictionaryList(response, "secFilingList").map {
                    SecFiling().apply { title = Util.dictionaryString(it, "title"); date = date(it, "date"); link = Util.dictionaryString(it, "link"); url = Util.dictionaryString(it, "url"); edgarUrl = Util.dictionaryString(it, "edgarUrl") }
                }.toMutableList()
                stockQuote.insiderTransactionList = Util.dictionaryDictionaryList(response, "insiderTransactionList").map {
                    InsiderTransaction().apply { filerName = Util.dictionaryString(it, "filerName"); filerRelation = Util.dictionaryString(it, "filerRelation"); startDate = date(it, "startDate"); transactionText = Util.dictionaryString(it, "transactionText"); moneyText = Util.dictionaryString(it, "moneyText") }
                }.toMutableList()
                stockQuote.insiderHolderList = Util.dictionaryDictionaryList(response, "insiderHolderList").map {
                    InsiderHolder().apply { name = Util.dictionaryString(it, "name"); relation = Util.dictionaryString(it, "relation"); positionDirect = Util.dictionaryDouble(it, "positionDirect"); positionDirectDate = date(it, "positionDirectDate") }
                }.toMutableList()
                stockQuote.insiderTradingList = Util.dictionaryDictionaryList(response, "insiderTradingList").map {
                    InsiderTrading().apply { link = Util.dictionaryString(it, "link"); filerName = Util.dictionaryString(it, "filerName"); filerRelation = Util.dictionaryString(it, "filerRelation"); date = date(it, "date"); transactionText = Util.dictionaryString(it, "transactionText"); moneyText = Util.dictionaryString(it, "moneyText") }
                }.toMutableList()
                stockQuote.fundOwnershipList = Util.dictionaryDictionaryList(response, "fundOwnershipList").map {
                    FundOwnership().apply { organization = Util.dictionaryString(it, "organization"); pctHeld = Util.dictionaryDouble(it, "pctHeld"); reportDate = date(it, "reportDate"); value = Util.dictionaryDouble(it, "value") }
                }.toMutableList()
                stockQuote.institutionOwnershipList = Util.dictionaryDictionaryList(response, "institutionOwnershipList").map {
                    InstitutionOwnership().apply { organization = Util.dictionaryString(it, "organization"); pctHeld = Util.dictionaryDouble(it, "pctHeld"); reportDate = date(it, "reportDate"); value = Util.dictionaryDouble(it, "value") }
                }.toMutableList()
                completion()
            }
        }

        /**
         * Loads the quote's peers from the stock API ({"controller": "stock", "action":
         * "peerList", "params": {"symbol"}} answered by {"symbols": "A,B,..."}), as quotes with
         * only their symbols, then runs completion with them.
         */
        fun loadStockQuotePeerList(stockQuote: StockQuote, completion: (List<StockQuote>) -> Unit) {
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "peerList",
                "params" to mapOf("symbol" to stockQuote.symbol)
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                val symbolList = Util.dictionaryString(response, "symbols").split(",").map { it.trim() }.filter { it.isNotEmpty() }
                completion(symbolListToStockQuoteList(symbolList))
            }
        }

        /**
         * Loads the quote's financial statements from the stock API ({"controller": "stock",
         * "action": "financial", "params": {"symbol"}}): for each of income statement, balance
         * sheet, cash flow and metrics, quarterly and annual, a list of lines ({"key", "title",
         * "text", "date", "dateList", "valueList"}), set on stockQuote.stockFinancial, then runs
         * completion.
         */
        fun loadStockFinancial(stockQuote: StockQuote, completion: () -> Unit) {
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "financial",
                "params" to mapOf("symbol" to stockQuote.symbol)
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                fun itemList(key: String): List<StockFinancialItem> = Util.dictionaryDictionaryList(response, key).map { dictionary ->
                    StockFinancialItem().apply {
                        this.key = Util.dictionaryString(dictionary, "key")
                        title = Util.dictionaryString(dictionary, "title")
                        text = Util.dictionaryString(dictionary, "text")
                        date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))
                        dateList = (dictionary["dateList"] as? List<*> ?: listOf<Any>()).map { Util.dateFromTimestamp((it as? Number)?.toLong() ?: 0L) }.toMutableList()
                        valueList = (dictionary["valueList"] as? List<*> ?: listOf<Any>()).map { (it as? Number)?.toDouble() ?: 0.0 }.toMutableList()
                    }
                }
                val stockFinancial = StockFinancial()
                stockFinancial.incomeStatementQuarterlyList = itemList("incomeStatementQuarterly")
                stockFinancial.balanceSheetStatementQuarterlyList = itemList("balanceSheetStatementQuarterly")
                stockFinancial.cashflowStatementQuarterlyList = itemList("cashflowStatementQuarterly")
                stockFinancial.metricStatementQuarterlyList = itemList("metricStatementQuarterly")
                stockFinancial.incomeStatementAnnualList = itemList("incomeStatementAnnual")
                stockFinancial.balanceSheetStatementAnnualList = itemList("balanceSheetStatementAnnual")
                stockFinancial.cashflowStatementAnnualList = itemList("cashflowStatementAnnual")
                stockFinancial.metricStatementAnnualList = itemList("metricStatementAnnual")
                stockQuote.stockFinancial = stockFinancial
                completion()
            }
        }

        /**
         * One statement as table rows for the financials PDF: a header row (title, then each
         * period's end, newest first), then a row per line item (its title, then its value in
         * each period, short as "1.2B"). At most maxColumnCount columns in all.
         */
        fun stockFinancialLayoutTableData(stockFinancialItemList: List<StockFinancialItem>, title: String, maxColumnCount: Int): List<List<String>> {
            return stockFinancialTableData(stockFinancialItemList, title, maxColumnCount - 1, true)
        }

        /**
         * The four statements of one period kind (quarterly or annual) one after another, each
         * as stockFinancialLayoutTableData with every period; abbreviated gives values short as
         * "1.2B", otherwise in full (an export keeps whole numbers).
         */
        fun stockFinancialLayoutTableData(stockFinancial: StockFinancial, quarterly: Boolean, abbreviated: Boolean): List<List<String>> {
            val statementList = if (quarterly) {
                listOf("Income Statement" to stockFinancial.incomeStatementQuarterlyList, "Balance Sheet" to stockFinancial.balanceSheetStatementQuarterlyList,
                    "Cash Flow" to stockFinancial.cashflowStatementQuarterlyList, "Metrics" to stockFinancial.metricStatementQuarterlyList)
            } else {
                listOf("Income Statement" to stockFinancial.incomeStatementAnnualList, "Balance Sheet" to stockFinancial.balanceSheetStatementAnnualList,
                    "Cash Flow" to stockFinancial.cashflowStatementAnnualList, "Metrics" to stockFinancial.metricStatementAnnualList)
            }
            return statementList.flatMap { (title, itemList) -> stockFinancialTableData(itemList, title, Int.MAX_VALUE, abbreviated) }
        }

        /**
         * Rows of one statement: the periods are those of its item with the most, newest first,
         * up to periodCount; an item lacking a period has an empty cell there.
         */
        private fun stockFinancialTableData(stockFinancialItemList: List<StockFinancialItem>, title: String, periodCount: Int, abbreviated: Boolean): List<List<String>> {
            val dateList = (stockFinancialItemList.maxByOrNull { it.dateList.size }?.dateList ?: listOf()).take(periodCount)
            val tableData = mutableListOf(listOf(title) + dateList.map { Util.dateFormat(it, "yyyy-MM-dd") })
            for (stockFinancialItem in stockFinancialItemList) {
                tableData.add(listOf(stockFinancialItem.title) + dateList.map { date ->
                    val value = stockFinancialItem.valueList.getOrNull(stockFinancialItem.dateList.indexOf(date))
                    when {
                        value == null -> stringEmpty
                        abbreviated -> Util.abbrTextOfFloat(value)
                        else -> String.format(Locale.ROOT, "%.0f", value)
                    }
                })
            }
            return tableData
        }

        /**
         * Width shares of the table's columns (adding up to 1): each column's share follows its
         * longest text, so the item titles get the room they need.
         */
        fun stockFinancialLayoutTableColumnRatioListByTableData(tableData: List<List<String>>): List<Double> {
            val columnCount = tableData.maxOfOrNull { it.size } ?: 0
            val lengthList = (0 until columnCount).map { column -> tableData.maxOf { it.getOrNull(column)?.length ?: 0 }.coerceAtLeast(1).toDouble() }
            val totalLength = lengthList.sum()
            return lengthList.map { it / totalLength }
        }

        /**
         * Alignment of each column as LayoutDrawing takes it (2 left, 3 right): the titles to the
         * left, the period values to the right.
         */
        fun stockFinancialLayoutTableColumnAlignListByTableData(tableData: List<List<String>>): List<Int> {
            val columnCount = tableData.maxOfOrNull { it.size } ?: 0
            return (0 until columnCount).map { column -> if (column == 0) 2 else 3 }
        }

        /**
         * A stock's option chain for one expiry (the nearest when expireDate is empty) and every
         * expiry it has, from the stock API: {"expireDateList": [epoch seconds], "optionList":
         * [{"optionSymbol", "type" ("call"/"put"), "strikePrice", "expireDate", "lastTrade",
         * "change", "changeInPercent", "bid", "ask", "volume", "impliedVolatility" (in percent)}]}.
         */
        fun loadStockOptionList(stockQuote: StockQuote, expireDate: Date, completion: (List<StockOption>, MutableList<Date>) -> Unit) {
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "optionChain",
                "params" to mapOf("symbol" to stockQuote.symbol, "expireDate" to if (Util.isDateEmpty(expireDate)) 0L else Util.timestamp(expireDate))
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                val expireDateList = (response["expireDateList"] as? List<*> ?: listOf<Any>()).map { Util.dateFromTimestamp((it as? Number)?.toLong() ?: 0L) }.toMutableList()
                val stockOptionList = Util.dictionaryDictionaryList(response, "optionList").map { dictionary ->
                    StockOption().apply {
                        optionSymbol = Util.dictionaryString(dictionary, "optionSymbol")
                        stockSymbol = stockQuote.symbol
                        stockOptionType = if (Util.dictionaryString(dictionary, "type") == "put") StockOptionType.Put else StockOptionType.Call
                        strikePrice = Util.dictionaryDouble(dictionary, "strikePrice")
                        this.expireDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "expireDate"))
                        lastTrade = Util.dictionaryDouble(dictionary, "lastTrade")
                        change = Util.dictionaryDouble(dictionary, "change")
                        changeInPercent = Util.dictionaryDouble(dictionary, "changeInPercent")
                        bid = Util.dictionaryDouble(dictionary, "bid")
                        ask = Util.dictionaryDouble(dictionary, "ask")
                        volume = Util.dictionaryDouble(dictionary, "volume")
                        impliedVolatility = Util.dictionaryDouble(dictionary, "impliedVolatility")
                    }
                }
                completion(stockOptionList, expireDateList)
            }
        }

        /**
         * Articles of a news answer in the stock API's form ({"newsList": [{"id", "title",
         * "url", "site", "source", "published"}]}), in its order.
         */
        fun parseFengOnlineNews(responseDictionaryString: String): MutableList<Article> {
            val newsItemList = Util.dictionaryDictionaryList(Util.jsonDecode(responseDictionaryString), "newsList").map { NewsItem.fromDictionary(it) }
            return NewsItem.toArticleList(newsItemList).toMutableList()
        }

        /**
         * The second line of an option row: its stock, expiry date, volume and open interest,
         * e.g. "AAPL 2026-12-18 Vol 1.2K OI 5,678"; a volume not loaded yet shows as "-".
         */
        fun getStockOptionSummary(option: StockOption): String {
            val volumeText = if (option.volume < 0) "-" else Util.abbrTextOfFloat(option.volume)
            return String.format("%s %s Vol %s OI %s", option.stockSymbol, Util.dateFormat(option.expireDate, "yyyy-MM-dd"), volumeText, String.format("%,d", option.openInterest))
        }

        /** A percentage already multiplied by 100, with a sign and two decimals ("+1.25%"). */
        fun percentageText(value: Double): String {
            return String.format(Locale.getDefault(), "%+.2f%%", value)
        }

        /**
         * A company name as quote pages send it, with HTML entities decoded and runs of spaces
         * collapsed.
         */
        fun sanitizeStockName(name: String): String {
            return name.replace("&amp;", "&").replace("&#39;", "'").replace("&quot;", "\"")
                .replace(Regex("\\s+"), " ").trim()
        }

        /**
         * True for Chinese symbols the Sina list cannot answer: only six-digit Shanghai and
         * Shenzhen codes and Hong Kong codes of up to five digits are asked for.
         */
        fun isDisabledChineseSymbol(symbol: String): Boolean {
            val code = symbol.substringBeforeLast(".")
            return when (symbol.substringAfterLast(".", stringEmpty)) {
                "SS", "SZ" -> !(code.length == 6 && code.all { it.isDigit() })
                "HK" -> !(code.length in 1..5 && code.all { it.isDigit() })
                else -> true
            }
        }

        /**
         * A symbol as the user reads it: crypto symbols without their ".X" mark, portfolio pseudo
         * symbols without their "portfolio:" prefix.
         */
        fun symbolDisplayText(symbol: String): String {
            return when {
                symbol.startsWith(PSEUDO_STOCKQUOTE_PORTFOLIO_PREFIX) -> symbol.removePrefix(PSEUDO_STOCKQUOTE_PORTFOLIO_PREFIX)
                isCryptoSymbol(symbol) -> symbol.removeSuffix(".X")
                else -> symbol
            }
        }

        /** One new quote per symbol, in the list's order. */
        fun symbolListToStockQuoteList(symbolList: List<String>): MutableList<StockQuote> {
            return symbolList.map { StockQuote.create(it) }.toMutableList()
        }

        fun stockQuoteListToSymbolList(stockQuoteList: List<StockQuote>): MutableList<String> {
            return stockQuoteList.map { it.symbol }.toMutableList()
        }

        /** The option symbols the activetickQuoteList request asks for. */
        fun stockOptionListToSymbolList(stockOptionList: List<StockOption>): List<String> {
            return stockOptionList.map { it.optionSymbol }
        }

        /** The symbols of a snapshotList request (each once); it also keys the request's cache. */
        fun getRealtimeStockQuoteListSymbolText(stockQuoteList: List<StockQuote>): String {
            return symbolListText(stockQuoteListToSymbolList(stockQuoteList))
        }

        /** The quotes fetched from the Yahoo quote page: all but the Chinese ones. */
        fun getMainStockQuoteList(stockQuoteList: List<StockQuote>): List<StockQuote> {
            return stockQuoteList.filter { !isSinaStockQuote(it) }
        }

        /** The quotes fetched from the Sina list: Shanghai, Shenzhen and Hong Kong listings. */
        fun getChineseStockQuoteList(stockQuoteList: List<StockQuote>): List<StockQuote> {
            return stockQuoteList.filter { isSinaStockQuote(it) }
        }

        private fun isSinaStockQuote(stockQuote: StockQuote): Boolean {
            return stockQuote.isChinese || stockQuote.symbol.endsWith(".HK")
        }

        /**
         * Whether a delayed (not streamed) quote may replace the price a view shows: only while the
         * quote's market is in its regular session, when the delayed price is newer; outside it the
         * shown price (the session's close) stays.
         */
        fun shouldOverwriteDelayedData(stockQuote: StockQuote): Boolean {
            return isInDailyTradingWindow(stockQuote)
        }

        /** True when some quote is a United States listing (a plain symbol without market suffix). */
        fun hasUnitedStatesStockQuote(stockQuoteList: List<StockQuote>): Boolean {
            return stockQuoteList.any { !it.symbol.contains('.') && !it.symbol.contains('=') && !it.isIndex && !it.symbol.startsWith(PSEUDO_STOCKQUOTE_PORTFOLIO_PREFIX) }
        }

        /**
         * True while the quote's market is in today's regular session: the window the quote
         * carries, else the market's window from the trading-window list the server sends
         * (cached as "tradingWindowDictionary", keyed by symbol suffix, "US" for plain symbols).
         * Crypto trades all the time.
         */
        fun isInDailyTradingWindow(stockQuote: StockQuote): Boolean {
            if (stockQuote.isCrypto) {
                return true
            }
            val now = Util.timestamp()
            if (stockQuote.latestTradingWindowStart > 0 && stockQuote.latestTradingWindowEnd > 0) {
                return now in stockQuote.latestTradingWindowStart..stockQuote.latestTradingWindowEnd
            }
            val symbol = stockQuote.symbol
            val suffix = if (symbol.contains('.')) symbol.substring(symbol.lastIndexOf('.')) else "US"
            @Suppress("UNCHECKED_CAST")
            val tradingWindowDictionary = CacheManager.getAppCacheThreeMinute().objectForKey("tradingWindowDictionary") as? Map<String, TradingPeriod>
            val tradingPeriod = tradingWindowDictionary?.get(suffix) ?: return false
            val date = Date()
            return !date.before(tradingPeriod.start) && !date.after(tradingPeriod.end)
        }

        /**
         * The first line of a quote: the symbol, except for futures, indices, currency pairs and
         * treasuries with a known name, whose symbols say little.
         */
        fun stockQuoteDisplayName(stockQuote: StockQuote): String {
            return if (isNamedByName(stockQuote)) stockQuote.name else symbolDisplayText(stockQuote.symbol)
        }

        /** The second line of a quote: whichever of name and symbol the first line does not show. */
        fun stockSymbolSubDisplayName(stockQuote: StockQuote): String {
            return if (isNamedByName(stockQuote)) symbolDisplayText(stockQuote.symbol) else stockNameDisplayName(stockQuote)
        }

        /** The quote's name, or its symbol when no name is known yet. */
        fun stockNameDisplayName(stockQuote: StockQuote): String {
            return stockQuote.name.ifEmpty { symbolDisplayText(stockQuote.symbol) }
        }

        private fun isNamedByName(stockQuote: StockQuote): Boolean {
            return stockQuote.name.isNotEmpty() && (stockQuote.isFuture || stockQuote.isIndex || stockQuote.isCurrency || stockQuote.isTreasury)
        }

        /**
         * Shows a price that moves while the market is open: the digits from the first one that
         * differs from the text shown before are set in bold, so the change stands out.
         */
        fun updateAttributedLabel(label: LabelView, text: String) {
            val previousText = label.text?.toString() ?: stringEmpty
            var index = 0
            while (index < text.length && index < previousText.length && text[index] == previousText[index]) {
                index += 1
            }
            val attributedText = SpannableString(text)
            if (previousText.isNotEmpty() && index < text.length) {
                attributedText.setSpan(StyleSpan(Typeface.BOLD), index, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            label.text = attributedText
        }

        /** Every currency the platform knows, by code, shown as "USD - US Dollar". */
        fun currencyKeyValueOptionList(): List<KeyValuePair> {
            return java.util.Currency.getAvailableCurrencies().sortedBy { it.currencyCode }.map {
                KeyValuePair(it.currencyCode, "%s - %s".format(it.currencyCode, it.displayName))
            }
        }

        /** The short label of a chart range ("1D", "YTD", "15m", "Weekly" ...). */
        fun chartRangeText(chartRange: StockChartRangeType): String {
            return when (chartRange) {
                StockChartRangeType.OneDay -> "1D"
                StockChartRangeType.FiveDay -> "5D"
                StockChartRangeType.OneMonth -> "1M"
                StockChartRangeType.ThreeMonth -> "3M"
                StockChartRangeType.SixMonth -> "6M"
                StockChartRangeType.YearToDate -> "YTD"
                StockChartRangeType.OneYear -> "1Y"
                StockChartRangeType.TwoYear -> "2Y"
                StockChartRangeType.FiveYear -> "5Y"
                StockChartRangeType.Max -> "Max"
                StockChartRangeType.MinutelyOne -> "1m"
                StockChartRangeType.MinutelyFive -> "5m"
                StockChartRangeType.MinutelyFifteen -> "15m"
                StockChartRangeType.MinutelyThirty -> "30m"
                StockChartRangeType.Hourly -> "1h"
                StockChartRangeType.Daily -> "Daily"
                StockChartRangeType.Weekly -> "Weekly"
            }
        }

        /** The shortest chart range that still shows the date (an event on the chart). */
        fun bestFitStockChartRangeOf(date: Date): StockChartRangeType {
            val days = (Util.timestamp() - Util.timestamp(date)) / 86400.0
            return when {
                days <= 1 -> StockChartRangeType.OneDay
                days <= 5 -> StockChartRangeType.FiveDay
                days <= 31 -> StockChartRangeType.OneMonth
                days <= 92 -> StockChartRangeType.ThreeMonth
                days <= 183 -> StockChartRangeType.SixMonth
                days <= 366 -> StockChartRangeType.OneYear
                days <= 731 -> StockChartRangeType.TwoYear
                days <= 1827 -> StockChartRangeType.FiveYear
                else -> StockChartRangeType.Max
            }
        }

        /** A chart bar holds data when its close (lastTrade) is a price; padding bars do not. */
        private fun isValidChartStockQuote(stockQuote: StockQuote): Boolean = stockQuote.lastTrade > 0.0

        /** The last bar of a chart list that holds data. */
        fun lastValidChartStockQuoteInList(stockQuoteList: List<StockQuote>): StockQuote? {
            return stockQuoteList.lastOrNull { isValidChartStockQuote(it) }
        }

        /** The index of the last bar that holds data; -1 when none does. */
        fun lastNonPlaceholderChartStockQuoteIndexInList(stockQuoteList: List<StockQuote>): Int {
            return stockQuoteList.indexOfLast { isValidChartStockQuote(it) }
        }

        /** True when the bars are a day or more apart (a daily or longer chart, not intraday). */
        fun isEndOfDayStockQuoteList(stockQuoteList: List<StockQuote>): Boolean {
            val times = stockQuoteList.filter { isValidChartStockQuote(it) }.map { Util.timestamp(it.lastTradeTime) }
            val gaps = times.zipWithNext { a, b -> b - a }.filter { it > 0 }
            return gaps.isEmpty() || gaps.minOrNull()!! >= 20 * 3600
        }

        /**
         * The bars merged by the chart setting's unit period: every unitPeriod bars, counted back
         * from the last one, become one bar (first open, highest high, lowest low, last close and
         * time, summed volume). A unit period of 1 keeps the bars as they are, in a new list.
         */
        fun combineStockQuoteList(stockQuoteList: List<StockQuote>, chartConfig: ChartConfig): MutableList<StockQuote> {
            val unitPeriod = chartConfig.unitPeriod
            if (unitPeriod <= 1) {
                return stockQuoteList.toMutableList()
            }
            val resultList = mutableListOf<StockQuote>()
            var end = stockQuoteList.size
            while (end > 0) {
                val start = Math.max(0, end - unitPeriod)
                val group = stockQuoteList.subList(start, end)
                val combined = group.last().clone()
                combined.open = group.first().open
                combined.dayHigh = group.maxOf { it.dayHigh }
                combined.dayLow = group.minOf { it.dayLow }
                combined.volume = group.sumOf { Math.max(0.0, it.volume) }
                resultList.add(0, combined)
                end = start
            }
            return resultList
        }

        /**
         * True for the ranges whose bars are cut to the range's own span after loading (see
         * ChartConfig.calculateStockQuoteListStartIndex); Max and the bar ranges show all bars.
         */
        fun isExtractableChartRange(chartRange: StockChartRangeType): Boolean {
            return chartRange.value in StockChartRangeType.OneDay.value..StockChartRangeType.FiveYear.value
        }

        /**
         * The first and last index of the bars the range shows, as [startIndex, endIndex].
         */
        fun calculateStockQuoteList(stockQuoteList: List<StockQuote>, chartRange: StockChartRangeType): List<Int> {
            val startIndex = ChartConfig.calculateStockQuoteListStartIndex(stockQuoteList, chartRange)
            return listOf(Math.min(startIndex, Math.max(0, stockQuoteList.size - 1)), stockQuoteList.size - 1)
        }

        /**
         * The bars the range shows (see calculateStockQuoteList).
         */
        fun extractStockQuoteList(stockQuoteList: List<StockQuote>, chartRange: StockChartRangeType): MutableList<StockQuote> {
            if (stockQuoteList.isEmpty()) {
                return mutableListOf()
            }
            val indexRange = calculateStockQuoteList(stockQuoteList, chartRange)
            return stockQuoteList.subList(indexRange[0], indexRange[1] + 1).toMutableList()
        }

        /**
         * Adds a realtime quote to the bars: within the last bar's interval (the time between the
         * last two bars) it updates that bar's close, high, low and volume; later it starts a new
         * bar. The range is the one the bars were loaded for.
         */
        fun appendStockQuoteList(stockQuoteList: MutableList<StockQuote>, latestStockQuote: StockQuote, chartRange: StockChartRangeType) {
            val lastBar = stockQuoteList.lastOrNull()
            val newBar = latestStockQuote.clone()
            if (lastBar == null || stockQuoteList.size < 2) {
                stockQuoteList.add(newBar)
                return
            }
            val interval = Util.timestamp(lastBar.lastTradeTime) - Util.timestamp(stockQuoteList[stockQuoteList.size - 2].lastTradeTime)
            if (Util.timestamp(latestStockQuote.lastTradeTime) - Util.timestamp(lastBar.lastTradeTime) < interval) {
                lastBar.lastTrade = latestStockQuote.lastTrade
                lastBar.dayHigh = Math.max(lastBar.dayHigh, latestStockQuote.lastTrade)
                lastBar.dayLow = Math.min(lastBar.dayLow, latestStockQuote.lastTrade)
                if (chartRange != StockChartRangeType.OneDay) {
                    lastBar.volume = latestStockQuote.volume
                }
            } else {
                newBar.open = latestStockQuote.lastTrade
                newBar.dayHigh = latestStockQuote.lastTrade
                newBar.dayLow = latestStockQuote.lastTrade
                stockQuoteList.add(newBar)
            }
        }

        /**
         * An image series of event items (earnings, dividends, splits) placed on the bars: each
         * item goes on the first bar at or after its date, drawn at that bar's high; other bars
         * hold no value.
         */
        fun toStockEarningChartData(chartItemList: List<ChartItem>, stockQuoteList: List<StockQuote>): ChartData {
            val chartData = ChartData()
            chartData.chartDrawingType = ChartDrawingType.Image
            val resultList = stockQuoteList.map {
                val chartItem = ChartItem()
                chartItem.date = it.lastTradeTime
                chartItem.value = NO_CHART_VALUE
                chartItem
            }.toMutableList()
            for (eventItem in chartItemList) {
                val index = stockQuoteList.indexOfFirst { !it.lastTradeTime.before(eventItem.date) }
                if (index == -1) continue
                val chartItem = resultList[index]
                chartItem.value = stockQuoteList[index].dayHigh
                chartItem.image = eventItem.image
                chartItem.text = eventItem.text
                chartItem.eventList.addAll(eventItem.eventList)
            }
            chartData.chartItemList = resultList
            return chartData
        }

        /**
         * A comparison stock as a line on the price chart: its close at each bar (the last one at
         * or before the bar's time) scaled so that it starts at the main close on startDate, so
         * both lines show the same percentage moves from there.
         */
        fun toStockComparisonChartData(comparisonStockQuoteList: List<StockQuote>, stockQuoteList: List<StockQuote>, startDate: Date): ChartData {
            val chartData = ChartData()
            chartData.chartDrawingType = ChartDrawingType.Line
            chartData.name = comparisonStockQuoteList.firstOrNull()?.symbol ?: stringEmpty

            fun closeAt(list: List<StockQuote>, date: Date): Double? =
                list.lastOrNull { !it.lastTradeTime.after(date) && isValidChartStockQuote(it) }?.lastTrade

            val baseValue = closeAt(stockQuoteList, startDate) ?: stockQuoteList.firstOrNull { isValidChartStockQuote(it) }?.lastTrade
            val comparisonBaseValue = closeAt(comparisonStockQuoteList, startDate) ?: comparisonStockQuoteList.firstOrNull { isValidChartStockQuote(it) }?.lastTrade
            chartData.chartItemList = stockQuoteList.map {
                val chartItem = ChartItem()
                chartItem.date = it.lastTradeTime
                val close = closeAt(comparisonStockQuoteList, it.lastTradeTime)
                chartItem.value = if (close == null || baseValue == null || comparisonBaseValue == null || comparisonBaseValue == 0.0 || it.lastTradeTime.before(startDate))
                    NO_CHART_VALUE else close * baseValue / comparisonBaseValue
                chartItem
            }.toMutableList()
            return chartData
        }

        /** Sets the 52-week high and low of the quote from the chart bars of the last year. */
        fun extractStockQuoteFiftyTwoWeekRange(stockQuote: StockQuote, stockQuoteList: List<StockQuote>) {
            val yearAgo = Util.timestamp() - 365L * 86400
            val bars = stockQuoteList.filter { isValidChartStockQuote(it) && Util.timestamp(it.lastTradeTime) >= yearAgo }
            if (bars.isEmpty()) {
                return
            }
            stockQuote.fiftyTwoWeekHigh = bars.maxOf { if (it.dayHigh > 0) it.dayHigh else it.lastTrade }
            stockQuote.fiftyTwoWeekLow = bars.minOf { if (it.dayLow > 0) it.dayLow else it.lastTrade }
        }

        /**
         * Sets the quote's year-to-date, one-year and two-year returns (percent) from the chart
         * bars: the last trade against the last close before the start of the year, one year ago
         * and two years ago. A return whose starting close the bars do not reach is left alone.
         */
        fun calculateStockQuoteReturns(stockQuote: StockQuote, stockQuoteList: List<StockQuote>) {
            val bars = stockQuoteList.filter { isValidChartStockQuote(it) }
            val last = if (stockQuote.lastTrade > 0) stockQuote.lastTrade else bars.lastOrNull()?.lastTrade ?: return
            val calendar = java.util.Calendar.getInstance()
            calendar.set(calendar.get(java.util.Calendar.YEAR), java.util.Calendar.JANUARY, 1, 0, 0, 0)
            val yearStart = calendar.timeInMillis / 1000
            val now = Util.timestamp()
            fun returnSince(time: Long): Double? {
                if (bars.isEmpty() || Util.timestamp(bars.first().lastTradeTime) > time) return null
                val close = bars.last { Util.timestamp(it.lastTradeTime) <= time }.lastTrade
                return (last / close - 1.0) * 100.0
            }
            returnSince(yearStart - 1)?.let { stockQuote.yearToDateReturn = it }
            returnSince(now - 365L * 86400)?.let { stockQuote.oneYearReturn = it }
            returnSince(now - 2 * 365L * 86400)?.let { stockQuote.twoYearReturn = it }
        }

        /**
         * Loads the quote's dividend and split history (stock/dividendSplit) into dividendList and
         * splitList, then completes; the lists are left as they were when the answer has none.
         */
        fun loadStockDividendSplit(stockQuote: StockQuote, completion: () -> Unit) {
            val request = mapOf(
                "controller" to "stock",
                "action" to "dividendSplit",
                "params" to mapOf("symbol" to stockQuote.symbol)
            )
            HttpStock.apiDictionaryRequest(request) { response ->
                if (response.containsKey("dividendList")) {
                    stockQuote.dividendList = StockDividend.fromDictionaryList(Util.dictionaryDictionaryList(response, "dividendList"))
                    stockQuote.dividendList.forEach { it.symbol = stockQuote.symbol }
                    @Suppress("UNCHECKED_CAST")
                    stockQuote.splitList = StockSplit.fromDictionaryList(Util.dictionaryDictionaryList(response, "splitList").toMutableList() as MutableList<MutableMap<String, Any>>)
                }
                completion()
            }
        }

        /**
         * Puts every chart list on the same calendar days: the union of the days of all lists.
         * A list without a bar on a day gets a copy of its previous bar dated that day, so the
         * portfolio is valued with each symbol's last known close; days before a list's first bar
         * stay empty for it (the symbol was not traded yet).
         */
        fun dateAlignStockQuoteListList(stockQuoteListList: List<List<StockQuote>>): List<List<StockQuote>> {
            val dayList = stockQuoteListList.flatMap { list -> list.map { Util.dateDay(it.lastTradeTime) } }.distinct().sorted()
            val returnValue = mutableListOf<List<StockQuote>>()
            for (stockQuoteList in stockQuoteListList) {
                val dayStockQuoteDictionary = LinkedHashMap<Date, StockQuote>()
                for (stockQuote in stockQuoteList) {
                    dayStockQuoteDictionary[Util.dateDay(stockQuote.lastTradeTime)] = stockQuote
                }
                val alignedList = mutableListOf<StockQuote>()
                var previousStockQuote: StockQuote? = null
                for (day in dayList) {
                    val stockQuote = dayStockQuoteDictionary[day]
                    if (stockQuote != null) {
                        alignedList.add(stockQuote)
                        previousStockQuote = stockQuote
                    } else if (previousStockQuote != null) {
                        val filler = previousStockQuote.clone()
                        filler.lastTradeTime = day
                        alignedList.add(filler)
                    }
                }
                returnValue.add(alignedList)
            }
            return returnValue
        }

        /**
         * A lookup answer lists only symbols the server knows; when the typed text is itself a
         * valid symbol missing from the answer, a quote of it (upper case) goes first, so any
         * symbol can still be picked.
         */
        fun addSymbolLookupTextIfNeeded(text: String, stockQuoteList: MutableList<StockQuote>) {
            val symbol = text.trim().uppercase(Locale.ROOT)
            if (isValidStockSymbol(symbol) && stockQuoteList.none { it.symbol.equals(symbol, ignoreCase = true) }) {
                stockQuoteList.add(0, StockQuote.create(symbol))
            }
        }

        /**
         * Loads the economic calendar (stock/economicEventList) and completes with up to two
         * groups in date order: the events already out ("Recent") and those still to come
         * ("Upcoming"); a group with no event is left out. Each row's item is the event dictionary
         * CellEconomicEvent shows, its title the event's name.
         */
        fun loadEconomicEvents(completion: (List<TableGroup>) -> Unit) {
            val request = mapOf("controller" to "stock", "action" to "economicEventList", "params" to mapOf<String, Any?>())
            HttpStock.apiDictionaryRequest(request) { response ->
                val now = Date().time / 1000
                val eventList = Util.dictionaryDictionaryList(response, "economicEventList").sortedBy { Util.dictionaryLong(it, "date") }
                val groupList = mutableListOf<TableGroup>()
                for ((position, title) in listOf(Language.stockEventsRecent, Language.stockEventsUpcoming).withIndex()) {
                    val itemList = eventList.filter { (Util.dictionaryLong(it, "date") > now) == (position == 1) }.map { event ->
                        val tableItem = TableItem()
                        tableItem.title = Util.dictionaryString(event, "event")
                        tableItem.item = event
                        tableItem
                    }
                    if (itemList.isNotEmpty()) {
                        val tableGroup = TableGroup()
                        tableGroup.title = title
                        tableGroup.position = position
                        tableGroup.itemList = itemList.toMutableList()
                        groupList.add(tableGroup)
                    }
                }
                completion(groupList)
            }
        }

        /**
         * Loads the stocks reporting earnings around now (stock/recentEarnings) and completes with
         * the answer: {"earningList": {"<epoch seconds of the day>": [symbols]}}, which
         * CellEarningSymbolList groups by day.
         */
        fun loadRecentEarnings(completion: (Map<String, Any>) -> Unit) {
            val request = mapOf("controller" to "stock", "action" to "recentEarnings", "params" to mapOf<String, Any?>())
            HttpStock.apiDictionaryRequest(request) { response ->
                completion(response.filterValues { it != null }.mapValues { it.value!! })
            }
        }

        /**
         * Quote groups from a decoded {"<group name>": {"list": [symbols], "position": n}}
         * dictionary, ordered by position; entries that are not such a group are skipped.
         */
        fun buildStockQuoteGroupList(dictionary: Map<String, Any?>): MutableList<StockQuoteGroup> {
            val stockQuoteGroupList = mutableListOf<StockQuoteGroup>()
            for ((groupName, value) in dictionary) {
                val group = value as? Map<*, *> ?: continue
                val stockQuoteGroup = StockQuoteGroup.create(groupName)
                stockQuoteGroup.position = Util.dictionaryInt(group, "position")
                stockQuoteGroup.stockQuoteList = symbolListToStockQuoteList(Util.dictionaryStringList(group, "list"))
                stockQuoteGroupList.add(stockQuoteGroup)
            }
            stockQuoteGroupList.sortBy { it.position }
            return stockQuoteGroupList
        }

        /**
         * Loads the futures the stock server quotes (stock/futureList: {"data": {"<group name>":
         * {"list": [symbols], "position": n}}}) and completes with their groups in position order,
         * the index futures first; none when the request fails.
         */
        fun loadFutureStockQuoteGroupList(completion: (MutableList<StockQuoteGroup>) -> Unit) {
            val request = mapOf("controller" to "stock", "action" to "futureList", "params" to mapOf<String, Any?>())
            HttpStock.apiDictionaryRequest(request) { response ->
                completion(buildStockQuoteGroupList(Util.dictionaryDictionary(response, "data")))
            }
        }

        /**
         * Loads the symbols the stock server finds trending today (stock/trendingSymbolList:
         * {"symbolList": [symbols]}, most trending first).
         */
        fun loadTrendingSymbolList(completion: (List<String>) -> Unit) {
            val request = mapOf("controller" to "stock", "action" to "trendingSymbolList", "params" to mapOf<String, Any?>())
            HttpStock.apiDictionaryRequest(request) { response ->
                completion(Util.dictionaryStringList(response, "symbolList"))
            }
        }

        /**
         * Loads the noteworthy groups (stock/noteworthyList: {"groupList": [{"title",
         * "symbolList"}]}), one quote group per entry in the server's order. A group's name is its
         * title, which is also its section id: "trending" and "earning" have list screens of their
         * own, the others are market scans.
         */
        fun loadNoteworthyStockQuoteGroupList(completion: (MutableList<StockQuoteGroup>) -> Unit) {
            val request = mapOf("controller" to "stock", "action" to "noteworthyList", "params" to mapOf<String, Any?>())
            HttpStock.apiDictionaryRequest(request) { response ->
                completion(Util.dictionaryDictionaryList(response, "groupList").map { group ->
                    val stockQuoteGroup = StockQuoteGroup.create(Util.dictionaryString(group, "title"))
                    stockQuoteGroup.stockQuoteList = symbolListToStockQuoteList(Util.dictionaryStringList(group, "symbolList"))
                    stockQuoteGroup
                }.toMutableList())
            }
        }

        /**
         * Loads the earnings calendar of the exchange chosen in the settings
         * (stock/earningCalendar: {"earningList": {"<epoch seconds of the day>": [symbols]}}) and
         * completes with one group per report day in date order, named "yyyy-MM-dd", its item
         * the day (a Date at midnight), which filteredStockQuoteGroupListByDate picks by.
         */
        fun loadExchangeEarningCalendarData(completion: (List<StockQuoteGroup>) -> Unit) {
            val request = mapOf("controller" to "stock", "action" to "earningCalendar", "params" to mapOf("exchange" to Setting.instance.stockEarningsExchange))
            HttpStock.apiDictionaryRequest(request) { response ->
                val earningDictionary = Util.dictionaryDictionary(response, "earningList")
                val stockQuoteGroupList = earningDictionary.entries.mapNotNull { (timestamp, symbols) ->
                    val day = Util.dateDay(Util.dateFromTimestamp(timestamp.toLongOrNull() ?: return@mapNotNull null))
                    val stockQuoteGroup = StockQuoteGroup.create(Util.dateFormat(day, "yyyy-MM-dd"))
                    stockQuoteGroup.item = day
                    stockQuoteGroup.stockQuoteList = symbolListToStockQuoteList((symbols as? List<*>)?.map { it.toString() } ?: listOf())
                    stockQuoteGroup
                }.sortedBy { it.item as Date }
                completion(stockQuoteGroupList)
            }
        }

        /**
         * The groups of the calendar day of date (groups whose item is that day), so the earnings
         * calendar shows one day at a time; empty when nothing reports that day.
         */
        fun filteredStockQuoteGroupListByDate(stockQuoteGroupList: List<StockQuoteGroup>, date: Date): MutableList<StockQuoteGroup> {
            val day = Util.dateDay(date)
            return stockQuoteGroupList.filter { it.item == day }.toMutableList()
        }

        /**
         * The S&P 500 sectors by their ETF symbol (StockMapping), each with its name and its
         * member symbols, in the mapping's order.
         */
        fun sectorSymbolDictionary(): Map<String, StockSector> {
            val dictionary = LinkedHashMap<String, StockSector>()
            for ((sectorSymbol, symbolList) in StockMapping.sp500SectorSymbolMapping) {
                val stockSector = StockSector()
                stockSector.sectorSymbol = sectorSymbol
                stockSector.name = StockMapping.stockSectorNameMapping[sectorSymbol] ?: sectorSymbol
                stockSector.symbolList = symbolList
                dictionary[sectorSymbol] = stockSector
            }
            return dictionary
        }

        /**
         * Loads the quotes of every sector member and completes with the sectors, each counting
         * its members up and down today and their shares (%) of its members whose quote loaded
         * (a previous close above zero): the market breadth of the sector summary cell and the
         * sector list.
         */
        fun loadStockSectorSummaryList(completion: (MutableList<StockSector>) -> Unit) {
            val stockSectorList = sectorSymbolDictionary().values.toMutableList()
            val stockQuoteList = symbolListToStockQuoteList(stockSectorList.flatMap { it.symbolList }.distinct())
            StockSnapshotUtil.loadStockQuoteList(stockQuoteList) {
                val stockQuoteDictionary = stockQuoteList.associateBy { it.symbol }
                for (stockSector in stockSectorList) {
                    val memberList = stockSector.symbolList.mapNotNull { stockQuoteDictionary[it] }.filter { it.previousClose > 0.0 }
                    stockSector.upCount = memberList.count { it.change > 0.0 }
                    stockSector.downCount = memberList.count { it.change < 0.0 }
                    if (memberList.isNotEmpty()) {
                        stockSector.up = stockSector.upCount * 100.0 / memberList.size
                        stockSector.down = stockSector.downCount * 100.0 / memberList.size
                    }
                }
                completion(stockSectorList)
            }
        }
    }
}
