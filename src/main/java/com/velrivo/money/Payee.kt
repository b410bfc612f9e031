/*
 * Maps payee records between the `payee` SQLite table, JSON-style dictionaries and in-memory
 * objects, and keeps them in step with a remote copy. Reads go through find, which builds a SELECT
 * limited to rows with state 1 and turns the cursor into objects in populateList. Writes go
 * through update, updateList and delete, which stamp required fields, run SQL through
 * execSqlUpdate and then rebuild the companion's cached list and id map. Statements run through
 * execSqlUpdate record a local change and start an upload, while rows pulled down by downSync are
 * written in batches without that step.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

class Payee {
    var userId: String = stringEmpty
    /**
     * Row status: find only returns rows with state 1, delete sets 2, and updateRequiredFields
     * forces 1 again on every save.
     */
    var state: Int = 1
    /**
     * Set to Util.timestampDouble() on each save, touch or delete; left out of the column list
     * when downloaded rows are written.
     */
    var timestamp: Double = 0.0
    /**
     * Sort key: find always orders by it, after any caller-given column; a value of 0.0 is
     * replaced by the save timestamp in updateRequiredFields, so new rows sort in order of first
     * save.
     */
    var sequence: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    var payeeId: String = stringEmpty
    var name: String = stringEmpty
    var email: String = stringEmpty
    var note: String = stringEmpty

    open val clone: Payee
        get() {
            // The copy is a round trip through toDictionary and fromDictionary, so the result is a
            // separate object; created and updated pass through Util.timestamp and
            // Util.dateFromTimestamp on the way.
            val payee = Payee.fromDictionary(this.toDictionary())
            // Hook for extra state that the dictionary does not carry; it runs after the base
            // fields are filled.
            this.cloneExtra(payee)
            return payee
        }

    open fun touchMetaUpdated() {
        // This does not update an object, it only touches meta data for tracking changes for syncing
        this.timestamp = Util.timestampDouble()
        this.updated = Util.time()
        // The stored value comes from this.updated, just set, so the row and the object hold the
        // same time; going through execSqlUpdate also starts an upload.
        Payee.execSqlUpdate("UPDATE `payee` SET `updated`=?, `timestamp`=? WHERE `id`=?", Util.timestampDouble(this.updated), this.timestamp, this.payeeId)
    }

    /**
     * Returns an unsaved copy with a new id; the copy needs a later update call to reach the
     * table.
     */
    open fun duplicate(): Payee {
        var payee = Payee.fromDictionary(toDictionary())
        payee.payeeId = SqliteUtil.newId
        // timestamp and sequence are zeroed so the next updateRequiredFields gives the copy its
        // own sequence (0.0 is replaced by the save timestamp) rather than sharing the source's
        // place in the order.
        payee.timestamp = 0.0
        payee.state = 1
        payee.sequence = 0.0
        payee.created = Date()
        payee.updated = Date()
        return payee
    }

    /**
     * Copies from the receiver into the argument, not the other way round; payeeId is copied too,
     * so both objects then address the same row.
     */
    open fun assign(payee: Payee) {
        payee.userId = this.userId
        payee.state = this.state
        payee.timestamp = this.timestamp
        payee.sequence = this.sequence
        payee.created = this.created
        payee.updated = this.updated
        payee.payeeId = this.payeeId
        payee.name = this.name
        payee.email = this.email
        payee.note = this.note
        this.assignExtra(payee)
    }

    open fun assignExtra(payee: Payee) { }

    open fun cloneExtra(payee: Payee) { }

    /**
     * Any field change alters the hash, including timestamp and updated, so a save between two
     * readings changes it even when the user-visible fields match.
     */
    open fun getHashText(): String {
        val dictionary = this.toDictionary()
        val json = Util.jsonEncode(dictionary)
        return TextUtil.md5(json)
    }

    open fun getSearchText(): String {
        // Always returns stringEmpty; no field feeds the search text.
        var text = stringEmpty
        return text
    }

    open fun toJson(): String {
        return Util.jsonEncode(this.toDictionary())
    }

    /**
     * The keys here must match those read back in fromDictionary; note the id field is stored
     * under "id", not "payeeId".
     */
    open fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["userId"] = this.userId
        dictionary["state"] = this.state
        dictionary["timestamp"] = this.timestamp
        dictionary["sequence"] = this.sequence
        dictionary["created"] = Util.timestamp(this.created)
        dictionary["updated"] = Util.timestamp(this.updated)
        dictionary["id"] = this.payeeId
        dictionary["name"] = this.name
        dictionary["email"] = this.email
        dictionary["note"] = this.note
        return dictionary
    }

    companion object {
        /**
         * Filled on first use of the companion, which queries the table at that point; it must be
         * declared before payeeDictionary because buildPayeeDictionary reads it.
         */
        var payeeList: List<Payee> = buildPayeeList() // Static cache only.
        var payeeDictionary: Map<String, Payee> = buildPayeeDictionary() // Static cache only.
        open fun buildPayeeList(): List<Payee> { return Payee.findAll() } // Static cache only.
        open fun buildPayeeDictionary(): Map<String, Payee> { // Static cache only.
            var dictionary = mutableMapOf<String, Payee>()
            // Later entries replace earlier ones with the same payeeId, so duplicates keep the
            // last one from the list.
            Payee.payeeList.forEach { dictionary[it.payeeId] = it }
            return dictionary
        }
        open fun findAll(): List<Payee> { return Payee.findByUserId(User.currentUserId) }
        open val tableName: String get() = "payee"
        /**
         * Order matters: the list is rebuilt first because the dictionary is built from it.
         */
        open fun instanceReset() {
            Payee.payeeList = Payee.buildPayeeList()
            Payee.payeeDictionary = Payee.buildPayeeDictionary()
            Payee.instanceResetExtra()
        }
        open fun instanceResetExtra() { }
        /**
         * Never returns null: a missing id yields a new blank Payee, so callers test its payeeId
         * against stringEmpty to detect a miss.
         */
        open fun payeeById(payeeId: String): Payee { return Payee.payeeDictionary[payeeId] ?: Payee() } // Static cache only.

        open fun applyDefaultFields(payee: Payee) {
            Payee.applyImplicitFields(payee)
        }

        /**
         * Gives the object a new id, so it is meant for new payees only; on a saved payee it would
         * make the next update write a second row.
         */
        open fun applyImplicitFields(payee: Payee) {
            payee.payeeId = SqliteUtil.newId
            payee.userId = User.currentUserId
        }

        open fun loadById(payeeId: String): Payee {
            // findById only sees rows with state 1, so a deleted payee also comes back as a blank
            // Payee.
            val payee = Payee.findById(payeeId) ?: return Payee()
            Payee.loadByIdExtra(payee)
            return payee
        }

        open fun loadByIdExtra(payee: Payee) { }

        open fun cascadeDelete(payee: Payee) {
            Payee.delete(payee)
            Payee.cascadeDeleteExtra(payee)
        }

        open fun cascadeDeleteExtra(payee: Payee) { }

        open fun changeToCurrentUserFromLocalUser() {
            // Rows stored under the fixed local owner "DefaultUserId" are moved to the signed-in
            // user; changeToLocalUserFromUser does the reverse.
            val fromUserId = "DefaultUserId"
            val toUserId = User.currentUserId
            Payee.changeUserId(fromUserId, toUserId)
        }

        open fun changeToLocalUserFromUser(userId: String) {
            val toUserId = "DefaultUserId"
            Payee.changeUserId(userId, toUserId)
        }

        open fun changeUserId(userIdFrom: String, userIdTo: String) {
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", Payee.tableName)
            Payee.execSqlUpdate(sql, userIdTo, userIdFrom)
        }

        open fun deleteLocalUserData() {
            Payee.deleteUserData("DefaultUserId")
        }

        /**
         * Unlike delete, which only marks rows with state 2, this removes them from the table.
         */
        open fun deleteUserData(userId: String) {
            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", Payee.tableName)
            Payee.execSqlUpdate(sql, userId)
        }

        open fun fromDictionary(dictionary: Map<String, Any?>): Payee {
            val payee = Payee()
            payee.userId = Util.dictionaryString(dictionary, "userId")
            payee.state = Util.dictionaryInt(dictionary, "state")
            payee.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            payee.sequence = Util.dictionaryDouble(dictionary, "sequence")
            payee.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            payee.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            payee.payeeId = Util.dictionaryString(dictionary, "id")
            payee.name = Util.dictionaryString(dictionary, "name")
            payee.email = Util.dictionaryString(dictionary, "email")
            payee.note = Util.dictionaryString(dictionary, "note")
            return payee
        }

        open fun toDictionaryList(payeeList: List<Payee>): JsonArray<JsonObject> {
            val itemList = JsonArray<JsonObject>()
            payeeList.forEach { itemList.add(it.toDictionary()) }
            return itemList
        }

        open fun fromDictionaryList(payeeItemList: List<Map<String, Any?>>): List<Payee> {
            val itemList = mutableListOf<Payee>()
            payeeItemList.forEach { itemList.add(Payee.fromDictionary(it)) }
            return itemList
        }

        open fun fromJson(json: String): Payee {
            val dictionary = Util.jsonDecode(json)
            return Payee.fromDictionary(dictionary)
        }

        /**
         * Example: O'Neil becomes `userId`='O''Neil'.
         */
        open fun findByUserId(userId: String): List<Payee> {
            // Single quotes are doubled so the value stays inside the SQL literal
            val clause = String.format(Locale.ROOT, "`userId`='%s'", userId.replace("'", "''"))
            return Payee.find(clause)
        }

        open fun findById(payeeId: String): Payee? {
            val clause = String.format(Locale.ROOT, "`id`='%s'", payeeId.replace("'", "''"))
            val itemList = Payee.find(clause, null, false, 1)
            return if (itemList.isNotEmpty()) itemList.first() else null
        }

        open fun findByIdList(idList: List<String>): List<Payee> {
            // Example: ids a and b give `id` IN ('a', 'b'); an empty list gives `id` IN ('').
            val clause = String.format(Locale.ROOT, "`id` IN ('%s')", idList.joinToString(separator = "', '") { it.replace("'", "''") })
            return Payee.find(clause)
        }

        /**
         * Example: find("`name`='x'", "`name`", true, 5) builds SELECT * FROM payee WHERE
         * `state`=1 AND `name`='x' ORDER BY `name` DESC, `sequence` LIMIT 5; a limit of 0 or less
         * adds no LIMIT.
         */
        open fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): List<Payee> {
            val sqlSelect = String.format(Locale.ROOT, "SELECT * FROM %s", Payee.tableName)
            val sqlWhere = if (where.isNotEmpty()) String.format(Locale.ROOT, "%s WHERE `state`=1 AND %s", sqlSelect, where) else String.format(Locale.ROOT, "%s WHERE `state`=1", sqlSelect)
            val sqlOrder = if (orderBy != null && orderBy.isNotEmpty()) {
                // With a caller column, DESC applies to that column only and sequence stays
                // ascending as a tie-break.
                if (desc == true) String.format(Locale.ROOT, "%s ORDER BY %s DESC, `sequence`", sqlWhere, orderBy) else String.format(Locale.ROOT, "%s ORDER BY %s, `sequence`", sqlWhere, orderBy)
            }
            else
                if (desc == true) String.format(Locale.ROOT, "%s ORDER BY `sequence` DESC", sqlWhere) else String.format(Locale.ROOT, "%s ORDER BY `sequence`", sqlWhere)
            val sqlLimit = if (limit > 0) String.format(Locale.ROOT, "%s LIMIT %d", sqlOrder, limit) else sqlOrder
            return Payee.findSql(sqlLimit)
        }

        open fun findSql(sql: String): List<Payee> {
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, null)
            val itemList = Payee.populateList(cursor)
            cursor.close()
            return itemList
        }

        open fun populateList(cursor: Cursor): List<Payee> {
            val itemList = mutableListOf<Payee>()
            // Indexes are looked up once per cursor; a column missing from the result gives -1,
            // and that field keeps its default value.
            val userIdIndex = cursor.getColumnIndex("userId")
            val stateIndex = cursor.getColumnIndex("state")
            val timestampIndex = cursor.getColumnIndex("timestamp")
            val sequenceIndex = cursor.getColumnIndex("sequence")
            val createdIndex = cursor.getColumnIndex("created")
            val updatedIndex = cursor.getColumnIndex("updated")
            val payeeIdIndex = cursor.getColumnIndex("id")
            val nameIndex = cursor.getColumnIndex("name")
            val emailIndex = cursor.getColumnIndex("email")
            val noteIndex = cursor.getColumnIndex("note")

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast == false) {
                    val payee = Payee()
                    // A NULL text column becomes stringEmpty, so string fields are never null.
                    if (userIdIndex >= 0) payee.userId = cursor.getString(userIdIndex) ?: stringEmpty
                    if (stateIndex >= 0) payee.state = cursor.getInt(stateIndex)
                    if (timestampIndex >= 0) payee.timestamp = cursor.getDouble(timestampIndex)
                    if (sequenceIndex >= 0) payee.sequence = cursor.getDouble(sequenceIndex)
                    if (createdIndex >= 0) payee.created = Util.dateFromTimestamp(cursor.getInt(createdIndex))
                    if (updatedIndex >= 0) payee.updated = Util.dateFromTimestamp(cursor.getInt(updatedIndex))
                    if (payeeIdIndex >= 0) payee.payeeId = cursor.getString(payeeIdIndex) ?: stringEmpty
                    if (nameIndex >= 0) payee.name = cursor.getString(nameIndex) ?: stringEmpty
                    if (emailIndex >= 0) payee.email = cursor.getString(emailIndex) ?: stringEmpty
                    if (noteIndex >= 0) payee.note = cursor.getString(noteIndex) ?: stringEmpty
                    // Hook that may return a different object; the returned one is what goes into
                    // the list.
                    val extraPayee = Payee.populateExtra(payee)
                    itemList.add(extraPayee)
                    cursor.moveToNext()
                }
            }

            cursor.close()
            return itemList
        }

        open fun populateExtra(payee: Payee): Payee { return payee }

        open fun sqlValueListText(payeeList: List<Payee>): String {
            val includeTimestamp = true
            return Payee.sqlValueListText(payeeList, includeTimestamp)
        }

        open fun sqlValueListText(payeeList: List<Payee>, timestamp: Boolean): String {
            val itemList = mutableListOf<String>()
            payeeList.forEach { itemList.add(Payee.sqlValueText(it, timestamp)) }
            return itemList.joinToString(", ")
        }

        /**
         * Value order must match sqlColumnText for the same timestamp flag: userId, timestamp,
         * sequence, state, created, updated, id, name, email, note.
         */
        open fun sqlValueText(payee: Payee, timestamp: Boolean = true): String {
            val valueList = mutableListOf<String>()
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payee.userId)))
            if (timestamp) valueList.add(Util.doubleValueText(payee.timestamp))
            valueList.add(Util.doubleValueText(payee.sequence))
            valueList.add(String.format(Locale.ROOT, "%d", payee.state))
            valueList.add(Util.doubleValueText(Util.timestampDouble(payee.created)))
            valueList.add(Util.doubleValueText(Util.timestampDouble(payee.updated)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payee.payeeId)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payee.name)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payee.email)))
            valueList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payee.note)))
            return String.format(Locale.ROOT, "(%s)", valueList.joinToString(", "))
        }

        open fun sqlColumnText(): String {
            val includeTimestamp = true
            return Payee.sqlColumnText(includeTimestamp)
        }

        open fun sqlColumnText(timestamp: Boolean): String {
            return if (timestamp) {
                "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `email`, `note`"
            } else {
                "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `email`, `note`"
            }
        }

        /**
         * Example: sqlUpdate("(...)") builds INSERT OR REPLACE INTO `payee` (`userId`,
         * `timestamp`, ..., `note`) VALUES (...); which row gets replaced follows the table's
         * unique constraints.
         */
        open fun sqlUpdate(valuesText: String): String {
            val includeTimestamp = true
            return Payee.sqlUpdate(valuesText, includeTimestamp)
        }

        open fun sqlUpdate(valuesText: String, timestamp: Boolean): String {
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES %s", Payee.tableName, Payee.sqlColumnText(timestamp), valuesText)
        }

        /**
         * Called on every save, so a payee with state 2 that is saved again becomes active.
         */
        open fun updateRequiredFields(payee: Payee) {
            payee.state = 1
            payee.timestamp = Util.timestampDouble()
            if (payee.sequence == 0.0) payee.sequence = payee.timestamp
            // created is set only once, when still empty; updated is refreshed on each save.
            if (Util.isDateEmpty(payee.created)) payee.created = Util.time()
            payee.updated = Util.time()
            Payee.updateRequiredFieldsExtra(payee)
        }

        open fun updateRequiredFieldsExtra(payee: Payee) { }

        open fun exchangeSequenceWith(payee: Payee, payeeWith: Payee) {
            val sequence = payee.sequence
            payee.sequence = payeeWith.sequence
            payeeWith.sequence = sequence
            // Both rows are saved through updateList, which also refreshes their timestamp and
            // updated fields.
            Payee.updateList(arrayListOf(payee, payeeWith))
        }

        open fun update(payee: Payee) {
            // Fields are stamped before the SQL text is built, so the written values include the
            // new timestamp and sequence.
            Payee.updateRequiredFields(payee)
            DatabaseUtil.ensureMajorPlaceholderSaved()
            Payee.updatePrepare(payee)
            val text = Payee.sqlUpdate(Payee.sqlValueText(payee))
            Payee.execSqlUpdate(text)
            Payee.updateExtra(payee)
            // The caches are rebuilt last, so they read the row just written.
            Payee.instanceReset()
        }

        open fun updatePrepare(payee: Payee) { }

        open fun updateExtra(payee: Payee) { }

        open fun updateList(payeeList: List<Payee>) {
            // An empty list returns before any database work or cache rebuild.
            if (payeeList.isEmpty()) return
            DatabaseUtil.ensureMajorPlaceholderSaved()
            payeeList.forEach { Payee.updateRequiredFields(it) }
            // All payees go into one multi-row INSERT OR REPLACE statement.
            val text = Payee.sqlUpdate(Payee.sqlValueListText(payeeList))
            Payee.execSqlUpdate(text)
            Payee.instanceReset()
            Payee.updateExtra()
        }

        open fun updateExtra() { }

        open fun delete(payee: Payee) {
            DatabaseUtil.ensureMajorPlaceholderSaved()
            // Soft delete: the row stays but find skips it, and the new timestamp marks it for
            // syncing.
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", Payee.tableName)
            Payee.execSqlUpdate(sql, Util.timestampDouble(), payee.payeeId)
            Payee.deleteExtra(payee)
            Payee.instanceReset()
        }

        open fun deleteExtra(payee: Payee) { }

        open fun syncUpdateList(payeeList: List<Payee>) {
            if (payeeList.isEmpty()) return
            // Example: 650 payees become batches of 300, 300 and 50 statements' worth of rows.
            val groups = payeeList.chunked(300).map { it.toMutableList() }
            groups.forEach { Payee.syncUpdateListBatch(it) }
            Payee.updateExtra()
            Payee.instanceReset()
        }

        open fun syncUpdateListBatch(payeeList: List<Payee>) {
            // Uses the column list without timestamp and calls execSQL directly, so these writes
            // neither record a local update nor start an upload.
            val text = Payee.sqlUpdate(Payee.sqlValueListText(payeeList, false), false)
            SqliteUtil.sharedSqliteDatabase.execSQL(text)
        }

        open fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {
                // When the first argument is null or there are none, the statement runs without
                // bound arguments.
                if (args.firstOrNull() == null)
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql)
                else
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql, args)
                // Runs only after execSQL succeeds, so every write through this method triggers an
                // upload.
                Payee.startUpSync()
            } catch (e: Exception) {
                // Errors are logged and not rethrown, so callers cannot tell that a write failed.
                Log.i(" ---------------- ", e.toString())
            }
        }

        open fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate("payee")
            Payee.upSync(){}
        }

        open fun sync(completionBlock: () -> Unit) {
            // Downloads first, then uploads; syncForSignIn uses the opposite order.
            Payee.downSync() { Payee.upSync(completionBlock) }
        }

        open fun syncForSignIn(completionBlock: () -> Unit) {
            Payee.upSync() { Payee.downSync(completionBlock) }
        }

        open fun downSync(completionBlock: () -> Unit) {
            DatabaseSync.userDownSync(
                "payee",
                { itemList ->
                    if (itemList.isNotEmpty()) {
                        val list = Payee.fromDictionaryList(itemList)
                        Payee.syncUpdateList(list)
                    }
                },
                completionBlock
            )
        }

        open fun upSync(completionBlock: () -> Unit) {
            // The upload is handled by DatabaseSync under the table name "payee"; completionBlock
            // is passed through to it.
            DatabaseSync.userUpSync("payee", completionBlock)
        }
    }
}

/** The property form of getHashText() that the payee editor compares before and after editing. */
val Payee.hashText: String
    get() = getHashText()
