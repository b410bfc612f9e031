package com.velrivo.money

import java.util.Date

/**
 * One item of a news search (NewsListing): headline, address, the site and the publisher it
 * comes from, and when it was published.
 */
class NewsItem {
    var newsId: String = stringEmpty
    var title: String = stringEmpty
    var url: String = stringEmpty
    var site: String = stringEmpty
    var source: String = stringEmpty
    var published: Date = dateEmpty

    companion object {
        fun fromDictionary(dictionary: Map<*, *>): NewsItem {
            val newsItem = NewsItem()
            newsItem.newsId = Util.dictionaryString(dictionary, "id")
            newsItem.title = Util.dictionaryString(dictionary, "title")
            newsItem.url = Util.dictionaryString(dictionary, "url")
            newsItem.site = Util.dictionaryString(dictionary, "site")
            newsItem.source = Util.dictionaryString(dictionary, "source")
            newsItem.published = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "published"))
            return newsItem
        }

        /**
         * The items as articles for the article lists, in the same order; the item's id is the
         * article's id, so the read state kept per article applies.
         */
        fun toArticleList(list: List<NewsItem>): List<Article> {
            return list.map { newsItem ->
                val article = Article()
                article.articleId = newsItem.newsId
                article.title = newsItem.title
                article.articleUrl = newsItem.url
                article.source = newsItem.source
                article.publishedDate = newsItem.published
                article
            }
        }
    }
}
