/*
 * Maps each text name to a string. Every member of the companion is delegated to one shared Entry,
 * which uses the member's own name as the key. It looks that key up in the current dictionary and
 * falls back to the English map. dictionaryFor picks a dictionary by trimming a language code one
 * '-' part at a time, and reloadLocalizedDictionary runs that pick again. No member caches its
 * text, so the dictionary reference is the only state. Declaration order matters: english, the
 * code table, dictionary and entry must exist before the delegated members.
 */
package com.velrivo.money

import kotlin.reflect.KProperty

/**
 * Every piece of text the screens show, looked up by name in the dictionary of the user's
 * interface language. Each member reads the dictionary in force at the moment it is read, so after
 * reloadLocalizedDictionary the next read, and every screen rebuilt on "LanguageChanged", shows the
 * new language.
 */
class Language {
    /**
     * Everything lives in the companion, so callers read Language.account and the like without an
     * instance. Its properties initialise top to bottom the first time the companion is touched,
     * which is why the maps and entry come before the members that use them.
     */
    companion object {
        /**
         * English text by name. English is the language the app ships, and a language without a
         * text of its own for a name shows this one.
         */
        private val english = mapOf(
            "account" to "Account",
            "accounts" to "Accounts",
            "actionRefreshData" to "Refresh Data",
            "addFavoriteAction" to "Add Favorite Action",
            "addPhoto" to "Add Photo",
            "address" to "Address",
            "alert" to "Alert",
            "all" to "All",
            "amount" to "Amount",
            "appVersion" to "App Version",
            "authEnterPassword" to "Please enter your password",
            "authHintSigninToMyAccount" to "Sign in to keep your data synced across your devices",
            "authHintTryDemoAccount" to "Try the app with a demo account first",
            "authPassword" to "Password",
            "authPasswordResetSent" to "A link to reset your password has been sent to your email",
            "authReadyStartUsingApp" to "Ready, Start Using the App",
            "authResetPassword" to "Reset Password",
            "authSignIn" to "Sign In",
            "authSignInToMyAccount" to "Sign In to My Account",
            "authSigninToMyAccount" to "Sign In to My Account",
            "authSignOut" to "Sign Out",
            "authSignUp" to "Sign Up",
            "authTryDemoAccount" to "Try Demo Account",
            "backupMessageRestoreBackup" to "Restoring this backup replaces the data on this device. Continue?",
            "backupRestoreSuccessful" to "Backup restored successfully.",
            "budget" to "Budget",
            "budgetAlert" to "Budget Alert",
            "budgetAlert75" to "Alert at 75%",
            "budgetAlert90" to "Alert at 90%",
            "budgetAlertCustom" to "Custom Alert (%)",
            "budgetAlertMessage" to "A budget has reached its alert level. View the budget?",
            "budgetAlertOverspent" to "Alert When Overspent",
            "budgetDateEnd" to "End Date",
            "budgetDateStart" to "Start Date",
            "budgetPeriod" to "Budget Period",
            "budgets" to "Budgets",
            "calculator" to "Calculator",
            "cash" to "Cash",
            "categories" to "Categories",
            "category" to "Category",
            "changeNotSaved" to "Changes Not Saved",
            "changeSaveMessage" to "Do you want to save your changes?",
            "chart" to "Chart",
            "clear" to "Clear",
            "clickToAdd" to "click to add",
            "color" to "Color",
            "comparison" to "Comparison",
            "comparisons" to "Comparisons",
            "confirmDeleteRecord" to "Are you sure you want to delete this record?",
            "confirmRemovePhoto" to "Are you sure you want to remove this photo?",
            "confirmRemoveRecord" to "Are you sure you want to remove this record?",
            "confirmReplacePhoto" to "Are you sure you want to replace this photo?",
            "confirmResetToDefault" to "Are you sure you want to reset to default?",
            "confirmationPrefix" to "Are you sure you want to",
            "count" to "Count",
            "currencies" to "Currencies",
            "currency" to "Currency",
            "currencyConversion" to "Currency Conversion",
            "customization" to "Customization",
            "customizations" to "Customizations",
            "customize" to "Customize",
            "customizeActions" to "Customize Actions",
            "darkMode" to "Dark Mode",
            "darkModeBlack" to "Dark Background",
            "darkModeBlackGrayDark" to "Gray Dark",
            "darkModeBlackPureDark" to "Pure Dark",
            "darkModeDark" to "Dark",
            "darkModeLight" to "Light",
            "darkModeSystem" to "Same as System",
            "dataSync" to "Data Sync",
            "dataSyncMessage" to "This record was changed by data sync. Discard your edits and load the synced version?",
            "dataSyncSynced" to "Synced",
            "dataSyncSyncingData" to "Syncing data...",
            "dataSyncSyncingDone" to "Syncing done",
            "dataSyncUsingAccount" to "Using account",
            "date" to "Date",
            "dateRange" to "Date Range",
            "dateRangeTypeBiweekly" to "Biweekly",
            "dateRangeTypeAllTime" to "All Time",
            "dateRangeTypeDaily" to "Daily",
            "dateRangeTypeLastMonth" to "Last Month",
            "dateRangeTypeLastNinetyDays" to "Last 90 Days",
            "dateRangeTypeLastQuarter" to "Last Quarter",
            "dateRangeTypeLastSevenDays" to "Last 7 Days",
            "dateRangeTypeLastThirtyDays" to "Last 30 Days",
            "dateRangeTypeLastYear" to "Last Year",
            "dateRangeTypeMonthly" to "Monthly",
            "dateRangeTypeQuarterly" to "Quarterly",
            "dateRangeTypeRange" to "Range",
            "dateRangeTypeThisMonth" to "This Month",
            "dateRangeTypeThisQuarter" to "This Quarter",
            "dateRangeTypeThisYear" to "This Year",
            "dateRangeTypeWeekly" to "Weekly",
            "dateRangeTypeYearly" to "Yearly",
            "day" to "Day",
            "delete" to "Delete",
            "details" to "Details",
            "done" to "Done",
            "edit" to "Edit",
            "editFavoriteActions" to "Edit Favorite Actions",
            "email" to "Email",
            "empty" to "Empty",
            "endUserLicenseAgreement" to "End User License Agreement",
            "favoriteActions" to "Favorite Actions",
            "featureEnterValidEmailAddress" to "Please enter a valid email address.",
            "featureFeatureRequestEmpty" to "Please enter your feature request.",
            "featureFeatureRequestSent" to "Feature request sent. Thank you!",
            "featureRequest" to "Feature Request",
            "featureRequestBugReport" to "Feature Request & Bug Report",
            "featureSendingFeatureRequest" to "Sending feature request...",
            "featureYourName" to "Your Name",
            "feedback" to "Feedback",
            "filter" to "Filter",
            "filters" to "Filters",
            "forceSyncWithServer" to "Force Sync with Server",
            "frequency" to "Frequency",
            "from" to "From",
            "geo" to "Location",
            "groupBy" to "Group By",
            "has" to "Has",
            "history" to "History",
            "homePage" to "Home Page",
            "homeWidgetArrange" to "Arrange",
            "homeWidgetCustomize" to "Customize",
            "homeWidgetIndexFuture" to "Index Futures",
            "homeWidgets" to "Home Widgets",
            "homeWidgetsSettings" to "Widget Settings",
            "icon" to "Icon",
            "inappSubscription" to "In-App Subscription",
            "inappCurrentPlan" to "Current Plan",
            "inappExpires" to "Expires",
            "inappNotPurchased" to "Not Purchased",
            "inappPremiumApp" to "Premium App",
            "inappPremiumSubscription" to "Premium Monthly Subscription",
            "inappPurchased" to "Purchased",
            "inappRestorePurchases" to "Restore Purchases",
            "inappSubscriptionPlans" to "Subscription Plans",
            "jumpToDate" to "Jump to Date",
            "knowledgeCenter" to "Knowledge Center",
            "language" to "Language",
            "languages" to "Languages",
            "loadingData" to "Loading data...",
            "loadingEllipsis" to "Loading...",
            "menu" to "Menu",
            "message" to "Message",
            "messageInputValidData" to "Please enter valid data.",
            "messageSigninToAccount" to "Please sign in to your account to use this feature. Sign in now?",
            "miscellaneous" to "Miscellaneous",
            "moneyAccount" to "Account",
            "moneyAccountAndGroup" to "Accounts & Groups",
            "moneyAccountGroup" to "Account Group",
            "moneyAccountGroupTypeGroup" to "Group",
            "moneyAccountGroups" to "Account Groups",
            "moneyAccountType" to "Account Type",
            "moneyAccountTypeAccountWithOverdraft" to "Account with Overdraft",
            "moneyAccountTypeBonus" to "Bonus",
            "moneyAccountTypeCash" to "Cash",
            "moneyAccountTypeCreditCard" to "Credit Card",
            "moneyAccountTypeCurrentAccount" to "Current Account",
            "moneyAccountTypeGeneral" to "General",
            "moneyAccountTypeInsurance" to "Insurance",
            "moneyAccountTypeInvestment" to "Investment",
            "moneyAccountTypeLoan" to "Loan",
            "moneyAccountTypeMortgate" to "Mortgage",
            "moneyAccountTypeSavingAccount" to "Savings Account",
            "moneyAccounts" to "Accounts",
            "moneyAdvancedReport" to "Advanced Report",
            "moneyAggregateBy" to "Aggregate By",
            "moneyAggregateType" to "Aggregate Type",
            "moneyAggregatedRecords" to "Aggregated Records",
            "moneyAllAccounts" to "All Accounts",
            "moneyApplyDocumentTemplate" to "Apply Document Template",
            "moneyBalance" to "Balance",
            "moneyBalanceByAccount" to "Balance by Account",
            "moneyBalanceByCurrency" to "Balance by Currency",
            "moneyBalanceChart" to "Balance Chart",
            "moneyBalanceComparison" to "Balance Comparison",
            "moneyCashFlow" to "Cash Flow",
            "moneyCashflow" to "Cash Flow",
            "moneyChartDateAccumulativeSum" to "Accumulated Sum by Date",
            "moneyChartDateSum" to "Sum by Date",
            "moneyColorCustomizationEvent" to "Record Colors",
            "moneyColorCustomizationValue" to "Value Colors",
            "moneyCurrencyRate" to "Currency Rates",
            "moneyCustomizeColor" to "Customize Color",
            "moneyCustomizeRecordGroupType" to "Customize Record Grouping",
            "moneyDailyCount" to "Daily Count",
            "moneyDailyStatistics" to "Daily Statistics",
            "moneyDailyStatsByCount" to "Daily Stats by Count",
            "moneyDailySum" to "Daily Sum",
            "moneyDateDesired" to "Date Desired",
            "moneyDebts" to "Debts",
            "moneyDefaultAccountName" to "Default Account",
            "moneyDeleteRelatedRecords" to "Delete all related records?",
            "moneyEvent" to "Event",
            "moneyEventRecord" to "Record",
            "moneyEventRecordType" to "Record Type",
            "moneyEventRecords" to "Records",
            "moneyEventUtilRecurrence" to "Recurrence",
            "moneyEventUtilRecurrences" to "Recurrences",
            "moneyEventUtilTemplate" to "Template",
            "moneyEventUtilTemplates" to "Templates",
            "moneyEvents" to "Events",
            "moneyExpense" to "Expense",
            "moneyExpenses" to "Expenses",
            "moneyGoal" to "Goal",
            "moneyGoalFulfill" to "Goal Contribution",
            "moneyGoalFulfills" to "Goal Contributions",
            "moneyGoals" to "Goals",
            "moneyIncome" to "Income",
            "moneyIncomes" to "Incomes",
            "moneyInitialAmount" to "Initial Amount",
            "moneyName" to "Name",
            "moneyNote" to "Note",
            "moneyNotes" to "Notes",
            "moneyPayee" to "Payee",
            "moneyPayees" to "Payees",
            "moneyPayment" to "Payment",
            "moneyPaymentStatus" to "Payment Status",
            "moneyPaymentStatusCleared" to "Cleared",
            "moneyPaymentStatusReconciled" to "Reconciled",
            "moneyPaymentStatusUncleared" to "Uncleared",
            "moneyPaymentType" to "Payment Type",
            "moneyPaymentTypeCash" to "Cash",
            "moneyPaymentTypeCreditCard" to "Credit Card",
            "moneyPaymentTypeDebitCard" to "Debit Card",
            "moneyPaymentTypeMobilePayment" to "Mobile Payment",
            "moneyPaymentTypeTransfer" to "Transfer",
            "moneyPaymentTypeTransfers" to "Transfers",
            "moneyPaymentTypeVoucher" to "Voucher",
            "moneyPaymentTypeWebPayment" to "Web Payment",
            "moneyPlace" to "Place",
            "moneyPlaces" to "Places",
            "moneyPlannedPayment" to "Planned Payment",
            "moneyQuickReport" to "Quick Report",
            "moneyRecentRecords" to "Recent Records",
            "moneyRecordStats" to "Record Statistics",
            "moneyRelatedRecords" to "Related Records",
            "moneySimpleAdvancedFilter" to "Simple / Advanced Filter",
            "moneyStockMarketMap" to "Market Map",
            "moneyStockPortfolios" to "Portfolios",
            "moneyStockSectors" to "Sectors",
            "moneyStockWatchlist" to "Watchlist",
            "moneySwitchToAdvancedFilter" to "Switch to Advanced Filter",
            "moneySwitchToSimpleFilter" to "Switch to Simple Filter",
            "moneySwitchedToAdvancedFilter" to "Switched to Advanced Filter",
            "moneySwitchedToSimpleFilter" to "Switched to Simple Filter",
            "moneyTime" to "Time",
            "moneyTimelineChart" to "Timeline Chart",
            "moneyTransfer" to "Transfer",
            "moneyTransferToAccount" to "Transfer to Account",
            "moneyTransfers" to "Transfers",
            "moneyValueNegative" to "Negative Value",
            "moneyValuePositive" to "Positive Value",
            "moneyValueRange" to "Value Range",
            "month" to "Month",
            "name" to "Name",
            "navigation" to "Navigation",
            "necessity" to "Necessity",
            "news" to "News",
            "notSignedIn" to "Not Signed In",
            "note" to "Note",
            "notes" to "Notes",
            "other" to "Other",
            "others" to "Others",
            "paid" to "Paid",
            "pdf" to "PDF",
            "photo" to "Photo",
            "places" to "Places",
            "portfolioExport" to "Export Portfolio",
            "portfolioMap" to "Portfolio Map",
            "portfolioPerformance" to "Portfolio Performance",
            "portfolioPosition" to "Position",
            "portfolioReport" to "Portfolio Report",
            "portfolioUpdateAllSymbols" to "Update All Symbols",
            "print" to "Print",
            "profit" to "Profit",
            "profit1yr" to "1-Year Profit",
            "profitCost" to "Cost",
            "profitCostYearOne" to "1-Year Cost",
            "profitCostYearToDate" to "YTD Cost",
            "profitPercent" to "Profit %",
            "profitPercentYearOne" to "1-Year Profit %",
            "profitPercentYearToDate" to "YTD Profit %",
            "profitYtd" to "YTD Profit",
            "quantity" to "Quantity",
            "quarter" to "Quarter",
            "quickActions" to "Quick Actions",
            "rateThisApp" to "Rate This App",
            "record" to "Record",
            "records" to "Records",
            "references" to "References",
            "refresh" to "Refresh",
            "remove" to "Remove",
            "repeat" to "Repeat",
            "replace" to "Replace",
            "report" to "Report",
            "reports" to "Reports",
            "resetToDefault" to "Reset to Default",
            "result" to "Result",
            "save" to "Save",
            "search" to "Search",
            "sections" to "Sections",
            "select" to "Select",
            "selectStockWatchlist" to "Select Stock Watchlist",
            "setting" to "Setting",
            "settingDefaultCurrency" to "Default Currency",
            "settingOptions" to "Options",
            "settingReportCurrency" to "Report Currency",
            "settings" to "Settings",
            "share" to "Share",
            "showHide" to "Show/Hide",
            "showTags" to "Show Tags",
            "signinToSyncData" to "Sign in to sync your data",
            "simple" to "Simple",
            "size" to "Size",
            "sms" to "SMS",
            "status" to "Status",
            "stock" to "Stock",
            "stockActionAddAlert" to "Add Alert",
            "stockActionAddCashTransaction" to "Add Cash Transaction",
            "stockActionAddCurrencyConversion" to "Add Currency Conversion",
            "stockActionAddPortfolio" to "Add Portfolio",
            "stockActionAddToWatchlist" to "Add to Watchlist",
            "stockActionAddTransaction" to "Add Transaction",
            "stockActionAllTransaction" to "All Transactions",
            "stockActionCashTransactions" to "Cash Transactions",
            "stockActionChangeListMode" to "Change List Mode",
            "stockActionCollapseAllPortfolios" to "Collapse All Portfolios",
            "stockActionCollapseAllSymbols" to "Collapse All Symbols",
            "stockActionCopyToPortfolio" to "Copy to Portfolio",
            "stockActionCustomizeSections" to "Customize Sections",
            "stockActionCustomizeStockListMode" to "Customize Stock List Mode",
            "stockActionDuplicatePortfolio" to "Duplicate Portfolio",
            "stockActionEditCashTransaction" to "Edit Cash Transaction",
            "stockActionEditCurrencyConversion" to "Edit Currency Conversion",
            "stockActionEditOptions" to "Edit Options",
            "stockActionEditPortfolio" to "Edit Portfolio",
            "stockActionEditPortfolios" to "Edit Portfolios",
            "stockActionEditStocks" to "Edit Stocks",
            "stockActionEditTransaction" to "Edit Transaction",
            "stockActionExpandAllPortfolios" to "Expand All Portfolios",
            "stockActionExpandAllSymbols" to "Expand All Symbols",
            "stockActionKeyStatistics" to "Key Statistics",
            "stockActionMoveToPortfolio" to "Move to Portfolio",
            "stockActionOptionChains" to "Option Chains",
            "stockActionRelatedNews" to "Related News",
            "stockActionRemoveAllOptions" to "Remove All Options",
            "stockActionRemoveAllStocks" to "Remove All Stocks",
            "stockActionSaveAsNewWatchlist" to "Save As New Watchlist",
            "stockActionSelectChartRange" to "Select Chart Range",
            "stockActionSelectCurrency" to "Select Currency",
            "stockActionShowHideCharts" to "Show/Hide Charts",
            "stockActionSortPortfolios" to "Sort Portfolios",
            "stockActionSortStocks" to "Sort Stocks",
            "stockActionStockChartRange" to "Chart Range",
            "stockActionStockChartTimeFrame" to "Chart Time Frame",
            "stockAddAlert" to "Add Alert",
            "stockAddAlerts" to "Add Alerts",
            "stockAddPortfolioPosition" to "Add Portfolio Position",
            "stockAddToVirtualTradingPosition" to "Add to Virtual Trading Position",
            "stockAddVirtualTradingPosition" to "Add Virtual Trading Position",
            "stockAlertType" to "Alert Type",
            "stockAlerts" to "Alerts",
            "stockAllPortfolios" to "All Portfolios",
            "stockAllWatchlist" to "All Watchlists",
            "stockAnalysis" to "Analysis",
            "stockAsk" to "Ask",
            "stockBacktesting" to "Backtesting",
            "stockBacktestingAction" to "Action",
            "stockBacktestingClosePosition" to "Close Position",
            "stockBacktestingName" to "Backtesting Name",
            "stockBacktestingSaveAsPortfolio" to "Save As Portfolio",
            "stockBacktestingShowTransactionsOnChart" to "Show Transactions on Chart",
            "stockBacktestingStocks" to "Stocks",
            "stockBacktestingStrategies" to "Strategies",
            "stockBacktestingStrategy" to "Strategy",
            "stockBacktestingTradeTransactions" to "Trade Transactions",
            "stockBacktestingLongShort" to "Long & Short",
            "stockBacktestingLongOnly" to "Long Only",
            "stockBacktestingShortOnly" to "Short Only",
            "stockBacktestingFinalAmount" to "Final Amount",
            "stockBacktestingTotalTrades" to "Total Trades",
            "stockBacktestingWinningTrades" to "Winning Trades",
            "stockBacktestingLosingTrades" to "Losing Trades",
            "stockBacktestingWinRate" to "Win Rate",
            "stockBacktestingLargestGain" to "Largest Gain",
            "stockBacktestingLargestLoss" to "Largest Loss",
            "stockBacktestingBuyAndHold" to "Buy and Hold",
            "stockBacktestingPeriod" to "Period",
            "stockBid" to "Bid",
            "stockChartCandlesticks" to "Candlestick Patterns",
            "stockChartDataNotAvailable" to "Chart data not available",
            "stockChartIndicators" to "Indicators",
            "stockChartOverlays" to "Overlays",
            "stockChartSettings" to "Chart Settings",
            "stockComparison" to "Stock Comparison",
            "stockConsumerPriceIndex" to "Consumer Price Index",
            "stockCosts" to "Costs",
            "stockCurrency" to "Currency",
            "stockCustomizeChart" to "Customize Chart",
            "stockDataNotAvailable" to "Data not available",
            "stockDividends" to "Dividends",
            "stockEconomicEvents" to "Economic Events",
            "stockEditAlert" to "Edit Alert",
            "stockEditAlerts" to "Edit Alerts",
            "stockEditNotes" to "Edit Notes",
            "stockExpireDate" to "Expire Date",
            "stockExtendedTrading" to "Extended Trading",
            "stockFinancials" to "Financials",
            "stockFormatChartShareMessage" to "%s chart, shared from %s",
            "stockFormatCloseValue" to "Close: %.2f",
            "stockFormatHighValue" to "High: %.2f",
            "stockFormatLowValue" to "Low: %.2f",
            "stockFormatMktCapValue" to "Mkt Cap: %s",
            "stockFormatNumberOfStocks" to "%d stocks",
            "stockFormatOpenValue" to "Open: %.2f",
            "stockFormatVolumeValue" to "Volume: %s",
            "stockFutures" to "Futures",
            "stockInAppPurchases" to "In-App Purchases",
            "stockLabel1yrTarget" to "1y Target",
            "stockLabelAbove" to "Above",
            "stockLabelAmount" to "Amount",
            "stockLabelAvgVol" to "Avg Vol",
            "stockLabelBelow" to "Below",
            "stockLabelBeta" to "Beta",
            "stockLabelCap" to "Cap",
            "stockLabelDate" to "Date",
            "stockLabelDayGain" to "Day Gain",
            "stockLabelDivYield" to "Div Yield",
            "stockLabelDividend" to "Dividend",
            "stockLabelDrop" to "Drop",
            "stockLabelDrops" to "drops",
            "stockLabelEPS" to "EPS",
            "stockLabelExpire" to "Expire",
            "stockLabelFiftyDayMovingAverage" to "50-Day MA",
            "stockLabelGain" to "Gain",
            "stockLabelHigh" to "High",
            "stockLabelInstOwn" to "Inst. Own",
            "stockLabelIsAbove" to "is above",
            "stockLabelIsBelow" to "is below",
            "stockLabelLoadingCharts" to "Loading charts...",
            "stockLabelLow" to "Low",
            "stockLabelMktCap" to "Mkt Cap",
            "stockLabelMktVal" to "Mkt Val",
            "stockLabelName" to "Name",
            "stockLabelOpen" to "Open",
            "stockLabelOpenInt" to "Open Int.",
            "stockLabelPE" to "P/E",
            "stockLabelPortfolio" to "Portfolio",
            "stockLabelPrevClose" to "Prev Close",
            "stockLabelRaise" to "Raise",
            "stockLabelRaises" to "raises",
            "stockLabelShortRatio" to "Short Ratio",
            "stockLabelStrike" to "Strike",
            "stockLabelSummary" to "Summary",
            "stockLabelTotalGain" to "Total Gain",
            "stockLabelTowHundredDayMovingAverage" to "200-Day MA",
            "stockLabelTransactionType" to "Transaction Type",
            "stockLabelType" to "Type",
            "stockLabelValue" to "Value",
            "stockLabelVol" to "Vol",
            "stockManageChartSettings" to "Manage Chart Settings",
            "stockMarket" to "Market",
            "stockMarketIndices" to "Market Indices",
            "stockMarketMap" to "Market Map",
            "stockMarketValue" to "Market Value",
            "stockMenuAlerts" to "Alerts",
            "stockMenuBitcoin" to "Bitcoin",
            "stockMenuChangeChartRange" to "Change Chart Range",
            "stockMenuChangeWatchlistName" to "Change Watchlist Name",
            "stockMenuCommodity" to "Commodity",
            "stockMenuCopyToClipboard" to "Copy to Clipboard",
            "stockMenuMarketNews" to "Market News",
            "stockMenuMarketOverview" to "Market Overview",
            "stockMenuNotes" to "Notes",
            "stockMenuNoteworthyStocks" to "Noteworthy Stocks",
            "stockMenuNotificationHistory" to "Notification History",
            "stockMenuNotifications" to "Notifications",
            "stockMenuPortfolios" to "Portfolios",
            "stockMenuStockWatchlists" to "Watchlists",
            "stockMenuTools" to "Tools",
            "stockMenuVirtualTrading" to "Virtual Trading",
            "stockMessageAddedToOptionWatchlist" to "Added to option watchlist",
            "stockMessageNameEmpty" to "Please enter a name.",
            "stockMessageNameUsed" to "This name is already used.",
            "stockMessageRemoveAllSymbols" to "Remove all symbols?",
            "stockMessageRemoveSelectedPortfolio" to "Remove the selected portfolio?",
            "stockMessageRemoveSelectedPortfolioStock" to "Remove the selected stock from the portfolio?",
            "stockMessageRemovedFromOptionWatchlist" to "Removed from option watchlist",
            "stockMessageSavedStockNotes" to "Stock notes saved",
            "stockMessageWatchlistAdd" to "%s added to %s",
            "stockMortgageRates" to "Mortgage Rates",
            "stockNavTitleAlerts" to "Alerts",
            "stockNavTitleSelectPortfolio" to "Select Portfolio",
            "stockNavTitleTransactions" to "Transactions",
            "stockNewComparisonGroup" to "New Comparison Group",
            "stockNewWatchlistName" to "New watchlist name",
            "stockNoNotes" to "No notes",
            "stockNotes" to "Notes",
            "stockOptions" to "Options",
            "stockPdfReport" to "PDF Report",
            "stockPeer" to "Peer",
            "stockPortfolio" to "Portfolio",
            "stockPortfolioAllPosition" to "Showing all positions",
            "stockPortfolioKeyField" to "Key Field",
            "stockPortfolioName" to "Portfolio name",
            "stockPortfolioOpenPosition" to "Showing open positions",
            "stockPosition" to "Position",
            "stockPositions" to "Positions",
            "stockPrice52WeekRange" to "52-Week Range",
            "stockPriceDayRange" to "Day Range",
            "stockProfits" to "Profits",
            "stockQuantity" to "Quantity",
            "stockQuickComparison" to "Quick Comparison",
            "stockRealizedAverageCost" to "Average Cost",
            "stockRealizedCost" to "Realized Cost",
            "stockRealizedGain" to "Realized Gain",
            "stockRealizedPositions" to "Realized Positions",
            "stockRealizedReturnRate" to "Realized Return Rate",
            "stockRecentStockEarnings" to "Recent Stock Earnings",
            "stockRemoveAllAlerts" to "Remove All Alerts",
            "stockRemoveTriggeredAlerts" to "Remove Triggered Alerts",
            "stockReturnRate" to "Return Rate",
            "stockScan" to "Stock Scan",
            "stockScreener" to "Stock Screener",
            "stockSectionAnalystRecommendation" to "Analyst Recommendation",
            "stockSectionBusinessSummary" to "Business Summary",
            "stockSectionCategoryAlert" to "Alert",
            "stockSectionCategoryDiscussion" to "Discussion",
            "stockSectionCategoryFinancials" to "Financials",
            "stockSectionCategoryInsider" to "Insider",
            "stockSectionCategoryMain" to "Main",
            "stockSectionCategoryNews" to "News",
            "stockSectionCategoryNote" to "Note",
            "stockSectionCategoryOption" to "Option",
            "stockSectionCategoryOverview" to "Overview",
            "stockSectionCategorySummary" to "Summary",
            "stockSectionDiscussion" to "Discussion",
            "stockSectionEarningsAnnouncements" to "Earnings Announcements",
            "stockSectionFundOwnership" to "Fund Ownership",
            "stockSectionInsiderHolders" to "Insider Holders",
            "stockSectionInsiderTransactions" to "Insider Transactions",
            "stockSectionInstitutionOwnership" to "Institution Ownership",
            "stockSectionLinks" to "Links",
            "stockSectionMyNotes" to "My Notes",
            "stockSectionRelatedNews" to "Related News",
            "stockSectionSecFilings" to "SEC Filings",
            "stockSectionStockAlerts" to "Alerts",
            "stockSectionStockChartPatterns" to "Chart Patterns",
            "stockSectionStockChartPatternsTitle" to "Chart Patterns",
            "stockSectionStockCharts" to "Charts",
            "stockSectionStockDividend" to "Dividends",
            "stockSectionStockSentiment" to "Sentiment",
            "stockSectionStockSplit" to "Splits",
            "stockSectionStockStatistics" to "Statistics",
            "stockSectionStockSummary" to "Summary",
            "stockSectionStockTrade" to "Trade",
            "stockSectionTechnicalAnalysis" to "Technical Analysis",
            "stockSectionTechnicalAnalysisTitle" to "Technical Analysis",
            "stockSectionUpgradeDowngradeHistory" to "Upgrade & Downgrade History",
            "stockSectionWatchedStockOptions" to "Watched Stock Options",
            "stockSectorMap" to "Sector Map",
            "stockSectorOverview" to "Sector Overview",
            "stockSectorSummary" to "Summary",
            "stockSettingClickToShowLargeChart" to "Tap to Show Large Chart",
            "stockSettingMessageResetToDefault" to "Reset the settings to default?",
            "stockSettingRangeSpecificChartSettings" to "Range Specific Chart Settings",
            "stockSettingRotateToShowLargeChart" to "Rotate to Show Large Chart",
            "stockSettingSimplifiedChartInDetailView" to "Simplified Chart in Detail View",
            "stockSortByAccountValue" to "Account Value",
            "stockSortByAfterHourChange" to "After Hours Change",
            "stockSortByAfterHourChangeInPercent" to "After Hours Change %",
            "stockSortByChange" to "Change",
            "stockSortByChangePercentage" to "Change %",
            "stockSortByDayGain" to "Day Gain",
            "stockSortByDayGainPercentage" to "Day Gain %",
            "stockSortByGain" to "Gain",
            "stockSortByGainPercentage" to "Gain %",
            "stockSortByMarketCap" to "Market Cap",
            "stockSortByName" to "Name",
            "stockSortByPrice" to "Price",
            "stockSortByRealizedGain" to "Realized Gain",
            "stockSortByRealizedGainPercentage" to "Realized Gain %",
            "stockSortBySymbol" to "Symbol",
            "stockSortByVolume" to "Volume",
            "stockSortNoSort" to "No Sorting",
            "stockSplits" to "Splits",
            "stockStock" to "Stock",
            "stockStockEarnings" to "Earnings",
            "stockStockNotes" to "Stock Notes",
            "stockStockOptions" to "Stock Options",
            "stockStockScanMarket" to "Market Scans",
            "stockStockScanUser" to "My Scans",
            "stockStocks" to "Stocks",
            "stockSymbol" to "Symbol",
            "stockSymbolMappings" to "Symbol Mappings",
            "stockTradePrice" to "Trade Price",
            "stockTradingVirtualFunds" to "Virtual Trading Funds",
            "stockTradingHours" to "Trading Hours",
            "stockTradingOpenNow" to "Open now, until %s",
            "stockTradingOpensAt" to "Opens %s",
            "stockUpcomingIpos" to "Upcoming IPOs",
            "stockEventsRecent" to "Recent",
            "stockEventsUpcoming" to "Upcoming",
            "stockSymbolLookup" to "Symbol Lookup",
            "stockUnlistedSymbols" to "Unlisted Symbols",
            "stockTransactionCommision" to "Commission",
            "stockTransactionCount" to "Transactions",
            "stockTransactionType" to "Transaction Type",
            "stockTrendBearish" to "Bearish",
            "stockTrendBullish" to "Bullish",
            "stockUsTreasury" to "US Treasury",
            "stockViewPdfReport" to "View PDF Report",
            "stockVirtualTradingPosition" to "Virtual Trading Position",
            "stockWatchlist" to "Watchlist",
            "stockWatchlistName" to "Watchlist Name",
            "stockWorldMarket" to "World Market",
            "subCategory" to "Subcategory",
            "sum" to "Sum",
            "summary" to "Summary",
            "tag" to "Tag",
            "tagged" to "Tagged",
            "tags" to "Tags",
            "tax" to "Tax",
            "time" to "Time",
            "timeline" to "Timeline",
            "title" to "Title",
            "to" to "To",
            "tools" to "Tools",
            "top" to "Top",
            "total" to "Total",
            "type" to "Type",
            "types" to "Types",
            "unpaid" to "Unpaid",
            "userConfirmForceSyncData" to "Force a full sync of your data with the server?",
            "userForceSyncDataComplete" to "Data sync complete.",
            "version" to "Version",
            "viewReport" to "View Report",
            "watchlist" to "Watchlist",
            "watchlists" to "Watchlists",
            "week" to "Week",
            "year" to "Year",
        )

        /** Dictionaries by language code ("en", or a code with its script such as "zh-Hans"). */
        private val dictionaryByLanguageCode = mapOf("en" to english)

        /** The dictionary the members read now; reloadLocalizedDictionary replaces it. */
        private var dictionary = dictionaryFor(AppUtil.currentLanguageCode)

        /**
         * Reads one name's text from the dictionary in force at each access; a property's own name
         * is its key, so the members below are one line each.
         */
        private class Entry {
            // thisRef is ignored, so every member can share this one Entry. The key is
            // property.name exactly as declared, so renaming a member changes the text it looks
            // up. A name missing from both dictionaries makes the read throw
            // NoSuchElementException.
            operator fun getValue(thisRef: Any?, property: KProperty<*>): String = text(property.name)

            // Here name is the parameter, which shadows the companion's own name text. Trace for
            // "save" with English in force: dictionary["save"] is "Save", so the fallback is never
            // reached. A language dictionary without "save" would still yield english's "Save".
            fun text(name: String): String = dictionary[name] ?: english.getValue(name)
        }

        /**
         * Must be declared before the first member that delegates to it. Each of those members
         * captures the entry reference while the companion initialises, and a later declaration
         * would leave them holding no Entry.
         */
        private val entry = Entry()

        /**
         * The dictionary for a language code, trying the code and then the code without its last
         * part ("zh-Hans-CN", "zh-Hans", "zh"); English when none of them has a dictionary.
         */
        private fun dictionaryFor(languageCode: String): Map<String, String> {
            // code is a working copy; languageCode itself is never changed. Trace for "en-GB": the
            // first pass misses, the code is cut to "en", and the second pass returns english.
            var code = languageCode
            // An empty languageCode never enters the loop and gets english.
            while (code.isNotEmpty()) {
                // The first hit wins, so a more specific code such as "zh-Hans" would be chosen
                // over "zh" if both had dictionaries.
                dictionaryByLanguageCode[code]?.let { return it }
                // substringBeforeLast drops only the last part, so "zh-Hans-CN" becomes "zh-Hans".
                // A code with no '-' becomes stringEmpty, the value given for a missing delimiter.
                code = code.substringBeforeLast('-', stringEmpty)
            }
            // Reached when no prefix of the code is in dictionaryByLanguageCode. For example,
            // "de-AT" and "de" both miss while "en" is the only registered code.
            return english
        }

        /**
         * Picks the dictionary of the interface language (AppUtil.currentLanguageCode) again;
         * called after the user changes the interface language, before "LanguageChanged" is posted.
         */
        fun reloadLocalizedDictionary() {
            // Only the reference changes. Reads made after this see the new dictionary, but text
            // already copied into a view or a variable keeps the old language until that screen
            // sets it again.
            dictionary = dictionaryFor(AppUtil.currentLanguageCode)
        }

        /**
         * Each line from here on is one text. The member name is the lookup key, so it must match
         * a key of english letter for letter, case included; "account" gives "Account".
         */
        val account by entry
        /**
         * Singular and plural are separate keys, so each language can word them independently;
         * "accounts" gives "Accounts".
         */
        val accounts by entry
        /**
         * "Refresh Data"; refresh, further down, is a separate one-word key.
         */
        val actionRefreshData by entry
        val addFavoriteAction by entry
        val addPhoto by entry
        val address by entry
        /**
         * "Alert". budgetAlert, stockSectionCategoryAlert and the plural stockAlerts are all
         * distinct keys.
         */
        val alert by entry
        val all by entry
        val amount by entry
        val appVersion by entry
        /**
         * The auth… members are sign-in texts. A language dictionary that lacks one of them shows
         * the English sentence instead of an empty label.
         */
        val authEnterPassword by entry
        /**
         * The lowercase i in Signin is part of the key. A member spelled with the other casing
         * would read a different key.
         */
        val authHintSigninToMyAccount by entry
        val authHintTryDemoAccount by entry
        val authPassword by entry
        /**
         * A full sentence about the reset link. It names no address, so it has no placeholder.
         */
        val authPasswordResetSent by entry
        val authReadyStartUsingApp by entry
        val authResetPassword by entry
        val authSignIn by entry
        /**
         * authSignInToMyAccount and authSigninToMyAccount differ only in the case of one letter,
         * and both give "Sign In to My Account". Each needs its own entry in every dictionary.
         */
        val authSignInToMyAccount by entry
        /**
         * This member stays separate from the one above, so a translation that adds only one key
         * of the pair leaves the other in English.
         */
        val authSigninToMyAccount by entry
        val authSignOut by entry
        val authSignUp by entry
        val authTryDemoAccount by entry
        /**
         * A question that ends in "Continue?". It holds no format placeholders.
         */
        val backupMessageRestoreBackup by entry
        val backupRestoreSuccessful by entry
        val budget by entry
        val budgetAlert by entry
        /**
         * "Alert at 75%" ends with a literal percent sign. It is plain text: used as a
         * String.format pattern, the lone % would not be a valid conversion.
         */
        val budgetAlert75 by entry
        val budgetAlert90 by entry
        /**
         * "Custom Alert (%)": the parentheses hold a literal %, not a placeholder.
         */
        val budgetAlertCustom by entry
        /**
         * A question ending in "View the budget?". Like the other message texts, it has no slot
         * for a budget's name.
         */
        val budgetAlertMessage by entry
        val budgetAlertOverspent by entry
        /**
         * "End Date" is listed before budgetDateStart's "Start Date". The order has no effect,
         * because lookup is by name.
         */
        val budgetDateEnd by entry
        val budgetDateStart by entry
        val budgetPeriod by entry
        val budgets by entry
        val calculator by entry
        /**
         * cash, moneyAccountTypeCash and moneyPaymentTypeCash all give "Cash", each under its own
         * key.
         */
        val cash by entry
        val categories by entry
        val category by entry
        /**
         * On the JVM the getter is renamed to changeNotSavedText, because the property's default
         * getter name would clash with the explicit getChangeNotSaved below. Kotlin code reads
         * changeNotSaved; callers of getChangeNotSaved() get the same entry.
         */
        @get:JvmName("changeNotSavedText") val changeNotSaved by entry
        /**
         * Returns the property, so it follows the current dictionary just as the property does.
         */
        fun getChangeNotSaved() = changeNotSaved
        /**
         * The same getter rename as changeNotSaved lets this property and getChangeSaveMessage
         * both exist. In English it reads "Do you want to save your changes?".
         */
        @get:JvmName("changeSaveMessageText") val changeSaveMessage by entry
        fun getChangeSaveMessage() = changeSaveMessage
        val chart by entry
        val clear by entry
        /**
         * Lowercase "click to add", unlike the capitalised titles around it.
         */
        val clickToAdd by entry
        val color by entry
        val comparison by entry
        val comparisons by entry
        /**
         * No property backs this text; the key is the string literal "confirmDeleteRecord". Kotlin
         * callers must call the function, and a misspelt literal compiles but throws
         * NoSuchElementException when called.
         */
        fun getConfirmDeleteRecord() = entry.text("confirmDeleteRecord")
        /**
         * The confirm… questions are complete sentences, unlike confirmationPrefix, which needs an
         * ending.
         */
        val confirmRemovePhoto by entry
        val confirmRemoveRecord by entry
        val confirmReplacePhoto by entry
        val confirmResetToDefault by entry
        /**
         * "Are you sure you want to" has no trailing space, verb or question mark, so whatever
         * follows must supply them. Appending " delete?" gives "Are you sure you want to delete?".
         */
        val confirmationPrefix by entry
        val count by entry
        val currencies by entry
        val currency by entry
        val currencyConversion by entry
        val customization by entry
        val customizations by entry
        val customize by entry
        val customizeActions by entry
        /**
         * The darkMode… group names the theme choices. darkModeBlack reads "Dark Background" and
         * darkModeDark reads "Dark", under two distinct keys.
         */
        val darkMode by entry
        val darkModeBlack by entry
        val darkModeBlackGrayDark by entry
        val darkModeBlackPureDark by entry
        val darkModeDark by entry
        val darkModeLight by entry
        val darkModeSystem by entry
        val dataSync by entry
        /**
         * A single question about discarding edits in favour of the synced version, with no
         * placeholders.
         */
        val dataSyncMessage by entry
        val dataSyncSynced by entry
        /**
         * "Syncing data..." ends in three periods, not an ellipsis character; loadingData and
         * loadingEllipsis do the same.
         */
        val dataSyncSyncingData by entry
        val dataSyncSyncingDone by entry
        val dataSyncUsingAccount by entry
        /**
         * "Date". getStockLabelDate reads a separate key that has the same English text.
         */
        val date by entry
        /**
         * The getter is renamed to dateRangeText so getDateRange can exist. The key stays
         * "dateRange", because the delegate uses the Kotlin property name, not the JVM one.
         */
        @get:JvmName("dateRangeText") val dateRange by entry
        fun getDateRange() = dateRange
        /**
         * The dateRangeType… members give one label per range choice. Biweekly comes before
         * AllTime here and in english, an order that lookup by name ignores.
         */
        val dateRangeTypeBiweekly by entry
        val dateRangeTypeAllTime by entry
        val dateRangeTypeDaily by entry
        val dateRangeTypeLastMonth by entry
        val dateRangeTypeLastNinetyDays by entry
        /**
         * The name spells the number out but the text uses digits: "Last 90 Days". LastSevenDays
         * and LastThirtyDays likewise give "Last 7 Days" and "Last 30 Days".
         */
        val dateRangeTypeLastQuarter by entry
        val dateRangeTypeLastSevenDays by entry
        val dateRangeTypeLastThirtyDays by entry
        val dateRangeTypeLastYear by entry
        val dateRangeTypeMonthly by entry
        val dateRangeTypeQuarterly by entry
        val dateRangeTypeRange by entry
        val dateRangeTypeThisMonth by entry
        val dateRangeTypeThisQuarter by entry
        val dateRangeTypeThisYear by entry
        val dateRangeTypeWeekly by entry
        val dateRangeTypeYearly by entry
        val day by entry
        /**
         * delete, notes, pdf, report, save, showHide and type all follow this pattern: the JVM
         * getter is renamed to …Text, and an explicit get… function returns the property.
         */
        @get:JvmName("deleteText") val delete by entry
        fun getDelete() = delete
        val details by entry
        val done by entry
        val edit by entry
        val editFavoriteActions by entry
        val email by entry
        /**
         * A text member named empty. Its value is the word "Empty", not an empty string.
         */
        val empty by entry
        val endUserLicenseAgreement by entry
        val favoriteActions by entry
        /**
         * The feature… texts serve the feature request form: validation messages, the sent
         * confirmation and the progress text "Sending feature request...".
         */
        val featureEnterValidEmailAddress by entry
        val featureFeatureRequestEmpty by entry
        val featureFeatureRequestSent by entry
        val featureRequest by entry
        val featureRequestBugReport by entry
        val featureSendingFeatureRequest by entry
        val featureYourName by entry
        val feedback by entry
        val filter by entry
        val filters by entry
        val forceSyncWithServer by entry
        val frequency by entry
        /**
         * "From", paired with to's "To".
         */
        val from by entry
        /**
         * The key is geo, but the English text is "Location"; users see the text, never the name.
         */
        val geo by entry
        val groupBy by entry
        val has by entry
        val history by entry
        val homePage by entry
        /**
         * homeWidgetCustomize and the plain customize member both give "Customize" in English.
         * They are separate keys that a translation may word differently.
         */
        val homeWidgetArrange by entry
        val homeWidgetCustomize by entry
        val homeWidgetIndexFuture by entry
        val homeWidgets by entry
        val homeWidgetsSettings by entry
        val icon by entry
        /**
         * inappSubscription is listed before inappCurrentPlan in both places. The order changes
         * nothing, because lookup is by name.
         */
        val inappSubscription by entry
        val inappCurrentPlan by entry
        val inappExpires by entry
        val inappNotPurchased by entry
        val inappPremiumApp by entry
        /**
         * "Premium Monthly Subscription": the period is fixed in the text, not filled in from
         * data.
         */
        val inappPremiumSubscription by entry
        val inappPurchased by entry
        val inappRestorePurchases by entry
        val inappSubscriptionPlans by entry
        val jumpToDate by entry
        val knowledgeCenter by entry
        val language by entry
        val languages by entry
        val loadingData by entry
        val loadingEllipsis by entry
        val menu by entry
        val message by entry
        val messageInputValidData by entry
        /**
         * A yes/no question ending in "Sign in now?", as one string with no placeholders.
         */
        val messageSigninToAccount by entry
        val miscellaneous by entry
        /**
         * moneyAccount and the plain account member both read "Account", and moneyAccounts and
         * accounts both read "Accounts".
         */
        val moneyAccount by entry
        val moneyAccountAndGroup by entry
        val moneyAccountGroup by entry
        val moneyAccountGroupTypeGroup by entry
        val moneyAccountGroups by entry
        val moneyAccountType by entry
        /**
         * The moneyAccountType… group gives one label per account kind, from "Account with
         * Overdraft" through "Savings Account".
         */
        val moneyAccountTypeAccountWithOverdraft by entry
        val moneyAccountTypeBonus by entry
        val moneyAccountTypeCash by entry
        val moneyAccountTypeCreditCard by entry
        val moneyAccountTypeCurrentAccount by entry
        val moneyAccountTypeGeneral by entry
        val moneyAccountTypeInsurance by entry
        val moneyAccountTypeInvestment by entry
        val moneyAccountTypeLoan by entry
        /**
         * The key is spelled exactly like this member, while its text is "Mortgage". Renaming the
         * member also means renaming the key in every dictionary.
         */
        val moneyAccountTypeMortgate by entry
        val moneyAccountTypeSavingAccount by entry
        val moneyAccounts by entry
        val moneyAdvancedReport by entry
        val moneyAggregateBy by entry
        val moneyAggregateType by entry
        val moneyAggregatedRecords by entry
        val moneyAllAccounts by entry
        val moneyApplyDocumentTemplate by entry
        /**
         * The moneyBalance… family covers Balance, Balance by Account, Balance by Currency,
         * Balance Chart and Balance Comparison, each under its own key.
         */
        val moneyBalance by entry
        val moneyBalanceByAccount by entry
        val moneyBalanceByCurrency by entry
        val moneyBalanceChart by entry
        val moneyBalanceComparison by entry
        /**
         * moneyCashFlow and moneyCashflow differ only in the case of one letter and both give
         * "Cash Flow"; each is looked up by its own key.
         */
        val moneyCashFlow by entry
        val moneyCashflow by entry
        val moneyChartDateAccumulativeSum by entry
        val moneyChartDateSum by entry
        /**
         * The key says Event, but the text is "Record Colors"; moneyColorCustomizationValue gives
         * "Value Colors".
         */
        val moneyColorCustomizationEvent by entry
        val moneyColorCustomizationValue by entry
        val moneyCurrencyRate by entry
        val moneyCustomizeColor by entry
        val moneyCustomizeRecordGroupType by entry
        val moneyDailyCount by entry
        val moneyDailyStatistics by entry
        val moneyDailyStatsByCount by entry
        val moneyDailySum by entry
        val moneyDateDesired by entry
        val moneyDebts by entry
        /**
         * Text only through this function, looked up by the literal "moneyDefaultAccountName".
         * Each call returns the current language's text, "Default Account" in English.
         */
        fun getMoneyDefaultAccountName() = entry.text("moneyDefaultAccountName")
        val moneyDeleteRelatedRecords by entry
        /**
         * moneyEvent gives "Event" and moneyEventRecord gives "Record"; record, the plain member,
         * also gives "Record".
         */
        val moneyEvent by entry
        val moneyEventRecord by entry
        val moneyEventRecordType by entry
        val moneyEventRecords by entry
        /**
         * Recurrence and Template each have singular and plural keys, four in all.
         */
        val moneyEventUtilRecurrence by entry
        val moneyEventUtilRecurrences by entry
        val moneyEventUtilTemplate by entry
        val moneyEventUtilTemplates by entry
        val moneyEvents by entry
        /**
         * The renamed JVM getter moneyExpenseText lets getMoneyExpense sit beside it; the plural,
         * moneyExpenses, is a plain member.
         */
        @get:JvmName("moneyExpenseText") val moneyExpense by entry
        fun getMoneyExpense() = moneyExpense
        val moneyExpenses by entry
        /**
         * moneyGoalFulfill reads "Goal Contribution" and its plural "Goal Contributions", so key
         * and text are worded differently.
         */
        val moneyGoal by entry
        val moneyGoalFulfill by entry
        val moneyGoalFulfills by entry
        val moneyGoals by entry
        val moneyIncome by entry
        val moneyIncomes by entry
        val moneyInitialAmount by entry
        val moneyName by entry
        val moneyNote by entry
        val moneyNotes by entry
        val moneyPayee by entry
        val moneyPayees by entry
        val moneyPayment by entry
        val moneyPaymentStatus by entry
        /**
         * The payment status texts are Cleared, Reconciled and Uncleared, in name order rather
         * than any order of use.
         */
        val moneyPaymentStatusCleared by entry
        val moneyPaymentStatusReconciled by entry
        val moneyPaymentStatusUncleared by entry
        val moneyPaymentType by entry
        val moneyPaymentTypeCash by entry
        val moneyPaymentTypeCreditCard by entry
        val moneyPaymentTypeDebitCard by entry
        val moneyPaymentTypeMobilePayment by entry
        /**
         * moneyPaymentTypeTransfer and moneyPaymentTypeTransfers are the singular and plural keys
         * among the payment type labels.
         */
        val moneyPaymentTypeTransfer by entry
        val moneyPaymentTypeTransfers by entry
        val moneyPaymentTypeVoucher by entry
        val moneyPaymentTypeWebPayment by entry
        val moneyPlace by entry
        val moneyPlaces by entry
        val moneyPlannedPayment by entry
        val moneyQuickReport by entry
        val moneyRecentRecords by entry
        val moneyRecordStats by entry
        val moneyRelatedRecords by entry
        /**
         * "Simple / Advanced Filter", with spaces around the slash. The getter is renamed so
         * getMoneySimpleAdvancedFilter can exist.
         */
        @get:JvmName("moneySimpleAdvancedFilterText") val moneySimpleAdvancedFilter by entry
        fun getMoneySimpleAdvancedFilter() = moneySimpleAdvancedFilter
        val moneyStockMarketMap by entry
        val moneyStockPortfolios by entry
        val moneyStockSectors by entry
        val moneyStockWatchlist by entry
        /**
         * The Switch… prompts exist only as functions, while the Switched… texts below are
         * properties with renamed getters. Both kinds read the same dictionary.
         */
        fun getMoneySwitchToAdvancedFilter() = entry.text("moneySwitchToAdvancedFilter")
        fun getMoneySwitchToSimpleFilter() = entry.text("moneySwitchToSimpleFilter")
        /**
         * "Switched to Advanced Filter", in the past tense; getMoneySwitchedToAdvancedFilter
         * returns this property.
         */
        @get:JvmName("moneySwitchedToAdvancedFilterText") val moneySwitchedToAdvancedFilter by entry
        fun getMoneySwitchedToAdvancedFilter() = moneySwitchedToAdvancedFilter
        @get:JvmName("moneySwitchedToSimpleFilterText") val moneySwitchedToSimpleFilter by entry
        fun getMoneySwitchedToSimpleFilter() = moneySwitchedToSimpleFilter
        val moneyTime by entry
        val moneyTimelineChart by entry
        val moneyTransfer by entry
        val moneyTransferToAccount by entry
        val moneyTransfers by entry
        /**
         * "Negative Value" and, next, "Positive Value", followed by moneyValueRange's "Value
         * Range".
         */
        val moneyValueNegative by entry
        val moneyValuePositive by entry
        val moneyValueRange by entry
        val month by entry
        /**
         * This is the companion's own name text. Entry.text's parameter shadows it, and
         * property.name in getValue belongs to the KProperty, not to this member.
         */
        val name by entry
        val navigation by entry
        val necessity by entry
        val news by entry
        val notSignedIn by entry
        val note by entry
        /**
         * The getter is renamed to notesText, with getNotes beside it. moneyNotes, stockNotes and
         * stockMenuNotes are other keys whose English text is also "Notes".
         */
        @get:JvmName("notesText") val notes by entry
        fun getNotes() = notes
        val other by entry
        val others by entry
        val paid by entry
        /**
         * "PDF" in capitals, though the key is lowercase; getPdf returns the same text.
         */
        @get:JvmName("pdfText") val pdf by entry
        fun getPdf() = pdf
        val photo by entry
        val places by entry
        val portfolioExport by entry
        val portfolioMap by entry
        val portfolioPerformance by entry
        val portfolioPosition by entry
        val portfolioReport by entry
        val portfolioUpdateAllSymbols by entry
        /**
         * Text only through this function, keyed by the literal "print"; there is no
         * Language.print property to read.
         */
        fun getPrint() = entry.text("print")
        /**
         * The profit… group mixes period forms: profit1yr gives "1-Year Profit" and profitYtd
         * gives "YTD Profit", and the profitCost… keys give the matching cost labels.
         */
        val profit by entry
        val profit1yr by entry
        val profitCost by entry
        val profitCostYearOne by entry
        val profitCostYearToDate by entry
        /**
         * "Profit %" and its two period variants end in a literal percent sign, which is text, not
         * a format conversion.
         */
        val profitPercent by entry
        val profitPercentYearOne by entry
        val profitPercentYearToDate by entry
        val profitYtd by entry
        val quantity by entry
        val quarter by entry
        val quickActions by entry
        val rateThisApp by entry
        val record by entry
        val records by entry
        val references by entry
        val refresh by entry
        val remove by entry
        val repeat by entry
        val replace by entry
        /**
         * The getter is renamed to reportText. report ("Report") and reports ("Reports") are
         * separate keys.
         */
        @get:JvmName("reportText") val report by entry
        fun getReport() = report
        val reports by entry
        val resetToDefault by entry
        val result by entry
        /**
         * The getter is renamed to saveText so getSave can exist; the key is still "save".
         */
        @get:JvmName("saveText") val save by entry
        fun getSave() = save
        val search by entry
        val sections by entry
        val select by entry
        val selectStockWatchlist by entry
        /**
         * setting and settings are the singular and plural keys; settingOptions reads "Options".
         */
        val setting by entry
        val settingDefaultCurrency by entry
        val settingOptions by entry
        val settingReportCurrency by entry
        val settings by entry
        /**
         * Text only through this function, keyed by the literal "share", which english maps to
         * "Share".
         */
        fun getShare() = entry.text("share")
        /**
         * "Show/Hide" has no spaces around its slash, unlike moneySimpleAdvancedFilter's text. The
         * getter is renamed for getShowHide.
         */
        @get:JvmName("showHideText") val showHide by entry
        fun getShowHide() = showHide
        val showTags by entry
        val signinToSyncData by entry
        val simple by entry
        val size by entry
        /**
         * "SMS" in capitals from a lowercase key, like pdf.
         */
        val sms by entry
        val status by entry
        val stock by entry
        /**
         * The stockAction… members are action titles. stockActionAddAlert and stockAddAlert both
         * give "Add Alert", under different keys.
         */
        val stockActionAddAlert by entry
        val stockActionAddCashTransaction by entry
        val stockActionAddCurrencyConversion by entry
        val stockActionAddPortfolio by entry
        val stockActionAddToWatchlist by entry
        val stockActionAddTransaction by entry
        /**
         * Singular in the key, plural in the text: "All Transactions".
         */
        val stockActionAllTransaction by entry
        val stockActionCashTransactions by entry
        val stockActionChangeListMode by entry
        val stockActionCollapseAllPortfolios by entry
        val stockActionCollapseAllSymbols by entry
        val stockActionCopyToPortfolio by entry
        val stockActionCustomizeSections by entry
        val stockActionCustomizeStockListMode by entry
        val stockActionDuplicatePortfolio by entry
        val stockActionEditCashTransaction by entry
        val stockActionEditCurrencyConversion by entry
        val stockActionEditOptions by entry
        val stockActionEditPortfolio by entry
        val stockActionEditPortfolios by entry
        val stockActionEditStocks by entry
        val stockActionEditTransaction by entry
        /**
         * Expand and collapse come in pairs, for portfolios and for symbols: four keys, each with
         * its own text.
         */
        val stockActionExpandAllPortfolios by entry
        val stockActionExpandAllSymbols by entry
        val stockActionKeyStatistics by entry
        val stockActionMoveToPortfolio by entry
        val stockActionOptionChains by entry
        val stockActionRelatedNews by entry
        val stockActionRemoveAllOptions by entry
        val stockActionRemoveAllStocks by entry
        val stockActionSaveAsNewWatchlist by entry
        val stockActionSelectChartRange by entry
        val stockActionSelectCurrency by entry
        val stockActionShowHideCharts by entry
        val stockActionSortPortfolios by entry
        val stockActionSortStocks by entry
        val stockActionStockChartRange by entry
        val stockActionStockChartTimeFrame by entry
        /**
         * stockAddAlert and stockAddAlerts differ only by the plural, as do stockEditAlert and
         * stockEditAlerts.
         */
        val stockAddAlert by entry
        val stockAddAlerts by entry
        val stockAddPortfolioPosition by entry
        val stockAddToVirtualTradingPosition by entry
        val stockAddVirtualTradingPosition by entry
        val stockAlertType by entry
        val stockAlerts by entry
        val stockAllPortfolios by entry
        val stockAllWatchlist by entry
        val stockAnalysis by entry
        val stockAsk by entry
        /**
         * The stockBacktesting… group holds backtesting labels: names, the three long/short
         * choices, and result captions from "Final Amount" to "Buy and Hold".
         */
        val stockBacktesting by entry
        val stockBacktestingAction by entry
        val stockBacktestingClosePosition by entry
        val stockBacktestingName by entry
        val stockBacktestingSaveAsPortfolio by entry
        val stockBacktestingShowTransactionsOnChart by entry
        val stockBacktestingStocks by entry
        val stockBacktestingStrategies by entry
        val stockBacktestingStrategy by entry
        val stockBacktestingTradeTransactions by entry
        val stockBacktestingLongShort by entry
        val stockBacktestingLongOnly by entry
        val stockBacktestingShortOnly by entry
        val stockBacktestingFinalAmount by entry
        val stockBacktestingTotalTrades by entry
        val stockBacktestingWinningTrades by entry
        val stockBacktestingLosingTrades by entry
        /**
         * "Win Rate" is a caption only; any number or percent shown beside it comes from
         * elsewhere.
         */
        val stockBacktestingWinRate by entry
        val stockBacktestingLargestGain by entry
        val stockBacktestingLargestLoss by entry
        val stockBacktestingBuyAndHold by entry
        val stockBacktestingPeriod by entry
        /**
         * "Bid" and stockAsk's "Ask" are separate captions.
         */
        val stockBid by entry
        val stockChartCandlesticks by entry
        /**
         * "Chart data not available", versus stockDataNotAvailable's "Data not available"; both
         * use sentence case with no period.
         */
        val stockChartDataNotAvailable by entry
        val stockChartIndicators by entry
        val stockChartOverlays by entry
        val stockChartSettings by entry
        val stockComparison by entry
        val stockConsumerPriceIndex by entry
        val stockCosts by entry
        val stockCurrency by entry
        val stockCustomizeChart by entry
        val stockDataNotAvailable by entry
        val stockDividends by entry
        val stockEconomicEvents by entry
        val stockEditAlert by entry
        val stockEditAlerts by entry
        val stockEditNotes by entry
        val stockExpireDate by entry
        val stockExtendedTrading by entry
        val stockFinancials by entry
        /**
         * A format pattern with two %s slots, filled in order. Formatting with "XYZ" and "the app"
         * gives "XYZ chart, shared from the app", so a translation must keep both slots.
         */
        val stockFormatChartShareMessage by entry
        /**
         * %.2f rounds to two decimals: 151.256 gives "Close: 151.26". The argument must be a
         * floating-point number; an Int makes String.format throw
         * IllegalFormatConversionException.
         */
        val stockFormatCloseValue by entry
        /**
         * Open, High and Low use the same %.2f pattern as Close, so 9.5 gives "High: 9.50".
         */
        val stockFormatHighValue by entry
        val stockFormatLowValue by entry
        /**
         * %s takes text, so the value arrives already written out: "2.5B" gives "Mkt Cap: 2.5B".
         */
        val stockFormatMktCapValue by entry
        /**
         * %d needs an integer argument: 12 gives "12 stocks", while a Double argument throws
         * IllegalFormatConversionException.
         */
        val stockFormatNumberOfStocks by entry
        val stockFormatOpenValue by entry
        /**
         * %s again, so the volume arrives as text: "1.2M" gives "Volume: 1.2M".
         */
        val stockFormatVolumeValue by entry
        val stockFutures by entry
        val stockInAppPurchases by entry
        /**
         * The stockLabel… members are short field captions, many of them abbreviated, such as "Avg
         * Vol", "Div Yield", "P/E" and "Open Int.".
         */
        val stockLabel1yrTarget by entry
        val stockLabelAbove by entry
        val stockLabelAmount by entry
        val stockLabelAvgVol by entry
        val stockLabelBelow by entry
        val stockLabelBeta by entry
        val stockLabelCap by entry
        /**
         * This text has no property, so Language.stockLabelDate does not compile. The function
         * reads the key "stockLabelDate".
         */
        fun getStockLabelDate() = entry.text("stockLabelDate")
        val stockLabelDayGain by entry
        val stockLabelDivYield by entry
        /**
         * Also text only through a function: "Dividend" in English, while stockDividends and
         * stockSectionStockDividend give "Dividends".
         */
        fun getStockLabelDividend() = entry.text("stockLabelDividend")
        val stockLabelDrop by entry
        /**
         * stockLabelDrops, stockLabelRaises, stockLabelIsAbove and stockLabelIsBelow are lowercase
         * fragments, unlike the capitalised stockLabelDrop and stockLabelRaise.
         */
        val stockLabelDrops by entry
        val stockLabelEPS by entry
        val stockLabelExpire by entry
        val stockLabelFiftyDayMovingAverage by entry
        val stockLabelGain by entry
        val stockLabelHigh by entry
        val stockLabelInstOwn by entry
        val stockLabelIsAbove by entry
        val stockLabelIsBelow by entry
        val stockLabelLoadingCharts by entry
        val stockLabelLow by entry
        val stockLabelMktCap by entry
        val stockLabelMktVal by entry
        val stockLabelName by entry
        val stockLabelOpen by entry
        val stockLabelOpenInt by entry
        val stockLabelPE by entry
        val stockLabelPortfolio by entry
        val stockLabelPrevClose by entry
        val stockLabelRaise by entry
        val stockLabelRaises by entry
        val stockLabelShortRatio by entry
        val stockLabelStrike by entry
        val stockLabelSummary by entry
        val stockLabelTotalGain by entry
        /**
         * The key is spelled as this member. Its text is "200-Day MA", beside
         * stockLabelFiftyDayMovingAverage's "50-Day MA".
         */
        val stockLabelTowHundredDayMovingAverage by entry
        val stockLabelTransactionType by entry
        val stockLabelType by entry
        /**
         * Text only through this function, keyed by "stockLabelValue", which gives "Value".
         */
        fun getStockLabelValue() = entry.text("stockLabelValue")
        val stockLabelVol by entry
        val stockManageChartSettings by entry
        val stockMarket by entry
        val stockMarketIndices by entry
        val stockMarketMap by entry
        val stockMarketValue by entry
        /**
         * The stockMenu… members are menu titles. stockMenuAlerts, stockAlerts and
         * stockNavTitleAlerts all read "Alerts", under three keys.
         */
        val stockMenuAlerts by entry
        val stockMenuBitcoin by entry
        val stockMenuChangeChartRange by entry
        val stockMenuChangeWatchlistName by entry
        val stockMenuCommodity by entry
        val stockMenuCopyToClipboard by entry
        val stockMenuMarketNews by entry
        val stockMenuMarketOverview by entry
        val stockMenuNotes by entry
        val stockMenuNoteworthyStocks by entry
        val stockMenuNotificationHistory by entry
        val stockMenuNotifications by entry
        val stockMenuPortfolios by entry
        val stockMenuStockWatchlists by entry
        val stockMenuTools by entry
        val stockMenuVirtualTrading by entry
        /**
         * The stockMessage… texts are messages to the user. The two option watchlist messages end
         * without a period, while the name messages end with one.
         */
        val stockMessageAddedToOptionWatchlist by entry
        val stockMessageNameEmpty by entry
        val stockMessageNameUsed by entry
        val stockMessageRemoveAllSymbols by entry
        val stockMessageRemoveSelectedPortfolio by entry
        val stockMessageRemoveSelectedPortfolioStock by entry
        val stockMessageRemovedFromOptionWatchlist by entry
        val stockMessageSavedStockNotes by entry
        /**
         * Two %s slots: the first takes what was added and the second the watchlist, so "XYZ" and
         * "Tech" give "XYZ added to Tech".
         */
        val stockMessageWatchlistAdd by entry
        val stockMortgageRates by entry
        val stockNavTitleAlerts by entry
        val stockNavTitleSelectPortfolio by entry
        val stockNavTitleTransactions by entry
        val stockNewComparisonGroup by entry
        val stockNewWatchlistName by entry
        val stockNoNotes by entry
        val stockNotes by entry
        val stockOptions by entry
        val stockPdfReport by entry
        val stockPeer by entry
        val stockPortfolio by entry
        /**
         * "Showing all positions" and stockPortfolioOpenPosition's "Showing open positions" are
         * sentence-case status lines, not titles.
         */
        val stockPortfolioAllPosition by entry
        val stockPortfolioKeyField by entry
        val stockPortfolioName by entry
        val stockPortfolioOpenPosition by entry
        val stockPosition by entry
        val stockPositions by entry
        /**
         * The key holds digits: stockPrice52WeekRange gives "52-Week Range".
         */
        val stockPrice52WeekRange by entry
        val stockPriceDayRange by entry
        val stockProfits by entry
        val stockQuantity by entry
        val stockQuickComparison by entry
        /**
         * The realized captions are Average Cost, Realized Cost, Realized Gain, Realized Positions
         * and Realized Return Rate.
         */
        val stockRealizedAverageCost by entry
        val stockRealizedCost by entry
        val stockRealizedGain by entry
        val stockRealizedPositions by entry
        val stockRealizedReturnRate by entry
        val stockRecentStockEarnings by entry
        val stockRemoveAllAlerts by entry
        val stockRemoveTriggeredAlerts by entry
        val stockReturnRate by entry
        val stockScan by entry
        val stockScreener by entry
        /**
         * The stockSection… members title the sections of a stock's detail screen.
         * InsiderTransactionListViewController puts stockSectionInsiderTransactions in its
         * navigation title.
         */
        val stockSectionAnalystRecommendation by entry
        val stockSectionBusinessSummary by entry
        /**
         * The stockSectionCategory… members name groups of sections, such as Main, Overview and
         * Financials, under keys apart from the section titles.
         */
        val stockSectionCategoryAlert by entry
        val stockSectionCategoryDiscussion by entry
        val stockSectionCategoryFinancials by entry
        val stockSectionCategoryInsider by entry
        val stockSectionCategoryMain by entry
        val stockSectionCategoryNews by entry
        val stockSectionCategoryNote by entry
        val stockSectionCategoryOption by entry
        val stockSectionCategoryOverview by entry
        val stockSectionCategorySummary by entry
        val stockSectionDiscussion by entry
        val stockSectionEarningsAnnouncements by entry
        val stockSectionFundOwnership by entry
        val stockSectionInsiderHolders by entry
        val stockSectionInsiderTransactions by entry
        val stockSectionInstitutionOwnership by entry
        val stockSectionLinks by entry
        val stockSectionMyNotes by entry
        val stockSectionRelatedNews by entry
        val stockSectionSecFilings by entry
        val stockSectionStockAlerts by entry
        /**
         * This key and its …Title twin both give "Chart Patterns". As with the Technical Analysis
         * pair, a translation can tell them apart.
         */
        val stockSectionStockChartPatterns by entry
        val stockSectionStockChartPatternsTitle by entry
        val stockSectionStockCharts by entry
        val stockSectionStockDividend by entry
        val stockSectionStockSentiment by entry
        val stockSectionStockSplit by entry
        val stockSectionStockStatistics by entry
        val stockSectionStockSummary by entry
        val stockSectionStockTrade by entry
        val stockSectionTechnicalAnalysis by entry
        val stockSectionTechnicalAnalysisTitle by entry
        val stockSectionUpgradeDowngradeHistory by entry
        val stockSectionWatchedStockOptions by entry
        /**
         * stockSectorMap gives "Sector Map"; stockMarketMap and moneyStockMarketMap both give
         * "Market Map".
         */
        val stockSectorMap by entry
        val stockSectorOverview by entry
        val stockSectorSummary by entry
        /**
         * The text reads "Tap to Show Large Chart", and only the text reaches the screen.
         */
        val stockSettingClickToShowLargeChart by entry
        val stockSettingMessageResetToDefault by entry
        val stockSettingRangeSpecificChartSettings by entry
        val stockSettingRotateToShowLargeChart by entry
        val stockSettingSimplifiedChartInDetailView by entry
        /**
         * The stockSortBy… members label sort choices; stockSortNoSort gives "No Sorting" for
         * none.
         */
        val stockSortByAccountValue by entry
        val stockSortByAfterHourChange by entry
        /**
         * "After Hours Change %": the % is literal text, as in the other percentage sort labels.
         */
        val stockSortByAfterHourChangeInPercent by entry
        val stockSortByChange by entry
        val stockSortByChangePercentage by entry
        val stockSortByDayGain by entry
        val stockSortByDayGainPercentage by entry
        val stockSortByGain by entry
        val stockSortByGainPercentage by entry
        val stockSortByMarketCap by entry
        val stockSortByName by entry
        val stockSortByPrice by entry
        val stockSortByRealizedGain by entry
        val stockSortByRealizedGainPercentage by entry
        val stockSortBySymbol by entry
        val stockSortByVolume by entry
        val stockSortNoSort by entry
        /**
         * stockSplits and stockSectionStockSplit both give "Splits".
         */
        val stockSplits by entry
        val stockStock by entry
        val stockStockEarnings by entry
        val stockStockNotes by entry
        val stockStockOptions by entry
        val stockStockScanMarket by entry
        val stockStockScanUser by entry
        /**
         * stockStock and stockStocks are the singular and plural keys; the plain stock member also
         * gives "Stock".
         */
        val stockStocks by entry
        val stockSymbol by entry
        val stockSymbolMappings by entry
        val stockTradePrice by entry
        val stockTradingVirtualFunds by entry
        val stockTradingHours by entry
        /**
         * One %s slot takes the time as text, so "4:00 PM" gives "Open now, until 4:00 PM".
         * stockTradingOpensAt works the same way with "Opens %s".
         */
        val stockTradingOpenNow by entry
        val stockTradingOpensAt by entry
        /**
         * IpoUpcomingListViewController pairs this text with stockMarket's "Market" in its
         * navigation title.
         */
        val stockUpcomingIpos by entry
        /**
         * stockEventsRecent and stockEventsUpcoming sit out of name order, which lookup by name
         * makes irrelevant.
         */
        val stockEventsRecent by entry
        val stockEventsUpcoming by entry
        val stockSymbolLookup by entry
        val stockUnlistedSymbols by entry
        /**
         * The key is spelled as this member; the English text is "Commission".
         */
        val stockTransactionCommision by entry
        val stockTransactionCount by entry
        val stockTransactionType by entry
        val stockTrendBearish by entry
        val stockTrendBullish by entry
        val stockUsTreasury by entry
        val stockViewPdfReport by entry
        val stockVirtualTradingPosition by entry
        val stockWatchlist by entry
        val stockWatchlistName by entry
        val stockWorldMarket by entry
        /**
         * The key has a capital C, while the text is the single word "Subcategory".
         */
        val subCategory by entry
        val sum by entry
        val summary by entry
        val tag by entry
        val tagged by entry
        val tags by entry
        val tax by entry
        val time by entry
        val timeline by entry
        /**
         * A text member named title. Code with its own title in scope reads that one, so this text
         * needs the Language prefix there.
         */
        val title by entry
        /**
         * A String member named to. The "a" to "b" pairs in english still call the infix function,
         * which this property does not replace.
         */
        val to by entry
        val tools by entry
        val top by entry
        val total by entry
        /**
         * The getter is renamed to typeText so getType can exist; types is the plain plural.
         */
        @get:JvmName("typeText") val type by entry
        fun getType() = type
        val types by entry
        val unpaid by entry
        /**
         * A question asking for a full sync; userForceSyncDataComplete, below it, is the message
         * "Data sync complete.".
         */
        val userConfirmForceSyncData by entry
        val userForceSyncDataComplete by entry
        val version by entry
        /**
         * Text only through this function, keyed by "viewReport"; stockViewPdfReport is a separate
         * key with its own text.
         */
        fun getViewReport() = entry.text("viewReport")
        val watchlist by entry
        val watchlists by entry
        val week by entry
        /**
         * A new text needs an english entry, and an entry in any other dictionary, named exactly
         * like its member; otherwise reading it throws.
         */
        val year by entry
    }
}
