package com.velrivo.money

import android.database.Cursor
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * A user tag on events, notes, budgets and filters. Those store the ids of their tags as a JSON
 * list in their `tags` column; the cache eventTagList turns them back into tags.
 */
class EventTag {
    var userId: String = stringEmpty
    var state: Int = 1
    var timestamp: Double = 0.0
    var sequence: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    var eventTagId: String = stringEmpty
    var name: String = stringEmpty
    var color: String = stringEmpty
    var system: Boolean = false

    val clone: EventTag
        get() {
            // The copy goes through toDictionary, so only dictionary fields are copied.
            return EventTag.fromDictionary(this.toDictionary())
        }

    /**
     * An MD5 of the dictionary form. Editors compare it before and after editing to tell whether
     * anything changed.
     */
    val hashText: String
        get() {
            return TextUtil.md5(this.toJson())
        }

    /**
     * Rows are compared by id, so a row loaded again after a cache rebuild still equals the copy a
     * screen or a list already holds.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventTag) return false
        return this.eventTagId == other.eventTagId
    }

    override fun hashCode(): Int {
        return this.eventTagId.hashCode()
    }

    /**
     * Copies from this object into the argument, not the other way round.
     */
    fun assign(eventTag: EventTag) {
        eventTag.userId = this.userId
        eventTag.state = this.state
        eventTag.timestamp = this.timestamp
        eventTag.sequence = this.sequence
        eventTag.created = this.created
        eventTag.updated = this.updated
        eventTag.eventTagId = this.eventTagId
        eventTag.name = this.name
        eventTag.color = this.color
        eventTag.system = this.system
    }

    fun toJson(): String {
        return Util.jsonEncode(this.toDictionary())
    }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["userId"] = this.userId
        dictionary["state"] = this.state
        dictionary["timestamp"] = this.timestamp
        dictionary["sequence"] = this.sequence
        dictionary["created"] = Util.timestamp(this.created)
        dictionary["updated"] = Util.timestamp(this.updated)
        dictionary["id"] = this.eventTagId
        dictionary["name"] = this.name
        dictionary["color"] = this.color
        dictionary["system"] = if (this.system) 1 else 0
        return dictionary
    }

    /**
     * The tag's colour ("#RRGGBB" in color) as a colour int; 0 when no colour is set.
     */
    val iconColor: Int
        get() {
            if (color.isNotEmpty()) {
                return Color.parseColor(color)
            }
            return 0
        }

    companion object {
        /**
         * The current user's tags in `sequence` order; the cache every tag lookup reads. Declared
         * before the dictionary, which is built from it.
         */
        @get:JvmName("eventTagListValue") @set:JvmName("eventTagListValue")
        var eventTagList: List<EventTag> = buildEventTagList()
        var eventTagDictionary: Map<String, EventTag> = buildEventTagDictionary()

        fun buildEventTagList(): List<EventTag> { return EventTag.findAll() }

        fun buildEventTagDictionary(): Map<String, EventTag> {
            val dictionary = mutableMapOf<String, EventTag>()
            EventTag.eventTagList.forEach { dictionary[it.eventTagId] = it }
            return dictionary
        }

        fun findAll(): List<EventTag> { return EventTag.findByUserId(User.currentUserId) }

        val tableName: String get() = "eventTag"

        fun instanceReset() {
            // The list must be rebuilt before the dictionary, which is built from it.
            EventTag.eventTagList = EventTag.buildEventTagList()
            EventTag.eventTagDictionary = EventTag.buildEventTagDictionary()
        }

        /**
         * Never returns null. An unknown id gives a new empty EventTag, so callers check the id.
         */
        fun eventTagById(eventTagId: String): EventTag { return EventTag.eventTagDictionary[eventTagId] ?: EventTag() }

        fun applyDefaultFields(eventTag: EventTag) {
            eventTag.eventTagId = SqliteUtil.newId
            eventTag.userId = User.currentUserId
        }

        /**
         * Returns an empty EventTag when the id is missing or the row is soft-deleted.
         */
        fun loadById(eventTagId: String): EventTag {
            return EventTag.findById(eventTagId) ?: EventTag()
        }

        fun changeToCurrentUserFromLocalUser() {
            // "DefaultUserId" is the local user id. Rows move between it and the signed-in user.
            EventTag.changeUserId("DefaultUserId", User.currentUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            EventTag.changeUserId(userId, "DefaultUserId")
        }

        fun changeUserId(userIdFrom: String, userIdTo: String) {
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", EventTag.tableName)
            EventTag.execSqlUpdate(sql, userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            EventTag.deleteUserData("DefaultUserId")
        }

        /**
         * A hard delete of every row of the user, soft-deleted ones included, unlike delete().
         */
        fun deleteUserData(userId: String) {
            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", EventTag.tableName)
            EventTag.execSqlUpdate(sql, userId)
        }

        fun fromDictionary(dictionary: Map<String, Any?>): EventTag {
            val eventTag = EventTag()
            eventTag.userId = Util.dictionaryString(dictionary, "userId")
            eventTag.state = Util.dictionaryInt(dictionary, "state")
            eventTag.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            eventTag.sequence = Util.dictionaryDouble(dictionary, "sequence")
            eventTag.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            eventTag.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            eventTag.eventTagId = Util.dictionaryString(dictionary, "id")
            eventTag.name = Util.dictionaryString(dictionary, "name")
            eventTag.color = Util.dictionaryString(dictionary, "color")
            eventTag.system = Util.dictionaryInt(dictionary, "system") != 0
            return eventTag
        }

        fun toDictionaryList(eventTagList: List<EventTag>): JsonArray<JsonObject> {
            val itemList = JsonArray<JsonObject>()
            eventTagList.forEach { itemList.add(it.toDictionary()) }
            return itemList
        }

        fun fromDictionaryList(eventTagItemList: List<Map<String, Any?>>): List<EventTag> {
            return eventTagItemList.map { EventTag.fromDictionary(it) }
        }

        fun fromJson(json: String): EventTag {
            return EventTag.fromDictionary(Util.jsonDecode(json))
        }

        fun findByUserId(userId: String): List<EventTag> {
            return EventTag.find("`userId`=?", arrayOf(userId))
        }

        fun findById(eventTagId: String): EventTag? {
            return EventTag.find("`id`=?", arrayOf(eventTagId), null, false, 1).firstOrNull()
        }

        /**
         * Every query adds `state`=1, so rows soft-deleted by delete() (state 2) are never
         * returned. Values go in whereArgs, one per ? in where. `sequence` is the order, and the
         * tie-breaker after orderBy.
         */
        fun find(where: String, whereArgs: Array<String>, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): List<EventTag> {
            val sqlSelect = String.format(Locale.ROOT, "SELECT * FROM `%s` WHERE `state`=1", EventTag.tableName)
            val sqlWhere = if (where.isNotEmpty()) String.format(Locale.ROOT, "%s AND %s", sqlSelect, where) else sqlSelect
            val direction = if (desc) " DESC" else stringEmpty
            val sqlOrder = if (orderBy != null && orderBy.isNotEmpty())
                String.format(Locale.ROOT, "%s ORDER BY %s%s, `sequence`", sqlWhere, orderBy, direction)
            else
                String.format(Locale.ROOT, "%s ORDER BY `sequence`%s", sqlWhere, direction)
            val sqlLimit = if (limit > 0) String.format(Locale.ROOT, "%s LIMIT %d", sqlOrder, limit) else sqlOrder
            return EventTag.findSql(sqlLimit, whereArgs)
        }

        fun findSql(sql: String, args: Array<String>): List<EventTag> {
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, args)
            return EventTag.populateList(cursor)
        }

        fun populateList(cursor: Cursor): List<EventTag> {
            val itemList = mutableListOf<EventTag>()
            val userIdIndex = cursor.getColumnIndex("userId")
            val stateIndex = cursor.getColumnIndex("state")
            val timestampIndex = cursor.getColumnIndex("timestamp")
            val sequenceIndex = cursor.getColumnIndex("sequence")
            val createdIndex = cursor.getColumnIndex("created")
            val updatedIndex = cursor.getColumnIndex("updated")
            val eventTagIdIndex = cursor.getColumnIndex("id")
            val nameIndex = cursor.getColumnIndex("name")
            val colorIndex = cursor.getColumnIndex("color")
            val systemIndex = cursor.getColumnIndex("system")

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast == false) {
                    val eventTag = EventTag()
                    // Missing columns (index -1) keep the field defaults, and NULL text becomes an
                    // empty string.
                    if (userIdIndex >= 0) eventTag.userId = cursor.getString(userIdIndex) ?: stringEmpty
                    if (stateIndex >= 0) eventTag.state = cursor.getInt(stateIndex)
                    if (timestampIndex >= 0) eventTag.timestamp = cursor.getDouble(timestampIndex)
                    if (sequenceIndex >= 0) eventTag.sequence = cursor.getDouble(sequenceIndex)
                    if (createdIndex >= 0) eventTag.created = Util.dateFromTimestamp(cursor.getLong(createdIndex))
                    if (updatedIndex >= 0) eventTag.updated = Util.dateFromTimestamp(cursor.getLong(updatedIndex))
                    if (eventTagIdIndex >= 0) eventTag.eventTagId = cursor.getString(eventTagIdIndex) ?: stringEmpty
                    if (nameIndex >= 0) eventTag.name = cursor.getString(nameIndex) ?: stringEmpty
                    if (colorIndex >= 0) eventTag.color = cursor.getString(colorIndex) ?: stringEmpty
                    if (systemIndex >= 0) eventTag.system = cursor.getInt(systemIndex) != 0
                    itemList.add(eventTag)
                    cursor.moveToNext()
                }
            }

            cursor.close()
            return itemList
        }

        /**
         * The bind values of one row, in the column order of sqlColumnText.
         */
        fun sqlValueList(eventTag: EventTag, timestamp: Boolean = true): List<Any?> {
            val valueList = mutableListOf<Any?>()
            valueList.add(eventTag.userId)
            if (timestamp) valueList.add(eventTag.timestamp)
            valueList.add(eventTag.state)
            valueList.add(eventTag.sequence)
            valueList.add(Util.timestampDouble(eventTag.created))
            valueList.add(Util.timestampDouble(eventTag.updated))
            valueList.add(eventTag.eventTagId)
            valueList.add(eventTag.name)
            valueList.add(eventTag.color)
            valueList.add(if (eventTag.system) 1 else 0)
            return valueList
        }

        fun sqlColumnText(timestamp: Boolean = true): String {
            return if (timestamp) {
                "`userId`, `timestamp`, `state`, `sequence`, `created`, `updated`, `id`, `name`, `color`, `system`"
            } else {
                "`userId`, `state`, `sequence`, `created`, `updated`, `id`, `name`, `color`, `system`"
            }
        }

        /**
         * INSERT OR REPLACE of one row, with a ? for each column.
         */
        fun sqlUpdate(timestamp: Boolean = true): String {
            val columnCount = if (timestamp) 10 else 9
            val placeholders = List(columnCount) { "?" }.joinToString(", ")
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES (%s)", EventTag.tableName, EventTag.sqlColumnText(timestamp), placeholders)
        }

        fun updateRequiredFields(eventTag: EventTag) {
            // Saving sets state back to 1, so updating a soft-deleted row makes it visible again.
            eventTag.state = 1
            eventTag.timestamp = Util.timestampDouble()
            // A sequence of 0 means unset. A new row takes its save timestamp, so it sorts last.
            if (eventTag.sequence == 0.0) eventTag.sequence = eventTag.timestamp
            if (Util.isDateEmpty(eventTag.created)) eventTag.created = Util.time()
            eventTag.updated = Util.time()
        }

        fun exchangeSequenceWith(eventTag: EventTag, eventTagWith: EventTag) {
            val sequence = eventTag.sequence
            eventTag.sequence = eventTagWith.sequence
            eventTagWith.sequence = sequence
            EventTag.updateList(arrayListOf(eventTag, eventTagWith))
        }

        fun update(eventTag: EventTag) {
            EventTag.updateRequiredFields(eventTag)
            DatabaseUtil.ensureMajorPlaceholderSaved()
            EventTag.execSqlUpdate(EventTag.sqlUpdate(), *EventTag.sqlValueList(eventTag).toTypedArray())
            EventTag.instanceReset()
        }

        fun updateList(eventTagList: List<EventTag>) {
            if (eventTagList.isEmpty()) return
            DatabaseUtil.ensureMajorPlaceholderSaved()
            eventTagList.forEach {
                EventTag.updateRequiredFields(it)
                EventTag.execSqlUpdate(EventTag.sqlUpdate(), *EventTag.sqlValueList(it).toTypedArray())
            }
            EventTag.instanceReset()
        }

        /**
         * A soft delete: the row stays with state 2, and the timestamp is bumped so the change is
         * synced.
         */
        fun delete(eventTag: EventTag) {
            DatabaseUtil.ensureMajorPlaceholderSaved()
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", EventTag.tableName)
            EventTag.execSqlUpdate(sql, Util.timestampDouble(), eventTag.eventTagId)
            EventTag.instanceReset()
        }

        /**
         * Downloaded rows leave out the timestamp column and go straight to the database, so they
         * never start another upload.
         */
        fun syncUpdateList(eventTagList: List<EventTag>) {
            if (eventTagList.isEmpty()) return
            val sql = EventTag.sqlUpdate(false)
            eventTagList.forEach { SqliteUtil.sharedSqliteDatabase.execSQL(sql, EventTag.sqlValueList(it, false).toTypedArray()) }
            EventTag.instanceReset()
        }

        fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {
                SqliteUtil.sharedSqliteDatabase.execSQL(sql, args)
                // Each local write starts an upload. Failures are only logged.
                EventTag.startUpSync()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate("eventTag")
            EventTag.upSync() {}
        }

        fun sync(completionBlock: () -> Unit) {
            // A normal sync downloads first and then uploads.
            EventTag.downSync() { EventTag.upSync(completionBlock) }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            // At sign-in local rows are uploaded before downloading.
            EventTag.upSync() { EventTag.downSync(completionBlock) }
        }

        fun downSync(completionBlock: () -> Unit) {
            DatabaseSync.userDownSync(
                "eventTag",
                { itemList ->
                    if (itemList.isNotEmpty()) {
                        EventTag.syncUpdateList(EventTag.fromDictionaryList(itemList))
                    }
                },
                completionBlock
            )
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync("eventTag", completionBlock)
        }

        fun getEventTagList(): List<EventTag> = eventTagList

        /**
         * The tags flagged system, the ones the app itself provides; sample data picks from them.
         */
        fun getDefaultEventTagList(): List<EventTag> {
            return eventTagList.filter { it.system }
        }

        /**
         * Compared by id, so a tag loaded again after a cache rebuild still counts as contained.
         */
        fun tagListContainsTag(list: List<EventTag>, tag: EventTag): Boolean {
            return list.any { it.eventTagId == tag.eventTagId }
        }

        /**
         * Each tag as a dot in its colour followed by its name, tags two spaces apart, e.g.
         * "● Travel  ● Work". A tag without a colour keeps the text colour for its dot.
         */
        fun tagListAttributedText(list: List<EventTag>): SpannableString {
            val text = list.joinToString("  ") { "\u25CF " + it.name }
            val ss = SpannableString(text)
            var start = 0
            for (tag in list) {
                if (tag.iconColor != 0) {
                    ss.setSpan(ForegroundColorSpan(tag.iconColor), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The dot, a space, the name and the two separating spaces.
                start += 2 + tag.name.length + 2
            }
            return ss
        }

        /**
         * The names joined with ", ", as Event.eventTagListText shows them.
         */
        fun tagListText(eventTagList: List<EventTag>): String {
            return eventTagList.joinToString(", ") { it.name }
        }
    }
}
