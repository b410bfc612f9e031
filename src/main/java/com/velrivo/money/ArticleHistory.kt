/*
 * Stores the articles a user has read in the SQLite table ArticleHistory and maps its rows to
 * ArticleHistory objects. Reads go through find or loadArticleHistory, which run a SELECT through
 * SqliteUtil.execQuery and build one object per cursor row with populate. Writes go through
 * insert, update and delete, and the list and save variants loop over them. addArticleToHistory
 * replaces an article's latest entry if that entry was added today, then inserts a fresh entry
 * stamped with Util.now.
 */
package com.velrivo.money

import android.database.Cursor
import java.util.Date

class ArticleHistory
{
    var articleId: String = stringEmpty
    var categoryId: String = stringEmpty
    var categoryName: String = stringEmpty
    var articleUrl: String = stringEmpty
    var authorId: String = stringEmpty
    var title: String = stringEmpty
    var addedDate: Date = dateEmpty

    companion object
    {

        // Single quotes in the id are doubled before it is put into the SQL, so O'Brien becomes
        // ArticleId='O''Brien'. With limit 1 at most one row comes back, and null means no match.
        fun findOne(articleId: String): ArticleHistory? {
            var where = String.format("ArticleId='%s'", articleId.replace("'", "''"))
            var list = find(where, null, 1)

            if (list.count() > 0){
                return list[0]
            }else {
                return null
            }
        }

        // A null where and a limit of 0 add no WHERE or LIMIT clause. No ORDER BY is given, so
        // SQLite decides the row order.
        fun findAll(): List<ArticleHistory> {
            return find(null,null,0)
        }

        fun findByIdList(idList: List<String>): List<ArticleHistory> {
            // Each id is quoted on its own, with embedded quotes escaped
            val stringList = idList.joinToString(separator =", ") { "'" + it.replace("'", "''") + "'" }
            // Ids with no row are dropped. Because find returns rows in table order, the result is
            // re-sorted to follow idList: ids [b, a] come back as rows a, b and are returned as b,
            // a.
            val where = String.format("ArticleId IN (%s)", stringList)
            val listUnordered = find(where, null, 0)

            return arrangeListByKeyList(listUnordered, idList)
        }

        // where and orderBy are pasted into the SQL as they are, so callers must escape values
        // themselves. An empty string is treated like null, and a limit of 0 or less adds no LIMIT
        // clause.
        fun find(where:String?, orderBy: String?, limit: Int): List<ArticleHistory>
        {
            val list: MutableList<ArticleHistory> = mutableListOf()
            var sql = "SELECT ArticleId, CategoryId, CategoryName, ArticleUrl, [AuthorId], [Title], [AddedDate] FROM [ArticleHistory]"

            if(where != null && where.length > 0){
                sql = String.format("%s WHERE %s", sql, where)
            }

            if (orderBy != null && orderBy.length > 0){
                sql = String.format("%s ORDER BY %s", sql, orderBy)
            }

            if (limit > 0){
                sql = String.format("%s LIMIT %d", sql, limit)
            }

            // If the query gives no cursor, an empty list is returned.
            val cursor = SqliteUtil.execQuery(sql) ?: return list

            // moveToFirst is false when there are no rows, so the loop is skipped and the cursor
            // is still closed.
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast)
                {
                    val item = ArticleHistory.populate(cursor)
                    list.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()

            return list
        }

        fun populate(cursor: Cursor): ArticleHistory {
            var articleHistory = ArticleHistory()
            articleHistory.articleId = cursor.getString(cursor.getColumnIndex("ArticleId"))
            articleHistory.categoryId = cursor.getString(cursor.getColumnIndex("CategoryId"))
            articleHistory.categoryName = cursor.getString(cursor.getColumnIndex("CategoryName"))
            articleHistory.articleUrl = cursor.getString(cursor.getColumnIndex("ArticleUrl"))
            articleHistory.authorId = cursor.getString(cursor.getColumnIndex("AuthorId"))
            articleHistory.title = cursor.getString(cursor.getColumnIndex("Title"))
            // AddedDate is read as a double and truncated with toInt before conversion, so a
            // stored 1500.9 becomes 1500.
            articleHistory.addedDate = Util.timestampToDate(cursor.getDouble(cursor.getColumnIndex("AddedDate")).toInt())
            return articleHistory
        }

        fun exists(articleId: String): Boolean {
            return findOne(articleId) != null
        }

        fun insert(articleHistory: ArticleHistory)
        {
            // The six text fields are bound to the ? placeholders in column order. The AddedDate
            // timestamp is formatted straight into the SQL text. No duplicate check happens here;
            // save does that through exists.
            SqliteUtil.execSQL("INSERT INTO ArticleHistory(ArticleId, CategoryId, CategoryName, ArticleUrl, AuthorId, Title, AddedDate) VALUES(?, ?, ?, ?, ?, ?, ${Util.timestamp(articleHistory.addedDate).toString()})",
                    articleHistory.articleId,
                    articleHistory.categoryId,
                    articleHistory.categoryName,
                    articleHistory.articleUrl,
                    articleHistory.authorId,
                    articleHistory.title
            )
        }

        fun insertList(articleHistoryList: List<ArticleHistory>)
        {
            // Each item is a separate INSERT, run in list order.
            for (articleHistory in articleHistoryList)
            {
                insert(articleHistory)
            }
        }

        fun update(articleHistory: ArticleHistory)
        {
            // The final articleId fills the WHERE placeholder. ArticleId is set to its own value,
            // so an update cannot change a row's id. Every row with that id is rewritten,
            // including entries from other days.
            SqliteUtil.execSQL("UPDATE ArticleHistory SET ArticleId=?, CategoryId=?, CategoryName=?, ArticleUrl=?, [AuthorId]=?, [Title]=?, [AddedDate]=${Util.timestamp(articleHistory.addedDate).toString()} WHERE [ArticleId]=?",
                    articleHistory.articleId,
                    articleHistory.categoryId,
                    articleHistory.categoryName,
                    articleHistory.articleUrl,
                    articleHistory.authorId,
                    articleHistory.title,
                    articleHistory.articleId
            )
        }

        fun upateList(articleHistoryList: List<ArticleHistory>)
        {
            for (articleHistory in articleHistoryList)
            {
                update(articleHistory)
            }
        }

        fun deleteWhere(where: String)
        {
            // The condition is used exactly as given.
            val sql = String.format("DELETE FROM ArticleHistory WHERE %s",where)
            SqliteUtil.execSQL(sql)
        }

        fun deleteAll()
        {
            SqliteUtil.execSQL("DELETE FROM ArticleHistory")
        }

        fun delete(articleHistory: ArticleHistory){
            // Deletes every row with this ArticleId, not only the entry this object was read from.
            SqliteUtil.execSQL("DELETE FROM ArticleHistory WHERE ArticleId=?", articleHistory.articleId)
        }

        fun deleteList(articleHistoryList: List<ArticleHistory>)
        {
            for (articleHistory in articleHistoryList)
            {
                delete(articleHistory)
            }
        }

        fun save(articleHistory: ArticleHistory)
        {
            // Needs two database calls: a lookup, then either an update or an insert.
            if (exists(articleHistory.articleId)) {
                update(articleHistory)
            }else {
                insert(articleHistory)
            }
        }

        fun saveList(articleHistoryList: List<ArticleHistory>)
        {
            for (articleHistory in articleHistoryList){
                save(articleHistory)
            }
        }

        // For each key, only the first matching item is taken. A key listed twice adds that item
        // twice, and a key with no match is skipped.
        fun arrangeListByKeyList(list: List<ArticleHistory>, keyList: List<String>): List<ArticleHistory> {

            val arrangedList: MutableList<ArticleHistory> = mutableListOf()

            for (key in keyList){
                val item = list.firstOrNull { it.articleId == key }
                if (item != null){
                    arrangedList.add(item)
                }
            }

            return arrangedList
        }

        fun addArticleToHistory(article: Article){
            val articleHistory = ArticleHistory()

            // An article with an empty id, url or title is not recorded.
            if (article.articleId.count() == 0 || article.articleUrl.count() == 0 || article.title.count() == 0){
                return
            }

            // An entry for the same article added today is replaced
            val articleInHistory = ArticleHistory.find(String.format("ArticleId='%s'", article.articleId.replace("'", "''")), "AddedDate DESC", 1).firstOrNull()
            // Only the newest entry is checked, because of AddedDate DESC with a limit of 1. The
            // delete then removes rows for this id from that entry's timestamp onward, so entries
            // from earlier days stay.
            if (articleInHistory != null && Util.isInSameDay(articleInHistory.addedDate, Util.now)){
                SqliteUtil.execSQL("DELETE FROM ArticleHistory WHERE ArticleId=? AND AddedDate>=?", articleInHistory.articleId, Util.timestamp(articleInHistory.addedDate).toString())
            }

            articleHistory.articleId = article.articleId
            articleHistory.categoryId = article.categoryId
            // authorId is filled from article.source.
            articleHistory.authorId = article.source
            articleHistory.categoryName = article.category.categoryName
            articleHistory.articleUrl = article.articleUrl
            articleHistory.title =  article.title
            articleHistory.addedDate = Util.now

            insert(articleHistory)
        }

        // Returns every row, newest first, with no limit.
        fun loadArticleHistory(): MutableList<ArticleHistory> {
            val list: MutableList<ArticleHistory> = mutableListOf()

            val cursor = SqliteUtil.execQuery("SELECT ArticleID, CategoryID, CategoryName, ArticleUrl, AuthorId, Title, AddedDate FROM ArticleHistory ORDER BY AddedDate DESC")
            if (cursor == null) return list

            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast)
                {
                    val item = ArticleHistory.populate(cursor)
                    list.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            return list
        }
    }

}
