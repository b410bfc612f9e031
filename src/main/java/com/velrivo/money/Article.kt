package com.velrivo.money

import java.util.Date

/**
 * A market news article. Its read state (status 1) is kept in the Article table, keyed by
 * articleId, so lists loaded again show what was read.
 */
class Article {
    var articleId: String = stringEmpty
    var categoryId: String = stringEmpty
    var category: ArticleCategory = ArticleCategory()
    var articleUrl: String = stringEmpty
    var title: String = stringEmpty
    /**
     * Publisher, e.g. "CNBC"
     */
    var source: String = stringEmpty
    var publishedDate: Date = dateEmpty
    /**
     * 0 = unread, 1 = read
     */
    var status: Int = 0

    /**
     * Marks the article read and stores that in the Article table.
     */
    fun markArticleAsRead() {
        status = 1
        SqliteUtil.execSQL(
            "REPLACE INTO Article(articleId, categoryId, articleUrl, title, source, status, publishedDate) VALUES(?, ?, ?, ?, ?, ?, ?)",
            articleId, categoryId, articleUrl, title, source, status.toString(), Util.timestamp(publishedDate).toString()
        )
    }

    companion object {
        /**
         * Sets each article's status from the Article table; articles not stored keep theirs.
         */
        fun loadArticleListStatus(articleList: List<Article>) {
            if (articleList.isEmpty()) return
            val placeholders = articleList.joinToString(", ") { "?" }
            val cursor = SqliteUtil.execQuery(
                "SELECT articleId, status FROM Article WHERE articleId IN ($placeholders)",
                *articleList.map { it.articleId }.toTypedArray()
            ) ?: return
            val statusDictionary = mutableMapOf<String, Int>()
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    statusDictionary[cursor.getString(0)] = cursor.getInt(1)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            for (article in articleList) {
                statusDictionary[article.articleId]?.let { article.status = it }
            }
        }
    }
}
