/*
 * Splits financial events into buckets and builds display text for those buckets. The companion's
 * groupList keys events by one EventGroupingType (such as account, category, tag, payee or date
 * period). It labels and colors each bucket, totals it through Event.eventListTotal, and sorts the
 * buckets by that total, largest first. dateGroupList buckets events by calendar period, labels
 * each bucket with its top category from groupList, and sorts the buckets newest first. On an
 * instance, eventTypeGroupList splits eventList into one sub-group per EventType, which the
 * average and summary text methods use to build colored text.
 */
package com.velrivo.money

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import java.util.Date

/**
 * All state is public and mutable, with empty defaults. The text methods read currency, valueType
 * and eventList, so set those before calling them.
 */
class EventGroup {
    var text = stringEmpty
    var color = 0
    /**
     * Holds the key that groupList grouped by, such as an Account, an EventCategory, a Date or an
     * id String. Groups built by dateGroupList or eventTypeGroupList leave it null.
     */
    var item: Any? = null
    var currency = stringEmpty
    var valueType = ValueType.Amount
    var date = dateEmpty
    var eventType = EventType.Expense
    /**
     * Only groupList fills this in. Groups from dateGroupList and eventTypeGroupList keep 0.0.
     */
    var valueTotal = 0.0
    var eventGroupingType = EventGroupingType.Category
    var eventList = mutableListOf<Event>()

    /**
     * Starts from the average text, then appends the summary of each event type that has at least
     * one event. Empty types are skipped. The average text always begins with "Avg: ", so it is
     * never empty and every appended piece gets a leading comma. For example, with expenses and
     * incomes but no transfers, the result is "Avg: X, <expense summary>, <income summary>", with
     * each summary in its type's color.
     */
    fun getSummaryAttributedText(): SpannedString {
        var string = getAverageAttributedText()
        val eventGroupList = eventTypeGroupList()
        eventGroupList.forEach {
            val shouldAppendComma = string.length > 0
            if (it.eventList.size > 0) {
                val color = EventType.color(it.eventType)
                val eventTypeString = when(it.eventType) {
                    // eventTypeGroupList filtered this list to one type, which is what the
                    // unchecked cast depends on. Every type's summary is requested as
                    // ValueType.Balance, whatever this group's valueType is.
                    EventType.Expense -> Expense.listSummaryText(it.eventList as MutableList<Expense>, currency, ValueType.Balance)
                    EventType.Income -> Income.listSummaryText(it.eventList as MutableList<Income>, currency, ValueType.Balance)
                    EventType.Transfer -> Transfer.listSummaryText(it.eventList as MutableList<Transfer>, currency, ValueType.Balance)
                }
                string = appendSpannedString(string, eventTypeString, color, shouldAppendComma)
            }
        }
        return string
    }

    fun getAverageAttributedText(): SpannedString {
        val eventGroupList = eventTypeGroupList()

        // The divisor eventCount is the number of events across all event types, not a count of
        // distinct days.
        val eventCount = eventGroupList.sumBy { it.eventList.size }
        // The per-type totals are summed and then divided by the total event count. For example,
        // two expenses totalling 60 and one income of 30 give (60 + 30) / 3 = 30.
        val averageValue =  eventGroupList.sumByDouble {
            // With no events eventCount is 0, and the Double division gives NaN rather than
            // throwing, so the text is whatever Currency.currencyText makes of NaN.
            Event.eventListTotal(it.eventList, currency, valueType) } / eventCount.toDouble()
        val averageText = Currency.currencyText(averageValue, currency)
        return SpannedString("Avg: $averageText")
    }

    /**
     * Adds the ", " separator only when asked. The spanned variant below is what
     * getSummaryAttributedText uses.
     */
    fun appendString(text: String, shouldAppendComma: Boolean): String {
        return if (shouldAppendComma) ", " + text else text
    }

    fun appendSpannedString(spannedString: SpannedString, text: String, color: Int, shouldAppendComma: Boolean)
            : SpannedString {
        val appendString = if (shouldAppendComma) SpannableString(", " + text) else SpannableString(text)
        // The color span covers the whole appended piece, including its leading comma.
        appendString.setSpan(ForegroundColorSpan(color), 0, appendString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // TextUtils.concat returns a SpannedString when any input is Spanned. The SpannableString
        // argument guarantees that, so the cast holds.
        return TextUtils.concat(spannedString, appendString) as SpannedString
    }

    /**
     * Always returns exactly one group per EventType value, in enum declaration order, even when a
     * group's list is empty. That order sets the order of the parts in the summary text.
     */
    fun eventTypeGroupList(): MutableList<EventGroup> {
        val list = mutableListOf<EventGroup>()

        for(eventType in EventType.values()) {
            val eventGroup = EventGroup()
            eventGroup.eventType = eventType
            eventGroup.valueType = valueType
            eventGroup.currency = currency
            eventGroup.eventList = eventList.filter { it.type == eventType }.toMutableList()
            list.add(eventGroup)
        }

        return list
    }

    companion object {
        /**
         * Date types without their own branch fall back to grouping by day. Events whose
         * Util.dateX value is equal end up in the same group.
         */
        fun dateGroupList(eventList: MutableList<Event>, dateType: DateType = DateType.Day,
                          currency: String, valueType: ValueType) : MutableList<EventGroup> {
            val groupList = mutableListOf<EventGroup>()

            val map = when (dateType) {
                DateType.Day -> { eventList.groupBy { Util.dateDay(it.date) }}
                DateType.Week -> { eventList.groupBy { Util.dateWeek(it.date) }}
                DateType.Month -> { eventList.groupBy { Util.dateMonth(it.date) }}
                DateType.Quarter -> { eventList.groupBy { Util.dateQuarter(it.date) }}
                DateType.Year -> { eventList.groupBy { Util.dateYear(it.date) }}
                else -> { eventList.groupBy { Util.dateDay(it.date)  }}
            }
            for (entry in map) {
                val date = entry.key
                val list = entry.value
                val eventGroup = EventGroup()
                eventGroup.date = date
                eventGroup.currency = currency
                eventGroup.valueType = valueType
                eventGroup.eventList = list as MutableList<Event>
                // groupList sorts by Amount total in descending order, so index 0 is the parent
                // category with the largest total among this period's events.
                val topCorategoryList = groupList(eventGroup.eventList, EventGroupingType.Category,
                    eventGroup.currency, ValueType.Amount)
                if (topCorategoryList.size > 0) {
                    val topCategory = topCorategoryList[0]
                    eventGroup.text = "Top: %s".format(topCategory.text)
                }
                groupList.add(eventGroup)
            }
            // Sorts newest first. valueTotal is not set here, so date is the only sort key.
            if (groupList.size > 1) {
                groupList.sortByDescending { it.date }
            }

            return groupList
        }

        /**
         * Every resulting group carries the given currency and valueType, and its valueTotal is
         * computed with them.
         */
        fun groupList(eventList: List<Event>, eventGroupingType: EventGroupingType,
                      currency: String, valueType: ValueType): MutableList<EventGroup> {
            val groupList = mutableListOf<EventGroup>()
            val map = when (eventGroupingType) {
                EventGroupingType.Account -> { eventList.groupBy { it.account }}
                EventGroupingType.AccountType -> { eventList.groupBy { it.account.type }}
                // Category groups by the parent category, while Subcategory groups by the event's
                // own category.
                EventGroupingType.Category -> { eventList.groupBy { it.category.parentCategory }}
                EventGroupingType.Subcategory -> { eventList.groupBy { it.category }}
                EventGroupingType.Event -> { eventList.groupBy { it }}
                EventGroupingType.Tag -> {
                    // An event with several tags is added to each tag's list, so the totals of tag
                    // groups can add up to more than the total of all events. Events with no tags
                    // appear in no group.
                    val tagMap = mutableMapOf<EventTag, MutableList<Event>>()
                    eventList.forEach { event ->
                        event.eventTagList.forEach { tag ->
                            val tagEventList = tagMap[tag]?.toMutableList()
                            if (tagEventList != null) {
                                tagEventList.add(event)
                                tagMap[tag] = tagEventList
                            } else {
                                tagMap[tag] = arrayListOf(event)
                            }
                        }
                    }
                    tagMap
                }
                EventGroupingType.Currency -> { eventList.groupBy { it.currency }}
                EventGroupingType.Necessity -> { eventList.groupBy { it.category.necessity }}
                EventGroupingType.Payee -> { eventList.groupBy { it.payeeId }}
                EventGroupingType.Place -> { eventList.groupBy { it.placeId }}
                EventGroupingType.DateDay -> { eventList.groupBy { Util.dateDay(it.date) }}
                EventGroupingType.DateWeek -> { eventList.groupBy { Util.dateWeek(it.date) }}
                EventGroupingType.DateMonth -> { eventList.groupBy { Util.dateMonth(it.date) }}
                EventGroupingType.DateQuarter -> { eventList.groupBy { Util.dateQuarter(it.date) }}
                EventGroupingType.DateYear -> { eventList.groupBy { Util.dateYear(it.date) }}
            }
            // Colors cycle through the default chart list in map iteration order. With 5 colors,
            // the 7th group uses index 6 % 5 = 1.
            val defaultChartColorList = ChartDrawing.getDefaultChartColorList()
            var colorIndex = 0

            for (entry in map) {
                val item = entry.key
                val list = entry.value
                val eventGroup = EventGroup()
                eventGroup.eventGroupingType = eventGroupingType

                // colorIndex advances for every group, including the Account, Category,
                // Subcategory and Event branches, which use the item's own iconColor instead.
                val color = defaultChartColorList[colorIndex % defaultChartColorList.size]
                colorIndex++

                when(eventGroupingType) {
                    EventGroupingType.Account -> {
                        // Each branch falls back to a default value when the key is not of the
                        // expected type, for example a null key.
                        val account = item as? Account ?: Account()
                        eventGroup.text = account.name
                        eventGroup.color = account.iconColor
                    }
                    EventGroupingType.AccountType -> {
                        val accountType = item as? AccountType ?: AccountType.General
                        eventGroup.text = AccountType.text(accountType)
                        eventGroup.color = color
                    }
                    EventGroupingType.Category -> {
                        val eventCategory = item as? EventCategory ?: eventCategoryEmpty
                        eventGroup.text = eventCategory.name
                        eventGroup.color = eventCategory.iconColor
                    }
                    EventGroupingType.Subcategory -> {
                        val eventCategory = item as? EventCategory ?: eventCategoryEmpty
                        eventGroup.text = eventCategory.name
                        eventGroup.color = eventCategory.iconColor
                    }
                    EventGroupingType.Event -> {
                        val event = item as? Event ?: Event()
                        eventGroup.text = event.category.name
                        eventGroup.color = event.category.iconColor
                    }
                    EventGroupingType.Tag -> {
                        val eventTag = item as? EventTag ?: EventTag()
                        eventGroup.text = eventTag.name
                        eventGroup.color = color
                    }
                    EventGroupingType.Currency -> {
                        // This local currency shadows the parameter only inside this branch. The
                        // total and eventGroup.currency below still use the parameter.
                        val currency = item as? String ?: ""
                        eventGroup.text = currency
                        eventGroup.color = color
                    }
                    EventGroupingType.Necessity -> {
                        val necessity = item as? EventNecessity ?: EventNecessity.None
                        eventGroup.text = EventNecessity.text(necessity)
                        eventGroup.color = color
                    }
                    EventGroupingType.Payee -> {
                        val payeeId = item as? String ?: stringEmpty
                        eventGroup.text = Payee.payeeById(payeeId).name
                        eventGroup.color = color
                    }
                    EventGroupingType.Place -> {
                        val placeId = item as? String ?: stringEmpty
                        eventGroup.text = Place.placeById(placeId).name
                        eventGroup.color = color
                    }
                    EventGroupingType.DateDay -> {
                        val date = item as? Date ?: Date()
                        eventGroup.text = Util.dateText(Util.dateDay(date), DateType.Day)
                        eventGroup.color = color
                    }
                    EventGroupingType.DateWeek -> {
                        val date = item as? Date ?: Date()
                        // The week label is formatted with the day pattern applied to the week's
                        // date.
                        eventGroup.text = Util.dateText(Util.dateWeek(date), DateType.Day)
                        eventGroup.color = color
                    }
                    EventGroupingType.DateMonth -> {
                        val date = item as? Date ?: Date()
                        eventGroup.text = Util.dateText(Util.dateMonth(date), DateType.Month)
                        eventGroup.color = color
                    }
                    EventGroupingType.DateQuarter -> {
                        val date = item as? Date ?: Date()
                        eventGroup.text = Util.dateText(Util.dateQuarter(date), DateType.Quarter)
                        eventGroup.color = color
                    }
                    EventGroupingType.DateYear -> {
                        val date = item as? Date ?: Date()
                        eventGroup.text = Util.dateText(Util.dateYear(date), DateType.Year)
                        eventGroup.color = color
                    }
                }
                eventGroup.eventList = list as MutableList<Event>
                // The total is computed in the passed currency and valueType. It is the key for
                // the sort below.
                eventGroup.valueTotal = Event.eventListTotal(eventGroup.eventList, currency, valueType)
                eventGroup.item = item
                eventGroup.valueType = valueType
                eventGroup.currency = currency
                groupList.add(eventGroup)
            }
            if (groupList.size > 1) {
                // Largest total comes first. sortByDescending is stable, so groups with equal
                // totals keep their map order.
                groupList.sortByDescending { it.valueTotal }
            }

            return groupList
        }
    }

}

/**
 * The text is rebuilt on every access, because the property just calls the method.
 */
val EventGroup.summaryAttributedText: SpannedString
    get() = getSummaryAttributedText()

/**
 * Also recomputed on every read, so each access filters eventList again.
 */
val EventGroup.averageAttributedText: SpannedString
    get() = getAverageAttributedText()
