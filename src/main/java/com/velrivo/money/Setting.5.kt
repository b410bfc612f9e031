package com.velrivo.money

import java.util.Date

/**
 * Every property below has a custom getter and setter and no backing field, so each read goes
 * through BaseSetting by key and each assignment calls saveSetting right away; this object caches
 * nothing. A compound update such as `ratingAppActiveInterval += 1` is therefore one read followed
 * by a separate save.
 */
class Setting : BaseSetting() {

    /**
     * The string literal, not the property name, is the stored identity. The getter and setter
     * must use the identical key, or saved values are never read back. Every key here equals its
     * property name, but renaming a property must leave the literal unchanged, or values saved
     * under the old key become unreachable.
     */
    var admobInterstitialInitialDelayHour: Int
        get() {
            return intSettingValue("admobInterstitialInitialDelayHour")
        }
        set(value) {
            saveSetting(intSettingItem("admobInterstitialInitialDelayHour", value))
        }

    var admobInterstitialAppActiveInterval: Int
        get() {
            return intSettingValue("admobInterstitialAppActiveInterval")
        }
        set(value) {
            saveSetting(intSettingItem("admobInterstitialAppActiveInterval", value))
        }

    /**
     * The declared type is non-null, so callers cannot use null to tell whether a date was ever
     * saved. This key and the PreviousDate key below are independent, and setting one never
     * changes the other.
     */
    var admobInterstitialLastDate: Date
        get() {
            return dateSettingValue("admobInterstitialLastDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobInterstitialLastDate", value))
        }

    /**
     * To shift the last date into this one, assign this property from admobInterstitialLastDate
     * before overwriting the last date. In the reverse order both keys end up holding the new
     * date.
     */
    var admobInterstitialPreviousDate: Date
        get() {
            return dateSettingValue("admobInterstitialPreviousDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobInterstitialPreviousDate", value))
        }

    var admobAppOpenAd: Boolean
        get() {
            return boolSettingValue("admobAppOpenAd")
        }
        set(value) {
            saveSetting(boolSettingItem("admobAppOpenAd", value))
        }

    var admobAppOpenAdPageDelaySecond: Int
        get() {
            return intSettingValue("admobAppOpenAdPageDelaySecond")
        }
        set(value) {
            saveSetting(intSettingItem("admobAppOpenAdPageDelaySecond", value))
        }

    var admobAppOpenAdLimitHour: Int
        get() {
            return intSettingValue("admobAppOpenAdLimitHour")
        }
        set(value) {
            saveSetting(intSettingItem("admobAppOpenAdLimitHour", value))
        }

    var admobAppOpenAdInitialDelayHour: Int
        get() {
            return intSettingValue("admobAppOpenAdInitialDelayHour")
        }
        set(value) {
            saveSetting(intSettingItem("admobAppOpenAdInitialDelayHour", value))
        }

    /**
     * Same pairing as the interstitial dates: assign admobAppOpenAdPreviousDate from this value
     * before replacing it.
     */
    var admobAppOpenAdLastDate: Date
        get() {
            return dateSettingValue("admobAppOpenAdLastDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobAppOpenAdLastDate", value))
        }

    var admobAppOpenAdPreviousDate: Date
        get() {
            return dateSettingValue("admobAppOpenAdPreviousDate")
        }
        set(value) {
            saveSetting(dateSettingItem("admobAppOpenAdPreviousDate", value))
        }

    /**
     * Declared Double but read and written through the float helpers, as
     * facebookInterstitialAdRatio is. The getter and setter must keep using the same helper pair
     * so that what is saved is what is read back.
     */
    var facebookBannerAdRatio: Double
        get() {
            return floatSettingValue("facebookBannerAdRatio")
        }
        set(value) {
            saveSetting(floatSettingItem("facebookBannerAdRatio", value))
        }

    var facebookInterstitialAdRatio: Double
        get() {
            return floatSettingValue("facebookInterstitialAdRatio")
        }
        set(value) {
            saveSetting(floatSettingItem("facebookInterstitialAdRatio", value))
        }

    var facebookInterstitial: Boolean
        get() {
            return boolSettingValue("facebookInterstitial")
        }
        set(value) {
            saveSetting(boolSettingItem("facebookInterstitial", value))
        }

    var facebookInterstitialLimitHour: Int
        get() {
            return intSettingValue("facebookInterstitialLimitHour")
        }
        set(value) {
            saveSetting(intSettingItem("facebookInterstitialLimitHour", value))
        }

    var facebookInterstitialInitialDelayHour: Int
        get() {
            return intSettingValue("facebookInterstitialInitialDelayHour")
        }
        set(value) {
            saveSetting(intSettingItem("facebookInterstitialInitialDelayHour", value))
        }

    /**
     * Same pairing again: assign facebookInterstitialPreviousDate from this value first, then save
     * the new date here.
     */
    var facebookInterstitialLastDate: Date
        get() {
            return dateSettingValue("facebookInterstitialLastDate")
        }
        set(value) {
            saveSetting(dateSettingItem("facebookInterstitialLastDate", value))
        }

    var facebookInterstitialPreviousDate: Date
        get() {
            return dateSettingValue("facebookInterstitialPreviousDate")
        }
        set(value) {
            saveSetting(dateSettingItem("facebookInterstitialPreviousDate", value))
        }

    var admobAdAutoRefresh: Boolean
        get() {
            return boolSettingValue("admobAdAutoRefresh")
        }
        set(value) {
            saveSetting(boolSettingItem("admobAdAutoRefresh", value))
        }

    var admobAdAutoRefreshInterval: Int
        get() {
            return intSettingValue("admobAdAutoRefreshInterval")
        }
        set(value) {
            saveSetting(intSettingItem("admobAdAutoRefreshInterval", value))
        }

    var forceShowAds: Boolean
        get() {
            return boolSettingValue("forceShowAds")
        }
        set(value) {
            saveSetting(boolSettingItem("forceShowAds", value))
        }

    /**
     * The setters in this class check no ranges. Zero and negative values are saved as given, so
     * any bounds must be enforced by callers.
     */
    var rewardedAdFundPerClick: Int
        get() {
            return intSettingValue("rewardedAdFundPerClick")
        }
        set(value) {
            saveSetting(intSettingItem("rewardedAdFundPerClick", value))
        }

    var allowRating: Boolean
        get() {
            return boolSettingValue("allowRating")
        }
        set(value) {
            saveSetting(boolSettingItem("allowRating", value))
        }

    var ratingAppActiveInterval: Int
        get() {
            return intSettingValue("ratingAppActiveInterval")
        }
        set(value) {
            saveSetting(intSettingItem("ratingAppActiveInterval", value))
        }

    var isInAppStore: Boolean
        get() {
            return boolSettingValue("isInAppStore")
        }
        set(value) {
            saveSetting(boolSettingItem("isInAppStore", value))
        }

    var dailyRatingRemindDays: Int
        get() {
            return intSettingValue("dailyRatingRemindDays")
        }
        set(value) {
            saveSetting(intSettingItem("dailyRatingRemindDays", value))
        }

    var ratingRemindOnce: Boolean
        get() {
            return boolSettingValue("ratingRemindOnce")
        }
        set(value) {
            saveSetting(boolSettingItem("ratingRemindOnce", value))
        }

    var ratingRemindOnceForPremium: Boolean
        get() {
            return boolSettingValue("ratingRemindOnceForPremium")
        }
        set(value) {
            saveSetting(boolSettingItem("ratingRemindOnceForPremium", value))
        }

    var portfolioCalculateProfit: Boolean
        get() {
            return boolSettingValue("portfolioCalculateProfit")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioCalculateProfit", value))
        }

    var portfolioCalculateDividend: Boolean
        get() {
            return boolSettingValue("portfolioCalculateDividend")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioCalculateDividend", value))
        }

    var portfolioCalculateSplit: Boolean
        get() {
            return boolSettingValue("portfolioCalculateSplit")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioCalculateSplit", value))
        }

    var portfolioHideCommission: Boolean
        get() {
            return boolSettingValue("portfolioHideCommission")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioHideCommission", value))
        }

    var portfolioComparisonByPortfolioValue: Boolean
        get() {
            return boolSettingValue("portfolioComparisonByPortfolioValue")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioComparisonByPortfolioValue", value))
        }

    var portfolioUpdateWithExtended: Boolean
        get() {
            return boolSettingValue("portfolioUpdateWithExtended")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioUpdateWithExtended", value))
        }

    var portfolioShowCalculatedDividend: Boolean
        get() {
            return boolSettingValue("portfolioShowCalculatedDividend")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioShowCalculatedDividend", value))
        }

    /**
     * The whole value is saved as one text item. Whatever structure callers keep inside it is
     * neither parsed nor merged here, so a change to one entry means writing back the full string.
     */
    var frequentlyUsedCategoryDictionary: String
        get() {
            return textSettingValue("frequentlyUsedCategoryDictionary")
        }
        set(value) {
            saveSetting(textSettingItem("frequentlyUsedCategoryDictionary", value))
        }

    var portfolioTransactionWeekValueView: Boolean
        get() {
            return boolSettingValue("portfolioTransactionWeekValueView")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioTransactionWeekValueView", value))
        }

    var portfolioTransactionAggregateType: Boolean
        get() {
            return boolSettingValue("portfolioTransactionAggregateType")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioTransactionAggregateType", value))
        }

    /**
     * This key is separate from portfolioTransactionAggregateType above, even though the names are
     * close. The Int codes are not defined in this class.
     */
    var transactionDateAggregateType: Int
        get() {
            return intSettingValue("transactionDateAggregateType")
        }
        set(value) {
            saveSetting(intSettingItem("transactionDateAggregateType", value))
        }


    var portfolioChartShowPortfolioValue: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioValue")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioValue", value))
        }

    var portfolioChartShowPortfolioMarketValue: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioMarketValue")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioMarketValue", value))
        }


    var portfolioChartShowPortfolioCost: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioCost")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioCost", value))
        }

    var portfolioChartShowPortfolioCash: Boolean
        get() {
            return boolSettingValue("portfolioChartShowPortfolioCash")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioChartShowPortfolioCash", value))
        }

    var portfolioPieChartShowCash: Boolean
        get() {
            return boolSettingValue("portfolioPieChartShowCash")
        }
        set(value) {
            saveSetting(boolSettingItem("portfolioPieChartShowCash", value))
        }

    /**
     * This is saved without any bounds check, so a value left over from a longer list can be out
     * of range. Check it against the current list before using it as an index.
     */
    var bottomPopupPortfolioIndex: Int
        get() {
            return intSettingValue("bottomPopupPortfolioIndex")
        }
        set(value) {
            saveSetting(intSettingItem("bottomPopupPortfolioIndex", value))
        }

    var appPasscodeEnabled: Boolean
        get() {
            return boolSettingValue("appPasscodeEnabled")
        }
        set(value) {
            saveSetting(boolSettingItem("appPasscodeEnabled", value))
        }

    var technicalAnalysisHideNeutral: Boolean
        get() {
            return boolSettingValue("technicalAnalysisHideNeutral")
        }
        set(value) {
            saveSetting(boolSettingItem("technicalAnalysisHideNeutral", value))
        }

    var googleNewsParseOption: String
        get() {
            return textSettingValue("googleNewsParseOption")
        }
        set(value) {
            saveSetting(textSettingItem("googleNewsParseOption", value))
        }

    var draftAutoSave: Boolean
        get() {
            return boolSettingValue("draftAutoSave")
        }
        set(value) {
            saveSetting(boolSettingItem("draftAutoSave", value))
        }
    var draftRemind: Boolean
        get() {
            return boolSettingValue("draftRemind")
        }
        set(value) {
            saveSetting(boolSettingItem("draftRemind", value))
        }

    var madeStoreRating: Boolean
        get() {return boolSettingValue("madeStoreRating")}
        set(value) {saveSetting(boolSettingItem("madeStoreRating", value))}
    var madeRating: Boolean
        get() {return boolSettingValue("madeRating")}
        set(value) {saveSetting(boolSettingItem("madeRating", value))}
    var lastDailyRatingRemindDate: Date
        get() {return dateSettingValue("lastDailyRatingRemindDate")}
        set(value) {saveSetting(dateSettingItem("lastDailyRatingRemindDate", value))}

    /**
     * The apistamp values are stored as plain text under their own keys and are not parsed or
     * compared here. Writing one leaves the others unchanged.
     */
    var apistampUser: String
        get() {return textSettingValue("apistampUser")}
        set(value) {saveSetting(textSettingItem("apistampUser", value))}
    var apistampStockAlert: String
        get() {return textSettingValue("apistampStockAlert")}
        set(value) {saveSetting(textSettingItem("apistampStockAlert", value))}

    var apistampStockSentiment: String
        get() {return textSettingValue("apistampStockSentiment")}
        set(value) {saveSetting(textSettingItem("apistampStockSentiment", value))}

    var apistampNewsArticle: String
        get() {return textSettingValue("apistampNewsArticle")}
        set(value) {saveSetting(textSettingItem("apistampNewsArticle", value))}

    /**
     * Like frequentlyUsedCategoryDictionary, this is a single text item that each assignment saves
     * in full.
     */
    var stockUploadStatusList: String
        get() {return textSettingValue("stockUploadStatusList")}
        set(value) {saveSetting(textSettingItem("stockUploadStatusList", value))}

    /**
     * The Int codes for darkModeType and darkModeBackground are not defined in this class, and any
     * Int is accepted on save.
     */
    var darkModeType: Int
        get() {return intSettingValue("darkModeType")}
        set(value) {saveSetting(intSettingItem("darkModeType", value))}

    var darkModeBackground: Int
        get() {return intSettingValue("darkModeBackground")}
        set(value) {saveSetting(intSettingItem("darkModeBackground", value))}
    var hapticsEnabled: Boolean
        get() {return boolSettingValue("hapticsEnabled")}
        set(value) {saveSetting(boolSettingItem("hapticsEnabled", value))}
    var homeSummaryHeatmap: Boolean
        get() {return boolSettingValue("homeSummaryHeatmap")}
        set(value) {saveSetting(boolSettingItem("homeSummaryHeatmap", value))}
    var homeIndexFutureCompact: Boolean
        get() {return boolSettingValue("homeIndexFutureCompact")}
        set(value) {saveSetting(boolSettingItem("homeIndexFutureCompact", value))}
    var stockQuoteSymbolWatched: String
        get() {return textSettingValue("stockQuoteSymbolWatched")}
        set(value) {saveSetting(textSettingItem("stockQuoteSymbolWatched", value))}
    var portfolioNameWatched: String
        get() {return textSettingValue("portfolioNameWatched")}
        set(value) {saveSetting(textSettingItem("portfolioNameWatched", value))}
    /**
     * Each task period has its own date key. Recording a run for one period does not update the
     * others, so a caller that runs several periods must assign each date itself.
     */
    var lastMinutelyTaskDate: Date
        get() {return dateSettingValue("lastMinutelyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastMinutelyTaskDate", value))}

    var lastHourlyTaskDate: Date
        get() {return dateSettingValue("lastHourlyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastHourlyTaskDate", value))}

    var lastDailyTaskDate: Date
        get() {return dateSettingValue("lastDailyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastDailyTaskDate", value))}

    var lastWeeklyTaskDate: Date
        get() {return dateSettingValue("lastWeeklyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastWeeklyTaskDate", value))}

    var lastMonthlyTaskDate: Date
        get() {return dateSettingValue("lastMonthlyTaskDate")}
        set(value) {saveSetting(dateSettingItem("lastMonthlyTaskDate", value))}

    var lastValidateInAppPurchaseDate: Date
        get() {return dateSettingValue("lastValidateInAppPurchaseDate")}
        set(value) {saveSetting(dateSettingItem("lastValidateInAppPurchaseDate", value))}

}
