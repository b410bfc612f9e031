/*
 * Checks Util and TextUtil helpers by pinning their exact outputs for known inputs. fixZone runs
 * before each test: it saves the JVM-wide default zone and locale, switches to New York and US
 * English, and clears the shared dateFormatDictionary cache so formatters are rebuilt in that
 * zone. restoreZone puts the saved defaults back afterwards. The date helper builds the local
 * times that the date assertions compare against.
 */
package com.velrivo.money

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Rules of Util and TextUtil that stored data, reports and portfolio figures rest on. */
@RunWith(RobolectricTestRunner::class)
class UtilTest {
    /**
     * Hold the defaults found before each test, so the JVM-wide settings changed here do not leak
     * into later test classes.
     */
    private lateinit var savedZone: TimeZone
    private lateinit var savedLocale: Locale

    @Before
    fun fixZone() {
        savedZone = TimeZone.getDefault()
        savedLocale = Locale.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        Locale.setDefault(Locale.US)
        // Formatters are cached with the zone they were made in; other tests may have made them.
        dateFormatDictionary.clear()
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(savedZone)
        Locale.setDefault(savedLocale)
    }

    /**
     * month is 1-based here and shifted to Calendar's 0-based month. clear() zeroes seconds and
     * milliseconds, so results compare equal with ==; date(2024, 3, 10) is 10 March 2024
     * 00:00:00.000 local time.
     */
    private fun date(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day, hour, minute)
        return calendar.time
    }

    @Test
    fun datesAreEpochSecondsAndBucketByCalendar() {
        val t = date(2024, 3, 10, 15, 30)
        // Timestamps are whole seconds, milliseconds / 1000. t carries no milliseconds, so
        // converting it to a timestamp and back returns exactly t.
        assertEquals(t.time / 1000, Util.timestamp(t))
        assertEquals(t, Util.dateFromTimestamp(Util.timestamp(t)))
        assertTrue(Util.isDateEmpty(Util.dateFromTimestamp(0)))
        assertTrue(Util.isDateNoteEmpty(t))

        assertEquals(date(2024, 3, 10), Util.dateDay(t))
        // The day's last minute is expected to end at 23:59:59, hence 59000 ms added to 23:59.
        assertEquals(date(2024, 3, 10, 23, 59).time + 59000, Util.dateDayLastMinute(t).time)
        // 13 March 2024 is a Wednesday, and its expected week start is Sunday 10 March, three days
        // earlier.
        assertEquals(date(2024, 3, 10), Util.dateWeek(date(2024, 3, 13)))
        // March lies in January to March, so the quarter starts on 1 January; 30 September
        // likewise maps to 1 July below.
        assertEquals(date(2024, 1, 1), Util.dateQuarter(t))
        assertEquals(date(2024, 3, 31), Util.dateMonthLastDay(t))
        assertEquals(date(2024, 2, 29), Util.datePreviousMonthLastDay(t))
        assertEquals(date(2023, 12, 31), Util.datePreviousQuarterLastDay(t))
        assertEquals(date(2024, 12, 31), Util.dateYearLastDay(t))
        assertEquals(date(2024, 7, 1), Util.dateByDateType(date(2024, 9, 30, 8), DateType.Quarter))

        // 10 March 2024 is the US daylight-saving change: a day still moves the calendar day.
        assertEquals(date(2024, 3, 11, 15, 30), Util.datetimeAddDay(t, 1))
        // One month after 31 January is clamped to the last day of February, which is 29 February
        // in the leap year 2024.
        assertEquals(date(2024, 2, 29), Util.dateAdd(date(2024, 1, 31), 1, DateType.Month))
        // A quarter back is three months: 10 March 15:30 becomes 10 December of the year before,
        // with the time kept.
        assertEquals(date(2023, 12, 10, 15, 30), Util.dateAdd(t, -1, DateType.Quarter))
        // 10 March 2024 is a Sunday.
        assertTrue(Util.isInWeekend(t))
        assertTrue(Util.isInSameDay(t, date(2024, 3, 10, 1)))
    }

    @Test
    fun dateTextFollowsPatterns() {
        val t = date(2024, 4, 5, 9, 7)
        assertEquals("2024-04-05", Util.dateFormat(t, "yyyy-MM-dd"))
        assertEquals(t, Util.dateFromString("2024-04-05 09:07", "yyyy-MM-dd HH:mm"))
        // Text that does not parse yields dateEmpty rather than an exception.
        assertEquals(dateEmpty, Util.dateFromString("not a date", "yyyy-MM-dd"))
        assertEquals("Q2 2024", Util.dateText(t, DateType.Quarter))
        assertEquals("", Util.dateTextWithEmpty(dateEmpty))
        assertEquals("N/A", Util.smartDateText(dateEmpty))
        // Date() is the moment of the run, so this holds whenever the test runs.
        assertEquals("Today", Util.dayAgoText(Date()))
        assertEquals("Now", Util.minuteHourAgoText(t, t, " before"))
        // 150 minutes apart is expected as "2 hours", so the count is whole hours, with the given
        // suffix appended.
        assertEquals("2 hours before", Util.minuteHourAgoText(t, Util.datetimeAddMinute(t, 150), " before"))
    }

    @Test
    fun jsonRoundTripsKeepValuesAndOrder() {
        val map = linkedMapOf<String, Any?>("name" to "a \"b\"\n", "count" to 3, "value" to 1.5,
                "on" to true, "none" to null, "list" to listOf("x", "y"), "nested" to mapOf("k" to 2L))
        val json = Util.jsonEncode(map)
        // The expected text follows linkedMapOf's insertion order, escapes the quote and the
        // newline, and writes 2L as plain 2.
        assertEquals("{\"name\":\"a \\\"b\\\"\\n\",\"count\":3,\"value\":1.5,\"on\":true,\"none\":null," +
                "\"list\":[\"x\",\"y\"],\"nested\":{\"k\":2}}", json)
        val decoded = Util.jsonDecode(json)
        assertEquals("a \"b\"\n", Util.dictionaryString(decoded, "name"))
        assertEquals(3, Util.dictionaryInt(decoded, "count"))
        assertEquals(1.5, Util.dictionaryDouble(decoded, "value"), 0.0)
        assertTrue(Util.dictionaryBoolean(decoded, "on"))
        // A null value reads back as an empty string.
        assertEquals("", Util.dictionaryString(decoded, "none"))
        assertEquals(listOf("x", "y"), Util.dictionaryStringList(decoded, "list"))
        assertEquals(2L, Util.dictionaryLong(Util.dictionaryDictionary(decoded, "nested"), "k"))
        // Encoding the decoded map gives the same text again, so decoding keeps both the key order
        // and the number forms.
        assertEquals(json, Util.jsonEncode(decoded))

        val tags = mutableListOf("t1", "t'2")
        assertEquals(tags, Util.jsonStringListDecode(Util.stringListToJson(tags)))
        assertTrue(Util.jsonDecode("not json").isEmpty())
        assertTrue(Util.jsonListDecode("").isEmpty())
        // dictionaryInt also reads a number stored as a string.
        assertEquals(7, Util.dictionaryInt(mapOf("n" to "7"), "n"))
    }

    @Test
    fun numbersFormatForFieldsSqlAndLabels() {
        assertEquals("1.5", Util.trimmedNumberFormat(1.50))
        assertEquals("2", Util.trimmedNumberFormat(2.0))
        assertEquals("1,234.50", Util.groupingNumberFormat(1234.5))
        assertEquals("1.23M", Util.abbrTextOfFloat(1234567.0))
        assertEquals("1.2K", Util.abbrTextOfFloat(1234.0, 1))
        assertEquals("950", Util.abbrTextOfInt(950))
        assertEquals(0.0, Util.normalizedInsignificantValue(1e-12), 0.0)
        assertEquals(0.1, TextUtil.doubleValue(Util.doubleValueText(0.1)), 0.0)
        assertEquals(1234.5, TextUtil.doubleValue("1,234.5"), 0.0)
        assertEquals(0.0, TextUtil.doubleValue("abc"), 0.0)
        assertTrue(TextUtil.isNumberText("-12.5") && !TextUtil.isNumberText("12a"))
        // The quote is doubled and the text wrapped in single quotes, ready to splice into SQL.
        assertEquals("'it''s'", TextUtil.sqlTextValue("it's"))
        assertEquals("3", TextUtil.extractString("Portfolio 3", "(\\d+)$"))
        // Only groups 1 and 3 are kept, so the c or p letter drops out: "AAPL190118" + "200".
        assertEquals("AAPL190118200", TextUtil.replaceString("AAPL190118c200", "(\\d+)([cp])(\\d+)", "$1$3"))
    }

    @Test
    fun backupEncodingRoundTrips() {
        // The value mixes ASCII and CJK characters, so the round trip covers multi-byte text.
        val text = "[{\"key\":\"userLanguageCode\",\"value\":\"zh-Hans 中文\"}]"
        val encoded = Util.simpleEncrypt(text)
        assertNotEquals(text, encoded)
        assertEquals(text, Util.simpleDecrypt(encoded))
        assertEquals("zh-Hans 中文", Util.dictionaryString(Util.jsonListDecode(Util.simpleDecrypt(encoded))[0], "value"))
    }
}
