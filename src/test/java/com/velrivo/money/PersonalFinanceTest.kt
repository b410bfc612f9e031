package com.velrivo.money

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date

/**
 * The reports, the home widgets and the budgets read their events through the ranges DateRange
 * gives each report range type; a settings backup restores what was saved.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalFinanceTest {

    @Before
    fun setUp() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
    }

    private fun date(year: Int, month: Int, day: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        return calendar.time
    }

    @Test
    fun rangeTypesGiveTheirPeriodWithAnExclusiveEnd() {
        val today = date(2026, 12, 17)
        fun range(type: DateRangeType, from: Date = dateEmpty, to: Date = dateEmpty) =
            DateRange.dateRangeByDateRangeType(type, from, today, to).let { it.dateStart to it.dateEnd }

        assertEquals(date(2026, 12, 11) to date(2026, 12, 18), range(DateRangeType.LastSevenDays))
        assertEquals(date(2026, 12, 1) to date(2027, 1, 1), range(DateRangeType.ThisMonth))
        assertEquals(date(2026, 7, 1) to date(2026, 10, 1), range(DateRangeType.LastQuarter))
        assertEquals(date(2025, 1, 1) to date(2026, 1, 1), range(DateRangeType.LastYear))
        // A period type covers the period of the reference date, as a report opened on a
        // timeline group does; a custom range keeps its dates; all time stays open.
        assertEquals(date(2026, 4, 1) to date(2026, 7, 1), range(DateRangeType.Quarterly, date(2026, 5, 20)))
        assertEquals(date(2026, 3, 2) to date(2026, 3, 9), range(DateRangeType.Range, date(2026, 3, 2), date(2026, 3, 9)))
        assertEquals(dateEmpty to dateEmpty, range(DateRangeType.AllTime))
        assertEquals(DateRangeType.Monthly, Util.dateTypeToDateRangeType(DateType.Month))
        assertEquals("Balance - This Month", DateRangeType.textWithPrefix(DateRangeType.ThisMonth, "Balance"))
    }

    @Test
    fun settingsBackupRestoresTheSavedValues() {
        Setting.instance.defaultCurrency = "EUR"
        val backup = Util.simpleEncrypt(Util.jsonEncode(DatabaseUtil.settingToBackupDictionaryList()))
        Setting.instance.defaultCurrency = "JPY"

        var restored = false
        DatabaseUtil.restoreDatabaseSetting(backup) { restored = true }

        assertTrue(restored)
        assertEquals("EUR", Setting.instance.defaultCurrency)
    }
}
