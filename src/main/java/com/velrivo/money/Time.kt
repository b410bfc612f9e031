/*
 * Keeps time records in the local SQLite table "time" and moves them between three forms: JSON
 * dictionaries for sync, cursor rows for reads, and bound SQL arguments for writes. Reads go
 * through find, which returns only live rows (state 1) in sequence order. Local writes go through
 * updateList or execSqlUpdate, and both then call startUpSync, which marks the table changed and
 * starts an upload. Downloads come back through downSync into syncUpdateList, which stores rows
 * unchanged and uploads nothing. A full sync runs down then up, and sign-in runs up then down.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * A time-tracking record of the synced table "time": when, how long (duration), tags, a photo
 * and a note. Rows are soft-deleted (state 2) and every local write starts an upload, as for the
 * other user tables.
 */
class Time {
    /**
     * Owner of the row; rows holding localUserId are handed to the signed-in user by
     * changeToCurrentUserFromLocalUser.
     */
    var userId: String = stringEmpty
    /**
     * 1 is live and 2 is soft-deleted; find returns only rows with 1.
     */
    var state: Int = 1
    /**
     * Set to the current time by every local save and by delete.
     */
    var timestamp: Double = 0.0
    /**
     * Sort key for find; 0.0 means unset, and updateRequiredFields replaces it with the save
     * timestamp.
     */
    var sequence: Double = 0.0
    /**
     * Stays dateEmpty until the first save stamps it.
     */
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    var timeId: String = stringEmpty
    var date: Date = dateEmpty
    var duration: Int = 0
    var tags: String = stringEmpty
    var photo: String = stringEmpty
    var note: String = stringEmpty

    /**
     * A copy made through toDictionary.
     */
    val clone: Time
        get() = fromDictionary(toDictionary())

    /**
     * MD5 of the JSON of every stored field, for change detection.
     */
    val hashText: String
        get() = TextUtil.md5(Util.jsonEncode(toDictionary()))

    /**
     * Copies from this object into the argument.
     */
    fun assign(time: Time) {
        // Date fields are assigned by reference, so both objects share the same Date instances
        // afterwards.
        time.userId = userId
        time.state = state
        time.timestamp = timestamp
        time.sequence = sequence
        time.created = created
        time.updated = updated
        time.timeId = timeId
        time.date = date
        time.duration = duration
        time.tags = tags
        time.photo = photo
        time.note = note
    }

    /**
     * Keys must match fromDictionary; dates go out through Util.timestamp, while the SQL path
     * binds Util.timestampDouble. A new field must be added here, in fromDictionary, assign,
     * populateList, insertSql and bindArgs.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["userId"] = userId
        dictionary["state"] = state
        dictionary["timestamp"] = timestamp
        dictionary["sequence"] = sequence
        dictionary["created"] = Util.timestamp(created)
        dictionary["updated"] = Util.timestamp(updated)
        dictionary["id"] = timeId
        dictionary["date"] = Util.timestamp(date)
        dictionary["duration"] = duration
        dictionary["tags"] = tags
        dictionary["photo"] = photo
        dictionary["note"] = note
        return dictionary
    }

    companion object {
        /**
         * The key DatabaseSync uses for this table; it must match the `time` name in the SQL
         * strings.
         */
        val tableName: String
            get() = "time"

        private const val localUserId = "DefaultUserId"

        /**
         * Dates are read with dictionaryLong, the counterpart of Util.timestamp in toDictionary.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): Time {
            val time = Time()
            time.userId = Util.dictionaryString(dictionary, "userId")
            time.state = Util.dictionaryInt(dictionary, "state")
            time.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            time.sequence = Util.dictionaryDouble(dictionary, "sequence")
            time.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            time.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            time.timeId = Util.dictionaryString(dictionary, "id")
            time.date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))
            time.duration = Util.dictionaryInt(dictionary, "duration")
            time.tags = Util.dictionaryString(dictionary, "tags")
            time.photo = Util.dictionaryString(dictionary, "photo")
            time.note = Util.dictionaryString(dictionary, "note")
            return time
        }

        /**
         * A new record gets a fresh id, the current user and the current date.
         */
        fun applyDefaultFields(time: Time) {
            time.timeId = SqliteUtil.getNewId()
            time.userId = User.currentUserId
            time.date = Util.time()
        }

        /**
         * An empty Time when the id is missing or the row is deleted.
         */
        fun loadById(timeId: String): Time {
            // If several live rows match, the one with the lowest sequence is returned.
            return find("`id`=?", arrayOf(timeId)).firstOrNull() ?: Time()
        }

        /**
         * The user's live records in sequence order.
         */
        fun findByUserId(userId: String): List<Time> {
            return find("`userId`=?", arrayOf(userId))
        }

        private fun find(where: String, args: Array<String>): List<Time> {
            // where is pasted into the SQL text and only the args are bound, so callers pass fixed
            // clauses with "?" placeholders.
            val sql = "SELECT * FROM `time` WHERE `state`=1 AND $where ORDER BY `sequence`"
            val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery(sql, args)
            val list = populateList(cursor)
            cursor.close()
            return list
        }

        private fun populateList(cursor: Cursor): List<Time> {
            val list = mutableListOf<Time>()
            // An empty result makes moveToFirst false and gives an empty list.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val time = Time()
                    // Text columns holding NULL become empty strings.
                    time.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId")) ?: stringEmpty
                    time.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"))
                    time.timestamp = cursor.getDouble(cursor.getColumnIndexOrThrow("timestamp"))
                    time.sequence = cursor.getDouble(cursor.getColumnIndexOrThrow("sequence"))
                    time.created = Util.dateFromTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("created")))
                    time.updated = Util.dateFromTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("updated")))
                    time.timeId = cursor.getString(cursor.getColumnIndexOrThrow("id")) ?: stringEmpty
                    time.date = Util.dateFromTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("date")))
                    time.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"))
                    time.tags = cursor.getString(cursor.getColumnIndexOrThrow("tags")) ?: stringEmpty
                    time.photo = cursor.getString(cursor.getColumnIndexOrThrow("photo")) ?: stringEmpty
                    time.note = cursor.getString(cursor.getColumnIndexOrThrow("note")) ?: stringEmpty
                    list.add(time)
                    cursor.moveToNext()
                }
            }
            return list
        }

        /**
         * The column order must match bindArgs one for one; a row whose unique key conflicts is
         * replaced rather than duplicated.
         */
        private const val insertSql = "INSERT OR REPLACE INTO `time` (`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `date`, `duration`, `tags`, `photo`, `note`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

        private fun bindArgs(time: Time): Array<Any?> {
            // Dates are bound as Util.timestampDouble values, in insertSql's column order.
            return arrayOf(time.userId, time.timestamp, time.sequence, time.state, Util.timestampDouble(time.created),
                    Util.timestampDouble(time.updated), time.timeId, Util.timestampDouble(time.date), time.duration,
                    time.tags, time.photo, time.note)
        }

        /**
         * Marks a record live and stamps it: a new record takes its save timestamp as sequence,
         * so it sorts after the existing ones.
         */
        private fun updateRequiredFields(time: Time) {
            // Saving a soft-deleted record makes it live again.
            time.state = 1
            time.timestamp = Util.timestampDouble()
            // A new record saved at timestamp T gets sequence T, while a record with sequence 5.0
            // keeps 5.0.
            if (time.sequence == 0.0) time.sequence = time.timestamp
            if (Util.isDateEmpty(time.created)) time.created = Util.time()
            time.updated = Util.time()
        }

        fun update(time: Time) {
            updateList(listOf(time))
        }

        fun updateList(timeList: List<Time>) {
            // An empty list touches no table and starts no upload.
            if (timeList.isEmpty()) return
            val database = SqliteUtil.getSharedSqliteDatabase()
            try {
                // The whole batch shares one transaction, so a failing row rolls back all of them.
                database.beginTransaction()
                timeList.forEach {
                    updateRequiredFields(it)
                    database.execSQL(insertSql, bindArgs(it))
                }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                // The error is only logged, and startUpSync below still runs.
                Log.i(" ---------------- ", e.toString())
            } finally {
                database.endTransaction()
            }
            startUpSync()
        }

        /**
         * A soft delete: the row stays with state 2 and a new timestamp, so the deletion syncs.
         */
        fun delete(time: Time) {
            // Only state and timestamp change, so the row stays for upload and find no longer
            // returns it.
            execSqlUpdate("UPDATE `time` SET `state`=2, `timestamp`=? WHERE `id`=?", Util.timestampDouble(), time.timeId)
        }

        /**
         * Example: sequences 5.0 and 9.0 become 9.0 and 5.0, and both rows are saved in one
         * transaction.
         */
        fun exchangeSequenceWith(time: Time, timeWith: Time) {
            val sequence = time.sequence
            time.sequence = timeWith.sequence
            timeWith.sequence = sequence
            updateList(listOf(time, timeWith))
        }

        fun changeToCurrentUserFromLocalUser() {
            // Adopts the rows made before sign-in for the signed-in user, which then starts an
            // upload.
            execSqlUpdate("UPDATE `time` SET `userId`=? WHERE `userId`=?", User.currentUserId, localUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            execSqlUpdate("UPDATE `time` SET `userId`=? WHERE `userId`=?", localUserId, userId)
        }

        fun deleteLocalUserData() {
            deleteUserData(localUserId)
        }

        /**
         * A hard delete of every row of the user.
         */
        fun deleteUserData(userId: String) {
            // Unlike delete, the rows are removed outright, so no state-2 row is left to sync.
            execSqlUpdate("DELETE FROM `time` WHERE `userId`=?", userId)
        }

        private fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {
                // The vararg is spread into an Array for execSQL.
                SqliteUtil.getSharedSqliteDatabase().execSQL(sql, arrayOf(*args))
                // Reached only when execSQL did not throw.
                startUpSync()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        private fun startUpSync() {
            // Marks the table as locally changed, then starts an upload whose completion nobody
            // waits for.
            DatabaseSync.updateLastLocalUpdate(tableName)
            upSync {}
        }

        /**
         * Downloaded rows are written as they are (no new stamps) and start no upload.
         */
        private fun syncUpdateList(timeList: List<Time>) {
            val database = SqliteUtil.getSharedSqliteDatabase()
            try {
                database.beginTransaction()
                // updateRequiredFields is skipped, so the server's state, timestamp and sequence
                // are kept and downloaded deletions stay hidden.
                timeList.forEach { database.execSQL(insertSql, bindArgs(it)) }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            } finally {
                database.endTransaction()
            }
        }

        fun sync(completionBlock: () -> Unit) {
            // Downloads first, and the upload starts only when the download has finished.
            downSync { upSync(completionBlock) }
        }

        /**
         * At sign-in local rows go up before the account's rows come down.
         */
        fun syncForSignIn(completionBlock: () -> Unit) {
            upSync { downSync(completionBlock) }
        }

        fun downSync(completionBlock: () -> Unit) {
            DatabaseSync.userDownSync(tableName, { itemList ->
                if (itemList.isNotEmpty()) {
                    syncUpdateList(itemList.map { fromDictionary(it) })
                }
            }, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }
    }
}
