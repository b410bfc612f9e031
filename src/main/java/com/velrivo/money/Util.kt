package com.velrivo.money

import android.content.ContentResolver
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

val dateEmpty = Date(0)
val stringEmpty = ""
val stringSpace = " "

// Items whose field value is not a String are skipped; later items overwrite earlier ones with the same key.
fun <T> List<T>.groupItemByField(field: KProperty1<T, *>): Map<String, T> {
    val result = mutableMapOf<String, T>()
    forEach {
        val item = it
        (field.get(item) as? String)?.let { result.put(it, item) }
    }
    return result
}

fun <T> List<T>.groupItemListByField(field: KProperty1<T, *>): Map<String, List<T>> {
    val result = mutableMapOf<String, MutableList<T>>()
    forEach {
        val item = it
        val key = field.get(item) as? String ?: return@forEach
        if (!result.contains(key)) {
            result[key] = mutableListOf()
        }
        result[key]?.add(item)
    }
    return result
}

// A dotted name is resolved as a path of nested properties.
@Suppress("UNCHECKED_CAST")
fun <R> instanceProperty(instance: Any, propertyName: String): R =
        if (propertyName.contains('.')) {
            val path = propertyName.split('.')
            var result: Any = instance
            var index = 0
            while (index < path.size) {
                val property = result::class.memberProperties.first { it.name == path[index] } as KProperty1<Any, *>
                result = property.get(result) as Any
                index++
            }
            result as R
        } else (instance::class.memberProperties.first { it.name == propertyName } as KProperty1<Any, *>).get(instance) as R

// A dotted name walks to the owner of the last path segment and sets it there.
@Suppress("UNCHECKED_CAST")
fun instancePropertySet(instance: Any, propertyName: String, value: Any) {
    if (propertyName.contains('.')) {
        val path = propertyName.split('.')
        var index = 0
        var result: Any = instance
        while (index < path.size - 1) {
            result = (result::class.memberProperties.first { it.name == path[index] } as KProperty1<Any, *>).get(result) as Any
            index++
        }
        instancePropertySet(result, path.last(), value)
    } else {
        val property = instance::class.memberProperties.firstOrNull { it.name == propertyName }
        if (property != null) {
            if(property is KMutableProperty<*>)
                property.setter.call(instance, value)
        }
    }
}

fun instanceContainsProperty(instance: Any, propertyName: String): Boolean {
    return instance.javaClass.kotlin.members.any { it.name == propertyName }
}

fun <T> T.logi(message:String): Int {
    return Log.i(" ---------------- ", message)
}

infix fun Int.toward(to: Int): IntProgression {
    val step = if (this > to) -1 else 1
    return IntProgression.fromClosedRange(this, to, step)
}


fun <E, T : Collection<E?>?> T?.withNotNullNorEmpty(func: (T) -> Unit) {
    if (this != null && !this.isEmpty()) func(this)
}

fun <E, T : Collection<E?>?> T?.whenNotNullNorEmpty(func: (T) -> Unit) {
    this?.takeIf { !it.isEmpty() }
            ?.let { list ->
                func(list)
            }
}


val dateFormatDictionary = mutableMapOf<String,SimpleDateFormat>()
fun dateFormatterByFormat(format:String, timeZone:String? = null):SimpleDateFormat{
    val key = format + timeZone
    if(dateFormatDictionary.containsKey(key)){
        return dateFormatDictionary[key]!!
    }
    val dateFormatter = SimpleDateFormat(format)
    if(timeZone != null){
        dateFormatter.timeZone = TimeZone.getTimeZone(timeZone)
    }

    dateFormatDictionary[key] = dateFormatter

    return dateFormatter
}

val sharedTimeZoneNewYork = TimeZone.getTimeZone("US/Eastern")
val emptyDate = dateEmpty

fun DEGREES_TO_RADIANS(degree: Double): Double {
    return degree * Math.PI / 180
}

fun RADIANS_TO_DEGREES(radian: Double): Double {
    return radian / Math.PI * 180
}

/**
 * Static helpers shared by the whole app: JSON and dictionary access, epoch-second timestamps,
 * calendar arithmetic, date and number text, reflection sorting and the backup file encoding.
 */
class Util {
    companion object {

        /////////////////////////////// JSON and dictionaries /////////////////////////////////////

        /**
         * Parses a JSON text with klaxon. Anything that is not valid JSON gives null, so callers
         * decide what an unreadable text becomes.
         */
        private fun jsonParse(json: String): Any? {
            if (json.isEmpty()) {
                return null
            }
            return try {
                klaxonParser.parse(StringBuilder(json))
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
                null
            }
        }

        /**
         * A JSON object as a map; an empty map for bad input or another JSON type, so the result
         * can go straight into fromDictionary.
         */
        @Suppress("UNCHECKED_CAST")
        fun jsonDecode(json: String): MutableMap<String, Any> {
            return (jsonParse(json) as? JsonObject) as? MutableMap<String, Any> ?: mutableMapOf()
        }

        /**
         * A JSON array as the parsed list itself; its elements are usually objects but may be
         * numbers or texts (id lists). An empty list for "" or bad input.
         */
        @Suppress("UNCHECKED_CAST")
        fun jsonListDecode(jsonText: String): List<Map<String, Any>> {
            return (jsonParse(jsonText) as? JsonArray<*>) as? MutableList<Map<String, Any>> ?: mutableListOf()
        }

        /**
         * A JSON array of texts (tag ids, e-mail addresses). Non-text elements are kept as their
         * text form.
         */
        fun jsonStringListDecode(json: String): MutableList<String> {
            val list = jsonParse(json) as? JsonArray<*> ?: return mutableListOf()
            return list.filterNotNull().map { it.toString() }.toMutableList()
        }

        /**
         * Renders maps, lists, texts, numbers, booleans and null as compact JSON. Keys keep the
         * map's order, so the same value always gives the same text (entity hashes rest on it).
         */
        fun jsonEncode(value: Any): String {
            val builder = StringBuilder()
            jsonAppend(builder, value)
            return builder.toString()
        }

        private fun jsonAppend(builder: StringBuilder, value: Any?) {
            when (value) {
                null -> builder.append("null")
                is String -> jsonAppendText(builder, value)
                is Boolean, is Int, is Long, is Short, is Byte -> builder.append(value.toString())
                is Double, is Float -> builder.append(value.toString())
                is Number -> builder.append(value.toString())
                is Map<*, *> -> {
                    builder.append('{')
                    var first = true
                    for ((key, item) in value) {
                        if (!first) builder.append(',')
                        first = false
                        jsonAppendText(builder, key.toString())
                        builder.append(':')
                        jsonAppend(builder, item)
                    }
                    builder.append('}')
                }
                is Iterable<*> -> {
                    builder.append('[')
                    var first = true
                    for (item in value) {
                        if (!first) builder.append(',')
                        first = false
                        jsonAppend(builder, item)
                    }
                    builder.append(']')
                }
                is Array<*> -> jsonAppend(builder, value.toList())
                is Date -> builder.append(timestamp(value))
                else -> jsonAppendText(builder, value.toString())
            }
        }

        private fun jsonAppendText(builder: StringBuilder, text: String) {
            builder.append('"')
            for (c in text) {
                when (c) {
                    '"' -> builder.append("\\\"")
                    '\\' -> builder.append("\\\\")
                    '\n' -> builder.append("\\n")
                    '\r' -> builder.append("\\r")
                    '\t' -> builder.append("\\t")
                    '\b' -> builder.append("\\b")
                    '\u000C' -> builder.append("\\f")
                    else -> if (c < ' ') builder.append(String.format(Locale.ROOT, "\\u%04x", c.code)) else builder.append(c)
                }
            }
            builder.append('"')
        }

        fun listToJson(list: MutableList<Any>): String {
            return jsonEncode(list)
        }

        /**
         * Inverse of jsonStringListDecode.
         */
        fun stringListToJson(list: List<String>): String {
            return jsonEncode(list)
        }

        fun dictionaryToJson(dictionary: Map<String, Any?>): String {
            return jsonEncode(dictionary)
        }

        /**
         * The value as text; "" when missing or null. Numbers and other values give their text
         * form, since servers send some ids as numbers.
         */
        fun dictionaryString(dictionary: Map<*, *>?, key: String): String {
            return when (val value = dictionary?.get(key)) {
                null -> stringEmpty
                is String -> value
                else -> value.toString()
            }
        }

        /**
         * 0 when missing; JSON numbers arrive as Int, Long or Double and some servers send
         * numbers as text, so all of them are coerced.
         */
        fun dictionaryInt(dictionary: Map<*, *>?, key: String): Int {
            return when (val value = dictionary?.get(key)) {
                is Number -> value.toInt()
                is String -> value.trim().toIntOrNull() ?: value.trim().toDoubleOrNull()?.toInt() ?: 0
                is Boolean -> if (value) 1 else 0
                else -> 0
            }
        }

        /**
         * 0 when missing; mostly epoch-second dates.
         */
        fun dictionaryLong(dictionary: Map<*, *>?, key: String): Long {
            return when (val value = dictionary?.get(key)) {
                is Number -> value.toLong()
                is String -> value.trim().toLongOrNull() ?: value.trim().toDoubleOrNull()?.toLong() ?: 0L
                else -> 0L
            }
        }

        /**
         * 0.0 when missing or not a number.
         */
        fun dictionaryDouble(dictionary: Map<*, *>?, key: String): Double {
            return when (val value = dictionary?.get(key)) {
                is Number -> value.toDouble()
                is String -> value.trim().toDoubleOrNull() ?: 0.0
                else -> 0.0
            }
        }

        /**
         * false when missing; a number counts as true when it is not 0, a text when it is
         * "true" or "1".
         */
        fun dictionaryBoolean(dictionary: Map<*, *>?, key: String): Boolean {
            return when (val value = dictionary?.get(key)) {
                is Boolean -> value
                is Number -> value.toDouble() != 0.0
                is String -> value == "true" || value == "1"
                else -> false
            }
        }

        /**
         * A nested object; an empty map when missing or of another type.
         */
        @Suppress("UNCHECKED_CAST")
        fun dictionaryDictionary(dictionary: Map<*, *>?, key: String): MutableMap<String, Any> {
            return when (val value = dictionary?.get(key)) {
                is MutableMap<*, *> -> value as MutableMap<String, Any>
                is Map<*, *> -> (value as Map<String, Any>).toMutableMap()
                else -> mutableMapOf()
            }
        }

        /**
         * The objects of a nested list; other elements are skipped, and a missing key gives an
         * empty list.
         */
        @Suppress("UNCHECKED_CAST")
        fun dictionaryDictionaryList(dictionary: Map<*, *>?, key: String): List<MutableMap<String, Any>> {
            val value = dictionary?.get(key) as? List<*> ?: return mutableListOf()
            return value.filterIsInstance<Map<*, *>>().map {
                it as? MutableMap<String, Any> ?: (it as Map<String, Any>).toMutableMap()
            }
        }

        /**
         * A nested list as texts; an empty list when missing.
         */
        fun dictionaryStringList(dictionary: Map<*, *>?, key: String): MutableList<String> {
            val value = dictionary?.get(key) as? List<*> ?: return mutableListOf()
            return value.filterNotNull().map { it.toString() }.toMutableList()
        }

        fun emptyDictionary(): MutableMap<String, Any> {
            return mutableMapOf()
        }

        fun emptyDictionaryList(): MutableList<Map<String, Any>> {
            return mutableListOf()
        }

        /////////////////////////////// Now and timestamps ////////////////////////////////////////

        /**
         * The current date-time. The getter has another JVM name so that the getNow() twin
         * below can exist for callers that use the Java form.
         */
        val now: Date
            @JvmName("nowDate")
            get() = Date()

        fun getNow(): Date {
            return now
        }

        fun time(): Date {
            return Date()
        }

        /**
         * Unix epoch seconds, the unit of every timestamp the app stores.
         */
        fun timestamp(date: Date = now): Long {
            return date.time / 1000
        }

        /**
         * Epoch seconds with the milliseconds kept as the fraction.
         */
        fun timestampDouble(date: Date = now): Double {
            return date.time / 1000.0
        }

        fun dateFromTimestamp(timestamp: Long): Date {
            return Date(timestamp * 1000)
        }

        fun dateFromTimestamp(timestamp: Int): Date {
            return Date(timestamp.toLong() * 1000)
        }

        fun timestampToDate(timestamp: Int): Date {
            return dateFromTimestamp(timestamp)
        }

        fun dateToTimestamp(date: Date): Long {
            return timestamp(date)
        }

        /**
         * True for the dateEmpty sentinel (the epoch itself).
         */
        fun isDateEmpty(date: Date): Boolean {
            return date.time == dateEmpty.time
        }

        /**
         * True when the date is set, that is, not the dateEmpty sentinel.
         */
        fun isDateNoteEmpty(date: Date): Boolean {
            return !isDateEmpty(date)
        }

        /////////////////////////////// Calendar arithmetic ///////////////////////////////////////

        /**
         * A fresh Calendar in the device time zone; callers change it freely.
         */
        val calendar: Calendar
            get() = Calendar.getInstance()

        private fun calendarOf(date: Date): Calendar {
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar
        }

        private fun Calendar.clearTime(): Calendar {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            return this
        }

        /**
         * Midnight at the start of the date's day.
         */
        fun dateDay(date: Date): Date {
            return calendarOf(date).clearTime().time
        }

        /**
         * 23:59:59 of the date's day, so that anything dated on that day is not after it.
         */
        fun dateDayLastMinute(date: Date): Date {
            val calendar = calendarOf(date).clearTime()
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            return calendar.time
        }

        /**
         * Midnight of the first day of the date's week, as the device locale starts weeks.
         */
        fun dateWeek(date: Date): Date {
            val calendar = calendarOf(date).clearTime()
            val offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.firstDayOfWeek + 7) % 7
            calendar.add(Calendar.DAY_OF_MONTH, -offset)
            return calendar.time
        }

        fun dateMonth(date: Date): Date {
            val calendar = calendarOf(date).clearTime()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            return calendar.time
        }

        /**
         * Midnight of the first day of the date's quarter (January, April, July or October).
         */
        fun dateQuarter(date: Date): Date {
            val calendar = calendarOf(date).clearTime()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3)
            return calendar.time
        }

        fun dateYear(date: Date): Date {
            val calendar = calendarOf(date).clearTime()
            calendar.set(Calendar.DAY_OF_YEAR, 1)
            return calendar.time
        }

        /**
         * Midnight of the last day of the date's month.
         */
        fun dateMonthLastDay(date: Date): Date {
            return datetimeAddDay(datetimeAddMonth(dateMonth(date), 1), -1)
        }

        fun dateQuarterLastDay(date: Date): Date {
            return datetimeAddDay(datetimeAddMonth(dateQuarter(date), 3), -1)
        }

        fun dateYearLastDay(date: Date): Date {
            return datetimeAddDay(datetimeAddYear(dateYear(date), 1), -1)
        }

        fun datePreviousMonthLastDay(date: Date): Date {
            return datetimeAddDay(dateMonth(date), -1)
        }

        fun datePreviousQuarterLastDay(date: Date): Date {
            return datetimeAddDay(dateQuarter(date), -1)
        }

        fun datePreviousYearLastDay(date: Date): Date {
            return datetimeAddDay(dateYear(date), -1)
        }

        /**
         * The start of the date's bucket for a DateType; Minute and Hour keep the date cut to
         * that unit. Grouping looks results up by exact Date equality.
         */
        fun dateByDateType(date: Date, dateType: DateType): Date {
            return when (dateType) {
                DateType.Minute -> {
                    val calendar = calendarOf(date)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    calendar.time
                }
                DateType.Hour -> {
                    val calendar = calendarOf(date)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    calendar.time
                }
                DateType.Day -> dateDay(date)
                DateType.Week -> dateWeek(date)
                DateType.Month -> dateMonth(date)
                DateType.Quarter -> dateQuarter(date)
                DateType.Year -> dateYear(date)
            }
        }

        /**
         * The report range for one aggregate period of the timeline: a day, week, month, quarter
         * or year group opens a report of that period. Minute and Hour groups fall within a day.
         */
        fun dateTypeToDateRangeType(dateType: DateType): DateRangeType {
            return when (dateType) {
                DateType.Minute -> DateRangeType.Daily
                DateType.Hour -> DateRangeType.Daily
                DateType.Day -> DateRangeType.Daily
                DateType.Week -> DateRangeType.Weekly
                DateType.Month -> DateRangeType.Monthly
                DateType.Quarter -> DateRangeType.Quarterly
                DateType.Year -> DateRangeType.Yearly
            }
        }

        fun dateToday(): Date {
            return dateDay(Date())
        }

        fun dateYesterday(): Date {
            return datetimeAddDay(dateToday(), -1)
        }

        /**
         * Adds value units of dateType (negative values go back).
         */
        fun dateAdd(dateOriginal: Date, value: Int, dateType: DateType): Date {
            return when (dateType) {
                DateType.Minute -> datetimeAddMinute(dateOriginal, value)
                DateType.Hour -> datetimeAddHour(dateOriginal, value)
                DateType.Day -> datetimeAddDay(dateOriginal, value)
                DateType.Week -> datetimeAddDay(dateOriginal, value * 7)
                DateType.Month -> datetimeAddMonth(dateOriginal, value)
                DateType.Quarter -> datetimeAddQuarter(dateOriginal, value)
                DateType.Year -> datetimeAddYear(dateOriginal, value)
            }
        }

        private fun calendarAdd(date: Date, field: Int, amount: Int): Date {
            val calendar = calendarOf(date)
            calendar.add(field, amount)
            return calendar.time
        }

        fun datetimeAddSecond(date: Date, seconds: Int): Date {
            return calendarAdd(date, Calendar.SECOND, seconds)
        }

        fun datetimeAddMinute(date: Date, minutes: Int): Date {
            return calendarAdd(date, Calendar.MINUTE, minutes)
        }

        fun datetimeAddHour(date: Date, hours: Int): Date {
            return calendarAdd(date, Calendar.HOUR_OF_DAY, hours)
        }

        /**
         * Calendar days, so a day across a daylight-saving change keeps the time of day.
         */
        fun datetimeAddDay(date: Date, days: Int): Date {
            return calendarAdd(date, Calendar.DAY_OF_MONTH, days)
        }

        /**
         * A day past the end of the target month is cut to its last day (Jan 31 + 1 month is
         * the last day of February).
         */
        fun datetimeAddMonth(date: Date, months: Int): Date {
            return calendarAdd(date, Calendar.MONTH, months)
        }

        fun datetimeAddQuarter(date: Date, quarters: Int): Date {
            return calendarAdd(date, Calendar.MONTH, quarters * 3)
        }

        fun datetimeAddYear(date: Date, years: Int): Date {
            return calendarAdd(date, Calendar.YEAR, years)
        }

        fun isInSameDay(date1: Date, date2: Date): Boolean {
            return dateDay(date1) == dateDay(date2)
        }

        fun isInThisYear(date: Date): Boolean {
            return calendarOf(date).get(Calendar.YEAR) == calendarOf(Date()).get(Calendar.YEAR)
        }

        fun isInWeekend(date: Date): Boolean {
            val dayOfWeek = calendarOf(date).get(Calendar.DAY_OF_WEEK)
            return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY
        }

        /////////////////////////////// Date text /////////////////////////////////////////////////

        /**
         * Formats with a SimpleDateFormat pattern, through the shared formatter cache.
         */
        fun dateFormat(date: Date, format: String): String {
            return dateFormatterByFormat(format).format(date)
        }

        /**
         * dateEmpty when the text does not match the formatter.
         */
        fun dateParse(formatter: SimpleDateFormat, text: String): Date {
            return try {
                formatter.parse(text) ?: dateEmpty
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
                dateEmpty
            }
        }

        fun dateFromString(text: String, format: String): Date {
            return dateParse(dateFormatterByFormat(format), text)
        }

        /**
         * A group title for a bucket date: the time for Minute and Hour, the day for Day and
         * Week, the month, the quarter ("Q2 2024") or the year.
         */
        fun dateText(date: Date, dateType: DateType): String {
            return when (dateType) {
                DateType.Minute, DateType.Hour -> dateFormat(date, "MMM d, h:mm a")
                DateType.Day, DateType.Week -> dateFormat(date, "MMM d, yyyy")
                DateType.Month -> dateFormat(date, "MMM yyyy")
                DateType.Quarter -> String.format(Locale.ROOT, "Q%d %s", calendarOf(date).get(Calendar.MONTH) / 3 + 1, dateFormat(date, "yyyy"))
                DateType.Year -> dateFormat(date, "yyyy")
            }
        }

        /**
         * The day as text, or "" for dateEmpty (open start or end of a budget or recurrence).
         */
        fun dateTextWithEmpty(date: Date): String {
            if (isDateEmpty(date)) {
                return stringEmpty
            }
            return dateFormat(date, "MMM d, yyyy")
        }

        /**
         * "N/A" for dateEmpty, "Today" and "Yesterday" for those days (day-section titles pass
         * midnights), the month and day in this year, the full day otherwise.
         */
        fun smartDateText(date: Date): String {
            return when {
                isDateEmpty(date) -> "N/A"
                isInSameDay(date, Date()) -> "Today"
                isInSameDay(date, dateYesterday()) -> "Yesterday"
                isInThisYear(date) -> dateFormat(date, "MMM d")
                else -> dateFormat(date, "MMM d, yyyy")
            }
        }

        /**
         * Whole calendar days from the date to today: "Today", "Yesterday", "n days ago", or
         * "in n days" for a future date.
         */
        fun dayAgoText(date: Date): String {
            val days = dayDifference(date, Date())
            return when {
                days == 0L -> "Today"
                days == 1L -> "Yesterday"
                days == -1L -> "Tomorrow"
                days > 0 -> String.format(Locale.ROOT, "%d days ago", days)
                else -> String.format(Locale.ROOT, "in %d days", -days)
            }
        }

        /**
         * Calendar days from date to reference, counted between midnights so that daylight
         * saving does not shift the count.
         */
        private fun dayDifference(date: Date, reference: Date): Long {
            val from = calendarOf(dateDay(date))
            val to = calendarOf(dateDay(reference))
            val fromUtc = Date.UTC(from.get(Calendar.YEAR) - 1900, from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            val toUtc = Date.UTC(to.get(Calendar.YEAR) - 1900, to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            return (toUtc - fromUtc) / (24 * 60 * 60 * 1000L)
        }

        /**
         * Like dayAgoText, but weeks, months and years for older dates ("3 weeks ago").
         */
        fun dateAgoText(date: Date): String {
            val days = dayDifference(date, Date())
            return when {
                days < 0 -> dayAgoText(date)
                days < 14 -> dayAgoText(date)
                days < 60 -> String.format(Locale.ROOT, "%d weeks ago", days / 7)
                days < 730 -> String.format(Locale.ROOT, "%d months ago", days / 30)
                else -> String.format(Locale.ROOT, "%d years ago", days / 365)
            }
        }

        /**
         * Minutes or hours between date and referenceDate followed by suffix ("5 minutes before
         * last trade"); "Now" when under a minute.
         */
        fun minuteHourAgoText(date: Date, referenceDate: Date, suffix: String): String {
            val minutes = (referenceDate.time - date.time) / (60 * 1000L)
            return when {
                minutes < 1 -> "Now"
                minutes == 1L -> "1 minute$suffix"
                minutes < 60 -> String.format(Locale.ROOT, "%d minutes%s", minutes, suffix)
                minutes < 120 -> "1 hour$suffix"
                else -> String.format(Locale.ROOT, "%d hours%s", minutes / 60, suffix)
            }
        }

        /**
         * Short date and time, the year only when it is not this year.
         */
        fun abbrDateTimeText(date: Date): String {
            return if (isInThisYear(date)) dateFormat(date, "MMM d, h:mm a") else dateFormat(date, "MMM d, yyyy h:mm a")
        }

        fun timeText(date: Date): String {
            return dateFormat(date, "h:mm a")
        }

        /**
         * Weekday, day and time for the event and note editors ("Tue, Mar 5, 2024 3:05 PM").
         */
        fun dateFriendlyText(date: Date): String {
            return dateFormat(date, "EEE, MMM d, yyyy h:mm a")
        }

        /**
         * Month and year for the timeline title.
         */
        fun dateAbbrText(date: Date): String {
            return dateFormat(date, "MMM yyyy")
        }

        /**
         * Put before a group's date text where the date alone would not name the bucket: the
         * week's first day and the quarter's first month.
         */
        fun dateTypePrefix(dateType: DateType): String {
            return when (dateType) {
                DateType.Week -> Language.week + stringSpace
                DateType.Quarter -> Language.quarter + stringSpace
                else -> stringEmpty
            }
        }

        fun dateTypeText(dateType: DateType): String {
            return DateType.text(dateType)
        }

        /////////////////////////////// Numbers ///////////////////////////////////////////////////

        /**
         * A number literal for hand-built SQL, independent of the device locale.
         */
        fun doubleValueText(value: Double): String {
            return value.toString()
        }

        /**
         * A number for a text field: "." as the separator, no grouping, no trailing zeros, at
         * most ten fraction digits (1.50 becomes "1.5", 2.0 becomes "2").
         */
        fun trimmedNumberFormat(value: Double): String {
            val format = DecimalFormat("0.##########", DecimalFormatSymbols(Locale.ROOT))
            return format.format(value)
        }

        fun trimmedNumberFormat(value: Int): String {
            return value.toString()
        }

        /**
         * Thousands-grouped with two fraction digits in the device locale (1234.5 becomes
         * "1,234.50").
         */
        fun groupingNumberFormat(value: Double): String {
            val format = NumberFormat.getNumberInstance()
            format.minimumFractionDigits = 2
            format.maximumFractionDigits = 2
            format.isGroupingUsed = true
            return format.format(value)
        }

        /**
         * Large values with a K, M, B or T suffix and up to fractionDigits digits
         * (1234567 becomes "1.23M"); values under a thousand keep their digits.
         */
        fun abbrTextOfFloat(value: Double, fractionDigits: Int = 2): String {
            val format = DecimalFormat("0", DecimalFormatSymbols(Locale.ROOT))
            format.maximumFractionDigits = fractionDigits
            val magnitude = Math.abs(value)
            return when {
                magnitude >= 1e12 -> format.format(value / 1e12) + "T"
                magnitude >= 1e9 -> format.format(value / 1e9) + "B"
                magnitude >= 1e6 -> format.format(value / 1e6) + "M"
                magnitude >= 1e3 -> format.format(value / 1e3) + "K"
                else -> format.format(value)
            }
        }

        fun abbrTextOfInt(value: Int): String {
            return abbrTextOfFloat(value.toDouble())
        }

        fun abbrTextOfLong(value: Long): String {
            return abbrTextOfFloat(value.toDouble())
        }

        /**
         * Floating residue (|value| under one millionth, as sells of a whole position leave) is
         * snapped to 0.
         */
        fun normalizedInsignificantValue(value: Double): Double {
            return if (isSignificantFloat(value)) value else 0.0
        }

        fun isSignificantFloat(value: Double): Boolean {
            return Math.abs(value) >= 0.000001
        }

        /**
         * Not NaN and not infinite.
         */
        fun isValidFloat(value: Double): Boolean {
            return !value.isNaN() && !value.isInfinite()
        }

        /////////////////////////////// Random ////////////////////////////////////////////////////

        /**
         * 0 until count.
         */
        fun getRandomIndex(count: Int): Int {
            return Random.nextInt(count)
        }

        /**
         * 1 to max.
         */
        fun getRandomCount(max: Int): Int {
            return Random.nextInt(max) + 1
        }

        /**
         * 0.0 (inclusive) to 1.0 (exclusive).
         */
        fun getRandomFloat(): Double {
            return Random.nextDouble()
        }

        /////////////////////////////// Reflection and lists //////////////////////////////////////

        /**
         * A numeric property read by name (a dotted name walks nested properties); 0.0 when the
         * value is not a number.
         */
        fun instanceFieldDouble(instance: Any, fieldName: String): Double {
            return (instanceProperty<Any?>(instance, fieldName) as? Number)?.toDouble() ?: 0.0
        }

        /**
         * Sorts in place by a property read by name. Values that are not Comparable (and nulls)
         * go first when ascending.
         */
        @Suppress("UNCHECKED_CAST")
        fun sortList(list: MutableList<Any>, fieldName: String, ascending: Boolean = true) {
            val comparator = Comparator<Any> { a, b ->
                val valueA = instanceProperty<Any?>(a, fieldName) as? Comparable<Any>
                val valueB = instanceProperty<Any?>(b, fieldName)
                when {
                    valueA == null && valueB == null -> 0
                    valueA == null -> -1
                    valueB == null -> 1
                    else -> valueA.compareTo(valueB)
                }
            }
            list.sortWith(if (ascending) comparator else comparator.reversed())
        }

        /**
         * Sorts in place by each item's position property, ascending.
         */
        fun sortListAscByPosition(list: MutableList<Any>) {
            sortList(list, "position", true)
        }

        /**
         * Inserts items at index, keeping their order.
         */
        fun insertList(list: MutableList<Any>, items: List<Any>, index: Int) {
            list.addAll(index, items)
        }

        /**
         * Groups items by a property read by name, keeping the first-seen order of keys.
         */
        fun groupItemListByField(list: List<Any>, fieldName: String): MutableMap<Any, List<Any>> {
            val result = linkedMapOf<Any, List<Any>>()
            for (item in list) {
                val key = instanceProperty<Any?>(item, fieldName) ?: continue
                result[key] = (result[key] ?: listOf()) + item
            }
            return result
        }

        /////////////////////////////// Other /////////////////////////////////////////////////////

        /**
         * Leading and trailing whitespace removed.
         */
        fun trimText(text: String): String {
            return text.trim()
        }

        /**
         * Key of the backup (.stockideal) encoding: each UTF-8 byte is XOR-ed with it and the
         * result is written as Base64. The app chose this form for its own backup files.
         */
        private val backupKey = "stockideal".toByteArray(Charsets.UTF_8)

        private fun backupXor(bytes: ByteArray): ByteArray {
            return ByteArray(bytes.size) { (bytes[it].toInt() xor backupKey[it % backupKey.size].toInt()).toByte() }
        }

        /**
         * Encodes a backup text (the JSON list of setting entries) for a .stockideal file.
         */
        fun simpleEncrypt(text: String): String {
            return Base64.encodeToString(backupXor(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        }

        /**
         * Inverse of simpleEncrypt; "" when the text is not such an encoding.
         */
        fun simpleDecrypt(text: String): String {
            return try {
                String(backupXor(Base64.decode(text.trim(), Base64.DEFAULT)), Charsets.UTF_8)
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
                stringEmpty
            }
        }

        /**
         * The whole file behind a content or file Uri as UTF-8 text; "" when it cannot be read.
         */
        fun textFromFileUri(uri: Uri, contentResolver: ContentResolver): String {
            return try {
                contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: stringEmpty
            } catch (e: Exception) {
                Log.i(" ---------------- ", e.toString())
                stringEmpty
            }
        }
    }
}
