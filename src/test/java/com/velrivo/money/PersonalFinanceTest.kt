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
 * The personal-finance jobs: an expense entered with its category and tag is stored and read back
 * by the reports' range query, a budget shows how much of its amount the period's expenses in its
 * categories used, and a settings backup restores what was saved; all rest on the ranges that
 * DateRange gives each report range type.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalFinanceTest {

    @Before
    fun setUp() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
        DatabaseUtil.prepareDatabase()
    }

    private fun date(year: Int, month: Int, day: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        return calendar.time
    }

    private fun expense(amount: Double, category: EventCategory, date: Date, tagList: List<EventTag> = listOf()): Event {
        val event = Event()
        Event.applyDefaultFields(event)
        event.type = EventType.Expense
        event.currency = "USD"
        event.amount = amount
        event.categoryId = category.eventCategoryId
        event.category = category
        event.date = date
        event.eventTagList = tagList
        Event.update(event)
        return event
    }

    private fun category(name: String): EventCategory {
        val category = EventCategory()
        EventCategory.applyDefaultFields(category)
        category.customizedName = name
        EventCategory.update(category)
        return category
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
    fun expenseWithCategoryAndTagIsReadBackInItsRange() {
        val food = category("Food")
        val tag = EventTag()
        EventTag.applyDefaultFields(tag)
        tag.name = "Trip"
        EventTag.update(tag)
        val event = expense(42.5, food, Util.datetimeAddHour(Util.dateToday(), 9), listOf(tag))
        expense(7.0, food, Util.datetimeAddDay(Util.dateMonth(Util.dateToday()), -3))

        val range = DateRange.dateRangeByDateRangeType(DateRangeType.ThisMonth, dateEmpty, Util.dateToday(), dateEmpty)
        // Events of other tests share the database: this test's category picks out its own.
        val eventList = Event.findByDateRange(AccountGroup.accountGroupAll, range.dateStart, range.dateEnd)
            .filter { it.categoryId == food.eventCategoryId }

        assertEquals(listOf(event.eventId), eventList.map { it.eventId })
        val loaded = eventList.single()
        assertEquals(42.5, loaded.amount, 1e-9)
        assertEquals("Food", loaded.category.name)
        assertEquals(listOf("Trip"), loaded.eventTagList.map { it.name })
    }

    @Test
    fun backdatedEventCountsBeforeTheLaterOnesOnTheBalanceChart() {
        val account = Account()
        Account.applyDefaultFields(account)
        account.currency = "USD"
        account.initialBalance = 1000.0
        Account.update(account)
        Account.setAsCurrentAccount(account)
        val food = category("Food")
        // Entered in this order: the 14th is backdated after the 15th and the 17th.
        for ((day, amount) in listOf(15 to 100.0, 17 to 50.0, 14 to 200.0)) {
            expense(amount, food, Util.datetimeAddHour(date(2026, 12, day), 12))
        }

        // The balance chart of the home screen and the report, one point a day.
        val chart = AccountBalanceChartView()
        chart.accountList = listOf(Account.accountById(account.accountId))
        chart.currency = "USD"
        chart.dateFrom = date(2026, 12, 14)
        chart.dateTo = date(2026, 12, 17)
        val valueList = chart.buildBalanceChartDraw().chartDataList.single().chartItemList.map { it.value }
        assertEquals(listOf(800.0, 700.0, 700.0, 650.0), valueList)

        // A day with a second event closes on the balance after both.
        expense(30.0, food, Util.datetimeAddHour(date(2026, 12, 15), 18))
        assertEquals(670.0, Account.accountById(account.accountId).balanceAtDate(date(2026, 12, 15)), 1e-9)
    }

    @Test
    fun eachTransferMadeFromATemplateKeepsItsOwnCounterpart() {
        fun account(name: String) = Account().also {
            Account.applyDefaultFields(it)
            it.name = name
            it.currency = "USD"
            Account.update(it)
        }
        val bank = account("Bank")
        Account.setAsCurrentAccount(account("Cash"))
        val template = Template()
        Event.applyDefaultFields(template)
        template.type = EventType.Transfer
        template.currency = "USD"
        template.amount = 50.0
        template.transferAccountId = bank.accountId
        Event.update(template)

        val transferList = (1..2).map {
            val event = Event()
            Event.applyDefaultFields(event)
            template.applyToEvent(event)
            Event.update(event)
            event
        }
        // The counterpart on the bank account points back at its own transfer.
        for (event in transferList) {
            assertEquals(event.eventId, Event.findById(event.transferEventId)?.transferEventId)
        }
    }

    @Test
    fun budgetCountsThePeriodExpensesOfItsCategories() {
        val food = category("Food")
        val travel = category("Travel")
        val thisMonth = Util.datetimeAddHour(Util.dateMonth(Util.now), 12)
        expense(60.0, food, thisMonth)
        expense(25.0, food, thisMonth)
        expense(500.0, travel, thisMonth)
        expense(90.0, food, Util.datetimeAddMonth(thisMonth, -1))

        val budget = Budget()
        budget.period = PeriodType.Monthly
        budget.amount = 100.0
        budget.currency = "USD"
        budget.categoryList = mutableListOf(food)
        budget.alert75 = true
        budget.alert90 = true

        assertEquals(85.0, budget.spentAmount, 1e-9)
        assertEquals(85.0, budget.spentPercentage, 1e-9)
        assertEquals(75.0, budget.alertLevel, 0.0)
    }

    @Test
    fun yearlyRecurrenceAddsThisYearsOccurrenceBesideLastYears() {
        val recurrence = Recurrence()
        Event.applyDefaultFields(recurrence)
        recurrence.frequency = PeriodType.Yearly
        recurrence.date = date(2024, 3, 1)
        recurrence.dateStart = date(2024, 3, 1)
        recurrence.dateEnd = date(2025, 3, 2)
        // Last year's occurrence is already stored, 365 days before this year's.
        val lastYear = expense(300.0, category("Insurance"), date(2024, 3, 1))
        lastYear.templateId = recurrence.eventId
        Event.update(lastYear)

        assertEquals(listOf(date(2025, 3, 1)), recurrence.missingEventList().map { it.date })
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
