package com.velrivo.money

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
	var openPrice = -DEFAULT_DOUBLE_VALUE
	/**
	 * Quantity of the last trade
	 */
	var lastTradeQuantity = -DEFAULT_DOUBLE_VALUE //should be integer
	/**
	 * Trading volume
	 */
	var volume = -DEFAULT_DOUBLE_VALUE
	/**
	 * Average trading volume
	 */
	var averageTradingVolume = -DEFAULT_DOUBLE_VALUE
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
	var lowPrice = -DEFAULT_DOUBLE_VALUE
	/**
	 * Today's highest price
	 */
	var highPrice = -DEFAULT_DOUBLE_VALUE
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
	 * Total market cap
	 */
	var marketCapitalization = -DEFAULT_DOUBLE_VALUE
	//endregion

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
		result["openPrice"] 			=	openPrice.toString()
		result["lastTradeQuantity"] 	=	lastTradeQuantity.toString()
		result["volume"] 				=	volume.toString()
		result["averageTradingVolume"] 	=	averageTradingVolume.toString()
		result["fiftyTwoWeekLow"] 		=	fiftyTwoWeekLow.toString()
		result["fiftyTwoWeekHigh"] 		=	fiftyTwoWeekHigh.toString()
		result["lowPrice"] 				=	lowPrice.toString()
		result["highPrice"] 			=	highPrice.toString()
		result["assetType"] 			=	assetType.rawValue
		result["dividendPerShare"] 		=	dividendPerShare.toString()
		result["dividendYield"] 		=	dividendYield.toString()
		result["marketCapitalization"] 	=	marketCapitalization.toString()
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
			openPrice 			=  	(dict["openPrice"] 			?: openPrice.toString()).doubleValue()
			lastTradeQuantity 	=  	(dict["lastTradeQuantity"] 	?: lastTradeQuantity.toString()).doubleValue()
			volume 				=  	(dict["volume"] 			?: volume.toString()).doubleValue()
			averageTradingVolume=  	(dict["averageTradingVolume"] ?:averageTradingVolume.toString()).doubleValue()
			fiftyTwoWeekLow 	=  	(dict["fiftyTwoWeekLow"] 	?: fiftyTwoWeekLow.toString()).doubleValue()
			fiftyTwoWeekHigh 	=  	(dict["fiftyTwoWeekHigh"] 	?: fiftyTwoWeekHigh.toString()).doubleValue()
			lowPrice 			=  	(dict["lowPrice"] 			?: lowPrice.toString()).doubleValue()
			highPrice 			=  	(dict["highPrice"] 			?: highPrice.toString()).doubleValue()
			// Unlike the other fields, a missing assetType does not keep the default Unknown; an
			// empty string is passed to fromRawValue instead.
			assetType 			=  	StockQuoteAssetType.fromRawValue(dict["assetType"] ?: "")
			dividendPerShare 	=  	(dict["dividendPerShare"] 	?: dividendPerShare.toString()).doubleValue()
			dividendYield 		=  	(dict["dividendYield"] 		?: dividendYield.toString()).doubleValue()
			marketCapitalization=  	(dict["marketCapitalization"] ?: marketCapitalization.toString()).doubleValue()
			// Currency keeps "USD" when the key is absent.
			currency 			=  	(dict["currency"] 			?: currency)
		}
	}

	/**
	 * Initialization
	 * @constructor
	 */
	constructor()
}
