/*
 * Stores saved event filters and turns one into a SQL condition on events. Each criterion is held
 * as JSON text: a list of ids or numbers, a two-element value range, or a misc object with hasTag
 * and hasPhoto. Typed properties decode and encode those texts on every access, and sqlText joins
 * the criteria that are set with AND. The companion keeps a cache (eventFilterList,
 * eventFilterDictionary, currentEventFilter) built from the table, or from the bundled defaults
 * while the user has none saved. Each local write first saves those defaults, then writes, starts
 * an upload and rebuilds the cache.
 */
package com.velrivo.money

import android.database.Cursor
import android.text.SpannableString
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date
import java.util.Locale

/**
 * The id createEventFilterDefault gives its filter; isDefault compares against it.
 */
const val eventFilterIdDefault = "default"

class EventFilter {
    var userId = stringEmpty
    /**
     * 1 is live and 2 is soft-deleted by delete(); find only ever returns rows with state 1, and
     * updateRequiredFields sets it back to 1.
     */
    var state: Int = 1
    /**
     * Set from Util.timestampDouble on each local save. Rows written by syncUpdateListBatch leave
     * this column out.
     */
    var timestamp = 0.0
    /**
     * Sort key used by find. A value of 0 means unset and is replaced by the save timestamp in
     * updateRequiredFields.
     */
    var sequence = 0.0
    var created: Date = dateEmpty
    var updated: Date = dateEmpty

    var eventFilterId = stringEmpty

    var name = stringEmpty

    /**
     * JSON array of EventType values, such as "[1, 2]"; empty text means no type criterion.
     */
    var eventTypes = stringEmpty
    /**
     * JSON arrays of category ids and currency ids. The getters below drop ids that no longer
     * resolve.
     */
    var categories = stringEmpty
    var currencies = stringEmpty

    /**
     * JSON arrays of PaymentType and PaymentStatus values.
     */
    var paymentTypes = stringEmpty
    var paymentStatus = stringEmpty

    /**
     * JSON arrays of tag ids and payee ids.
     */
    var tags = stringEmpty
    var payees = stringEmpty

    /**
     * JSON array of two numbers, from and to. A stored array of any other length reads as open at
     * both ends.
     */
    var valueRange = stringEmpty

    var transfers = stringEmpty
    var debts = stringEmpty

    /**
     * Free text that sqlText matches against the note and search columns.
     */
    var search = stringEmpty

    /**
     * JSON object holding the hasTag and hasPhoto flags.
     */
    var misc = stringEmpty

    /**
     * Compares against the cached companion currentEventFilter, which can be the unsaved "default"
     * filter when the list is empty.
     */
    val isCurrent: Boolean
        get() = eventFilterId == currentEventFilter.eventFilterId

    val isDefault: Boolean
        get() = eventFilterId == eventFilterIdDefault

    /**
     * Rebuilds misc with only the hasTag and hasPhoto keys. Setting one flag therefore keeps the
     * other and drops any other key misc held.
     */
    fun miscDictionary(): JsonObject {
        val dictionary = JsonObject()
        val miscMap = Util.jsonDecode(misc)
        dictionary["hasTag"] = Util.dictionaryBoolean(miscMap, "hasTag")
        dictionary["hasPhoto"] = Util.dictionaryBoolean(miscMap, "hasPhoto")
        return dictionary
    }

    var hasTag
        get() : Boolean {
            // An empty misc reads as false without decoding.
            if (misc.isEmpty()) {
                return false
            }
            val miscMap = Util.jsonDecode(misc)
            return Util.dictionaryBoolean(miscMap, "hasTag")
        }
        set(hasTag) {
            // For example, misc holding hasPhoto true plus hasTag = true stores an object with
            // both flags true.
            val dictionary = miscDictionary()
            dictionary["hasTag"] = hasTag
            misc = Util.jsonEncode(dictionary)
        }

    var hasPhoto
        get() : Boolean {
            if (misc.isEmpty()) {
                return false
            }
            val miscMap = miscDictionary()
            return Util.dictionaryBoolean(miscMap, "hasPhoto")
        }
        set(hasPhoto) {
            val dictionary = miscDictionary()
            dictionary["hasPhoto"] = hasPhoto
            misc = Util.jsonEncode(dictionary)
        }

    /**
     * Builds the body of a WHERE clause for events: one predicate for each criterion that is set,
     * each in parentheses and joined with AND. Returns empty text when nothing is set. Within one
     * criterion the chosen values are alternatives (IN or OR). For example, types [1] plus search
     * text give (type IN (1)) AND ((note LIKE ... OR search LIKE ...)).
     */
    val sqlText: String
        get() {
            val predicateList = mutableListOf<String>()
            var text: String

            // Each list property decodes its JSON on every read, so each is read once into a
            // local.
            var eventTypeList = eventTypeList
            if (eventTypeList.isNotEmpty()) {
                // Enum values go in as bare numbers; the id lists below are wrapped in single
                // quotes.
                text = "type IN (" + eventTypeList.map {
                    it.value
                }.joinToString(", ") + ")"
                predicateList.add(text)
            }

            var categoryList = categoryList
            if (categoryList.isNotEmpty()) {
                // Only ids that still resolve to a category appear. If none resolve, the list is
                // empty and no category predicate is added at all.
                text = "categoryId IN (" + categoryList.map {
                    "'" + it.eventCategoryId + "'"
                }.joinToString(", ") + ")"
                predicateList.add(text)
            }

            var currencyList = currencyList
            if (currencyList.isNotEmpty()) {
                text = "currency IN (" + currencyList.map {
                    "'" + it.currencyId + "'"
                }.joinToString(", ") + ")"
                predicateList.add(text)
            }

            var paymentTypeList = paymentTypeList
            if (paymentTypeList.isNotEmpty()) {
                text = "paymentType IN (" + paymentTypeList.map {
                    it.value
                }.joinToString(", ") + ")"
                predicateList.add(text)
            }

            var paymentStatusList = paymentStatusList
            if (paymentStatusList.isNotEmpty()) {
                text = "paymentStatus IN (" + paymentStatusList.map {
                    it.value
                }.joinToString(", ") + ")"
                predicateList.add(text)
            }

            var tagList = tagList
            if (tagList.isNotEmpty()) {
                // Tags are matched as text: an event matches when its tags column contains the
                // double-quoted id anywhere. Several chosen tags combine with OR.
                text = "(" + tagList.map {
                    "(tags LIKE '%\"" + it.eventTagId + "\"%')"
                }.joinToString(" OR ") + ")"
                predicateList.add(text)
            }

            var payeeList = payeeList
            if (payeeList.isNotEmpty()) {
                text = "payeeId IN (" + payeeList.map {
                    "'" + it.payeeId + "'"
                }.joinToString(", ") + ")"
                predicateList.add(text)
            }

            // A side left at -1.0 stays open. For example, from 10 with to -1 gives amount >=
            // 10.0, and both set give a closed range.
            if (valueFrom != -1.0 || valueTo != -1.0) {
                val value = if (valueFrom != -1.0 && valueTo != -1.0) {
                    "amount >= $valueFrom AND amount <= $valueTo"
                } else if (valueFrom != -1.0) {
                    "amount >= $valueFrom"
                } else {
                    "amount <= $valueTo"
                }
                predicateList.add(value)
            }

            // Adds a condition only when the flag is set; false does not require the column to be
            // empty.
            if (hasTag) {
                predicateList.add("tags <> ''")
            }

            if (hasPhoto) {
                predicateList.add("photo <> ''")
            }

            // Between the % wildcards the escaped text may appear anywhere in note or in search,
            // and either column matching is enough.
            if (search.isNotEmpty()) {
                val searchText = SqliteUtil.sqlEscapeText(this.search)
                predicateList.add("(note LIKE (\"%%" + searchText + "%%\") OR search LIKE (\"%%" + searchText + "%%\"))")
            }

            val predicate: String
            if (predicateList.isNotEmpty()) {
                // For example, predicates A and B give (A) AND (B).
                predicate = "(" + predicateList.joinToString(") AND (") + ")"
            } else {
                predicate = stringEmpty
            }
            return predicate
        }

    /**
     * Decodes the JSON list and maps each element through EventType.fromInt. A decode that is not
     * a list gives an empty list, and each element must be a number.
     */
    var eventTypeList: List<EventType>
        get() {
            val eventTypeList = mutableListOf<EventType>()
            if (eventTypes.isNotEmpty()) {
                val typeList = Util.jsonListDecode(eventTypes) as? MutableList<*> ?: mutableListOf<Any>()
                for (it in typeList) {
                    val type = (it as Number).toInt()
                    val eventType = EventType.fromInt(type)
                    eventTypeList.add(eventType)
                }
            }
            return eventTypeList
        }
        set(eventTypeList) {
            // Values of 0 or below are dropped before encoding. For example, types with values 2
            // and 0 store a JSON array holding only 2.
            eventTypes = (eventTypeList
                .filter { it.value > 0 }
                .map { it.value } as MutableList<Any>)
                .run(Util::listToJson)
        }

    /**
     * Ids that EventCategory.eventCategoryById cannot resolve come back as an empty category and
     * are skipped, so the result can be shorter than the stored array.
     */
    var categoryList: MutableList<EventCategory>
        get() {
            val eventCategoryList = mutableListOf<EventCategory>()
            if (categories.isNotEmpty()) {
                val categoryIdList = Util.jsonListDecode(categories) as? MutableList<*> ?: mutableListOf<Any>()
                for (it in categoryIdList) {
                    val id = it as String
                    var category = EventCategory.eventCategoryById(id)
                    if (category.eventCategoryId == id) {
                        eventCategoryList.add(category)
                    }
                }
            }
            return eventCategoryList
        }
        set(eventCategoryList) {
            // Categories with an empty id are left out of the stored array.
            categories = (eventCategoryList
                .filter { it.eventCategoryId != stringEmpty }
                .map { it.eventCategoryId } as MutableList<Any>)
                .run(Util::listToJson)
        }

    /**
     * Resolves ids the same way as categoryList and skips missing ones. Here, as for tags and
     * payees below, each missing id is also logged.
     */
    var currencyList: MutableList<Currency>
        get() {
            val currencyList = mutableListOf<Currency>()
            if (currencies.isNotEmpty()) {
                val currencyIdList = Util.jsonListDecode(currencies) as? MutableList<*> ?: mutableListOf<Any>()
                for (it in currencyIdList) {
                    val id = it as String
                    var currency = Currency.currencyById(id)
                    if (currency.currencyId == id) {
                        currencyList.add(currency)
                    } else {
                        Log.i(" ---------------- ", "Currency missing: " + id)
                    }
                }
            }
            return currencyList
        }
        set(currencyList) {
            currencies = (currencyList
                .filter { it.currencyId != stringEmpty }
                .map { it.currencyId } as MutableList<Any>)
                .run(Util::listToJson)
        }

    /**
     * No lookup is done: every stored number becomes a PaymentType through fromInt.
     */
    var paymentTypeList: MutableList<PaymentType>
        get() {
            val paymentTypeList = mutableListOf<PaymentType>()
            if (paymentTypes.isNotEmpty()) {
                val typeList = Util.jsonListDecode(paymentTypes) as? MutableList<*> ?: mutableListOf<Any>()
                for (it in typeList) {
                    val type = (it as Number).toInt()
                    val paymentType = PaymentType.fromInt(type)
                    paymentTypeList.add(paymentType)
                }
            }
            return paymentTypeList
        }
        set(paymentTypeList) {
            paymentTypes = (paymentTypeList
                .filter { it.value > 0 }
                .map { it.value } as MutableList<Any>)
                .run(Util::listToJson)
        }

    /**
     * Same decoding as paymentTypeList, through PaymentStatus.fromInt.
     */
    var paymentStatusList: MutableList<PaymentStatus>
        get() {
            val paymentStatusList = mutableListOf<PaymentStatus>()
            if (paymentStatus.isNotEmpty()) {
                val statusList = Util.jsonListDecode(paymentStatus) as? MutableList<*> ?: mutableListOf<Any>()
                for (it in statusList) {
                    val status = (it as Number).toInt()
                    val paymentStatus = PaymentStatus.fromInt(status)
                    paymentStatusList.add(paymentStatus)
                }
            }
            return paymentStatusList
        }
        set(paymentStatusList) {
            paymentStatus = (paymentStatusList
                .filter { it.value > 0 }
                .map { it.value } as MutableList<Any>)
                .run(Util::listToJson)
        }

    /**
     * Resolves each id through EventTag.eventTagById and keeps only tags whose id matches.
     */
    var tagList: MutableList<EventTag>
        get() {
            val eventTagList = mutableListOf<EventTag>()
            if (tags.isNotEmpty()) {
                val tagIdList = Util.jsonListDecode(tags) as? MutableList<*> ?: mutableListOf<Any>()
                for (it in tagIdList) {
                    val id = it as String
                    var tag = EventTag.eventTagById(id)
                    if (tag.eventTagId == id) {
                        eventTagList.add(tag)
                    } else {
                        Log.i(" ---------------- ", "EventTag missing: " + id)
                    }
                }
            }
            return eventTagList
        }
        set(eventTagList) {
            tags = (eventTagList
                .filter { it.eventTagId != stringEmpty }
                .map { it.eventTagId } as MutableList<Any>)
                .run(Util::listToJson)
        }

    /**
     * Resolves each id through Payee.payeeById and keeps only payees whose id matches.
     */
    var payeeList: MutableList<Payee>
        get() {
            val payeeList = mutableListOf<Payee>()
            if (payees.isNotEmpty()) {
                val payeeIdList = Util.jsonListDecode(payees) as? MutableList<*> ?: mutableListOf<Any>()
                for (it in payeeIdList) {
                    val id = it as String
                    var payee = Payee.payeeById(id)
                    if (payee.payeeId == id) {
                        payeeList.add(payee)
                    } else {
                        Log.i(" ---------------- ", "Payee missing: " + id)
                    }
                }
            }
            return payeeList
        }
        set(payeeList) {
            payees = (payeeList
                .filter { it.payeeId != stringEmpty }
                .map { it.payeeId } as MutableList<Any>)
                .run(Util::listToJson)
        }

    // -1.0 stands for an open bound of the value range
    var valueFrom
        get() : Double {
            // Reads element 0 of valueRange; the result is -1.0 when valueRange is empty or does
            // not hold exactly two elements.
            var value = -1.0
            if (valueRange.isNotEmpty()) {
                val range = Util.jsonListDecode(valueRange) as? MutableList<*> ?: mutableListOf<Any>()
                if (range.count() == 2) {
                    value = (range[0] as Number).toDouble()
                }
            }
            return value
        }
        set(valueFrom) {
            // Reads the other end first so both are always written as a pair. For example, with
            // valueRange empty, setting valueFrom = 5.0 stores the pair 5.0 and -1.0.
            val valueTo = valueTo
            valueRange = (arrayListOf(valueFrom, valueTo) as MutableList<Any>).run(Util::listToJson)
        }

    var valueTo
        get() : Double {
            var value = -1.0
            if (valueRange.isNotEmpty()) {
                val range = Util.jsonListDecode(valueRange) as? MutableList<*> ?: mutableListOf<Any>()
                if (range.count() == 2) {
                    value = (range[1] as Number).toDouble()
                }
            }
            return value
        }
        set(valueTo) {
            // Mirror of the valueFrom setter: keeps the current from value and replaces element 1.
            val valueFrom = valueFrom
            valueRange = (arrayListOf(valueFrom, valueTo) as MutableList<Any>).run(Util::listToJson)
        }

    /**
     * Empty text for an open end; otherwise Util.trimmedNumberFormat of the bound.
     */
    val valueFromText: String
        get() {
            var text = stringEmpty
            if (valueFrom != -1.0) {
                text = Util.trimmedNumberFormat(valueFrom)
            }
            return text
        }

    val valueToText: String
        get() {
            var text = stringEmpty
            if (valueTo != -1.0) {
                text = Util.trimmedNumberFormat(valueTo)
            }
            return text
        }

    /**
     * Language.all when no types are chosen, otherwise the type names joined by commas.
     */
    val eventTypeListText: String
        get() {
            val typeList = eventTypeList
            var text: String

            if (typeList.isEmpty()) {
                text = Language.all
            } else {
                text = typeList.map {
                    EventType.text(it)
                }.joinToString(", ")
            }
            return text
        }

    /**
     * Shows only a count of the categories that still resolve, with the singular word for one. For
     * example, three give "3 " followed by Language.categories.
     */
    val categoryListText: String
        get() {
            val categoryList = categoryList
            var text: String

            if (categoryList.isEmpty()) {
                text = Language.all
            } else if (categoryList.count() == 1) {
                text = String.format("%d " + Language.category, categoryList.count())
            } else {
                text = String.format("%d " + Language.categories, categoryList.count())
            }
            return text
        }

    /**
     * Lists currency ids rather than names, joined by commas.
     */
    val currencyListText: String
        get() {
            val currencyList = this.currencyList
            var text: String

            if (currencyList.isEmpty()) {
                text = Language.all
            } else {
                text = currencyList.map { it.currencyId }.joinToString(", ")
            }
            return text
        }

    /**
     * Lists payee names joined by commas, or Language.all when none are chosen.
     */
    val payeeListText: String
        get() {
            val payeeList = this.payeeList
            var text: String

            if (payeeList.isEmpty()) {
                text = Language.all
            } else {
                text = payeeList.map { it.name }.joinToString(", ")
            }
            return text
        }

    val paymentTypeListText: String
        get() {
            val paymentTypeList = this.paymentTypeList
            var text: String

            if (paymentTypeList.isEmpty()) {
                text = Language.all
            } else {
                text = paymentTypeList.map {
                    PaymentType.text(it)
                }.joinToString(", ")
            }
            return text
        }

    val paymentStatusListText: String
        get() {
            val paymentStatusList = this.paymentStatusList
            var text: String

            if (paymentStatusList.isEmpty()) {
                text = Language.all
            } else {
                text = paymentStatusList.map {
                    PaymentStatus.text(it)
                }.joinToString(", ")
            }
            return text
        }

    /**
     * Same empty rule as the plain tag text, but as styled text built by
     * EventTag.tagListAttributedText.
     */
    val eventTagListAttributedText: SpannableString
        get() {
            val tagList = this.tagList

            if (tagList.isEmpty()) {
                return SpannableString(Language.all)
            }

            return EventTag.tagListAttributedText(tagList)
        }

    val eventTagListText: String
        get() {
            val tagList = this.tagList
            var text: String

            if (tagList.isEmpty()) {
                text = Language.all
            } else {
                text = EventTag.tagListText(eventTagList = tagList)
            }
            return text
        }

    /**
     * One part for each criterion that is set, covering types, categories, payees, payment types
     * and statuses, tags, the value range and search, joined by commas. Empty text when none of
     * these is set.
     */
    val summaryText: String
        get() {
            val summaryList = mutableListOf<String>()

            if (eventTypeList.isNotEmpty()) {
                summaryList.add(Language.type + ": " + eventTypeListText)
            }

            if (categoryList.isNotEmpty()) {
                summaryList.add(Language.category + ": " + categoryListText)
            }

            if (payeeList.isNotEmpty()) {
                summaryList.add(Language.moneyPayee + ": " + payeeListText)
            }

            if (paymentTypeList.isNotEmpty()) {
                summaryList.add(Language.moneyPaymentType + ": " + paymentTypeListText)
            }

            if (paymentStatusList.isNotEmpty()) {
                summaryList.add(Language.moneyPaymentStatus + ": " + paymentStatusListText)
            }

            if (tagList.isNotEmpty()) {
                summaryList.add(Language.tags + ": " + eventTagListText)
            }

            // Uses Double's own text, so a bound of 10 shows as 10.0, unlike valueFromText.
            if (valueFrom != -1.0 || valueTo != -1.0) {
                val amountText = if (valueFrom != -1.0 && valueTo != -1.0) {
                    valueFrom.toString() + " <= " + Language.amount + " <= " + valueTo
                } else if (valueFrom != -1.0) {
                    Language.amount + " >= " + valueFrom
                } else {
                    Language.amount + " <= " + valueTo
                }
                summaryList.add(amountText)
            }

            if (search.isNotEmpty()) {
                summaryList.add(Language.search + ": " + search)
            }

            return summaryList.joinToString(", ")
        }

    /**
     * Copies through toDictionary and fromDictionary, so the copy holds no field objects of this
     * filter; cloneExtra then runs on the copy.
     */
    val clone: EventFilter
        get() {
            val eventFilter = fromDictionary(toDictionary())
            cloneExtra(eventFilter)
            return eventFilter
        }

    /**
     * MD5 of the JSON text of toDictionary, so filters with equal field values give equal hashes.
     */
    val hashText: String
        get() {
            val text = Util.jsonEncode(toDictionary())
            return TextUtil.md5(text)
        }

    val searchText: String
        get() {
            return stringEmpty
        }

    /**
     * Bumps updated and timestamp in memory and in the row with this id, leaving other columns as
     * stored. execSqlUpdate also starts an upload, but the companion cache is not rebuilt here.
     */
    fun touchMetaUpdated() {
        timestamp = Util.timestampDouble()
        updated = Util.time()

        val sql = "UPDATE `$tableName` SET `updated`=?, `timestamp`=? WHERE `id`=?"
        execSqlUpdate(sql,
            Util.timestampDouble(date = updated),
            timestamp,
            eventFilterId
        )
    }

    /**
     * Unsaved copy with a new id. Timestamp and sequence are 0, so the first save through
     * updateRequiredFields gives it the save timestamp as sequence; created and updated are set to
     * now.
     */
    fun duplicate(): EventFilter {
        val eventFilter = fromDictionary(toDictionary())
        eventFilter.eventFilterId = SqliteUtil.newId
        eventFilter.timestamp = 0.0
        eventFilter.state = 1
        eventFilter.sequence = 0.0
        eventFilter.created = Date()
        eventFilter.updated = Date()
        return eventFilter
    }

    /**
     * The argument is the target: this filter's fields are copied into it, then assignExtra runs.
     */
    fun assign(eventFilter: EventFilter) {
        eventFilter.userId = userId
        eventFilter.state = state
        eventFilter.timestamp = timestamp
        eventFilter.sequence = sequence
        eventFilter.created = created
        eventFilter.updated = updated
        eventFilter.eventFilterId = eventFilterId
        eventFilter.name = name
        eventFilter.eventTypes = eventTypes
        eventFilter.categories = categories
        eventFilter.currencies = currencies
        eventFilter.paymentTypes = paymentTypes
        eventFilter.paymentStatus = paymentStatus
        eventFilter.tags = tags
        eventFilter.payees = payees
        eventFilter.valueRange = valueRange
        eventFilter.transfers = transfers
        eventFilter.debts = debts
        eventFilter.search = search
        eventFilter.misc = misc

        assignExtra(eventFilter)
    }

    /**
     * Keys match those fromDictionary reads; the id goes out under "id", and created and updated
     * go out as Util.timestamp values.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["userId"] = userId
        dictionary["state"] = state
        dictionary["timestamp"] = timestamp
        dictionary["sequence"] = sequence
        dictionary["created"] = Util.timestamp(created)
        dictionary["updated"] = Util.timestamp(updated)
        dictionary["id"] = eventFilterId
        dictionary["name"] = name
        dictionary["eventTypes"] = eventTypes
        dictionary["categories"] = categories
        dictionary["currencies"] = currencies
        dictionary["paymentTypes"] = paymentTypes
        dictionary["paymentStatus"] = paymentStatus
        dictionary["tags"] = tags
        dictionary["payees"] = payees
        dictionary["valueRange"] = valueRange
        dictionary["transfers"] = transfers
        dictionary["debts"] = debts
        dictionary["search"] = search
        dictionary["misc"] = misc

        return dictionary
    }

    fun toJson(): String {
        return Util.jsonEncode(toDictionary())
    }

    fun cloneExtra(eventFilter: EventFilter) {
    }

    fun assignExtra(eventFilter: EventFilter) {
    }

    companion object {
        /**
         * Companion properties initialize in this order, so the defaults must exist before
         * eventFilterList falls back to them, and currentEventFilter is picked from the list built
         * just above.
         */
        val defaultEventFilterList = buildDefaultEventFilterList()

        var eventFilterList = buildEventFilterList()
        var eventFilterDictionary = buildEventFilterDictionary()

        var currentEventFilter = loadCurrentEventFilter()

        /**
         * The list is rebuilt before the dictionary that reads it. instanceResetExtra then reloads
         * currentEventFilter so it points at an object in the new list.
         */
        fun instanceReset() {
            eventFilterList = buildEventFilterList()
            eventFilterDictionary = buildEventFilterDictionary()

            instanceResetExtra()
        }

        fun buildDefaultEventFilterList(): MutableList<EventFilter> {
            val eventFilterList = mutableListOf<EventFilter>()

            // Defaults come from the bundled asset json/eventFilter.json, each stamped with the
            // user id current at build time.
            val eventFilterItemList = AppUtil.loadJsonFromAsset("json/eventFilter.json")
            for (it in Util.jsonListDecode(jsonText = eventFilterItemList)) {
                val eventFilter = fromDictionary(it)
                eventFilter.userId = User.currentUserId
                eventFilterList.add(eventFilter)
            }

            return eventFilterList
        }

        /**
         * Returns the user's saved filters. While none are saved it returns the shared default
         * objects themselves, re-stamped with the current user id, so the cache and
         * defaultEventFilterList hold the same instances.
         */
        fun buildEventFilterList(): MutableList<EventFilter> {
            var eventFilterList = findAll()
            if (eventFilterList.any()) {
                return eventFilterList
            }

            for (eventFilter in defaultEventFilterList) {
                eventFilter.userId = User.currentUserId
            }
            return defaultEventFilterList
        }

        fun buildEventFilterDictionary(): MutableMap<String, EventFilter> {
            val eventFilterDictionary = mutableMapOf<String, EventFilter>()
            for (eventFilter in eventFilterList) {
                eventFilterDictionary[eventFilter.eventFilterId] = eventFilter
            }
            return eventFilterDictionary
        }

        /**
         * Never returns null: an unknown id gives a new empty filter, so callers compare ids.
         */
        fun eventFilterById(eventFilterId: String): EventFilter {
            return eventFilterDictionary[eventFilterId] ?: EventFilter()
        }

        val hasSavedEventFilter: Boolean
            get() {
                // Queries the table on every read instead of using the cache.
                return findAll().any()
            }

        /**
         * Before the user's first own write, saves the cached list (the defaults while nothing is
         * saved) in one multi-row statement. Once any own row exists, buildEventFilterList stops
         * falling back to the defaults, so without this step they would drop out of the list. It
         * does nothing once a row is saved.
         */
        fun ensureDefaultEventFilterListSaved() {
            if (!hasSavedEventFilter) {
                if (eventFilterList.any()) {
                    for (eventFilter in eventFilterList) {
                        updateRequiredFields(eventFilter)
                    }
                    val list = sqlValueListText(eventFilterList)
                    execSqlUpdate(sqlUpdate(list))
                }
            }
        }

        /**
         * loadCurrentEventFilter falls back to this when the list is empty; the filter is not
         * saved here.
         */
        fun createEventFilterDefault(): EventFilter {
            val eventFilter = EventFilter()
            eventFilter.eventFilterId = eventFilterIdDefault
            eventFilter.userId = User.currentUserId
            eventFilter.name = "Default"
            return eventFilter
        }

        /**
         * Looks up the id stored in Setting. If it is not in the list, the first filter becomes
         * current and its id is written back to Setting. For example, after the current filter is
         * deleted, the next reset makes the first remaining filter current.
         */
        fun loadCurrentEventFilter(): EventFilter {
            for (eventFilter in eventFilterList) {
                if (eventFilter.eventFilterId == Setting.instance.currentEventFilterId) {
                    return eventFilter
                }
            }

            if (eventFilterList.any()) {
                val eventFilter = eventFilterList[0]
                Setting.instance.currentEventFilterId = eventFilter.eventFilterId
                return eventFilter
            }

            return createEventFilterDefault()
        }

        /**
         * An id that is not in the cached list ends up as the first filter, as in
         * loadCurrentEventFilter.
         */
        fun setAsCurrentEventFilter(eventFilter: EventFilter) {
            Setting.instance.currentEventFilterId = eventFilter.eventFilterId
            currentEventFilter = loadCurrentEventFilter()
        }

        /**
         * A new unsaved filter on every read, with eventTypes set directly to the JSON text.
         */
        val eventFilterExpense: EventFilter
            get() {
                val eventFilter = EventFilter()
                eventFilter.eventTypes = "[1]"
                return eventFilter
            }

        val eventFilterCashflow: EventFilter
            get() {
                val eventFilter = EventFilter()
                eventFilter.eventTypes = "[1, 2]"
                return eventFilter
            }

        /**
         * Gives the filter a new id and the current user id.
         */
        fun applyDefaultFields(eventFilter: EventFilter) {
            applyImplicitFields(eventFilter)
        }

        fun instanceResetExtra() {
            currentEventFilter = loadCurrentEventFilter()
        }

        fun applyImplicitFields(eventFilter: EventFilter) {
            eventFilter.eventFilterId = SqliteUtil.newId
            eventFilter.userId = User.currentUserId
        }

        fun loadByIdExtra(eventFilter: EventFilter) {
        }

        /**
         * Reads the table, not the cache. A missing or soft-deleted id gives a new empty filter.
         */
        fun loadById(eventFilterId: String): EventFilter {
            val eventFilter = findById(eventFilterId) ?: return EventFilter()
            loadByIdExtra(eventFilter)
            return eventFilter
        }

        fun cascadeDelete(eventFilter: EventFilter) {
            delete(eventFilter)
            cascadeDeleteExtra(eventFilter)
        }

        /**
         * Moves rows saved under the local "DefaultUserId" to the signed-in user;
         * changeToLocalUserFromUser moves them back.
         */
        fun changeToCurrentUserFromLocalUser() {
            val userIdFrom = "DefaultUserId"
            changeUserId(userIdFrom, User.currentUserId)
        }

        fun changeToLocalUserFromUser(userId: String) {
            val userIdTo = "DefaultUserId"
            changeUserId(userId, userIdTo)
        }

        fun changeUserId(userIdFrom: String, userIdTo: String) {
            val sql = "UPDATE `%s` SET `userId`=? WHERE `userId`=?".format(Locale.ROOT, tableName)
            execSqlUpdate(sql, *arrayOf(userIdTo, userIdFrom))
        }

        fun deleteLocalUserData() {
            deleteUserData("DefaultUserId")
        }

        /**
         * Hard delete of every row of the user, soft-deleted ones included, unlike delete().
         */
        fun deleteUserData(userId: String) {
            val sql = "DELETE FROM `%s` WHERE `userId`=?".format(Locale.ROOT, tableName)
            execSqlUpdate(sql, userId)
        }

        fun fromDictionary(dictionary: Map<String, Any?>): EventFilter {
            val eventFilter = EventFilter()
            eventFilter.userId = Util.dictionaryString(dictionary, "userId")
            eventFilter.state = Util.dictionaryInt(dictionary, "state")

            eventFilter.timestamp = Util.dictionaryDouble(dictionary, "timestamp")
            eventFilter.sequence = Util.dictionaryDouble(dictionary, "sequence")

            // created and updated are read as long timestamps and turned into dates.
            eventFilter.created = Util.dictionaryLong(dictionary, "created")
                .run(Util::dateFromTimestamp)
            eventFilter.updated = Util.dictionaryLong(dictionary, "updated")
                .run(Util::dateFromTimestamp)

            eventFilter.eventFilterId = Util.dictionaryString(dictionary, "id")

            eventFilter.name = Util.dictionaryString(dictionary, "name")

            eventFilter.eventTypes = Util.dictionaryString(dictionary, "eventTypes")
            eventFilter.categories = Util.dictionaryString(dictionary, "categories")
            eventFilter.currencies = Util.dictionaryString(dictionary, "currencies")

            eventFilter.paymentTypes = Util.dictionaryString(dictionary, "paymentTypes")
            eventFilter.paymentStatus = Util.dictionaryString(dictionary, "paymentStatus")

            eventFilter.tags = Util.dictionaryString(dictionary, "tags")
            eventFilter.payees = Util.dictionaryString(dictionary, "payees")

            eventFilter.valueRange = Util.dictionaryString(dictionary, "valueRange")

            eventFilter.transfers = Util.dictionaryString(dictionary, "transfers")
            eventFilter.debts = Util.dictionaryString(dictionary, "debts")

            eventFilter.search = Util.dictionaryString(dictionary, "search")

            eventFilter.misc = Util.dictionaryString(dictionary, "misc")

            return eventFilter
        }

        fun toDictionaryList(eventFilterList: MutableList<EventFilter>): JsonArray<JsonObject> {
            val eventFilterItemList = JsonArray<JsonObject>()
            for (eventFilter in eventFilterList) {
                eventFilterItemList.add(eventFilter.toDictionary())
            }
            return eventFilterItemList
        }

        fun fromDictionaryList(eventFilterItemList: MutableList<MutableMap<String, Any>>): MutableList<EventFilter> {
            val eventFilterList = mutableListOf<EventFilter>()
            for (dictionary in eventFilterItemList) {
                val eventFilter = fromDictionary(dictionary)
                eventFilterList.add(eventFilter)
            }
            return eventFilterList
        }

        fun fromJson(json: String): EventFilter {
            return fromDictionary(Util.jsonDecode(json))
        }

        /**
         * The id is placed in a single-quoted SQL literal with single quotes doubled, so a'b
         * becomes 'a''b'.
         */
        fun findByUserId(userId: String): MutableList<EventFilter> {
            val userIdPredicate = ("`userId`='%s'").format(Locale.ROOT, userId.replace("'", "''"))
            return find(userIdPredicate)
        }

        fun findById(eventFilterId: String): EventFilter? {
            val idPredicate = ("`id`='%s'").format(Locale.ROOT, eventFilterId.replace("'", "''"))
            val list = find(idPredicate, limit = 1)
            if (list.any()) {
                return list.first()
            }
            return null
        }

        fun findByIdList(idList: MutableList<String>): MutableList<EventFilter> {
            // For example, ids a and b give `id` IN ('a', 'b'). An empty list gives IN (''), which
            // matches only an empty id.
            val idListPredicate = ("`id` IN ('%s')").format(Locale.ROOT, idList.joinToString("', '") { it.replace("'", "''") })
            return find(idListPredicate)
        }

        fun findAll(): MutableList<EventFilter> {
            return findByUserId(User.currentUserId)
        }

        /**
         * Always adds `state`=1, so soft-deleted rows never come back, and `where` is inserted as
         * raw SQL. sequence breaks ties after orderBy and stays ascending there; with desc and no
         * orderBy, sequence itself is descending. A limit of 0 means no limit.
         */
        fun find(
            where: String,
            orderBy: String? = null,
            desc: Boolean = false,
            limit: Int = 0,
        ): MutableList<EventFilter> {
            var sql = ("SELECT * FROM %s").format(Locale.ROOT, tableName)
            if (where.isNotEmpty()) {
                sql = ("%s WHERE `state`=1 AND %s").format(Locale.ROOT, sql, where)
            } else {
                sql = ("%s WHERE `state`=1").format(Locale.ROOT, sql)
            }
            if (orderBy != null && orderBy.isNotEmpty()) {
                if (desc) {
                    sql = ("%s ORDER BY %s DESC, `sequence`").format(Locale.ROOT, sql, orderBy)
                } else {
                    sql = ("%s ORDER BY %s, `sequence`").format(Locale.ROOT, sql, orderBy)
                }
            } else {
                if (desc) {
                    sql = ("%s ORDER BY `sequence` DESC").format(Locale.ROOT, sql)
                } else {
                    sql = ("%s ORDER BY `sequence`").format(Locale.ROOT, sql)
                }
            }
            if (limit > 0) {
                sql = ("%s LIMIT %d").format(Locale.ROOT, sql, limit)
            }
            return findSql(sql)
        }

        /**
         * Passes no bind arguments, so every value must already be inside sql.
         */
        fun findSql(sql: String): MutableList<EventFilter> {
            val cursor = SqliteUtil.sharedSqliteDatabase.rawQuery(sql, null)
            val eventFilterList = populateList(cursor)
            cursor.close()
            return eventFilterList
        }

        /**
         * Columns are looked up by name, so a column missing from the result leaves that field at
         * its default; NULL texts become empty text.
         */
        fun populateList(cursor: Cursor): MutableList<EventFilter> {
            val eventFilterList = mutableListOf<EventFilter>()

            val idUserId = cursor.getColumnIndex("userId")
            val idState = cursor.getColumnIndex("state")
            val idTimestamp = cursor.getColumnIndex("timestamp")
            val idSequence = cursor.getColumnIndex("sequence")
            val idCreated = cursor.getColumnIndex("created")
            val idUpdated = cursor.getColumnIndex("updated")
            val idEventFilterId = cursor.getColumnIndex("id")
            val idName = cursor.getColumnIndex("name")
            val idEventTypes = cursor.getColumnIndex("eventTypes")
            val idCategories = cursor.getColumnIndex("categories")
            val idCurrencies = cursor.getColumnIndex("currencies")
            val idPaymentTypes = cursor.getColumnIndex("paymentTypes")
            val idPaymentStatus = cursor.getColumnIndex("paymentStatus")
            val idTags = cursor.getColumnIndex("tags")
            val idPayees = cursor.getColumnIndex("payees")
            val idValueRange = cursor.getColumnIndex("valueRange")
            val idTransfers = cursor.getColumnIndex("transfers")
            val idDebts = cursor.getColumnIndex("debts")
            val idSearch = cursor.getColumnIndex("search")
            val idMisc = cursor.getColumnIndex("misc")

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val eventFilter = EventFilter()

                    if (idUserId >= 0) {
                        eventFilter.userId = cursor.getString(idUserId) ?: stringEmpty
                    }
                    if (idState >= 0) {
                        eventFilter.state = cursor.getInt(idState)
                    }

                    if (idTimestamp >= 0) {
                        eventFilter.timestamp = cursor.getDouble(idTimestamp)
                    }
                    if (idSequence >= 0) {
                        eventFilter.sequence = cursor.getDouble(idSequence)
                    }

                    if (idCreated >= 0) {
                        eventFilter.created = cursor.getInt(idCreated).toLong().run(Util::dateFromTimestamp)
                    }
                    if (idUpdated >= 0) {
                        eventFilter.updated = cursor.getInt(idUpdated).toLong().run(Util::dateFromTimestamp)
                    }

                    if (idEventFilterId >= 0) {
                        eventFilter.eventFilterId = cursor.getString(idEventFilterId) ?: stringEmpty
                    }

                    if (idName >= 0) {
                        eventFilter.name = cursor.getString(idName) ?: stringEmpty
                    }

                    if (idEventTypes >= 0) {
                        eventFilter.eventTypes = cursor.getString(idEventTypes) ?: stringEmpty
                    }
                    if (idCategories >= 0) {
                        eventFilter.categories = cursor.getString(idCategories) ?: stringEmpty
                    }
                    if (idCurrencies >= 0) {
                        eventFilter.currencies = cursor.getString(idCurrencies) ?: stringEmpty
                    }

                    if (idPaymentTypes >= 0) {

                        eventFilter.paymentTypes = cursor.getString(idPaymentTypes) ?: stringEmpty
                    }
                    if (idPaymentStatus >= 0) {
                        eventFilter.paymentStatus = cursor.getString(idPaymentStatus) ?: stringEmpty
                    }

                    if (idTags >= 0) {
                        eventFilter.tags = cursor.getString(idTags) ?: stringEmpty
                    }
                    if (idPayees >= 0) {
                        eventFilter.payees = cursor.getString(idPayees) ?: stringEmpty
                    }

                    if (idValueRange >= 0) {
                        eventFilter.valueRange = cursor.getString(idValueRange) ?: stringEmpty
                    }

                    if (idTransfers >= 0) {
                        eventFilter.transfers = cursor.getString(idTransfers) ?: stringEmpty
                    }
                    if (idDebts >= 0) {
                        eventFilter.debts = cursor.getString(idDebts) ?: stringEmpty
                    }

                    if (idSearch >= 0) {
                        eventFilter.search = cursor.getString(idSearch) ?: stringEmpty
                    }

                    if (idMisc >= 0) {
                        eventFilter.misc = cursor.getString(idMisc) ?: stringEmpty
                    }

                    // populateExtra returns the filter it is given.
                    eventFilterList.add(populateExtra(eventFilter))
                    cursor.moveToNext()
                }
            }

            cursor.close()
            return eventFilterList
        }

        fun sqlValueListText(eventFilterList: MutableList<EventFilter>): String {
            return sqlValueListText(eventFilterList, true)
        }

        fun sqlValueListText(eventFilterList: MutableList<EventFilter>, timestamp: Boolean): String {
            val valueList = mutableListOf<String>()
            for (eventFilter in eventFilterList) {
                valueList.add(sqlValueText(eventFilter, timestamp))
            }
            return valueList.joinToString(", ")
        }

        /**
         * Renders one row as a literal tuple in sqlColumnText's column order: texts through
         * TextUtil.sqlTextValue, numbers through Util.doubleValueText, dates as timestamps. Both
         * must leave out timestamp together when the flag is false, or values shift into the wrong
         * columns.
         */
        fun sqlValueText(eventFilter: EventFilter, timestamp: Boolean = true): String {
            val valueList = mutableListOf<String>()
            var value: String

            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.userId))
            valueList.add(value)
            if (timestamp) valueList.add(Util.doubleValueText(eventFilter.timestamp))
            valueList.add(Util.doubleValueText(eventFilter.sequence))
            value = "%d".format(Locale.ROOT, eventFilter.state)
            valueList.add(value)
            valueList.add(Util.doubleValueText(Util.timestampDouble(date = eventFilter.created)))
            valueList.add(Util.doubleValueText(Util.timestampDouble(date = eventFilter.updated)))
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.eventFilterId))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.name))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.eventTypes))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.categories))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.currencies))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.paymentTypes))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.paymentStatus))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.tags))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.payees))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.valueRange))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.transfers))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.debts))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.search))
            valueList.add(value)
            value = "%s".format(Locale.ROOT, TextUtil.sqlTextValue(eventFilter.misc))
            valueList.add(value)

            return "(%s)".format(Locale.ROOT, valueList.joinToString(", "))
        }

        fun sqlColumnText(): String {
            return sqlColumnText(true)
        }

        fun sqlColumnText(timestamp: Boolean): String {
            val columnText: String

            if (timestamp) {
                columnText =
                    "`userId`, `timestamp`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `eventTypes`, `categories`, `currencies`, `paymentTypes`, `paymentStatus`, `tags`, `payees`, `valueRange`, `transfers`, `debts`, `search`, `misc`"
            } else {
                columnText =
                    "`userId`, `sequence`, `state`, `created`, `updated`, `id`, `name`, `eventTypes`, `categories`, `currencies`, `paymentTypes`, `paymentStatus`, `tags`, `payees`, `valueRange`, `transfers`, `debts`, `search`, `misc`"
            }

            return columnText
        }

        fun sqlUpdate(valuesText: String): String {
            return sqlUpdate(valuesText, true)
        }

        /**
         * valuesText is one or more comma-joined tuples from sqlValueListText, so a whole list
         * goes in one statement. INSERT OR REPLACE replaces a row on a key conflict.
         */
        fun sqlUpdate(valuesText: String, timestamp: Boolean): String {
            return ("INSERT OR REPLACE INTO `%s` (%s) VALUES %s").format(Locale.ROOT, tableName, sqlColumnText(timestamp), valuesText)
        }

        /**
         * Each save sets state back to 1 (bringing back a soft-deleted row) and stamps timestamp.
         * An unset sequence of 0 takes that timestamp, created is filled only once, and updated is
         * always refreshed.
         */
        fun updateRequiredFields(eventFilter: EventFilter) {
            eventFilter.state = 1

            eventFilter.timestamp = Util.timestampDouble()
            if (eventFilter.sequence == 0.0) {
                eventFilter.sequence = eventFilter.timestamp
            }
            if (Util.isDateEmpty(eventFilter.created)) {
                eventFilter.created = Util.time()
            }
            eventFilter.updated = Util.time()

            updateRequiredFieldsExtra(eventFilter)
        }

        /**
         * Swaps the two sort keys and saves both; for example, sequences 10 and 20 become 20 and
         * 10. If one was 0, updateRequiredFields replaces it with the save timestamp.
         */
        fun exchangeSequenceWith(eventFilter: EventFilter, eventFilterWith: EventFilter) {
            val sequence = eventFilter.sequence
            eventFilter.sequence = eventFilterWith.sequence
            eventFilterWith.sequence = sequence
            updateList(mutableListOf(eventFilter, eventFilterWith))
        }

        /**
         * Fields are stamped before the placeholder and default rows are ensured, and the write
         * comes after both. The cache is rebuilt last so currentEventFilter points at fresh
         * objects.
         */
        fun update(eventFilter: EventFilter) {
            updateRequiredFields(eventFilter)
            DatabaseUtil.ensureMajorPlaceholderSaved()

            ensureDefaultEventFilterListSaved()

            updatePrepare(eventFilter)

            val sql = sqlUpdate(sqlValueText(eventFilter))
            execSqlUpdate(sql)

            updateExtra(eventFilter)

            instanceReset()
        }

        /**
         * An empty list is a no-op; otherwise all rows go in a single multi-row statement. Unlike
         * update, the cache is rebuilt before updateExtra runs.
         */
        fun updateList(eventFilterList: MutableList<EventFilter>) {
            if(eventFilterList.isEmpty()) {
                return
            }

            DatabaseUtil.ensureMajorPlaceholderSaved()

            ensureDefaultEventFilterListSaved()

            for(eventFilter in eventFilterList) {
                updateRequiredFields(eventFilter)
            }
            val list = sqlValueListText(eventFilterList)
            execSqlUpdate(sqlUpdate(list))

            instanceReset()

            updateExtra()
        }

        /**
         * Soft delete: the row keeps its data with state 2 and a new timestamp, and find no longer
         * returns it.
         */
        fun delete(eventFilter: EventFilter) {
            DatabaseUtil.ensureMajorPlaceholderSaved()

            ensureDefaultEventFilterListSaved()

            val sql = "UPDATE `%s` SET `state`=2, `timestamp`=? WHERE `id`=?".format(Locale.ROOT, tableName)
            execSqlUpdate(sql, Util.timestampDouble(), eventFilter.eventFilterId)

            deleteExtra(eventFilter)

            instanceReset()
        }

        fun syncUpdateList(eventFilterList: MutableList<EventFilter>) {
            if(eventFilterList.isEmpty()) {
                return
            }
            // Downloaded rows are written 300 per statement; for example, 650 rows give statements
            // of 300, 300 and 50.
            val syncEventFilterList = eventFilterList.chunked(300).map { it.toMutableList() }.toMutableList()
            for (list in syncEventFilterList) {
                syncUpdateListBatch(list)
            }
            updateExtra()
            instanceReset()
        }

        /**
         * Leaves out the timestamp column and calls the database directly, so writing downloaded
         * rows starts no upload.
         */
        fun syncUpdateListBatch(eventFilterList: MutableList<EventFilter>) {
            val list = sqlValueListText(eventFilterList, false)
            val sql = sqlUpdate(list, false)
            SqliteUtil.sharedSqliteDatabase.execSQL(sql)
        }

        /**
         * With no arguments, or a null first argument, the SQL runs without binding; otherwise the
         * arguments bind to the ? marks. Each success starts an upload, and a failure is only
         * logged, so callers are not told.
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
         * Records a local change for this table in DatabaseSync, then uploads with an empty
         * completion block.
         */
        fun startUpSync() {
            tableName.run(DatabaseSync::updateLastLocalUpdate)
            upSync {}
        }

        fun sync(completionBlock: () -> Unit) {
            downSync {
                completionBlock()
            }
        }

        fun syncForSignIn(completionBlock: () -> Unit) {
            upSync {
                completionBlock()
            }
        }

        fun downSync(completionBlock: () -> Unit) {
            val syncUpdateBlock: ((MutableList<MutableMap<String, Any>>) -> Unit) = { _ ->
            }
            DatabaseSync.userDownSync(tableName, syncUpdateBlock, completionBlock)
        }

        fun upSync(completionBlock: () -> Unit) {
            DatabaseSync.userUpSync(tableName, completionBlock)
        }

        /**
         * Hooks that do nothing here. update calls updatePrepare before its write and
         * updateExtra(eventFilter) after it; updateList and syncUpdateList call the no-argument
         * updateExtra.
         */
        fun updatePrepare(eventFilter: EventFilter) {
        }

        fun updateExtra(eventFilter: EventFilter) {
        }

        fun deleteExtra(eventFilter: EventFilter) {
        }

        fun updateExtra() {
        }

        fun updateRequiredFieldsExtra(eventFilter: EventFilter) {
        }

        fun populateExtra(eventFilter: EventFilter): EventFilter {
            return eventFilter
        }

        fun cascadeDeleteExtra(eventFilter: EventFilter) {
        }

        val tableName: String
            get() {
                return "eventFilter"
            }
    }
}

/**
 * Function forms of the companion's currentEventFilter and eventFilterExpense properties.
 */
fun EventFilter.Companion.getCurrentEventFilter(): EventFilter = currentEventFilter

fun EventFilter.Companion.getEventFilterExpense(): EventFilter = eventFilterExpense

// Setter forms that the filter editor calls.
fun EventFilter.setEventTypeList(value: List<EventType>) {
    eventTypeList = value
}

fun EventFilter.setCurrencyList(value: MutableList<Currency>) {
    currencyList = value
}

fun EventFilter.setPayeeList(value: MutableList<Payee>) {
    payeeList = value
}

fun EventFilter.setPaymentTypeList(value: MutableList<PaymentType>) {
    paymentTypeList = value
}

fun EventFilter.setPaymentStatusList(value: MutableList<PaymentStatus>) {
    paymentStatusList = value
}

fun EventFilter.setHasTag(value: Boolean) {
    hasTag = value
}

fun EventFilter.setHasPhoto(value: Boolean) {
    hasPhoto = value
}
