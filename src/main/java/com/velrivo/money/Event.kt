/*
 * Models one money event, a row of the event table, and its companion holds the queries, saves,
 * deletes, sync and report building for that table. Reads go through find, findSql and
 * populateList, and populateExtra turns each row into an Expense, Income, Transfer, Template or
 * Recurrence. Saves go through update or updateList: they stamp the required fields, write INSERT
 * OR REPLACE rows whose value order must match sqlColumnText, and then reset cached balances and
 * budgets. delete only sets state to 2, and find returns nothing but state=1 rows. Each write
 * through execSqlUpdate also starts an upload, while downSync feeds server rows into
 * syncUpdateList.
 */
package com.velrivo.money

import android.database.Cursor
import android.text.SpannableString
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.io.IOException
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Base of the typed event classes. Instances made here directly, through Event() or
 * fromDictionary, are plain Events, while rows read from the database come back as the subtype
 * that populateExtra picks.
 */
open class Event {
    // table based
    var category: EventCategory = EventCategory()
    /**
     * Owner of the row; changeUserId, deleteUserData and findByUserId all select on this column.
     */
    var userId: String = stringEmpty
    /**
     * 1 marks a live row and 2 a soft-deleted one. delete, deleteExtra and deleteUtilRelatedEvents
     * write 2, updateRequiredFields writes 1 back, and find only selects rows with state 1.
     */
    var state: Int = 1
    /**
     * Set to Util.timestampDouble() on every save by updateRequiredFields and by touchMetaUpdated;
     * soft deletes write the same kind of value into the column, and syncUpdateListBatch leaves
     * this column out.
     */
    var timestamp: Double = 0.0
    /**
     * Secondary sort key after the orderBy column in find. A zero sequence is replaced by the save
     * timestamp in updateRequiredFields, and exchangeSequenceWith swaps it between two events.
     */
    var sequence: Double = 0.0
    /**
     * Stays dateEmpty until the first save, where updateRequiredFields fills it because
     * Util.isDateEmpty holds; later saves keep it.
     */
    var created: Date = dateEmpty
    /**
     * Refreshed by every save and by touchMetaUpdated.
     */
    var updated: Date = dateEmpty

    /**
     * Stored in the id column and under the "id" key of toDictionary; fresh values come from
     * SqliteUtil.newId.
     */
    var eventId: String = stringEmpty
    var accountId: String = stringEmpty
    /**
     * Decides the sign of value, the subclass that populateExtra builds, and whether updatePrepare
     * and deleteExtra handle a paired transfer row.
     */
    var type: EventType = EventType.Expense
    var categoryId: String = stringEmpty
    /**
     * For a transfer, the account on the other side. updatePrepare writes it as the partner row's
     * accountId and writes this event's accountId as the partner's transferAccountId.
     */
    var transferAccountId: String = stringEmpty
    /**
     * Links the two rows of a transfer in both directions and is set by updatePrepare. duplicate
     * clears it so that the copy gets a partner of its own when saved.
     */
    var transferEventId: String = stringEmpty
    /**
     * Signed. The two rows of a transfer hold opposite signs, and accountTransferFrom,
     * accountTransferTo and isTransferFrom all branch on that sign.
     */
    var amount: Double = 0.0
    /**
     * eventListTotal and eventListTotalByType convert from this currency into the report currency.
     */
    var currency: String = "USD"

    var payeeId: String = stringEmpty
    /**
     * findTemplateList reads util=1 rows and findRecurrenceList reads util=2 rows, while the
     * account and date queries keep only util=0 rows. Any util other than EventUtil.None makes the
     * data column carry the event's own JSON.
     */
    var util: EventUtil = EventUtil.None
    /**
     * On ordinary events made through applyToEvent, this holds the id of the source template or
     * recurrence. deleteUtilRelatedEvents soft-deletes by this column.
     */
    var templateId: String = stringEmpty

    var paymentType: PaymentType = PaymentType.Cash
    var paymentStatus: PaymentStatus = PaymentStatus.Cleared
    var placeId: String = stringEmpty
    var photo: String = stringEmpty
    /**
     * Either empty or a JSON list of tag ids; it is read and written through eventTagList and
     * toggleIncludedEventTag.
     */
    var tags: String = stringEmpty
    var note: String = stringEmpty
    var search: String = stringEmpty
    /**
     * For util events, updateRequiredFieldsExtra fills this with the event's own JSON, and on read
     * populateExtra passes it to Template.fromJson or Recurrence.fromJson.
     */
    var data: String = stringEmpty
    /**
     * Defaults to the moment of construction. The date-range queries and every report grouping
     * work from this field.
     */
    var date: Date = Util.now

    // non-table
    open val clone: Event get() {
        // Round-trips through the dictionary, so this implementation returns a plain Event even
        // when called on a subtype, and fields outside toDictionary are lost. cloneExtra then
        // carries category over, because the dictionary does not hold it.
        val event = fromDictionary(toDictionary())
        cloneExtra(event)
        return event
    }
    open val hashText: String get() {
        // MD5 of the JSON encoding of toDictionary, so it changes whenever a stored field changes;
        // category is not part of it.
        return TextUtil.md5(Util.jsonEncode(toDictionary()))
    }
    open val searchText: String get() {
        return stringEmpty
    }
    
    open val duration: Long get() {
        return 600L
    }
    
    open val value: Double get() {
        // Expense and Transfer amounts are negated and Income keeps its sign. For example, an
        // Expense of 25.0 has value -25.0 and a Transfer row of -40.0 has value 40.0.
        if (type == EventType.Expense || type == EventType.Transfer) {
            return  -1 * amount
        }
        return amount
    }
    
    /**
     * Magnitude view of amount: the getter drops the sign and the setter keeps the current one.
     * With amount -40.0, setting 55.0 gives -55.0; with amount 0.0 the value is stored as
     * positive.
     */
    var transferAmount: Double
        get() {
            return abs(amount)
        }
        set(value) {
            if (amount < 0) {
                amount = -1 * value
            }
            else {
                amount = value
            }
        }
    
    /**
     * True only for a negative amount; an amount of zero counts as not-from.
     */
    val isTransferFrom: Boolean get() {
        return amount < 0
    }
    
    open val summary: String get() {
        return typeText
    }
    
    val typeText: String get() {
        return EventType.text(type)
    }
    
    /**
     * Empty when no photo is set, so callers can test the result for emptiness without checking
     * photo.
     */
    val photoUrl: String get() {
        if (photo.length > 0) {
            return AssetUtil.userAssetUrl(photo)
        }
        return stringEmpty
    }
    
    fun containsEventTag(eventTag: EventTag): Boolean {
        // Compares by id against the tags that still resolve in EventTag.eventTagList, so a stored
        // id that no longer resolves is not found.
        val tagIdList = eventTagList.map { it.eventTagId }
        return eventTag.eventTagId in tagIdList
    }
    
    /**
     * The getter decodes the id list in tags and maps each id to the first matching EventTag in
     * EventTag.eventTagList, keeping the stored order. Ids with no match are dropped, and a
     * repeated id yields a repeated tag. The setter drops tags with empty ids before writing the
     * JSON list.
     */
    var eventTagList: List<EventTag>
        get() {
            val list = ArrayList<EventTag>()
            val tagIdList = Util.jsonStringListDecode(tags)
            for (tagId in tagIdList) {
                for (eventTag in EventTag.eventTagList) {
                    if (eventTag.eventTagId == tagId) {
                        list.add(eventTag)
                        break
                    }
                }
            }
            return list
        }
        @Suppress("UNCHECKED_CAST")
        set(value) {
            val tagIdList = value.filter { it.eventTagId.isNotEmpty() }.map { it.eventTagId }
            // The cast lets Util.listToJson take the id list. An empty list still goes through
            // listToJson here, whereas toggleIncludedEventTag stores an empty string when no tags
            // remain.
            tags = Util.listToJson(tagIdList as MutableList<Any>)
        }
    
    val eventTagListAttributedText: SpannableString get() {
        return EventTag.tagListAttributedText(eventTagList)
    }
    
    /**
     * Rebuilds the id list from eventTagList, so a toggle also drops any stored id that no longer
     * resolves. Example: starting from [a, b], toggling b leaves [a], and toggling c instead gives
     * [a, b, c]. A tag with an empty id changes nothing.
     */
    fun toggleIncludedEventTag(eventTag: EventTag) {
        if (eventTag.eventTagId.length == 0) {
            return
        }
        
        val tagIdSet = eventTagList.map { it.eventTagId }.toMutableList()
        if (eventTag.eventTagId in tagIdSet) {
            tagIdSet.remove(eventTag.eventTagId)
        }
        else {
            tagIdSet.add(eventTag.eventTagId)
        }
        
        // Removing the last tag stores an empty string, the same as the default of tags, rather
        // than an empty JSON list.
        if (tagIdSet.isNotEmpty()) {
            tags = Util.stringListToJson(tagIdSet.toMutableList())
        }
        else {
            tags = stringEmpty
        }
    }
    
    /**
     * Tag names joined with a comma and space in stored order; empty when no tag resolves.
     */
    val eventTagListText: String get() {
        return eventTagList.map { it.name }.joinToString(", ")
    }
    
    val balance: Double get() {
        // Reads the per-event running balance cached on the account, and an event with no cache
        // entry reports 0.00. account resolves accountId through Account.accountById on each
        // access.
        val value = account.eventBalanceDictionary[eventId]
        if (value != null) {
            return value
        }
        return 0.00
    }
    
    /**
     * Copies every table field onto the target and nothing else. category is not copied, which is
     * why populateExtra sets it on the typed event afterwards.
     */
    open fun assign(event: Event) {
        event.userId = userId
        event.state = state
        event.timestamp = timestamp
        event.sequence = sequence
        event.created = created
        event.updated = updated
        event.eventId = eventId
        event.accountId = accountId
        event.type = type
        event.categoryId = categoryId
        event.transferAccountId = transferAccountId
        event.transferEventId = transferEventId
        event.amount = amount
        event.currency = currency
        event.payeeId = payeeId
        event.util = util
        event.templateId = templateId
        event.paymentType = paymentType
        event.paymentStatus = paymentStatus
        event.placeId = placeId
        event.photo = photo
        event.tags = tags
        event.note = note
        event.search = search
        event.data = data
        event.date = date
        assignExtra(event)
    }
    
    /**
     * Empty hook, called last by assign.
     */
    fun assignExtra(event: Event) {
    }
    
    /**
     * The key names here are the ones fromDictionary reads back: eventId goes under "id", enums go
     * as their value and dates go through Util.timestamp. Changing one side without the other
     * breaks clone, duplicate and sync.
     */
    @Suppress("UNCHECKED_CAST")
    open fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["userId"] = userId
        dictionary["state"] = state
        dictionary["timestamp"] = timestamp
        dictionary["sequence"] = sequence
        dictionary["created"] = Util.timestamp(created)
        dictionary["updated"] = Util.timestamp(updated)
        dictionary["id"] = eventId
        dictionary["accountId"] = accountId
        dictionary["type"] = type.value
        dictionary["categoryId"] = categoryId
        dictionary["transferAccountId"] = transferAccountId
        dictionary["transferEventId"] = transferEventId
        dictionary["amount"] = amount
        dictionary["currency"] = currency
        dictionary["payeeId"] = payeeId
        dictionary["util"] = util.value
        dictionary["templateId"] = templateId
        dictionary["paymentType"] = paymentType.value
        dictionary["paymentStatus"] = paymentStatus.value
        dictionary["placeId"] = placeId
        dictionary["photo"] = photo
        dictionary["tags"] = tags
        dictionary["note"] = note
        dictionary["search"] = search
        dictionary["data"] = data
        dictionary["date"] = Util.timestamp(date)
        return dictionary
    }
    
    /**
     * Also what updateRequiredFieldsExtra stores into data for template and recurrence events.
     */
    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }
    
    /**
     * category lives outside toDictionary, so without this step a clone would fall back to a
     * default EventCategory.
     */
    fun cloneExtra(event: Event) {
        event.category = category
    }
    
    /**
     * Writes only the updated and timestamp columns, bound as arguments, so any other unsaved
     * field changes stay out of the database. Because it goes through execSqlUpdate, it also
     * starts an upload.
     */
    fun touchMetaUpdated() {
        timestamp = Util.timestampDouble()
        updated = Util.time()
        execSqlUpdate("UPDATE `event` SET `updated`=?, `timestamp`=? WHERE `id`=?", Util.timestampDouble(updated), timestamp, eventId)
    }
    
    /**
     * An event without a photo passes an empty list and leaves the completion handling to
     * LayoutRender.prepareLocalImages.
     */
    fun prepareLocalImages(completionBlock: () -> Unit) {
        var prepareLocalUriList = ArrayList<String>()
        if (photo.isNotEmpty()) {
            prepareLocalUriList.add(photoUrl)
        }
        LayoutRender.prepareLocalImages(prepareLocalUriList, completionBlock)
    }
    
    /**
     * Makes an unsaved copy with a fresh id. A sequence of 0.0 lets updateRequiredFields assign a
     * new one on save, and the cleared transferEventId makes updatePrepare build a new partner row
     * instead of overwriting the original's partner. The copy is a plain Event and, unlike clone,
     * keeps the default category.
     */
    fun duplicate(): Event {
        val event = fromDictionary(toDictionary())
        event.eventId = SqliteUtil.newId
        event.transferEventId = stringEmpty
        event.timestamp = 0.0
        event.state = 1
        event.sequence = 0.0
        event.created = Date()
        event.updated = Date()
        return event
    }
    
    /**
     * Looked up again on every access. balance, tableAccountData and updatePrepare's balance reset
     * all go through it.
     */
    val account: Account get() {
        return Account.accountById(accountId)
    }

    /**
     * With amount 0 or above, the from side is accountId and the to side is transferAccountId;
     * with a negative amount the two swap. The setter writes whichever field the getter reads, so
     * set the amount first, because changing its sign afterwards swaps the roles.
     */
    var accountTransferFrom: Account
        get() {
            if (amount >= 0) {
                return Account.accountById(accountId)
            }
            else {
                return Account.accountById(transferAccountId)
            }
        }
        set(value) {
            if (amount >= 0) {
                accountId = value.accountId
            }
            else {
                transferAccountId = value.accountId
            }
        }
    
    /**
     * Mirror of accountTransferFrom: the same sign test with the two fields exchanged.
     */
    var accountTransferTo: Account
        get() {
            if (amount >= 0) {
                return Account.accountById(transferAccountId)
            }
            else {
                return Account.accountById(accountId)
            }
        }
        set(value) {
            if (amount >= 0) {
                transferAccountId = value.accountId
            }
            else {
                accountId = value.accountId
            }
        }
    
    /**
     * A table of one row and one cell holding the account name, passed to the event template as
     * tableAccountData.
     */
    val tableAccountData: List<List<Any>> get() {
        val tableData: MutableList<List<Any>> = mutableListOf()
        tableData.add(mutableListOf(TextUtil.nonNilText(account.name)))
        return tableData
    }

    /**
     * Label and value pairs for the event detail table. Rows for amount, type, payment type,
     * payment status and date are always present. Rows for parent category, sub category, tags and
     * payee appear only when their text or id is non-empty.
     */
    val tableEventData: List<List<Any>> get() {
        val tableData: MutableList<List<Any>> = mutableListOf()
        tableData.add(arrayListOf(Language.amount, Currency.currencyText(amount, currency)))
        tableData.add(arrayListOf(Language.type, EventType.text(type)))
        if (category.parentCategory.name.isNotEmpty()) {
            tableData.add(arrayListOf(Language.category, category.parentCategory.name))
        }
        if (category.name.isNotEmpty()) {
            tableData.add(arrayListOf(Language.subCategory, category.name))
        }
        if (tags.isNotEmpty()) {
            tableData.add(arrayListOf(Language.tags, eventTagListText))
        }
        if (payeeId.isNotEmpty()) {
            val payee: Payee = Payee.payeeById(payeeId)
            tableData.add(arrayListOf(Language.moneyPayee, payee.name))
        }
        tableData.add(arrayListOf(Language.moneyPaymentType, PaymentType.text(paymentType)))
        tableData.add(arrayListOf(Language.moneyPaymentStatus, PaymentStatus.text(paymentStatus)))
        tableData.add(arrayListOf(Language.date, date.toString()))
        return tableData
    }
    
    /**
     * Gives the text "true" when there is a note and "false" otherwise, not a Boolean.
     */
    val tableNoteCondition: String get() {
        var condition: String
        if (note.length > 0) {
            condition = "true"
        }
        else {
            condition = "false"
        }
        return condition
    }
    
    val tablePhotoCondition: String get() {
        var condition: String
        if (photo.length > 0) {
            condition = "true"
        }
        else {
            condition = "false"
        }
        return condition
    }
    
    /**
     * Binds the asset json/eventTemplate.json to two data sources: "event" from layoutDatasource
     * and "option" with the font scale.
     */
    val layoutRender: LayoutRender get() {
        val layoutRender = LayoutRender()
        layoutRender.json = AppUtil.loadJsonFromAsset("json/eventTemplate.json")
        layoutRender.dataSource = mutableMapOf(
            "event" to layoutDatasource,
            "option" to option,
        )
        return layoutRender
    }
    
    val layoutDatasource: Map<String, Any?> get() {
        // Starts from the stored fields of toDictionary, since a JsonObject can be used as a
        // mutable map here, and adds display-only keys that are never written back.
        val dictionary: MutableMap<String, Any?> = toDictionary()
        val account: Account = Account.accountById(accountId)
        dictionary["accountName"] = account.name
        dictionary["accountType"] = AccountType.text(account.type)
        dictionary["tableAccountData"] = tableAccountData
        dictionary["tableEventData"] = tableEventData
        dictionary["tableNoteCondition"] = tableNoteCondition
        dictionary["photoUrl"] = photoUrl
        return dictionary
    }
    
    val option: Map<String, Any> get() {
        val option: MutableMap<String, Any> = Util.emptyDictionary()
        option["textFontScale"] = "1.0"
        return option
    }
    
    /**
     * Runs the full update path, including the transfer partner row and the balance and budget
     * resets.
     */
    fun save() {
        update(this)
    }
    
    /**
     * Copies a template's fields onto an event being created from it. The target keeps its own
     * eventId, transferEventId, date, util and data. accountId is overwritten only when the
     * target already has one. templateId ends up as this event's id, because the assignment below
     * replaces the templateId copied earlier.
     */
    fun applyToEvent(event: Event) {
        event.userId = userId
        event.state = state
        event.timestamp = timestamp
        event.sequence = sequence
        event.created = created
        event.updated = updated
        event.type = type
        event.categoryId = categoryId
        event.transferAccountId = transferAccountId
        event.amount = amount
        event.currency = currency
        event.payeeId = payeeId
        event.templateId = templateId
        event.paymentType = paymentType
        event.paymentStatus = paymentStatus
        event.placeId = placeId
        event.photo = photo
        event.tags = tags
        event.note = note
        event.search = search
        if (event.accountId.isNotEmpty()) {
            event.accountId = accountId
        }
        event.templateId = eventId
        // category is resolved from the copied categoryId; copying the fields alone would leave
        // the target's old category object in place.
        event.category = EventCategory.eventCategoryById(event.categoryId)
    }
    
    
    companion object {
        // static parameters
        var utilEventIdTypeMapping: Map<String, EventUtil> = buildUtilEventIdTypeMapping()
        
        /**
         * Maps the id of every template and recurrence row to its util. Recurrences are written
         * second, so an id found in both lists keeps the recurrence value. The property above
         * calls it when the companion is first initialised, so the database must be readable by
         * then.
         */
        fun buildUtilEventIdTypeMapping(): MutableMap<String, EventUtil> {
            var utilEventIdTypeMapping: MutableMap<String, EventUtil> = mutableMapOf()
            for (event in findTemplateList()) {
                utilEventIdTypeMapping[event.eventId] = event.util
            }
            for (event in findRecurrenceList()) {
                utilEventIdTypeMapping[event.eventId] = event.util
            }
            return utilEventIdTypeMapping
        }
        
        /**
         * Assembles everything the report template needs from one already filtered event list:
         * summary rows, per-period sums, a balance line, a pie chart capped at 8 items and an
         * uncapped bar list over the same grouping. Only the balance series is computed from the
         * accounts rather than from eventList.
         */
        fun layoutRenderReport(
                accountGroup: AccountGroup,
                eventFilter: EventFilter,
                eventGroupingType: EventGroupingType,
                valueType: ValueType,
                eventList: List<Event>,
                dateType: DateType,
                dateFrom: Date,
                dateTo: Date,
        ) : LayoutRender {
            val layoutRender = LayoutRender()
            val tableSummaryData: List<List<Any>> = tableSummaryReport(accountGroup = accountGroup, eventFilter = eventFilter, valueType = valueType, eventList = eventList)

            val dateEventList: MutableList<DateEventList> = dateEventList(eventList, dateType, accountGroup.currency, valueType)
            val chartDataDateSum: List<ChartData> = dateSumChartDataList(dateEventList, dateType, dateFrom, dateTo)
            
            val chartDataBalance = buildBalanceChartDataList(accountList = accountGroup.accountList, currency = accountGroup.currency, dateType = dateType, dateFrom = dateFrom, dateTo = dateTo)
            
            // With a limit of 8, groupedChartItemList keeps up to 7 groups of their own and folds
            // the rest into one others item.
            val pieChartItemList = groupedChartItemList(eventList, eventGroupingType, accountGroup.currency, 8)
            val barDataTitle = Language.top + stringSpace + EventGroupingType.text(eventGroupingType)
            val barData = groupedChartItemList(eventList, eventGroupingType, accountGroup.currency, null)
            
            layoutRender.json = AppUtil.loadJsonFromAsset("json/reportTemplate.json")
            layoutRender.dataSource = mutableMapOf(
                "data" to mutableMapOf(
                    "accountGroupName" to accountGroup.genericName,
                    "currency" to accountGroup.currency,
                    "dateRange" to Format.dateRangeText(dateType, dateFrom, dateTo),
                    "summaryData" to tableSummaryData,
                    "pieChartData" to pieChartItemList,
                    "barDataTitle" to barDataTitle,
                    "barData" to barData,

                    "chartDataDateSumTitle" to Language.moneyChartDateSum,
                    "chartDataDateSum" to chartDataDateSum,
                    "chartDataBalanceTitle" to Language.moneyBalance,
                    "chartDataBalance" to chartDataBalance,
                ),
                "option" to mutableMapOf(
                    "textFontScale" to "1.0",
                ),
            )
            return layoutRender
        }
        
        /**
         * The date row shows the moment the report is built, Util.now, not the report's range.
         */
        fun tableSummaryReport(
                accountGroup: AccountGroup, 
                eventFilter: EventFilter,
                valueType: ValueType,
                eventList: List<Event>,
        ): List<List<Any>> {
            val tableData: MutableList<List<Any>> = mutableListOf()
            val currency = accountGroup.currency
            val total = eventListTotal(eventList, currency, valueType)
            tableData.add(arrayListOf(Language.filter, eventFilter.summaryText))
            tableData.add(arrayListOf(Language.count, eventList.size.toString()))
            tableData.add(arrayListOf(Language.amount, Currency.currencyText(total, currency)))
            tableData.add(arrayListOf(Language.currency, currency))
            tableData.add(arrayListOf(Language.date, Util.now.toString()))
            return tableData
        }
        
        
        /**
         * Pairs each event's date with its signed value, one entry per event in input order;
         * events on the same day are not merged.
         */
        fun dateValueList(
                eventList: List<Event>, 
        ): List<DateValue> {
            val list = ArrayList<DateValue>()
            for (event in eventList) {
                val dateValue = DateValue(event.date, event.value)
                list.add(dateValue)
            }
            return list
        }
        
        /**
         * Never returns an empty string, so the callers' isNotEmpty checks always pass and util=0
         * is always part of the filter. Example: accounts a1 and b'2 give accountId IN ('a1',
         * 'b''2') AND util=0, and an empty account list gives util=0, which matches every account.
         */
        fun accountGroupWhere(
                accountGroup: AccountGroup,
        ): String {
            return if (accountGroup.accountList.isNotEmpty()) {
                // Single quotes inside ids are doubled so that each id stays one SQL string
                // literal in the IN list.
                val accountIdListText = accountGroup.accountList.map { it.accountId.replace("'", "''") }.joinToString("', '")
                val accountIdListWhere = String.format(Locale.ROOT, "'%s'", accountIdListText)
                String.format(Locale.ROOT, "accountId IN (%s) AND util=0", accountIdListWhere)
            }
            else {
                "util=0"
            }
        }
        
        /**
         * Oldest ordinary event of the group, found by ascending date with limit 1. With no rows
         * the result is the date of a new Event, which is Util.now as read at that moment.
         */
        fun earliestDate(
                accountGroup: AccountGroup,
        ): Date {
            val where = accountGroupWhere(accountGroup)
            val list = find(where = where, orderBy = "date", limit = 1)
            val event = list.firstOrNull() ?: Event()
            return event.date
        }
        
        /**
         * True when any event falls on a day before date's day. It scans from the end, so for a
         * newest-first list such as find returns, the oldest event is checked first. Example:
         * events on the 10th and 8th give true for the 9th and false for the 8th.
         */
        fun containsAllDataOfDate(eventList: List<Event>, date: Date): Boolean {
            for (i in eventList.indices.reversed()) {
                val event = eventList[i]
                if (Util.dateDay(event.date) < Util.dateDay(date)) {
                    return true
                }
            }
            return false
        }
        
        /**
         * Newest ordinary event in the group, or a new unsaved Event when there is none.
         */
        fun loadRecentEvent(accountGroup: AccountGroup): Event {
            val where = accountGroupWhere(accountGroup)
            var list = find(where, "date", true, 1)
            if (list.isNotEmpty()) {
                return list.first()
            }
            return Event()
        }
        
        /**
         * These overloads unpack the DateRange or turn the EventFilter into its SQL text, and all
         * of them end in the overload below.
         */
        fun findByDateRange(
                accountGroup: AccountGroup,
                eventFilter: EventFilter,
                dateRange: DateRange,
        ): List<Event> {
            return findByDateRange(accountGroup = accountGroup, dateStart = dateRange.dateStart, dateEnd = dateRange.dateEnd, eventFilter = eventFilter)
        }
        
        fun findByDateRange(
                accountGroup: AccountGroup,
                dateStart: Date,
                dateEnd: Date,
                eventFilter: EventFilter,
        ): List<Event> {
            return findByDateRange(accountGroup = accountGroup, dateStart = dateStart, dateEnd = dateEnd, filter = eventFilter.sqlText)
        }
        
        /**
         * The start is inclusive and the end exclusive, both compared as integer timestamps. A
         * date for which Util.isDateNoteEmpty is false leaves that side unbounded. Results come
         * newest first with no limit; for example, the starts of 1 March and 1 April select all of
         * March.
         */
        fun findByDateRange(
            accountGroup: AccountGroup,
            dateStart: Date,
            dateEnd: Date,
            filter: String? = null,
        ): List<Event> {
            val whereList = ArrayList<String>()
            val whereAccount = accountGroupWhere(accountGroup = accountGroup)
            if (whereAccount.isNotEmpty()) {
                whereList.add(whereAccount)
            }
            if (Util.isDateNoteEmpty(dateStart)) {
                val timestamp = Util.timestamp(dateStart)
                // %d needs Util.timestamp to return an integer type; a floating value would make
                // String.format throw.
                val whereDateStart = String.format(Locale.ROOT, "date>=%d", timestamp);
                whereList.add(whereDateStart)
            }
            if (Util.isDateNoteEmpty(dateEnd)) {
                val timestamp = Util.timestamp(dateEnd)
                val whereDateEnd = String.format(Locale.ROOT, "date<%d", timestamp);
                whereList.add(whereDateEnd)
            }
            // The filter text is appended as it is and joined with AND, so it must be a complete
            // SQL condition on its own.
            if (filter != null && filter.isNotEmpty()) {
                whereList.add(filter)
            }
            val where = whereList.joinToString(" AND ")
            return find(where = where, orderBy = "date", desc = true)
        }
        
        /**
         * The default page size is 200 rows.
         */
        fun findBeforeDate(
                accountGroup: AccountGroup,
                date: Date?,
                limit: Int = 200,
        ): MutableList<Event> {
            return findBeforeDate(accountGroup = accountGroup, date = date, filter = null, limit = limit)
        }
        
        fun findBeforeDate(
                accountGroup: AccountGroup,
                date: Date? = null,
                eventFilter: EventFilter,
                limit: Int = 200,
        ): MutableList<Event> {
            return findBeforeDate(accountGroup = accountGroup, date = date, filter = eventFilter.sqlText, limit = limit)
        }
        
        /**
         * Events strictly before date, newest first and capped at limit. A null date, or one for
         * which Util.isDateNoteEmpty is false, returns the newest events of the group. find adds
         * no LIMIT for a limit of 0 or less.
         */
        fun findBeforeDate(
                accountGroup: AccountGroup,
                date: Date? = null,
                filter: String? = null,
                limit: Int = 200,
        ): MutableList<Event> {
            val whereList = ArrayList<String>()

            val whereAccount = accountGroupWhere(accountGroup = accountGroup)
            if (whereAccount.isNotEmpty()) {
                whereList.add(whereAccount)
            }
            if (date != null) {
                if (Util.isDateNoteEmpty(date)) {
                    val timestamp = Util.timestamp(date)
                    val whereDateBefore = String.format(Locale.ROOT, "date<%d", timestamp);
                    whereList.add(whereDateBefore)
                }
            }
            if (filter != null && filter.isNotEmpty()) {
                whereList.add(filter)
            }
            val where = whereList.joinToString(" AND ")
            return find(where = where, orderBy = "date", desc = true, limit = limit)
        }
        
        /**
         * Counts live rows under the same account and filter conditions as findByEventFilter, with
         * no date bound. Because accountGroupWhere is never empty, the text after `state`=1 AND is
         * always a complete condition.
         */
        fun loadCount(accountGroup: AccountGroup, eventFilter: EventFilter): Int {
            val whereList = ArrayList<String>()
            val whereAccount = accountGroupWhere(accountGroup = accountGroup)
            if (whereAccount.isNotEmpty()) {
                whereList.add(whereAccount)
            }
            val filter = eventFilter.sqlText
            if (filter != null && filter.isNotEmpty()) {
                whereList.add(filter)
            }
            val where = whereList.joinToString(" AND ")
            val query = String.format(
                Locale.ROOT,
                "SELECT COUNT(*) FROM `%s` WHERE `state`=1 AND %s",
                tableName,
                where,
            )
            return SqliteUtil.intForQuery(query = query)
        }
        
        fun findTillDate(
                accountGroup: AccountGroup,
                date: Date,
                eventFilter: EventFilter,
        ): MutableList<Event> {
            return findTillDate(accountGroup = accountGroup, date = date, filter = eventFilter.sqlText)
        }
        
        /**
         * Returns every event on or after date, newest first and with no limit. When that yields
         * nothing, it falls back to findBeforeDate, which returns up to 200 events before date, so
         * the caller still gets rows when the range is empty.
         */
        fun findTillDate(
                accountGroup: AccountGroup,
                date: Date,
                filter: String? = null,
        ): MutableList<Event> {
            val whereList = ArrayList<String>()

            val whereAccount = accountGroupWhere(accountGroup = accountGroup)
            if (whereAccount.isNotEmpty()) {
                whereList.add(whereAccount)
            }
            
            if (Util.isDateNoteEmpty(date)) {
                val timestamp = Util.timestamp(date)
                val whereDateBefore = String.format(Locale.ROOT, "date>=%d", timestamp);
                whereList.add(whereDateBefore)
            }
            
            if (filter != null && filter.isNotEmpty()) {
                whereList.add(filter)
            }
            val where = whereList.joinToString(" AND ")
            
            val eventList: MutableList<Event> = find(where = where, orderBy = "date", desc = true)
            return if (eventList.size > 0) {
                eventList
            }
            else {
                findBeforeDate(accountGroup = accountGroup, date = date, filter = filter)
            }
        }
        
        /**
         * The whole filtered history of the group, newest first, with no date bound or limit.
         */
        fun findByEventFilter(
                accountGroup: AccountGroup,
                eventFilter: EventFilter,
        ): List<Event> {
            val whereList = ArrayList<String>()
            val whereAccount = accountGroupWhere(accountGroup = accountGroup)
            if (whereAccount.isNotEmpty()) {
                whereList.add(whereAccount)
            }
            if (eventFilter.sqlText.isNotEmpty()) {
                whereList.add(eventFilter.sqlText)
            }
            val where = whereList.joinToString(" AND ")
            return find(where = where, orderBy = "date", desc = true)
        }
        
        /**
         * util=1 rows in date order; their ids also seed utilEventIdTypeMapping.
         */
        fun findTemplateList(): List<Event> {
            return find("util=1", "date")
        }
        
        fun findRecurrenceList(): List<Event> {
            return find("util=2", "date")
        }
        
        /**
         * Ordinary events whose templateId names the given template or recurrence, oldest first
         * unless desc is set.
         */
        fun findEventListByTemplateId(templateId: String, desc: Boolean = false): List<Event> {
            val where = String.format(Locale.ROOT, "util=0 and templateId='%s'", templateId.replace("'", "''"))
            return find(where = where, orderBy = "date", desc = desc)
        }
        
        /**
         * One DateValue for each local calendar day that has rows: either the row count, or with
         * isSum the sum of amount in which rows with type 1 are negated. Days without rows are
         * left out, not given zero. The range runs from the start of dateStart's day up to, but
         * not including, Util.dateDayLastMinute of dateEnd.
         */
        fun dayValueByDateRange(
            accountGroup: AccountGroup,
            dateStart: Date,
            dateEnd: Date,
            isSum: Boolean = false,
            filter: String? = null,
        ): List<DateValue> {
            var query: String
            if (isSum) {
                // The doubled %% are String.format escapes and reach SQLite as %Y-%m-%d, and the
                // localtime modifier makes the grouping follow the device's local day. Example:
                // with isSum, 10 on a type 1 row and 25 on a row of another type on the same day
                // give 15.
                query = String.format(
                    Locale.ROOT,
                    "SELECT STRFTIME('%%Y-%%m-%%d', DATETIME(date, 'unixepoch'), 'localtime') as 'aggregatedDate', SUM(amount * CASE WHEN type==1 THEN -1 ELSE 1 END) AS sum FROM `%s`",
                    tableName
                )
            } else {
                query = String.format(
                    Locale.ROOT,
                    "SELECT STRFTIME('%%Y-%%m-%%d', DATETIME(date, 'unixepoch'), 'localtime') as 'aggregatedDate', COUNT(*) AS count FROM `%s`",
                    tableName
                )
            }

            val whereList = ArrayList<String>()

            val whereAccount = accountGroupWhere(accountGroup = accountGroup)
            if (whereAccount.isNotEmpty()) {
                whereList.add(whereAccount)
            }

            if (Util.isDateNoteEmpty(dateStart)) {
                val start = Util.timestamp(Util.dateDay(dateStart))
                val where = String.format(Locale.ROOT, "date>=%d", start)
                whereList.add(where)
            }

            if (Util.isDateNoteEmpty(dateEnd)) {
                val end = Util.timestamp(Util.dateDayLastMinute(dateEnd))
                val where = String.format(Locale.ROOT, "date<%d", end)
                whereList.add(where)
            }

            if (filter != null && filter.isNotEmpty()) {
                whereList.add(filter)
            }

            query += String.format(Locale.ROOT, " WHERE `state`=1 AND %s", whereList.joinToString(" AND "))

            query += " GROUP BY aggregatedDate"

            query += " ORDER BY aggregatedDate"

            val cursor: Cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(query, null)

            val list = ArrayList<DateValue>()
            
            // Each query has only one of the count and sum columns, so the other index is -1 and
            // is never read.
            val dateIndex: Int = cursor.getColumnIndex("aggregatedDate")
            val countIndex: Int = cursor.getColumnIndex("count")
            val sumIndex: Int = cursor.getColumnIndex("sum")
            
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val dateText = cursor.getString(dateIndex)
                    // The text key produced by STRFTIME is parsed back with the same yyyy-MM-dd
                    // pattern.
                    val date = Util.dateFromString(dateText, "yyyy-MM-dd")
                    val value: Double = if (isSum) {
                        cursor.getDouble(sumIndex)
                    } else {
                        cursor.getDouble(countIndex)
                    }
                    val dateValue = DateValue(date, value)
                    list.add(dateValue)
                    cursor.moveToNext()
                }
            }

            cursor.close()
            return list
        }

        /**
         * Turns EventGroup.groupList with ValueType.Amount into pie items, each with its share of
         * the sum over all groups. With a limit n, the first n-1 groups get items of their own and
         * the next item, labelled others, takes the remaining count, value and percentage, so at
         * most n items come back. Example: values 50, 30 and 20 with limit 2 give one item at 50%
         * and others at 50 and 50%.
         */
        fun groupedChartItemList(
            eventList: List<Event>,
            eventGroupingType: EventGroupingType,
            currency: String,
            limit: Int? = null,
        ): List<PieChartItem> {
            val list = ArrayList<PieChartItem>()
            val eventGroupList: List<EventGroup> = EventGroup.groupList(eventList, eventGroupingType, currency, ValueType.Amount)
            var i = 0
            var itemValueSum = 0.0
            var countSum = 0
            var valueSum = 0.0

            // Totals over all groups come first, so the percentages and the others remainder can
            // be worked out in the single pass below.
            for (eventGroup in eventGroupList) {
                countSum += eventGroup.eventList.size
                valueSum += eventGroup.valueTotal
            }

            var itemCountSum = 0
            var percentageSum = 0.0
            for (eventGroup in eventGroupList) {
                val pieChartItem = PieChartItem()
                // A limit of 1 makes the very first item the others item, holding everything at
                // 100%.
                if (limit == null || i != (limit - 1)) {
                    pieChartItem.text = eventGroup.text
                    pieChartItem.summary = stringEmpty
                    pieChartItem.count = eventGroup.eventList.size
                    pieChartItem.value = eventGroup.valueTotal
                    // When valueSum is 0.0 this division gives NaN.
                    pieChartItem.percentage = eventGroup.valueTotal / valueSum * 100.0
                    pieChartItem.color = eventGroup.color
                    pieChartItem.item = eventGroup
                    i += 1

                    itemCountSum += pieChartItem.count
                    itemValueSum += pieChartItem.value
                    percentageSum += pieChartItem.percentage
                    list.add(pieChartItem)
                } else {
                    // the remaining groups are merged into a single item
                    pieChartItem.text = Language.others
                    pieChartItem.summary = stringEmpty
                    // The remainders come from the totals over all groups, so the others item
                    // covers the current group and every group after it.
                    pieChartItem.count = countSum - itemCountSum
                    pieChartItem.value = valueSum - itemValueSum
                    pieChartItem.percentage = 100.0 - percentageSum
                    pieChartItem.color = Color.lightGray
                    list.add(pieChartItem)
                    break
                }
            }
            return list
        }

        /**
         * Builds a table ready for CSV: a header row, one row per DateEventList with its formatted
         * date, count and currency total, then a totals row. The totals use the currency of
         * Account.currentAccount, not a passed-in currency. The same count and total also go into
         * summaryInfo.
         */
        fun reportBalanceDateData(
            dateEventListList: List<DateEventList>,
            dateType: DateType,
        ): Map<String, Any> {
            val currency: String = Account.currentAccount.currency
            // The date pattern follows dateType, so monthly and quarterly rows use "MMM, yyyy" and
            // yearly rows show only the year.
            val dateFormatText: String = dateFormatByDateType(dateType)
            val dataFormatter = dateFormatterByFormat(dateFormatText)

            val tableData: MutableList<List<String>> = mutableListOf()
            val dataHeader: MutableList<String> = mutableListOf(Language.date, Language.count, Language.total)
            tableData.add(dataHeader)
            var countSum = 0.0
            var totalSum: Double = 0.0
            for (dateEventList: DateEventList in dateEventListList) {
                val dataRow: MutableList<String> = mutableListOf()
                val dataDate: String = dataFormatter.format(dateEventList.date)
                val count: Int = dateEventList.eventCount
                val total: Double = dateEventList.total
                val dataCount = Util.trimmedNumberFormat(count)
                val dataTotal = Currency.currencyText(total, currency)
                dataRow.add(dataDate)
                dataRow.add(dataCount)
                dataRow.add(dataTotal)
                tableData.add(dataRow)
                countSum = countSum.plus(count)
                totalSum += total
            }

            val dataCountSum = Util.trimmedNumberFormat(countSum)
            val dataTotalSum = Currency.currencyText(totalSum, currency)

            val dataRow: MutableList<String> = mutableListOf()
            dataRow.add(Language.total)
            dataRow.add(dataCountSum)
            dataRow.add(dataTotalSum)
            tableData.add(dataRow)

            val summaryData: MutableList<List<Any>> = mutableListOf()
            summaryData.add(mutableListOf(Language.count, dataCountSum))
            summaryData.add(mutableListOf(Language.total, dataTotalSum))

            return mutableMapOf(
                "tableData" to tableData,
                "summaryInfo" to summaryData
            )
        }

        /**
         * One bar series with an item for every dateType period from dateFrom's period through
         * dateTo's period. A period with no matching DateEventList keeps ChartItem's default
         * value, and a match needs a DateEventList date equal to the Date that Util.dateByDateType
         * and Util.dateAdd produce for that period.
         */
        fun dateSumChartDataList(
            dateEventListList: MutableList<DateEventList>,
            dateType: DateType,
            dateFrom: Date,
            dateTo: Date,
        ): List<ChartData> {
            val chartDataList: MutableList<ChartData> = mutableListOf()
            var dateFromAssist: Date = dateFrom
            // With no dateFrom, the walk starts at the earliest group and sorts the caller's list
            // in place to find it. With no groups either, it starts at timestamp 0 and makes one
            // item per period from there up to dateTo.
            if (Util.isDateEmpty(dateFromAssist)) {
                if (dateEventListList.isNotEmpty()) {
                    if (dateEventListList.size > 1) {
                        dateEventListList.sortBy { it.date }
                    }
                    dateFromAssist = dateEventListList.first().date
                }
                if (Util.isDateEmpty(dateFromAssist)) {
                    dateFromAssist = Util.dateFromTimestamp(0)
                }
            }
            val dateEventListMapping: MutableMap<Date, DateEventList> = mutableMapOf()
            for (dateEventList in dateEventListList) {
                dateEventListMapping[dateEventList.date] = dateEventList
            }
            val chartItemList: MutableList<ChartItem> = mutableListOf()
            var date: Date = Util.dateByDateType(dateTo, dateType)
            var dateCurrent: Date = Util.dateByDateType(dateFromAssist, dateType)
            // The loop condition is <= 0, so dateTo's own period gets an item. For instance, if
            // dateAdd steps one month for Month, then a dateFrom in January and a dateTo in March
            // give three items.
            while (dateCurrent.compareTo(date) <= 0) {
                val chartItem = ChartItem()
                chartItem.date = dateCurrent
                val dateEventList = dateEventListMapping[dateCurrent]
                if (dateEventList != null) {
                    chartItem.value = dateEventList.total
                }
                chartItemList.add(chartItem)
                dateCurrent = Util.dateAdd(dateOriginal = dateCurrent, value = 1, dateType = dateType)
            }
            val name = String.format(Locale.ROOT, "%s - by %s", Language.moneyChartDateSum, Util.dateTypeText(dateType))
            val chartData = ChartData()
            chartData.name = name
            chartData.chartDrawingType = ChartDrawingType.Bar
            chartData.chartItemList = chartItemList
            chartData.color = 0
            chartDataList.add(chartData)
            return chartDataList
        }

        /**
         * Walks the periods the same way as dateSumChartDataList, but each item holds the running
         * total up to and including its period. Example: period totals 10, none and 5 give items
         * 10, 10 and 15.
         */
        fun dateAccumulativeSumChartData(
            dateEventListList: MutableList<DateEventList>,
            dateType: DateType,
            dateFrom: Date,
            dateTo: Date,
            title: String,
            color: Int,
        ): ChartData {
            val chartData = ChartData()
            var dateFromAssist: Date = dateFrom
            if (Util.isDateEmpty(dateFromAssist)) {
                if (dateEventListList.isNotEmpty()) {
                    if (dateEventListList.size > 1) {
                        dateEventListList.sortBy { it.date }
                    }
                    dateFromAssist = dateEventListList.first().date
                }
                if (Util.isDateEmpty(dateFromAssist)) {
                    dateFromAssist = Util.dateFromTimestamp(0)
                }
            }
            val dateEventListMapping: MutableMap<Date, DateEventList> = mutableMapOf()
            for (dateEventList in dateEventListList) {
                dateEventListMapping[dateEventList.date] = dateEventList
            }
            val chartItemList: MutableList<ChartItem> = mutableListOf()
            var date: Date = Util.dateByDateType(dateTo, dateType)
            var dateCurrent: Date = Util.dateByDateType(dateFromAssist, dateType)
            var totalCurrent: Double = 0.0
            while (dateCurrent.compareTo(date) <= 0) {
                val chartItem = ChartItem()
                chartItem.date = dateCurrent
                val dateEventList = dateEventListMapping[dateCurrent]
                if (dateEventList != null) {
                    totalCurrent += dateEventList.total
                }
                chartItem.value = totalCurrent
                chartItemList.add(chartItem)
                dateCurrent = Util.dateAdd(dateOriginal = dateCurrent, value = 1, dateType = dateType)
            }
            chartData.name = title
            chartData.chartDrawingType = ChartDrawingType.Line
            chartData.chartItemList = chartItemList
            chartData.color = color
            return chartData
        }

        /**
         * One accumulative line per EventGroup. Each line is grouped with that group's own
         * currency and value type and drawn with the group's text and color.
         */
        fun eventGroupAccumulativeSumChartDataList(
             eventGroupList: List<EventGroup>,
             dateType: DateType,
             dateFrom: Date,
             dateTo: Date,
             title: String,
             color: Int,
        ): List<ChartData> {
            val chartDataList: MutableList<ChartData> = mutableListOf()
            
            for (eventGroup in eventGroupList) {
                val dateEventList: MutableList<DateEventList> = dateEventList(eventGroup.eventList, dateType, eventGroup.currency, eventGroup.valueType)
    
                val chartData = dateAccumulativeSumChartData(dateEventList, dateType, dateFrom, dateTo, eventGroup.text, eventGroup.color)
                chartDataList.add(chartData)
            }
            return chartDataList
        }

        /**
         * Writes the reportBalanceDateData table to filename as CSV. If tableData is not a list,
         * it returns without writing; an IOException from the file write reaches the caller.
         */
        @Suppress("UNCHECKED_CAST")
        @Throws(IOException::class)
        fun exportReportBalanceDate(
            dateEventListList: List<DateEventList>,
            dateType: DateType,
            filename: String,
        ) {
            val result = reportBalanceDateData(dateEventListList = dateEventListList, dateType = dateType)
            val tableData = result["tableData"] as? MutableList<List<Any?>> ?: return
            exportTableData(tableData, filename)
        }

        /**
         * Buckets events by the start of their day, month, quarter or year, keeping input order
         * within a bucket. Any other DateType leaves the key as dateEmpty, which puts every event
         * into one bucket.
         */
        fun dateEventListDictionary(
            eventList: List<Event>,
            dateType: DateType,
        ): Map<Date, MutableList<Event>> {
            val resultMap: MutableMap<Date, MutableList<Event>> = mutableMapOf()
            for (event: Event in eventList) {
                var key: Date = dateEmpty
                if (dateType == DateType.Day) {
                    key = Util.dateDay(event.date)
                } else if (dateType == DateType.Month) {
                    key = Util.dateMonth(event.date)
                } else if (dateType == DateType.Quarter) {
                    key = Util.dateQuarter(event.date)
                } else if (dateType == DateType.Year) {
                    key = Util.dateYear(event.date)
                }
                var group: MutableList<Event>? = resultMap[key]
                if (group == null) {
                    group = mutableListOf()
                    resultMap[key] = group
                }
                group.add(event)
            }
            return resultMap
        }
        
        /**
         * Turns the buckets into DateEventList items, fills each one's count and its total in the
         * target currency and value type, then sorts with Util.sortList on the date field. The
         * cast is there because Util.sortList takes a MutableList<Any>.
         */
        @Suppress("UNCHECKED_CAST")
        fun dateEventList(
            eventList: List<Event>,
            dateType: DateType,
            currency: String,
            valueType: ValueType = ValueType.Amount,
        ): MutableList<DateEventList> {
            val dateEventListList = ArrayList<DateEventList>()
            for (item in dateEventListDictionary(eventList, dateType)) {
                val date: Date = item.key
                val eventList = item.value
                val dateEventList = DateEventList()
                dateEventList.date = date
                dateEventList.eventList = eventList
                dateEventListList.add(dateEventList)
            }
            for (item in dateEventListList) {
                item.eventCount = item.eventList.size
                item.total = eventListTotal(item.eventList, currency, valueType)
            }
            Util.sortList(dateEventListList as MutableList<Any>, "date")
            return dateEventListList
        }

        /**
         * Without eventTypeList, it makes one bar series of period totals. With a list, it makes
         * one series per type: a period gets its whole total when at least one of its events has
         * that type and otherwise keeps the ChartItem default.
         */
        fun dateEventListChartDataList(
            dateEventListList: MutableList<DateEventList>,
            dateType: DateType,
            dateFrom: Date,
            dateTo: Date,
            eventTypeList: List<EventType>? = null,
        ): List<ChartData> {
            val chartDataList: MutableList<ChartData> = mutableListOf()
            var dateFromAssist: Date = dateFrom
            // The start rule matches dateSumChartDataList: the earliest group, or else timestamp
            // 0.
            if (Util.isDateEmpty(dateFrom)) {
                if (dateEventListList.isNotEmpty()) {
                    if (dateEventListList.size > 1) {
                        dateEventListList.sortBy { it.date }
                    }
                    dateFromAssist = dateEventListList.first().date
                }
                if (Util.isDateEmpty(dateFromAssist)) {
                    dateFromAssist = Util.dateFromTimestamp(0)
                }
            }
            val dateEventListMapping: MutableMap<Date, DateEventList> = mutableMapOf()
            for (dateEventList in dateEventListList) {
                dateEventListMapping[dateEventList.date] = dateEventList
            }
            if (eventTypeList == null) {
                val chartItemList: MutableList<ChartItem> = mutableListOf()
                val date: Date = Util.dateByDateType(dateTo, dateType)
                var dateCurrent: Date = Util.dateByDateType(dateFromAssist, dateType)
                while (dateCurrent.compareTo(date) <= 0) {
                    val chartItem = ChartItem()
                    chartItem.date = dateCurrent
                    val dateEventList = dateEventListMapping[dateCurrent]
                    if (dateEventList != null) {
                        chartItem.value = dateEventList.total
                    }
                    chartItemList.add(chartItem)
                    dateCurrent = Util.dateAdd(dateOriginal = dateCurrent, value = 1, dateType = dateType)
                }
                val name = String.format(Locale.ROOT, "%s - by %s", Language.moneyBalance, Util.dateTypeText(dateType))
                val chartData = ChartData()
                chartData.name = name
                chartData.chartDrawingType = ChartDrawingType.Bar
                chartData.chartItemList = chartItemList
                chartData.color = -14388204
                chartDataList.add(chartData)
            }
            else {
                for (eventType in eventTypeList) {
                    val chartItemList: MutableList<ChartItem> = mutableListOf()
                    val date: Date = Util.dateByDateType(dateTo, dateType)
                    var dateCurrent: Date = Util.dateByDateType(dateFromAssist, dateType)
                    while (dateCurrent.compareTo(date) <= 0) {
                        val chartItem = ChartItem()
                        chartItem.date = dateCurrent
                        val dateEventList = dateEventListMapping[dateCurrent]
                        if (dateEventList != null) {
                            for (event in dateEventList.eventList) {
                                if (event.type == eventType) {
                                    chartItem.value = dateEventList.total
                                }
                            }
                        }
                        chartItemList.add(chartItem)
                        dateCurrent = Util.dateAdd(dateOriginal = dateCurrent, value = 1, dateType = dateType)
                    }
                    val name = String.format(Locale.ROOT, "%s - by %s", Language.moneyChartDateSum, Util.dateTypeText(dateType))
                    val chartData = ChartData()
                    chartData.name = name
                    chartData.chartDrawingType = ChartDrawingType.Bar
                    chartData.chartItemList = chartItemList
                    chartData.color = -14388204
                    chartDataList.add(chartData)
                }
            }
            return chartDataList
        }

        /**
         * A line series of the group's combined balance per period. It reads each account's
         * balanceAtDate at the last minute of the day dateCurrent falls on and converts it to
         * currency before adding. A single account is drawn in its own icon color; several
         * accounts use the second default chart color.
         */
        fun buildBalanceChartDataList(
            accountList: List<Account>,
            currency: String,
            dateType: DateType,
            dateFrom: Date,
            dateTo: Date,
        ): List<ChartData> {
            val chartDataList = ArrayList<ChartData>()
            val date: Date = Util.dateByDateType(dateTo, dateType)
            var dateCurrent: Date = Util.dateByDateType(dateFrom, dateType)
            val chartItemList = ArrayList<ChartItem>()
            while (dateCurrent.compareTo(date) <= 0) {
                var balanceTotal :Double = 0.00
                for (account: Account in accountList) {
                    val balance = account.balanceAtDate(Util.dateDayLastMinute(dateCurrent))
                    balanceTotal += Account.currencyConvert(balance, account.currency, currency)
                }
                val chartItem = ChartItem()
                chartItem.value = balanceTotal
                chartItem.date = dateCurrent
                chartItemList.add(chartItem)
                dateCurrent = Util.dateAdd(dateOriginal = dateCurrent, value = 1, dateType = dateType)
            }
            val color = if (accountList.size == 1) accountList.first().iconColor else ChartDrawing.defaultChartColorList[1]
            val chartData = ChartData.create(Language.moneyBalance, color, chartItemList, ChartDrawingType.Line)
            chartDataList.add(chartData)
            return chartDataList
        }

        /**
         * One line per account, filled in lockstep so that index i in chartDataList belongs to
         * account i. Balances are read at dateCurrent itself, not at the end of its day, and no
         * currency conversion is applied.
         */
        fun buildAccountBalanceComparisonChartDataList(
            accountList: List<Account>,
            dateType: DateType,
            dateFrom: Date,
            dateTo: Date,
        ): List<ChartData> {
            val chartDataList = ArrayList<ChartData>()
            for (account in accountList) {
                val chartData = ChartData()
                chartData.name = account.name
                chartData.color = account.iconColor
                chartData.chartDrawingType = ChartDrawingType.Line
                chartDataList.add(chartData)
            }

            val date: Date = Util.dateByDateType(dateTo, dateType)
            var dateCurrent: Date = Util.dateByDateType(dateFrom, dateType)
            while (dateCurrent.compareTo(date) <= 0) {
                for ((i, account) in accountList.withIndex()) {
                    val chartData = chartDataList[i]
                    val chartItem = ChartItem()
                    chartItem.value = account.balanceAtDate(dateCurrent)
                    chartItem.date = dateCurrent
                    chartData.chartItemList.add(chartItem)
                }
                dateCurrent = Util.dateAdd(dateOriginal = dateCurrent, value = 1, dateType = dateType)
            }
            return chartDataList
        }

        /**
         * Plots combined balances only at periods that hold at least one loaded event of some
         * account, plus dateFrom's period. ChartItem.padChartItemList then fills the range from
         * dateFrom to dateTo. Balances are added without currency conversion.
         */
        fun buildBalanceChartDataListBaseOnLoadedEventList(
            accountList: List<Account>,
            dateType: DateType,
            dateFrom: Date,
            dateTo: Date,
        ): List<ChartData> {
            val chartDataList: MutableList<ChartData> = mutableListOf()
            val chartItemList: MutableList<ChartItem> = mutableListOf()
            val dateHasDataMapping: MutableMap<Date, MutableMap<Account, MutableList<Event>>> = mutableMapOf()
            for (account: Account in accountList) {
                for (event in account.eventList) {
                    // Keys are period starts from Util.dateByDateType, so events in the same
                    // period share one entry.
                    val key = Util.dateByDateType(event.date, dateType)
                    var eventMapping: MutableMap<Account, MutableList<Event>>? = dateHasDataMapping[key]
                    if (eventMapping == null) {
                        eventMapping = mutableMapOf()
                        dateHasDataMapping[key] = eventMapping
                    }

                    var accountMapping: MutableList<Event>? = eventMapping[account]

                    if (accountMapping == null) {
                        accountMapping = mutableListOf()
                        eventMapping[account] = accountMapping
                    }
                    accountMapping.add(event)
                }
            }
            val dateArrayList: MutableList<Date> = dateHasDataMapping.keys.toMutableList()
            val date = Util.dateByDateType(dateFrom, dateType)
            // dateFrom's period is added so that the series has a starting point even when no
            // events fall there.
            if (dateArrayList.indexOf(date) == -1) {
                dateArrayList.add(date)
            }
            if (dateArrayList.size > 1) {
                dateArrayList.sortBy { it }
            }

            for (date in dateArrayList) {
                var value = 0.00
                for (account: Account in accountList) {
                    value += account.balanceAtDate(date)
                }
                val chartItem =  ChartItem()
                chartItem.value = value
                chartItem.date = date
                chartItemList.add(chartItem)
            }

            // The padded list is sorted again by date before the series is built.
            val chartItemListPadded = ChartItem.padChartItemList(chartItemList, dateType, dateFrom, dateTo)
            if (chartItemListPadded.size > 1) {
                chartItemListPadded.sortBy { it.date }
            }
            val chartData =
                    ChartData.create(Language.moneyBalance, ChartDrawing.defaultChartColorList[1], chartItemListPadded, ChartDrawingType.Line)
            chartDataList.add(chartData)
            for (item in chartDataList) {
                item.ensureStartIndex()
            }
            return chartDataList
        }

        /**
         * accountCopy is a separate Account built from the dictionary, so calculateAccount
         * accumulates its sums there rather than on the account passed in. Days are handled in
         * date order after sorting, and each day reads the running sums as they stand at that
         * day's last minute.
         */
        fun buildAccountChartDataList(account: Account): List<ChartData> {
            val chartDataList: MutableList<ChartData> = mutableListOf()
            val accountCopy: Account = Account.fromDictionary(account.toDictionary())
            accountCopy.eventList = account.eventList
            val eventList = accountCopy.eventList
            if (eventList.size > 1) {
                eventList.sortBy { it.date }
            }
            // The day of the account's earliest event, or dateEmpty when the account has none.
            val dateFrom: Date = firstEventDate(account = account)?.let { Util.dateDay(it) } ?: dateEmpty
            val totalChartItemList: MutableList<ChartItem> = mutableListOf()
            val expenseChartItemList: MutableList<ChartItem> = mutableListOf()
            val incomeChartItemList: MutableList<ChartItem> = mutableListOf()
            val transferChartItemList: MutableList<ChartItem> = mutableListOf()
            val dateMapping: MutableMap<Date, MutableList<Event>> = mutableMapOf()
            // Events are bucketed by day so that calculateAccount runs once per day rather than
            // once per event.
            for (event in account.eventList) {
                val key = Util.dateDay(event.date)
                var dateEventList = dateMapping[key]
                if (dateEventList == null) {
                    dateEventList = mutableListOf()
                    dateMapping[key] = dateEventList
                }
                dateEventList.add(event)
            }
            for (date in dateMapping.keys) {
                if (date.compareTo(dateFrom) < 0) {
                    // placeholder value for days before the first event
                    val value = NO_CHART_VALUE
                    val chartItem = ChartItem()
                    chartItem.value = value
                    chartItem.date = date
                    expenseChartItemList.add(chartItem)
                    incomeChartItemList.add(chartItem)
                }
                else {
                    val dayLastMinute = Util.dateDayLastMinute(date)
                    val dateEventList: MutableList<Event>? = dateMapping[date]
                    if (dateEventList != null) {
                        // calculateAccount brings accountCopy's sums up to the end of this day;
                        // the four series below then read sumOfEvent, sumOfExpense, sumOfIncome
                        // and sumOfTransfer from it.
                        Account.calculateAccount(accountCopy, dayLastMinute)
                    }
                    val chartItem = ChartItem()
                    chartItem.value = accountCopy.sumOfEvent
                    chartItem.date = date
                    totalChartItemList.add(chartItem)

                    val chartItemExpense = ChartItem()
                    chartItemExpense.value = accountCopy.sumOfExpense
                    chartItemExpense.date = date
                    expenseChartItemList.add(chartItemExpense)

                    val chartItemIncome = ChartItem()
                    chartItemIncome.value = accountCopy.sumOfIncome
                    chartItemIncome.date = date
                    incomeChartItemList.add(chartItemIncome)

                    val chartItemTransfer = ChartItem()
                    chartItemTransfer.value = accountCopy.sumOfTransfer
                    chartItemTransfer.date = date
                    transferChartItemList.add(chartItemTransfer)

                }
            }

            // Each series is sorted by date here instead of relying on the map's key order.
            if (totalChartItemList.size > 1) {
                totalChartItemList.sortBy { it.date }
            }
            if (expenseChartItemList.size > 1) {
                expenseChartItemList.sortBy { it.date }
            }
            if (incomeChartItemList.size > 1) {
                incomeChartItemList.sortBy { it.date }
            }
            if (transferChartItemList.size > 1) {
                transferChartItemList.sortBy { it.date }
            }
            chartDataList.add(ChartData.create(Language.moneyBalance, ChartDrawing.defaultChartColorList[1], totalChartItemList, ChartDrawingType.Line))

            for (item in chartDataList) {
                item.ensureStartIndex()
            }
            return chartDataList
        }

        /**
         * Earliest date among the account's loaded events, found by a linear scan; null when the
         * list is empty.
         */
        fun firstEventDate(account: Account): Date? {
            var dateFrom: Date? = null
            for (event in account.eventList) {
                if (dateFrom == null || dateFrom.compareTo(event.date) > 0) {
                    dateFrom = event.date
                }
            }
            return dateFrom
        }

        /**
         * Quarters share the month and year pattern, and any other DateType falls back to the day
         * pattern.
         */
        fun dateFormatByDateType(dateType: DateType): String {
            return when (dateType) {
                DateType.Day -> "MMM dd, yyyy"
                DateType.Month, DateType.Quarter -> "MMM, yyyy"
                DateType.Year -> "yyyy"
                else -> "MMM dd, yyyy"
            }
        }

        /**
         * Writes the rows as CSV lines joined by a newline. A cell containing a quote, comma or
         * newline is wrapped in quotes with its inner quotes doubled, so a,b becomes "a,b" and 5"x
         * becomes "5""x". Only String cells are written; a null or non-String cell is left out,
         * which shifts the later cells of that row one column to the left.
         */
        @Throws(IOException::class)
        fun exportTableData(tableData: List<List<Any?>>, filename: String) {
            val tableRowList: MutableList<String> = mutableListOf()
            for (rowData: List<Any?> in tableData) {
                val rowCellList = mutableListOf<String>()
                for (cell in rowData) {
                    if (cell is String) {
                        if (cell.contains("\"") || cell.contains(",") || cell.contains("\n")) {
                            val cellFormatted = String.format(Locale.ROOT, "\"%s\"", cell.replace("\"", "\"\""))
                            rowCellList.add(cellFormatted)
                        } else {
                            rowCellList.add(cell)
                        }
                    }
                }
                val tableRow = rowCellList.joinToString(",")
                tableRowList.add(tableRow)
            }
            val content = tableRowList.joinToString("\n")
            FileUtil.writeTextFile(filename, content)
        }
        
        /**
         * Amount adds raw amounts and Balance adds signed values, each converted from the event's
         * currency into currency first. Example: an Expense of 25 and an Income of 100 in the same
         * currency total 125 as Amount and 75 as Balance.
         */
        fun eventListTotal(
                eventList: List<Event>, 
                currency: String,
                valueType: ValueType = ValueType.Amount,
        ): Double {
            var total: Double = 0.00
            for (event in eventList) {
                when (valueType) {
                    ValueType.Amount -> total += currencyConvert(amount = event.amount, sourceCurrencySymbol = event.currency, targetCurrencySymbol = currency)
                    ValueType.Balance -> total += currencyConvert(amount = event.value, sourceCurrencySymbol = event.currency, targetCurrencySymbol = currency)
                }
            }
            return total
        }
        
        /**
         * The same conversion as eventListTotal, limited to events of one type.
         */
        fun eventListTotalByType(
                eventList: List<Event>, 
                currency: String,
                valueType: ValueType = ValueType.Amount,
                eventType: EventType,
        ): Double {
            var total: Double = 0.00
            var currencyConvertedValue: Double? = null
            for (event in eventList) {
                if (event.type == eventType) {
                    when (valueType) {
                        ValueType.Amount -> currencyConvertedValue = currencyConvert(amount = event.amount, sourceCurrencySymbol = event.currency, targetCurrencySymbol = currency)
                        ValueType.Balance -> currencyConvertedValue = currencyConvert(amount = event.value, sourceCurrencySymbol = event.currency, targetCurrencySymbol = currency)
                    }
                    if (currencyConvertedValue != null) {
                        total += currencyConvertedValue
                    }
                }
            }
            return total
        }
        
        /**
         * The count, two spaces, a capital sigma, two spaces and the formatted total; an empty
         * list gives an empty string.
         */
        fun listSummaryText(list: List<Event>, currency: String, valueType: ValueType): String {
            var summary = stringEmpty
            if (list.size > 0) {
                val total = eventListTotal(list, currency, valueType)
                val text = Currency.currencyText(total, currency)
                summary = list.size.toString() + "  " + "\u03A3" + "  " + text
            }
            return summary
        }
        
        fun currencyConvert(amount: Double, sourceCurrencySymbol: String, targetCurrencySymbol: String): Double {
            return CurrencyUtil.currencyConvert(amount = amount, sourceCurrencySymbol = sourceCurrencySymbol, targetCurrencySymbol = targetCurrencySymbol)
        }
        
        /**
         * Returns the saved partner row when transferEventId resolves to a live row, typed by
         * populateExtra. Otherwise it returns a new unsaved Transfer with a fresh id for the
         * current user. The caller sets the accounts, amount and date itself, as updatePrepare
         * does.
         */
        fun loadPairedEvent(event: Event): Event {
            var pairedEvent: Event?
            if (event.transferEventId.isNotEmpty()) {
                pairedEvent = findById(event.transferEventId)
                if (pairedEvent == null) {
                    pairedEvent = Event()
                    pairedEvent.eventId = SqliteUtil.newId
                    pairedEvent.userId = User.currentUserId
                    pairedEvent.type = EventType.Transfer
                }
            }
            else {
                pairedEvent = Event()
                pairedEvent.eventId = SqliteUtil.newId
                pairedEvent.userId = User.currentUserId
                pairedEvent.type = EventType.Transfer
            }
            return pairedEvent
        }
        
        /**
         * Budget.checkAllBudgetList runs before the account balance caches are cleared. The save,
         * batch save, sync and delete paths all end here.
         */
        fun resetBalanceAndBudget() {
            Budget.checkAllBudgetList()
            Account.resetAllEventBalanceDictionary()
        }
        
        /**
         * Prepares a new expense with a fresh id, the current user and account, the current
         * account's currency and the most used category. It does not save.
         */
        fun applyDefaultFields(event: Event) {
            applyImplicitFields(event);
            event.currency = Account.currentAccount.currency
            event.type = EventType.Expense
            val frequentlyUsedCategory: EventCategory = EventCategory.frequentlyUsedCategory
            event.categoryId = frequentlyUsedCategory.eventCategoryId
            event.category = frequentlyUsedCategory
        }
        
        /**
         * Only for template and recurrence events. It soft-deletes every row whose templateId
         * equals this event's id, which covers the events applyToEvent made from it, then resets
         * balances and budgets.
         */
        fun deleteUtilRelatedEvents(event: Event) {
            if (event.util != EventUtil.None) {
                val query = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `templateId`=?", tableName)
                execSqlUpdate(query, Util.timestampDouble(), event.eventId)
                resetBalanceAndBudget()
            }
        }
        
        /**
         * Picks the subclass from type, then replaces it with Template.fromJson or
         * Recurrence.fromJson of the data column when util calls for that. assign then copies
         * every table column from the row onto the typed instance, so the columns win over
         * anything the JSON set, and category is resolved last from categoryId.
         */
        fun populateExtra(event: Event): Event {
            var typedEvent: Event
            val json = event.data
            when (event.type) {
                EventType.Expense -> typedEvent = Expense()
                EventType.Income -> typedEvent = Income()
                EventType.Transfer -> typedEvent = Transfer()
            }
            when (event.util) {
                EventUtil.Template -> typedEvent = Template.fromJson(json)
                EventUtil.Recurrence -> typedEvent = Recurrence.fromJson(json)
                else -> {
                    
                }
            }
            event.assign(typedEvent)
            typedEvent.category = EventCategory.eventCategoryById(event.categoryId)
            return typedEvent
        }
        
        /**
         * data is emptied before toJson because toDictionary includes data. Without that step,
         * each save would nest the previous JSON inside the new one and the column would keep
         * growing.
         */
        fun updateRequiredFieldsExtra(event: Event) {
            if (event.util != EventUtil.None) {
                event.data = stringEmpty
                event.data = event.toJson()
            }
        }
        
        /**
         * Resets the event account's balance cache and updates the frequently used category. For
         * transfers it forces the transfer category and writes the partner row before the event
         * itself, so transferEventId is already set when update stores the event. The partner has
         * the accounts swapped, the amount negated and the same currency and date: -40 from A to B
         * gives 40 on B pointing back at A. The partner goes straight to execSqlUpdate, not
         * through update, so this method does not recurse.
         */
        fun updatePrepare(event: Event) {
            event.account.resetEventBalanceDictionary()
            EventCategory.updateFrequentlyUsedCategory(category = event.category)
            if (event.type == EventType.Transfer) {
                val eventCategory: EventCategory = EventCategory.categoryTransfer
                event.categoryId = eventCategory.eventCategoryId
                val pairedEvent: Event = loadPairedEvent(event = event)
                pairedEvent.accountId = event.transferAccountId
                pairedEvent.transferAccountId = event.accountId
                pairedEvent.currency = event.currency
                pairedEvent.amount = -1 * event.amount
                pairedEvent.categoryId = eventCategory.eventCategoryId
                pairedEvent.date = event.date
                event.transferEventId = pairedEvent.eventId
                pairedEvent.transferEventId = event.eventId
                // The partner gets the same state, timestamp, sequence and created handling as a
                // normal save.
                updateRequiredFields(event = pairedEvent)
                DatabaseUtil.ensureMajorPlaceholderSaved();
                execSqlUpdate(sqlUpdate(sqlValueText(pairedEvent)))
            }
        }
        
        /**
         * Batch variant: there is no single account to reset, so only the global reset runs.
         */
        fun updateExtra() {
            resetBalanceAndBudget()
        }
        
        fun updateExtra(event: Event) {
            resetBalanceAndBudget()
            event.account.resetEventBalanceDictionary()
            EventCategory.updateFrequentlyUsedCategory(event.category)
        }
        
        /**
         * Soft-deletes the transfer partner. If transferEventId does not resolve, loadPairedEvent
         * returns a new id that matches no row, so the UPDATE changes nothing.
         */
        fun deleteExtra(event: Event) {
            if (event.type == EventType.Transfer) {
                val pairedEvent: Event = loadPairedEvent(event = event)
                val query = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", tableName)
                execSqlUpdate(query, Util.timestampDouble(), pairedEvent.eventId)
            }
            resetBalanceAndBudget()
        }

        /**
         * Gives the event a fresh id, so it belongs before the first save; on an already saved
         * event, the next save would write a second row under the new id.
         */
        fun applyImplicitFields(event: Event) {
            event.eventId = SqliteUtil.newId
            event.userId = User.currentUserId
            event.accountId = Account.currentAccount.accountId
        }

        
        /**
         * Ordinary events of one account in sequence order, since no orderBy is given.
         */
        fun findByAccountId(accountId: String): List<Event> {
            val where = String.format(Locale.ROOT, "`accountId`='%s' AND util=0", accountId.replace("'", "''"))
            return find(where)
        }
        
        /**
         * Never null: a missing or soft-deleted id gives a new empty Event, and only a found event
         * goes through loadByIdExtra.
         */
        fun loadById(eventId: String): Event {
            var event: Event? = findById(eventId = eventId)
            var event2: Event?
            if (event == null) {
                event2 = Event()
            }
            else {
                event2 = event
                loadByIdExtra(event = event2)
            }
            return event2
        }
        
        /**
         * delete runs first and soft-deletes the row and any transfer partner; the cascade hook
         * runs after it.
         */
        fun cascadeDelete(event: Event) {
            delete(event = event)
            cascadeDeleteExtra(event = event)
        }
        
        /**
         * Moves rows owned by DefaultUserId to the current user, and changeToLocalUserFromUser
         * does the reverse. Soft-deleted rows move too, because the UPDATE has no state condition.
         */
        fun changeToCurrentUserFromLocalUser() {
            changeUserId(userIdFrom = "DefaultUserId", userIdTo = User.currentUserId)
        }
        
        fun changeToLocalUserFromUser(userId: String) {
            changeUserId(userIdFrom = userId, userIdTo = "DefaultUserId")
        }
        
        fun changeUserId(userIdFrom: String, userIdTo: String) {
            val query = String.format(Locale.ROOT, "UPDATE `%s` SET `userId`=? WHERE `userId`=?", tableName)
            execSqlUpdate(query, userIdTo, userIdFrom)
        }
        
        fun deleteLocalUserData() {
            deleteUserData(userId = "DefaultUserId")
        }
        
        /**
         * A hard DELETE, unlike delete, which only sets state to 2. It removes live and
         * soft-deleted rows alike and, through execSqlUpdate, starts an upload.
         */
        fun deleteUserData(userId: String) {
            val query: String = String.format(Locale.ROOT, "DELETE FROM `%s` WHERE `userId`=?", tableName)
            execSqlUpdate(query, userId)
        }
        
        /**
         * Inverse of toDictionary, so each key read here must match the one written there. Unlike
         * rows read through populateList, the result is not turned into a subtype.
         */
        @Suppress("UNCHECKED_CAST")
        fun fromDictionary(dictionary: Map<String, Any?>): Event {
            val instance = Event()
            instance.userId = Util.dictionaryString(dictionary, "userId")
            instance.state = Util.dictionaryInt(dictionary, "state")
            instance.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            instance.sequence = Util.dictionaryDouble(dictionary, "sequence")
            instance.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
            instance.updated = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "updated"))
            instance.eventId = Util.dictionaryString(dictionary, "id")
            instance.accountId = Util.dictionaryString(dictionary, "accountId")
            instance.type = EventType.fromInt(Util.dictionaryInt(dictionary, "type"))
            instance.categoryId = Util.dictionaryString(dictionary, "categoryId")
            instance.transferAccountId = Util.dictionaryString(dictionary, "transferAccountId")
            instance.transferEventId = Util.dictionaryString(dictionary, "transferEventId")
            instance.amount = Util.dictionaryDouble(dictionary, "amount")
            instance.currency = Util.dictionaryString(dictionary, "currency")
            instance.payeeId = Util.dictionaryString(dictionary, "payeeId")
            instance.util = EventUtil.fromInt(Util.dictionaryInt(dictionary, "util"))
            instance.templateId = Util.dictionaryString(dictionary, "templateId")
            instance.paymentType = PaymentType.fromInt(Util.dictionaryInt(dictionary, "paymentType"))
            instance.paymentStatus = PaymentStatus.fromInt(Util.dictionaryInt(dictionary, "paymentStatus"))
            instance.placeId = Util.dictionaryString(dictionary, "placeId")
            instance.photo = Util.dictionaryString(dictionary, "photo")
            instance.tags = Util.dictionaryString(dictionary, "tags")
            instance.note = Util.dictionaryString(dictionary, "note")
            instance.search = Util.dictionaryString(dictionary, "search")
            instance.data = Util.dictionaryString(dictionary, "data")
            instance.date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))
            return instance
        }
        
        fun toDictionaryList(eventList: List<Event>): JsonArray<JsonObject> {
            val list: JsonArray<JsonObject> = JsonArray<JsonObject>()
            for (event in eventList) {
                val dictionary: JsonObject = event.toDictionary()
                list.add(dictionary)
            }
            return list
        }
        
        /**
         * Server rows from downSync pass through here into syncUpdateList. They are stored as
         * plain Events and get their subtype when read back.
         */
        fun fromDictionaryList(eventItemList: List<Map<String, Any?>>): MutableList<Event> {
            var eventList: MutableList<Event> = ArrayList()
            for (eventItem: Map<String, Any?> in eventItemList) {
                val event: Event = fromDictionary(eventItem)
                eventList.add(event)
            }
            return eventList
        }
        
        fun fromJson(json: String): Event {
            val dictionary = Util.jsonDecode(json)
            return fromDictionary(dictionary)
        }

        /**
         * Has no util condition, so templates and recurrences come back along with ordinary
         * events.
         */
        fun findByUserId(userId: String): MutableList<Event> {
            val where = String.format(Locale.ROOT, "`userId`='%s'", userId.replace("'", "''"))
            return find(where = where)
        }
        
        /**
         * Finds only live rows, because find adds `state`=1.
         */
        fun findById(eventId: String): Event? {
            var item: Event? = null
            val where = String.format(Locale.ROOT, "`id`='%s'", eventId.replace("'", "''"))
            val list = find(where = where, limit = 1)
            if (list.isNotEmpty()) {
                item = list.first()
            }
            return item
        }
        
        /**
         * An empty list produces IN (''), which matches only a row whose id is empty.
         */
        fun findByIdList(idList: List<String>): MutableList<Event> {
            val where = String.format(Locale.ROOT, "`id` IN ('%s')", idList.joinToString("', '") { it.replace("'", "''") })
            return find(where = where)
        }
        
        /**
         * Each query built here adds `state`=1 and orders by `sequence` after orderBy. Example:
         * find("util=1", "date") runs SELECT * FROM event WHERE `state`=1 AND util=1 ORDER BY
         * date, `sequence`. A limit of 0 or less adds no LIMIT clause, and orderBy is inserted as
         * raw SQL.
         */
        fun find(where: String, orderBy: String? = null, desc: Boolean = false, limit: Int = 0): MutableList<Event> {
            val query = String.format(Locale.ROOT, "SELECT * FROM %s", tableName)
            var query2: String
            query2 = if (where.isNotEmpty()) {
                String.format(Locale.ROOT, "%s WHERE `state`=1 AND %s", query, where)
            }
            else {
                String.format(Locale.ROOT, "%s WHERE `state`=1", query)
            }
            
            var query3: String
            query3 = if (orderBy != null && orderBy.isNotEmpty()) {
                if (desc) {
                    String.format(Locale.ROOT, "%s ORDER BY %s DESC, `sequence`", query2, orderBy)
                }
                else {
                    String.format(Locale.ROOT, "%s ORDER BY %s, `sequence`", query2, orderBy)
                }
            }
            else {
                if (desc) {
                    String.format(Locale.ROOT, "%s ORDER BY `sequence` DESC", query2)
                }
                else {
                    String.format(Locale.ROOT, "%s ORDER BY `sequence`", query2)
                }
            }
            if (limit > 0) {
                query3 = String.format(Locale.ROOT, "%s LIMIT %d", query3, limit)
            }
            return findSql(query3)
        }
        
        /**
         * Runs raw SQL on the shared database and types each row through populateList.
         */
        fun findSql(sql: String): MutableList<Event> {
            val cursor: Cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, null)
            val list = populateList(cursor)
            cursor.close()
            return list
        }
        
        /**
         * Column indexes are looked up once. A column missing from the result has index -1 and is
         * skipped, so that field keeps its Event default, and null text columns become
         * stringEmpty. Each row goes through populateExtra, so the list holds Expense, Income,
         * Transfer, Template or Recurrence instances.
         */
        fun populateList(cursor: Cursor): MutableList<Event> {
            var list: MutableList<Event> = ArrayList()
            val userIdIndex = cursor.getColumnIndex("userId")
            val stateIndex = cursor.getColumnIndex("state")
            val timestampIndex = cursor.getColumnIndex("timestamp")
            val sequenceIndex = cursor.getColumnIndex("sequence")
            val createdIndex = cursor.getColumnIndex("created")
            val updatedIndex = cursor.getColumnIndex("updated")
            val eventIdIndex = cursor.getColumnIndex("id")
            val accountIdIndex = cursor.getColumnIndex("accountId")
            val typeIndex = cursor.getColumnIndex("type")
            val categoryIdIndex = cursor.getColumnIndex("categoryId")
            val transferAccountIdIndex = cursor.getColumnIndex("transferAccountId")
            val transferEventIdIndex = cursor.getColumnIndex("transferEventId")
            val amountIndex = cursor.getColumnIndex("amount")
            val currencyIndex = cursor.getColumnIndex("currency")
            val payeeIdIndex = cursor.getColumnIndex("payeeId")
            val utilIndex = cursor.getColumnIndex("util")
            val templateIdIndex = cursor.getColumnIndex("templateId")
            val paymentTypeIndex = cursor.getColumnIndex("paymentType")
            val paymentStatusIndex = cursor.getColumnIndex("paymentStatus")
            val placeIdIndex = cursor.getColumnIndex("placeId")
            val photoIndex = cursor.getColumnIndex("photo")
            val tagsIndex = cursor.getColumnIndex("tags")
            val noteIndex = cursor.getColumnIndex("note")
            val searchIndex = cursor.getColumnIndex("search")
            val dataIndex = cursor.getColumnIndex("data")
            val dateIndex = cursor.getColumnIndex("date")
            
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val item = Event()
                    if (userIdIndex >= 0) {
                        item.userId = cursor.getString(userIdIndex) ?: stringEmpty
                    }
                    if (stateIndex >= 0) {
                        item.state = cursor.getInt(stateIndex)
                    }
                    if (timestampIndex >= 0) {
                        item.timestamp = cursor.getDouble(timestampIndex)
                    }
                    if (sequenceIndex >= 0) {
                        item.sequence = cursor.getDouble(sequenceIndex)
                    }
                    if (createdIndex >= 0) {
                        // created and updated are read with getInt, so any fractional part of the
                        // stored value is dropped; date is read with getLong.
                        item.created = Util.dateFromTimestamp(cursor.getInt(createdIndex).toLong())
                    }
                    if (updatedIndex >= 0) {
                        item.updated = Util.dateFromTimestamp(cursor.getInt(updatedIndex).toLong())
                    }
                    if (eventIdIndex >= 0) {
                        item.eventId = cursor.getString(eventIdIndex) ?: stringEmpty
                    }
                    if (accountIdIndex >= 0) {
                        item.accountId = cursor.getString(accountIdIndex) ?: stringEmpty
                    }
                    if (typeIndex >= 0) {
                        item.type = EventType.fromInt(cursor.getInt(typeIndex))
                    }
                    if (categoryIdIndex >= 0) {
                        item.categoryId = cursor.getString(categoryIdIndex) ?: stringEmpty
                    }
                    if (transferAccountIdIndex >= 0) {
                        item.transferAccountId = cursor.getString(transferAccountIdIndex) ?: stringEmpty
                    }
                    if (transferEventIdIndex >= 0) {
                        item.transferEventId = cursor.getString(transferEventIdIndex) ?: stringEmpty
                    }
                    if (amountIndex >= 0) {
                        item.amount = cursor.getDouble(amountIndex)
                    }
                    if (currencyIndex >= 0) {
                        item.currency = cursor.getString(currencyIndex) ?: stringEmpty
                    }
                    if (payeeIdIndex >= 0) {
                        item.payeeId = cursor.getString(payeeIdIndex) ?: stringEmpty
                    }
                    if (utilIndex >= 0) {
                        item.util = EventUtil.fromInt(cursor.getInt(utilIndex))
                    }
                    if (templateIdIndex >= 0) {
                        item.templateId = cursor.getString(templateIdIndex) ?: stringEmpty
                    }
                    if (paymentTypeIndex >= 0) {
                        item.paymentType = PaymentType.fromInt(cursor.getInt(paymentTypeIndex))
                    }
                    if (paymentStatusIndex >= 0) {
                        item.paymentStatus = PaymentStatus.fromInt(cursor.getInt(paymentStatusIndex))
                    }
                    if (placeIdIndex >= 0) {
                        item.placeId = cursor.getString(placeIdIndex) ?: stringEmpty
                    }
                    if (photoIndex >= 0) {
                        item.photo = cursor.getString(photoIndex) ?: stringEmpty
                    }
                    if (tagsIndex >= 0) {
                        item.tags = cursor.getString(tagsIndex) ?: stringEmpty
                    }
                    if (noteIndex >= 0) {
                        item.note = cursor.getString(noteIndex) ?: stringEmpty
                    }
                    if (searchIndex >= 0) {
                        item.search = cursor.getString(searchIndex) ?: stringEmpty
                    }
                    if (dataIndex >= 0) {
                        item.data = cursor.getString(dataIndex) ?: stringEmpty
                    }
                    if (dateIndex >= 0) {
                        item.date = Util.dateFromTimestamp(cursor.getLong(dateIndex))
                    }
                    val typedEvent = populateExtra(item)
    
                    list.add(typedEvent)
                    cursor.moveToNext()
                }
            }
            
            cursor.close()
            return list
        }
        
        fun sqlValueListText(eventList: List<Event>): String {
            return sqlValueListText(eventList, true)
        }
        
        /**
         * Joins per-event tuples with commas into a multi-row VALUES clause. The timestamp flag
         * must match the one given to sqlColumnText and sqlUpdate.
         */
        fun sqlValueListText(eventList: List<Event>, timestamp: Boolean): String {
            val valueTextList = ArrayList<String>()
            for (event in eventList) {
                val valueText = sqlValueText(event, timestamp)
                valueTextList.add(valueText)
            }
            return valueTextList.joinToString(", ")
        }
        
        /**
         * Produces one tuple in parentheses whose order must match sqlColumnText exactly: 26
         * values with timestamp, 25 without. Text goes through TextUtil.sqlTextValue, enums as
         * their int value and dates as Util.timestampDouble text.
         */
        fun sqlValueText(event: Event, timestamp: Boolean = true): String {
            var valueTextList = ArrayList<String>()
            
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.userId)))
            if (timestamp) {
                valueTextList.add(Util.doubleValueText(event.timestamp))
            }
            valueTextList.add(Util.doubleValueText(event.sequence))
            valueTextList.add(String.format(Locale.ROOT, "%d", event.state))
            valueTextList.add(Util.doubleValueText(Util.timestampDouble(event.created)))
            valueTextList.add(Util.doubleValueText(Util.timestampDouble(event.updated)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.eventId)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.accountId)))
            valueTextList.add(String.format(Locale.ROOT, "%d", event.type.value))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.categoryId)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.transferAccountId)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.transferEventId)))
            valueTextList.add(Util.doubleValueText(event.amount))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.currency)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.payeeId)))
            valueTextList.add(String.format(Locale.ROOT, "%d", event.util.value))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.templateId)))
            valueTextList.add(String.format(Locale.ROOT, "%d", event.paymentType.value))
            valueTextList.add(String.format(Locale.ROOT, "%d", event.paymentStatus.value))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.placeId)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.photo)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.tags)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.note)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.search)))
            valueTextList.add(String.format(Locale.ROOT, "%s", TextUtil.sqlTextValue(event.data)))
            valueTextList.add(Util.doubleValueText(Util.timestampDouble(event.date)))
            
            return String.format(Locale.ROOT, "(%s)", valueTextList.joinToString(", "));
        }
        
        fun sqlColumnText(): String {
            return sqlColumnText(true)
        }
        
        /**
         * Without timestamp, the column list drops only `timestamp`; the sync batches use this
         * form.
         */
        fun sqlColumnText(timestamp: Boolean): String {
            var text: String
            if (timestamp) {
                text = "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `accountId`, `type`, `categoryId`, `transferAccountId`, `transferEventId`, `amount`, `currency`, `payeeId`, `util`, `templateId`, `paymentType`, `paymentStatus`, `placeId`, `photo`, `tags`, `note`, `search`, `data`, `date`"
            }
            else {
                text = "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `accountId`, `type`, `categoryId`, `transferAccountId`, `transferEventId`, `amount`, `currency`, `payeeId`, `util`, `templateId`, `paymentType`, `paymentStatus`, `placeId`, `photo`, `tags`, `note`, `search`, `data`, `date`"
            }
            return text
        }
        
        fun sqlUpdate(valuesText: String): String {
            return sqlUpdate(valuesText, true);
        }
        
        /**
         * INSERT OR REPLACE, so a row that conflicts with an existing key replaces it instead of
         * failing. The same statement serves for both insert and update.
         */
        fun sqlUpdate(valuesText: String, timestamp: Boolean): String {
            return String.format(Locale.ROOT, "INSERT OR REPLACE INTO `%s` (%s) VALUES %s", tableName, sqlColumnText(timestamp), valuesText)
        }
        
        /**
         * Every save forces state back to 1, so saving a soft-deleted event revives it. A zero
         * sequence takes the save timestamp, so new events sort by save time within equal orderBy
         * values, and created is set only once.
         */
        fun updateRequiredFields(event: Event) {
            event.state = 1
            event.timestamp = Util.timestampDouble()
            if (event.sequence == 0.00) {
                event.sequence = event.timestamp
            }
            if (Util.isDateEmpty(event.created)) {
                event.created = Util.time()
            }
            event.updated = Util.time()
            updateRequiredFieldsExtra(event)
        }
        
        /**
         * Swaps the two sequence values and saves both in one batch, so 100 and 200 become 200 and
         * 100. updateList skips updatePrepare, so transfer partners are not rewritten.
         */
        fun exchangeSequenceWith(event: Event, eventWith: Event) {
            val sequence = event.sequence
            event.sequence = eventWith.sequence
            eventWith.sequence = sequence
            val list: MutableList<Event> = arrayListOf(event, eventWith)
            updateList(list)
        }
        
        /**
         * The order matters. Required fields come first, then updatePrepare, which can change
         * categoryId and transferEventId and writes the partner. The event's own row is written
         * after that, and the resets come last.
         */
        fun update(event: Event) {
            updateRequiredFields(event = event)
            DatabaseUtil.ensureMajorPlaceholderSaved()
            updatePrepare(event = event)
            execSqlUpdate(sqlUpdate(sqlValueText(event)))
            updateExtra(event = event)
        }
        
        /**
         * Writes all events in one INSERT OR REPLACE statement; an empty list returns before the
         * database is touched.
         */
        fun updateList(eventList: List<Event>) {
            if (eventList.isEmpty()) {
                return
            }
            DatabaseUtil.ensureMajorPlaceholderSaved()
            eventList.forEach({
                updateRequiredFields(event = it)
            })
            val valueText = sqlValueListText(eventList)
            execSqlUpdate(sqlUpdate(valueText))
            updateExtra()
        }
        
        fun delete(event: Event) {
            DatabaseUtil.ensureMajorPlaceholderSaved()
            val query = String.format(Locale.ROOT, "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?", tableName)
            execSqlUpdate(query, Util.timestampDouble(), event.eventId)
            deleteExtra(event = event)
        }

        /**
         * Writes downloaded rows in statements of 300, so 650 events become batches of 300, 300
         * and 50, and then resets balances and budgets once.
         */
        fun syncUpdateList(eventList: List<Event>) {
            if (eventList.isEmpty()) {
                return
            }
            val chunkedList = eventList.chunked(300).map { it.toMutableList() }
    
            chunkedList.forEach({
                syncUpdateListBatch(eventList = it)
            })
            updateExtra()
        }
        
        /**
         * Uses execSQL directly rather than execSqlUpdate, so writing downloaded rows starts no
         * upload and exceptions are not caught here. The timestamp column is left out of both the
         * column list and each tuple.
         */
        fun syncUpdateListBatch(eventList: List<Event>) {
            val query = sqlUpdate(sqlValueListText(eventList, timestamp = false), false)
            SqliteUtil.sharedSqliteDatabase.execSQL(query)
        }
        
        /**
         * Arguments are bound only when the first one is non-null; otherwise the SQL runs as it
         * is. A successful statement starts an upload, while any exception is only logged, and no
         * upload starts then.
         */
        fun execSqlUpdate(sql: String, vararg args: Any?) {
            try {
                if (args.firstOrNull() == null) {
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql)
                }
                else {
                    SqliteUtil.sharedSqliteDatabase.execSQL(sql, args)
                }
                startUpSync()
            }
            catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
            }
        }
        
        /**
         * Records a local change for this table, then uploads with an empty completion.
         */
        fun startUpSync() {
            DatabaseSync.updateLastLocalUpdate(tableName)
            upSync {}
        }

        /**
         * Downloads first and uploads in the download's completion; syncForSignIn runs the two the
         * other way round.
         */
        fun sync(completionBlock: () -> Unit) {
            downSync { upSync(completionBlock) }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            upSync { downSync(completionBlock) }
        }
        
        /**
         * Each downloaded list of dictionaries is turned into plain Events and written by
         * syncUpdateList.
         */
        fun downSync(completionBlock: () -> Unit) {
            val syncUpdateBlock: (List<Map<String, Any?>>) -> Unit = { itemList ->
                syncUpdateList(fromDictionaryList(itemList))
            }
            DatabaseSync.userDownSync(tableName, syncUpdateBlock, completionBlock)
        }
        
        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }

        fun cascadeDeleteExtra(event: Event) {
        }
        
        fun loadByIdExtra(event: Event) {
        }

        /**
         * The table name used by every query, by the sync calls and by
         * DatabaseSync.updateLastLocalUpdate.
         */
        val tableName: String get() {
            return "event"
        }

        fun instanceResetExtra() {
        }

    }

}

/** The setter form of type that the typed event classes (Expense, Income, Transfer) call. */
fun Event.setType(value: EventType) {
    // Changing type this way does not change the event's Kotlin class; the matching subclass comes
    // back only when the row is read again through populateExtra.
    type = value
}
