/*
 * Drives the category, budget and tag screens inside a Robolectric activity, running against the
 * app's own tables. Each test stores rows through the model classes, pushes a screen over a plain
 * root controller and reads the cells that screen builds. setUp must run first: it initializes
 * UiUtil with the activity, creates every table and commits the root fragment. push and idle drain
 * the main looper, so fragment transactions and clicks take effect before anything is asserted.
 * Results come back through the screens' callback blocks or, for row order and tags, by reading
 * storage again.
 */
package com.velrivo.money

import android.os.Looper
import android.view.View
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

/**
 * The category, budget and tag screens as a user meets them: pushed over another screen, their
 * rows shown from the stored categories, budgets and events, a tap handing the choice back.
 */
@RunWith(RobolectricTestRunner::class)
class FinanceModelScreensTest {

    private lateinit var activity: FragmentActivity
    private lateinit var root: BaseViewController

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        // The app's tables, as the start creates them.
        Setting.sqliteTableSqlDictionary.values.forEach { SqliteUtil.execSQL(it) }
        // The container gets a generated id because the fragment transaction below needs a view id
        // to place the root into.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        // Every screen in this class is pushed over this root, which sits on the back stack; idle
        // right after makes the commit land before the first test step.
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    /**
     * Runs every task queued on the main looper, so fragment commits and click handlers posted
     * there have happened before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun push(screen: BaseViewController) {
        root.pushViewController(screen)
        idle()
    }

    @Test
    fun categoryScreensPickOneOrToggleSeveral() {
        val food = EventCategory().apply { customizedName = "Food" }
        EventCategory.applyDefaultFields(food)
        EventCategory.update(food)
        val coffee = EventCategory().apply { customizedName = "Coffee" }
        EventCategory.applyDefaultFields(coffee)
        // Coffee is stored as a child of Food, which is why its row's summary shows the parent's
        // name.
        coffee.parentId = food.eventCategoryId
        EventCategory.update(coffee)

        // One category for an event: the root, then its subcategory naming the root, after the
        // default categories.
        val list = CategoryListViewController()
        var picked: EventCategory? = null
        list.eventCategorySelectedBlock = { picked = it }
        push(list)
        val cells = rows<CellEventCategory>(list).takeLast(2)
        assertEquals(listOf("Food", "Coffee"), cells.map { it.labelName.text.toString() })
        assertEquals("Food", cells[1].labelSummary.text.toString())
        cells[1].performClick()
        idle()
        assertEquals(coffee.eventCategoryId, picked?.eventCategoryId)
        // A pick closes the list, so the screen is no longer added.
        assertFalse(list.isAdded)

        // Several for a budget or filter: each tap adds or removes one and reports the whole choice.
        val select = CategorySelectViewController()
        val reported = mutableListOf<List<String>>()
        // Food starts selected. Tapping Coffee adds it, reporting [Food, Coffee], and tapping Food
        // then removes it, reporting [Coffee]; each tap reports the full selection.
        select.selectedCategoryList = listOf(food)
        select.categorySelectionUpdatedBlock = { selection -> reported.add(selection.map { it.customizedName }) }
        push(select)
        val selectCells = rows<CellEventCategorySelection>(select).takeLast(2)
        selectCells[1].performClick()
        selectCells[0].performClick()
        assertEquals(listOf(listOf("Food", "Coffee"), listOf("Coffee")), reported)
    }

    @Test
    fun categoryDraggedToANewPlaceStaysThere() {
        fun names(list: CategoryListViewController) = rows<CellEventCategory>(list).map { it.labelName.text.toString() }
        val list = CategoryListViewController()
        push(list)
        val before = names(list)
        // Edit mode, then the drag the row's long press starts: the first row goes to the third place.
        list.toggleTableEditing()
        // moveRow returns true for an accepted move, and moving row 0 to index 2 turns a, b, c
        // into b, c, a.
        assertTrue(list.moveRow(list.sectionList.single(), 0, list.sectionList.single(), 2))

        val moved = listOf(before[1], before[2], before[0]) + before.drop(3)
        // A fresh controller reads the order again, so the expected list only matches if the move
        // was stored.
        val reopened = CategoryListViewController()
        push(reopened)
        assertEquals(moved, names(reopened))
    }

    @Test
    fun budgetListShowsHowMuchOfEachBudgetIsSpent() {
        // A 200 USD monthly budget against one 50 USD expense dated now: 50 / 200 gives the 25.0%
        // label, and the gauge is expected at -0.5 for that share.
        val budget = Budget()
        Budget.applyDefaultFields(budget)
        budget.name = "Groceries"
        budget.period = PeriodType.Monthly
        budget.amount = 200.0
        budget.currency = "USD"
        Budget.update(budget)
        val event = Event()
        Event.applyDefaultFields(event)
        event.type = EventType.Expense
        event.amount = 50.0
        event.currency = "USD"
        event.date = Util.now
        Event.update(event)

        val screen = BudgetListViewController()
        push(screen)
        val cell = rows<CellBudgetGauge>(screen).single()
        assertEquals("Groceries", cell.labelName.text.toString())
        assertEquals("25.0%", cell.labelPercentage.text.toString())
        assertEquals(-0.5, cell.gaugeChartView.value, 1e-9)
    }

    @Test
    fun tagEditorSavesANewTagWithItsColour() {
        val screen = EventTagEditViewController()
        var saved: Pair<EventTag, EditType>? = null
        screen.eventTagUpdatedBlock = { tag, type -> saved = tag to type }
        push(screen)
        screen.textFieldName.setText("Travel")
        // The colour picker becomes the newest fragment, and the test calls its selection block
        // directly with a hex colour instead of tapping a swatch.
        screen.showColorSelectViewController()
        idle()
        (activity.supportFragmentManager.fragments.last() as ColorSelectViewController).colorSelectedBlock?.invoke("#0097a7")
        screen.saveButtonClicked()
        idle()
        assertEquals(EditType.Created, saved?.second)
        // single() needs exactly one stored tag, so the tables must start with none and the save
        // must write only once.
        val stored = EventTag.getEventTagList().single()
        assertEquals("Travel", stored.name)
        assertEquals("#0097a7", stored.color)
    }
}
