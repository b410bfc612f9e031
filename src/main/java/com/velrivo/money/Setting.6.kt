package com.velrivo.money

import java.util.Date

/**
 * Every property here is computed and has no backing field. Each read goes back to storage through
 * a BaseSetting helper, and each write is saved at once by BaseSetting.saveSetting, so this class
 * caches nothing between calls.
 */
class Setting: BaseSetting() {
    /**
     * The key string is what the value is saved and looked up under, so the getter and setter must
     * use the same string. Changing it orphans values saved under the old key. A Date key is
     * written with dateSettingItem and must be read with dateSettingValue, not another typed
     * helper.
     */
    var lastValidateInAppPurchaseDate: Date
        get() { return this.dateSettingValue("lastValidateInAppPurchaseDate") }
        set(value) { BaseSetting.saveSetting(dateSettingItem("lastValidateInAppPurchaseDate", value)) }

    /**
     * This is saved separately from lastServerRegistrationDate, so a caller that updates both
     * makes two saves, not one combined write.
     */
    var serverRegistrationHash: String
        get() { return this.textSettingValue("serverRegistrationHash") }
        set(value) { BaseSetting.saveSetting(textSettingItem("serverRegistrationHash", value)) }

    /**
     * Saved on its own. Nothing here ties it to endpointArn, so keeping the two consistent is up
     * to the caller.
     */
    var deviceToken: String
        get() { return this.textSettingValue("deviceToken") }
        set(value) { BaseSetting.saveSetting(textSettingItem("deviceToken", value)) }

    var endpointArn: String
        get() { return this.textSettingValue("endpointArn") }
        set(value) { BaseSetting.saveSetting(textSettingItem("endpointArn", value)) }

    var lastServerRegistrationDate: Date
        get() { return this.dateSettingValue("lastServerRegistrationDate") }
        set(value) { BaseSetting.saveSetting(dateSettingItem("lastServerRegistrationDate", value)) }

    var deviceUserHash: String
        get() { return this.textSettingValue("deviceUserHash") }
        set(value) { BaseSetting.saveSetting(textSettingItem("deviceUserHash", value)) }

    /**
     * The type is non-null, so a key that was never saved still reads as a Boolean, whatever
     * boolSettingValue gives for it. This property alone cannot show whether it was ever set.
     */
    var databaseMigrated: Boolean
        get() { return this.boolSettingValue("databaseMigrated") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("databaseMigrated", value)) }

    var userLanguageCode: String
        get() { return this.textSettingValue("userLanguageCode") }
        set(value) { BaseSetting.saveSetting(textSettingItem("userLanguageCode", value)) }

    var showChineseSymbolName: Boolean
        get() { return this.boolSettingValue("showChineseSymbolName") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("showChineseSymbolName", value)) }

    /**
     * These expression-bodied getters behave the same as the block-bodied ones elsewhere in the
     * class.
     */
    var currentBundleVersion: String
        get() = this.textSettingValue("currentBundleVersion")
        set(value) { BaseSetting.saveSetting(textSettingItem("currentBundleVersion", value)) }

    var isUpdatedVersion: Boolean
        get() = this.boolSettingValue("isUpdatedVersion")
        set(value) { BaseSetting.saveSetting(boolSettingItem("isUpdatedVersion", value)) }

    var presentedNewFeatureView: Boolean
        get() = this.boolSettingValue("presentedNewFeatureView")
        set(value) { BaseSetting.saveSetting(boolSettingItem("presentedNewFeatureView", value)) }

    var touchIdEnabled: Boolean
        get() { return this.boolSettingValue("touchIdEnabled") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("touchIdEnabled", value)) }

    /**
     * Saved as text through the same path as every other setting. Nothing in this class changes
     * the value before saving it.
     */
    var appPasscode: String
        get() { return this.textSettingValue("appPasscode") }
        set(value) { BaseSetting.saveSetting(textSettingItem("appPasscode", value)) }

    /**
     * The Int is saved as given with no range check here, so readers must cope with an id they do
     * not know.
     */
    var menuBackgroundId: Int
        get() { return this.intSettingValue("menuBackgroundId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("menuBackgroundId", value)) }

    // Option to disable idle timer
    var idleTimerDisabled: Boolean
        get() { return this.boolSettingValue("idleTimerDisabled") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("idleTimerDisabled", value)) }

    // SectionNavigationView
    var showSectionNavigation: Boolean
        get() { return this.boolSettingValue("showSectionNavigation") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("showSectionNavigation", value)) }

    // Bottom Popup
    var showBottomPopup: Boolean
        get() { return this.boolSettingValue("showBottomPopup") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("showBottomPopup", value)) }
    /**
     * This is typed as a single String, so callers encode the list into this text and decode it
     * back. The same holds for the other List and Sections settings below.
     */
    var bottomPopupList: String
        get() { return this.textSettingValue("bottomPopupList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("bottomPopupList", value)) }
    var favoriteActionList: String
        get() { return this.textSettingValue("favoriteActionList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("favoriteActionList", value)) }
    /**
     * The getter returns the stored text as is. An empty or malformed value has to be handled
     * wherever it is decoded.
     */
    var homeWidgetList: String
        get() { return this.textSettingValue("homeWidgetList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("homeWidgetList", value)) }
    var appStartupView: String
        get() { return this.textSettingValue("appStartupView") }
        set(value) { BaseSetting.saveSetting(textSettingItem("appStartupView", value)) }
    var stockDetailSectionCategoryList: String
        get() { return this.textSettingValue("stockDetailSectionCategoryList") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockDetailSectionCategoryList", value)) }
    var stockViewSections: String
        get() { return this.textSettingValue("stockViewSections") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockViewSections", value)) }
    var backtestingViewSections: String
        get() { return this.textSettingValue("backtestingViewSections") }
        set(value) { BaseSetting.saveSetting(textSettingItem("backtestingViewSections", value)) }
    var marketOverviewViewSections: String
        get() { return this.textSettingValue("marketOverviewViewSections") }
        set(value) { BaseSetting.saveSetting(textSettingItem("marketOverviewViewSections", value)) }

    // Option to opt-in market news notification
    var optInMarketNewsNotification: Boolean
        get() { return this.boolSettingValue("optInMarketNewsNotification") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("optInMarketNewsNotification", value)) }

    // Name of SNS stock app topic subscription arn
    var snsStockAppTopicSubscriptionArn: String
        get() { return this.textSettingValue("snsStockAppTopicSubscriptionArn") }
        set(value) { BaseSetting.saveSetting(textSettingItem("snsStockAppTopicSubscriptionArn", value)) }

    // Option to opt-in TTG notification
    var optInTtgNotification: Boolean
        get() { return this.boolSettingValue("optInTtgNotification") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("optInTtgNotification", value)) }

    // Name of SNS stock ttg topic subscription arn
    var snsStockTtgTopicSubscriptionArn: String
        get() { return this.textSettingValue("snsStockTtgTopicSubscriptionArn") }
        set(value) { BaseSetting.saveSetting(textSettingItem("snsStockTtgTopicSubscriptionArn", value)) }

    // Salt for API encryption
    var apiEncryptionSalt: String
        get() { return this.textSettingValue("apiEncryptionSalt") }
        set(value) { BaseSetting.saveSetting(textSettingItem("apiEncryptionSalt", value)) }

    // Stock Quote Comparison Id
    var stockQuoteComparisonId: String
        get() { return this.textSettingValue("stockQuoteComparisonId") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockQuoteComparisonId", value)) }

    // Stock Quote Comparison Expanded
    var stockQuoteComparisonExpanded: Boolean
        get() { return this.boolSettingValue("stockQuoteComparisonExpanded") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("stockQuoteComparisonExpanded", value)) }

    // Portfolio Comparison Id
    var portfolioComparisonId: String
        get() { return this.textSettingValue("portfolioComparisonId") }
        set(value) { BaseSetting.saveSetting(textSettingItem("portfolioComparisonId", value)) }

    // Portfolio Comparison Expanded
    var portfolioComparisonExpanded: Boolean
        get() { return this.boolSettingValue("portfolioComparisonExpanded") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioComparisonExpanded", value)) }

    // Portfolio Visual Map view setting
    var portfolioVisualMapView: Boolean
        get() { return this.boolSettingValue("portfolioVisualMapView") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioVisualMapView", value)) }

    // StockCalendarView
    var stockCalendarWatchlistName: String
        get() { return this.textSettingValue("stockCalendarWatchlistName") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockCalendarWatchlistName", value)) }

    // StockScanView
    var stockScanWatchlistName: String
        get() { return this.textSettingValue("stockScanWatchlistName") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockScanWatchlistName", value)) }
    var stockScanChartConfigName: String
        get() { return this.textSettingValue("stockScanChartConfigName") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockScanChartConfigName", value)) }
    var stockScanLocalIntraday: Boolean
        get() { return this.boolSettingValue("stockScanLocalIntraday") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("stockScanLocalIntraday", value)) }
    /**
     * No bounds are applied here, so zero or a negative limit is saved and read back unchanged.
     */
    var stockScanPeriodLimit: Int
        get() { return this.intSettingValue("stockScanPeriodLimit") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockScanPeriodLimit", value)) }
    var stockScanExchange: String
        get() { return this.textSettingValue("stockScanExchange") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockScanExchange", value)) }

    // StockEarningView
    var stockEarningsExchange: String
        get() { return this.textSettingValue("stockEarningsExchange") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockEarningsExchange", value)) }

    // StockQuoteVisual WatchList
    var stockQuoteVisualWatchlistIndex: Int
        get() { return this.intSettingValue("stockQuoteVisualWatchlistIndex") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualWatchlistIndex", value)) }

    // StockQuoteVisualSymbolGroupId
    var stockQuoteVisualSymbolGroupId: Int
        get() { return this.intSettingValue("stockQuoteVisualSymbolGroupId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualSymbolGroupId", value)) }

    // StockQuoteVisualType
    var stockQuoteVisualTypeId: Int
        get() { return this.intSettingValue("stockQuoteVisualTypeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualTypeId", value)) }

    // StockQuoteVisualSize
    var stockQuoteVisualSizeId: Int
        get() { return this.intSettingValue("stockQuoteVisualSizeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("stockQuoteVisualSizeId", value)) }

    // PortfolioVisualType
    var portfolioVisualTypeId: Int
        get() { return this.intSettingValue("portfolioVisualTypeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioVisualTypeId", value)) }

    // PortfolioVisualSize
    var portfolioVisualSizeId: Int
        get() { return this.intSettingValue("portfolioVisualSizeId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioVisualSizeId", value)) }

    // WatchList
    var watchlistSortFieldId: Int
        get() { return this.intSettingValue("watchlistSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("watchlistSortFieldId", value)) }
    /**
     * The sort field and the direction are separate keys written in separate calls. Changing both
     * takes two saves, and either can be changed without the other.
     */
    var watchlistSortAscending: Boolean
        get() { return this.boolSettingValue("watchlistSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("watchlistSortAscending", value)) }

    // S&P500
    var sp500SortFieldId: Int
        get() { return this.intSettingValue("sp500SortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("sp500SortFieldId", value)) }
    /**
     * This follows the same pattern as watchlistSortAscending: it is independent of
     * sp500SortFieldId and saved on its own.
     */
    var sp500SortAscending: Boolean
        get() { return this.boolSettingValue("sp500SortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("sp500SortAscending", value)) }

    // Alert
    var alertSortFieldId: Int
        get() { return this.intSettingValue("alertSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("alertSortFieldId", value)) }
    var alertSortAscending: Boolean
        get() { return this.boolSettingValue("alertSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("alertSortAscending", value)) }

    // PortfolioSummaryView
    var portfolioShowPerformance: Boolean
        get() { return this.boolSettingValue("portfolioShowPerformance") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowPerformance", value)) }
    var portfolioShowCashMissing: Boolean
        get() { return this.boolSettingValue("portfolioShowCashMissing") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowCashMissing", value)) }
    var portfolioShowSoldStocks: Boolean
        get() { return this.boolSettingValue("portfolioShowSoldStocks") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowSoldStocks", value)) }

    // GatePortfolioSummaryView
    var gateUsePortfolioDisplayField: Boolean
        get() { return this.boolSettingValue("gateUsePortfolioDisplayField") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("gateUsePortfolioDisplayField", value)) }
    /**
     * Nothing here links this to gateUsePortfolioDisplayField. Each is read and saved
     * independently of the flag's value.
     */
    var portfolioDisplayField: String
        get() { return this.textSettingValue("portfolioDisplayField") }
        set(value) { BaseSetting.saveSetting(textSettingItem("portfolioDisplayField", value)) }
    var portfolioShowTotalGain: Boolean
        get() { return this.boolSettingValue("portfolioShowTotalGain") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioShowTotalGain", value)) }
    /**
     * This is separate from portfolioStockSortFieldId and realizedStockSortFieldId, so each view
     * keeps its own sort state under its own key.
     */
    var portfolioSortFieldId: Int
        get() { return this.intSettingValue("portfolioSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioSortFieldId", value)) }
    var portfolioSortAscending: Boolean
        get() { return this.boolSettingValue("portfolioSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioSortAscending", value)) }

    // GatePortfolioStockView
    var portfolioStockSortFieldId: Int
        get() { return this.intSettingValue("portfolioStockSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("portfolioStockSortFieldId", value)) }
    var portfolioStockSortAscending: Boolean
        get() { return this.boolSettingValue("portfolioStockSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioStockSortAscending", value)) }

    // GateRealizedStockView
    var realizedStockSortFieldId: Int
        get() { return this.intSettingValue("realizedStockSortFieldId") }
        set(value) { BaseSetting.saveSetting(intSettingItem("realizedStockSortFieldId", value)) }
    var realizedStockSortAscending: Boolean
        get() { return this.boolSettingValue("realizedStockSortAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("realizedStockSortAscending", value)) }

    // GatePortfolioStockTransactionView
    var portfolioStockTransactionAscending: Boolean
        get() { return this.boolSettingValue("portfolioStockTransactionAscending") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioStockTransactionAscending", value)) }

    // PortfolioSummaryLines Currency
    var portfolioSummaryCurrency: String
        get() { return this.textSettingValue("portfolioSummaryCurrency") }
        set(value) { BaseSetting.saveSetting(textSettingItem("portfolioSummaryCurrency", value)) }

    // Portfolio Summary Enable
    var portfolioSummaryEnabled: Boolean
        get() { return this.boolSettingValue("portfolioSummaryEnabled") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("portfolioSummaryEnabled", value)) }

    /**
     * The up/down colour choices are three separate settings: this flag, useCustomUpDownColor and
     * stockUpColor. No rule here makes one depend on another.
     */
    var darkModeUpDownColor: Boolean
        get() { return this.boolSettingValue("darkModeUpDownColor") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("darkModeUpDownColor", value)) }

    var useCustomUpDownColor: Boolean
        get() { return this.boolSettingValue("useCustomUpDownColor") }
        set(value) { BaseSetting.saveSetting(boolSettingItem("useCustomUpDownColor", value)) }

    /**
     * The colour is kept as plain text with no parsing or format check here, so callers must parse
     * it and handle a value that does not parse.
     */
    var stockUpColor: String
        get() { return this.textSettingValue("stockUpColor") }
        set(value) { BaseSetting.saveSetting(textSettingItem("stockUpColor", value)) }
}
