package com.velrivo.money

import java.util.Date

//region Various
/**
 * Symbol prefix of a pseudo stock quote that represents a portfolio.
 */
val PSEUDO_STOCKQUOTE_PORTFOLIO_PREFIX = "portfolio:"

/**
 * Crypto quotes get every range except Max.
 */
val CHARTRANGELIST_CRYPTO_STOCKQUOTE = arrayListOf(
	StockChartRangeType.OneDay,
	StockChartRangeType.FiveDay,
	StockChartRangeType.OneMonth,
	StockChartRangeType.ThreeMonth,
	StockChartRangeType.SixMonth,
	StockChartRangeType.YearToDate,
	StockChartRangeType.OneYear,
	StockChartRangeType.TwoYear,
	StockChartRangeType.FiveYear
)

/**
 * Stock quotes get the full set, including Max; CHARTRANGELIST_STOCKQUOTE below refers to this
 * same list.
 */
val CHARTRANGELIST_STOCK_STOCKQUOTE = arrayListOf(
	StockChartRangeType.OneDay,
	StockChartRangeType.FiveDay,
	StockChartRangeType.OneMonth,
	StockChartRangeType.ThreeMonth,
	StockChartRangeType.SixMonth,
	StockChartRangeType.YearToDate,
	StockChartRangeType.OneYear,
	StockChartRangeType.TwoYear,
	StockChartRangeType.FiveYear,
	StockChartRangeType.Max
)

/**
 * Portfolios start at one month and have no OneDay, FiveDay or Max ranges.
 */
val CHARTRANGELIST_PORTFOLIO = arrayListOf(
	StockChartRangeType.OneMonth,
	StockChartRangeType.ThreeMonth,
	StockChartRangeType.SixMonth,
	StockChartRangeType.YearToDate,
	StockChartRangeType.OneYear,
	StockChartRangeType.TwoYear,
	StockChartRangeType.FiveYear
)

/**
 * Chart range type to be displayed in stock quote view
 */
val CHARTRANGELIST_STOCKQUOTE = CHARTRANGELIST_STOCK_STOCKQUOTE
//endregion

/**
 * Stock quote object
 */
class StockQuote{
	//region Properties
	/**
	 * Unique symbol
	 */
	@get:JvmName("symbolValue") @set:JvmName("symbolValue")
	var symbol = ""
	/**
	 * Fullname
	 */
	var name = ""
	/**
	 * Exchange name
	 */
	var exchange = ""
	/**
	 * Current trading price
	 */
	var lastTrade = -DEFAULT_DOUBLE_VALUE
	/**
	 * Currency  unit
	 */
	var currency = "USD"
	/**
	 * What's the diff between current price and yesterday price
	 */
	var change = -DEFAULT_DOUBLE_VALUE
	/**
	 * What's the % diff between current price and yesterday price
	 */
	var changeInPercent = -DEFAULT_DOUBLE_VALUE
	/**
	 * Yesterday's price
	 */
	var previousClose = -DEFAULT_DOUBLE_VALUE
	/**
	 * Today's opening price
	 */
	var open = -DEFAULT_DOUBLE_VALUE
	/**
	 * Quantity of the last trade
	 */
	var lastTradeSize = 0
	/**
	 * Trading volume
	 */
	var volume = -DEFAULT_DOUBLE_VALUE
	/**
	 * Average trading volume
	 */
	var averageDailyVolume = -DEFAULT_DOUBLE_VALUE
	/**
	 * Lowest price in the last 52 weeks
	 */
	var fiftyTwoWeekLow = -DEFAULT_DOUBLE_VALUE
	/**
	 * Highest price in the last 52 weeks
	 */
	var fiftyTwoWeekHigh = -DEFAULT_DOUBLE_VALUE
	/**
	 * Today's lowest price
	 */
	var dayLow = -DEFAULT_DOUBLE_VALUE
	/**
	 * Today's highest price
	 */
	var dayHigh = -DEFAULT_DOUBLE_VALUE
	/**
	 * What asset/stock type
	 */
	var assetType = StockQuoteAssetType.Unknown
	/**
	 * Dividend per share
	 */
	var dividendPerShare = -DEFAULT_DOUBLE_VALUE
	/**
	 * Dividend yield
	 */
	var dividendYield = -DEFAULT_DOUBLE_VALUE
	/**
	 * Total market cap as abbreviated text ("1.2B"), made from marketCap; empty when unknown
	 */
	var marketCapitalization = stringEmpty
	/**
	 * Time of the last trade
	 */
	var lastTradeTime: Date = dateEmpty
	/**
	 * Time the quote was last refreshed; merges keep the newer one
	 */
	var lastQuoteTime: Date = dateEmpty
	var bid = -DEFAULT_DOUBLE_VALUE
	var ask = -DEFAULT_DOUBLE_VALUE
	var bidSize = 0
	var askSize = 0
	/**
	 * Market cap as a number; marketCapitalization holds its abbreviated text
	 */
	var marketCap: Long = 0
	/**
	 * After-hours (pre/post market) last trade, its change against lastTrade, size and time;
	 * 0 means no after-hours trade, as the server sends it and the quote cells read it
	 */
	var afterHourLastTrade = 0.0
	var afterHourChange = 0.0
	var afterHourChangeInPercent = 0.0
	var afterHourLastTradeSize = 0
	var afterHourLastTradeTime: Date = dateEmpty
	/**
	 * After-hours flag as the server sends it: a number, the missing-value marker when unknown
	 */
	var isAfterHour = -DEFAULT_DOUBLE_VALUE

	// Statistics
	var peRatio = -DEFAULT_DOUBLE_VALUE
	var beta = -DEFAULT_DOUBLE_VALUE
	var earningsPerShare = -DEFAULT_DOUBLE_VALUE
	/**
	 * Fraction of the shares held by institutions
	 */
	var instituteOwned = -DEFAULT_DOUBLE_VALUE
	var shortRatio = -DEFAULT_DOUBLE_VALUE
	var pricePerSale = -DEFAULT_DOUBLE_VALUE
	var oneYearTargetPrice = -DEFAULT_DOUBLE_VALUE
	var fiftyDayMovingAverage = -DEFAULT_DOUBLE_VALUE
	var towHundredDayMovingAverage = -DEFAULT_DOUBLE_VALUE
	/**
	 * Closing prices at the start of each period, the bases of the period returns
	 */
	var closeOfYearToDate = -DEFAULT_DOUBLE_VALUE
	var closeOfYearOne = -DEFAULT_DOUBLE_VALUE
	var closeOfYearTwo = -DEFAULT_DOUBLE_VALUE
	var closeOfMonthSix = -DEFAULT_DOUBLE_VALUE
	var closeOfMonthThree = -DEFAULT_DOUBLE_VALUE
	var closeOfMonthOne = -DEFAULT_DOUBLE_VALUE
	var closeOfWeekOne = -DEFAULT_DOUBLE_VALUE
	var yearToDateReturn = -DEFAULT_DOUBLE_VALUE
	var oneYearReturn = -DEFAULT_DOUBLE_VALUE
	var twoYearReturn = -DEFAULT_DOUBLE_VALUE
	/**
	 * Statistics of the symbol detail response
	 */
	var keyStatistics = KeyStatistics()

	// Market and session
	var exchangeCode = stringEmpty
	var country = stringEmpty
	var timezone = stringEmpty
	/**
	 * Seconds from GMT of the exchange
	 */
	var gmtOffset = 0
	var tradingEndOffset = 0
	/**
	 * Trading windows as epoch seconds; merges only move them forward
	 */
	var latestTradingWindowStart: Long = 0
	var latestTradingWindowEnd: Long = 0
	var latestPremarketTradingStart: Long = 0
	var latestPremarketTradingEnd: Long = 0
	var latestPostmarketTradingStart: Long = 0
	var latestPostmarketTradingEnd: Long = 0
	var tradingWindowUpdated: Long = 0
	/**
	 * Realtime streamer of the quote, "host:flag" (e.g. "s1:1"); empty when the quote does not stream
	 */
	var streamer = stringEmpty
	/**
	 * Decimals the server gives for the price (0 = not given)
	 */
	var decimal = 0

	// Details
	/**
	 * Price history of the chart shown for this quote
	 */
	@get:JvmName("chartStockQuoteListProperty")
	@set:JvmName("chartStockQuoteListProperty")
	var chartStockQuoteList: MutableList<StockQuote> = mutableListOf()
	var stockFinancial = StockFinancial()
	var dividendList: MutableList<StockDividend> = mutableListOf()
	var splitList: MutableList<StockSplit> = mutableListOf()
	var summary = stringEmpty
	/**
	 * The user's tags on the symbol (StockQuoteTag)
	 */
	var tagList: MutableList<Tag> = mutableListOf()
	var cryptoInfo = CryptoInfo()
	var recommendationTrendList: MutableList<RecommendationTrend> = mutableListOf()
	var fundOwnershipList: MutableList<FundOwnership> = mutableListOf()
	var institutionOwnershipList: MutableList<InstitutionOwnership> = mutableListOf()
	var insiderHolderList: MutableList<InsiderHolder> = mutableListOf()
	var insiderTradingList: MutableList<InsiderTrading> = mutableListOf()
	var insiderTransactionList: MutableList<InsiderTransaction> = mutableListOf()
	var secFilingList: MutableList<SecFiling> = mutableListOf()
	var stockEarningEventList: MutableList<StockEarning> = mutableListOf()
	var upgradeDowngradeList: MutableList<UpgradeDowngrade> = mutableListOf()
	//endregion

	//region Derived
	/**
	 * A quote streams once it has a streamer.
	 */
	val streaming: Boolean
		get() = streamer.isNotEmpty()

	/**
	 * Decimals used to show prices: the server's, else 2.
	 */
	val decimalPoint: Int
		get() = if (decimal > 0) decimal else 2

	/**
	 * String.format pattern of a price, e.g. "%.2f".
	 */
	val decimalFormat: String
		get() = "%%.%df".format(decimalPoint)

	/**
	 * Crypto symbols end with ".X" (BTC.X, ETH-USD.X).
	 */
	@get:JvmName("isCryptoProperty")
	val isCrypto: Boolean
		get() = symbol.endsWith(".X")
	fun isCrypto(): Boolean = isCrypto

	/**
	 * Indices start with "^".
	 */
	@get:JvmName("isIndexProperty")
	val isIndex: Boolean
		get() = symbol.startsWith("^")
	fun isIndex(): Boolean = isIndex

	/**
	 * Futures end with "=F".
	 */
	@get:JvmName("isFutureProperty")
	val isFuture: Boolean
		get() = symbol.endsWith("=F")
	fun isFuture(): Boolean = isFuture

	/**
	 * Currency pairs end with "=X".
	 */
	@get:JvmName("isCurrencyProperty")
	val isCurrency: Boolean
		get() = symbol.endsWith("=X")
	fun isCurrency(): Boolean = isCurrency

	/**
	 * Shanghai and Shenzhen listings.
	 */
	@get:JvmName("isChineseProperty")
	val isChinese: Boolean
		get() = symbol.endsWith(".SS") || symbol.endsWith(".SZ")
	fun isChinese(): Boolean = isChinese

	/**
	 * Treasury yield indices (13-week, 5-, 10- and 30-year).
	 */
	@get:JvmName("isTreasuryProperty")
	val isTreasury: Boolean
		get() = symbol in listOf("^IRX", "^FVX", "^TNX", "^TYX")
	fun isTreasury(): Boolean = isTreasury

	/**
	 * Coin symbol of a crypto pair: "ETH-USD@EXCH.X" gives "ETH.X"; other symbols stay as they are.
	 */
	val cryptoSymbol: String
		get() {
			val coin = symbol.removeSuffix(".X").substringBefore('-').substringBefore('@')
			return if (isCrypto && coin.isNotEmpty()) "$coin.X" else symbol
		}
	//endregion

	fun getChartStockQuoteList(): MutableList<StockQuote> = chartStockQuoteList

	fun getSymbol(): String = symbol

	/**
	 * Copy of every field; lists are copied, their items shared.
	 */
	fun clone(): StockQuote {
		val copy = StockQuote()
		for (field in StockQuote::class.java.declaredFields) {
			if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
			field.isAccessible = true
			val value = field.get(this)
			field.set(copy, if (value is MutableList<*>) value.toMutableList() else value)
		}
		return copy
	}

	/**
	 * Heat-map tile of the quote: its size comes from the chosen field, its colour from the
	 * (after-hours for Extended) percent change. Missing values give a 0-sized tile.
	 */
	fun toVisualItem(type: StockQuoteVisualItemType): VisualItem {
		val visualItem = VisualItem()
		visualItem.text = symbol
		visualItem.item = this
		val percentage = if (type == StockQuoteVisualItemType.Extended) afterHourChangeInPercent else changeInPercent
		visualItem.percentage = if (percentage == -DEFAULT_DOUBLE_VALUE) 0.0 else percentage
		val size = when (type) {
			StockQuoteVisualItemType.MarketCap -> marketCap.toDouble()
			StockQuoteVisualItemType.Volume -> volume
			StockQuoteVisualItemType.Change -> Math.abs(visualItem.percentage)
			StockQuoteVisualItemType.Extended -> Math.abs(visualItem.percentage)
		}
		visualItem.valueVisual = if (size == -DEFAULT_DOUBLE_VALUE || size < 0.0) 0.0 else size
		return visualItem
	}

	/**
	 * Convert to dictionary
	 * @return MutableMap<String, String?>
	 */
	fun toMap(): MutableMap<String, String?>{
		// Every value becomes a string so the map can be fed back to the constructor: doubles use
		// toString and assetType its rawValue. Keys must match the ones the constructor reads, or
		// that value falls back to its default on the way back.
		val result = mutableMapOf<String, String?>()
		result["symbol"] 				=	symbol
		result["name"] 					=	name
		result["exchange"] 				=	exchange
		result["lastTrade"] 			=	lastTrade.toString()
		result["change"] 				=	change.toString()
		result["changeInPercent"] 		=	changeInPercent.toString()
		result["previousClose"] 		=	previousClose.toString()
		result["openPrice"] 			=	open.toString()
		result["lastTradeQuantity"] 	=	lastTradeSize.toString()
		result["volume"] 				=	volume.toString()
		result["averageTradingVolume"] 	=	averageDailyVolume.toString()
		result["fiftyTwoWeekLow"] 		=	fiftyTwoWeekLow.toString()
		result["fiftyTwoWeekHigh"] 		=	fiftyTwoWeekHigh.toString()
		result["lowPrice"] 				=	dayLow.toString()
		result["highPrice"] 			=	dayHigh.toString()
		result["assetType"] 			=	assetType.rawValue
		result["dividendPerShare"] 		=	dividendPerShare.toString()
		result["dividendYield"] 		=	dividendYield.toString()
		result["marketCapitalization"] 	=	marketCapitalization
		result["currency"] 				=	currency
		return result
	}

	/**
	 * Initialization
	 * @param dict MutableMap<String, String?>?
	 * @constructor
	 */
	constructor(dict: MutableMap<String, String?>? = null){
		//load data
		if(dict != null){
			// A missing or null key keeps the field's current default. Numeric fields fall back to
			// their default's string form, which is parsed again with doubleValue.
			symbol 				=  	dict["symbol"] 				?: symbol
			name 				=  	dict["name"] 				?: name
			exchange 			=  	dict["exchange"] 			?: exchange
			lastTrade 			=  	(dict["lastTrade"] 			?: lastTrade.toString()).doubleValue()
			change 				=  	(dict["change"] 			?: change.toString()).doubleValue()
			changeInPercent 	=  	(dict["changeInPercent"] 	?: changeInPercent.toString()).doubleValue()
			previousClose 		=  	(dict["previousClose"] 		?: previousClose.toString()).doubleValue()
			open 				=  	(dict["openPrice"] 			?: open.toString()).doubleValue()
			lastTradeSize 		=  	(dict["lastTradeQuantity"] 	?: lastTradeSize.toString()).doubleValue().toInt()
			volume 				=  	(dict["volume"] 			?: volume.toString()).doubleValue()
			averageDailyVolume	=  	(dict["averageTradingVolume"] ?:averageDailyVolume.toString()).doubleValue()
			fiftyTwoWeekLow 	=  	(dict["fiftyTwoWeekLow"] 	?: fiftyTwoWeekLow.toString()).doubleValue()
			fiftyTwoWeekHigh 	=  	(dict["fiftyTwoWeekHigh"] 	?: fiftyTwoWeekHigh.toString()).doubleValue()
			dayLow 				=  	(dict["lowPrice"] 			?: dayLow.toString()).doubleValue()
			dayHigh 			=  	(dict["highPrice"] 			?: dayHigh.toString()).doubleValue()
			// Unlike the other fields, a missing assetType does not keep the default Unknown; an
			// empty string is passed to fromRawValue instead.
			assetType 			=  	StockQuoteAssetType.fromRawValue(dict["assetType"] ?: "")
			dividendPerShare 	=  	(dict["dividendPerShare"] 	?: dividendPerShare.toString()).doubleValue()
			dividendYield 		=  	(dict["dividendYield"] 		?: dividendYield.toString()).doubleValue()
			marketCapitalization=  	(dict["marketCapitalization"] ?: marketCapitalization)
			// Currency keeps "USD" when the key is absent.
			currency 			=  	(dict["currency"] 			?: currency)
		}
	}

	/**
	 * Initialization
	 * @constructor
	 */
	constructor()

	companion object {
		/**
		 * A quote that knows only its symbol; loaders fill the rest.
		 */
		fun create(symbol: String): StockQuote {
			val stockQuote = StockQuote()
			stockQuote.symbol = symbol
			return stockQuote
		}

		/**
		 * Quotes from server dictionaries in the toMap key format; values are read as text.
		 */
		fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): MutableList<StockQuote> {
			val stockQuoteList = mutableListOf<StockQuote>()
			for (dictionary in dictionaryList) {
				val stringDictionary = mutableMapOf<String, String?>()
				dictionary.forEach { (key, value) -> stringDictionary[key] = value?.toString() }
				stockQuoteList.add(StockQuote(stringDictionary))
			}
			return stockQuoteList
		}
	}
}
