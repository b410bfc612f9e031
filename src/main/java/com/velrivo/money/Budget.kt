package com.velrivo.money

import android.database.Cursor
import android.text.SpannableString
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * A spending limit over a period (a fixed range, or each day, week, two weeks, month, quarter or
 * year), counting expenses of chosen categories, accounts and tags, with alerts at 75, 90, 100 or
 * a custom percentage of the amount.
 */
class Budget {
    var userId: String = stringEmpty
    var state: Int = 1
    var timestamp: Double = 0.0
    var sequence: Double = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty
    var budgetId: String = stringEmpty
    var name: String = stringEmpty
    var period: PeriodType = PeriodType.Monthly
    var dateStart: Date = dateEmpty
    var dateEnd: Date = dateEmpty
    var amount: Double = 0.0
    var currency: String = stringEmpty
    var categories: String = stringEmpty
    var accounts: String = stringEmpty
    var tags: String = stringEmpty
    var alert100: Boolean = false
    var alert90: Boolean = false
    var alert75: Boolean = false
    var alertCustom: Int = 0
    var note: String = stringEmpty

    val clone: Budget
        get() {
            // The copy goes through toDictionary, so only dictionary fields are copied.
            return Budget.fromDictionary(this.toDictionary())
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
        if (other !is Budget) return false
        return this.budgetId == other.budgetId
    }

    override fun hashCode(): Int {
        return this.budgetId.hashCode()
    }

    /**
     * Copies from this object into the argument, not the other way round.
     */
    fun assign(budget: Budget) {
        budget.userId = this.userId
        budget.state = this.state
        budget.timestamp = this.timestamp
        budget.sequence = this.sequence
        budget.created = this.created
        budget.updated = this.updated
        budget.budgetId = this.budgetId
        budget.name = this.name
        budget.period = this.period
        budget.dateStart = this.dateStart
        budget.dateEnd = this.dateEnd
        budget.amount = this.amount
        budget.currency = this.currency
        budget.categories = this.categories
        budget.accounts = this.accounts
        budget.tags = this.tags
        budget.alert100 = this.alert100
        budget.alert90 = this.alert90
        budget.alert75 = this.alert75
        budget.alertCustom = this.alertCustom
        budget.note = this.note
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
        dictionary["id"] = this.budgetId
        dictionary["name"] = this.name
        dictionary["period"] = this.period.value
        dictionary["dateStart"] = Util.timestamp(this.dateStart)
        dictionary["dateEnd"] = Util.timestamp(this.dateEnd)
        dictionary["amount"] = this.amount
        dictionary["currency"] = this.currency
        dictionary["categories"] = this.categories
        dictionary["accounts"] = this.accounts
        dictionary["tags"] = this.tags
        dictionary["alert100"] = if (this.alert100) 1 else 0
        dictionary["alert90"] = if (this.alert90) 1 else 0
        dictionary["alert75"] = if (this.alert75) 1 else 0
        dictionary["alertCustom"] = this.alertCustom
        dictionary["note"] = this.note
        return dictionary
    }

    /**
     * The categories the budget counts; empty means every category. Stored as a JSON id list in
     * categories, and ids of categories that no longer exist are skipped.
     */
    var categoryList: MutableList<EventCategory>
        get() {
            val list = mutableListOf<EventCategory>()
            for (id in Util.jsonStringListDecode(categories)) {
                val category = EventCategory.eventCategoryById(id)
                if (category.eventCategoryId == id) {
                    list.add(category)
                }
            }
            return list
        }
        set(list) {
            categories = Util.stringListToJson(list.filter { it.eventCategoryId != stringEmpty }.map { it.eventCategoryId })
        }

    /**
     * The accounts the budget counts; empty means every account.
     */
    var accountList: MutableList<Account>
        get() {
            val list = mutableListOf<Account>()
            for (id in Util.jsonStringListDecode(accounts)) {
                val account = Account.accountById(id)
                if (account.accountId == id) {
                    list.add(account)
                }
            }
            return list
        }
        set(list) {
            accounts = Util.stringListToJson(list.filter { it.accountId != stringEmpty }.map { it.accountId })
        }

    /**
     * The tags the budget counts (an event with any one of them); empty means events with or
     * without tags.
     */
    var eventTagList: MutableList<EventTag>
        get() {
            val list = mutableListOf<EventTag>()
            for (id in Util.jsonStringListDecode(tags)) {
                val tag = EventTag.eventTagById(id)
                if (tag.eventTagId == id) {
                    list.add(tag)
                }
            }
            return list
        }
        set(list) {
            tags = Util.stringListToJson(list.filter { it.eventTagId != stringEmpty }.map { it.eventTagId })
        }

    /**
     * "All" for no categories, otherwise their count, e.g. "3 Categories".
     */
    val categoryListText: String
        get() {
            val count = categoryList.count()
            return when (count) {
                0 -> Language.all
                1 -> String.format("%d " + Language.category, count)
                else -> String.format("%d " + Language.categories, count)
            }
        }

    /**
     * "All" for no accounts, otherwise their names joined with ", ".
     */
    val accountListText: String
        get() {
            val list = accountList
            if (list.isEmpty()) {
                return Language.all
            }
            return list.joinToString(", ") { it.name }
        }

    /**
     * "All" for no tags, otherwise the tags with their coloured dots.
     */
    fun getEventTagListAttributedText(): SpannableString {
        val list = eventTagList
        if (list.isEmpty()) {
            return SpannableString(Language.all)
        }
        return EventTag.tagListAttributedText(list)
    }

    /**
     * The current period of the budget, the one that holds today.
     */
    fun getDateRange(): DateRange {
        return Budget.periodDateRange(period, dateStart, dateEnd, Util.now)
    }

    /**
     * The expenses of the current period that the budget counts: of its accounts, in its
     * categories (a root category counts with its subcategories) and with any of its tags.
     * Newest first.
     */
    val eventList: List<Event>
        get() {
            val dateRange = getDateRange()
            val countedCategoryList = mutableListOf<EventCategory>()
            for (category in categoryList) {
                if (!countedCategoryList.contains(category)) countedCategoryList.add(category)
                for (subCategory in category.subCategoryList) {
                    if (!countedCategoryList.contains(subCategory)) countedCategoryList.add(subCategory)
                }
            }
            val eventFilter = EventFilter()
            eventFilter.eventTypeList = mutableListOf(EventType.Expense)
            eventFilter.categoryList = countedCategoryList
            eventFilter.tagList = eventTagList
            // A group that is neither "all" nor "single" holds the accounts listed in accounts;
            // with none listed the query covers every account.
            val accountGroup = AccountGroup()
            accountGroup.accounts = accounts
            return Event.findByDateRange(accountGroup, dateRange.dateStart, dateRange.dateEnd, eventFilter)
        }

    /**
     * What the current period's counted expenses add up to, in the budget's currency.
     */
    val spentAmount: Double
        get() = Event.eventListTotal(eventList, currency, ValueType.Amount)

    /**
     * spentAmount as a percentage of amount; 0 for a budget without an amount.
     */
    val spentPercentage: Double
        get() = if (amount > 0) spentAmount / amount * 100 else 0.0

    /**
     * The highest switched-on alert threshold (100, 90, 75 or the custom percentage) that the
     * spending has reached; 0 when none has.
     */
    val alertLevel: Double
        get() {
            val thresholdList = mutableListOf<Double>()
            if (alert100) thresholdList.add(100.0)
            if (alert90) thresholdList.add(90.0)
            if (alert75) thresholdList.add(75.0)
            if (alertCustom > 0) thresholdList.add(alertCustom.toDouble())
            val percentage = spentPercentage
            return thresholdList.filter { percentage >= it }.maxOrNull() ?: 0.0
        }

    companion object {
        /**
         * The current user's budgets in `sequence` order.
         */
        var budgetList: List<Budget> = buildBudgetList()
        var budgetDictionary: Map<String, Budget> = buildBudgetDictionary()

        fun buildBudgetList(): List<Budget> { return Budget.findAll() }

        fun buildBudgetDictionary(): Map<String, Budget> {
            val dictionary = mutableMapOf<String, Budget>()
            Budget.budgetList.forEach { dictionary[it.budgetId] = it }
            return dictionary
        }

        fun findAll(): List<Budget> { return Budget.findByUserId(User.currentUserId) }

        val tableName: String get() = "budget"

        fun instanceReset() {
            // The list must be rebuilt before the dictionary, which is built from it.
            Budget.budgetList = Budget.buildBudgetList()
            Budget.budgetDictionary = Budget.buildBudgetDictionary()
        }

        /**
         * A new budget gets a fresh id, the current user and the current account's currency.
         */
        fun applyDefaultFields(budget: Budget) {
            budget.budgetId = SqliteUtil.newId
            budget.userId = User.currentUserId
            budget.currency = Account.currentAccount.currency
        }

        /**
         * Returns an empty Budget when the id is missing or the row is soft-deleted.
         */
        fun loadById(budgetId: String): Budget {
            return Budget.findById(budgetId) ?: Budget()
        }

        fun changeToCurrentUserFromLocalUser() {
            // "DefaultUserId" is the local user id. Rows move between it and the signed-in user.
            Budget.changeUserId("DefaultUserId", User.currentUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            Budget.changeUserId(userId, "DefaultUserId")
        }

        fun changeUserId(userIdFrom: String, userIdTo: String) {
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", Budget.tableName)
            Budget.execSqlUpdate(sql, userIdTo, userIdFrom)
        }

        fun deleteLocalUserData() {
            Budget.deleteUserData("DefaultUserId")
        }

        /**
         * A hard delete of every row of the user, soft-deleted ones included, unlike delete().
         */
        fun deleteUserData(userId: String) {
            val sql = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", Budget.tableName)
            Budget.execSqlUpdate(sql, userId)
        }

        fun fromDictionary(dictionary: Map<String, Any?>): Budget {
            val budget = Budget()
            budget.userId = Util.dictionaryString(dictionary, "userId")
            budget.state = Util.dictionaryInt(dictionary, "state")
            budget.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            budget.sequence = Util.dictionaryDouble(dictionary, "sequence")
            budget.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            budget.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            budget.budgetId = Util.dictionaryString(dictionary, "id")
            budget.name = Util.dictionaryString(dictionary, "name")
            budget.period = PeriodType.fromInt(Util.dictionaryInt(dictionary, "period"))
            budget.dateStart = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "dateStart"))
            budget.dateEnd = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "dateEnd"))
            budget.amount = Util.dictionaryDouble(dictionary, "amount")
            budget.currency = Util.dictionaryString(dictionary, "currency")
            budget.categories = Util.dictionaryString(dictionary, "categories")
            budget.accounts = Util.dictionaryString(dictionary, "accounts")
            budget.tags = Util.dictionaryString(dictionary, "tags")
            budget.alert100 = Util.dictionaryInt(dictionary, "alert100") != 0
            budget.alert90 = Util.dictionaryInt(dictionary, "alert90") != 0
            budget.alert75 = Util.dictionaryInt(dictionary, "alert75") != 0
            budget.alertCustom = Util.dictionaryInt(dictionary, "alertCustom")
            budget.note = Util.dictionaryString(dictionary, "note")
            return budget
        }

        fun toDictionaryList(budgetList: List<Budget>): JsonArray<JsonObject> {
            val itemList = JsonArray<JsonObject>()
            budgetList.forEach { itemList.add(it.toDictionary()) }
            return itemList
        }

        fun fromDictionaryList(budgetItemList: List<Map<String, Any?>>): List<Budget> {
            return budgetItemList.map { Budget.fromDictionary(it) }
        }

        fun fromJson(json: String): Budget {
            return Budget.fromDictionary(Util.jsonDecode(json))
        }

        fun findByUserId(userId: String): List<Budget> {
            return Budget.find("`userId`=?", arrayOf(userId))
        }

        fun findById(budgetId: String): Budget? {
            return Budget.find("`id`=?", arrayOf(budgetId), null, false, 1).firstOrNull()
        }

        /**
         * Every query adds `state`=1, so rows soft-deleted by delete() (state 2) are never
         * returned. Values go in whereArgs, one per ? in where. `sequence` is the order, and the
         * tie-breaker after orderBy.
         */
        fun find(where: String, whereArgs: Array<String>, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): List<Budget> {
            val sqlSelect = String.format(Locale.ROOT, "SELECT * FROM `%s` WHERE `state`=1", Budget.tableName)
            val sqlWhere = if (where.isNotEmpty()) String.format(Locale.ROOT, "%s AND %s", sqlSelect, where) else sqlSelect
            val direction = if (desc) " DESC" else stringEmpty
            val sqlOrder = if (orderBy != null && orderBy.isNotEmpty())
                String.format(Locale.ROOT, "%s ORDER BY %s%s, `sequence`", sqlWhere, orderBy, direction)
            else
                String.format(Locale.ROOT, "%s ORDER BY `sequence`%s", sqlWhere, direction)
            val sqlLimit = if (limit > 0) String.format(Locale.ROOT, "%s LIMIT %d", sqlOrder, limit) else sqlOrder
            return Budget.findSql(sqlLimit, whereArgs)
        }

        fun findSql(sql: String, args: Array<String>): List<Budget> {
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, args)
            return Budget.populateList(cursor)
        }

        fun populateList(cursor: Cursor): List<Budget> {
            val itemList = mutableListOf<Budget>()
            val userIdIndex = cursor.getColumnIndex("userId")
            val stateIndex = cursor.getColumnIndex("state")
            val timestampIndex = cursor.getColumnIndex("timestamp")
            val sequenceIndex = cursor.getColumnIndex("sequence")
            val createdIndex = cursor.getColumnIndex("created")
            val updatedIndex = cursor.getColumnIndex("updated")
            val budgetIdIndex = cursor.getColumnIndex("id")
            val nameIndex = cursor.getColumnIndex("name")
            val periodIndex = cursor.getColumnIndex("period")
            val dateStartIndex = cursor.getColumnIndex("dateStart")
            val dateEndIndex = cursor.getColumnIndex("dateEnd")
            val amountIndex = cursor.getColumnIndex("amount")
            val currencyIndex = cursor.getColumnIndex("currency")
            val categoriesIndex = cursor.getColumnIndex("categories")
            val accountsIndex = cursor.getColumnIndex("accounts")
            val tagsIndex = cursor.getColumnIndex("tags")
            val alert100Index = cursor.getColumnIndex("alert100")
            val alert90Index = cursor.getColumnIndex("alert90")
            val alert75Index = cursor.getColumnIndex("alert75")
            val alertCustomIndex = cursor.getColumnIndex("alertCustom")
            val noteIndex = cursor.getColumnIndex("note")

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast == false) {
                    val budget = Budget()
                    // Missing columns (index -1) keep the field defaults, and NULL text becomes an
                    // empty string.
                    if (userIdIndex >= 0) budget.userId = cursor.getString(userIdIndex) ?: stringEmpty
                    if (stateIndex >= 0) budget.state = cursor.getInt(stateIndex)
                    if (timestampIndex >= 0) budget.timestamp = cursor.getDouble(timestampIndex)
                    if (sequenceIndex >= 0) budget.sequence = cursor.getDouble(sequenceIndex)
                    if (createdIndex >= 0) budget.created = Util.dateFromTimestamp(cursor.getLong(createdIndex))
                    if (updatedIndex >= 0) budget.updated = Util.dateFromTimestamp(cursor.getLong(updatedIndex))
                    if (budgetIdIndex >= 0) budget.budgetId = cursor.getString(budgetIdIndex) ?: stringEmpty
                    if (nameIndex >= 0) budget.name = cursor.getString(nameIndex) ?: stringEmpty
                    if (periodIndex >= 0) budget.period = PeriodType.fromInt(cursor.getInt(periodIndex))
                    if (dateStartIndex >= 0) budget.dateStart = Util.dateFromTimestamp(cursor.getLong(dateStartIndex))
                    if (dateEndIndex >= 0) budget.dateEnd = Util.dateFromTimestamp(cursor.getLong(dateEndIndex))
                    if (amountIndex >= 0) budget.amount = cursor.getDouble(amountIndex)
                    if (currencyIndex >= 0) budget.currency = cursor.getString(currencyIndex) ?: stringEmpty
                    if (categoriesIndex >= 0) budget.categories = cursor.getString(categoriesIndex) ?: stringEmpty
                    if (accountsIndex >= 0) budget.accounts = cursor.getString(accountsIndex) ?: stringEmpty
                    if (tagsIndex >= 0) budget.tags = cursor.getString(tagsIndex) ?: stringEmpty
                    if (alert100Index >= 0) budget.alert100 = cursor.getInt(alert100Index) != 0
                    if (alert90Index >= 0) budget.alert90 = cursor.getInt(alert90Index) != 0
                    if (alert75Index >= 0) budget.alert75 = cursor.getInt(alert75Index) != 0
                    if (alertCustomIndex >= 0) budget.alertCustom = cursor.getInt(alertCustomIndex)
                    if (noteIndex >= 0) budget.note = cursor.getString(noteIndex) ?: stringEmpty
                    itemList.add(budget)
                    cursor.moveToNext()
                }
            }

            cursor.close()
            return itemList
        }

        /**
         * The bind values of one row, in the column order of sqlColumnText.
         */
        fun sqlValueList(budget: Budget, timestamp: Boolean = true): List<Any?> {
            val valueList = mutableListOf<Any?>()
            valueList.add(budget.userId)
            if (timestamp) valueList.add(budget.timestamp)
            valueList.add(budget.state)
            valueList.add(budget.sequence)
            valueList.add(Util.timestampDouble(budget.created))
            valueList.add(Util.timestampDouble(budget.updated))
            valueList.add(budget.budgetId)
            valueList.add(budget.name)
            valueList.add(budget.period.value)
            valueList.add(Util.timestampDouble(budget.dateStart))
            valueList.add(Util.timestampDouble(budget.dateEnd))
            valueList.add(budget.amount)
            valueList.add(budget.currency)
            valueList.add(budget.categories)
            valueList.add(budget.accounts)
            valueList.add(budget.tags)
            valueList.add(if (budget.alert100) 1 else 0)
            valueList.add(if (budget.alert90) 1 else 0)
            valueList.add(if (budget.alert75) 1 else 0)
            valueList.add(budget.alertCustom)
            valueList.add(budget.note)
            return valueList
        }

        fun sqlColumnText(timestamp: Boolean = true): String {
            return if (timestamp) {
                "`userId`, `timestamp`, `state`, `sequence`, `created`, `updated`, `id`, `name`, `period`, `dateStart`, `dateEnd`, `amount`, `currency`, `categories`, `accounts`, `tags`, `alert100`, `alert90`, `alert75`, `alertCustom`, `note`"
            } else {
                "`userId`, `state`, `sequence`, `created`, `updated`, `id`, `name`, `period`, `dateStart`, `dateEnd`, `amount`, `currency`, `categories`, `accounts`, `tags`, `alert100`, `alert90`, `alert75`, `alertCustom`, `note`"
            }
        }

        /**
         * INSERT OR REPLACE of one row, with a ? for each column.
         */
        fun sqlUpdate(timestamp: Boolean = true): String {
            val columnCount = if (timestamp) 21 else 20
            val placeholders = List(columnCount) { "?" }.joinToString(", ")
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES (%s)", Budget.tableName, Budget.sqlColumnText(timestamp), placeholders)
        }

        fun updateRequiredFields(budget: Budget) {
            // Saving sets state back to 1, so updating a soft-deleted row makes it visible again.
            budget.state = 1
            budget.timestamp = Util.timestampDouble()
            // A sequence of 0 means unset. A new row takes its save timestamp, so it sorts last.
            if (budget.sequence == 0.0) budget.sequence = budget.timestamp
            if (Util.isDateEmpty(budget.created)) budget.created = Util.time()
            budget.updated = Util.time()
        }

        fun exchangeSequenceWith(budget: Budget, budgetWith: Budget) {
            val sequence = budget.sequence
            budget.sequence = budgetWith.sequence
            budgetWith.sequence = sequence
            Budget.updateList(arrayListOf(budget, budgetWith))
        }

        fun update(budget: Budget) {
            Budget.updateRequiredFields(budget)
            DatabaseUtil.ensureMajorPlaceholderSaved()
            Budget.execSqlUpdate(Budget.sqlUpdate(), *Budget.sqlValueList(budget).toTypedArray())
            Budget.instanceReset()
        }

        fun updateList(budgetList: List<Budget>) {
            if (budgetList.isEmpty()) return
            DatabaseUtil.ensureMajorPlaceholderSaved()
            budgetList.forEach {
                Budget.updateRequiredFields(it)
                Budget.execSqlUpdate(Budget.sqlUpdate(), *Budget.sqlValueList(it).toTypedArray())
            }
            Budget.instanceReset()
        }

        /**
         * A soft delete: the row stays with state 2, and the timestamp is bumped so the change is
         * synced.
         */
        fun delete(budget: Budget) {
            DatabaseUtil.ensureMajorPlaceholderSaved()
            val sql = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", Budget.tableName)
            Budget.execSqlUpdate(sql, Util.timestampDouble(), budget.budgetId)
            Budget.instanceReset()
        }

        /**
         * Downloaded rows leave out the timestamp column and go straight to the database, so they
         * never start another upload.
         */
        fun syncUpdateList(budgetList: List<Budget>) {
            if (budgetList.isEmpty()) return
            val sql = Budget.sqlUpdate(false)
            budgetList.forEach { SqliteUtil.sharedSqliteDatabase.execSQL(sql, Budget.sqlValueList(it, false).toTypedArray()) }
            Budget.instanceReset()
        }

        fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {
                SqliteUtil.sharedSqliteDatabase.execSQL(sql, args)
                // Each local write starts an upload. Failures are only logged.
                Budget.startUpSync()
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }

        fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate(Budget.tableName)
            Budget.upSync() {}
        }

        fun sync(completionBlock: () -> Unit) {
            // A normal sync downloads first and then uploads.
            Budget.downSync() { Budget.upSync(completionBlock) }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            // At sign-in local rows are uploaded before downloading.
            Budget.upSync() { Budget.downSync(completionBlock) }
        }

        fun downSync(completionBlock: () -> Unit) {
            DatabaseSync.userDownSync(
                Budget.tableName,
                { itemList ->
                    if (itemList.isNotEmpty()) {
                        Budget.syncUpdateList(Budget.fromDictionaryList(itemList))
                    }
                },
                completionBlock
            )
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(Budget.tableName, completionBlock)
        }

        /**
         * The alert level each budget was last found at, by budget id, so a threshold is
         * announced once when it is crossed and again only after the spending fell below it.
         */
        private val alertedLevelDictionary = mutableMapOf<String, Double>()

        /**
         * Runs after every event change: a budget whose spending reached a higher switched-on
         * threshold than at the last check posts "budgetAlertTriggered" with itself as the item.
         */
        fun checkAllBudgetList() {
            for (budget in budgetList) {
                val level = budget.alertLevel
                val alertedLevel = alertedLevelDictionary[budget.budgetId] ?: 0.0
                alertedLevelDictionary[budget.budgetId] = level
                if (level > alertedLevel) {
                    NotificationCenter.postNotification(NOTIFICATION_BUDGET_ALERT_TRIGGERED, budget)
                }
            }
        }

        /**
         * The period of the given type that holds date, with an exclusive end, as
         * Event.findByDateRange reads it. Range is dateStart to the end of dateEnd's day, either
         * side open when empty; Biweekly counts two-week steps from dateStart (or from the week of
         * date when there is no start).
         */
        fun periodDateRange(period: PeriodType, dateStart: Date, dateEnd: Date, date: Date): DateRange {
            val dateRange = DateRange()
            when (period) {
                PeriodType.Range -> {
                    dateRange.dateStart = if (Util.isDateEmpty(dateStart)) dateEmpty else Util.dateDay(dateStart)
                    dateRange.dateEnd = if (Util.isDateEmpty(dateEnd)) dateEmpty else Util.datetimeAddDay(Util.dateDay(dateEnd), 1)
                }
                PeriodType.Daily -> {
                    dateRange.dateStart = Util.dateDay(date)
                    dateRange.dateEnd = Util.datetimeAddDay(dateRange.dateStart, 1)
                }
                PeriodType.Weekly -> {
                    dateRange.dateStart = Util.dateWeek(date)
                    dateRange.dateEnd = Util.datetimeAddDay(dateRange.dateStart, 7)
                }
                PeriodType.Biweekly -> {
                    val anchor = if (Util.isDateEmpty(dateStart)) Util.dateWeek(date) else Util.dateDay(dateStart)
                    val days = Math.round((Util.dateDay(date).time - anchor.time) / 86400000.0).toInt()
                    dateRange.dateStart = Util.datetimeAddDay(anchor, Math.floorDiv(days, 14) * 14)
                    dateRange.dateEnd = Util.datetimeAddDay(dateRange.dateStart, 14)
                }
                PeriodType.Monthly -> {
                    dateRange.dateStart = Util.dateMonth(date)
                    dateRange.dateEnd = Util.datetimeAddMonth(dateRange.dateStart, 1)
                }
                PeriodType.Quarterly -> {
                    dateRange.dateStart = Util.dateQuarter(date)
                    dateRange.dateEnd = Util.datetimeAddMonth(dateRange.dateStart, 3)
                }
                PeriodType.Yearly -> {
                    dateRange.dateStart = Util.dateYear(date)
                    dateRange.dateEnd = Util.datetimeAddYear(dateRange.dateStart, 1)
                }
            }
            return dateRange
        }
    }
}
