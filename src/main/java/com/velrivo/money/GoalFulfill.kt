/*
 * Models one goal fulfilment entry (amount, currency, note and date against a goal id) and keeps
 * it in the `goalFulfill` SQLite table. The companion object does all storage work: writes go
 * through updateRequiredFields and execSqlUpdate, and each successful execSqlUpdate records a
 * local change and starts an upload sync. Reads go through find, findSql and populateList, which
 * only return rows whose state is 1. Deletion is soft: delete sets state to 2, while
 * deleteUserData removes rows outright. JSON dictionaries connect cloning, hashing and sync:
 * toDictionary and fromDictionary must use the same keys, and sqlValueText must list values in
 * sqlColumnText's column order.
 */
package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

class GoalFulfill {

	/**
	 * Sync change marker, refreshed by updateRequiredFields, touchMetaUpdated and delete; sync
	 * batches leave it out of their column list.
	 */
	private var timestamp = 0.0
	/**
	 * 1 marks a live record and 2 a soft-deleted one; find only returns rows in state 1.
	 */
	private var state       = 1

	/**
	 * Sort key used by every find query; updateRequiredFields sets it to the current timestamp
	 * when it is still 0.0.
	 */
	private var sequence = 0.0
	private var created  = dateEmpty
	private var updated  = dateEmpty

	private var userId        = stringEmpty
	private var goalFulfillId = stringEmpty

	private var goalId = stringEmpty
	private var amount = 0.0
	private var currency = stringEmpty
	private var note   = stringEmpty
	private var date   = dateEmpty

	/**
	 * Empty hook that getClone calls after the dictionary round trip.
	 */
	fun cloneExtra  (toGoalFulfill: GoalFulfill)                     {  }
	fun assignExtra (toGoalFulfill: GoalFulfill)                     {  }

	// Timestamp
	open fun getTimestamp (): Double         = (this.timestamp)
	fun      setTimestamp (timestamp: Double) { this.timestamp = timestamp        }

	fun getState():Int
	{
		return state
	}

	fun      setState (state: Int) { this.state = state        }

	fun getSequence(): Double         = (this.sequence)
	fun setSequence(sequence: Double) { this.sequence = sequence        }

	open fun getCreated(): Date         = (this.created)
	fun      setCreated(created: Date) { this.created = created        }

	open fun getUpdated(): Date         = (this.updated)
	fun      setUpdated(updated: Date) { this.updated = updated        }

	open fun getUserId(): String         = (this.userId)
	fun      setUserId(userId: String) { this.userId = userId        }

	open fun getGoalFulfillId(): String         = (this.goalFulfillId)
	fun      setGoalFulfillId(goalFulfillId: String) { this.goalFulfillId = goalFulfillId        }

	open fun getGoalId()                      : String = this.goalId
	open fun setGoalId(goalId: String) { this.goalId = goalId }

	open fun getAmount(): Double = (this.amount)
	fun setAmount(amount: Double) { this.amount = amount }

	open fun getCurrency()     : String = this.currency
	fun      setCurrency (currency: String) { this.currency = currency }

	open fun getNote()     : String = this.note
	fun      setNote (note: String) { this.note = note }

	open fun getDate(): Date = (this.date)
	fun setDate(date: Date) { this.date = date }


	/**
	 * Builds the copy by converting to a dictionary and back, so it only carries what toDictionary
	 * writes and fromDictionary reads.
	 */
	open fun getClone(): GoalFulfill
	{
		val toGoalFulfill = fromDictionary(toDictionary())
		cloneExtra(toGoalFulfill)
		return toGoalFulfill
	}

	/**
	 * MD5 of the encoded dictionary, so a change to any field, timestamp and state included,
	 * changes the hash.
	 */
	open fun getHashText(): String
	{
		return TextUtil.md5(Util.jsonEncode(toDictionary()))
	}

	open fun getSearchText(): String
	{
		return stringEmpty
	}

	/**
	 * Changes the database row by id, even if the other in-memory fields were never saved; the
	 * update also goes through execSqlUpdate, which starts an upload sync.
	 */
	open fun touchMetaUpdated()
	{
		timestamp = Util.timestampDouble()
		updated   = Util.time()

		execSqlUpdate(
			"UPDATE `goalFulfill` SET `updated`=?, `timestamp`=? WHERE `id`=?",
			Util.timestampDouble(updated), timestamp, goalFulfillId
		)
	}

	/**
	 * The copy keeps userId, goalId, amount, currency, note and date, but gets a new id, state 1,
	 * sequence 0.0 and a new created and updated time. The zero sequence is replaced with a
	 * timestamp when the copy is first saved.
	 */
	fun duplicate(): GoalFulfill
	{
		val toGoalFulfill = fromDictionary(toDictionary())
		toGoalFulfill.setGoalFulfillId(SqliteUtil.getNewId())
		toGoalFulfill.setTimestamp (0.0)
		toGoalFulfill.setState(1)
		toGoalFulfill.setSequence(0.0)
		toGoalFulfill.setCreated(Date())
		toGoalFulfill.setUpdated(Date())
		return toGoalFulfill
	}

	/**
	 * Copies every stored field, id included, onto the target, so after saving, the target
	 * overwrites this record's row instead of adding a new one.
	 */
	fun assign(toGoalFulfill: GoalFulfill)
	{
		toGoalFulfill.setUserId (userId )
		toGoalFulfill.setState(state)
		toGoalFulfill.setTimestamp(timestamp)
		toGoalFulfill.setSequence(sequence)
		toGoalFulfill.setCreated(created)
		toGoalFulfill.setUpdated(updated)
		toGoalFulfill.setGoalFulfillId(goalFulfillId)
		toGoalFulfill.setGoalId (goalId )
		toGoalFulfill.setAmount (amount )
		toGoalFulfill.setCurrency(currency)
		toGoalFulfill.setNote (note )
		toGoalFulfill.setDate (date )
		assignExtra(toGoalFulfill)
	}

	/**
	 * Dates are stored through Util.timestamp; fromDictionary reads created, updated and date back
	 * as longs, so these keys must stay in step with it.
	 */
	fun toDictionary(): JsonObject
	{
		val dictionary = JsonObject()
		dictionary.put("userId",    userId )
		dictionary.put("state",     state  )
		dictionary.put("timestamp", timestamp      )
		dictionary.put("sequence",  sequence       )
		dictionary.put("created",   Util.timestamp(created))
		dictionary.put("updated",   Util.timestamp(updated))
		dictionary.put("id",        goalFulfillId )
		dictionary.put("goalId",    goalId   )
		dictionary.put("amount",    amount   )
		dictionary.put("currency",  currency )
		dictionary.put("note",      note     )
		dictionary.put("date",      Util.timestamp(date))
		return dictionary
	}

	fun toJson(): String
	{
		return Util.jsonEncode(toDictionary())
	}

	companion object
	{
		// Calls applyImplicitFields only, so an entry built this way gets a new id and the current
		// user.
		fun applyDefaultFields(toGoalFulfill: GoalFulfill)
		{
			applyImplicitFields(toGoalFulfill)
		}

		fun applyImplicitFields(toGoalFulfill: GoalFulfill)
		{
			toGoalFulfill.setGoalFulfillId(SqliteUtil.getNewId())
			toGoalFulfill.setUserId(User.getCurrentUserId())
		}

		// Returns a new GoalFulfill with default fields when no live row matches, unlike findById,
		// which returns null.
		fun loadById(goalFulfillId: String):GoalFulfill
		{
			val fromGoalFulfill = findById(goalFulfillId) ?: return GoalFulfill()
			loadByIdExtra(fromGoalFulfill)
			return fromGoalFulfill
		}

		fun loadByIdExtra(fromGoalFulfill: GoalFulfill){}

		// Soft-deletes the entry first and only then calls the hook for dependent records.
		open fun cascadeDelete(fromGoalFulfill: GoalFulfill)
		{
			delete(fromGoalFulfill)
			cascadeDeleteExtra(fromGoalFulfill)
		}

		fun cascadeDeleteExtra(fromGoalFulfill: GoalFulfill){}

		open fun changeToCurrentUserFromLocalUser()
		{
			changeUserId("DefaultUserId", User.getCurrentUserId())
		}

		open fun changeToLocalUserFromUser(userId: String)
		{
			changeUserId(userId, "DefaultUserId")
		}

		// Moves every row of one user to another, soft-deleted rows too, because this query has no
		// state filter.
		open fun changeUserId(userIdFrom: String, userIdTo: String)
		{
			val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", tableName)
			execSqlUpdate(sql, userIdTo, userIdFrom)
		}

		fun deleteLocalUserData()
		{
			deleteUserData("DefaultUserId")
		}

		// Physically removes rows, unlike delete, which only marks them with state 2.
		open fun deleteUserData(userId: String)
		{
			val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", tableName)
			execSqlUpdate(sql, userId)
		}

		// Sets every field from its key, including id, so a dictionary from toDictionary rebuilds
		// the same record.
		fun fromDictionary(dictionary: Map<String,Any?>): GoalFulfill
		{
			val toGoalFulfill = GoalFulfill()

			toGoalFulfill.setUserId (Util.dictionaryString(dictionary,"userId"))
			toGoalFulfill.setState(Util.dictionaryInt(dictionary,"state"))
			toGoalFulfill.setTimestamp(Util.dictionaryDouble(dictionary,"timestamp"))
			toGoalFulfill.setSequence(Util.dictionaryDouble(dictionary,"sequence"))
			toGoalFulfill.setCreated(Util.dateFromTimestamp(Util.dictionaryLong(dictionary,"created")))
			toGoalFulfill.setUpdated(Util.dateFromTimestamp(Util.dictionaryLong(dictionary,"updated")))
			toGoalFulfill.setGoalFulfillId(Util.dictionaryString(dictionary,"id"))
			toGoalFulfill.setGoalId (Util.dictionaryString(dictionary,"goalId"))
			toGoalFulfill.setAmount (Util.dictionaryDouble(dictionary,"amount"))
			toGoalFulfill.setCurrency(Util.dictionaryString(dictionary,"currency"))
			toGoalFulfill.setNote (Util.dictionaryString(dictionary,"note"))
			toGoalFulfill.setDate (Util.dateFromTimestamp(Util.dictionaryLong(dictionary,"date")))

			return toGoalFulfill
		}

		fun toDictionaryList(fromGoalFulfillList: MutableList<GoalFulfill>): JsonArray<JsonObject>
		{
			val dictionaryList: JsonArray<JsonObject> = JsonArray()
			for (goalFulfill in fromGoalFulfillList)
			{
				dictionaryList.add(goalFulfill.toDictionary())
			}
			return dictionaryList
		}

		fun fromDictionaryList(dictionaryList: List<Map<String,Any>>): MutableList<GoalFulfill>
		{
			val toGoalFulfillList: MutableList<GoalFulfill> = ArrayList()
			for (dictionary in dictionaryList)
			{
				toGoalFulfillList.add(fromDictionary(dictionary))
			}
			return toGoalFulfillList
		}

		fun fromJson(json: String): GoalFulfill
		{
			return fromDictionary(Util.jsonDecode(json))
		}

		// Doubling single quotes keeps the id inside the SQL string literal, e.g. O'Neil becomes
		// 'O''Neil'.
		fun findByUserId(userId: String): MutableList<GoalFulfill>
		{
			val where = String.format(Locale.ROOT, "`userId`='%s'", userId.replace("'", "''"))
			return find(where)
		}

		fun findById(goalFulfillId: String): GoalFulfill?
		{
			val where = String.format(Locale.ROOT, "`id`='%s'", goalFulfillId.replace("'", "''"))
			// Limit 1 with the state filter, so a soft-deleted id gives null.
			val list = find(where, null, false, 1)
			if (!list.isEmpty()){
				return list.get(0)
			}else{
				return null
			}
		}

		fun findByIdList(idList: List<String>): MutableList<GoalFulfill>?
		{
			// Each id is quote-escaped and then joined, e.g. [a, b'c] gives `id` IN ('a', 'b''c').
			val text = idList.joinToString("', '") { it.replace("'", "''") }
			val where = String.format(Locale.ROOT, "`id` IN ('%s')", text)
			return find(where)
		}

		// where and orderBy are added to the SQL as given, so callers must escape them. For
		// example, find("`goalId`='g1'", "`date`", true, 5) builds SELECT * FROM goalFulfill WHERE
		// `state`=1 AND `goalId`='g1' ORDER BY `date` DESC, `sequence` LIMIT 5. DESC applies only
		// to orderBy, and sequence then breaks ties in ascending order.
		fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): MutableList<GoalFulfill>
		{
			var sql = String.format(Locale.ROOT, "SELECT * FROM %s", tableName)

			// only items in state 1 are returned; deleted ones (state 2) are left out
			sql = if (where.isNotEmpty()) {
				String.format(Locale.ROOT, "%s WHERE `state`=1 AND %s", sql, where)
			} else {
				String.format(Locale.ROOT, "%s WHERE `state`=1", sql)
			}

			sql = if (!orderBy.isNullOrEmpty())
			{
				if (desc) {
					String.format(Locale.ROOT, "%s ORDER BY %s DESC, `sequence`", sql, orderBy)
				} else {
					String.format(Locale.ROOT, "%s ORDER BY %s, `sequence`", sql, orderBy)
				}
			}
			else
			{
				if (desc) {
					String.format(Locale.ROOT, "%s ORDER BY `sequence` DESC", sql)
				} else {
					String.format(Locale.ROOT, "%s ORDER BY `sequence`", sql)
				}
			}

			// A limit of 0 or less adds no LIMIT clause.
			if (limit > 0) {
				sql = String.format(Locale.ROOT, "%s LIMIT %d", sql, limit)
			}

			return findSql(sql)
		}

		fun findSql(sql: String): MutableList<GoalFulfill>
		{
			val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery(sql, null)
			val itemList = populateList(cursor)
			cursor.close()
			return itemList
		}

		// Column indexes are found once per cursor; a column that is missing (-1) leaves that
		// field at its default value. Null text becomes stringEmpty.
		fun populateList(cursor: Cursor): MutableList<GoalFulfill>
		{
			val itemList: MutableList<GoalFulfill> = ArrayList()

			val userIdIndex        = cursor.getColumnIndex("userId"       )
			val stateIndex         = cursor.getColumnIndex("state"        )
			val timestampIndex     = cursor.getColumnIndex("timestamp"    )
			val sequenceIndex      = cursor.getColumnIndex("sequence"     )
			val createdIndex       = cursor.getColumnIndex("created"      )
			val updatedIndex       = cursor.getColumnIndex("updated"      )
			val goalFulfillIdIndex = cursor.getColumnIndex("id"           )
			val goalIdIndex        = cursor.getColumnIndex("goalId"       )
			val amountIndex        = cursor.getColumnIndex("amount"       )
			val currencyIndex      = cursor.getColumnIndex("currency"     )
			val noteIndex          = cursor.getColumnIndex("note"         )
			val dateIndex          = cursor.getColumnIndex("date"         )


			if (cursor.moveToFirst())
			{
				while (!cursor.isAfterLast)
				{
					val goalFulfill = GoalFulfill()

					if (userIdIndex >= 0) {
						goalFulfill.setUserId(cursor.getString(userIdIndex) ?: stringEmpty)
					}

					if (stateIndex >= 0) {
						goalFulfill.setState(cursor.getInt(stateIndex))
					}

					if (timestampIndex >= 0) {
						goalFulfill.setTimestamp(cursor.getDouble(timestampIndex))
					}

					if (sequenceIndex >= 0) {
						goalFulfill.setSequence(cursor.getDouble(sequenceIndex))
					}

					if (createdIndex >= 0) {
						// created and updated are read with getInt, while date is read with
						// getLong.
						goalFulfill.setCreated(Util.dateFromTimestamp(cursor.getInt(createdIndex).toLong()))
					}

					if (updatedIndex >= 0) {
						goalFulfill.setUpdated(Util.dateFromTimestamp(cursor.getInt(updatedIndex).toLong()))
					}

					if (goalFulfillIdIndex >= 0) {
						goalFulfill.setGoalFulfillId(cursor.getString(goalFulfillIdIndex) ?: stringEmpty)
					}

					if (goalIdIndex >= 0) {
						goalFulfill.setGoalId(cursor.getString(goalIdIndex) ?: stringEmpty)
					}

					if (amountIndex >= 0) {
						goalFulfill.setAmount(cursor.getDouble(amountIndex))
					}

					if (currencyIndex >= 0) {
						goalFulfill.setCurrency(cursor.getString(currencyIndex) ?: stringEmpty)
					}

					if (noteIndex >= 0) {
						goalFulfill.setNote(cursor.getString(noteIndex) ?: stringEmpty)
					}

					if (dateIndex >= 0) {
						goalFulfill.setDate(Util.dateFromTimestamp(cursor.getLong(dateIndex)))
					}

					// Every row goes through the populateExtra hook before it is added to the
					// list.
					itemList.add(populateExtra(goalFulfill))
					cursor.moveToNext()
				}
			}
			cursor.close()
			return itemList
		}

		@JvmOverloads
		fun sqlValueListText(goalFulfillList: List<GoalFulfill>, timestamp: Boolean = true): String
		{
			val list = ArrayList<String>()
			for (goalFulfill in goalFulfillList) {
				list.add(sqlValueText(goalFulfill, timestamp))
			}
			return list.joinToString(", ")
		}

		// Produces one parenthesised VALUES tuple. The value order must match sqlColumnText for
		// the same timestamp flag: userId, [timestamp], sequence, state, created, updated, id,
		// goalId, amount, currency, note, date.
		fun sqlValueText(goalFulfill: GoalFulfill, timestamp: Boolean = true): String
		{
			val text = ArrayList<String>()

			text.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(goalFulfill.getUserId())))

			// When the flag is false, the timestamp value is left out, just as
			// sqlColumnText(false) leaves out its column.
			if (timestamp)
			{
				text.add(Util.doubleValueText(goalFulfill.getTimestamp()))
			}

			text.add(Util.doubleValueText(goalFulfill.getSequence()))
			text.add(String.format(Locale.ROOT, "%d", goalFulfill.getState()))
			text.add(Util.doubleValueText(Util.timestampDouble(goalFulfill.getCreated())))
			text.add(Util.doubleValueText(Util.timestampDouble(goalFulfill.getUpdated())))
			text.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(goalFulfill.getGoalFulfillId())))
			text.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(goalFulfill.getGoalId       ())))
			text.add(Util.doubleValueText(goalFulfill.getAmount       ()))
			text.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(goalFulfill.getCurrency     ())))
			text.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(goalFulfill.getNote         ())))
			text.add(Util.doubleValueText(Util.timestampDouble(goalFulfill.getDate           ())))

			return String.format(Locale.ROOT, "(%s)", text.joinToString(", "))
		}

		// INSERT OR REPLACE inserts new rows and replaces any row that conflicts on a unique key,
		// so one statement handles both new and edited entries.
		@JvmOverloads
		fun sqlUpdate(valuesText: String, timestamp: Boolean = true): String
		{
			return String.format(Locale.ROOT,
				"INSERT OR REPLACE INTO `%s` (%s) VALUES %s",
				tableName, sqlColumnText(timestamp), valuesText
			)
		}

		// Sets state back to 1, so saving a soft-deleted entry brings it back. It also keeps an
		// existing sequence and created date and always refreshes timestamp and updated.
		fun updateRequiredFields(goalFulfill: GoalFulfill)
		{
			goalFulfill.setState(1)
			goalFulfill.setTimestamp(Util.timestampDouble())

			if (goalFulfill.getSequence() == 0.0) {
				goalFulfill.setSequence(goalFulfill.getTimestamp())
			}

			if (Util.isDateEmpty(goalFulfill.getCreated())) {
				goalFulfill.setCreated(Util.time())
			}

			goalFulfill.setUpdated(Util.time())

			updateRequiredFieldsExtra(goalFulfill)
		}

		// Swaps the two sort keys and saves both in one statement; for example, sequences 10.0 and
		// 20.0 become 20.0 and 10.0. A sequence of 0.0 would be replaced by the current timestamp
		// when saved.
		fun exchangeSequenceWith(goalFulfill: GoalFulfill, goalFulfillWith: GoalFulfill)
		{
			val sequence = goalFulfill.getSequence()
			goalFulfill.setSequence(goalFulfillWith.getSequence())
			goalFulfillWith.setSequence(sequence)

			updateList(arrayListOf(goalFulfill, goalFulfillWith))
		}

		fun updateRequiredFieldsExtra(goalFulfill: GoalFulfill){}

		// Order matters: the required fields are filled before the SQL text is built from them,
		// and the updateExtra hook runs after the write.
		fun update(goalFulfill: GoalFulfill)
		{
			updateRequiredFields(goalFulfill)

			DatabaseUtil.ensureMajorPlaceholderSaved()
			updatePrepare(goalFulfill)

			val sql = sqlUpdate(sqlValueText(goalFulfill))
			execSqlUpdate(sql)
			updateExtra(goalFulfill)
		}

		fun updatePrepare(goalFulfill: GoalFulfill){  }

		// Writes all entries with one multi-row INSERT OR REPLACE and calls the no-argument
		// updateExtra once.
		fun updateList(goalFulfillList: List<GoalFulfill>)
		{
			if (goalFulfillList.isEmpty()){
				return
			}

			DatabaseUtil.ensureMajorPlaceholderSaved()
			for (goalFulfill in goalFulfillList) {
				updateRequiredFields(goalFulfill)
			}

			val sql = sqlUpdate(sqlValueListText(goalFulfillList))
			execSqlUpdate(sql)
			updateExtra()
		}

		// Soft delete: the row stays with state 2 and a new timestamp, so find skips it while sync
		// can still send the change.
		fun delete(goalFulfill: GoalFulfill)
		{
			DatabaseUtil.ensureMajorPlaceholderSaved()
			val sql = String.format(Locale.ROOT,
				"UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?",
				tableName
			)
			execSqlUpdate(sql, Util.timestampDouble(), goalFulfill.getGoalFulfillId())

			deleteExtra(goalFulfill)
		}

		// Sync: update a list in batches of 300
		open fun syncUpdateList(goalFulfillList: List<GoalFulfill>)
		{
			if (goalFulfillList.isEmpty()){
				return
			}

			val batchList = goalFulfillList.chunked(300).map { it.toMutableList() }
			for (batch in batchList)
			{
				syncUpdateListBatch(batch)
			}

			updateExtra()
		}

		// Runs execSQL directly instead of execSqlUpdate, so downloaded rows start no upload sync
		// and any exception reaches the caller. The timestamp column is left out, and the records
		// do not pass through updateRequiredFields.
		fun syncUpdateListBatch(goalFulfillList: List<GoalFulfill>)
		{
			val sql = sqlUpdate(sqlValueListText(goalFulfillList, false), false)
			SqliteUtil.getSharedSqliteDatabase().execSQL(sql)
		}

		open fun updateExtra(){}

		open fun updateExtra(fromGoalFulfill: GoalFulfill){}

		open fun deleteExtra(fromGoalFulfill: GoalFulfill){}

		open fun populateExtra(toGoalFulfill: GoalFulfill): GoalFulfill
		{
			return toGoalFulfill
		}

		// With no arguments, or with a null first argument, the statement runs without bound
		// values. On success it marks a local change and starts an upload; any exception is logged
		// and swallowed, so callers cannot tell that a write failed.
		fun execSqlUpdate(sql: String, vararg args: Any?)
		{
			try {
				if (args.firstOrNull() == null) {
					SqliteUtil.getSharedSqliteDatabase().execSQL(sql)
				}
				else {
					SqliteUtil.getSharedSqliteDatabase().execSQL(sql, args)
				}
				startUpSync()
			}
			catch (exception: Exception)
			{
				Log.i(" ---------------- ", exception.toString())
			}
		}

		fun startUpSync()
		{
			DatabaseSync.updateLastLocalUpdate(tableName);
			upSync{}
		}

		// Downloads first and uploads after, and the completion block runs at the end of the
		// upload.
		fun sync(completionBlock: ()->Unit)
		{
			downSync{ upSync(completionBlock) }
		}

		// Uploads local changes before downloading; this order is the reverse of sync.
		fun syncForSignIn(completionBlock: ()->Unit)
		{
			upSync{ downSync(completionBlock) }
		}

		fun downSync(completionBlock: ()->Unit)
		{
			// Nonempty batches of downloaded records are turned into entries and written through
			// syncUpdateList; completionBlock is passed to DatabaseSync.
			DatabaseSync.userDownSync(tableName,
				{ recordList: List<Map<String,Any>> ->
					if (!recordList.isEmpty()){
						val goalFulfillList = fromDictionaryList(recordList)
						GoalFulfill.syncUpdateList(goalFulfillList)
					}
				},
				completionBlock)
		}

		fun upSync(completionBlock: ()->Unit)
		{
			DatabaseSync.userUpSync(tableName, completionBlock)
		}

		// Table name
		val tableName: String
			get() = "goalFulfill"

		// The column list must stay in step with the value order in sqlValueText; false leaves out
		// the timestamp column for sync writes.
		@JvmOverloads
		open fun sqlColumnText(timestamp: Boolean = true): String
		{
			return if (timestamp)
				"`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `goalId`, `amount`, `currency`, `note`, `date`"
			else
				"`userId`, `sequence`, `state`, `created`, `updated`, `id`, `goalId`, `amount`, `currency`, `note`, `date`"
		}

		fun instanceResetExtra(){}

	}
}

// Property forms of the Java-style accessors, as the goal fulfil screens read and write them.
val GoalFulfill.goalFulfillId: String
    get() = getGoalFulfillId()

var GoalFulfill.amount: Double
    get() = getAmount()
    set(value) = setAmount(value)

var GoalFulfill.currency: String
    get() = getCurrency()
    set(value) = setCurrency(value)

var GoalFulfill.note: String
    get() = getNote()
    set(value) = setNote(value)

/**
 * A clone built from a dictionary round trip, done anew on each read.
 */
val GoalFulfill.clone: GoalFulfill
    get() = getClone()

/**
 * Worked out again on each read, so it follows any field change at once.
 */
val GoalFulfill.hashText: String
    get() = getHashText()
