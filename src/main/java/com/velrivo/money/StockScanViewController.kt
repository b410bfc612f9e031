package com.velrivo.money

const val SCAN_STOCK_COUNT_LIMIT: Int = 300

/**
 * Tag values are distinct, so each one identifies a single item.
 */
const val ITEM_TAG_INDICATOR: Int = 5
const val ITEM_TAG_CANDLESTICK: Int = 6
const val ITEM_TAG_BULLISH: Int = 7
const val ITEM_TAG_BEARISH: Int = 8
const val ITEM_TAG_EXCHANGE: Int = 9
const val ITEM_TAG_WATCHLIST: Int = 10
const val ITEM_TAG_CHART_SETTING: Int = 11
const val ITEM_TAG_LOCAL_INTRADAY: Int = 12
const val ITEM_TAG_PERIOD_LIMIT: Int = 15
