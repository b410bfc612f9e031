package com.velrivo.money

import java.util.Date

/**
 * Typed accessors over one setting dictionary held by BaseSetting. Each getter and setter pair
 * shares a single string key. Every setter passes the new value straight to saveSetting, so one
 * call means one save, and changing several values means several saves.
 */
class Setting : BaseSetting() {
    /**
     * Companion properties are initialized in the order they are written, so the singleton is
     * built and loaded first. While buildSetting runs for it, the properties declared after it are
     * not yet assigned, so nothing reached from that first load should read them through this
     * companion.
     */
    companion object {
        /** Instance of current settings object */
        private val singleton = buildSetting()

        /** Returns instance of current settings object */
        val instance get() = singleton

        /** Build a setting object and load its setting dictionary */
        fun buildSetting(): Setting {
            // The load on the next line fills this object before any caller can see it.
            val settingObj = Setting()
            settingObj.loadSettingDictionary()
            // Returned only after loading, so a caller of buildSetting never receives an unloaded
            // object. Each call builds a separate object; the shared one is instance.
            return settingObj
        }

        /** Reload the setting dictionary and reset all setting observers */
        fun reloadSetting() {
            // Reloads in place on the shared object instead of building a new one, so references
            // to instance held elsewhere stay valid and see the new values.
            instance.loadSettingDictionary()
            // Observers are reset after the load, not before, so any observer state rebuilt by the
            // reset reads the reloaded values rather than the old ones.
            SettingObserver.instanceListResetAll()
        }

        /** Returns SQLite table list */
        val sqliteTableSqlDictionary: MutableMap<String, String> = BaseSetting.sqliteTableSqlDictionary

        /** Returns all keys for loading initialize SQLite table values */
        val initialSettingKeySqlDictionary: MutableMap<String, String> = HashMap()

        /** Keys of settings stored in cloud */
        val settingKeysInCloud: List<String> = arrayListOf()

        /** Check if setting field is stored in cloud */
        fun settingKeyInCloud(key: String) = settingKeysInCloud.contains(key)
    }

    /** Color for down stock price */
    fun getStockDownColor() = textSettingValue("stockDownColor")
    /**
     * The key text is the stored identifier and must be identical in the getter and the setter; if
     * either one differs, they use separate entries. Renaming a key leaves values saved under the
     * old key unread.
     */
    fun setStockDownColor(value: String) {
        saveSetting(textSettingItem("stockDownColor", value))
    }

    /** Economic country list */
    fun getEconomicCountryList() = textSettingValue("economicCountryList")
    fun setEconomicCountryList(value: String) {
        saveSetting(textSettingItem("economicCountryList", value))
    }

    /** Last viewed stock view mode list */
    fun getStockViewModeList() = textSettingValue("stockViewModeList")
    fun setStockViewModeList(value: String) {
        saveSetting(textSettingItem("stockViewModeList", value))
    }

    /** Last viewed stock list view mode */
    fun getStockListViewMode() = intSettingValue("stockListViewMode")
    /**
     * View modes and ids in this class are kept as plain ints. The numbers carry meaning only
     * where they are read back, and nothing here checks their range.
     */
    fun setStockListViewMode(value: Int) {
        saveSetting(intSettingItem("stockListViewMode", value))
    }

    /** Should market chart be expanded */
    fun getOverviewMarketChartExpand() = boolSettingValue("overviewMarketChartExpand")
    fun setOverviewMarketChartExpand(value: Boolean) {
        saveSetting(boolSettingItem("overviewMarketChartExpand", value))
    }

    /** Last list view mode selected on overview watchlist stock */
    fun getOverviewWatchlistStockListViewMode() = intSettingValue("overviewWatchlistStockListViewMode")
    fun setOverviewWatchlistStockListViewMode(value: Int) {
        saveSetting(intSettingItem("overviewWatchlistStockListViewMode", value))
    }

    /** Last list view mode selected on overview future stock */
    fun getOverviewFutureStockListViewMode() = intSettingValue("overviewFutureStockListViewMode")
    fun setOverviewFutureStockListViewMode(value: Int) {
        saveSetting(intSettingItem("overviewFutureStockListViewMode", value))
    }

    /** Should stock price chart show with portrait orientation */
    fun getChartPortrait() = boolSettingValue("chartPortrait")
    fun setChartPortrait(value: Boolean) {
        saveSetting(boolSettingItem("chartPortrait", value))
    }

    /** Should show bid and ask info on price chart */
    fun getChartShowBidAsk() = boolSettingValue("chartShowBidAsk")
    fun setChartShowBidAsk(value: Boolean) {
        saveSetting(boolSettingItem("chartShowBidAsk", value))
    }

    /** Number of empty dates should be added to stock price chart ending */
    fun getChartExtraEmptyCount() = intSettingValue("chartExtraEmptyCount")
    fun setChartExtraEmptyCount(value: Int) {
        saveSetting(intSettingItem("chartExtraEmptyCount", value))
    }

    /** Should price and indicator crossover be shown on chart */
    fun getPriceChartShowCrossovers() = boolSettingValue("priceChartShowCrossovers")
    fun setPriceChartShowCrossovers(value: Boolean) {
        saveSetting(boolSettingItem("priceChartShowCrossovers", value))
    }

    /** Should portfolio chart be hidden */
    fun getHidePortfolioChart() = boolSettingValue("hidePortfolioChart")
    fun setHidePortfolioChart(value: Boolean) {
        saveSetting(boolSettingItem("hidePortfolioChart", value))
    }

    /** Should use the reverted rotation for landscape */
    fun getRevertOrientationLandscape() = boolSettingValue("revertOrientationLandscape")
    fun setRevertOrientationLandscape(value: Boolean) {
        saveSetting(boolSettingItem("revertOrientationLandscape", value))
    }

    /** Should use the reverted up/down color for stock price change */
    fun getRevertStockUpDownColor() = boolSettingValue("revertStockUpDownColor")
    fun setRevertStockUpDownColor(value: Boolean) {
        saveSetting(boolSettingItem("revertStockUpDownColor", value))
    }

    /** Should colorize price change text */
    fun getColorizedPriceChange() = boolSettingValue("colorizedPriceChange")
    fun setColorizedPriceChange(value: Boolean) {
        saveSetting(boolSettingItem("colorizedPriceChange", value))
    }

    /** Is the watchlist "Expand All" mode */
    fun getExpandWatchList() = boolSettingValue("expandWatchList")
    fun setExpandWatchList(value: Boolean) {
        saveSetting(boolSettingItem("expandWatchList", value))
    }

    /** Is the stock comparison section expanded */
    fun getStockComparisonExpand() = boolSettingValue("stockComparisonExpand")
    fun setStockComparisonExpand(value: Boolean) {
        saveSetting(boolSettingItem("stockComparisonExpand", value))
    }

    /** Is the market overview section expanded */
    fun getMarketOverviewExpand() = boolSettingValue("marketOverviewExpand")
    fun setMarketOverviewExpand(value: Boolean) {
        saveSetting(boolSettingItem("marketOverviewExpand", value))
    }

    /** Is the portfolio list is in "Expand All" mode */
    fun getExpandPortfolios() = boolSettingValue("expandPortfolios")
    fun setExpandPortfolios(value: Boolean) {
        saveSetting(boolSettingItem("expandPortfolios", value))
    }

    /** Is the stock chart event list in "Expand All" mode */
    fun getExpandChartEvents() = boolSettingValue("expandChartEvents")
    fun setExpandChartEvents(value: Boolean) {
        saveSetting(boolSettingItem("expandChartEvents", value))
    }

    /** Auto display stock chart event list */
    fun getAutoShowChartEvents() = boolSettingValue("autoShowChartEvents")
    fun setAutoShowChartEvents(value: Boolean) {
        saveSetting(boolSettingItem("autoShowChartEvents", value))
    }

    /** Always continue automatically scroll badges */
    fun getAlwaysAutoScrollBadges() = boolSettingValue("alwaysAutoScrollBadges")
    fun setAlwaysAutoScrollBadges(value: Boolean) {
        saveSetting(boolSettingItem("alwaysAutoScrollBadges", value))
    }

    /** Auto convert GBX to GBP */
    fun getAutoGbxToGbp() = boolSettingValue("autoGbxToGbp")
    /**
     * Only the on/off choice is stored here, not the conversion itself (100 GBX = 1 GBP).
     */
    fun setAutoGbxToGbp(value: Boolean) {
        saveSetting(boolSettingItem("autoGbxToGbp", value))
    }

    /** Last viewed symbol */
    fun getLastViewedSymbol() = textSettingValue("lastViewedSymbol")
    fun setLastViewedSymbol(value: String) {
        saveSetting(textSettingItem("lastViewedSymbol", value))
    }

    /** Alert rate for portfolio transaction */
    fun getPortfolioTransactionAlertRate() = floatSettingValue("portfolioTransactionAlertRate")
    /**
     * The rate is passed as a Double to floatSettingItem and read back through floatSettingValue.
     * Both sides go through the same float-typed entry.
     */
    fun setPortfolioTransactionAlertRate(value: Double) {
        saveSetting(floatSettingItem("portfolioTransactionAlertRate", value))
    }

    /** Last viewed leaderboard type */
    fun getLeaderboardTypeId() = intSettingValue("leaderboardTypeId")
    fun setLeaderboardTypeId(value: Int) {
        saveSetting(intSettingItem("leaderboardTypeId", value))
    }

    /** Last chosen stock backtesting name */
    fun getBacktestingStocksBacktestingName() = textSettingValue("backtestingStocksBacktestingName")
    fun setBacktestingStocksBacktestingName(value: String) {
        saveSetting(textSettingItem("backtestingStocksBacktestingName", value))
    }

    /** Last chosen stock backtesting watchlist */
    fun getBacktestingStocksWatchlistName() = textSettingValue("backtestingStocksWatchlistName")
    fun setBacktestingStocksWatchlistName(value: String) {
        saveSetting(textSettingItem("backtestingStocksWatchlistName", value))
    }

    /** Last chosen stock for backtesting strategy */
    fun getBacktestingStrategySymbol() = textSettingValue("backtestingStrategySymbol")
    fun setBacktestingStrategySymbol(value: String) {
        saveSetting(textSettingItem("backtestingStrategySymbol", value))
    }

    /** Last selected stock chart range id for backtesting strategy result */
    fun getBacktestingStrategyChartRangeId() = intSettingValue("backtestingStrategyChartRangeId")
    fun setBacktestingStrategyChartRangeId(value: Int) {
        saveSetting(intSettingItem("backtestingStrategyChartRangeId", value))
    }

    /** Last selected stock action id for backtesting strategy result */
    fun getBacktestingStrategyActionId() = intSettingValue("backtestingStrategyActionId")
    fun setBacktestingStrategyActionId(value: Int) {
        saveSetting(intSettingItem("backtestingStrategyActionId", value))
    }

    //region Stock charts

    /** Should keep the watchlist chart range */
    fun getWatchlistChartRangePersistent() = boolSettingValue("watchlistChartRangePersistent")
    fun setWatchlistChartRangePersistent(value: Boolean) {
        saveSetting(boolSettingItem("watchlistChartRangePersistent", value))
    }

    /** Watchlist list chart range id */
    fun getWatchlistListChartRangeId() = intSettingValue("watchlistListChartRangeId")
    fun setWatchlistListChartRangeId(value: Int) {
        saveSetting(intSettingItem("watchlistListChartRangeId", value))
    }

    /** Portfolio stock charts range id */
    fun getPortfolioStockChartRangeId() = intSettingValue("portfolioStockChartRangeId")
    fun setPortfolioStockChartRangeId(value: Int) {
        saveSetting(intSettingItem("portfolioStockChartRangeId", value))
    }

    /** Overview stock charts range id */
    fun getOverviewStockChartRangeId() = intSettingValue("overviewStockChartRangeId")
    fun setOverviewStockChartRangeId(value: Int) {
        saveSetting(intSettingItem("overviewStockChartRangeId", value))
    }

    /** Stock comparison charts range id */
    fun getComparisonStockChartRangeId() = intSettingValue("comparisonStockChartRangeId")
    fun setComparisonStockChartRangeId(value: Int) {
        saveSetting(intSettingItem("comparisonStockChartRangeId", value))
    }

    /** Portfolio charts range id */
    fun getPortfolioChartRangeId() = intSettingValue("portfolioChartRangeId")
    fun setPortfolioChartRangeId(value: Int) {
        saveSetting(intSettingItem("portfolioChartRangeId", value))
    }

    /** Portfolio comparison range id */
    fun getComparisonPortfolioRangeId() = intSettingValue("comparisonPortfolioRangeId")
    fun setComparisonPortfolioRangeId(value: Int) {
        saveSetting(intSettingItem("comparisonPortfolioRangeId", value))
    }

    /** Watchlist detail chart range id */
    fun getWatchlistDetailChartRangeId() = intSettingValue("watchlistDetailChartRangeId")
    fun setWatchlistDetailChartRangeId(value: Int) {
        saveSetting(intSettingItem("watchlistDetailChartRangeId", value))
    }

    /** Stock screen result chart range id */
    fun getStockScreenResultChartRangeId() = intSettingValue("stockScreenResultChartRangeId")
    fun setStockScreenResultChartRangeId(value: Int) {
        saveSetting(intSettingItem("stockScreenResultChartRangeId", value))
    }

    /** Stock scan result chart range id */
    fun getStockScanResultChartRangeId() = intSettingValue("stockScanResultChartRangeId")
    fun setStockScanResultChartRangeId(value: Int) {
        saveSetting(intSettingItem("stockScanResultChartRangeId", value))
    }

    /** Commodity list chart range id */
    fun getCommodityListChartRangeId() = intSettingValue("commodityListChartRangeId")
    fun setCommodityListChartRangeId(value: Int) {
        saveSetting(intSettingItem("commodityListChartRangeId", value))
    }

    /** Currency list chart range id */
    fun getCurrencyListChartRangeId() = intSettingValue("currencyListChartRangeId")
    fun setCurrencyListChartRangeId(value: Int) {
        saveSetting(intSettingItem("currencyListChartRangeId", value))
    }
    //endregion

    //region Chart display

    /** Chart overview location id */
    fun getChartOverviewLocationId() = intSettingValue("chartOverviewLocationId")
    fun setChartOverviewLocationId(value: Int) {
        saveSetting(intSettingItem("chartOverviewLocationId", value))
    }

    /** Should update chart in real time */
    fun getRealtimeChartUpdate() = boolSettingValue("realtimeChartUpdate")
    fun setRealtimeChartUpdate(value: Boolean) {
        saveSetting(boolSettingItem("realtimeChartUpdate", value))
    }

    /** Should use bid/ask values on real time chart */
    fun getRealtimeChartBidAsk() = boolSettingValue("realtimeChartBidAsk")
    fun setRealtimeChartBidAsk(value: Boolean) {
        saveSetting(boolSettingItem("realtimeChartBidAsk", value))
    }

    /** Should auto zoom chart for data values */
    fun getAutoZoomChart() = boolSettingValue("autoZoomChart")
    fun setAutoZoomChart(value: Boolean) {
        saveSetting(boolSettingItem("autoZoomChart", value))
    }

    /** Should use simplified mode on medium chart */
    fun getUseSimplifiedMediumChart() = boolSettingValue("useSimplifiedMediumChart")
    fun setUseSimplifiedMediumChart(value: Boolean) {
        saveSetting(boolSettingItem("useSimplifiedMediumChart", value))
    }

    /** Should click to show large chart */
    fun getClickToShowLargeChart() = boolSettingValue("clickToShowLargeChart")
    fun setClickToShowLargeChart(value: Boolean) {
        saveSetting(boolSettingItem("clickToShowLargeChart", value))
    }

    /** Should rotate the device to show large chart */
    fun getRotateToShowLargeChart() = boolSettingValue("rotateToShowLargeChart")
    fun setRotateToShowLargeChart(value: Boolean) {
        saveSetting(boolSettingItem("rotateToShowLargeChart", value))
    }

    /** Should use seperate stock chart config */
    fun getUseSeperateStockChartConfig() = boolSettingValue("useSeperateStockChartConfig")
    /**
     * The key keeps this exact spelling. Changing it, even by a single letter, would point the
     * getter and setter at a different entry than existing saves use.
     */
    fun setUseSeperateStockChartConfig(value: Boolean) {
        saveSetting(boolSettingItem("useSeperateStockChartConfig", value))
    }

    /** Setting value for chart image width */
    fun getChartImageWidth() = floatSettingValue("chartImageWidth")
    /**
     * Width is stored through the float helpers as a Double. No unit or bounds are applied here.
     */
    fun setChartImageWidth(value: Double) {
        saveSetting(floatSettingItem("chartImageWidth", value))
    }

    /** Should chart image keep a fixed ratio */
    fun getChartImageFixedRatio() = boolSettingValue("chartImageFixedRatio")
    fun setChartImageFixedRatio(value: Boolean) {
        saveSetting(boolSettingItem("chartImageFixedRatio", value))
    }

    /** Stock quote badge type */
    fun getStockQuoteBadgeType() = intSettingValue("stockQuoteBadgeType")
    fun setStockQuoteBadgeType(value: Int) {
        saveSetting(intSettingItem("stockQuoteBadgeType", value))
    }

    //endregion

    /** Decimal count for stock quote */
    fun getStockQuoteDecimalCount() = intSettingValue("stockQuoteDecimalCount")
    fun setStockQuoteDecimalCount(value: Int) {
        saveSetting(intSettingItem("stockQuoteDecimalCount", value))
    }

    /** Decimal count for currency quote */
    fun getCurrencyQuoteDecimalCount() = intSettingValue("currencyQuoteDecimalCount")
    fun setCurrencyQuoteDecimalCount(value: Int) {
        saveSetting(intSettingItem("currencyQuoteDecimalCount", value))
    }

    /** Should continue to use previous sorting order on watchlist */
    fun getWatchlistSortingPersistent() = boolSettingValue("watchlistSortingPersistent")
    fun setWatchlistSortingPersistent(value: Boolean) {
        saveSetting(boolSettingItem("watchlistSortingPersistent", value))
    }

    /** Should do rewarded ad to get limited premium access */
    fun getRewardedAdForLimitedPremium() = boolSettingValue("rewardedAdForLimitedPremium")
    fun setRewardedAdForLimitedPremium(value: Boolean) {
        saveSetting(boolSettingItem("rewardedAdForLimitedPremium", value))
    }

    /** Date of premium feature is allowed access till from rewarded ads */
    fun getRewardedAdPremiumTillDate() = dateSettingValue("rewardedAdPremiumTillDate")
    /**
     * Stored with dateSettingItem and read back with dateSettingValue under the same key. Each key
     * in this class is used with only one value type, and a new key should keep its getter and
     * setter on the same type.
     */
    fun setRewardedAdPremiumTillDate(value: Date) {
        saveSetting(dateSettingItem("rewardedAdPremiumTillDate", value))
    }

    /** Should allow free tryout */
    fun getAllowFreeTryout() = boolSettingValue("allowFreeTryout")
    fun setAllowFreeTryout(value: Boolean) {
        saveSetting(boolSettingItem("allowFreeTryout", value))
    }

    /** Days of free tryout */
    fun getDaysOfFreeTryout() = intSettingValue("daysOfFreeTryout")
    /**
     * The day count is saved as given. Zero or negative values are not rejected here.
     */
    fun setDaysOfFreeTryout(value: Int) {
        saveSetting(intSettingItem("daysOfFreeTryout", value))
    }

    /** Last free tryout date */
    fun getLastFreeTryoutDate() = dateSettingValue("lastFreeTryoutDate")
    fun setLastFreeTryoutDate(value: Date) {
        saveSetting(dateSettingItem("lastFreeTryoutDate", value))
    }

    /** App install date */
    fun getAppInstallDate() = dateSettingValue("appInstallDate")
    fun setAppInstallDate(value: Date) {
        saveSetting(dateSettingItem("appInstallDate", value))
    }

    /** Has verified app install date on server */
    fun getVerifiedInstallDateOnServer() = boolSettingValue("verifiedInstallDateOnServer")
    fun setVerifiedInstallDateOnServer(value: Boolean) {
        saveSetting(boolSettingItem("verifiedInstallDateOnServer", value))
    }

    /** Last update check date */
    fun getLastUpdateCheckDate() = dateSettingValue("lastUpdateCheckDate")
    fun setLastUpdateCheckDate(value: Date) {
        saveSetting(dateSettingItem("lastUpdateCheckDate", value))
    }

    /** Count of advanced feature tried */
    fun getCountOfAdvancedFeatureTried() = intSettingValue("countOfAdvancedFeatureTried")
    fun setCountOfAdvancedFeatureTried(value: Int) {
        saveSetting(intSettingItem("countOfAdvancedFeatureTried", value))
    }

    /** Last date an advanced feature was tried */
    fun getLastDateAdvancedFeatureTried() = dateSettingValue("lastDateAdvancedFeatureTried")
    fun setLastDateAdvancedFeatureTried(value: Date) {
        saveSetting(dateSettingItem("lastDateAdvancedFeatureTried", value))
    }

    /** Last chart reference link */
    fun getChartReferenceLink() = textSettingValue("chartReferenceLink")
    fun setChartReferenceLink(value: String) {
        saveSetting(textSettingItem("chartReferenceLink", value))
    }

    /** Should show last article */
    fun getViewLastArticle() = boolSettingValue("viewLastArticle")
    fun setViewLastArticle(value: Boolean) {
        saveSetting(boolSettingItem("viewLastArticle", value))
    }

    /** Font size id */
    fun getFontSizeId() = intSettingValue("fontSizeId")
    fun setFontSizeId(value: Int) {
        saveSetting(intSettingItem("fontSizeId", value))
    }
}
