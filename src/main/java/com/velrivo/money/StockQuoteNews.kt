package com.velrivo.money

import java.util.Date

/**
 * A news item of a symbol. Items read are remembered in the stockQuoteNews table (isRead), so a
 * list loaded again shows them as read.
 *
 * Loaded from the stock API: {"controller": "stock", "action": "newsList", "params": {"symbols":
 * "AAPL,MSFT", "page": 0, "count": 50}} answered by {"newsList": [{"id", "symbol", "type", "url",
 * "image", "title", "summary", "site", "source", "published" (epoch s)}, ...]}, newest first.
 */
class StockQuoteNews {
    var id: Long = 0
    var symbol: String = stringEmpty
    var type: Int = 0
    var url: String = stringEmpty
    var image: String = stringEmpty
    var title: String = stringEmpty
    var summary: String = stringEmpty
    var site: String = stringEmpty
    var source: String = stringEmpty
    var published: Date = dateEmpty
    var isRead: Boolean = false

    /**
     * Address opened in the in-app browser: the item's url.
     */
    val link: String
        get() = url

    companion object {
        /**
         * Items of a page.
         */
        private const val PAGE_COUNT = 50

        private fun fromDictionary(dictionary: Map<String, Any?>): StockQuoteNews {
            val news = StockQuoteNews()
            news.id = Util.dictionaryLong(dictionary, "id")
            news.symbol = Util.dictionaryString(dictionary, "symbol")
            news.type = Util.dictionaryInt(dictionary, "type")
            news.url = Util.dictionaryString(dictionary, "url")
            news.image = Util.dictionaryString(dictionary, "image")
            news.title = Util.dictionaryString(dictionary, "title")
            news.summary = Util.dictionaryString(dictionary, "summary")
            news.site = Util.dictionaryString(dictionary, "site")
            news.source = Util.dictionaryString(dictionary, "source")
            news.published = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "published"))
            return news
        }

        /**
         * Marks the item read and stores it with its read state.
         */
        fun markStockQuoteNewsAsRead(news: StockQuoteNews) {
            news.isRead = true
            SqliteUtil.execSQL(
                "REPLACE INTO stockQuoteNews(id, symbol, type, url, image, title, summary, site, source, published, created, isRead) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                news.id.toString(), news.symbol, news.type.toString(), news.url, news.image, news.title, news.summary,
                news.site, news.source, Util.timestamp(news.published).toString(), Util.timestamp(Util.time()).toString(), "1"
            )
        }

        /**
         * Sets isRead of the items stored as read.
         */
        private fun loadStockQuoteNewsListStatus(newsList: List<StockQuoteNews>) {
            if (newsList.isEmpty()) return
            val placeholders = newsList.joinToString(", ") { "?" }
            val cursor = SqliteUtil.execQuery(
                "SELECT id FROM stockQuoteNews WHERE isRead = 1 AND id IN ($placeholders)",
                *newsList.map { it.id.toString() }.toTypedArray()
            ) ?: return
            val readIdSet = mutableSetOf<Long>()
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    readIdSet.add(cursor.getLong(0))
                    cursor.moveToNext()
                }
            }
            cursor.close()
            for (news in newsList) {
                if (readIdSet.contains(news.id)) news.isRead = true
            }
        }

        /**
         * Indices, currencies and futures have no news of their own.
         */
        fun hasStockQuoteNews(stockQuote: StockQuote): Boolean {
            return !stockQuote.isIndex && !stockQuote.isCurrency && !stockQuote.isFuture
        }

        /**
         * The latest page of news of one symbol.
         */
        fun loadServerStockNewsList(symbol: String, completion: (List<StockQuoteNews>) -> Unit) {
            loadNewsList(listOf(symbol), 0, completion)
        }

        /**
         * A page (from 0) of the news of all the quotes, PAGE_COUNT items at most; a full page
         * means more may follow.
         */
        fun loadStockQuoteListStockNewsList(stockQuoteList: List<StockQuote>, page: Int, completion: (List<StockQuoteNews>) -> Unit) {
            loadNewsList(stockQuoteList.map { if (it.isCrypto) it.cryptoSymbol else it.symbol }, page, completion)
        }

        private fun loadNewsList(symbolList: List<String>, page: Int, completion: (List<StockQuoteNews>) -> Unit) {
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "newsList",
                "params" to mapOf("symbols" to symbolList.joinToString(","), "page" to page, "count" to PAGE_COUNT)
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                val newsList = Util.dictionaryDictionaryList(response, "newsList").map { fromDictionary(it) }
                loadStockQuoteNewsListStatus(newsList)
                completion(newsList)
            }
        }
    }
}
