/*
 * Stores string values in the shared SQLite `cache` table, stamping each row with an expire time
 * ttl seconds after the write. Every key is hashed through versionCacheKey, so all instances share
 * one key space whatever their ttl. The companion keeps one instance per cacheId string. Reads
 * skip rows that have expired, but those rows stay until cleanupExpiredData removes them. reset
 * and resetCache empty the whole table.
 */
package com.velrivo.money

class SqliteCacheManager(val ttl: Int) {

    fun cleanupExpiredData() {
        val currentTimestamp: Long = Util.timestamp()

        // The table is shared, so any instance deletes the expired rows of every instance.
        val sql = "DELETE FROM `cache`" + " WHERE `expire`<" + currentTimestamp

        SqliteUtil.sharedSqliteDatabase.execSQL(sql)
    }

    fun addItem(key: String, value: String) {
        // An empty key is silently ignored here, in removeItem, and in objectForKey, which returns
        // null for it.
        if (key.length > 0) {
            val versionCacheKey = versionCacheKey(key)

            // With ttl 180, the row expires 180 seconds after now.
            val date = Util.datetimeAddSecond(Util.now, ttl)
            val sql = "INSERT OR REPLACE INTO `cache` VALUES(?, ?, ?)"

            // The values follow the table's column order: key, value, expire. INSERT OR REPLACE
            // overwrites an existing key, so rewriting through a different-ttl instance also
            // replaces the expiry.
            val bindArgs = arrayOf<String>(versionCacheKey, value, Util.timestamp(date).toString())

            SqliteUtil.sharedSqliteDatabase.execSQL(sql, bindArgs)
        }
    }

    fun removeItem(key: String) {
        if (key.length > 0) {
            val versionCacheKey = versionCacheKey(key)

            val sql = "DELETE FROM `cache` WHERE `key`=?"
            val bindArgs = arrayOf<String>(versionCacheKey)

            SqliteUtil.sharedSqliteDatabase.execSQL(sql, bindArgs)
        }
    }

    fun objectForKey(key: String): String? {
        var value: String? = null

        if (key.length > 0) {
            val versionCacheKey = versionCacheKey(key)

            val query = "SELECT `value`, `expire` FROM `cache` WHERE `key`=?"
            val bindArgs = arrayOf<String>(versionCacheKey)

            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(query, bindArgs)

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                   val timestamp = cursor.getInt(cursor.getColumnIndex("expire"))
                   val date = Util.timestampToDate(timestamp)

                    // Only a row whose expiry is still ahead of now yields a value. An expired row
                    // returns null while staying in the table.
                    if (date > Util.now) {
                        value = cursor.getString(cursor.getColumnIndex("value"))

                        break
                    }

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return value
    }

    /**
     * This clears the rows of every instance, not just this one, and SqliteUtil.execSQL logs any
     * error instead of throwing it.
     */
    fun reset() {
        val sql = "DELETE FROM `cache`"

        SqliteUtil.execSQL(sql)
    }

    companion object {
        val appCacheDictionary = mutableMapOf<String, SqliteCacheManager>()

        /**
         * This uses the same cacheId as appCacheThreeMinute, so both return one shared instance.
         */
        public val appCache: SqliteCacheManager
            get() = appCache(60 * 3, "60*3")

        public val appCacheOneMinute: SqliteCacheManager
            get() = appCache(60, "60*1")

        public val appCacheThreeMinute: SqliteCacheManager
            get() = appCache(60 * 3, "60*3")

        public val appCacheFiveMinute: SqliteCacheManager
            get() = appCache(60 * 5, "60*5")

        public val appCacheTenMinute: SqliteCacheManager
            get() = appCache(60 * 10, "60*10")

        public val appCacheOneHour: SqliteCacheManager
            get() = appCache(60 * 60, "60*60")

        public val appCacheHalfDay: SqliteCacheManager
            get() = appCache(60 * 60 * 12, "60*60*12")

        public val appCacheOneDay: SqliteCacheManager
            get() = appCache(60 * 60 * 24, "60*60*24")

        public val appCacheTwoDay: SqliteCacheManager
            get() = appCache(60 * 60 * 24 * 2, "60*60*24*2")

        public val appCacheOneWeek: SqliteCacheManager
            get() = appCache(60 * 60 * 24 * 7, "60*60*24*7")

        /**
         * ttl is 2,592,000 seconds, which is 30 days.
         */
        public val appCacheOneMonth: SqliteCacheManager
            get() = appCache(60 * 60 * 24 * 30, "60*60*24*30")

        /**
         * The instance is looked up by cacheId alone, so a later call with the same id but
         * different seconds gets the first instance and its ttl.
         */
        public fun appCache(seconds: Int, cacheId: String): SqliteCacheManager {
            var cacheManager = appCacheDictionary[cacheId]

            if (cacheManager == null) {
                cacheManager = SqliteCacheManager(seconds)

                appCacheDictionary[cacheId] = cacheManager
            }

            return cacheManager
        }

        /**
         * Each call deletes all expired rows, so with several instances the same delete just
         * repeats.
         */
        fun cleanupAllInstance() {
            for (item in appCacheDictionary) {
                item.value.cleanupExpiredData()
            }
        }

        fun resetCache() {
            val sql = "DELETE FROM `cache`"

            SqliteUtil.execSQL(sql)
        }

        /**
         * "user" is stored under sha1("v1:user"). Changing the prefix makes every existing row
         * unreachable.
         */
        fun versionCacheKey(key: String): String {
            val versionCacheKey = "v1:" + key

            return TextUtil.sha1(versionCacheKey)
        }
    }
}
