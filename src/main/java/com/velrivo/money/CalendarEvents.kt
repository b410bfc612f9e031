/*
 * Holds low, average and high earnings and revenue estimates, a range of earnings dates and two
 * dividend dates, and converts them to and from Klaxon JSON objects. Dates are written as
 * timestamps through Util.dateToTimestamp and read back with Util.dateFromTimestamp, and numbers
 * are read with Util.dictionaryDouble. toDictionary and fromDictionary use the same ten keys, so
 * toJson followed by fromJson gives back the same values.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class CalendarEvents {
    /**
     * Fields start as dateEmpty or 0.0 until fromDictionary or a caller sets them.
     */
    var earningsDateFrom = dateEmpty
    var earningsDateTo = dateEmpty
    var earningsAverage = 0.0
    var earningsLow = 0.0
    var earningsHigh = 0.0
    var revenueAverage = 0.0
    var revenueLow = 0.0
    var revenueHigh = 0.0
    var dividendDate = dateEmpty
    var exDividendDate = dateEmpty

    /**
     * The keys must match those read in fromDictionary exactly; renaming a key on one side
     * silently breaks the round trip.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["earningsDateFrom"] = Util.dateToTimestamp(earningsDateFrom)
        dictionary["earningsDateTo"] = Util.dateToTimestamp(earningsDateTo)
        dictionary["earningsAverage"] = earningsAverage
        dictionary["earningsLow"] = earningsLow
        dictionary["earningsHigh"] = earningsHigh
        dictionary["revenueAverage"] = revenueAverage
        dictionary["revenueLow"] = revenueLow
        dictionary["revenueHigh"] = revenueHigh
        dictionary["dividendDate"] = Util.dateToTimestamp(dividendDate)
        dictionary["exDividendDate"] = Util.dateToTimestamp(exDividendDate)
        return dictionary
    }

    fun toJson(): String {
        return toDictionary().toJsonString()
    }
    companion object {
        /**
         * Each field is looked up by key through the Util helpers, so what a missing or mistyped
         * key produces is up to those helpers, not this method.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): CalendarEvents {
            val calendarEvents = CalendarEvents()
            calendarEvents.earningsDateFrom = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "earningsDateFrom"))
            calendarEvents.earningsDateTo = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "earningsDateTo"))
            calendarEvents.earningsAverage = Util.dictionaryDouble(dictionary, "earningsAverage")
            calendarEvents.earningsLow = Util.dictionaryDouble(dictionary, "earningsLow")
            calendarEvents.earningsHigh = Util.dictionaryDouble(dictionary, "earningsHigh")
            calendarEvents.revenueAverage = Util.dictionaryDouble(dictionary, "revenueAverage")
            calendarEvents.revenueLow = Util.dictionaryDouble(dictionary, "revenueLow")
            calendarEvents.revenueHigh = Util.dictionaryDouble(dictionary, "revenueHigh")
            calendarEvents.dividendDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "dividendDate"))
            calendarEvents.exDividendDate = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "exDividendDate"))
            return calendarEvents
        }

        /**
         * Keeps the input order and returns an empty list for empty input.
         */
        fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): List<CalendarEvents> {
            val calendarEventsList = mutableListOf<CalendarEvents>()
            for (dictionary in dictionaryList) {
                val calendarEvents = fromDictionary(dictionary)
                calendarEventsList.add(calendarEvents)
            }
            return calendarEventsList
        }

        /**
         * Mirrors fromDictionaryList, giving a JsonArray in the same order as the input.
         */
        fun toDictionaryList(calendarEventsList: List<CalendarEvents>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (calendarEvents in calendarEventsList) {
                val dictionary = calendarEvents.toDictionary()
                dictionaryList.add(dictionary)
            }
            return dictionaryList
        }

        /**
         * Util.jsonDecode turns the text into the map that fromDictionary reads.
         */
        fun fromJson(json: String): CalendarEvents {
            return fromDictionary(Util.jsonDecode(json))
        }

    }
}
