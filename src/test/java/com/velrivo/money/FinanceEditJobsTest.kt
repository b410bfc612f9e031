package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Date

/**
 * The personal-finance editors and lists not reached by the other finance tests: budgets edited
 * with their period, categories and tags, planned payments, quick notes and the account balances;
 * each screen pushed as its list pushes it, filled through its own cells and saved by its button.
 */
@RunWith(RobolectricTestRunner::class)
class FinanceEditJobsTest {

    private lateinit var activity: FragmentActivity
    private lateinit var root: BaseViewController

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        DatabaseUtil.prepareDatabase()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun push(screen: BaseViewController) {
        root.pushViewController(screen)
        idle()
    }

    /** The screen on top, as a tap or button opened it. */
    private inline fun <reified T> top(): T = activity.supportFragmentManager.fragments.last() as T

    private inline fun <reified T : View> rows(screen: TableViewController): List<T> {
        val exactly = View.MeasureSpec.EXACTLY
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(20000, exactly))
        screen.recyclerView.layout(0, 0, 1080, 20000)
        return (0 until screen.recyclerView.childCount).map { screen.recyclerView.getChildAt(it) }.filterIsInstance<T>()
    }

    private fun category(name: String): EventCategory {
        val category = EventCategory()
        EventCategory.applyDefaultFields(category)
        category.customizedName = name
        EventCategory.update(category)
        return category
    }

    private fun tag(name: String): EventTag {
        val tag = EventTag()
        EventTag.applyDefaultFields(tag)
        tag.name = name
        EventTag.update(tag)
        return tag
    }

    private fun event(type: EventType, amount: Double, category: EventCategory, date: Date, tagList: List<EventTag> = listOf()): Event {
        val event = Event()
        Event.applyDefaultFields(event)
        event.type = type
        event.currency = "USD"
        event.amount = amount
        event.categoryId = category.eventCategoryId
        event.category = category
        event.date = date
        event.eventTagList = tagList
        Event.update(event)
        return event
    }

    @Test
    fun budgetEditorSavesThePickedPeriodAndTagsAndItsGaugeOpensTheCountedEvents() {
        val food = category("Food")
        val trip = tag("Trip")
        val today = Util.datetimeAddHour(Util.dateToday(), 9)
        val tagged = event(EventType.Expense, 40.0, food, today, listOf(trip))
        event(EventType.Expense, 60.0, food, today)

        val list = BudgetListViewController()
        push(list)
        list.showBudgetEditViewController()
        idle()
        val edit = top<BudgetEditViewController>()
        edit.textFieldName.setText("Trips")
        // Without an amount the budget is refused and nothing is stored.
        edit.textFieldAmount.setText("")
        edit.saveButtonClicked()
        idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(edit.isAdded)
        assertFalse(Budget.findAll().any { it.name == "Trips" })

        edit.textFieldAmount.setText("200")
        edit.showPeriodTypeSelectViewController()
        idle()
        rows<CellLabelSelection>(top()).first { it.label.text.toString() == PeriodType.text(PeriodType.Weekly) }.performClick()
        idle()
        edit.showEventTagListViewController()
        idle()
        rows<CellEventTag>(top()).first { it.label.text.toString() == "Trip" }.performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(PeriodType.text(PeriodType.Weekly), edit.labelPeriodType.text.toString())
        edit.saveButtonClicked()
        idle()

        val stored = Budget.findAll().single { it.name == "Trips" }
        assertEquals(listOf(PeriodType.Weekly.value, 200.0), listOf(stored.period.value, stored.amount))
        assertEquals(listOf(trip.eventTagId), stored.eventTagList.map { it.eventTagId })
        val cell = rows<CellBudgetGauge>(list).single { it.labelName.text.toString() == "Trips" }
        assertEquals("20.0%", cell.labelPercentage.text.toString())

        // The gauge of the opened budget lists the expenses it counts.
        cell.performClick()
        idle()
        top<BudgetEditViewController>().cellBudgetGauge.performClick()
        idle()
        assertEquals(listOf(tagged.eventId), top<EventListChartViewController>().eventList.map { it.eventId })
    }
}
