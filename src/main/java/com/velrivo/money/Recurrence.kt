/*
 * Fills gaps in a recurring transaction by creating the events it should have produced but doesn't
 * have yet. A Recurrence is an Event with a name, an optional start and end date and a frequency,
 * and it is serialized by layering its four fields onto the base Event dictionary.
 * missingEventList builds the schedule around the recurrence's own date: dateListOfFrequency steps
 * one period at a time through dateAdd, dateRangeListOfFrequency widens each step into a tolerance
 * window, and any window with no existing event yields a new one.
 * generateAllRecurrenceEventsIfNeeded runs this for every stored recurrence and saves the results.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Recurrence : Event() {

    var name : String = ""
    /**
     * An empty start makes missingEventList look back one year from Util.time() instead.
     */
    var dateStart : Date = dateEmpty
    /**
     * Used as the last date of the schedule, but never later than Util.time().
     */
    var dateEnd : Date = dateEmpty
    var frequency : PeriodType = PeriodType.Monthly

    /**
     * Hashes the base dictionary's JSON followed by this object's full dictionary JSON, so a
     * change to any base or recurrence field changes the hash.
     */
    override val hashText : String get() {

        return TextUtil.md5(Util.jsonEncode(super.toDictionary()) + Util.jsonEncode(this.toDictionary()))
    }

    init {
        util = EventUtil.Recurrence
    }

    /**
     * Copies through assign, so the copy gets the same base and recurrence fields as this object.
     */
    override val clone : Recurrence get() {

        val event : Recurrence = Recurrence()

        this.assign(event)

        return event
    }

    /**
     * Builds the base Event dictionary and then adds the four recurrence keys; a base key with the
     * same name would be overwritten.
     */
    override fun toDictionary() : JsonObject {

        var dictionary : JsonObject = super.toDictionary()

        this.assignToDictionary(dictionary)

        return dictionary
    }

    /**
     * Dates are stored as timestamps and the frequency as its integer value, which is the form
     * assignFromDictionary reads back.
     */
    fun assignToDictionary(dictionary : MutableMap<String, Any?>) {

        dictionary["name"] = this.name
        dictionary["dateStart"] = Util.timestamp(this.dateStart)
        dictionary["dateEnd"] = Util.timestamp(this.dateEnd)
        dictionary["frequency"] = this.frequency.value
    }

    /**
     * Reads exactly the keys that assignToDictionary writes, so the two form a round trip.
     */
    fun assignFromDictionary(dictionary : Map<String, Any?>) {

        this.name = Util.dictionaryString(dictionary, "name")
        this.dateStart = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "dateStart"))
        this.dateEnd = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "dateEnd"))
        this.frequency = PeriodType.fromInt(Util.dictionaryInt(dictionary, "frequency"))
    }

    /**
     * The target must be a Recurrence or the cast throws; base fields are copied first, then the
     * recurrence fields pass through a dictionary round trip.
     */
    override fun assign(event : Event) {

        super.assign(event)

        (event as Recurrence).assignFromDictionary(this.toDictionary())
    }

    /**
     * Returns new, unsaved events, one for each scheduled occurrence that has no stored event with
     * this eventId as its template inside that occurrence's tolerance window.
     */
    fun missingEventList() : List<Event> {

        var list : MutableList<Event> = mutableListOf<Event>()

        val time : Date = Util.time()

        var recurrenceDateStart : Date = this.dateStart
        var recurrenceDateEnd : Date = this.dateEnd

        if (Util.isDateEmpty(recurrenceDateStart)) {

            // With no start set, the schedule covers only the last year.
            recurrenceDateStart = Util.datetimeAddYear(time, -1)
        }

        // Occurrences after the current time are never generated.
        if (recurrenceDateEnd > time) {

            recurrenceDateEnd = time
        }

        val eventList : List<Event> = Event.findEventListByTemplateId(this.eventId)

        // The recurrence's own date anchors the schedule, so occurrences line up with it and not
        // with dateStart.
        val dateRangeList : List<DateRange> = Recurrence.dateRangeListOfFrequency(this.frequency, recurrenceDateStart, recurrenceDateEnd, this.date)

        for (dateRange in dateRangeList) {

            // An existing event anywhere inside the tolerance range counts as this occurrence
            var hasEvent = false

            for (event in eventList) {

                // Both ends are inclusive. Example: for Monthly and an occurrence on 10 Feb the
                // window runs from 26 Jan to 25 Feb, so a stored event on 12 Feb counts as that
                // occurrence.
                if (event.date >= dateRange.dateStart && event.date <= dateRange.dateEnd) {

                    hasEvent = true
                    break
                }
            }

            if (!hasEvent) {

                val event : Event = Event()

                // Defaults go first so the recurrence's fields and then the scheduled date
                // override them.
                Event.applyDefaultFields(event)

                this.applyToEvent(event)

                event.date = dateRange.date

                list.add(event)
            }
        }

        return list
    }

    companion object {

        /**
         * Base fields are parsed into a plain Event and copied onto a new Recurrence, then the
         * recurrence keys are read from the same dictionary.
         */
        fun fromDictionary(dictionary : Map<String, Any?>) : Recurrence {

            val event : Recurrence = Recurrence()

            Event.fromDictionary(dictionary).assign(event)

            event.assignFromDictionary(dictionary)

            return event
        }

        fun fromJson(json : String) : Recurrence {

            return this.fromDictionary(Util.jsonDecode(json))
        }

        fun toDictionaryList(recurrenceList : List<Recurrence>) : JsonArray<JsonObject> {

            var array : JsonArray<JsonObject> = JsonArray<JsonObject>()

            for (recurrence in recurrenceList) {

                array.add(recurrence.toDictionary())
            }

            return array
        }

        fun fromDictionaryList(recurrenceItemList : List<Map<String, Any?>>) : List<Recurrence> {

            var list : MutableList<Recurrence> = mutableListOf<Recurrence>()

            for (recurrenceMap in recurrenceItemList) {

                list.add(this.fromDictionary(recurrenceMap))
            }

            return list
        }

        /**
         * Runs synchronously and calls completionBlock once, passing true only if at least one
         * recurrence had missing events saved.
         */
        fun generateAllRecurrenceEventsIfNeeded(completionBlock : (Boolean) -> Unit) {

            var modified : Boolean = false

            val eventList : List<Event> = Event.findRecurrenceList()

            for (event in eventList) {

                if (event is Recurrence) {

                    val missingEventList : List<Event> = event.missingEventList()

                    if (missingEventList.isEmpty()) {

                        continue
                    }

                    // Each recurrence's missing events are saved before the next recurrence is
                    // checked.
                    Event.updateList(missingEventList)

                    modified = true
                }
            }

            completionBlock(modified)
        }

        /**
         * Returns the reference date plus every date reachable by whole periods back to dateStart
         * and forward to dateEnd, both inclusive. Example: Monthly, reference 10 Mar, start 1 Jan,
         * end 20 May gives 10 Jan, 10 Feb, 10 Mar, 10 Apr, 10 May. The reference date is always
         * included, even when it lies outside the range.
         */
        fun dateListOfFrequency(periodType : PeriodType, dateStart : Date, dateEnd : Date, referenceDate : Date) : List<Date> {

            var resultList : MutableList<Date> = mutableListOf<Date>()

            var beforeList : MutableList<Date> = mutableListOf<Date>()
            var afterList : MutableList<Date> = mutableListOf<Date>()

            var date : Date = referenceDate

            while (true) {

                // Each step starts from the previous result rather than the reference, so any
                // day-of-month adjustment made by the calendar carries into later dates.
                date = this.dateDecrease(date, periodType)

                if (date < dateStart) {

                    break
                }

                beforeList.add(date)
            }

            date = referenceDate

            while (true) {

                date = this.dateIncrease(date, periodType)

                if (date > dateEnd) {

                    break
                }

                afterList.add(date)
            }

            resultList.addAll(beforeList)

            resultList.add(referenceDate)

            resultList.addAll(afterList)

            // beforeList is built newest first, so sorting puts the whole list in ascending order.
            resultList.sort()

            return resultList
        }

        /**
         * Wraps each scheduled date in a window that missingEventList uses to match existing
         * events whose dates drift from the exact schedule.
         */
        fun dateRangeListOfFrequency(periodType : PeriodType, dateStart : Date, dateEnd : Date, referenceDate : Date) : List<DateRange> {

            var dateRangeList : MutableList<DateRange> = mutableListOf<DateRange>()

            val dateList : List<Date> = this.dateListOfFrequency(periodType, dateStart, dateEnd, referenceDate)

            for (date in dateList) {

                val dateRange : DateRange = DateRange()

                // Each window spans about one period, half on each side: Daily ±12h, Weekly ±84h
                // (3.5 days), Biweekly ±168h (7 days), Monthly ±15 days, Quarterly ±45 days,
                // Yearly ±182 days.
                when (periodType) {

                    PeriodType.Daily -> {

                        dateRange.dateStart = Util.datetimeAddHour(date, -12)
                        dateRange.dateEnd = Util.datetimeAddHour(date, 12)
                    }

                    PeriodType.Weekly -> {

                        dateRange.dateStart = Util.datetimeAddHour(date, -84)
                        dateRange.dateEnd = Util.datetimeAddHour(date, 84)
                    }

                    PeriodType.Biweekly -> {

                        dateRange.dateStart = Util.datetimeAddHour(date, -168)
                        dateRange.dateEnd = Util.datetimeAddHour(date, 168)
                    }

                    PeriodType.Monthly -> {

                        dateRange.dateStart = Util.datetimeAddDay(date, -15)
                        dateRange.dateEnd = Util.datetimeAddDay(date, 15)
                    }

                    PeriodType.Quarterly -> {

                        dateRange.dateStart = Util.datetimeAddDay(date, -45)
                        dateRange.dateEnd = Util.datetimeAddDay(date, 45)
                    }

                    PeriodType.Yearly -> {

                        dateRange.dateStart = Util.datetimeAddDay(date, -182)
                        dateRange.dateEnd = Util.datetimeAddDay(date, 182)
                    }

                    else -> {

                    }
                }

                // The exact scheduled date is kept so that a generated event gets it rather than a
                // window bound.
                dateRange.date = date

                dateRangeList.add(dateRange)
            }

            return dateRangeList
        }

        fun dateIncrease(date : Date, periodType: PeriodType) : Date {

            return this.dateAdd(date, 1, periodType)
        }

        fun dateDecrease(date : Date, periodType: PeriodType) : Date {

            return this.dateAdd(date, -1, periodType)
        }

        // Memoized results of dateAdd, keyed by time, count and period
        val dateAddCache : MutableMap<String, Date> = mutableMapOf<String, Date>()

        /**
         * Synchronized because every call reads and writes the shared cache map, which is not
         * thread-safe by itself.
         */
        @Synchronized
        fun dateAdd(date : Date, count : Int, periodType : PeriodType) : Date {

            // The millisecond time, count and period value together identify one result.
            val key : String = String.format(Locale.ROOT, "%d-%d-%d", date.time, count, periodType.value)

            val result : Date? = this.dateAddCache[key]

            if (result != null) {

                // A cache hit returns the same Date instance stored earlier, so callers must treat
                // returned dates as read-only.
                return result
            }

            val calendar : Calendar = Util.calendar

            calendar.time = date

            when (periodType) {

                PeriodType.Daily -> {

                    // Calendar.add rolls day counts across month and year boundaries, so a count
                    // of 7 or 14 days works for Weekly and Biweekly.
                    calendar.add(Calendar.DAY_OF_YEAR, count)
                }

                PeriodType.Weekly -> {

                    calendar.add(Calendar.DAY_OF_YEAR, count * 7)
                }

                PeriodType.Biweekly -> {

                    calendar.add(Calendar.DAY_OF_YEAR, count * 14)
                }

                PeriodType.Monthly -> {

                    calendar.add(Calendar.MONTH, count)
                }

                PeriodType.Quarterly -> {

                    calendar.add(Calendar.MONTH, count * 3)
                }

                PeriodType.Yearly -> {

                    calendar.add(Calendar.YEAR, count)
                }

                else -> {

                }
            }

            val updatedResult : Date = calendar.time

            this.dateAddCache[key] = updatedResult

            return updatedResult
        }
    }
}
