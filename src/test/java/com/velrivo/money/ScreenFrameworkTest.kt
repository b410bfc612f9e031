package com.velrivo.money

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Screens on the fragment back stack (push, pop, back) and the table built from a screen's lists
 * (sections, rows, deletes and moves acting on the screen's own list).
 */
@RunWith(RobolectricTestRunner::class)
class ScreenFrameworkTest {

    private lateinit var activity: FragmentActivity
    private lateinit var container: FrameLayout

    /** A screen that records its life-cycle calls, and can refuse to be left. */
    open class RecordingScreen : BaseViewController() {
        val calls = mutableListOf<String>()
        var mayLeave = true
        override fun viewDidLoad() { super.viewDidLoad(); calls.add("load") }
        override fun viewDidResume() { super.viewDidResume(); calls.add("resume") }
        override fun viewWillDisappear() { super.viewWillDisappear(); calls.add("disappear") }
        override fun viewDidUnload() { super.viewDidUnload(); calls.add("unload") }
        override fun popViewController() {
            calls.add("pop")
            if (mayLeave) super.popViewController()
        }
    }

    /** A list screen over a shared list, with one header cell, where rows delete and move freely. */
    class FruitListScreen : TableViewController() {
        val fruits = mutableListOf<Any>("apple", "banana", "cherry", "date")
        val headerCell = View(UiUtil.ctx)
        val bound = mutableListOf<Any>()
        val deleted = mutableListOf<Any>()
        val moves = mutableListOf<String>()
        var moveAllowed = true

        override fun buildSectionList() {
            super.buildSectionList()
            addSingleCellSection(headerCell)
            addListSection(7, "Fruit", fruits)
        }

        override fun viewForItemInSection(section: TableSection): View? {
            return if (section.typeId == 7) View(ctx) else super.viewForItemInSection(section)
        }

        override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
            if (section.typeId == 7) bound.add(item)
        }

        override fun canEditRow(section: TableSection, row: Int) = section.typeId == 7
        override fun canMoveRow(section: TableSection, row: Int) = section.typeId == 7
        override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) =
            moveAllowed && sectionFrom === sectionTo
        override fun rowDeleted(section: TableSection, row: Int, item: Any) { deleted.add(item) }
        override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
            moves.add("$rowFrom>$rowTo:" + sectionTo.list.joinToString(","))
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
    }

    /** Places the first screen the way the app's start does: replace into the container, on the back stack. */
    private fun showRoot(screen: BaseViewController) {
        activity.supportFragmentManager.beginTransaction()
            .replace(container.id, screen)
            .addToBackStack(null)
            .commitAllowingStateLoss()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pushAndPopMoveThroughTheBackStack() {
        val root = RecordingScreen()
        showRoot(root)
        assertEquals(listOf("load", "resume"), root.calls)
        assertTrue(root.isRootViewControllerInStack())

        val pushed = RecordingScreen()
        root.pushViewController(pushed)
        idle()
        assertTrue(pushed.isVisible)
        assertTrue(root.isHidden)
        assertTrue(root.hasMultipleViewControllerInStack)
        assertEquals("disappear", root.calls.last())

        // The system back goes through the top screen's popViewController, which may refuse.
        pushed.mayLeave = false
        activity.onBackPressed()
        idle()
        assertEquals("pop", pushed.calls.last())
        assertTrue(pushed.isVisible)

        pushed.mayLeave = true
        activity.onBackPressed()
        idle()
        assertFalse(pushed.isAdded)
        assertEquals("unload", pushed.calls.last())
        assertTrue(root.isVisible)
        assertEquals("resume", root.calls.last())
        assertTrue(root.isRootViewControllerInStack())

        // Two levels deep, popToRootViewController returns straight to the root.
        val first = RecordingScreen()
        root.pushViewController(first)
        idle()
        val second = RecordingScreen()
        first.pushViewController(second)
        idle()
        second.popToRootViewController()
        idle()
        assertFalse(first.isAdded)
        assertFalse(second.isAdded)
        assertTrue(root.isVisible)
    }

    @Test
    fun sectionsAndRowsComeFromTheScreensLists() {
        val screen = FruitListScreen()
        showRoot(screen)
        val exactly = View.MeasureSpec.EXACTLY
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
        screen.recyclerView.layout(0, 0, 1000, 4000)

        assertEquals(2, screen.sectionList.size)
        val (cellSection, fruitSection) = screen.sectionList
        assertSame(screen.headerCell, cellSection.list.single())
        assertSame(screen.fruits, fruitSection.list)
        assertEquals("Fruit", fruitSection.title)
        // The single-cell section shows its own cell, and each fruit is bound to a row.
        assertSame(screen.headerCell, screen.viewForItemInSection(cellSection))
        assertEquals(listOf<Any>("apple", "banana", "cherry", "date"), screen.bound)

        // A rebuild starts the sections over rather than adding to them.
        screen.buildReloadTable()
        assertEquals(2, screen.sectionList.size)
    }

    @Test
    fun deletesAndMovesChangeTheScreensListThenTellTheScreen() {
        val screen = FruitListScreen()
        showRoot(screen)
        val fruitSection = screen.sectionList[1]

        screen.deleteRow(fruitSection, 1)
        assertEquals(listOf<Any>("apple", "cherry", "date"), screen.fruits)
        assertEquals(listOf<Any>("banana"), screen.deleted)

        // A move of two places is told as two one-step swaps, each already in the list.
        assertTrue(screen.moveRow(fruitSection, 0, fruitSection, 2))
        assertEquals(listOf("0>1:cherry,apple,date", "1>2:cherry,date,apple"), screen.moves)

        screen.moveAllowed = false
        assertFalse(screen.moveRow(fruitSection, 0, fruitSection, 1))
        assertEquals(listOf<Any>("cherry", "date", "apple"), screen.fruits)

        // Editing mode is one state under all its names.
        screen.toggleTableEditing()
        assertTrue(screen.isTableEditing() && screen.tableEditing && screen.isEditing)
        screen.exitEditModeIfNeeded()
        assertFalse(screen.isTableEditing)
    }
}
