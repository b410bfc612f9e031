package com.velrivo.money

import android.database.Cursor
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * One shared placeholder category, so every use refers to this same instance.
 */
val eventCategoryEmpty = EventCategory()

/**
 * The category of an event. Categories form a tree of two levels: roots (empty parentId) and their
 * subcategories. `system` marks the ones the app itself relies on (the transfer category, the root
 * of income categories); `active` ones are offered for new events.
 */
class EventCategory {
    var userId: String = stringEmpty
    var state: Int = 1
    var timestamp: Double = 0.0
    var sequence: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    var eventCategoryId: String = stringEmpty
    var necessity: EventNecessity = EventNecessity.None
    var customizedName: String = stringEmpty
    var icon: String = stringEmpty
    var color: String = stringEmpty
    var parentId: String = stringEmpty
    var system: Boolean = false
    var active: Boolean = true

    val clone: EventCategory
        get() {
            // The copy goes through toDictionary, so only dictionary fields are copied.
            return EventCategory.fromDictionary(this.toDictionary())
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
        if (other !is EventCategory) return false
        return this.eventCategoryId == other.eventCategoryId
    }

    override fun hashCode(): Int {
        return this.eventCategoryId.hashCode()
    }

    /**
     * Copies from this object into the argument, not the other way round.
     */
    fun assign(eventCategory: EventCategory) {
        eventCategory.userId = this.userId
        eventCategory.state = this.state
        eventCategory.timestamp = this.timestamp
        eventCategory.sequence = this.sequence
        eventCategory.created = this.created
        eventCategory.updated = this.updated
        eventCategory.eventCategoryId = this.eventCategoryId
        eventCategory.necessity = this.necessity
        eventCategory.customizedName = this.customizedName
        eventCategory.icon = this.icon
        eventCategory.color = this.color
        eventCategory.parentId = this.parentId
        eventCategory.system = this.system
        eventCategory.active = this.active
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
        dictionary["id"] = this.eventCategoryId
        dictionary["necessity"] = this.necessity.value
        dictionary["customizedName"] = this.customizedName
        dictionary["icon"] = this.icon
        dictionary["color"] = this.color
        dictionary["parentId"] = this.parentId
        dictionary["system"] = if (this.system) 1 else 0
        dictionary["active"] = if (this.active) 1 else 0
        return dictionary
    }

    /**
     * The name shown for the category, the one the user gave it.
     */
    val name: String
        get() = customizedName

    /**
     * Without an icon name, the glyph is derived from the id, as for accounts.
     */
    val iconText: String
        get() {
            if (icon.isNotEmpty()) {
                return CategoryUtil.iconUnicode(icon)
            }
            return CategoryUtil.iconUnicode(eventCategoryId)
        }

    /**
     * Returns 0 when no color is set.
     */
    val iconColor: Int
        get() {
            if (color.isNotEmpty()) {
                return Color.parseColor(color)
            }
            return 0
        }

    /**
     * The root this category hangs under; a root (or a category whose parent is gone) is its own
     * parent, so grouping by parentCategory gives root categories only.
     */
    val parentCategory: EventCategory
        get() {
            if (parentId.isEmpty()) {
                return this
            }
            val parent = EventCategory.eventCategoryById(parentId)
            return if (parent.eventCategoryId == parentId) parent else this
        }

    @get:JvmName("isRootValue")
    val isRoot: Boolean
        get() = parentCategory === this

    fun isRoot(): Boolean = isRoot

    /**
     * The categories whose parent is this one, in `sequence` order.
     */
    val subCategoryList: List<EventCategory>
        get() = EventCategory.eventCategoryList.filter { it.parentId == eventCategoryId && eventCategoryId.isNotEmpty() }

    companion object {
        /**
         * The categories a new user starts with (json/eventCategory.json): a few expense roots, the
         * income root and the transfer category. Must be initialized before eventCategoryList,
         * which falls back to it.
         */
        val defaultEventCategoryList: List<EventCategory> = buildDefaultEventCategoryList()

        /**
         * The current user's categories in `sequence` order, or the defaults while the user has no
         * saved rows; the cache every lookup reads.
         */
        var eventCategoryList: List<EventCategory> = buildEventCategoryList()
        var eventCategoryDictionary: Map<String, EventCategory> = buildEventCategoryDictionary()

        fun buildDefaultEventCategoryList(): List<EventCategory> {
            return Util.jsonListDecode(AppUtil.loadJsonFromAsset("json/eventCategory.json")).map { EventCategory.fromDictionary(it) }
        }

        fun buildEventCategoryList(): List<EventCategory> {
            val eventCategoryList = EventCategory.findAll()
            return if (eventCategoryList.isNotEmpty()) eventCategoryList else EventCategory.defaultEventCategoryList
        }

        /**
         * Stores the defaults before the user's first own write, while the user has no saved rows,
         * so that the default ids saved events carry still resolve once the table is not empty.
         */
        fun ensureDefaultEventCategoryListSaved() {
            if (EventCategory.findAll().isNotEmpty()) return
            EventCategory.defaultEventCategoryList.forEach {
                it.userId = User.currentUserId
                EventCategory.updateRequiredFields(it)
                EventCategory.execSqlUpdate(EventCategory.sqlUpdate(), *EventCategory.sqlValueList(it).toTypedArray())
            }
        }

        fun buildEventCategoryDictionary(): Map<String, EventCategory> {
            val dictionary = mutableMapOf<String, EventCategory>()
            EventCategory.eventCategoryList.forEach { dictionary[it.eventCategoryId] = it }
            return dictionary
        }

        fun findAll(): List<EventCategory> { return EventCategory.findByUserId(User.currentUserId) }

        val tableName: String get() = "eventCategory"

        fun instanceReset() {
            // The list must be rebuilt before the dictionary, which is built from it.
            EventCategory.eventCategoryList = EventCategory.buildEventCategoryList()
            EventCategory.eventCategoryDictionary = EventCategory.buildEventCategoryDictionary()
        }

        /**
         * Never returns null. An unknown id gives a new empty EventCategory, so callers check the id.
         */
        fun eventCategoryById(eventCategoryId: String): EventCategory { return EventCategory.eventCategoryDictionary[eventCategoryId] ?: EventCategory() }

        fun applyDefaultFields(eventCategory: EventCategory) {
            eventCategory.eventCategoryId = SqliteUtil.newId
            eventCategory.userId = User.currentUserId
        }

        /**
         * Returns an empty EventCategory when the id is missing or the row is soft-deleted.
         */
        fun loadById(eventCategoryId: String): EventCategory {
            return EventCategory.findById(eventCategoryId) ?: EventCategory()
        }

        fun changeToCurrentUserFromLocalUser() {
            // "DefaultUserId" is the local user id. Rows move between it and the signed-in user.
            EventCategory.changeUserId("DefaultUserId", User.currentUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            EventCategory.changeUserId(userId, "DefaultUserId")
        }

        fun changeUserId(userIdFrom: String, userIdTo: String) {
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", EventCategory.tableName)
            EventCategory.execSqlUpdate(sql, userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            EventCategory.deleteUserData("DefaultUserId")
        }

        /**
         * A hard delete of every row of the user, soft-deleted ones included, unlike delete().
         */
        fun deleteUserData(userId: String) {
            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", EventCategory.tableName)
            EventCategory.execSqlUpdate(sql, userId)
        }

        fun fromDictionary(dictionary: Map<String, Any?>): EventCategory {
            val eventCategory = EventCategory()
            eventCategory.userId = Util.dictionaryString(dictionary, "userId")
            eventCategory.state = Util.dictionaryInt(dictionary, "state")
            eventCategory.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            eventCategory.sequence = Util.dictionaryDouble(dictionary, "sequence")
            eventCategory.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            eventCategory.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            eventCategory.eventCategoryId = Util.dictionaryString(dictionary, "id")
            eventCategory.necessity = EventNecessity.fromInt(Util.dictionaryInt(dictionary, "necessity"))
            eventCategory.customizedName = Util.dictionaryString(dictionary, "customizedName")
            eventCategory.icon = Util.dictionaryString(dictionary, "icon")
            eventCategory.color = Util.dictionaryString(dictionary, "color")
            eventCategory.parentId = Util.dictionaryString(dictionary, "parentId")
            eventCategory.system = Util.dictionaryInt(dictionary, "system") != 0
            eventCategory.active = Util.dictionaryInt(dictionary, "active") != 0
            return eventCategory
        }

        fun toDictionaryList(eventCategoryList: List<EventCategory>): JsonArray<JsonObject> {
            val itemList = JsonArray<JsonObject>()
            eventCategoryList.forEach { itemList.add(it.toDictionary()) }
            return itemList
        }

        fun fromDictionaryList(eventCategoryItemList: List<Map<String, Any?>>): List<EventCategory> {
            return eventCategoryItemList.map { EventCategory.fromDictionary(it) }
        }

        fun fromJson(json: String): EventCategory {
            return EventCategory.fromDictionary(Util.jsonDecode(json))
        }

        fun findByUserId(userId: String): List<EventCategory> {
            return EventCategory.find("`userId`=?", arrayOf(userId))
        }

        fun findById(eventCategoryId: String): EventCategory? {
            return EventCategory.find("`id`=?", arrayOf(eventCategoryId), null, false, 1).firstOrNull()
        }

        /**
         * Every query adds `state`=1, so rows soft-deleted by delete() (state 2) are never
         * returned. Values go in whereArgs, one per ? in where. `sequence` is the order, and the
         * tie-breaker after orderBy.
         */
        fun find(where: String, whereArgs: Array<String>, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): List<EventCategory> {
            val sqlSelect = String.format(Locale.ROOT, "SELECT * FROM `%s` WHERE `state`=1", EventCategory.tableName)
            val sqlWhere = if (where.isNotEmpty()) String.format(Locale.ROOT, "%s AND %s", sqlSelect, where) else sqlSelect
            val direction = if (desc) " DESC" else stringEmpty
            val sqlOrder = if (orderBy != null && orderBy.isNotEmpty())
                String.format(Locale.ROOT, "%s ORDER BY %s%s, `sequence`", sqlWhere, orderBy, direction)
            else
                String.format(Locale.ROOT, "%s ORDER BY `sequence`%s", sqlWhere, direction)
            val sqlLimit = if (limit > 0) String.format(Locale.ROOT, "%s LIMIT %d", sqlOrder, limit) else sqlOrder
            return EventCategory.findSql(sqlLimit, whereArgs)
        }

        fun findSql(sql: String, args: Array<String>): List<EventCategory> {
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, args)
            return EventCategory.populateList(cursor)
        }

        fun populateList(cursor: Cursor): List<EventCategory> {
            val itemList = mutableListOf<EventCategory>()
            val userIdIndex = cursor.getColumnIndex("userId")
            val stateIndex = cursor.getColumnIndex("state")
            val timestampIndex = cursor.getColumnIndex("timestamp")
            val sequenceIndex = cursor.getColumnIndex("sequence")
            val createdIndex = cursor.getColumnIndex("created")
            val updatedIndex = cursor.getColumnIndex("updated")
            val eventCategoryIdIndex = cursor.getColumnIndex("id")
            val necessityIndex = cursor.getColumnIndex("necessity")
            val customizedNameIndex = cursor.getColumnIndex("customizedName")
            val iconIndex = cursor.getColumnIndex("icon")
            val colorIndex = cursor.getColumnIndex("color")
            val parentIdIndex = cursor.getColumnIndex("parentId")
            val systemIndex = cursor.getColumnIndex("system")
            val activeIndex = cursor.getColumnIndex("active")

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast == false) {
                    val eventCategory = EventCategory()
                    // Missing columns (index -1) keep the field defaults, and NULL text becomes an
                    // empty string.
                    if (userIdIndex >= 0) eventCategory.userId = cursor.getString(userIdIndex) ?: stringEmpty
                    if (stateIndex >= 0) eventCategory.state = cursor.getInt(stateIndex)
                    if (timestampIndex >= 0) eventCategory.timestamp = cursor.getDouble(timestampIndex)
                    if (sequenceIndex >= 0) eventCategory.sequence = cursor.getDouble(sequenceIndex)
                    if (createdIndex >= 0) eventCategory.created = Util.dateFromTimestamp(cursor.getLong(createdIndex))
                    if (updatedIndex >= 0) eventCategory.updated = Util.dateFromTimestamp(cursor.getLong(updatedIndex))
                    if (eventCategoryIdIndex >= 0) eventCategory.eventCategoryId = cursor.getString(eventCategoryIdIndex) ?: stringEmpty
                    if (necessityIndex >= 0) eventCategory.necessity = EventNecessity.fromInt(cursor.getInt(necessityIndex))
                    if (customizedNameIndex >= 0) eventCategory.customizedName = cursor.getString(customizedNameIndex) ?: stringEmpty
                    if (iconIndex >= 0) eventCategory.icon = cursor.getString(iconIndex) ?: stringEmpty
                    if (colorIndex >= 0) eventCategory.color = cursor.getString(colorIndex) ?: stringEmpty
                    if (parentIdIndex >= 0) eventCategory.parentId = cursor.getString(parentIdIndex) ?: stringEmpty
                    if (systemIndex >= 0) eventCategory.system = cursor.getInt(systemIndex) != 0
                    if (activeIndex >= 0) eventCategory.active = cursor.getInt(activeIndex) != 0
                    itemList.add(eventCategory)
                    cursor.moveToNext()
                }
            }

            cursor.close()
            return itemList
        }

        /**
         * The bind values of one row, in the column order of sqlColumnText.
         */
        fun sqlValueList(eventCategory: EventCategory, timestamp: Boolean = true): List<Any?> {
            val valueList = mutableListOf<Any?>()
            valueList.add(eventCategory.userId)
            if (timestamp) valueList.add(eventCategory.timestamp)
            valueList.add(eventCategory.state)
            valueList.add(eventCategory.sequence)
            valueList.add(Util.timestampDouble(eventCategory.created))
            valueList.add(Util.timestampDouble(eventCategory.updated))
            valueList.add(eventCategory.eventCategoryId)
            valueList.add(eventCategory.necessity.value)
            valueList.add(eventCategory.customizedName)
            valueList.add(eventCategory.icon)
            valueList.add(eventCategory.color)
            valueList.add(eventCategory.parentId)
            valueList.add(if (eventCategory.system) 1 else 0)
            valueList.add(if (eventCategory.active) 1 else 0)
            return valueList
        }

        fun sqlColumnText(timestamp: Boolean = true): String {
            return if (timestamp) {
                "`userId`, `timestamp`, `state`, `sequence`, `created`, `updated`, `id`, `necessity`, `customizedName`, `icon`, `color`, `parentId`, `system`, `active`"
            } else {
                "`userId`, `state`, `sequence`, `created`, `updated`, `id`, `necessity`, `customizedName`, `icon`, `color`, `parentId`, `system`, `active`"
            }
        }

        /**
         * INSERT OR REPLACE of one row, with a ? for each column.
         */
        fun sqlUpdate(timestamp: Boolean = true): String {
            val columnCount = if (timestamp) 14 else 13
            val placeholders = List(columnCount) { "?" }.joinToString(", ")
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES (%s)", EventCategory.tableName, EventCategory.sqlColumnText(timestamp), placeholders)
        }

        fun updateRequiredFields(eventCategory: EventCategory) {
            // Saving sets state back to 1, so updating a soft-deleted row makes it visible again.
            eventCategory.state = 1
            eventCategory.timestamp = Util.timestampDouble()
            // A sequence of 0 means unset. A new row takes its save timestamp, so it sorts last.
            if (eventCategory.sequence == 0.0) eventCategory.sequence = eventCategory.timestamp
            if (Util.isDateEmpty(eventCategory.created)) eventCategory.created = Util.time()
            eventCategory.updated = Util.time()
        }

        fun exchangeSequenceWith(eventCategory: EventCategory, eventCategoryWith: EventCategory) {
            val sequence = eventCategory.sequence
            eventCategory.sequence = eventCategoryWith.sequence
            eventCategoryWith.sequence = sequence
            EventCategory.updateList(arrayListOf(eventCategory, eventCategoryWith))
        }

        fun update(eventCategory: EventCategory) {
            EventCategory.updateRequiredFields(eventCategory)
            DatabaseUtil.ensureMajorPlaceholderSaved()
            EventCategory.ensureDefaultEventCategoryListSaved()
            EventCategory.execSqlUpdate(EventCategory.sqlUpdate(), *EventCategory.sqlValueList(eventCategory).toTypedArray())
            EventCategory.instanceReset()
        }

        fun updateList(eventCategoryList: List<EventCategory>) {
            if (eventCategoryList.isEmpty()) return
            DatabaseUtil.ensureMajorPlaceholderSaved()
            EventCategory.ensureDefaultEventCategoryListSaved()
            eventCategoryList.forEach {
                EventCategory.updateRequiredFields(it)
                EventCategory.execSqlUpdate(EventCategory.sqlUpdate(), *EventCategory.sqlValueList(it).toTypedArray())
            }
            EventCategory.instanceReset()
        }

        /**
         * A soft delete: the row stays with state 2, and the timestamp is bumped so the change is
         * synced.
         */
        fun delete(eventCategory: EventCategory) {
            DatabaseUtil.ensureMajorPlaceholderSaved()
            EventCategory.ensureDefaultEventCategoryListSaved()
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", EventCategory.tableName)
            EventCategory.execSqlUpdate(sql, Util.timestampDouble(), eventCategory.eventCategoryId)
            EventCategory.instanceReset()
        }

        /**
         * Downloaded rows leave out the timestamp column and go straight to the database, so they
         * never start another upload.
         */
        fun syncUpdateList(eventCategoryList: List<EventCategory>) {
            if (eventCategoryList.isEmpty()) return
            val sql = EventCategory.sqlUpdate(false)
            eventCategoryList.forEach { SqliteUtil.sharedSqliteDatabase.execSQL(sql, EventCategory.sqlValueList(it, false).toTypedArray()) }
            EventCategory.instanceReset()
        }

        fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {
                SqliteUtil.sharedSqliteDatabase.execSQL(sql, args)
                // Each local write starts an upload. Failures are only logged.
                EventCategory.startUpSync()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate("eventCategory")
            EventCategory.upSync() {}
        }

        fun sync(completionBlock: () -> Unit) {
            // A normal sync downloads first and then uploads.
            EventCategory.downSync() { EventCategory.upSync(completionBlock) }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            // At sign-in local rows are uploaded before downloading.
            EventCategory.upSync() { EventCategory.downSync(completionBlock) }
        }

        fun downSync(completionBlock: () -> Unit) {
            DatabaseSync.userDownSync(
                "eventCategory",
                { itemList ->
                    if (itemList.isNotEmpty()) {
                        EventCategory.syncUpdateList(EventCategory.fromDictionaryList(itemList))
                    }
                },
                completionBlock
            )
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync("eventCategory", completionBlock)
        }

        /**
         * The category every transfer gets: the system category with the "transfer" icon, or an
         * empty category while there is none.
         */
        @get:JvmName("categoryTransferValue")
        val categoryTransfer: EventCategory
            get() = eventCategoryList.firstOrNull { it.system && it.icon == "transfer" } ?: EventCategory()

        fun getCategoryTransfer(): EventCategory = categoryTransfer

        /**
         * The root of the income categories: the system root with the "salary" icon, or an empty
         * category while there is none.
         */
        val incomeCategory: EventCategory
            get() = eventCategoryList.firstOrNull { it.system && it.parentId.isEmpty() && it.icon == "salary" } ?: EventCategory()

        /**
         * The active categories other than the transfer category, each root followed by its
         * subcategories.
         */
        fun getFlatCategoryList(): List<EventCategory> {
            val transferId = categoryTransfer.eventCategoryId
            val list = mutableListOf<EventCategory>()
            eventCategoryList.filter { it.isRoot && it.active }.forEach { root ->
                list.add(root)
                list.addAll(root.subCategoryList.filter { it.active })
            }
            return list.filter { it.eventCategoryId != transferId || transferId.isEmpty() }
        }

        /**
         * The category new events start with: the one saved most often, counted in
         * Setting.frequentlyUsedCategoryDictionary (id to count). Without counts it is the first
         * category of the flat list, or an empty category.
         */
        val frequentlyUsedCategory: EventCategory
            get() {
                val countDictionary = Util.jsonDecode(Setting.instance.frequentlyUsedCategoryDictionary)
                val candidate = countDictionary.entries
                    .filter { eventCategoryDictionary[it.key]?.active == true }
                    .maxByOrNull { (it.value as? Number)?.toInt() ?: 0 }
                if (candidate != null) {
                    return eventCategoryById(candidate.key)
                }
                return getFlatCategoryList().firstOrNull() ?: EventCategory()
            }

        /**
         * Counts one use of the category. Transfers and empty categories are not counted.
         */
        fun updateFrequentlyUsedCategory(category: EventCategory) {
            if (category.eventCategoryId.isEmpty() || category.eventCategoryId == categoryTransfer.eventCategoryId) {
                return
            }
            val countDictionary = Util.jsonDecode(Setting.instance.frequentlyUsedCategoryDictionary)
            val count = (countDictionary[category.eventCategoryId] as? Number)?.toInt() ?: 0
            countDictionary[category.eventCategoryId] = count + 1
            Setting.instance.frequentlyUsedCategoryDictionary = Util.jsonEncode(countDictionary)
        }
    }
}
