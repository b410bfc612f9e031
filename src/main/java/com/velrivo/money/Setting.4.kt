package com.velrivo.money

import java.util.Date

// Typed property accessors for preference keys, each reading or saving one setting
// through the base class helpers.
class Setting : BaseSetting() {

    /**
     * Nothing is cached in this class. Each read calls the base class helper and each assignment
     * calls saveSetting once, so every property change is its own save. The key literal appears
     * twice in every property, once in the getter and once in the setter. Both must match exactly,
     * or writes go under one key while reads come from another.
     */
    var reportCurrency: String
        get() = textSettingValue("reportCurrency")
        set(value) = saveSetting(this.textSettingItem("reportCurrency", value))

    var currencyRateMapping: String
        get() = textSettingValue("currencyRateMapping")
        set(value) = saveSetting(this.textSettingItem("currencyRateMapping", value))

    var emailLoginUser: String
        get() = textSettingValue("emailLoginUser")
        set(value) = saveSetting(this.textSettingItem("emailLoginUser", value))

    var currentUserToken: String
        get() = textSettingValue("currentUserToken")
        set(value) = saveSetting(this.textSettingItem("currentUserToken", value))

    var demoUserAllowed: Boolean
        get() = boolSettingValue("demoUserAllowed")
        set(value) = saveSetting(boolSettingItem("demoUserAllowed", value))

    var demoUserEdit: Boolean
        get() = boolSettingValue("demoUserEdit")
        set(value) = saveSetting(boolSettingItem("demoUserEdit", value))

    var demoUserId: String
        get() = textSettingValue("demoUserId")
        set(value) = saveSetting(this.textSettingItem("demoUserId", value))

    /**
     * The three sync version prefixes are separate text keys. Updating more than one takes one
     * save per property, in the order the caller assigns them.
     */
    var lastDownSyncVersionPrefix: String
        get() = textSettingValue("lastDownSyncVersionPrefix")
        set(value) = saveSetting(this.textSettingItem("lastDownSyncVersionPrefix", value))

    var lastUpSyncVersionPrefix: String
        get() = textSettingValue("lastUpSyncVersionPrefix")
        set(value) = saveSetting(this.textSettingItem("lastUpSyncVersionPrefix", value))

    var lastLocalUpdateVersionPrefix: String
        get() = textSettingValue("lastLocalUpdateVersionPrefix")
        set(value) = saveSetting(this.textSettingItem("lastLocalUpdateVersionPrefix", value))

    var forceMergeDataAfterSignIn: Boolean
        get() = boolSettingValue("forceMergeDataAfterSignIn")
        set(value) = saveSetting(boolSettingItem("forceMergeDataAfterSignIn", value))

    var ydataparam: String
        get() = textSettingValue("ydataparam")
        set(value) = saveSetting(this.textSettingItem("ydataparam", value))

    var hasDoneInitialSetup: Boolean
        get() = boolSettingValue("hasDoneInitialSetup")
        set(value) = saveSetting(boolSettingItem("hasDoneInitialSetup", value))

    var currentAccountId: String
        get() = textSettingValue("currentAccountId")
        set(value) = saveSetting(this.textSettingItem("currentAccountId", value))

    var currentAccountGroupId: String
        get() = textSettingValue("currentAccountGroupId")
        set(value) = saveSetting(this.textSettingItem("currentAccountGroupId", value))

    var currentEventFilterId: String
        get() = textSettingValue("currentEventFilterId")
        set(value) = saveSetting(this.textSettingItem("currentEventFilterId", value))

    var eventWeekValueAggregateBySum: Boolean
        get() = boolSettingValue("eventWeekValueAggregateBySum")
        set(value) = saveSetting(boolSettingItem("eventWeekValueAggregateBySum", value))

    /**
     * This is stored as a plain Int. No range is enforced here, so any Int the caller assigns is
     * saved as given.
     */
    var eventDateAggregateType: Int
        get() = intSettingValue("eventDateAggregateType")
        set(value) = saveSetting(intSettingItem("eventDateAggregateType", value))

    var widgetDateRangeType: Int
        get() = intSettingValue("widgetDateRangeType")
        set(value) = saveSetting(intSettingItem("widgetDateRangeType", value))

    var timelineWeekValueView: Boolean
        get() = boolSettingValue("timelineWeekValueView")
        set(value) = saveSetting(boolSettingItem("timelineWeekValueView", value))

    var timelineShowDetail: Boolean
        get() = boolSettingValue("timelineShowDetail")
        set(value) = saveSetting(boolSettingItem("timelineShowDetail", value))

    var timelineAggregateType: Boolean
        get() = boolSettingValue("timelineAggregateType")
        set(value) = saveSetting(boolSettingItem("timelineAggregateType", value))

    var eventShowPdf: Boolean
        get() = boolSettingValue("eventShowPdf")
        set(value) = saveSetting(boolSettingItem("eventShowPdf", value))

    var reportShowPdf: Boolean
        get() = boolSettingValue("reportShowPdf")
        set(value) = saveSetting(boolSettingItem("reportShowPdf", value))

    var reportBalanceChart: Boolean
        get() = boolSettingValue("reportBalanceChart")
        set(value) = saveSetting(boolSettingItem("reportBalanceChart", value))

    var reportDateSumChart: Boolean
        get() = boolSettingValue("reportDateSumChart")
        set(value) = saveSetting(boolSettingItem("reportDateSumChart", value))

    var serverStockChartEnabled: Boolean
        get() = boolSettingValue("serverStockChartEnabled")
        set(value) = saveSetting(boolSettingItem("serverStockChartEnabled", value))

    var serverStockChartStreamerOnly: Boolean
        get() = boolSettingValue("serverStockChartStreamerOnly")
        set(value) = saveSetting(boolSettingItem("serverStockChartStreamerOnly", value))

    /**
     * The key spelling is the stored name. Changing it here, even in only one of the two places,
     * would stop reading values already saved under this spelling.
     */
    var serverStockChartAdvencedOnly: Boolean
        get() = boolSettingValue("serverStockChartAdvencedOnly")
        set(value) = saveSetting(boolSettingItem("serverStockChartAdvencedOnly", value))

    var serverStockEarningList: Boolean
        get() = boolSettingValue("serverStockEarningList")
        set(value) = saveSetting(boolSettingItem("serverStockEarningList", value))

    var serverStockDetailEnabled: Boolean
        get() = boolSettingValue("serverStockDetailEnabled")
        set(value) = saveSetting(boolSettingItem("serverStockDetailEnabled", value))

    var serverStockNewsEnabled: Boolean
        get() = boolSettingValue("serverStockNewsEnabled")
        set(value) = saveSetting(boolSettingItem("serverStockNewsEnabled", value))

    var stockUploadEnabled: Boolean
        get() = boolSettingValue("stockUploadEnabled")
        set(value) = saveSetting(boolSettingItem("stockUploadEnabled", value))

    /**
     * The limit, count and last date for uploads are three separate keys. Nothing here ties them
     * together, so any reset of the count against the date has to happen in calling code, with one
     * save per assignment.
     */
    var stockUploadDailyLimit: Int
        get() = intSettingValue("stockUploadDailyLimit")
        set(value) = saveSetting(intSettingItem("stockUploadDailyLimit", value))

    /**
     * Incrementing means a read followed by a write, for example count 4 becomes 5. Two callers
     * doing this at the same time can both read 4 and both save 5.
     */
    var stockUploadDailyCount: Int
        get() = intSettingValue("stockUploadDailyCount")
        set(value) = saveSetting(intSettingItem("stockUploadDailyCount", value))

    /**
     * Stored through the date helpers, never the text ones. The value is typed as a non-null Date,
     * so the getter always yields a Date.
     */
    var stockUploadLastDate: Date
        get() = dateSettingValue("stockUploadLastDate")
        set(value) = saveSetting(this.dateSettingItem("stockUploadLastDate", value))

    var taskHttpEnabled: Boolean
        get() = boolSettingValue("taskHttpEnabled")
        set(value) = saveSetting(boolSettingItem("taskHttpEnabled", value))

    var taskHttpBatchSize: Int
        get() = intSettingValue("taskHttpBatchSize")
        set(value) = saveSetting(intSettingItem("taskHttpBatchSize", value))

    /**
     * Follows the same pattern as the upload settings: limit, count and last date are independent
     * keys, each saved on its own.
     */
    var taskHttpDailyLimit: Int
        get() = intSettingValue("taskHttpDailyLimit")
        set(value) = saveSetting(intSettingItem("taskHttpDailyLimit", value))

    var taskHttpDailyCount: Int
        get() = intSettingValue("taskHttpDailyCount")
        set(value) = saveSetting(intSettingItem("taskHttpDailyCount", value))

    var taskHttpLastDate: Date
        get() = dateSettingValue("taskHttpLastDate")
        set(value) = saveSetting(this.dateSettingItem("taskHttpLastDate", value))

    var httpProxyServers: String
        get() = textSettingValue("httpProxyServers")
        set(value) = saveSetting(this.textSettingItem("httpProxyServers", value))

    /**
     * The port is saved as any Int, with no range check in this class. For example, 0 or a
     * negative number would be stored unchanged.
     */
    var httpProxyPort: Int
        get() = intSettingValue("httpProxyPort")
        set(value) = saveSetting(intSettingItem("httpProxyPort", value))

    var chartSqliteCacheEnabled: Boolean
        get() = boolSettingValue("chartSqliteCacheEnabled")
        set(value) = saveSetting(boolSettingItem("chartSqliteCacheEnabled", value))

    var serverSyncEnabled: Boolean
        get() = boolSettingValue("serverSyncEnabled")
        set(value) = saveSetting(boolSettingItem("serverSyncEnabled", value))

    var serverSyncLastDate: Date
        get() = dateSettingValue("serverSyncLastDate")
        set(value) = saveSetting(this.dateSettingItem("serverSyncLastDate", value))

    /**
     * The two cache reset dates are independent keys. Comparing them, for example checking whether
     * the last reset came before the forced reset date, is left to calling code, and each one is
     * written by its own save.
     */
    var forceResetCacheBeforeDate: Date
        get() = dateSettingValue("forceResetCacheBeforeDate")
        set(value) = saveSetting(this.dateSettingItem("forceResetCacheBeforeDate", value))

    var lastForceResetCacheDate: Date
        get() = dateSettingValue("lastForceResetCacheDate")
        set(value) = saveSetting(this.dateSettingItem("lastForceResetCacheDate", value))

    var yahooFinanceApiServerIp: String
        get() = textSettingValue("yahooFinanceApiServerIp")
        set(value) = saveSetting(this.textSettingItem("yahooFinanceApiServerIp", value))

    var yahooFinanceApiServerDomain: String
        get() = textSettingValue("yahooFinanceApiServerDomain")
        set(value) = saveSetting(this.textSettingItem("yahooFinanceApiServerDomain", value))

    var yahooFinanceApiUseDns: Boolean
        get() = boolSettingValue("yahooFinanceApiUseDns")
        set(value) = saveSetting(boolSettingItem("yahooFinanceApiUseDns", value))

    var nonTradingFullDays: String
        get() = textSettingValue("nonTradingFullDays")
        set(value) = saveSetting(this.textSettingItem("nonTradingFullDays", value))

    var nonTradingHalfDays: String
        get() = textSettingValue("nonTradingHalfDays")
        set(value) = saveSetting(this.textSettingItem("nonTradingHalfDays", value))

    var disabledChineseStockExchanges: String
        get() = textSettingValue("disabledChineseStockExchanges")
        set(value) = saveSetting(this.textSettingItem("disabledChineseStockExchanges", value))

    var deltaValueViewPercentageTop: Boolean
        get() = boolSettingValue("deltaValueViewPercentageTop")
        set(value) = saveSetting(boolSettingItem("deltaValueViewPercentageTop", value))

    var showRealtimeInterval: Boolean
        get() = boolSettingValue("showRealtimeInterval")
        set(value) = saveSetting(boolSettingItem("showRealtimeInterval", value))

    var adRequestIDFA: Boolean
        get() = boolSettingValue("adRequestIDFA")
        set(value) = saveSetting(boolSettingItem("adRequestIDFA", value))

    var enableInHouseAd: Boolean
        get() = boolSettingValue("enableInHouseAd")
        set(value) = saveSetting(boolSettingItem("enableInHouseAd", value))

    var fallbackBannerAdHighToInHouse: Boolean
        get() = boolSettingValue("fallbackBannerAdHighToInHouse")
        set(value) = saveSetting(boolSettingItem("fallbackBannerAdHighToInHouse", value))

    var admobBannerHighInterval: Int
        get() = intSettingValue("admobBannerHighInterval")
        set(value) = saveSetting(intSettingItem("admobBannerHighInterval", value))

    /**
     * The interval and last date for this banner are separate keys. Any comparison between them is
     * made by the caller, and each is saved on its own.
     */
    var admobBannerHighLastDate: Date
        get() = dateSettingValue("admobBannerHighLastDate")
        set(value) = saveSetting(this.dateSettingItem("admobBannerHighLastDate", value))

    var adRectangleTableFooter: Boolean
        get() = boolSettingValue("adRectangleTableFooter")
        set(value) = saveSetting(boolSettingItem("adRectangleTableFooter", value))

    /**
     * The property is typed Double but uses the float helpers for both reading and writing. Keep
     * that pair together, since switching only one side would read and write through different
     * helpers.
     */
    var adRectangleTableFooterAmazonRatio: Double
        get() = floatSettingValue("adRectangleTableFooterAmazonRatio")
        set(value) = saveSetting(this.floatSettingItem("adRectangleTableFooterAmazonRatio", value))

    var adBannerTableFooter: Boolean
        get() = boolSettingValue("adBannerTableFooter")
        set(value) = saveSetting(boolSettingItem("adBannerTableFooter", value))

    /**
     * Same as the other ratio settings: a Double routed through the float helpers on both sides.
     */
    var adBannerTableFooterAmazonRatio: Double
        get() = floatSettingValue("adBannerTableFooterAmazonRatio")
        set(value) = saveSetting(this.floatSettingItem("adBannerTableFooterAmazonRatio", value))

    var adNativeTableFooter: Boolean
        get() = boolSettingValue("adNativeTableFooter")
        set(value) = saveSetting(boolSettingItem("adNativeTableFooter", value))

    var adNativeTableFooterSmall: Boolean
        get() = boolSettingValue("adNativeTableFooterSmall")
        set(value) = saveSetting(boolSettingItem("adNativeTableFooterSmall", value))

    var adBannerTableCell: Boolean
        get() = boolSettingValue("adBannerTableCell")
        set(value) = saveSetting(boolSettingItem("adBannerTableCell", value))

    var adBannerTableCellLarge: Boolean
        get() = boolSettingValue("adBannerTableCellLarge")
        set(value) = saveSetting(boolSettingItem("adBannerTableCellLarge", value))

    /**
     * Same as the other ratio settings: a Double routed through the float helpers on both sides.
     */
    var adBannerTableCellAmazonRatio: Double
        get() = floatSettingValue("adBannerTableCellAmazonRatio")
        set(value) = saveSetting(this.floatSettingItem("adBannerTableCellAmazonRatio", value))

    var admobInterstitial: Boolean
        get() = boolSettingValue("admobInterstitial")
        set(value) = saveSetting(boolSettingItem("admobInterstitial", value))

    /**
     * The unit comes from the property name only. The value is stored as a plain Int with no range
     * check here.
     */
    var admobInterstitialPageDelaySecond: Int
        get() = intSettingValue("admobInterstitialPageDelaySecond")
        set(value) = saveSetting(intSettingItem("admobInterstitialPageDelaySecond", value))

    var admobInterstitialLimitHour: Int
        get() = intSettingValue("admobInterstitialLimitHour")
        set(value) = saveSetting(intSettingItem("admobInterstitialLimitHour", value))

}
