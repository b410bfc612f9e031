package com.velrivo.money

/**
 * The result of a news search for an RSS feed setting: the items, newest first. Searched on the
 * stock API ({"controller": "stock", "action": "newsSearch", "params": {"keywords", "site",
 * "language"}} answered by {"newsList": [{"id", "title", "url", "site", "source", "published"
 * (epoch s)}, ...]}); keywords are the feed's searchText(), comma separated.
 */
class NewsListing {
    var newsList: List<NewsItem> = listOf()

    companion object {
        fun loadNewsListing(feed: RssFeed, completion: (NewsListing) -> Unit) {
            val keywords = feed.searchText()
            val parameters = mapOf(
                "controller" to "stock",
                "action" to "newsSearch",
                "params" to mapOf("keywords" to keywords, "site" to feed.site, "language" to feed.language)
            )
            HttpStock.apiDictionaryRequest(parameters) { response ->
                val newsListing = NewsListing()
                newsListing.newsList = Util.dictionaryDictionaryList(response, "newsList").map { NewsItem.fromDictionary(it) }
                completion(newsListing)
            }
        }
    }
}
