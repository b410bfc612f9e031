package com.velrivo.money

// Text and boolean setting properties. Values are read through the base class and
// saved through the base class companion.
class Setting : BaseSetting()
{
    /**
     * Entries in this list are plain strings, so an entry only corresponds to a property while it
     * equals that property's key literal exactly. Every text key in this class is listed except
     * defaultCurrency and reportCurrency. None of the gate flags is listed.
     */
    companion object
    {
        // Setting keys that are kept in the cloud
        private val cloudSettings: List<String> = listOf("eventColorExpense", "eventColorIncome", "eventColorTransfer"
            , "valueColorUp", "valueColorDown", "eventGroupingTypeList"
            , "stockWatchlists", "portfolioList", "homeStockList", "stockNoteList", "stockOptionList"
            , "stockScreenList", "backtestingList", "marketStockList"
            , "stockComparisonList", "alertEmailList", "alertSmsList", "symbolNameMappingList"
            , "exchangeCommissionList", "rssFeedList", "tagList", "tagDictionary"
            , "unlistedSymboldList", "stockChartConfigList"
            , "backtestingStockChartConfig", "technicalAnalysisStockChartConfig", "generalStockChartConfig"
            , "oneDayStockChartConfig", "fiveDayStockChartConfig", "oneMonthStockChartConfig", "threeMonthStockChartConfig", "sixMonthStockChartConfig", "oneYearStockChartConfig", "twoYearStockChartConfig", "fiveYearStockChartConfig", "maxStockChartConfig"
            , "minutelyOneStockChartConfig", "minutelyFiveStockChartConfig", "minutelyFifteenStockChartConfig", "minutelyThirtyStockChartConfig", "hourlyStockChartConfig", "dailyStockChartConfig", "weeklyStockChartConfig"
            , "dayStockChartConfig", "weekStockChartConfig", "monthStockChartConfig", "quarterStockChartConfig", "yearStockChartConfig"
            , "cryptoConversions", "currencyConversions", "mortgageAmortizations"
            , "draftArticleList", "noteList", "reminderList")

    }

    /**
     * Each property writes its key twice, once in the getter and once in the setter. The two
     * literals must stay identical, or a value saved by the setter is read back from a different
     * key. The key is the literal, not the property name, so renaming a property leaves its stored
     * key unchanged.
     */
    var eventColorExpense :String
        get(){return textSettingValue("eventColorExpense")}
        set(value){

            // There is no backing field. The getter reads through the base class on every access,
            // and this object keeps no copy. Every assignment builds an item and saves it
            // immediately, so setting several properties makes one save per property.
            val setting = textSettingItem("eventColorExpense", value)
            // The save is called on the base class companion, not on this instance. It therefore
            // does not depend on which Setting object made the change.
            BaseSetting.saveSetting(setting)
        }

    var eventColorIncome : String
        get(){return textSettingValue("eventColorIncome")}
        set(value){

            val setting = textSettingItem("eventColorIncome", value)
            BaseSetting.saveSetting(setting)
        }

    var eventColorTransfer : String
        get(){return textSettingValue("eventColorTransfer")}
        set(value){

            val setting = textSettingItem("eventColorTransfer", value)
            BaseSetting.saveSetting(setting)
        }

    var valueColorUp : String
        get(){return textSettingValue("valueColorUp")}
        set(value){

            val setting = textSettingItem("valueColorUp", value)
            BaseSetting.saveSetting(setting)
        }

    var valueColorDown : String
        get(){return textSettingValue("valueColorDown")}
        set(value){

            val setting = textSettingItem("valueColorDown", value)
            BaseSetting.saveSetting(setting)
        }

    var eventGroupingTypeList : String
        get(){return textSettingValue("eventGroupingTypeList")}
        set(value){

            val setting = textSettingItem("eventGroupingTypeList", value)
            BaseSetting.saveSetting(setting)
        }

    var stockWatchlists : String
        get(){return textSettingValue("stockWatchlists")}
        set(value){

            val setting = textSettingItem("stockWatchlists", value)
            BaseSetting.saveSetting(setting)
        }

    var portfolioList : String
        get(){return textSettingValue("portfolioList")}
        set(value){

            val setting = textSettingItem("portfolioList", value)
            BaseSetting.saveSetting(setting)
        }

    var homeStockList : String
        get(){return textSettingValue("homeStockList")}
        set(value){

            val setting = textSettingItem("homeStockList", value)
            BaseSetting.saveSetting(setting)
        }

    var stockNoteList : String
        get(){return textSettingValue("stockNoteList")}
        set(value){

            val setting = textSettingItem("stockNoteList", value)
            BaseSetting.saveSetting(setting)
        }

    var stockOptionList : String
        get(){return textSettingValue("stockOptionList")}
        set(value){

            val setting = textSettingItem("stockOptionList", value)
            BaseSetting.saveSetting(setting)
        }

    var stockScreenList : String
        get(){return textSettingValue("stockScreenList")}
        set(value){

            val setting = textSettingItem("stockScreenList", value)
            BaseSetting.saveSetting(setting)
        }

    var backtestingList : String
        get(){return textSettingValue("backtestingList")}
        set(value){

            val setting = textSettingItem("backtestingList", value)
            BaseSetting.saveSetting(setting)
        }

    var marketStockList : String
        get(){return textSettingValue("marketStockList")}
        set(value){

            val setting = textSettingItem("marketStockList", value)
            BaseSetting.saveSetting(setting)
        }

    var stockComparisonList : String
        get(){return textSettingValue("stockComparisonList")}
        set(value){

            val setting = textSettingItem("stockComparisonList", value)
            BaseSetting.saveSetting(setting)
        }

    var alertEmailList : String
        get(){return textSettingValue("alertEmailList")}
        set(value){

            val setting = textSettingItem("alertEmailList", value)
            BaseSetting.saveSetting(setting)
        }

    var alertSmsList : String
        get(){return textSettingValue("alertSmsList")}
        set(value){

            val setting = textSettingItem("alertSmsList", value)
            BaseSetting.saveSetting(setting)
        }

    var symbolNameMappingList : String
        get(){return textSettingValue("symbolNameMappingList")}
        set(value){

            val setting = textSettingItem("symbolNameMappingList", value)
            BaseSetting.saveSetting(setting)
        }

    var exchangeCommissionList : String
        get(){return textSettingValue("exchangeCommissionList")}
        set(value){

            val setting = textSettingItem("exchangeCommissionList", value)
            BaseSetting.saveSetting(setting)
        }

    var rssFeedList : String
        get(){return textSettingValue("rssFeedList")}
        set(value){

            val setting = textSettingItem("rssFeedList", value)
            BaseSetting.saveSetting(setting)
        }

    var tagList : String
        get(){return textSettingValue("tagList")}
        set(value){

            val setting = textSettingItem("tagList", value)
            BaseSetting.saveSetting(setting)
        }

    var tagDictionary : String
        get(){return textSettingValue("tagDictionary")}
        set(value){

            val setting = textSettingItem("tagDictionary", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * This key is spelled unlistedSymboldList here and in the cloud list. Both places must keep
     * this exact spelling, since reads look up the literal and a respelled key would not find
     * values saved under this one.
     */
    var unlistedSymboldList : String
        get(){return textSettingValue("unlistedSymboldList")}
        set(value){

            val setting = textSettingItem("unlistedSymboldList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * This key is separate from each of the per-period chart config keys below. Writing one of
     * them never changes another.
     */
    var stockChartConfigList : String
        get(){return textSettingValue("stockChartConfigList")}
        set(value){

            val setting = textSettingItem("stockChartConfigList", value)
            BaseSetting.saveSetting(setting)
        }

    var backtestingStockChartConfig : String
        get(){return textSettingValue("backtestingStockChartConfig")}
        set(value){

            val setting = textSettingItem("backtestingStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var technicalAnalysisStockChartConfig : String
        get(){return textSettingValue("technicalAnalysisStockChartConfig")}
        set(value){

            val setting = textSettingItem("technicalAnalysisStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var generalStockChartConfig : String
        get(){return textSettingValue("generalStockChartConfig")}
        set(value){

            val setting = textSettingItem("generalStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var oneDayStockChartConfig : String
        get(){return textSettingValue("oneDayStockChartConfig")}
        set(value){

            val setting = textSettingItem("oneDayStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var fiveDayStockChartConfig : String
        get(){return textSettingValue("fiveDayStockChartConfig")}
        set(value){

            val setting = textSettingItem("fiveDayStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var oneMonthStockChartConfig : String
        get(){return textSettingValue("oneMonthStockChartConfig")}
        set(value){

            val setting = textSettingItem("oneMonthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var threeMonthStockChartConfig : String
        get(){return textSettingValue("threeMonthStockChartConfig")}
        set(value){

            val setting = textSettingItem("threeMonthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var sixMonthStockChartConfig : String
        get(){return textSettingValue("sixMonthStockChartConfig")}
        set(value){

            val setting = textSettingItem("sixMonthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var oneYearStockChartConfig : String
        get(){return textSettingValue("oneYearStockChartConfig")}
        set(value){

            val setting = textSettingItem("oneYearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var twoYearStockChartConfig : String
        get(){return textSettingValue("twoYearStockChartConfig")}
        set(value){

            val setting = textSettingItem("twoYearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var fiveYearStockChartConfig : String
        get(){return textSettingValue("fiveYearStockChartConfig")}
        set(value){

            val setting = textSettingItem("fiveYearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var maxStockChartConfig : String
        get(){return textSettingValue("maxStockChartConfig")}
        set(value){

            val setting = textSettingItem("maxStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var minutelyOneStockChartConfig : String
        get(){return textSettingValue("minutelyOneStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyOneStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var minutelyFiveStockChartConfig : String
        get(){return textSettingValue("minutelyFiveStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyFiveStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var minutelyFifteenStockChartConfig : String
        get(){return textSettingValue("minutelyFifteenStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyFifteenStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var minutelyThirtyStockChartConfig : String
        get(){return textSettingValue("minutelyThirtyStockChartConfig")}
        set(value){

            val setting = textSettingItem("minutelyThirtyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var hourlyStockChartConfig : String
        get(){return textSettingValue("hourlyStockChartConfig")}
        set(value){

            val setting = textSettingItem("hourlyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var dailyStockChartConfig : String
        get(){return textSettingValue("dailyStockChartConfig")}
        set(value){

            val setting = textSettingItem("dailyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var weeklyStockChartConfig : String
        get(){return textSettingValue("weeklyStockChartConfig")}
        set(value){

            val setting = textSettingItem("weeklyStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var dayStockChartConfig : String
        get(){return textSettingValue("dayStockChartConfig")}
        set(value){

            val setting = textSettingItem("dayStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var weekStockChartConfig : String
        get(){return textSettingValue("weekStockChartConfig")}
        set(value){

            val setting = textSettingItem("weekStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var monthStockChartConfig : String
        get(){return textSettingValue("monthStockChartConfig")}
        set(value){

            val setting = textSettingItem("monthStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var quarterStockChartConfig : String
        get(){return textSettingValue("quarterStockChartConfig")}
        set(value){

            val setting = textSettingItem("quarterStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var yearStockChartConfig : String
        get(){return textSettingValue("yearStockChartConfig")}
        set(value){

            val setting = textSettingItem("yearStockChartConfig", value)
            BaseSetting.saveSetting(setting)
        }

    var cryptoConversions : String
        get(){return textSettingValue("cryptoConversions")}
        set(value){

            val setting = textSettingItem("cryptoConversions", value)
            BaseSetting.saveSetting(setting)
        }

    var currencyConversions : String
        get(){return textSettingValue("currencyConversions")}
        set(value){

            val setting = textSettingItem("currencyConversions", value)
            BaseSetting.saveSetting(setting)
        }

    var mortgageAmortizations : String
        get(){return textSettingValue("mortgageAmortizations")}
        set(value){

            val setting = textSettingItem("mortgageAmortizations", value)
            BaseSetting.saveSetting(setting)
        }

    var draftArticleList : String
        get(){return textSettingValue("draftArticleList")}
        set(value){

            val setting = textSettingItem("draftArticleList", value)
            BaseSetting.saveSetting(setting)
        }

    var noteList : String
        get(){return textSettingValue("noteList")}
        set(value){

            val setting = textSettingItem("noteList", value)
            BaseSetting.saveSetting(setting)
        }

    var reminderList : String
        get(){return textSettingValue("reminderList")}
        set(value){

            val setting = textSettingItem("reminderList", value)
            BaseSetting.saveSetting(setting)
        }

    /**
     * Boolean flags use the bool item and bool value helpers rather than the text ones, so each
     * key must always be read and written as a Boolean. None of these gate keys is in the cloud
     * list.
     */
    var gatePortfolioChartFree : Boolean
        get(){return boolSettingValue("gatePortfolioChartFree")}
        set(value){

            val setting = boolSettingItem("gatePortfolioChartFree", value)
            BaseSetting.saveSetting(setting)

        }


    var gateUseSignalRecovery : Boolean
        get(){return boolSettingValue("gateUseSignalRecovery")}
        set(value){

            val setting = boolSettingItem("gateUseSignalRecovery", value)
            BaseSetting.saveSetting(setting)

        }

    var gateHideAppInOneInApp : Boolean
        get(){return boolSettingValue("gateHideAppInOneInApp")}
        set(value){

            val setting = boolSettingItem("gateHideAppInOneInApp", value)
            BaseSetting.saveSetting(setting)

        }

    var gateTtgPromo : Boolean
        get(){return boolSettingValue("gateTtgPromo")}
        set(value){

            val setting = boolSettingItem("gateTtgPromo", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * This key begins gateTgg while the flag above begins gateTtg. They are separate keys. Making
     * their spellings match would change which stored value each one reads.
     */
    var gateTggNotificationExternalSafari : Boolean
        get(){return boolSettingValue("gateTggNotificationExternalSafari")}
        set(value){

            val setting = boolSettingItem("gateTggNotificationExternalSafari", value)
            BaseSetting.saveSetting(setting)

        }

    var gateAdRefreshVisibleOnly : Boolean
        get(){return boolSettingValue("gateAdRefreshVisibleOnly")}
        set(value){

            val setting = boolSettingItem("gateAdRefreshVisibleOnly", value)
            BaseSetting.saveSetting(setting)

        }

    var gateUniversalSubscription : Boolean
        get(){return boolSettingValue("gateUniversalSubscription")}
        set(value){

            val setting = boolSettingItem("gateUniversalSubscription", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * The key is spelled gateSaveSubsctiptionInfo. Keep it exactly as written: the getter and the
     * setter both use this literal, and values already stored are filed under it.
     */
    var gateSaveSubsctiptionInfo : Boolean
        get(){return boolSettingValue("gateSaveSubsctiptionInfo")}
        set(value){

            val setting = boolSettingItem("gateSaveSubsctiptionInfo", value)
            BaseSetting.saveSetting(setting)

        }

    var gateTraditionalUniversalSubscription : Boolean
        get(){return boolSettingValue("gateTraditionalUniversalSubscription")}
        set(value){

            val setting = boolSettingItem("gateTraditionalUniversalSubscription", value)
            BaseSetting.saveSetting(setting)

        }

    /**
     * The currency keys are text settings, but unlike cryptoConversions and currencyConversions
     * they are not in the cloud list.
     */
    var defaultCurrency : String
        get(){return textSettingValue("defaultCurrency")}
        set(value){

            val setting = textSettingItem("defaultCurrency", value)
            BaseSetting.saveSetting(setting)
        }

    var reportCurrency : String
        get(){return textSettingValue("reportCurrency")}
        set(value){

            val setting = textSettingItem("reportCurrency", value)
            BaseSetting.saveSetting(setting)
        }

}
