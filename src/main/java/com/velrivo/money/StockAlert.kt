/*
 * Models one price, volume or indicator alert on a symbol: it turns the alert's fields into
 * display text, computes the price at which the alert would fire, and calls the stock API to list,
 * save and remove alerts. Instances travel as flat dictionaries, and toDictionary and
 * fromDictionary share key names, so clone and fromJson both go through that pair. The text
 * getters build on each other: alertSummaryText and alertOutlineText wrap alertText, which reads
 * indicatorTypeText and indicatorParamText from the shared chart map. Every write call in the
 * companion changes the alert apistamp that loadUserStockAlertList sends. targetValue reads the
 * alert but also moves trailingBase and updated.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Mutable holder whose identity is userStockAlertId; quote and option links are runtime-only and
 * are filled in by the merge helpers in the companion.
 */
class StockAlert {

    /**
     * An empty id is what isNewAlert tests, so alertStatusText shows "New Alert" until an id comes
     * back from the server; it is serialized under the key "id".
     */
    var userStockAlertId: String = stringEmpty
    var deviceId: String = stringEmpty
    var symbol: String = stringEmpty
    /**
     * Key into sharedParamChartMapping (a chart's titleWithParams); it only affects text for
     * StockIndicatorTrend alerts.
     */
    var indicatorParam: String = stringEmpty
    var fieldTypeId: StockAlertFieldType = StockAlertFieldType.Price
    /**
     * For StockIndicatorTrend alerts alertText matches this field's numeric value against
     * StockAlertTrendType values, so it carries a trend rather than a comparison there.
     */
    var compareTypeId: StockAlertCompareType = StockAlertCompareType.Below
    /**
     * Threshold whose unit depends on fieldTypeId: a price for Price, an amount for PriceChange
     * and TrailingPriceChange, a percent for the Percent types (5 means 5%).
     */
    var compareValue: Double = 0.0
    /**
     * Starting base for the change and trailing types; targetValue copies it into trailingBase
     * when created is empty or when trailingBase still holds the sentinel.
     */
    var trailingEntry: Double = 0.0
    /**
     * Reference price for relative alerts; for trailing types targetValue ratchets it toward the
     * last trade, so it changes as quotes arrive.
     */
    var trailingBase: Double = 0.0
    /**
     * Only read for display in alertText; nothing in this class computes it.
     */
    var trailingTarget: Double = 0.0
    /**
     * Shown in the status and footer text once status is NotificationQueued.
     */
    var triggeredValue: Double = 0.0
    var repeat: Boolean = false
    var extended: Boolean = false
    /**
     * Only NotificationQueued is treated as triggered by the text getters; every other status
     * reads as not triggered.
     */
    var status: StockAlertStatus = StockAlertStatus.Ready
    var sound: String = stringEmpty
    var email: String = stringEmpty
    var sms: String = stringEmpty
    var note: String = stringEmpty
    /**
     * dateEmpty default matters to targetValue: while created is empty, every call resets
     * trailingBase to trailingEntry.
     */
    var created: Date = dateEmpty
    var updated: Date = dateEmpty

    /**
     * Attached by mergeStockAlertList; not part of toDictionary, so clone and fromDictionary leave
     * it null.
     */
    var stockQuote: StockQuote? = null
    /**
     * Attached by mergeStockOptionAlertList, matched on optionSymbol; also not serialized.
     */
    var stockOption: StockOption? = null

    /**
     * The value the alert compares with (a price for price alerts); a symbol's alerts are listed
     * by it.
     */
    val price: Double
        get() = compareValue

    /**
     * True for the three daily field types; Price, the change types, the trailing types and
     * StockIndicatorTrend are all false.
     */
    val isDailyValueAlert: Boolean
        get() = (fieldTypeId == StockAlertFieldType.DailyPriceChange) ||
                (fieldTypeId == StockAlertFieldType.DailyPriceChangePercent) ||
                (fieldTypeId == StockAlertFieldType.DailyVolume)

    /**
     * Selects the relative template in alertText; these four are also the types whose targetValue
     * depends on trailingBase.
     */
    val isRelativeValueAlert: Boolean
        get() = (fieldTypeId == StockAlertFieldType.PriceChange) || (fieldTypeId == StockAlertFieldType.PriceChangePercent) ||
                (fieldTypeId == StockAlertFieldType.TrailingPriceChange) || (fieldTypeId == StockAlertFieldType.TrailingPriceChangePercent)

    /**
     * Falls back to "" for any field type missing from the shared mapping.
     */
    val alertTypeText: String
        get() = sharedAlertTypeTextMapping[fieldTypeId] ?: ""

    val isNewAlert: Boolean
        get() = userStockAlertId.isEmpty()

    /**
     * "" when indicatorParam is not a key of the shared chart map.
     */
    val indicatorTypeText: String
        get() = sharedParamChartMapping[indicatorParam]?.chartTypeText() ?: ""

    /**
     * Candlestick patterns show the chart's name, other charts show the raw parameter key, and an
     * unknown key gives "".
     */
    val indicatorParamText: String
        get() {
            val chart = sharedParamChartMapping[indicatorParam]
            var result = ""
            if (chart != null) {
                if (chart.chartType == StockChartType.CandlestickPattern) {
                    result = chart.name
                } else {
                    result = indicatorParam
                }
            }
            return result
        }

    val alertStatusText: String
        get() {
            // A new formatter is built on every read; hh with a gives a 12-hour clock, e.g.
            // "2024-01-05 03:20 PM" style output.
            val format = dateFormatterByFormat("yyyy-MM-dd hh:mm a")
            if (isNewAlert) {
                return "New Alert"
            } else {
                var result = ""
                if (status == StockAlertStatus.NotificationQueued) {
                    // Uses trimmedNumberFormat, while alertFooterText uses groupingNumberFormat
                    // for the same value.
                    result = String.format("Triggered, %s @ %s", format.format(updated), Util.trimmedNumberFormat(triggeredValue))
                } else {
                    result = String.format("Not Triggered, created: %s", format.format(created))
                }
                return result
            }
        }

    val alertSummaryText: String
        get() {
            // Placeholders stay in the text when their data is missing: an empty symbol leaves
            // "Symbol", and no quote or an empty quote name leaves "[Company Name]".
            var result = "Notify me when stock Symbol ([Company Name])"
            if (symbol.isNotEmpty()) {
                // Crypto symbols are shown in the generic form CryptoUtil gives instead of the raw
                // symbol.
                if (StockUtil.isCryptoSymbol(symbol)) {
                    result = TextUtil.replaceText(result,"Symbol", CryptoUtil.cryptoGenericSymbol(symbol))
                } else {
                    result = TextUtil.replaceText(result,"Symbol", symbol)
                }
            }
            val q = stockQuote
            if (q != null) {
                // applyCryptoNameExchange runs on the attached quote before its name is read, so a
                // crypto quote's name is taken after that call.
                if (q.isCrypto) {
                    CryptoUtil.applyCryptoNameExchange(q)
                }
                if (q.name.isNotEmpty()) {
                    result = TextUtil.replaceText(result, "[Company Name]", q.name)
                }
            }
            // The alert sentence is appended after one space, e.g. "Notify me when stock ABC
            // (Name) Price ..." with the alertText result.
            result += String.format(" %s", this.alertText)
            return result
        }

    val alertOutlineText: String
        get() {
            // Only the below and above labels are swapped for < and >; the drops and raises labels
            // used by other templates stay as words.
            var result = TextUtil.replaceText(this.alertText, Language.stockLabelIsBelow, "<")
            result = TextUtil.replaceText(result, Language.stockLabelIsAbove, ">")
            return result
        }

    val alertFooterText: String
        get() {
            val format = dateFormatterByFormat("yyyy-MM-dd hh:mm a")
            var result = ""
            // Same date handling as alertStatusText, but without the new-alert case, and with the
            // repeat and extended flags appended in that order.
            if (status == StockAlertStatus.NotificationQueued) {
                result = String.format("Triggered, %s @ %s", format.format(updated), Util.groupingNumberFormat(triggeredValue))
            } else {
                result = String.format("Not Triggered, created: %s", format.format(created))
            }
            if (repeat) {
                result += ", repeatable"
            }
            if (extended) {
                result += ", extended trading"
            }
            return result
        }

    /**
     * Picks one of three templates by field type (indicator trend, relative change, plain value)
     * and fills the placeholders; any placeholder whose condition is not met stays in the text
     * literally.
     */
    val alertText: String
        get() {
            var result = ""
            // Indicator alerts are checked first, so isRelativeValueAlert and the plain branch
            // never see StockIndicatorTrend.
            if (fieldTypeId == StockAlertFieldType.StockIndicatorTrend) {
                val indicatorType: String = this.indicatorTypeText
                result = "[indicatorType]: [indicatorParam] - [indicatorTrend]"
                if (indicatorType.isNotEmpty()) {
                    result = TextUtil.replaceText(
                        result,
                        "[indicatorType]",
                        indicatorType
                    )
                }
                if (this.indicatorParamText.isNotEmpty()) {
                    result = TextUtil.replaceText(
                        result,
                        "[indicatorParam]",
                        this.indicatorParamText
                    )
                }
                // Compares by numeric value because compareTypeId is a compare-type enum; a value
                // matching neither trend leaves "[indicatorTrend]" in place.
                if (compareTypeId.value == StockAlertTrendType.Bullish.value) {
                    result = TextUtil.replaceText(
                        result,
                        "[indicatorTrend]",
                        Language.stockTrendBullish
                    )
                } else if (compareTypeId.value == StockAlertTrendType.Bearish.value) {
                    result = TextUtil.replaceText(
                        result,
                        "[indicatorTrend]",
                        Language.stockTrendBearish
                    )
                }
            } else if (this.isRelativeValueAlert) {
                // Example: PriceChangePercent, Below, compareValue 5, trailingTarget 95,
                // trailingBase 100 fills to "Price <below label> 95 (5% <drops label> @ 100)",
                // numbers as trimmedNumberFormat renders them.
                result =
                    "[Alert Type] [Compare] [Trailing Stop Target] ([Compare Value] [Direction] @ [Trailing Stop Base])"
                if (fieldTypeId == StockAlertFieldType.PriceChange || fieldTypeId == StockAlertFieldType.PriceChangePercent) {
                    result = TextUtil.replaceText(result, "[Alert Type]", "Price")
                } else {
                    result =
                        TextUtil.replaceText(result, "[Alert Type]", "Trailing Stop - Price")
                }
                // Any compare type other than Below takes the above wording.
                if (compareTypeId == StockAlertCompareType.Below) {
                    result = TextUtil.replaceText(result, "[Compare]", Language.stockLabelIsBelow)
                    result = TextUtil.replaceText(result, "[Direction]", Language.stockLabelDrops)
                } else {
                    result = TextUtil.replaceText(result, "[Compare]", Language.stockLabelIsAbove)
                    result = TextUtil.replaceText(result, "[Direction]", Language.stockLabelRaises)
                }
                // A zero, negative or sentinel compareValue leaves "[Compare Value]" unreplaced.
                if (compareValue > 0 && compareValue != -DEFAULT_DOUBLE_VALUE) {
                    var value = Util.trimmedNumberFormat(compareValue)
                    if (fieldTypeId == StockAlertFieldType.TrailingPriceChangePercent || fieldTypeId == StockAlertFieldType.PriceChangePercent) {
                        value += "%"
                    }
                    result = TextUtil.replaceText(result, "[Compare Value]", value)
                }
                result = TextUtil.replaceText(
                    result,
                    "[Trailing Stop Target]",
                    Util.trimmedNumberFormat(trailingTarget)
                )
                result = TextUtil.replaceText(
                    result,
                    "[Trailing Stop Base]",
                    Util.trimmedNumberFormat(trailingBase)
                )
            } else {
                // Daily volume gets its own field word; Price and the daily price change types all
                // read "Price".
                result = "[Field] [Compare] [Target Value]"
                if (fieldTypeId == StockAlertFieldType.DailyVolume) {
                    result = TextUtil.replaceText(result, "[Field]", "Daily Volume")
                } else {
                    result = TextUtil.replaceText(result, "[Field]", "Price")
                }
                // Absolute types (Price, DailyVolume) read as is below or above, while the daily
                // change types read as drops or raises.
                if (fieldTypeId == StockAlertFieldType.Price || fieldTypeId == StockAlertFieldType.DailyVolume) {
                    if (compareTypeId == StockAlertCompareType.Below) {
                        result = TextUtil.replaceText(result, "[Compare]", Language.stockLabelIsBelow)
                    } else {
                        result = TextUtil.replaceText(result, "[Compare]", Language.stockLabelIsAbove)
                    }
                } else {
                    if (compareTypeId == StockAlertCompareType.Below) {
                        result = TextUtil.replaceText(result, "[Compare]", Language.stockLabelDrops)
                    } else {
                        result = TextUtil.replaceText(result, "[Compare]", Language.stockLabelRaises)
                    }
                }
                // With compareValue 0 or less the "[Target Value]" placeholder stays; only
                // DailyPriceChangePercent gets a % suffix here.
                if (compareValue > 0) {
                    var value = Util.trimmedNumberFormat(compareValue)
                    if (fieldTypeId == StockAlertFieldType.DailyPriceChangePercent) {
                        value += "%"
                    }
                    result = TextUtil.replaceText(result, "[Target Value]", value)
                }
            }
            return result
        }

    // -9.99999999999E11 marks a target that is invalid or already reached; it is reported as 0.0
    fun targetValue(aStockQuote: StockQuote): Double {
        // Starts as the sentinel, so field types not handled below (the daily types and
        // StockIndicatorTrend) and quotes with lastTrade 0 or less return 0.0.
        var tv = -DEFAULT_DOUBLE_VALUE
        if (fieldTypeId == StockAlertFieldType.Price) {
            // Example: Below with compareValue 90 and lastTrade 100 returns 90; with lastTrade 85
            // the target is already crossed, updated takes lastTradeTime and 0.0 is returned.
            tv = compareValue
            if (compareTypeId == StockAlertCompareType.Below) {
                if (tv > aStockQuote.lastTrade) {
                    tv = -DEFAULT_DOUBLE_VALUE
                    // updated is a side effect here: each call that finds the target crossed
                    // overwrites it with the quote's trade time.
                    this.updated = aStockQuote.lastTradeTime
                }
            } else if (compareTypeId == StockAlertCompareType.Above) {
                if (tv < aStockQuote.lastTrade) {
                    tv = -DEFAULT_DOUBLE_VALUE
                    this.updated = aStockQuote.lastTradeTime
                }
            }
        } else if ((fieldTypeId == StockAlertFieldType.PriceChange) || (fieldTypeId == StockAlertFieldType.PriceChangePercent)) {
            if (aStockQuote.lastTrade > 0) {
                // An empty created date resets the base to trailingEntry on every call; otherwise
                // the reset happens only while the base still holds the sentinel and the quote
                // trade is not earlier than created.
                if (Util.isDateEmpty(created)) {
                    this.trailingBase = this.trailingEntry
                } else if ((this.trailingBase == -DEFAULT_DOUBLE_VALUE) && (created.compareTo(aStockQuote.lastTradeTime) <= 0)) {
                    this.trailingBase = trailingEntry
                }
                if (compareTypeId == StockAlertCompareType.Below) {
                    if (fieldTypeId == StockAlertFieldType.PriceChange) {
                        // Example: trailingBase 100 and compareValue 5 give 95 for PriceChange and
                        // 100 * (1 - 0.05) = 95 for PriceChangePercent.
                        tv = trailingBase - compareValue
                    } else if (fieldTypeId == StockAlertFieldType.PriceChangePercent) {
                        // A compareValue above 100 makes this target negative, which never exceeds
                        // a positive lastTrade, so it is returned as is.
                        tv = trailingBase * (1 - compareValue / 100)
                    }
                    if (tv > aStockQuote.lastTrade) {
                        this.updated = aStockQuote.lastTradeTime
                        tv = -DEFAULT_DOUBLE_VALUE
                    }
                } else if (compareTypeId == StockAlertCompareType.Above) {
                    if (fieldTypeId == StockAlertFieldType.PriceChange) {
                        tv = trailingBase + compareValue
                    } else if (fieldTypeId == StockAlertFieldType.PriceChangePercent) {
                        tv = trailingBase * (1 + compareValue / 100)
                    }
                    if (tv < aStockQuote.lastTrade) {
                        this.updated = aStockQuote.lastTradeTime
                        tv = -DEFAULT_DOUBLE_VALUE
                    }
                }
            }
        } else if ((fieldTypeId == StockAlertFieldType.TrailingPriceChange) || (fieldTypeId == StockAlertFieldType.TrailingPriceChangePercent)) {
            if (aStockQuote.lastTrade > 0) {
                // Same base reset as the fixed change types; it has to run before the ratchet
                // below so that the ratchet starts from trailingEntry.
                if (Util.isDateEmpty(created)) {
                    this.trailingBase = this.trailingEntry
                } else if ((this.trailingBase == -DEFAULT_DOUBLE_VALUE) && (created.compareTo(aStockQuote.lastTradeTime) <= 0)) {
                    this.trailingBase = trailingEntry
                }
                if (compareTypeId == StockAlertCompareType.Below) {
                    // Below-trailing ratchets upward: example base 100 and lastTrade 110 moves the
                    // base to 110, so TrailingPriceChangePercent 10 gives 110 * 0.9 = 99.
                    if (aStockQuote.lastTrade > trailingBase) {
                        this.trailingBase = aStockQuote.lastTrade
                    }
                    if (fieldTypeId == StockAlertFieldType.TrailingPriceChange) {
                        tv = trailingBase - compareValue
                    } else if (fieldTypeId == StockAlertFieldType.TrailingPriceChangePercent) {
                        tv = trailingBase * (1 - compareValue / 100)
                    }
                    if (tv > aStockQuote.lastTrade) {
                        this.updated = aStockQuote.lastTradeTime
                        tv = -DEFAULT_DOUBLE_VALUE
                    }
                } else if (compareTypeId == StockAlertCompareType.Above) {
                    // Above-trailing ratchets downward: example base 100 and lastTrade 90 moves
                    // the base to 90, so TrailingPriceChange 5 gives 95.
                    if (aStockQuote.lastTrade < trailingBase) {
                        this.trailingBase = aStockQuote.lastTrade
                    }
                    if (fieldTypeId == StockAlertFieldType.TrailingPriceChange) {
                        tv = trailingBase + compareValue
                    } else if (fieldTypeId == StockAlertFieldType.TrailingPriceChangePercent) {
                        tv = trailingBase * (1 + compareValue / 100)
                    }
                    if (tv < aStockQuote.lastTrade) {
                        this.updated = aStockQuote.lastTradeTime
                        tv = -DEFAULT_DOUBLE_VALUE
                    }
                }
            }
        }
        // Callers therefore read 0.0 as no live target, whether the alert was crossed, unsupported
        // or the quote had no trade.
        return if (tv == -DEFAULT_DOUBLE_VALUE) 0.0 else tv
    }

    /**
     * Round-trips through the dictionary, so the copy has every serialized field but no stockQuote
     * or stockOption.
     */
    fun clone(): StockAlert {
        return fromDictionary(this.toDictionary())
    }

    /**
     * Key names must stay in step with fromDictionary; enums go out as their value, booleans as 1
     * or 0, dates through Util.timestamp.
     */
    fun toDictionary(): JsonObject {
        val map = JsonObject()
        map["id"] = userStockAlertId
        map["deviceId"] = deviceId
        map["symbol"] = symbol
        map["indicatorParam"] = indicatorParam
        map["fieldTypeId"] = fieldTypeId.value
        map["compareTypeId"] = compareTypeId.value
        map["compareValue"] = compareValue
        map["trailingEntry"] = trailingEntry
        map["trailingBase"] = trailingBase
        map["trailingTarget"] = trailingTarget
        map["triggeredValue"] = triggeredValue
        map["repeat"] = if (repeat) 1 else 0
        map["extended"] = if (extended) 1 else 0
        map["status"] = status.value
        map["sound"] = sound
        map["email"] = email
        map["sms"] = sms
        map["note"] = note
        map["created"] = Util.timestamp(created)
        map["updated"] = Util.timestamp(updated)
        return map
    }

    fun toJson(): String {
        return Util.dictionaryToJson(this.toDictionary())
    }

    companion object {

        /**
         * Built once when the companion loads, from the chart lists that exist at that moment.
         */
        val sharedParamChartMapping: Map<String, BaseChart> = paramChartMapping()
        val sharedSoundNameMapping: Map<String, String> = soundNameMapping()
        val sharedAlertTypeTextMapping: Map<StockAlertFieldType, String> = alertTypeTextMapping()

        /**
         * Requests the alert list through the cached API path; completionBlock receives the parsed
         * alerts on the main dispatcher.
         */
        fun loadUserStockAlertList(completionBlock: (List<StockAlert>) -> Unit) {
            val cache = CacheManager.appCacheTenMinute
            val sqliteCache = SqliteCacheManager.appCacheTenMinute
            // apistamp in the params ties the cached request to the last write made through this
            // companion, since resetApiCache changes it.
            val payload = mutableMapOf<String, Any?>(
                "controller" to "stock",
                "action" to "alertList",
                "params" to mutableMapOf(
                    "deviceUuid" to AppUtil.deviceUuid,
                    "userId" to User.currentUser.userId,
                    "apistamp" to Setting.instance.apistampStockAlert
                )
            )
            val processingBlock: (Map<String, Any?>) -> Unit = { responseDictionary ->
                CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                    // async inherits the Main dispatcher from the enclosing launch, so parsing and
                    // the callback both run on the main thread, one after the other.
                    val deferred = async {
                        // The response key is read exactly as written here; each entry becomes an
                        // alert through fromDictionary.
                        val stockAlertDictionaryList = Util.dictionaryDictionaryList(
                            responseDictionary,
                            "stockAlerList"
                        )
                        val result = mutableListOf<StockAlert>()
                        for (dictionary in stockAlertDictionaryList) {
                            result.add(fromDictionary(dictionary))
                        }
                        result
                    }
                    completionBlock(deferred.await())
                }
            }
            CacheUtil.cachedApiResponseProcess(payload, cache, sqliteCache, processingBlock)
        }

        /**
         * The alert's id travels inside the dictionary, so an empty id is sent for an alert that
         * has none yet.
         */
        fun saveStockAlert(stockAlert:StockAlert, completionBlock: (Map<String, Any?>?) -> Unit) {
            val map = mutableMapOf<String, Any?>(
                "controller" to "user",
                "action" to "alertAdd",
                "params" to mutableMapOf<String, Any?>(
                    "stockAlert" to stockAlert.toDictionary(),
                    "hasRestriction" to "0"
                )
            )
            HttpStock.apiDictionaryRequest(map, completionBlock)
            // resetApiCache runs right after the request call returns, not from completionBlock,
            // so the stamp changes before the server response arrives.
            this.resetApiCache()
        }

        fun removeStockAlert(stockAlert:StockAlert, completionBlock: (Map<String, Any?>?) -> Unit) {
            val map = mutableMapOf<String, Any?>(
                "controller" to "user",
                "action" to "alertRemove",
                "params" to mutableMapOf<String, Any?>(
                    "stockAlertId" to stockAlert.userStockAlertId
                )
            )
            HttpStock.apiDictionaryRequest(map, completionBlock)
            this.resetApiCache()
        }

        /**
         * Scoped by device uuid and current user id only; removeStockQuoteAllStockAlerts sends the
         * same action with a symbol added.
         */
        fun removeAllStockAlerts(completionBlock: (Map<String, Any?>?) -> Unit) {
            val map = mutableMapOf<String, Any?>(
                "controller" to "user",
                "action" to "alertRemoveAll",
                "params" to mutableMapOf<String, Any?>(
                    "deviceUuid" to AppUtil.deviceUuid,
                    "userId" to User.currentUser.userId
                )
            )
            HttpStock.apiDictionaryRequest(map, completionBlock)
            this.resetApiCache()
        }

        /**
         * Same shape as removeAllStockAlerts but with the alertRemoveTriggered action.
         */
        fun removeTriggeredStockAlerts(completionBlock: (Map<String, Any?>?) -> Unit) {
            val map = mutableMapOf<String, Any?>(
                "controller" to "user",
                "action" to "alertRemoveTriggered",
                "params" to mutableMapOf<String, Any?>(
                    "deviceUuid" to AppUtil.deviceUuid,
                    "userId" to User.currentUser.userId
                )
            )
            HttpStock.apiDictionaryRequest(map, completionBlock)
            this.resetApiCache()
        }

        /**
         * Differs from removeAllStockAlerts only by the symbol param taken from the given quote.
         */
        fun removeStockQuoteAllStockAlerts(stockQuote:StockQuote, completionBlock: (Map<String, Any?>?) -> Unit) {
            val map = mutableMapOf<String, Any?>(
                "controller" to "user",
                "action" to "alertRemoveAll",
                "params" to mutableMapOf<String, Any?>(
                    "deviceUuid" to AppUtil.deviceUuid,
                    "userId" to User.currentUser.userId,
                    "symbol" to stockQuote.symbol
                )
            )
            HttpStock.apiDictionaryRequest(map, completionBlock)
            this.resetApiCache()
        }

        /**
         * Differs from removeTriggeredStockAlerts only by the symbol param taken from the given
         * quote.
         */
        fun removeStockQuoteTriggeredStockAlerts(stockQuote:StockQuote, completionBlock: (Map<String, Any?>?) -> Unit) {
            val map = mutableMapOf<String, Any?>(
                "controller" to "user",
                "action" to "alertRemoveTriggered",
                "params" to mutableMapOf<String, Any?>(
                    "deviceUuid" to AppUtil.deviceUuid,
                    "userId" to User.currentUser.userId,
                    "symbol" to stockQuote.symbol
                )
            )
            HttpStock.apiDictionaryRequest(map, completionBlock)
            this.resetApiCache()
        }

        /**
         * Rewrites the setting that loadUserStockAlertList puts in its params, giving the next
         * list request a different payload.
         */
        fun resetApiCache() {
            // Only the change in the payload matters; the stamp keeps milliseconds, so a remove in
            // the second of an add still gives the list request a key not cached before it.
            Setting.instance.apistampStockAlert = (Util.timestampDouble()).toString()
        }

        /**
         * Links each alert to the first quote with an equal symbol; alerts with no match keep
         * whatever stockQuote they already had. Cost is alerts times quotes.
         */
        fun mergeStockAlertList(stockAlertList: MutableList<StockAlert>, stockQuoteList: MutableList<StockQuote>) {
            for (usa in stockAlertList) {
                var q: StockQuote? = null
                for (iq in stockQuoteList) {
                    if (iq.symbol == usa.symbol) {
                        q = iq
                        break
                    }
                }
                if (q != null) {
                    usa.stockQuote = q
                }
            }
        }

        /**
         * Same linking as mergeStockAlertList, but the alert's symbol is compared with each
         * option's optionSymbol.
         */
        fun mergeStockOptionAlertList(stockAlertList: MutableList<StockAlert>, optionQuoteList: MutableList<StockOption>) {
            for (usa in stockAlertList) {
                var q: StockOption? = null
                for (iq in optionQuoteList) {
                    if (iq.optionSymbol == usa.symbol) {
                        q = iq
                        break
                    }
                }
                if (q != null) {
                    usa.stockOption = q
                }
            }
        }

        /**
         * Builds bare quotes holding only a symbol, one per distinct non-empty symbol, in the
         * order alerts first name them; e.g. alerts on A, B, A give quotes A and B.
         */
        fun stockQuoteListFromStockAlertList(stockAlertList: MutableList<StockAlert>): MutableList<StockQuote> {
            val result = mutableListOf<StockQuote>()
            val symbolMap = mutableSetOf<String>()
            for (usa in stockAlertList) {
                // symbolMap is a set of seen symbols, which keeps the output free of duplicates.
                if (usa.symbol.isNotEmpty() && !symbolMap.contains(usa.symbol)) {
                    val quote = StockQuote()
                    quote.symbol = usa.symbol
                    result.add(quote)
                    symbolMap.add(usa.symbol)
                }
            }
            return result
        }

        /**
         * Goes through the deduplicated quote list, so each symbol appears once in the text.
         */
        fun symbolListTextFromStockAlertList(stockAlertList: MutableList<StockAlert>): String {
            val stockQuoteListFromStockAlertList = stockQuoteListFromStockAlertList(stockAlertList)
            val symbolList = StockUtil.stockQuoteListToSymbolList(stockQuoteListFromStockAlertList)
            return StockUtil.symbolListText(symbolList, true)
        }

        /**
         * Keys are titleWithParams values; when two charts share a title the later list wins, in
         * the order param charts, indicators, overlays, candlesticks.
         */
        fun paramChartMapping(): Map<String, BaseChart> {
            val result = mutableMapOf<String, BaseChart>()
            val chartList = mutableListOf<BaseChart>()
            chartList.addAll(TaUtil.paramChartList)
            var chartConfig = ChartConfig.completeChartConfig
            chartList.addAll(chartConfig.indicatorChartList)
            chartList.addAll(chartConfig.overlayChartList)
            chartList.addAll(chartConfig.candlestickChartList)
            for (chart in chartList) {
                result[chart.titleWithParams()] = chart
            }
            return result
        }

        /**
         * Unknown or empty sound names, including one not in soundNameMapping, show as "Default".
         */
        fun soundDisplayText(soundName: String): String {
            return sharedSoundNameMapping[soundName] ?: "Default"
        }

        /**
         * Same files as the keys of soundNameMapping, in a fixed order for picking.
         */
        fun soundNameList(): List<String> {
            return arrayListOf(
                "Up.mp3",
                "Down.mp3",
                "Circuit.mp3",
                "Cool.mp3",
                "Gupt.mp3",
                "Hangover.mp3",
                "Magic.mp3",
                "Melody.mp3",
                "Night.mp3",
                "Radiate.mp3",
                "Sarba.mp3",
                "Silk.mp3",
                "Slow.mp3",
                "Stars.mp3",
                "Summit.mp3",
                "Twinkle.mp3",
                "Uplift.mp3",
                "Waves.mp3",
                "Whistle.mp3",
            )
        }


        /**
         * Display name is the file name without its .mp3 suffix.
         */
        fun soundNameMapping(): Map<String, String> {
            return mutableMapOf<String, String>(
                "Up.mp3" to "Up",
                "Down.mp3" to "Down",
                "Circuit.mp3" to "Circuit",
                "Cool.mp3" to "Cool",
                "Gupt.mp3" to "Gupt",
                "Hangover.mp3" to "Hangover",
                "Magic.mp3" to "Magic",
                "Melody.mp3" to "Melody",
                "Night.mp3" to "Night",
                "Radiate.mp3" to "Radiate",
                "Sarba.mp3" to "Sarba",
                "Silk.mp3" to "Silk",
                "Slow.mp3" to "Slow",
                "Stars.mp3" to "Stars",
                "Summit.mp3" to "Summit",
                "Twinkle.mp3" to "Twinkle",
                "Uplift.mp3" to "Uplift",
                "Waves.mp3" to "Waves",
                "Whistle.mp3" to "Whistle",
            )
        }

        /**
         * Gives StockIndicatorTrend the label "Advanced" rather than a field name.
         */
        fun alertTypeTextMapping(): Map<StockAlertFieldType, String> {
            return mutableMapOf<StockAlertFieldType,String>(
                StockAlertFieldType.Price to "Price",
                StockAlertFieldType.DailyPriceChange to "Daily Price Change",
                StockAlertFieldType.DailyPriceChangePercent to "Daily Price Change %",
                StockAlertFieldType.DailyVolume to "Daily Volume",
                StockAlertFieldType.PriceChange to "Price Change",
                StockAlertFieldType.PriceChangePercent to "Price Change %",
                StockAlertFieldType.TrailingPriceChange to "Trailing Stop - Price Change",
                StockAlertFieldType.TrailingPriceChangePercent to "Trailing Stop - Price Change %",
                StockAlertFieldType.StockIndicatorTrend to "Advanced",
            )
        }

        /**
         * Builds a fresh alert and reads every key that toDictionary writes, converting ints back
         * to enums through fromInt and timestamps back to dates.
         */
        fun fromDictionary(
            dictionary: Map<String, Any?>
        ): StockAlert {
            val usa = StockAlert()
            usa.userStockAlertId = Util.dictionaryString(
                dictionary,
                "id"
            )
            usa.deviceId = Util.dictionaryString(
                dictionary,
                "deviceId"
            )
            usa.symbol = Util.dictionaryString(
                dictionary,
                "symbol"
            )
            usa.indicatorParam = Util.dictionaryString(
                dictionary,
                "indicatorParam"
            )
            usa.fieldTypeId = StockAlertFieldType.fromInt(
                Util.dictionaryInt(
                    dictionary,
                    "fieldTypeId"
                )
            )
            usa.compareTypeId = StockAlertCompareType.fromInt(
                Util.dictionaryInt(
                    dictionary,
                    "compareTypeId"
                )
            )
            usa.compareValue = Util.dictionaryDouble(
                dictionary,
                "compareValue"
            )
            usa.trailingEntry = Util.dictionaryDouble(
                dictionary,
                "trailingEntry"
            )
            usa.trailingBase = Util.dictionaryDouble(
                dictionary,
                "trailingBase"
            )
            usa.trailingTarget = Util.dictionaryDouble(
                dictionary,
                "trailingTarget"
            )
            usa.triggeredValue = Util.dictionaryDouble(
                dictionary,
                "triggeredValue"
            )
            usa.repeat = Util.dictionaryBoolean(
                dictionary,
                "repeat"
            )
            usa.extended = Util.dictionaryBoolean(
                dictionary,
                "extended"
            )
            usa.status = StockAlertStatus.fromInt(
                Util.dictionaryInt(
                    dictionary,
                    "status"
                )
            )
            usa.sound = Util.dictionaryString(
                dictionary,
                "sound"
            )
            usa.email = Util.dictionaryString(
                dictionary,
                "email"
            )
            usa.sms = Util.dictionaryString(
                dictionary,
                "sms"
            )
            usa.note = Util.dictionaryString(
                dictionary,
                "note"
            )
            // created goes through dateFromTimestamp, so its emptiness, which targetValue checks
            // with Util.isDateEmpty, depends on the stored timestamp.
            usa.created = Util.dateFromTimestamp(
                Util.dictionaryLong(
                    dictionary,
                    "created"
                )
            )
            usa.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary,
                    "updated"))
            return usa
        }

        /**
         * Decodes the text with Util.jsonDecode and hands the map to fromDictionary; toJson gives
         * the text it reads back.
         */
        fun fromJson(
            json: String
        ): StockAlert {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
