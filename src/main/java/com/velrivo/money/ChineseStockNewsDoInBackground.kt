/*
 * Suspending wrapper that parses a raw response string into articles through
 * StockUtil.parseFengOnlineNews.
 */
package com.velrivo.money

suspend fun chineseStockNewsDoInBackground(responseDictionaryString: String): List<Article>
{
    return StockUtil.parseFengOnlineNews(responseDictionaryString)
}
