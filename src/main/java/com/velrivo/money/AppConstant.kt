/*
 * Declares the app-wide compile-time constants: service endpoints, storage keys, notification
 * names, item limits, chart interval caps, purchase ids and ad unit ids. Several of them are built
 * from others through const string templates and concatenation, so changing a base value such as
 * the bucket name or MQTT domain also changes every value derived from it.
 */
package com.velrivo.money

const val APP_NAME = "Money"

const val APP_ID = "com.velrivo.money"

const val APP_NO_ADS = false

const val CRYPTOAPP = false

const val APP_PAID_ITUNE_LINK = "https://itunes.apple.com/us/app/id000000000?mt=8"

const val FINABASE_API_URL = "https://b.stockdata.example/v1"

const val FINABASE_WEB_URL = "https://stockdata.example"

const val STOCK_SUB_APP = false

const val STOCK_API_URL = "https://a.stockdata.example/v1"

const val STOCK_APP_ID = "com.astontek.stock"

const val AWS_S3_BUCKET_NAME = "example-app-bucket"

/**
 * Kotlin allows a template inside a const val because the bucket name is itself a constant. The
 * result ends with a slash, so the suffixes added below join without one.
 */
const val AWS_S3_ROOT_URL = "https://s3.amazonaws.com/$AWS_S3_BUCKET_NAME/"

const val AWS_S3_ASSET_URL_PREFIX = AWS_S3_ROOT_URL + "assets/"

/**
 * Resolves to the root followed by "assets/app", with no trailing slash.
 */
const val AWS_S3_APP_ASSET_URL_PREFIX = AWS_S3_ASSET_URL_PREFIX + "app"

const val SERVER_INAPP_VALIDATION = false

const val AWS_S3_USER_ASSET_FOLDER = "assets/user"

/**
 * Unlike AWS_S3_ASSET_URL_PREFIX, this value has no trailing slash, so callers must add one before
 * a file name.
 */
const val AWS_S3_USER_ASSET_URL_PREFIX = AWS_S3_ROOT_URL + AWS_S3_USER_ASSET_FOLDER

const val AWS_S3_ASSET_IMAGE_CONTENT_TYPE = "image/jpeg"

const val AWS_S3_ASSET_IMAGE_PNG_CONTENT_TYPE = "image/png"

const val APP_API_URL = "https://api.webapp.example/v1"

const val MQTT_SERVER_STOCK_DOMAIN = "stockdata.example"

/**
 * The default host is the domain with "s1." in front of it.
 */
const val MQTT_SERVER_STOCK_DEFAULT = "s1.$MQTT_SERVER_STOCK_DOMAIN"

const val MQTT_SERVER_USERNAME = "plain"

const val MQTT_SERVER_PASSWORD = "YOUR_MQTT_SERVER_PASSWORD"

const val MQTT_USER_TOPIC_PREFIX = "app/money/user"

const val SQLITE_DB_NAME = "layout100.bin"

const val DATABASE_VERSION = 1

const val SQLITE_SETTING_CLOUD = "cloud"

const val SQLITE_SETTING_KEY = "key"

const val SQLITE_SETTING_VALUE = "value"

const val SETTING_LIST_PORTFOLIOLIST = "portfolioList"

const val SETTING_LIST_STOCKWATCHLISTS = "stockWatchlists"

const val SETTING_LIST_FAVORITEACTIONLIST = "favoriteActionList"

const val SETTING_LIST_MARKETSTOCKLIST = "marketStockList"

const val SETTING_LIST_SYMBOLNAMEMAPPINGLIST = "symbolNameMappingList"

const val SETTING_LIST_STOCKCOMPARISONLIST = "stockComparisonList"

const val SETTING_LIST_STOCKOPTIONLIST = "stockOptionList"

const val SETTING_LIST_STOCKSCREENLIST = "stockScreenList"

const val SETTING_LIST_TAGDICTIONARY = "tagDictionary"

const val SETTING_LIST_TAGLIST = "tagList"

const val SETTING_LIST_RSSFEEDLIST = "rssFeedList"

const val SETTING_LIST_BOTTOMPOPUPLIST = "bottomPopupList"

const val SETTING_LIST_BACKTESTINGLIST = "backtestingList"

const val SETTING_LIST_STOCKCHARTCONFIGLIST = "stockChartConfigList"

const val SETTING_LIST_STOCKNOTELIST = "stockNoteList"

const val SETTING_LIST_CURRENCYCONVERTIONS = "currencyConversions"

const val SETTING_LIST_UNLISTEDSYMBOL = "unlistedSymbolList"

const val SETTING_LIST_MORTGAGEAMORTIZATIONS = "mortgageAmortizations"

/**
 * The value is spelled "wathclist", and any lookup by this prefix must use that exact text.
 */
const val WATHCLIST_PREFIX = "wathclist"

const val NOTIFICATION_EVENT_UPDATED = "eventUpdated"

const val NOTIFICATION_CURRENT_ACCOUNT_UPDATED = "currentAccountUpdated"

const val NOTIFICATION_BUDGET_ALERT_TRIGGERED = "budgetAlertTriggered"

/**
 * The portfolio cap is 30, smaller than the watchlist and tag caps of 50.
 */
const val PORTFOLIO_STOCK_LIMIT_COUNT = 30

const val WATCHLIST_LIMIT_COUNT = 50

const val TAG_STOCK_LIMIT_COUNT = 50

const val RESERVED_NAME_ALL_WATCHLIST = "[All Watchlists]"

const val RESERVED_NAME_ALL_PORTFOLIO = "[All Portfolios]"

const val FREE_TRIAL_ITEM_COUNT_LIMIT = 4

const val REALTIME_RECREATE_INTERVAL = 38

const val CACHE_VERSION = "v1"

/**
 * The codes are one comma-and-space separated string rather than a list, so a reader has to split
 * it.
 */
const val SUPPORTED_LANGUAGE_CODE_LIST = "en, zh-Hans, zh-Hant"

/**
 * Caps per chart range. Ranges from one month to five years share 5, the day ranges use 8, and the
 * max-year range allows 1.
 */
const val MAX_YEAR_CHART_INTERVAL_MAX = 1

const val FIVE_YEAR_CHART_INTERVAL_MAX = 5

const val TWO_YEAR_CHART_INTERVAL_MAX = 5

const val ONE_YEAR_CHART_INTERVAL_MAX = 5

const val SIX_MONTH_CHART_INTERVAL_MAX = 5

const val THREE_MONTH_CHART_INTERVAL_MAX = 5

const val ONE_MONTH_CHART_INTERVAL_MAX = 5

const val FIVE_DAY_CHART_INTERVAL_MAX = 8

const val ONE_DAY_CHART_INTERVAL_MAX = 8

const val INAPPID_PREMIUM_APP_ONETIME = "com.velrivo.money.premium"

const val INAPPID_PREMIUM_APP_SUBSCRIPTION = "velrivo.money.subscription.month"

const val ADMOB_APP_ID = "YOUR_ADMOB_APP_ID"

const val ADMOB_BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID"

const val ADMOB_INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"

const val ADMOB_AD_BANNER_HIGH_UNIT_ID = "YOUR_ADMOB_AD_BANNER_HIGH_UNIT_ID"

const val ADMOB_RECTANGLE_AD_UNIT_ID = "YOUR_ADMOB_RECTANGLE_AD_UNIT_ID"

const val ADMOB_OPEN_AD_UNIT_ID = "YOUR_ADMOB_OPEN_AD_UNIT_ID"

const val ADMOB_BANNER_FOOTER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID"

const val ADMOB_CONTENT_URL = "https://webapp.example/"

const val WEBAPP_STARTING_PATH = "accounts"

const val WEBAPP_URL = "https://webapp.example"

const val WEBAPP_SESSION_ID = "express.sid"

const val FACEBOOK_BANNER_AD_UNIT_ID = "YOUR_FACEBOOK_BANNER_AD_UNIT_ID"

const val FACEBOOK_INTERSTITIAL_AD_UNIT_ID = "YOUR_FACEBOOK_INTERSTITIAL_AD_UNIT_ID"

/**
 * This points to the banner id, so rectangle and banner requests use the same unit.
 */
const val FACEBOOK_RECTANGLE_AD_UNIT_ID = FACEBOOK_BANNER_AD_UNIT_ID
