/*
 * Checks three small finance views without an activity: the left-right nav overlay driven by
 * synthetic touches, the event-type filter control built by ReportUtil, and the glyph AppIcon
 * assigns to a drawable id. setUp gives UiUtil the application context before any view is built.
 */
package com.velrivo.money

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Rules of the finance area's small views: how the statistics overlay moves between quotes, and
 * which icon glyph a menu drawable gets.
 */
@RunWith(RobolectricTestRunner::class)
class FinanceViewsTest {

    @Before
    fun setUp() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
    }

    /**
     * Sends a down and an up 50 ms apart at the same x and y = 10, so the view sees a tap at that
     * spot.
     */
    private fun tap(view: View, x: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    @Test
    fun swipeNavTapsMoveFromTheCurrentQuoteUnlessThatWayIsClosed() {
        val view = LeftRightSwipeNavView()
        // Measured and laid out 300 wide so x positions map to sides: 20 is left, 150 is centre
        // and 280 is right.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 300, 100)
        val targets = mutableListOf<Int>()
        var centerTaps = 0
        // With the current index fixed at 4, a right tap asks for 5 and a left tap for 3, while a
        // centre tap only counts.
        view.currentIndexBlock = { 4 }
        view.navigateToBlock = { targets.add(it) }
        view.centerTappedBlock = { centerTaps++ }

        tap(view, 280f)
        tap(view, 20f)
        tap(view, 150f)
        assertEquals(listOf(5, 3), targets)
        assertEquals(1, centerTaps)

        // At the last quote the way forward is closed; backward still works.
        view.updateNavStatus(false, true)
        // updateNavStatus(false, true) closes the way forward, so this tap adds nothing and the
        // next one adds another 3.
        tap(view, 280f)
        tap(view, 20f)
        assertEquals(listOf(5, 3, 3), targets)
    }

    @Test
    fun theEventTypeFilterShowsEachTypeAndATapTogglesIt() {
        // Expense starts enabled. Tapping Income adds it and tapping Expense removes it, leaving
        // only Income, with one update call per tap.
        val enabledFeedFilter = mutableListOf(EventType.Expense.value)
        var updateCount = 0
        val control = ReportUtil.buildMiscFilterControl(LayoutView(), enabledFeedFilter) { updateCount++ }
        assertEquals(listOf(EventType.Expense, EventType.Income, EventType.Transfer).map { it.value }, control.floatCircleImageViews.map { it.tag })
        control.floatCircleImageViews[1].performClick()
        control.floatCircleImageViews[0].performClick()
        assertEquals(listOf(EventType.Income.value), enabledFeedFilter)
        assertEquals(2, updateCount)
    }

    @Test
    fun menuDrawablesGetTheGlyphOfTheirIconName() {
        val home = AppIcon.iconTextByImageId(R.drawable.icon_gray_home)
        // The glyph is the character at 0xE800 plus the name's index in AppIcon.iconNameList.
        assertEquals((0xE800 + AppIcon.iconNameList.indexOf("home")).toChar().toString(), home)
        assertNotEquals(home, AppIcon.iconTextByImageId(R.drawable.icon_gray_tag))
        // No icon, and drawables outside the gray icon set, have no glyph.
        assertEquals(stringEmpty, AppIcon.iconTextByImageId(0))
        assertEquals(stringEmpty, AppIcon.iconTextByImageId(R.drawable.trend_up))
    }
}
