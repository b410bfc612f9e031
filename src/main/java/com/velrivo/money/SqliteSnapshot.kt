/*
 * Keeps string values in the SQLite `snapshot` table with no expiry, hashing each key as
 * sha1("v1:" + key), the same way the cache does. Writes and reads go through the SqliteUtil
 * wrappers, so SQL errors are logged and a failed read returns null. An empty key makes every
 * method do nothing or return null.
 */
package com.velrivo.money

class SqliteSnapshot {
    companion object {
        fun versionCacheKey(key: String): String {
            val versionCacheKey = String.format("%s:%s", "v1", key)

            return TextUtil.sha1(versionCacheKey)
        }

        public fun addItem(key: String, value: String) {
            if (key.length > 0) {
                val versionCacheKey = versionCacheKey(key)

                // The third column is always written as 0.
                val sql = "INSERT OR REPLACE INTO `snapshot` VALUES(?, ?, 0)"

                SqliteUtil.execSQL(sql, versionCacheKey, value)
            }
        }

        public fun removeItem(key: String) {
            if (key.length > 0) {
                val versionCacheKey = versionCacheKey(key)

                val sql = "DELETE FROM `snapshot` WHERE `key`=?"
                SqliteUtil.execSQL(sql, versionCacheKey)
            }
        }

        /**
         * Returns the value of the first matching row. It returns null for an empty key, a failed
         * query or no match.
         */
        public fun valueForKey(key: String): String? {
            var item: String? = null

            if (key.length > 0) {
                val versionCacheKey = versionCacheKey(key)

                val query = "SELECT `value` FROM `snapshot` WHERE `key`=?"

                val cursor = SqliteUtil.execQuery(query, versionCacheKey)

                if (cursor == null) {
                    return null
                }

                if (cursor.moveToFirst() && !cursor.isAfterLast) {
                    item = cursor.getString(cursor.getColumnIndex("value"))

                    cursor.moveToNext()
                }

                cursor.close()
            }

            return item
        }
    }
}
