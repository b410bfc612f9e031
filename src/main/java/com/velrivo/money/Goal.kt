/*
 * Maps goal records between an in-memory object, a JSON-style dictionary and rows of the SQLite
 * table "goal", and drives syncing of that table through DatabaseSync. Reads go through find, then
 * findSql, then populateList, which builds one Goal per cursor row. Local writes go through update
 * or updateList, then updateRequiredFields, sqlValueText, sqlUpdate and execSqlUpdate, and that
 * last step starts an up-sync after each statement that succeeds. Deletion is soft: delete sets a
 * row's state to 2, and every find query returns only state 1 rows. Down-synced records arrive as
 * dictionaries and are written in pages of 300 by syncUpdateList, which leaves out the timestamp
 * column and triggers no up-sync.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * Holds one private field per table column; state starts at 1, so a freshly built Goal already
 * counts as active for find.
 */
class Goal {

    /**
     * Set to the current time by updateRequiredFields, delete and touchMetaUpdated, and omitted
     * from the statements written by syncUpdateListBatch.
     */
    private var timestamp = 0.0
    /**
     * 1 marks an active row and 2 a soft-deleted one; find adds `state`=1 to every query.
     */
    private var state = 1

    fun getTimestamp(): Double {
        return timestamp
    }

    fun setTimestamp(timestamp: Double) {
        this.timestamp = timestamp
    }

    fun getState(): Int {
        return state
    }

    fun setState(state: Int) {
        this.state = state
    }

    /**
     * Default sort key for find; updateRequiredFields copies the timestamp into it while it is 0,
     * and exchangeSequenceWith swaps it between two goals.
     */
    private var sequence = 0.0
    /**
     * updateRequiredFields fills created only while Util.isDateEmpty reports it empty, so the
     * first save stamps it and later saves keep it.
     */
    private var created: Date = dateEmpty
    private var updated: Date = dateEmpty
    private var userId: String = stringEmpty
    private var goalId: String = stringEmpty
    private var name: String = stringEmpty
    private var amount = 0.0
        private set
    private var initialAmount = 0.0
        private set
    private var currency: String = stringEmpty
    private var dateDesired: Date = dateEmpty
    private var note: String = stringEmpty

    fun getSequence(): Double {
        return sequence
    }

    fun setSequence(sequence: Double) {
        this.sequence = sequence
    }

    fun getCreated(): Date {
        return created
    }

    fun setCreated(created: Date) {
        this.created = created
    }

    fun getUpdated(): Date {
        return updated
    }

    fun setUpdated(updated: Date) {
        this.updated = updated
    }

    fun getUserId(): String {
        return userId
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun getGoalId(): String {
        return goalId
    }

    fun setGoalId(goalId: String) {
        this.goalId = goalId
    }

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setAmount(amount: Double) {
        this.amount = amount
    }

    fun setInitialAmount(initialAmount: Double) {
        this.initialAmount = initialAmount
    }

    fun getCurrency(): String {
        return currency
    }

    fun setCurrency(currency: String) {
        this.currency = currency
    }

    fun getDateDesired(): Date {
        return dateDesired
    }

    fun setDateDesired(dateDesired: Date) {
        this.dateDesired = dateDesired
    }

    fun getNote(): String {
        return note
    }

    fun setNote(note: String) {
        this.note = note
    }


    companion object {

        fun instanceResetExtra() {

        }

        /**
         * Only delegates to applyImplicitFields, so both give the same result.
         */
        fun applyDefaultFields(instance: Goal) {
            applyImplicitFields(instance)
        }

        /**
         * A Goal() has empty id and userId until this method or the setters run; it draws a new id
         * from SqliteUtil.newId and the owner from User.currentUserId.
         */
        fun applyImplicitFields(instance: Goal) {
            instance.setGoalId(SqliteUtil.newId)
            instance.setUserId(User.currentUserId)
        }

        /**
         * Returns a blank Goal() instead of null when no active row matches, so a missing or
         * soft-deleted id can only be told apart by the empty goalId.
         */
        fun loadById(instanceId: String): Goal {

            val record = findById(instanceId)
            if (record == null) {
                return Goal()
            }

            loadByIdExtra(record)
            return record
        }

        fun loadByIdExtra(record: Goal) {

        }

        /**
         * Soft-deletes the row first and then runs the hook, so the hook sees the instance after
         * its row is already marked state 2.
         */
        fun cascadeDelete(instance: Goal) {

            delete(instance)
            cascadeDeleteExtra(instance)
        }

        fun cascadeDeleteExtra(instance: Goal) {
        }

        /**
         * Moves every row owned by the literal "DefaultUserId" to the current user;
         * changeToLocalUserFromUser does the reverse for a given user.
         */
        fun changeToCurrentUserFromLocalUser() {
            changeUserId("DefaultUserId", User.currentUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            changeUserId(userId, "DefaultUserId")
        }

        /**
         * Matches rows of any state and binds the values as parameters; the arguments go as (to,
         * from) because the SET placeholder comes before the WHERE placeholder.
         */
        fun changeUserId(from: String, to: String) {

            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", tableName)
            Goal.execSqlUpdate(sql, to, from)
        }

        fun deleteLocalUserData() {
            deleteUserData("DefaultUserId")
        }

        /**
         * Unlike delete, this removes the rows outright rather than setting state 2.
         */
        fun deleteUserData(userId: String) {
            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", tableName)
            Goal.execSqlUpdate(sql, userId)
        }

        /**
         * Reads each key through the Util dictionary helpers; the key "id" fills goalId, and the
         * three dates are read as long timestamps and converted back to Date.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): Goal {

            val instance = Goal()
            instance.setUserId(Util.dictionaryString(dictionary, "userId"))
            instance.setState(Util.dictionaryInt(dictionary, "state"))
            instance.setTimestamp(Util.dictionaryDouble(dictionary, "timestamp"))
            instance.setSequence(Util.dictionaryDouble(dictionary, "sequence"))
            instance.setCreated(Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created")))
            instance.setUpdated(Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated")))
            instance.setGoalId(Util.dictionaryString(dictionary, "id"))
            instance.setName(Util.dictionaryString(dictionary, "name"))
            instance.setAmount(Util.dictionaryDouble(dictionary, "amount"))
            instance.setInitialAmount(Util.dictionaryDouble(dictionary, "initialAmount"))
            instance.setCurrency(Util.dictionaryString(dictionary, "currency"))
            instance.setDateDesired(Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "dateDesired")))
            instance.setNote(Util.dictionaryString(dictionary, "note"))
            return instance
        }

        /**
         * Each goal is turned into its dictionary by toDictionary, keeping the order of the input
         * list.
         */
        fun toDictionaryList(instanceList: List<Goal>): JsonArray<JsonObject> {

            val resultList = JsonArray<JsonObject>()
            for (instance in instanceList) {
                resultList.add(instance.toDictionary())
            }

            return resultList
        }

        fun fromDictionaryList(instanceItemList: List<Map<String, Any?>>): List<Goal> {

            val resultList: MutableList<Goal> = mutableListOf()

            for (item in instanceItemList) {
                val instance = fromDictionary(item)
                resultList.add(instance)
            }

            return resultList
        }

        /**
         * Decodes the text with Util.jsonDecode and builds the goal from the resulting map through
         * fromDictionary.
         */
        fun fromJson(json: String): Goal {
            return fromDictionary(Util.jsonDecode(json))
        }

        /**
         * Returns only active rows of that user, in ascending sequence order.
         */
        fun findByUserId(userId: String): List<Goal> {
            // quotes are doubled so the value stays inside the SQL literal
            val where = String.format(Locale.ROOT, "%s='%s'", "`userId`", userId.replace("'", "''"))
            return find(where)
        }

        /**
         * Asks find for at most one row, so if several active rows share the id, only the one with
         * the lowest sequence comes back.
         */
        fun findById(instanceId: String): Goal? {
            val where = String.format(Locale.ROOT, "%s='%s'", "`id`", instanceId.replace("'", "''"))

            val list = find(where, limit = 1)
            if (list.isNotEmpty()) {
                return list.first()
            }

            return null
        }

        /**
         * Escapes and joins the ids so that ["a", "b"] becomes `id` IN ('a', 'b'); an empty list
         * gives IN ('') and matches only rows with an empty id.
         */
        fun findByIdList(idList: List<String>): List<Goal> {
            val items = idList.joinToString("', '") { it.replace("'", "''") }
            val where = String.format(Locale.ROOT, "%s IN ('%s')", "`id`", items)
            return Goal.find(where)
        }

        /**
         * Builds the query step by step: for find("`name`='x'", "`amount`", desc = true, limit =
         * 5) the text is SELECT * FROM goal WHERE `state`=1 AND `name`='x' ORDER BY `amount` DESC,
         * `sequence` LIMIT 5. desc applies only to the first sort column, sequence stays ascending
         * as the tie-breaker, and a limit of 0 or less adds no LIMIT.
         */
        fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): List<Goal> {
            var sql = String.format(Locale.ROOT, "SELECT * FROM %s", tableName)

            //where
            if (!where.isEmpty()) {
                sql = String.format(Locale.ROOT, "%s WHERE `state`=1 AND %s", sql, where)
            } else {
                sql = String.format(Locale.ROOT, "%s WHERE `state`=1", sql)
            }

            //order by
            if (orderBy != null && !orderBy.isEmpty()) {
                sql = if (desc) {
                    String.format(Locale.ROOT, "%s ORDER BY %s DESC, `sequence`", sql, orderBy)
                } else {
                    String.format(Locale.ROOT, "%s ORDER BY %s, `sequence`", sql, orderBy)
                }
            } else {
                sql = if (desc) {
                    String.format(Locale.ROOT, "%s ORDER BY `sequence` DESC", sql)
                } else {
                    String.format(Locale.ROOT, "%s ORDER BY `sequence`", sql)
                }
            }

            //limit
            if (limit > 0) {
                sql = String.format(Locale.ROOT, "%s LIMIT %d", sql, limit)
            }

            return findSql(sql)
        }

        /**
         * Runs the finished query text on the shared database with no bound arguments and turns
         * the cursor into goals.
         */
        fun findSql(sql: String): List<Goal> {

            val db = SqliteUtil.getSharedSqliteDatabase()
            val cursor = db.rawQuery(sql, null)
            val resultList = populateList(cursor)

            cursor.close()

            return resultList
        }

        /**
         * Looks up each column index once before the loop; a column absent from the result gives
         * -1 and is skipped, so that field keeps its default. String columns that read as null
         * become stringEmpty.
         */
        fun populateList(cursor: Cursor): List<Goal> {

            val resultList: MutableList<Goal> = mutableListOf()

            val userIdIndex = cursor.getColumnIndex("userId")
            val stateIndex = cursor.getColumnIndex("state")
            val timestampIndex = cursor.getColumnIndex("timestamp")
            val sequenceIndex = cursor.getColumnIndex("sequence")
            val createdIndex = cursor.getColumnIndex("created")
            val updatedIndex = cursor.getColumnIndex("updated")
            val goalIdIndex = cursor.getColumnIndex("id")
            val nameIndex = cursor.getColumnIndex("name")
            val amountIndex = cursor.getColumnIndex("amount")
            val initialAmountIndex = cursor.getColumnIndex("initialAmount")
            val currencyIndex = cursor.getColumnIndex("currency")
            val dateDesiredIndex = cursor.getColumnIndex("dateDesired")
            val noteIndex = cursor.getColumnIndex("note")

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val instance = Goal()

                    if (userIdIndex >= 0) {
                        val value = cursor.getString(userIdIndex) ?: stringEmpty
                        instance.setUserId(value)
                    }

                    if (stateIndex >= 0) {
                        val value = cursor.getInt(stateIndex)
                        instance.setState(value)
                    }

                    if (timestampIndex >= 0) {
                        val value = cursor.getDouble(timestampIndex)
                        instance.setTimestamp(value)
                    }

                    if (sequenceIndex >= 0) {
                        val value = cursor.getDouble(sequenceIndex)
                        instance.setSequence(value)
                    }

                    if (createdIndex >= 0) {
                        val timeStamp = cursor.getInt(createdIndex)
                        val value = Util.dateFromTimestamp(timeStamp)
                        instance.setCreated(value)
                    }

                    if (updatedIndex >= 0) {
                        val timeStamp = cursor.getInt(updatedIndex)
                        val value = Util.dateFromTimestamp(timeStamp)
                        instance.setUpdated(value)
                    }

                    if (goalIdIndex >= 0) {
                        val value = cursor.getString(goalIdIndex) ?: stringEmpty
                        instance.setGoalId(value)
                    }

                    if (nameIndex >= 0) {
                        val value = cursor.getString(nameIndex) ?: stringEmpty
                        instance.setName(value)
                    }

                    if (amountIndex >= 0) {
                        val value = cursor.getDouble(amountIndex)
                        instance.setAmount(value)
                    }

                    if (initialAmountIndex >= 0) {
                        val value = cursor.getDouble(initialAmountIndex)
                        instance.setInitialAmount(value)
                    }

                    if (currencyIndex >= 0) {
                        val value = cursor.getString(currencyIndex) ?: stringEmpty
                        instance.setCurrency(value)
                    }

                    if (dateDesiredIndex >= 0) {
                        val timeStamp = cursor.getLong(dateDesiredIndex)
                        val value = Util.dateFromTimestamp(timeStamp)
                        instance.setDateDesired(value)
                    }

                    if (noteIndex >= 0) {
                        val value = cursor.getString(noteIndex) ?: stringEmpty
                        instance.setNote(value)
                    }

                    // Runs the hook on each instance before it is added to the result.
                    populateExtra(instance)

                    resultList.add(instance)

                    cursor.moveToNext()
                }
            }

            cursor.close()

            return resultList
        }

        fun populateExtra(instance: Goal): Goal {
            return instance
        }

        fun sqlValueListText(instanceList: List<Goal>): String {
            return sqlValueListText(instanceList, true)
        }

        /**
         * Joins one parenthesised tuple per goal with ", " to form a multi-row VALUES list;
         * timestamp must match the flag given to sqlColumnText.
         */
        fun sqlValueListText(instanceList: List<Goal>, timestamp: Boolean): String {
            val formatList: MutableList<String> = mutableListOf()
            for (instance in instanceList) {
                val text = sqlValueText(instance, timestamp)
                formatList.add(text)
            }

            return formatList.joinToString(separator = ", ")
        }

        /**
         * Values are added in the exact order of sqlColumnText: userId, timestamp, sequence,
         * state, created, updated, id, name, amount, initialAmount, currency, dateDesired, note.
         * Reordering either list would write values into the wrong columns, and timestamp = false
         * drops the second value to match sqlColumnText(false).
         */
        fun sqlValueText(instance: Goal, timestamp: Boolean = true): String {

            val formatList: MutableList<String> = mutableListOf()

            var value = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(instance.getUserId()))
            formatList.add(value)

            if (timestamp) {
                formatList.add(Util.doubleValueText(instance.getTimestamp()))
            }
            formatList.add(Util.doubleValueText(instance.getSequence()))

            value = String.format(Locale.ROOT, "%d", instance.getState())
            formatList.add(value)

            // Dates are stored as the doubles produced by Util.timestampDouble, written with the
            // same Util.doubleValueText formatting as the other numbers.
            formatList.add(Util.doubleValueText(Util.timestampDouble(instance.getCreated())))
            formatList.add(Util.doubleValueText(Util.timestampDouble(instance.getUpdated())))

            value = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(instance.getGoalId()))
            formatList.add(value)

            value = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(instance.getName()))
            formatList.add(value)

            formatList.add(Util.doubleValueText(instance.getAmount()))
            formatList.add(Util.doubleValueText(instance.getInitialAmount()))

            value = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(instance.getCurrency()))
            formatList.add(value)

            formatList.add(Util.doubleValueText(Util.timestampDouble(instance.getDateDesired())))

            value = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(instance.getNote()))
            formatList.add(value)

            return String.format(Locale.ROOT, "(%s)", formatList.joinToString(", "))
        }

        fun sqlColumnText(): String {
            return sqlColumnText(true)
        }

        /**
         * The two lists differ only in `timestamp`, matching the value dropped by sqlValueText
         * when its flag is false.
         */
        fun sqlColumnText(timestamp: Boolean): String {
            var columnNames = "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `amount`, `initialAmount`, `currency`, `dateDesired`, `note`"
            if (!timestamp) {
                columnNames = "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `amount`, `initialAmount`, `currency`, `dateDesired`, `note`"
            }
            return columnNames
        }

        fun sqlUpdate(valuesText: String): String {
            return sqlUpdate(valuesText, true)
        }

        /**
         * Produces, for example, INSERT OR REPLACE INTO `goal` (`userId`, `timestamp`, ...) VALUES
         * (...), (...); with SQLite, a row that conflicts on a unique key is replaced and any
         * other row is inserted.
         */
        fun sqlUpdate(valuesText: String, timestamp: Boolean): String {
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES %s", tableName, sqlColumnText(timestamp), valuesText)
        }

        /**
         * Forces state back to 1, so saving an instance that was soft-deleted makes it active
         * again. A sequence of 0 takes the new timestamp, so new goals sort in order of their
         * first save, and updated is always reset to now.
         */
        fun updateRequiredFields(instance: Goal) {

            instance.setState(1)
            instance.setTimestamp(Util.timestampDouble())
            if (instance.getSequence() == 0.0) {
                instance.setSequence(instance.getTimestamp())
            }

            if (Util.isDateEmpty(instance.getCreated())) {
                instance.setCreated(Util.time())
            }

            instance.setUpdated(Util.time())

            updateRequiredFieldsExtra(instance)
        }

        fun updateRequiredFieldsExtra(instance: Goal) {

        }

        /**
         * Swaps the two sort keys and writes both goals in one statement through updateList, which
         * also gives both of them new timestamps.
         */
        fun exchangeSequenceWith(instance1: Goal, instance2: Goal) {

            val tempSequence = instance1.getSequence()
            instance1.setSequence(instance2.getSequence())
            instance2.setSequence(tempSequence)

            updateList(arrayListOf(instance1, instance2))
        }

        /**
         * The order is fill the required fields, run DatabaseUtil.ensureMajorPlaceholderSaved, run
         * the prepare hook, write the row, then run the per-instance hook; the prepare hook
         * therefore sees the fresh timestamp and dates.
         */
        fun update(instance: Goal) {

            updateRequiredFields(instance)
            DatabaseUtil.ensureMajorPlaceholderSaved()

            updatePrepare(instance)

            val sql = sqlUpdate(sqlValueText(instance))
            Goal.execSqlUpdate(sql)

            updateExtra(instance)
        }

        fun updatePrepare(instance: Goal) {

        }

        /**
         * Returns early on an empty list, so no statement with an empty VALUES clause is built;
         * otherwise all goals go out in one statement, followed by the no-argument updateExtra.
         */
        fun updateList(instanceList: List<Goal>) {
            if (instanceList.isEmpty()) {
                return
            }

            DatabaseUtil.ensureMajorPlaceholderSaved()

            for (instance in instanceList) {
                updateRequiredFields(instance)
            }

            val sql = sqlUpdate(sqlValueListText(instanceList))
            Goal.execSqlUpdate(sql)

            updateExtra()
        }

        fun updateExtra(instance: Goal) {

        }

        fun updateExtra() {

        }

        /**
         * Sets state 2 and a new timestamp on the row with this id; the row stays in the table but
         * no longer appears in any find result.
         */
        fun delete(instance: Goal) {

            DatabaseUtil.ensureMajorPlaceholderSaved()

            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", tableName)
            execSqlUpdate(sql, Util.timestampDouble(), instance.getGoalId())

            deleteExtra(instance)
        }

        fun deleteExtra(instance: Goal) {

        }

        /**
         * Writes the goals in pages of 300, so 650 records become batches of 300, 300 and 50. The
         * goals are written as received, because updateRequiredFields is not applied.
         */
        fun syncUpdateList(instanceList: List<Goal>) {
            if (instanceList.isEmpty()) {
                return
            }

            val listOfListPages: MutableList<MutableList<Goal>> = mutableListOf()
            for (list in instanceList.chunked(300)) {
                listOfListPages.add(list.toMutableList())
            }

            for (pageList in listOfListPages) {
                syncUpdateListBatch(pageList)
            }

            updateExtra()
        }

        /**
         * The same flag is passed to both the column list and the values so they line up. The
         * statement runs directly on the database rather than through execSqlUpdate, so it does
         * not start an up-sync and is not wrapped in its try/catch.
         */
        fun syncUpdateListBatch(instanceList: List<Goal>) {
            val sql = sqlUpdate(sqlValueListText(instanceList, false), false)

            val db = SqliteUtil.getSharedSqliteDatabase()
            db.execSQL(sql)
        }

        val tableName: String
            get() = "goal"

        /**
         * Executes without binding when args is empty or its first entry is null, and binds all
         * args otherwise. Any exception is logged and not rethrown, and startUpSync runs only
         * after a statement that succeeds.
         */
        fun execSqlUpdate(sql: String, vararg args: Any?) {

            try {
                if (args.firstOrNull() == null) {
                    val db = SqliteUtil.getSharedSqliteDatabase()
                    db.execSQL(sql)
                } else {
                    val db = SqliteUtil.getSharedSqliteDatabase()
                    db.execSQL(sql, args)
                }

                startUpSync()
            } catch (ex: Exception) {
                Log.i(" ---------------- ", ex.toString())
            }
        }

        /**
         * Records a local change for this table in DatabaseSync, then starts an upload whose
         * completion does nothing.
         */
        fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate(tableName)
            upSync {
            }
        }

        /**
         * Downloads first and uploads when that finishes; syncForSignIn uses the opposite order,
         * uploading local rows before downloading.
         */
        fun sync(completionBlock: () -> Unit) {
            downSync { upSync(completionBlock) }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            upSync { downSync(completionBlock) }
        }

        /**
         * The first callback writes each non-empty batch of downloaded records through
         * syncUpdateList, while completionBlock goes to DatabaseSync as a separate argument.
         */
        fun downSync(completionBlock: () -> Unit) {
            //download from remote
            DatabaseSync.userDownSync(tableName, { recordList ->
                if (recordList.isNotEmpty()) {

                    val instanceList = Goal.fromDictionaryList(recordList)
                    Goal.syncUpdateList(instanceList)
                }
            }, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }
    }

    /**
     * Refreshes timestamp and updated in memory and writes only those two columns for this goal's
     * id; the arguments follow the placeholder order updated, timestamp, id.
     */
    fun touchMetaUpdated() {

        timestamp = Util.timestampDouble()
        updated = Util.time()
        Goal.execSqlUpdate(
            "UPDATE `goal` SET `updated`=?, `timestamp`=? WHERE `id`=?",
            Util.timestampDouble(updated),
            timestamp,
            goalId
        )
    }

    fun getAmount() = amount

    fun getInitialAmount() = initialAmount

    /**
     * Copies by round-tripping through toDictionary and fromDictionary, so the clone keeps the
     * same goalId, and its dates are the ones rebuilt from timestamps.
     */
    fun getClone(): Goal {

        val instance = Goal.fromDictionary(toDictionary())
        cloneExtra(instance)

        return instance
    }

    fun cloneExtra(instance: Goal) {

    }

    /**
     * Hashes the JSON of every dictionary field, including timestamp and updated, so touching or
     * saving a goal changes the hashed text.
     */
    fun getHashText(): String {
        return TextUtil.md5(Util.jsonEncode(toDictionary()))
    }

    fun getSearchText(): String {
        return stringEmpty
    }

    /**
     * Unlike getClone, the copy gets a new id, and its sequence is reset to 0, so its first update
     * assigns it a sequence from the save time.
     */
    fun duplicate(): Goal {

        val instance = Goal.fromDictionary(toDictionary())
        instance.setGoalId(SqliteUtil.newId)
        instance.setTimestamp(0.0)
        instance.setState(1)
        instance.setSequence(0.0)
        instance.setCreated(java.util.Date())
        instance.setUpdated(java.util.Date())

        return instance
    }

    /**
     * Copies from this goal into the argument, overwriting every field of the argument, including
     * its id.
     */
    fun assign(instance: Goal) {

        instance.setUserId(userId)
        instance.setState(state)
        instance.setTimestamp(timestamp)
        instance.setSequence(sequence)
        instance.setCreated(created)
        instance.setUpdated(updated)

        instance.setGoalId(goalId)
        instance.setName(name)
        instance.setAmount(amount)
        instance.setInitialAmount(initialAmount)
        instance.setCurrency(currency)
        instance.setDateDesired(dateDesired)
        instance.setNote(note)

        assignExtra(instance)
    }

    fun assignExtra(instance: Goal) {

    }

    /**
     * Uses the same keys that fromDictionary reads, with goalId stored under "id" and the dates
     * stored as Util.timestamp values, so the two methods round-trip.
     */
    fun toDictionary(): JsonObject {

        val instance = this
        val dict: JsonObject = JsonObject()

        dict["userId"] = instance.userId
        dict["state"] = instance.state

        dict["timestamp"] = instance.timestamp
        dict["sequence"] = instance.sequence

        dict["created"] = Util.timestamp(instance.created)
        dict["updated"] = Util.timestamp(instance.updated)

        dict["id"] = instance.goalId
        dict["name"] = instance.name
        dict["amount"] = instance.amount
        dict["initialAmount"] = instance.initialAmount
        dict["currency"] = instance.currency
        dict["dateDesired"] = Util.timestamp(instance.dateDesired)
        dict["note"] = instance.note

        return dict
    }

    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }
}

// Property forms of the Java-style accessors, as the goal screens read and write them.
var Goal.goalId: String
    get() = getGoalId()
    set(value) = setGoalId(value)

var Goal.name: String
    get() = getName()
    set(value) = setName(value)

var Goal.amount: Double
    get() = getAmount()
    set(value) = setAmount(value)

var Goal.initialAmount: Double
    get() = getInitialAmount()
    set(value) = setInitialAmount(value)

var Goal.currency: String
    get() = getCurrency()
    set(value) = setCurrency(value)

var Goal.note: String
    get() = getNote()
    set(value) = setNote(value)

/**
 * Each read builds a new object through getClone.
 */
val Goal.clone: Goal
    get() = getClone()

/**
 * Recomputed on every read from the current field values.
 */
val Goal.hashText: String
    get() = getHashText()
