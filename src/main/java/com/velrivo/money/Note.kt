/*
 * Models one note and moves it between Kotlin fields, JSON-style dictionaries and rows of the
 * `note` SQLite table. Reads go through find, which builds a SELECT limited to rows with state 1
 * and passes the cursor to populateList. Writes go through update or updateList, which first stamp
 * state, timestamp, sequence and dates, then issue an INSERT OR REPLACE whose column list and
 * value tuple must stay in the same order. Local writes other than sync batches go through
 * execSqlUpdate, which starts an upload of the table after each successful statement. Members
 * ending in Extra or Prepare are empty hooks called at fixed points along these paths.
 */
package com.velrivo.money

import android.database.Cursor
import android.text.SpannableString
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

class Note {

    // vars
    var userId = stringEmpty
    var timestamp = 0.0
    /**
     * 1 marks a live row and 2 a soft-deleted one, as set by delete; find only ever returns rows
     * with state 1.
     */
    var state = 1
    /**
     * Sort key used by find; a value of 0.0 is replaced by the save timestamp in
     * updateRequiredFields, so a new note sorts by when it was first saved.
     */
    var sequence = 0.0
    var created = dateEmpty
    var updated = dateEmpty
    /**
     * Stored under the column and dictionary key "id", not "noteId".
     */
    var noteId = stringEmpty
    var title = stringEmpty
    /**
     * Holds a JSON list of EventTag ids, or stringEmpty once toggleIncludedEventTag removes the
     * last one.
     */
    var tags = stringEmpty
    var photo = stringEmpty
    var note = stringEmpty
    var date = dateEmpty

    /**
     * An empty photo gives stringEmpty instead of passing an empty name to AssetUtil.
     */
    val photoUrl: String
        get() {
            return when {
                photo.length > 0 -> AssetUtil.userAssetUrl(photo)
                else -> stringEmpty
            }
        }

    /**
     * Copies from this note into the argument, field by field, then runs the assignExtra hook, so
     * the argument ends up with the same id and is not a new record.
     */
    fun assign(note: Note) {

        note.userId = userId
        note.timestamp = timestamp
        note.state = state
        note.sequence = sequence
        note.created = created
        note.updated = updated
        note.noteId = noteId
        note.title = title
        note.tags = tags
        note.photo = photo
        // The explicit this is needed because the parameter is also called note and shadows the
        // field.
        note.note = this.note
        note.date = date

        assignExtra(note)

    }

    fun assignExtra(note: Note) {

        return
        
    }

    /**
     * Uses the same keys that fromDictionary reads, so a dictionary round trip gives back an equal
     * note; the three dates pass through Util.timestamp.
     */
    fun toDictionary(): JsonObject {

        val map = JsonObject()

        map.put("userId", userId)
        map.put("state", state)
        map.put("timestamp", timestamp)
        map.put("sequence", sequence)
        map.put("created", Util.timestamp(created))
        map.put("updated", Util.timestamp(updated))
        map.put("id", noteId)
        map.put("title", title)
        map.put("tags", tags)
        map.put("photo", photo)
        map.put("note", note)
        map.put("date", Util.timestamp(date))

        return map
    }

    fun toJson(): String {

        return Util.jsonEncode(toDictionary())
    }

    /**
     * Copies the content but starts a new record: for example a saved note with sequence 42.0
     * gives a clone with a fresh id, sequence 0.0 and timestamp 0.0, so its first update sets its
     * sequence to that save's timestamp.
     */
    fun duplicate(): Note {

        val clone = Note.fromDictionary(toDictionary())

        clone.noteId = SqliteUtil.getNewId()
        clone.timestamp = 0.0
        clone.state = 1
        clone.sequence = 0.0
        clone.created = Date()
        clone.updated = Date()

        return clone
    }

    /**
     * Unlike duplicate, this keeps noteId, timestamp and sequence, so saving the clone writes over
     * the same row.
     */
    val clone: Note
        get() {

            val clone = Note.fromDictionary(toDictionary())

            cloneExtra(clone)

            return clone
        }

    fun cloneExtra(note: Note) {

        return

    }

    /**
     * Built from the whole dictionary, timestamp and updated included, so the hash changes after
     * any save even when title and text stay the same.
     */
    val hashText: String
        get() {

            return TextUtil.md5(Util.jsonEncode(toDictionary()))
        }

    val searchText: String
        get() {

            return stringEmpty
        }


    /**
     * Sets both fields in memory but writes only the `updated` and `timestamp` columns, so other
     * unsaved edits to this note are not stored; the write goes through execSqlUpdate and so also
     * starts an upload.
     */
    fun touchMetaUpdated() {

        timestamp = Util.timestampDouble()
        updated = Util.time()

        Note.execSqlUpdate("UPDATE `note` SET `updated`=?, `timestamp`=? WHERE `id`=?", Util.timestampDouble(updated), timestamp, noteId)

    }

    /**
     * Looks up each id in tags in EventTag.eventTagList, keeping the order of tags; ids with no
     * match are skipped, and an id listed twice gives the tag twice.
     */
    var eventTagList: MutableList<EventTag>
        get() {

            val resultList = mutableListOf<EventTag>()

            Util.jsonStringListDecode(tags).forEach { eventTagId ->
                for (eventTag in EventTag.eventTagList) {
                    if (eventTag.eventTagId == eventTagId) {
                        resultList.add(eventTag)
                        break
                    }
                }
            }

            return resultList
        }
        set(eventTagList) {

            // An empty list is still written as a JSON list, whereas toggleIncludedEventTag writes
            // stringEmpty for no tags.
            tags = Util.listToJson(eventTagList.map{ it.eventTagId } as MutableList<Any>)

        }

    /**
     * Rebuilds the id list from eventTagList, so ids that match no known EventTag are dropped on
     * every toggle. With tags ["a","b"], toggling a gives ["b"], and toggling b after that gives
     * stringEmpty.
     */
    fun toggleIncludedEventTag(eventTag: EventTag) {

        val includedEventTagIdList = eventTagList.map { it.eventTagId }.toMutableList()

        if (includedEventTagIdList.contains(eventTag.eventTagId)) {
            includedEventTagIdList.remove(eventTag.eventTagId)
        } else {
            includedEventTagIdList.add(eventTag.eventTagId)
        }

        tags = when {
            includedEventTagIdList.count() > 0 -> Util.stringListToJson(includedEventTagIdList)
            else -> stringEmpty
        }

    }

    val eventTagListAttributedText: SpannableString
        get() {

            return EventTag.tagListAttributedText(eventTagList)

        }

    /**
     * For example, two tags named Work and Home give "Work, Home"; an empty tags value gives an
     * empty string.
     */
    val eventTagListText: String
        get() {

            return eventTagList.map { it.name }.joinToString(", ")

        }

    companion object {

        fun applyDefaultFields(note: Note) {

            applyImplicitFields(note)

        }

        /**
         * Gives the note a new id and the current user, so calling this on a saved note makes its
         * next update create a separate row.
         */
        fun applyImplicitFields(note: Note) {

            note.noteId = SqliteUtil.getNewId()
            note.userId = User.currentUserId

        }

        /**
         * Soft-deletes through delete, so the row stays in the table with state 2.
         */
        fun cascadeDelete(note: Note) {

            Note.delete(note)

            cascadeDeleteExtra(note)
        }

        fun cascadeDeleteExtra(note: Note) {

            return

        }

        /**
         * "DefaultUserId" is the owner id used here for local data, and rows move between it and
         * the signed-in user's id.
         */
        fun changeToCurrentUserFromLocalUser() {

            changeUserId("DefaultUserId", User.currentUserId)

        }

        fun changeToLocalUserFromUser(userId: String) {

            changeUserId(userId, "DefaultUserId")

        }

        /**
         * Changes rows of every state, soft-deleted ones included, because the WHERE clause tests
         * only userId.
         */
        fun changeUserId(userIdFrom: String, userIdTo: String) {

            val updateSql = "UPDATE `%s` SET `userId`=? WHERE `userId`=?".format(Locale.ROOT, Note.tableName)

            Note.execSqlUpdate(updateSql, userIdTo, userIdFrom)

        }

        fun deleteLocalUserData() {

            Note.deleteUserData("DefaultUserId")

        }

        /**
         * Removes the rows outright, unlike delete, which only sets state to 2.
         */
        fun deleteUserData(userId: String) {

            val deleteSql = "DELETE FROM `%s` WHERE `userId`=?".format(Locale.ROOT, Note.tableName)

            Note.execSqlUpdate(deleteSql, userId)

        }

        fun instanceResetExtra() {

            return

        }

        
        /**
         * Each field is read through a typed Util helper; dates arrive as long timestamps and are
         * turned back into Date with dateFromTimestamp.
         */
        fun fromDictionary(dictionary: Map<String, Any?>) : Note {

            val newNote = Note()

            newNote.userId = Util.dictionaryString(dictionary, "userId")
            newNote.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            newNote.state = Util.dictionaryInt(dictionary, "state")
            newNote.sequence = Util.dictionaryDouble(dictionary, "sequence")
            newNote.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            newNote.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            newNote.noteId = Util.dictionaryString(dictionary, "id")
            newNote.title = Util.dictionaryString(dictionary, "title")
            newNote.tags = Util.dictionaryString(dictionary, "tags")
            newNote.photo = Util.dictionaryString(dictionary, "photo")
            newNote.note = Util.dictionaryString(dictionary, "note")
            newNote.date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))

            return newNote
        }

        fun toDictionaryList(noteList: List<Note>) : JsonArray<JsonObject> {

            val dictionaryList = JsonArray<JsonObject>()

            noteList.forEach { dictionaryList.add(it.toDictionary()) }

            return dictionaryList
        }

        fun fromDictionaryList(noteItemList: List<Map<String, Any>>) : List<Note> {

            val noteList = mutableListOf<Note>()

            noteItemList.forEach {
                noteList.add(Note.fromDictionary(it))
            }

            return noteList
        }

        fun fromJson(json: String) : Note {
            return Note.fromDictionary(Util.jsonDecode(json))
        }

        fun findByUserId(userId: String): List<Note> {

            // quotes are doubled so the value stays inside the SQL literal
            val whereSql = "`userId`='%s'".format(Locale.ROOT, userId.replace("'", "''"))

            return Note.find(whereSql)

        }

        /**
         * Returns null both when no row has this id and when the row is soft-deleted, since find
         * adds `state`=1.
         */
        fun findById(noteId: String): Note? {

            val whereSql = "`id`='%s'".format(Locale.ROOT, noteId.replace("'", "''"))

            val resultList = Note.find(whereSql, null, false, 1)

            if (resultList.count() > 0) {
                return resultList.first()
            }

            return null

        }

        /**
         * Never returns null: a missing id gives a blank Note whose noteId is empty, and
         * loadByIdExtra runs only when a row was found.
         */
        fun loadById(noteId: String): Note {

            val item = Note.findById(noteId)

            if (item == null) {
                return Note()
            }

            Note.loadByIdExtra(item)

            return item
        }

        /**
         * Each id has its quotes doubled, then the ids are joined inside one quoted list:
         * ["a","b'c"] becomes `id` IN ('a', 'b''c'). An empty list gives IN (''), which matches
         * only an empty id.
         */
        fun findByIdList(idList: List<String>): List<Note> {

            val idListText = idList.joinToString("', '") { it.replace("'", "''") }

            val whereSql = "`id` IN ('%s')".format(Locale.ROOT, idListText)

            return Note.find(whereSql)

        }

        fun loadByIdExtra(note: Note) {

            return

        }

        val tableName: String
            get() {
                return "note"
            }

        /**
         * Run before every local save: state is forced back to 1, timestamp is taken once and used
         * for sequence when that is still 0.0, and created is set only the first time, while
         * updated is set on every call.
         */
        fun updateRequiredFields(note: Note) {

            note.state = 1
            note.timestamp = Util.timestampDouble()

            if (note.sequence == 0.0) {
                note.sequence = note.timestamp
            }

            if (Util.isDateEmpty(note.created)) {
                note.created = Util.time()
            }
            note.updated = Util.time()

            updateRequiredFieldsExtra(note)
        }

        fun updateRequiredFieldsExtra(note: Note) {

            return

        }

        /**
         * The two sequences are swapped in memory and saved in one statement; if one of them was
         * 0.0, the note that receives it gets the new save timestamp as its sequence.
         */
        fun exchangeSequenceWith(note: Note, noteWith: Note) {

            val sequence = note.sequence
            note.sequence = noteWith.sequence
            noteWith.sequence = sequence

            Note.updateList(arrayListOf(note, noteWith))

        }

        /**
         * where and orderBy are placed into the SQL as given, and sequence is always the last sort
         * key. For example, where "`userId`='x'", orderBy "`date`", desc true and limit 10 give
         * SELECT * FROM note WHERE `state`=1 AND `userId`='x' ORDER BY `date` DESC, `sequence`
         * LIMIT 10; limit 0 adds no LIMIT.
         */
        fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0) : List<Note> {

            val sql = "SELECT * FROM %s".format(Locale.ROOT, Note.tableName)

            var sqlWhere = where
            if (sqlWhere.length > 0) {
                sqlWhere = "%s WHERE `state`=1 AND %s".format(Locale.ROOT, sql, sqlWhere)
            } else {
                sqlWhere = "%s WHERE `state`=1".format(Locale.ROOT, sql)
            }

            var sqlOrder: String
            if (orderBy != null && orderBy.length > 0) {
                if (desc) {
                    sqlOrder = "%s ORDER BY %s DESC, `sequence`".format(Locale.ROOT, sqlWhere, orderBy)
                } else {
                    sqlOrder = "%s ORDER BY %s, `sequence`".format(Locale.ROOT, sqlWhere, orderBy)
                }
            } else if (desc) {
                // Without orderBy, desc reverses the sequence order itself; with orderBy it
                // applies only to that column, and sequence still ascends.
                sqlOrder = "%s ORDER BY `sequence` DESC".format(Locale.ROOT, sqlWhere)
            } else {
                sqlOrder = "%s ORDER BY `sequence`".format(Locale.ROOT, sqlWhere)
            }

            var sqlLimit = sqlOrder
            if (limit > 0) {
                sqlLimit = "%s LIMIT %d".format(Locale.ROOT, sqlLimit, limit)
            }

            return Note.findSql(sqlLimit)

        }

        fun findSql(sql: String): List<Note> {
            val cursor = SqliteUtil.getSharedSqliteDatabase().rawQuery(sql, null)

            val itemList = populateList(cursor)

            cursor.close()

            return itemList
        }

        /**
         * Columns are looked up by name, so the SELECT may return them in any order; an empty
         * cursor makes moveToFirst fail and gives an empty list.
         */
        fun populateList(cursor: Cursor) : List<Note> {

            val result = mutableListOf<Note>()

            val indexUserId = cursor.getColumnIndex("userId")
            val indexTimestamp = cursor.getColumnIndex("timestamp")
            val indexState = cursor.getColumnIndex("state")
            val indexSequence = cursor.getColumnIndex("sequence")
            val indexCreated = cursor.getColumnIndex("created")
            val indexUpdated = cursor.getColumnIndex("updated")
            val indexNoteId = cursor.getColumnIndex("id")
            val indexTitle = cursor.getColumnIndex("title")
            val indexTags = cursor.getColumnIndex("tags")
            val indexPhoto = cursor.getColumnIndex("photo")
            val indexNote = cursor.getColumnIndex("note")
            val indexDate = cursor.getColumnIndex("date")

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {

                    val item = Note()

                    // getColumnIndex returns -1 for a column the query lacks, and the field then
                    // keeps its default from the constructor.
                    if (indexUserId >= 0) {
                        // A SQL NULL in a text column becomes stringEmpty, so the String fields
                        // stay non-null.
                        item.userId = cursor.getString(indexUserId) ?: stringEmpty
                    }
                    if (indexTimestamp >= 0) {
                        item.timestamp = cursor.getDouble(indexTimestamp)
                    }
                    if (indexState >= 0) {
                        item.state = cursor.getInt(indexState)
                    }
                    if (indexSequence >= 0) {
                        item.sequence = cursor.getDouble(indexSequence)
                    }
                    if (indexCreated >= 0) {
                        // created and updated are read with getInt and then widened, while date is
                        // read with getLong.
                        item.created = Util.dateFromTimestamp(cursor.getInt(indexCreated).toLong())
                    }
                    if (indexUpdated >= 0) {
                        item.updated = Util.dateFromTimestamp(cursor.getInt(indexUpdated).toLong())
                    }
                    if (indexNoteId >= 0) {
                        item.noteId = cursor.getString(indexNoteId) ?: stringEmpty
                    }
                    if (indexTitle >= 0) {
                        item.title = cursor.getString(indexTitle) ?: stringEmpty
                    }
                    if (indexTags >= 0) {
                        item.tags = cursor.getString(indexTags) ?: stringEmpty
                    }
                    if (indexPhoto >= 0) {
                        item.photo = cursor.getString(indexPhoto) ?: stringEmpty
                    }
                    if (indexNote >= 0) {
                        item.note = cursor.getString(indexNote) ?: stringEmpty
                    }
                    if (indexDate >= 0) {
                        item.date = Util.dateFromTimestamp(cursor.getLong(indexDate))
                    }

                    result.add(Note.populateExtra(item))

                    cursor.moveToNext()
                }
            }

            cursor.close()

            return result
        }

        fun populateExtra(note: Note): Note {
            return note
        }

        fun sqlValueListText(noteList: List<Note>, timestamp: Boolean = true): String {

            val sqlValueTextList = mutableListOf<String>()

            noteList.forEach {
                sqlValueTextList.add(Note.sqlValueText(it, timestamp))
            }

            return sqlValueTextList.joinToString(", ")
        }

        /**
         * The values must be in the same order as sqlColumnText with the same timestamp flag:
         * userId, optional timestamp, sequence, state, created, updated, id, title, tags, photo,
         * note, date.
         */
        fun sqlValueText(note: Note, timestamp: Boolean = true): String {

            val compositeList = mutableListOf<String>()

            compositeList.add("%s".format(Locale.ROOT, TextUtil.sqlTextValue(note.userId)))

            // Leaving timestamp out drops both the value here and the column in sqlColumnText,
            // which keeps the tuple the same length as the column list.
            if (timestamp) {
                compositeList.add(Util.doubleValueText(note.timestamp))
            }

            compositeList.add(Util.doubleValueText(note.sequence))
            compositeList.add("%d".format(Locale.ROOT, note.state))
            compositeList.add(Util.doubleValueText(Util.timestampDouble(note.created)))
            compositeList.add(Util.doubleValueText(Util.timestampDouble(note.updated)))
            compositeList.add("%s".format(Locale.ROOT, TextUtil.sqlTextValue(note.noteId)))
            compositeList.add("%s".format(Locale.ROOT, TextUtil.sqlTextValue(note.title)))
            compositeList.add("%s".format(Locale.ROOT, TextUtil.sqlTextValue(note.tags)))
            compositeList.add("%s".format(Locale.ROOT, TextUtil.sqlTextValue(note.photo)))
            compositeList.add("%s".format(Locale.ROOT, TextUtil.sqlTextValue(note.note)))
            compositeList.add(Util.doubleValueText(Util.timestampDouble(note.date)))

            return "(%s)".format(Locale.ROOT, compositeList.joinToString(", "))
        }

        fun sqlColumnText(timestamp: Boolean = true): String {

            if (timestamp) {
                return "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `title`, `tags`, `photo`, `note`, `date`"
            }

            return "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `title`, `tags`, `photo`, `note`, `date`"
        }

        /**
         * valuesText can hold several tuples joined by commas, so one statement writes many rows;
         * a row that conflicts on a unique key is replaced rather than rejected.
         */
        fun sqlUpdate(valuesText: String, timestamp: Boolean = true): String {

            return "INSERT OR REPLACE INTO `%s` (%s) VALUES %s".format(Locale.ROOT, Note.tableName, Note.sqlColumnText(timestamp), valuesText)
        }

        /**
         * Required fields are stamped before the SQL is built so that the new timestamp, sequence
         * and dates are the values written.
         */
        fun update(note: Note) {

            updateRequiredFields(note)

            DatabaseUtil.ensureMajorPlaceholderSaved()

            updatePrepare(note)

            val updateSql = Note.sqlUpdate(Note.sqlValueText(note))

            Note.execSqlUpdate(updateSql)

            updateExtra(note)
        }

        fun updatePrepare(note: Note) {

            return

        }

        /**
         * An empty list returns before anything else runs; otherwise every note is stamped and all
         * are written in one multi-row statement, followed by the no-argument updateExtra.
         */
        fun updateList(noteList: List<Note>) {

            if (noteList.isEmpty()) {
                return
            }

            DatabaseUtil.ensureMajorPlaceholderSaved()

            noteList.forEach {
                Note.updateRequiredFields(it)
            }

            val updateSql = Note.sqlUpdate(Note.sqlValueListText(noteList))

            Note.execSqlUpdate(updateSql)

            updateExtra()
        }

        fun updateExtra(note: Note) {

            return

        }

        fun updateExtra() {

            return

        }

        /**
         * Soft delete: the row stays but gets state 2 and a new timestamp, so find stops returning
         * it.
         */
        fun delete(note: Note) {

            DatabaseUtil.ensureMajorPlaceholderSaved()

            val deleteSql = "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?".format(Locale.ROOT, Note.tableName)

            Note.execSqlUpdate(deleteSql, Util.timestampDouble(), note.noteId)

            Note.deleteExtra(note)
        }

        fun deleteExtra(note: Note) {

            return

        }

        /**
         * Writes downloaded notes in statements of at most 300 rows, so 650 notes take three
         * statements of 300, 300 and 50.
         */
        fun syncUpdateList(noteList: List<Note>) {

            if (noteList.isEmpty()) {
                return
            }

            val noteListChunkList = noteList.chunked(300)

            noteListChunkList.forEach {

                Note.syncUpdateListBatch(it)

            }

            Note.updateExtra()
        }

        fun syncUpdateListBatch(noteList: List<Note>) {

            // Skips updateRequiredFields and the timestamp column, and runs execSQL directly, so
            // incoming state and sequence are kept, no upload starts, and errors are not caught
            // here.
            val updateSql = Note.sqlUpdate(Note.sqlValueListText(noteList, false), false)

            SqliteUtil.getSharedSqliteDatabase().execSQL(updateSql)

        }

        /**
         * Exceptions are logged and swallowed, and startUpSync then does not run for the failed
         * statement.
         */
        fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {

                // The bind arguments are used only when the first one is non-null; otherwise the
                // SQL runs without any.
                if (args.firstOrNull() == null) {
                    SqliteUtil.getSharedSqliteDatabase().execSQL(sql)
                } else {
                    SqliteUtil.getSharedSqliteDatabase().execSQL(sql, args)
                }

                Note.startUpSync()

            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        /**
         * Records the local change for this table, then starts an upload whose completion does
         * nothing.
         */
        fun startUpSync() {

            DatabaseSync.updateLastLocalUpdate(Note.tableName)

            Note.upSync { }

        }

        /**
         * Downloads first and uploads in the callback, so the upload starts only after the
         * downloaded records have been written.
         */
        fun sync(completionBlock: () -> Unit) {

            Note.downSync {
                Note.upSync(completionBlock)
            }

        }

        /**
         * The reverse of sync: local rows are uploaded before remote ones are downloaded.
         */
        fun syncForSignIn(completionBlock: () -> Unit) {

            Note.upSync {
                Note.downSync(completionBlock)
            }

        }

        fun downSync(completionBlock: () -> Unit) {

            val syncUpdateBlock = fun (recordList: List<Map<String, Any>>) {

                // An empty batch is skipped, so no INSERT is built with no value tuples.
                if (recordList.count() > 0) {

                    val itemList = Note.fromDictionaryList(recordList)

                    Note.syncUpdateList(itemList)
                }

            }

            DatabaseSync.userDownSync(Note.tableName, syncUpdateBlock, completionBlock)

        }

        fun upSync(completionBlock: () -> Unit) {

            DatabaseSync.userUpSync(Note.tableName, completionBlock)

        }
    }

}

/**
 * Function-style access to the eventTagListAttributedText property; getPhotoUrl below does the
 * same for photoUrl.
 */
fun Note.getEventTagListAttributedText(): SpannableString = eventTagListAttributedText

fun Note.getPhotoUrl(): String = photoUrl
