/*
 * Models a saved place (name, address, geo, note) for the current user and keeps an in-memory
 * cache of the user's places in the companion object. Places are read from the `place` SQLite
 * table through `find`, which adds a `state`=1 filter and orders by `sequence`, and are written
 * with INSERT OR REPLACE statements built by `sqlValueText` and `sqlColumnText`. Every local write
 * goes through `execSqlUpdate`, which starts an upload via `DatabaseSync`, and each write path
 * ends with `instanceReset` so `placeList` and `placeDictionary` show the new table contents.
 * `downSync` brings remote records in through `syncUpdateList`, which writes in batches without
 * starting another upload. When the user has no saved rows, the places from the bundled
 * `json/place.json` asset stand in, and they are saved before the first real write.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

class Place {

    companion object {

        // Must be initialized before placeList, which falls back to it
        val defaultPlaceList: List<Place> = buildDefaultPlaceList()

        /**
         * Cached places for the current user. It falls back to the shared `defaultPlaceList`
         * objects when the table has no active rows for that user, so editing an entry of this
         * list in place also edits the default list.
         */
        var placeList: List<Place> = buildPlaceList()
        /**
         * Keyed by `placeId` and built from `placeList`, so it must be declared and rebuilt after
         * `placeList`. If two places share an id, the later one in the list wins.
         */
        var placeDictionary: Map<String, Place> = buildPlaceDictionary()

        /**
         * Runs a database query on every read, with the active-state filter from `find`. It does
         * not look at the cache.
         */
        val hasSavedPlace: Boolean
            get() {
                return findAll().isNotEmpty()
            }

        /**
         * Rebuilds the list before the dictionary, because `buildPlaceDictionary` iterates the
         * current `placeList`.
         */
        fun instanceReset() {
            placeList = buildPlaceList()
            placeDictionary = buildPlaceDictionary()
            instanceResetExtra()
        }

        fun buildDefaultPlaceList(): List<Place> {

            val placeList: MutableList<Place> = mutableListOf()

            // Each decoded dictionary goes through `fromDictionary`, so the asset uses the same
            // keys as `toDictionary`, including "id" for `placeId`.
            val list = Util.jsonListDecode(AppUtil.loadJsonFromAsset("json/place.json"))

            list.forEach { dic ->
                val place = fromDictionary(dic)
                // The user id is stamped here and again whenever buildPlaceList falls back to
                // this list; instanceReset does not rebuild this list.
                place.userId = User.currentUserId
                placeList.add(place)
            }

            return placeList
        }

        fun buildPlaceList(): List<Place> {

            val placeList = findAll()

            if (placeList.isNotEmpty()) {
                return placeList
            } else {
                // Re-stamps the shared default objects with whichever user is current now, because
                // the list was built once when the class was initialized.
                defaultPlaceList.forEach { it.userId = User.currentUserId }
                return defaultPlaceList
            }

        }

        fun buildPlaceDictionary(): MutableMap<String, Place> {

            val placeDictionary: MutableMap<String, Place> = mutableMapOf()

            for (place in placeList) {
                placeDictionary[place.placeId] = place
            }

            return placeDictionary
        }

        fun placeById(placeId: String): Place {
            // A missing id gives a new empty `Place` instead of null. Its `placeId` is the empty
            // string, so callers cannot tell it apart from a real place by nullness.
            return placeDictionary[placeId] ?: Place()
        }

        fun findAll(): List<Place> {
            return findByUserId(User.currentUserId)
        }

        /**
         * Saves the default places as real rows the first time anything is written. Without this,
         * saving one edited place would make `findAll` non-empty, `buildPlaceList` would stop
         * falling back, and the other defaults would drop out of `placeList`. It does nothing once
         * any active row exists for the current user.
         */
        fun ensureDefaultPlaceListSaved() {

            if (hasSavedPlace) {
                return
            }

            if (placeList.isNotEmpty()) {

                for (place in placeList) {
                    updateRequiredFields(place)
                }

                // All places go in one multi-row INSERT OR REPLACE, and each row gets the state,
                // timestamp and dates set just above.
                execSqlUpdate(sqlUpdate(sqlValueListText(placeList)))
            }
        }

        fun placeListContainsPlace(placeList: List<Place>, place: Place): Boolean {
            // Compares only by `placeId`, so two different objects with the same id count as a
            // match.
            return placeList.map { it.placeId }.contains(place.placeId)
        }

        fun applyDefaultFields(place: Place) {
            applyImplicitFields(place)
        }

        fun applyImplicitFields(place: Place) {
            // Assigns a fresh id, so a place passed here is inserted as a new row instead of
            // replacing an existing one.
            place.placeId = SqliteUtil.newId
            place.userId = User.currentUserId
        }

        fun loadById(placeId: String): Place {

            val place = findById(placeId)

            if (place != null) {
                // The extra hook runs only when a row was found. A miss returns an empty `Place`
                // without calling it.
                loadByIdExtra(place)
                return place
            } else {
                return Place()
            }
        }

        fun cascadeDelete(place: Place) {
            delete(place)
            cascadeDeleteExtra(place)
        }

        fun changeToCurrentUserFromLocalUser() {

            val userIdFrom = "DefaultUserId"
            val userIdTo = User.currentUserId

            changeUserId(userIdFrom, userIdTo)
        }

        fun changeToLocalUserFromUser(userId: String) {

            val userIdFrom = userId
            val userIdTo = "DefaultUserId"

            changeUserId(userIdFrom, userIdTo)
        }

        /**
         * The WHERE clause has no `state` filter, so soft-deleted rows (state 2) change owner too.
         * The new id is bound first because it fills the SET placeholder, and the old id fills the
         * WHERE placeholder.
         */
        fun changeUserId(userIdFrom: String, userIdTo: String) {

            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", tableName)

            execSqlUpdate(sql, userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            deleteUserData("DefaultUserId")
        }

        /**
         * Removes the rows outright, whatever their state, unlike `delete`, which only marks a row
         * as deleted.
         */
        fun deleteUserData(userId: String) {

            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", tableName)

            execSqlUpdate(sql, userId)
        }

        fun toDictionaryList(placeList: List<Place>): JsonArray<JsonObject> {
            val placeItemList: JsonArray<JsonObject> = JsonArray()

            for (place in placeList) {
                placeItemList.add(place.toDictionary())
            }

            return placeItemList
        }

        fun fromDictionaryList(placeItemList: List<Map<String, Any?>>): List<Place> {

            val placeList = mutableListOf<Place>()

            for (placeItem in placeItemList) {
                val place = fromDictionary(placeItem)
                placeList.add(place)
            }

            return placeList
        }

        fun fromJson(json: String): Place {
            return fromDictionary(Util.jsonDecode(json))
        }

        /**
         * Reads the same keys that `toDictionary` writes, with "id" holding `placeId`. `created`
         * and `updated` are read as numbers and turned back into dates.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): Place {

            val place = Place()

            place.userId = Util.dictionaryString(dictionary, "userId")
            place.state = Util.dictionaryInt(dictionary, "state")
            place.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            place.sequence = Util.dictionaryDouble(dictionary, "sequence")
            place.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            place.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            place.placeId = Util.dictionaryString(dictionary, "id")
            place.name = Util.dictionaryString(dictionary, "name")
            place.address = Util.dictionaryString(dictionary, "address")
            place.geo = Util.dictionaryString(dictionary, "geo")
            place.note = Util.dictionaryString(dictionary, "note")

            return place
        }

        fun findByUserId(userId: String): List<Place> {

            // Doubling single quotes keeps a value inside the SQL string literal: the id O'Neil
            // becomes 'O''Neil'.
            val where = String.format(Locale.ROOT, "`userId`='%s'", userId.replace("'", "''"))

            return find(where)
        }

        fun findById(placeId: String): Place? {

            val where = String.format(Locale.ROOT, "`id`='%s'", placeId.replace("'", "''"))
            // `limit = 1` together with the default `sequence` ordering returns the active row
            // with the lowest sequence if more than one matches.
            val placeList = find(where, limit = 1)

            if (placeList.isNotEmpty()) {
                return placeList.first()
            } else {
                return null
            }
        }

        fun findByIdList(idList: List<String>): List<Place> {

            // For ["a", "b"] the join gives a', 'b, and the surrounding format completes it as
            // `id` IN ('a', 'b'). An empty list gives IN (''), which matches only an empty id.
            val idListString = idList.joinToString("', '") { it.replace("'", "''") }
            val where = String.format(Locale.ROOT, "`id` IN ('%s')", idListString)

            return find(where)
        }

        /**
         * Rows with any state other than 1 are always left out. `where` and `orderBy` are pasted
         * into the SQL as they are, so callers must quote values themselves. `desc` applies only
         * to the sort column, and `sequence` stays an ascending tie-breaker. A `limit` of 0 or
         * less means no limit.
         */
        fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): List<Place> {

            var sql = String.format(Locale.ROOT, "SELECT * FROM %s", tableName)

            if (where.isNotEmpty()) {
                sql = String.format(Locale.ROOT, "%s WHERE `state`=1 AND %s", sql, where)
            } else {
                sql = String.format(Locale.ROOT, "%s WHERE `state`=1", sql)
            }

            if (orderBy != null && orderBy.isNotEmpty()) {
                if (desc) {
                    sql = String.format(Locale.ROOT, "%s ORDER BY %s DESC, `sequence`", sql, orderBy)
                } else {
                    sql = String.format(Locale.ROOT, "%s ORDER BY %s, `sequence`", sql, orderBy)
                }
            } else {
                if (desc) {
                    sql = String.format(Locale.ROOT, "%s ORDER BY `sequence` DESC", sql)
                } else {
                    sql = String.format(Locale.ROOT, "%s ORDER BY `sequence`", sql)
                }
            }

            if (limit > 0) {
                sql = String.format(Locale.ROOT, "%s LIMIT %d", sql, limit)
            }

            return findSql(sql)
        }

        fun findSql(sql: String): List<Place> {

            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, null)

            val placeList = populateList(cursor)

            cursor.close()

            return placeList

        }

        fun populateExtra(place: Place): Place {
            return place
        }

        /**
         * A column missing from the result gives index -1 and leaves that field at its default. A
         * null text value becomes the empty string. Each row is passed through `populateExtra`
         * before it is added.
         */
        fun populateList(cursor: Cursor): List<Place> {

            val placeList = mutableListOf<Place>()

            val colUserId = cursor.getColumnIndex("userId")
            val colState = cursor.getColumnIndex("state")
            val colTimestamp = cursor.getColumnIndex("timestamp")
            val colSequence = cursor.getColumnIndex("sequence")
            val colCreated = cursor.getColumnIndex("created")
            val colUpdated = cursor.getColumnIndex("updated")
            val colId = cursor.getColumnIndex("id")
            val colName = cursor.getColumnIndex("name")
            val colAddress = cursor.getColumnIndex("address")
            val colGeo = cursor.getColumnIndex("geo")
            val colNote = cursor.getColumnIndex("note")

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    val place = Place()

                    if (colUserId >= 0) {
                        place.userId = cursor.getString(colUserId) ?: stringEmpty
                    }
                    if (colState >= 0) {
                        place.state = cursor.getInt(colState)
                    }
                    if (colTimestamp >= 0) {
                        place.timestamp = cursor.getDouble(colTimestamp)
                    }
                    if (colSequence >= 0) {
                        place.sequence = cursor.getDouble(colSequence)
                    }
                    if (colCreated >= 0) {
                        place.created = Util.dateFromTimestamp(cursor.getInt(colCreated))
                    }
                    if (colUpdated >= 0) {
                        place.updated = Util.dateFromTimestamp(cursor.getInt(colUpdated))
                    }
                    if (colId >= 0) {
                        place.placeId = cursor.getString(colId) ?: stringEmpty
                    }
                    if (colName >= 0) {
                        place.name = cursor.getString(colName) ?: stringEmpty
                    }
                    if (colAddress >= 0) {
                        place.address = cursor.getString(colAddress) ?: stringEmpty
                    }
                    if (colGeo >= 0) {
                        place.geo = cursor.getString(colGeo) ?: stringEmpty
                    }
                    if (colNote >= 0) {
                        place.note = cursor.getString(colNote) ?: stringEmpty
                    }

                    placeList.add(populateExtra(place))
                    cursor.moveToNext()
                }
            }

            cursor.close()

            return placeList
        }

        fun sqlValueListText(placeList: List<Place>): String {
            return sqlValueListText(placeList, true)
        }

        fun sqlValueListText(placeList: List<Place>, timestamp: Boolean): String {

            val placeItemList = placeList.map { sqlValueText(it, timestamp) }

            return placeItemList.joinToString(", ")

        }

        /**
         * The values must follow the column order from `sqlColumnText`, which is userId,
         * timestamp, sequence, state, created, updated, id, name, address, geo, note. When
         * `timestamp` is false, both helpers leave that column out together.
         */
        fun sqlValueText(place: Place, timestamp: Boolean = true): String {

            val valueList = mutableListOf<String>()

            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(place.userId)))
            if (timestamp) {
                valueList.add(Util.doubleValueText(place.timestamp))
            }
            valueList.add(Util.doubleValueText(place.sequence))
            valueList.add(String.format(Locale.ROOT, "%d", place.state))
            valueList.add(Util.doubleValueText(Util.timestampDouble(place.created)))
            valueList.add(Util.doubleValueText(Util.timestampDouble(place.updated)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(place.placeId)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(place.name)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(place.address)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(place.geo)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(place.note)))

            return String.format(Locale.ROOT, "(%s)", valueList.joinToString(", "))

        }

        fun sqlColumnText(): String {
            return sqlColumnText(true)
        }

        fun sqlColumnText(timestamp: Boolean): String {
            if (timestamp) {
                return "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `address`, `geo`, `note`"
            } else {
                return "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `address`, `geo`, `note`"
            }
        }

        fun sqlUpdate(valuesText: String): String {
            return sqlUpdate(valuesText, true)
        }

        fun sqlUpdate(valuesText: String, timestamp: Boolean): String {
            // One statement can carry many value tuples, for example "(...), (...)" from
            // `sqlValueListText`. A row whose `id` already exists is replaced.
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES %s", tableName, sqlColumnText(timestamp), valuesText)
        }

        /**
         * Marks the place active and stamps `timestamp` and `updated` with the current time. A
         * zero `sequence` takes the new timestamp, so a timestamp of 1234.5 also becomes the
         * sequence. `created` is set only when it is still empty.
         */
        fun updateRequiredFields(place: Place) {

            place.state = 1
            place.timestamp = Util.timestampDouble()

            if (place.sequence == 0.0) {
                place.sequence = place.timestamp
            }

            if (Util.isDateEmpty(place.created)) {
                place.created = Util.time()
            }

            place.updated = Util.time()

            updateRequiredFieldsExtra(place)
        }

        /**
         * Swaps the two values and saves both. `updateRequiredFields` keeps non-zero sequences,
         * but if one of them was 0.0, the place that receives 0.0 gets the current timestamp
         * instead.
         */
        fun exchangeSequenceWith(place: Place, placeWith: Place) {

            val sequence = place.sequence

            place.sequence = placeWith.sequence
            placeWith.sequence = sequence

            updateList(arrayListOf(place, placeWith))
        }

        /**
         * The order matters. Required fields are stamped first, and the placeholder and default
         * rows are saved before this row, so that the fallback list is stored in full. After the
         * insert, `instanceReset` reloads the cache from the table.
         */
        fun update(place: Place) {

            updateRequiredFields(place)

            // add or update MajorPlaceholder
            DatabaseUtil.ensureMajorPlaceholderSaved()

            // add or update default Place
            ensureDefaultPlaceListSaved()

            updatePrepare(place)

            execSqlUpdate(sqlUpdate(sqlValueText(place)))

            updateExtra(place)

            instanceReset()
        }

        /**
         * An empty list returns before anything is written. Unlike `update`, this path calls no
         * `updatePrepare`, resets the cache before the extra hook, and calls the hook without an
         * argument.
         */
        fun updateList(placeList: List<Place>) {

            if (placeList.isEmpty()) {
                return
            }

            // add or update MajorPlaceholder
            DatabaseUtil.ensureMajorPlaceholderSaved()

            // add or update default Place
            ensureDefaultPlaceListSaved()

            for (place in placeList) {
                updateRequiredFields(place)
            }

            execSqlUpdate(sqlUpdate(sqlValueListText(placeList)))

            instanceReset()

            updateExtra()
        }

        /**
         * A soft delete: the row stays with `state`=2 and a new timestamp, so `find` no longer
         * returns it, while the change can still be uploaded.
         */
        fun delete(place: Place) {

            // add or update MajorPlaceholder
            DatabaseUtil.ensureMajorPlaceholderSaved()

            // add or update default Place
            ensureDefaultPlaceListSaved()

            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", tableName)
            execSqlUpdate(sql, Util.timestampDouble(), place.placeId)
            deleteExtra(place)

            instanceReset()
        }

        fun syncUpdateList(placeList: List<Place>) {

            if (placeList.isEmpty()) {
                return
            }

            // Splits the records into groups of 300 rows, so each INSERT statement stays bounded
            // in size.
            placeList.chunked(300).forEach {
                syncUpdateListBatch(it)
            }

            updateExtra()

            instanceReset()

        }

        /**
         * Calls `execSQL` directly instead of `execSqlUpdate`, so downloaded rows do not start
         * another upload, and any exception reaches the caller. The `timestamp` column is left out
         * of both the columns and the values.
         */
        fun syncUpdateListBatch(placeList: List<Place>) {

            val sql = sqlUpdate(sqlValueListText(placeList, false), false)
            SqliteUtil.sharedSqliteDatabase.execSQL(sql)
        }

        /**
         * With no arguments, or when the first argument is null, the plain `execSQL` overload is
         * used. Otherwise the varargs are bound to the ? placeholders. An upload starts only after
         * a successful statement; an exception is logged and swallowed, so callers are not told
         * the write failed.
         */
        fun execSqlUpdate(sql: String, vararg args: Any?) {

            try {

                if (args.firstOrNull() == null) {

                    SqliteUtil.sharedSqliteDatabase.execSQL(sql)

                } else {

                    SqliteUtil.sharedSqliteDatabase.execSQL(sql, args)
                }

                startUpSync()

            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        /**
         * Records the local change time for this table, then uploads with an empty completion.
         */
        fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate(tableName)
            upSync() {}
        }

        /**
         * Downloads before uploading, so remote rows are merged locally before local changes are
         * sent.
         */
        fun sync(completionBlock: () -> Unit) {
            downSync() {
                upSync(completionBlock)
            }
        }

        /**
         * The reverse order: local rows are uploaded first, then remote rows are pulled.
         */
        fun syncForSignIn(completionBlock: () -> Unit) {
            upSync() {
                downSync(completionBlock)
            }
        }


        fun downSync(completionBlock: () -> Unit) {

            // Called with each group of downloaded records. An empty group writes nothing and
            // leaves the cache as it is.
            val syncUpdateBlock = { recordList: List<Map<String, Any?>> ->

                if (recordList.isNotEmpty()) {
                    val objectList = fromDictionaryList(recordList)
                    syncUpdateList(objectList)
                }
            }

            DatabaseSync.userDownSync(tableName, syncUpdateBlock, completionBlock)
        }


        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }

        fun updatePrepare(place: Place) {}

        fun updateExtra(place: Place) {}
        fun deleteExtra(place: Place) {}
        fun updateExtra() {}

        fun updateRequiredFieldsExtra(place: Place) {}
        fun instanceResetExtra() {}

        val tableName: String
            get() {
                return "place"
            }

        fun loadByIdExtra(place: Place) {}
        fun cascadeDeleteExtra(place: Place) {}
    }

    /**
     * Fields with their defaults. An empty `placeId` marks a place that did not come from the
     * table, and `state` is 1 for active and 2 after `delete`.
     */
    var userId: String = stringEmpty
    var placeId: String = stringEmpty
    var state: Int = 1
    var timestamp: Double = 0.0
    var sequence: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    var name: String = stringEmpty
    var address: String = stringEmpty
    var geo: String = stringEmpty
    var note: String = stringEmpty

    /**
     * Copies by round-tripping through `toDictionary` and `fromDictionary`, so the clone holds
     * only the fields those two methods carry.
     */
    fun getClone(): Place {

        val clone = fromDictionary(toDictionary())

        cloneExtra(clone)

        return clone
    }

    fun cloneExtra(clone: Place) {}

    /**
     * Copies from this object into the argument, not the other way round, and keeps the argument's
     * identity.
     */
    fun assign(place: Place) {

        place.userId = userId
        place.state = state
        place.timestamp = timestamp
        place.sequence = sequence
        place.created = created
        place.updated = updated

        place.placeId = placeId
        place.name = name
        place.address = address
        place.geo = geo
        place.note = note

        assignExtra(place)
    }

    fun assignExtra(place: Place) {}

    fun toDictionary(): JsonObject {

        val json = JsonObject()

        json["userId"] = userId
        json["state"] = state
        json["timestamp"] = timestamp
        json["sequence"] = sequence
        json["created"] = Util.timestamp(created)
        json["updated"] = Util.timestamp(updated)
        json["id"] = placeId
        json["name"] = name
        json["address"] = address
        json["geo"] = geo
        json["note"] = note

        return json
    }

    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }

    /**
     * Hashes the whole dictionary, including `timestamp` and `updated`, so any touch or save
     * changes the hash even when the name, address, geo and note stay the same.
     */
    fun getHashText(): String {
        return TextUtil.md5(Util.jsonEncode(toDictionary()))
    }

    fun getSearchText():String {
        return stringEmpty
    }

    /**
     * Changes only `updated` and `timestamp` in the table, and the write starts an upload through
     * `execSqlUpdate`. The cache is not reset, and the table name is written into the SQL here
     * instead of taken from `tableName`.
     */
    fun touchMetaUpdated() {

        timestamp = Util.timestampDouble()
        updated = Util.time()

        execSqlUpdate("UPDATE `place` SET `updated`=?, `timestamp`=? WHERE `id`=?", Util.timestampDouble(updated), timestamp, placeId)
    }

    fun duplicate(): Place {

        // The copy gets a new id, creation and update times of now, and sequence and timestamp
        // 0.0, so its first `update` inserts a new row and sets its sequence from the timestamp.
        // It is not saved here.
        val place = fromDictionary(toDictionary())
                .apply {
                    placeId = SqliteUtil.newId
                    timestamp = 0.0
                    state = 1
                    sequence = 0.0
                    created = Date()
                    updated = Date()
                }

        return place
    }

}
