/*
 * Payment holds one payment record and converts it between JSON-style dictionaries, SQLite rows
 * and inline SQL value text. Reads go through find, which builds a SELECT limited to state 1 and
 * ordered by sequence, and populateList turns the cursor rows into instances. Saves go through
 * update or updateList, which stamp the required fields and then write an INSERT OR REPLACE
 * statement; sqlColumnText and sqlValueText must list their columns in the same order for that
 * statement to line up. Every local write runs through execSqlUpdate, which also starts an upward
 * sync, while records pulled down by sync are written directly in batches without the timestamp
 * column. The empty *Extra methods are hooks called at fixed points in these flows.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * Mutable record whose fields start at empty defaults, so a fresh instance also serves as the "not
 * found" result of loadById.
 */
class Payment {
    /**
     * Local change time as a double, set by updateRequiredFields, touchMetaUpdated and delete; it
     * is left out of the column list on sync writes.
     */
    var timestamp: Double = 0.0

    /**
     * 1 marks a live row and 2 a soft-deleted one; find returns only rows with 1, and every save
     * through updateRequiredFields sets it back to 1.
     */
    var state: Int = 1

    /**
     * Sort key for find. If it is still 0.0 at save time it takes the save timestamp, so new rows
     * sort in save order; exchangeSequenceWith swaps it between two records to reorder them.
     */
    var sequence: Double = 0.0

    /**
     * Filled in by updateRequiredFields only while Util.isDateEmpty still reports it empty, so
     * later saves keep the first value.
     */
    var created: Date = dateEmpty

    /**
     * Reset to the current time on every save and by touchMetaUpdated.
     */
    var updated: Date = dateEmpty
    var userId: String = stringEmpty
    /**
     * Primary key, stored in the `id` column and under the "id" dictionary key rather than under
     * this property's name.
     */
    var paymentId: String = stringEmpty
    var name: String = stringEmpty
    var accountId: String = stringEmpty
    /**
     * Stored as its integer value in both the dictionary and the row, and read back through
     * EventType.fromInt.
     */
    var type: EventType = EventType.Expense
    var categoryId: String = stringEmpty
    var amount: Double = 0.0
    var currency: String = stringEmpty
    var payeeId: String = stringEmpty
    /**
     * Stored as its integer value and read back through PaymentType.fromInt, like type.
     */
    var paymentType: PaymentType = PaymentType.Cash
    var tags: String = stringEmpty
    var search: String = stringEmpty
    var frequency: Int = 0
    var alertType: Int = 0
    var note: String = stringEmpty
    /**
     * The payment's own date, separate from the created and updated metadata, but converted to and
     * from timestamps the same way.
     */
    var date: Date = dateEmpty

    /**
     * Copies through a toDictionary/fromDictionary round trip, so every field passes through the
     * same conversions as serialization. Unlike duplicate, the id and all metadata are kept, and
     * cloneExtra runs on the copy.
     */
    val clone: Payment
        get() {
            val clone = fromDictionary(this.toDictionary())
            cloneExtra(clone)
            return clone
        }

    // hash text of the json text converted from toDictionary()
    val hashText: String
        get() = TextUtil.md5(Util.jsonEncode(toDictionary()))

    /**
     * Always empty; the stored search field is not consulted.
     */
    val searchText: String
        get() = stringEmpty

    /**
     * Sets the in-memory timestamp and updated fields, then writes only those two columns for this
     * id. It touches no other column or field. Because the write goes through execSqlUpdate, it
     * also triggers an upward sync.
     */
    fun touchMetaUpdated() {
        timestamp = Util.timestampDouble()
        updated = Util.time()
        execSqlUpdate("UPDATE `payment` SET `updated`=?, `timestamp`=? WHERE `id`=?", Util.timestampDouble(updated), timestamp, paymentId)
    }

    /**
     * Builds an unsaved copy meant to become a new record: it gets a fresh id, state 1 and new
     * created/updated dates. Its sequence is 0.0, so the next update replaces it with the save
     * timestamp. Nothing is written here.
     */
    fun duplicate(): Payment {
        val duplicate = fromDictionary(this.toDictionary())
        duplicate.paymentId = SqliteUtil.newId
        duplicate.timestamp = 0.0
        duplicate.state = 1 // normal
        duplicate.sequence = 0.0
        duplicate.created = Date()
        duplicate.updated = Date()
        return duplicate
    }

    /**
     * Copies every field from this instance onto the parameter, so the argument is the target. The
     * Date fields are shared by reference, not duplicated. assignExtra then runs last.
     */
    fun assign(payment: Payment) {
        payment.userId = userId
        payment.state = state
        payment.timestamp = timestamp
        payment.sequence = sequence
        payment.created = created
        payment.updated = updated
        payment.paymentId = paymentId
        payment.name = name
        payment.accountId = accountId
        payment.type = type
        payment.categoryId = categoryId
        payment.amount = amount
        payment.currency = currency
        payment.payeeId = payeeId
        payment.paymentType = paymentType
        payment.tags = tags
        payment.search = search
        payment.frequency = frequency
        payment.alertType = alertType
        payment.note = note
        payment.date = date
        assignExtra(payment)
    }

    //------------------ dictionary, json ------------------
    fun toDictionary(): JsonObject {
        // Keys match the ones fromDictionary reads, with the id under "id". Enums become their
        // integer values and the three dates go through Util.timestamp, while timestamp and
        // sequence stay doubles.
        var dictionary = JsonObject()
        dictionary["userId"] = userId
        dictionary["state"] = state
        dictionary["timestamp"] = timestamp
        dictionary["sequence"] = sequence
        dictionary["created"] = Util.timestamp(created)
        dictionary["updated"] = Util.timestamp(updated)
        dictionary["id"] = paymentId
        dictionary["name"] = name
        dictionary["accountId"] = accountId
        dictionary["type"] = type.value
        dictionary["categoryId"] = categoryId
        dictionary["amount"] = amount
        dictionary["currency"] = currency
        dictionary["payeeId"] = payeeId
        dictionary["paymentType"] = paymentType.value
        dictionary["tags"] = tags
        dictionary["search"] = search
        dictionary["frequency"] = frequency
        dictionary["alertType"] = alertType
        dictionary["note"] = note
        dictionary["date"] = Util.timestamp(date)
        return dictionary
    }

    // json text converted from toDictionary()
    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }

    /**
     * Empty hook, called at the end of assign with the target record.
     */
    fun assignExtra(payment: Payment) {
    }

    /**
     * Empty hook, called on the new copy at the end of the clone getter.
     */
    fun cloneExtra(payment: Payment) {
    }

    companion object {
        // apply default field for creation
        fun applyDefaultFields(payment: Payment) {
            // Delegates entirely to applyImplicitFields; no other default is set.
            applyImplicitFields(payment)
        }

        // set new id, current user and current account
        fun applyImplicitFields(payment: Payment) {
            // assign new id
            payment.paymentId = SqliteUtil.newId
            // The user and the account are read at call time, so the record is bound to whichever
            // user and account are current when it is created.
            payment.userId = User.currentUserId
            payment.accountId = Account.currentAccount.accountId
        }

        /**
         * Single quotes are doubled to escape them inside the quoted SQL literal. For example, a'b
         * becomes 'a''b'. Only live rows are returned, through find.
         */
        fun findByAccountId(accountId: String): List<Payment> {
            return find(String.format(Locale.ROOT, "`accountId`='%s'", accountId.replace("'", "''")))
        }

        /**
         * Never returns null: a missing or soft-deleted id yields a blank Payment with an empty
         * paymentId, so callers must check the id. The loadByIdExtra hook runs only when a record
         * is found.
         */
        fun loadById(paymentId: String): Payment {
            val payment = findById(paymentId) ?: return Payment()
            loadByIdExtra(payment)
            return payment
        }

        /**
         * Soft-deletes the row through delete, then calls the cascade hook, which is empty here.
         */
        fun cascadeDelete(payment: Payment) {
            delete(payment)
            cascadeDeleteExtra(payment)
        }

        /**
         * Moves every row owned by the literal "DefaultUserId" to the current user, soft-deleted
         * rows included, since changeUserId applies no state filter.
         */
        fun changeToCurrentUserFromLocalUser() {
            changeUserId("DefaultUserId", User.currentUserId)
        }

        /**
         * Reverse of changeToCurrentUserFromLocalUser: hands the rows of the given user over to
         * the "DefaultUserId" owner.
         */
        fun changeToLocalUserFromUser(userId: String) {
            changeUserId(userId, "DefaultUserId")
        }

        fun changeUserId(userIdFrom: String, userIdTo: String) {
            // Values are bound to the ? placeholders rather than inlined. The statement runs
            // through execSqlUpdate, so an upward sync follows.
            execSqlUpdate("UPDATE `$tableName` SET `userId`=? WHERE `userId`=?", userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            deleteUserData("DefaultUserId")
        }

        fun deleteUserData(userId: String) {
            // Removes the rows outright, unlike delete, which only marks them with state 2. This
            // also goes through execSqlUpdate.
            execSqlUpdate("DELETE FROM `$tableName` WHERE `userId`=?", userId)
        }

        //------------------ dictionary, json ------------------
        fun fromDictionary(dictionary: Map<String, Any?>): Payment {
            // Each key is read through a Util.dictionary* helper. The three dates are read as
            // longs and converted with Util.dateFromTimestamp, while timestamp and sequence stay
            // doubles.
            val instance = Payment()
            instance.userId = Util.dictionaryString(dictionary, "userId")
            instance.state = Util.dictionaryInt(dictionary, "state")
            instance.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            instance.sequence = Util.dictionaryDouble(dictionary, "sequence")
            instance.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            instance.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            instance.paymentId = Util.dictionaryString(dictionary, "id")
            instance.name = Util.dictionaryString(dictionary, "name")
            instance.accountId = Util.dictionaryString(dictionary, "accountId")
            instance.type = EventType.fromInt(Util.dictionaryInt(dictionary, "type"))
            instance.categoryId = Util.dictionaryString(dictionary, "categoryId")
            instance.amount = Util.dictionaryDouble(dictionary, "amount")
            instance.currency = Util.dictionaryString(dictionary, "currency")
            instance.payeeId = Util.dictionaryString(dictionary, "payeeId")
            instance.paymentType = PaymentType.fromInt(Util.dictionaryInt(dictionary, "paymentType"))
            instance.tags = Util.dictionaryString(dictionary, "tags")
            instance.search = Util.dictionaryString(dictionary, "search")
            instance.frequency = Util.dictionaryInt(dictionary, "frequency")
            instance.alertType = Util.dictionaryInt(dictionary, "alertType")
            instance.note = Util.dictionaryString(dictionary, "note")
            instance.date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))
            return instance
        }

        fun toDictionaryList(paymentList: List<Payment>): JsonArray<JsonObject> {
            // Keeps the input order; an empty list gives an empty JsonArray.
            var dictionaryList = arrayListOf<JsonObject>()
            paymentList.forEach { payment -> dictionaryList.add(payment.toDictionary()) }
            return JsonArray(dictionaryList)
        }

        fun fromDictionaryList(paymentItemList: List<Map<String, Any?>>): List<Payment> {
            var instanceList = arrayListOf<Payment>()
            // Each map becomes a Payment through fromDictionary, in the same order; an empty input
            // gives an empty list.
            paymentItemList.forEach { dictionary -> instanceList.add(fromDictionary(dictionary)) }
            return instanceList
        }

        fun fromJson(json: String): Payment {
            // Inverse of toJson: the text is decoded to a map and then passed to fromDictionary.
            return fromDictionary(Util.jsonDecode(json))
        }

        //------------------ search db by sql ------------------
        fun findByUserId(userId: String): List<Payment> {
            // Escapes quotes like findByAccountId does; only rows with state 1 come back.
            return find(String.format(Locale.ROOT, "`userId`='%s'", userId.replace("'", "''")))
        }

        fun findById(paymentId: String): Payment? {
            // Asks find for at most one row. The result is null when the id is absent or the row
            // is soft-deleted.
            val list = find(String.format(Locale.ROOT, "`id`='%s'", paymentId.replace("'", "''")), null, false, 1)
            return if (list.isNotEmpty()) list.first() else null
        }

        fun findByIdList(idList: List<String>): List<Payment> {
            // Each id is escaped, and the ids are joined into one quoted IN list. For example, [a,
            // b] gives `id` IN ('a', 'b'), while an empty list gives IN ('').
            val ids = idList.joinToString("', '") { it.replace("'", "''") }
            return find(String.format(Locale.ROOT, "`id` IN ('%s')", ids))
        }

        // only rows with state 1 are returned; where and orderBy are inserted as raw sql
        fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): List<Payment> {
            // Worked example: where "`userId`='u'", orderBy "date", desc true and limit 5 give
            // SELECT * FROM payment WHERE `state`=1 AND `userId`='u' ORDER BY date DESC,
            // `sequence` LIMIT 5. With an orderBy, desc applies only to that column and sequence
            // stays ascending as the tie-breaker; without one, desc applies to sequence itself.
            val select = String.format(Locale.ROOT, "SELECT * FROM %s", tableName)
            val filtered = if (where.isNotEmpty())
                String.format(Locale.ROOT, "%s WHERE `state`=1 AND %s", select, where)
            else
                String.format(Locale.ROOT, "%s WHERE `state`=1", select)
            var sql = if (orderBy != null && orderBy.isNotEmpty()) {
                if (desc)
                    String.format(Locale.ROOT, "%s ORDER BY %s DESC, `sequence`", filtered, orderBy)
                else
                    String.format(Locale.ROOT, "%s ORDER BY %s, `sequence`", filtered, orderBy)
            } else if (desc) {
                String.format(Locale.ROOT, "%s ORDER BY `sequence` DESC", filtered)
            } else {
                String.format(Locale.ROOT, "%s ORDER BY `sequence`", filtered)
            }
            // A zero or negative limit adds no LIMIT clause.
            if (limit > 0)
                sql = String.format(Locale.ROOT, "%s LIMIT %d", sql, limit)
            return findSql(sql)
        }

        fun findSql(sql: String): List<Payment> {
            // No selection arguments are passed, so every value must already be inlined in the SQL
            // text.
            var cursor: Cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, null)
            val list = populateList(cursor)
            cursor.close()
            return list
        }

        /**
         * Column indexes are looked up once by name before the loop. A column absent from the
         * result has index -1 and leaves that field at its default, so narrower SELECTs still
         * populate what they return. Null text columns become stringEmpty.
         */
        fun populateList(cursor: Cursor): List<Payment> {
            val list = arrayListOf<Payment>()
            val index_userId = cursor.getColumnIndex("userId")
            val index_state = cursor.getColumnIndex("state")
            val index_timestamp = cursor.getColumnIndex("timestamp")
            val index_sequence = cursor.getColumnIndex("sequence")
            val index_created = cursor.getColumnIndex("created")
            val index_updated = cursor.getColumnIndex("updated")
            val index_id = cursor.getColumnIndex("id")
            val index_name = cursor.getColumnIndex("name")
            val index_accountId = cursor.getColumnIndex("accountId")
            val index_type = cursor.getColumnIndex("type")
            val index_categoryId = cursor.getColumnIndex("categoryId")
            val index_amount = cursor.getColumnIndex("amount")
            val index_currency = cursor.getColumnIndex("currency")
            val index_payeeId = cursor.getColumnIndex("payeeId")
            val index_paymentType = cursor.getColumnIndex("paymentType")
            val index_tags = cursor.getColumnIndex("tags")
            val index_search = cursor.getColumnIndex("search")
            val index_frequency = cursor.getColumnIndex("frequency")
            val index_alertType = cursor.getColumnIndex("alertType")
            val index_note = cursor.getColumnIndex("note")
            val index_date = cursor.getColumnIndex("date")
            // moveToFirst returns false on an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val instance = Payment()
                    if (index_userId >= 0)
                        instance.userId = cursor.getString(index_userId) ?: stringEmpty
                    if (index_state >= 0)
                        instance.state = cursor.getInt(index_state)
                    if (index_timestamp >= 0)
                        instance.timestamp = cursor.getDouble(index_timestamp)
                    if (index_sequence >= 0)
                        instance.sequence = cursor.getDouble(index_sequence)
                    if (index_created >= 0)
                        instance.created = Util.dateFromTimestamp(cursor.getInt(index_created))
                    if (index_updated >= 0)
                        instance.updated = Util.dateFromTimestamp(cursor.getInt(index_updated))
                    if (index_id >= 0)
                        instance.paymentId = cursor.getString(index_id) ?: stringEmpty
                    if (index_name >= 0)
                        instance.name = cursor.getString(index_name) ?: stringEmpty
                    if (index_accountId >= 0)
                        instance.accountId = cursor.getString(index_accountId) ?: stringEmpty
                    if (index_type >= 0)
                        instance.type = EventType.fromInt(cursor.getInt(index_type))
                    if (index_categoryId >= 0)
                        instance.categoryId = cursor.getString(index_categoryId) ?: stringEmpty
                    if (index_amount >= 0)
                        instance.amount = cursor.getDouble(index_amount)
                    if (index_currency >= 0)
                        instance.currency = cursor.getString(index_currency) ?: stringEmpty
                    if (index_payeeId >= 0)
                        instance.payeeId = cursor.getString(index_payeeId) ?: stringEmpty
                    if (index_paymentType >= 0)
                        instance.paymentType = PaymentType.fromInt(cursor.getInt(index_paymentType))
                    if (index_tags >= 0)
                        instance.tags = cursor.getString(index_tags) ?: stringEmpty
                    if (index_search >= 0)
                        instance.search = cursor.getString(index_search) ?: stringEmpty
                    if (index_frequency >= 0)
                        instance.frequency = cursor.getInt(index_frequency)
                    if (index_alertType >= 0)
                        instance.alertType = cursor.getInt(index_alertType)
                    if (index_note >= 0)
                        instance.note = cursor.getString(index_note) ?: stringEmpty
                    if (index_date >= 0)
                        instance.date = Util.dateFromTimestamp(cursor.getLong(index_date))

                    // populateExtra may return a different instance, and its return value is what
                    // gets stored.
                    list.add(populateExtra(instance))
                    cursor.moveToNext()
                }
            }
            // Closes the cursor it was given, so the caller cannot read from it afterwards.
            cursor.close()
            return list
        }

        //------------------ sql ------------------
        fun sqlValueListText(paymentList: List<Payment>): String {
            // The default form includes the timestamp column, matching sqlColumnText().
            return sqlValueListText(paymentList, true)
        }

        /**
         * Each payment becomes one parenthesized tuple, and the tuples are comma-joined into a
         * multi-row VALUES list. The timestamp flag must match the one given to sqlColumnText.
         */
        fun sqlValueListText(paymentList: List<Payment>, timestamp: Boolean): String {
            val list = arrayListOf<String>()
            paymentList.forEach { payment ->
                list.add(sqlValueText(payment, timestamp))
            }
            return list.joinToString(", ")
        }

        fun sqlValueText(payment: Payment, timestamp: Boolean = true): String {
            // Values are added in exactly the order sqlColumnText lists the columns: userId, then
            // timestamp if requested, then sequence, state, created, updated, id and so on. Text
            // goes through TextUtil.sqlTextValue, enums are written as integers, and dates as
            // double timestamps.
            val list = arrayListOf<String>()
            val value_userId = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.userId))
            list.add(value_userId)
            if (timestamp)
                list.add(Util.doubleValueText(payment.timestamp))
            list.add(Util.doubleValueText(payment.sequence))
            val value_state = String.format(Locale.ROOT, "%d", payment.state)
            list.add(value_state)
            list.add(Util.doubleValueText(Util.timestampDouble(payment.created)))
            list.add(Util.doubleValueText(Util.timestampDouble(payment.updated)))
            val value_paymentId = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.paymentId))
            list.add(value_paymentId)
            val value_name = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.name))
            list.add(value_name)
            val value_accountId = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.accountId))
            list.add(value_accountId)
            val value_type = String.format(Locale.ROOT, "%d", payment.type.value)
            list.add(value_type)
            val value_categoryId = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.categoryId))
            list.add(value_categoryId)
            list.add(Util.doubleValueText(payment.amount))
            val value_currency = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.currency))
            list.add(value_currency)
            val value_payeeId = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.payeeId))
            list.add(value_payeeId)
            val value_paymentType = String.format(Locale.ROOT, "%d", payment.paymentType.value)
            list.add(value_paymentType)
            val value_tags = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.tags))
            list.add(value_tags)
            val value_search = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.search))
            list.add(value_search)
            val value_frequency = String.format(Locale.ROOT, "%d", payment.frequency)
            list.add(value_frequency)
            val value_alertType = String.format(Locale.ROOT, "%d", payment.alertType)
            list.add(value_alertType)
            val value_note = String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(payment.note))
            list.add(value_note)
            list.add(Util.doubleValueText(Util.timestampDouble(payment.date)))
            // For example, one record yields a tuple of 21 values, or 20 when timestamp is false.
            return String.format(Locale.ROOT, "(%s)", list.joinToString(", "))
        }

        fun sqlColumnText(): String {
            return sqlColumnText(true)
        }

        fun sqlUpdate(valuesText: String): String {
            return sqlUpdate(valuesText, true)
        }

        fun sqlUpdate(valuesText: String, timestamp: Boolean): String {
            // INSERT OR REPLACE replaces any row the new one conflicts with on a uniqueness
            // constraint, so the whole row is written, not just the changed columns.
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES %s", tableName, sqlColumnText(timestamp), valuesText)
        }

        /**
         * Mutates the passed object before it is written. For a new record with sequence 0.0 saved
         * at time T, state becomes 1 and sequence becomes T; saving again later keeps sequence T
         * and created, but refreshes timestamp and updated.
         */
        fun updateRequiredFields(payment: Payment) {
            payment.state = 1
            payment.timestamp = Util.timestampDouble()
            if (payment.sequence == 0.0)
                payment.sequence = payment.timestamp
            if (Util.isDateEmpty(payment.created))
                payment.created = Util.time()
            payment.updated = Util.time()
            updateRequiredFieldsExtra(payment)
        }

        /**
         * Swaps the two sequences in memory, then saves both records in one statement. updateList
         * also refreshes their timestamp and updated fields.
         */
        fun exchangeSequenceWith(payment: Payment, paymentWith: Payment) {
            val sequence = payment.sequence
            payment.sequence = paymentWith.sequence
            paymentWith.sequence = sequence
            updateList(arrayListOf(payment, paymentWith))
        }

        fun update(payment: Payment) {
            // Order matters: the required fields must be set before sqlValueText reads them.
            // updatePrepare is the last chance to change the record before the write.
            updateRequiredFields(payment)
            DatabaseUtil.ensureMajorPlaceholderSaved()
            updatePrepare(payment)
            execSqlUpdate(sqlUpdate(sqlValueText(payment)))
            updateExtra(payment)
        }

        fun updateList(paymentList: List<Payment>) {
            // An empty list returns before any database work. Unlike update, updatePrepare is not
            // called for each record, and the no-argument updateExtra hook runs once for the whole
            // list.
            if (paymentList.isEmpty())
                return
            DatabaseUtil.ensureMajorPlaceholderSaved()
            paymentList.forEach { payment -> updateRequiredFields(payment) }
            execSqlUpdate(sqlUpdate(sqlValueListText(paymentList)))
            updateExtra()
        }

        // soft delete: state 2 marks the row as removed
        fun delete(payment: Payment) {
            // Only state and timestamp change in the row; the in-memory object keeps state 1 and
            // its old timestamp.
            DatabaseUtil.ensureMajorPlaceholderSaved()
            execSqlUpdate("UPDATE `$tableName` SET `state`=2, `timestamp`=? WHERE `id`=?", Util.timestampDouble(), payment.paymentId)
            deleteExtra(payment)
        }

        fun syncUpdateList(paymentList: List<Payment>) {
            // Pulled records are written 300 rows per statement, without the timestamp column and
            // without updateRequiredFields, so their state, sequence and dates are stored as
            // received. For example, 650 records give batches of 300, 300 and 50.
            if (paymentList.isEmpty())
                return
            paymentList.chunked(300).map { it.toMutableList() }.forEach { batch -> syncUpdateListBatch(batch) }
            updateExtra()
        }

        fun syncUpdateListBatch(paymentList: List<Payment>) {
            // Calls execSQL directly rather than execSqlUpdate, so writing pulled records does not
            // start another upward sync.
            val sql = sqlUpdate(sqlValueListText(paymentList, false), false)
            SqliteUtil.sharedSqliteDatabase.execSQL(sql)
        }

        // runs the statement, then pushes local changes up
        fun execSqlUpdate(sql: String, vararg args: Any?) {
            // startUpSync runs only after execSQL succeeds. On any exception the message is logged
            // at info level and the call returns normally, so callers are not told of the failure.
            try {
                // When the first vararg is missing or null, the statement runs without bindings;
                // otherwise the args are bound to its ? placeholders.
                if (args.firstOrNull() == null)
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql)
                else
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql, args)
                startUpSync()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        fun startUpSync() {
            // Records this table's last local update before pushing, with an empty completion
            // block.
            DatabaseSync.updateLastLocalUpdate(tableName)
            upSync { }
        }

        fun sync(completionBlock: () -> Unit) {
            // Pulls first and then pushes; the completion block runs after the push finishes.
            downSync { upSync(completionBlock) }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            // Reverse order of sync: local rows are pushed first, and the completion block runs
            // after the download.
            upSync { downSync(completionBlock) }
        }

        fun downSync(completionBlock: () -> Unit) {
            // Pulled records are converted with fromDictionaryList and written through
            // syncUpdateList; an empty batch writes nothing.
            val syncUpdateBlock: (List<Map<String, Any?>>) -> Unit = { recordList ->
                if (recordList.isNotEmpty()) {
                    val list = fromDictionaryList(recordList)
                    syncUpdateList(list)
                }
            }
            DatabaseSync.userDownSync(tableName, syncUpdateBlock, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }

        fun cascadeDeleteExtra(payment: Payment) {
        }

        fun deleteExtra(payment: Payment) {
        }

        /**
         * Used by every statement built in this companion; touchMetaUpdated spells the table name
         * out instead.
         */
        val tableName: String
            get() = "payment"

        fun instanceResetExtra() {
        }

        fun loadByIdExtra(payment: Payment) {
        }

        /**
         * Returns the row unchanged; populateList stores whatever this returns.
         */
        fun populateExtra(payment: Payment): Payment {
            return payment
        }

        fun sqlColumnText(timestamp: Boolean): String {
            // Column order must match sqlValueText; the false form drops only `timestamp`, giving
            // 20 columns instead of 21.
            return if (timestamp)
                "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `accountId`, `type`, `categoryId`, `amount`, `currency`, `payeeId`, `paymentType`, `tags`, `search`, `frequency`, `alertType`, `note`, `date`"
            else
                "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `accountId`, `type`, `categoryId`, `amount`, `currency`, `payeeId`, `paymentType`, `tags`, `search`, `frequency`, `alertType`, `note`, `date`"
        }

        /**
         * Empty hook, run once after updateList and syncUpdateList finish.
         */
        fun updateExtra() {
        }

        /**
         * Empty hook, run after update writes a single record.
         */
        fun updateExtra(payment: Payment) {
        }

        /**
         * Empty hook, run in update after updateRequiredFields and before the SQL is built.
         */
        fun updatePrepare(payment: Payment) {
        }

        /**
         * Empty hook, run at the end of updateRequiredFields.
         */
        fun updateRequiredFieldsExtra(payment: Payment) {
        }
    }
}
