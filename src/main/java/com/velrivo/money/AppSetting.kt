package com.velrivo.money

import android.util.Log

/**
 * App configuration lists the server provides (document templates, page sizes, fonts, colours,
 * header and watermark images), one row of the synced table "appSetting" per list: the row's id
 * names the list and its content holds the list as JSON. The app only reads them.
 */
class AppSetting {
    companion object {
        val tableName: String
            get() = "appSetting"

        /**
         * Every live row's decoded content by row id, read once and again after each download.
         */
        var setting: Map<String, Any> = loadSetting()
            private set

        /**
         * A content that is not JSON is kept as its text.
         */
        private fun loadSetting(): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery(
                    "SELECT `id`, `content` FROM `appSetting` WHERE `state`=1 ORDER BY `sequence`", null)
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val id = cursor.getString(0) ?: stringEmpty
                    val content = cursor.getString(1) ?: stringEmpty
                    result[id] = decodeContent(content)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            return result
        }

        private fun decodeContent(content: String): Any {
            val trimmed = content.trim()
            return when {
                trimmed.startsWith("[") -> Util.jsonListDecode(trimmed)
                trimmed.startsWith("{") -> Util.jsonDecode(trimmed)
                else -> content
            }
        }

        /**
         * The display texts of a list. An entry is either a text (shown and stored as it is)
         * or an object with "text" and "id".
         */
        fun textListByAppSettingId(id: String): List<String> {
            val list = setting[id] as? List<*> ?: return listOf()
            return list.mapNotNull { entryText(it) }
        }

        /**
         * Display text to stored id, for the same entries as textListByAppSettingId.
         */
        fun textIdMappingByAppSettingId(id: String): Map<String, String> {
            val list = setting[id] as? List<*> ?: return mapOf()
            val mapping = linkedMapOf<String, String>()
            for (entry in list) {
                val text = entryText(entry) ?: continue
                mapping[text] = when (entry) {
                    is Map<*, *> -> Util.dictionaryString(entry, "id")
                    else -> text
                }
            }
            return mapping
        }

        private fun entryText(entry: Any?): String? {
            return when (entry) {
                is String -> entry
                is Map<*, *> -> Util.dictionaryString(entry, "text")
                null -> null
                else -> entry.toString()
            }
        }

        /**
         * Writes downloaded rows as they are and reloads setting.
         */
        private fun syncUpdateList(itemList: List<Map<String, Any?>>) {
            val database = SqliteUtil.getSharedSqliteDatabase()
            try {
                database.beginTransaction()
                for (item in itemList) {
                    database.execSQL("INSERT OR REPLACE INTO `appSetting` (`id`, `version`, `type`, `content`, `sequence`, `created`, `updated`, `state`, `timestamp`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            arrayOf<Any?>(Util.dictionaryString(item, "id"), Util.dictionaryString(item, "version"),
                                    Util.dictionaryString(item, "type"), Util.dictionaryString(item, "content"),
                                    Util.dictionaryDouble(item, "sequence"), Util.dictionaryDouble(item, "created"),
                                    Util.dictionaryDouble(item, "updated"), Util.dictionaryInt(item, "state"),
                                    Util.dictionaryDouble(item, "timestamp")))
                }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            } finally {
                database.endTransaction()
            }
            setting = loadSetting()
        }

        fun downSync(completion: () -> Unit) {
            DatabaseSync.userDownSync(tableName, { itemList ->
                if (itemList.isNotEmpty()) {
                    syncUpdateList(itemList)
                }
            }, completion)
        }

        /**
         * The lists come from the server only, so a sync is a download.
         */
        fun sync(completion: () -> Unit) {
            downSync(completion)
        }
    }
}
