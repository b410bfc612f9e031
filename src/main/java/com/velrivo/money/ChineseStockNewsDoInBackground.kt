package com.velrivo.money

suspend fun chineseStockNewsDoInBackground(responseDictionaryString: String): List<Article>
{
    // Parses the raw response string into articles.
    val mutableArticleList: MutableList<Article> = StockUtil.parseFengOnlineNews(responseDictionaryString)

    return mutableArticleList
}
