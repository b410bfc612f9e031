package com.velrivo.money

const val YAHOO_ONELINE_DELAYED_STOCK_QUOTE_API_TEMPLATE = "https://query2.finance.yahoo.com/v7/finance/quote?symbols=[SymbolListText]"

/**
 * Bracketed names are placeholders; this form asks by range, the next by explicit period1 and
 * period2 with pre and post market.
 */
const val YAHOO_ONELINE_STOCK_CHART_RANGE_API_TEMPLATE = "https://query1.finance.yahoo.com/v8/finance/chart/[symbol]?range=[range]&interval=[interval]&indicators=quote&includeTimestamps=true&corsDomain=finance.yahoo.com"

const val YAHOO_ONELINE_STOCK_CHART_PERIOD_API_TEMPLATE = "https://query1.finance.yahoo.com/v8/finance/chart/[symbol]?period2=[period2]&period1=[period1]&interval=[interval]&indicators=quote&includeTimestamps=true&includePrePost=true&corsDomain=finance.yahoo.com"

const val CHINESE_STOCK_REALTIME_REQUEST_INTERVAL = 3.58

const val DOW_REALTIME_REQUEST_INTERVAL = 2.58
