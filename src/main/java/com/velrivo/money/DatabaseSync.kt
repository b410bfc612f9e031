package com.velrivo.money

import android.database.Cursor

/**
 * Up and down sync of the synced SQLite tables with the signed-in user's copy on the app server,
 * and the three timestamps (epoch seconds) kept per user and table: the last local write, the last
 * upload and the last download. The timestamps live in the settings table under plain keys;
 * "setting-sync" is the pseudo-table of the synced settings.
 *
 * Requests go to APP_API_URL as `{controller: "sync", action: "upSync" | "downSync", params}`:
 * upSync sends the rows written since the last upload with the table's key columns; downSync asks
 * for the rows the server took in after `since` and answers `{rows, serverTime}`.
 */
class DatabaseSync {

    companion object {

        private fun timestampKey(kind: String, userId: String, tableName: String): String {
            return "$kind:$userId:$tableName"
        }

        private fun readTimestamp(kind: String, userId: String, tableName: String): Long {
            return Setting.instance.textSettingValue(timestampKey(kind, userId, tableName)).toLongOrNull() ?: 0L
        }

        private fun saveTimestamp(kind: String, userId: String, tableName: String, value: Long) {
            BaseSetting.saveSetting(SettingItem(timestampKey(kind, userId, tableName), value.toString()))
        }

        /** When the current user's rows of the table were last downloaded (0 = never). */
        fun lastDownSync(tableName: String): Long = readTimestamp("lastDownSync", User.currentUserId, tableName)

        /** When the current user's rows of the table were last uploaded (0 = never). */
        fun lastUpSync(tableName: String): Long = readTimestamp("lastUpSync", User.currentUserId, tableName)

        /** When the current user last wrote the table on this device (0 = never). */
        fun lastLocalUpdate(tableName: String): Long = readTimestamp("lastLocalUpdate", User.currentUserId, tableName)

        /** Stamps a local write of the table, so the next up sync has something to send. */
        fun updateLastLocalUpdate(tableName: String) {
            saveTimestamp("lastLocalUpdate", User.currentUserId, tableName, Util.timestamp())
        }

        /** Forgets both sync stamps of the table, so the next syncs send and fetch everything. */
        fun resetLastSyncTimestamp(tableName: String) {
            saveTimestamp("lastDownSync", User.currentUserId, tableName, 0L)
            saveTimestamp("lastUpSync", User.currentUserId, tableName, 0L)
        }

        /**
         * Gives userId the last local write of fromUserId for the table: rows moved from the
         * signed-out user to a signed-in one then count as local changes of the new user.
         */
        fun updateUserLastLocalUpdateFromAnotherUser(tableName: String, userId: String, fromUserId: String) {
            saveTimestamp("lastLocalUpdate", userId, tableName, readTimestamp("lastLocalUpdate", fromUserId, tableName))
        }

        private fun canSync(): Boolean = User.isLogedIn() && Setting.instance.serverSyncEnabled

        /**
         * Sends the current user's rows of the table written since the last upload. Nothing is
         * sent while signed out, with server sync off, or when no local write came after the last
         * upload. The upload stamp moves only when the server took the rows.
         */
        fun userUpSync(tableName: String, completion: () -> Unit) {
            val userId = User.currentUserId
            val lastUpSync = lastUpSync(tableName)
            if (!canSync() || lastLocalUpdate(tableName) < lastUpSync) {
                completion()
                return
            }
            val startTime = Util.timestamp()
            val database = SqliteUtil.getSharedSqliteDatabase()
            val rows = mutableListOf<Map<String, Any?>>()
            val cursor = database.rawQuery("SELECT * FROM `$tableName` WHERE `userId` = ? AND `timestamp` >= ?", arrayOf(userId, lastUpSync.toString()))
            while (cursor.moveToNext()) {
                rows.add(rowDictionary(cursor))
            }
            cursor.close()
            if (rows.isEmpty()) {
                saveTimestamp("lastUpSync", userId, tableName, startTime)
                completion()
                return
            }
            val request = mapOf(
                "controller" to "sync",
                "action" to "upSync",
                "params" to mapOf("userId" to userId, "token" to Setting.instance.currentUserToken, "tableName" to tableName, "keyColumns" to keyColumns(tableName), "rows" to rows)
            )
            HttpApp.apiDictionaryRequest(request) { response ->
                if (Util.dictionaryString(response, "result") == "success") {
                    saveTimestamp("lastUpSync", userId, tableName, startTime)
                }
                completion()
            }
        }

        /**
         * Fetches the current user's rows of the table that reached the server since the last
         * download and hands them (column-name dictionaries) to syncUpdateBlock, which writes them;
         * the download stamp then takes the server's time.
         */
        fun userDownSync(tableName: String, syncUpdateBlock: (MutableList<MutableMap<String, *>>) -> Unit, completion: () -> Unit) {
            val userId = User.currentUserId
            if (!canSync()) {
                completion()
                return
            }
            val request = mapOf(
                "controller" to "sync",
                "action" to "downSync",
                "params" to mapOf("userId" to userId, "token" to Setting.instance.currentUserToken, "tableName" to tableName, "since" to lastDownSync(tableName))
            )
            HttpApp.apiDictionaryRequest(request) { response ->
                val serverTime = Util.dictionaryLong(response, "serverTime")
                if (serverTime > 0) {
                    val rows: MutableList<MutableMap<String, *>> = Util.dictionaryDictionaryList(response, "rows").map { it as MutableMap<String, *> }.toMutableList()
                    if (rows.isNotEmpty()) {
                        syncUpdateBlock(rows)
                    }
                    saveTimestamp("lastDownSync", userId, tableName, serverTime)
                }
                completion()
            }
        }

        /**
         * The same down sync for tables whose block reads the rows in another list or map form
         * (List<Map<String, Any>> and the like); the rows are handed over as they came, mutable
         * lists of mutable maps, which every such form reads.
         */
        @JvmName("userDownSyncRowsAs")
        fun <T : List<Map<String, *>>> userDownSync(tableName: String, syncUpdateBlock: (T) -> Unit, completion: () -> Unit) {
            @Suppress("UNCHECKED_CAST")
            userDownSync(tableName, { rows: MutableList<MutableMap<String, *>> -> syncUpdateBlock(rows as T) }, completion)
        }

        /** The primary-key columns of a table, which the server keys the rows by. */
        private fun keyColumns(tableName: String): List<String> {
            val columns = mutableListOf<Pair<Int, String>>()
            val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery("PRAGMA table_info(`$tableName`)", null)
            while (cursor.moveToNext()) {
                val pk = cursor.getInt(cursor.getColumnIndexOrThrow("pk"))
                if (pk > 0) {
                    columns.add(pk to cursor.getString(cursor.getColumnIndexOrThrow("name")))
                }
            }
            cursor.close()
            return columns.sortedBy { it.first }.map { it.second }
        }

        /** One row as a dictionary of its columns, numbers and texts kept in their stored types. */
        private fun rowDictionary(cursor: Cursor): Map<String, Any?> {
            val row = LinkedHashMap<String, Any?>()
            for (i in 0 until cursor.columnCount) {
                row[cursor.getColumnName(i)] = when (cursor.getType(i)) {
                    Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                    Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                    Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
                    else -> null
                }
            }
            return row
        }
    }
}
