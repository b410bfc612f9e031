package com.velrivo.money

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

/**
 * The Stevia chains that every screen is built with place views for real in a ConstraintLayout:
 * margins and sizes are dp (xhdpi: 1 dp = 2 px), 0 is "fill what the constraints leave", a view
 * followed directly by another ends where that one begins, and a view tied on both sides without
 * a size of its own takes the room between its ties.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class SteviaLayoutTest {

    @Test
    fun chainsPlaceViewsAfterMeasureAndLayout() {
        val context = RuntimeEnvironment.getApplication()
        val parent = ConstraintLayout(context)
        val label = View(context)
        val value = View(context)
        val title = View(context)
        val accessory = View(context)
        parent.subviews(label, value, title, accessory)

        layout(
            10,
            I - 8 - label.width(50) - 4 - value.width(0) - 8 - I,
            6,
            I - title.width(0) - accessory.width(30) - I,
            10
        )
        label.height(20)
        value.height(20)
        title.height(0)
        accessory.height(0)

        parent.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 400, 200)

        // First row: 8 dp in, 50 dp wide, 4 dp gap, then the rest up to 8 dp from the right.
        assertEquals(listOf(16, 20, 116, 60), bounds(label))
        assertEquals(listOf(124, 20, 384, 60), bounds(value))
        // Second row: 6 dp below the first, down to 10 dp above the bottom; the title takes the
        // room left of the 30 dp accessory pinned to the right edge.
        assertEquals(listOf(0, 72, 340, 180), bounds(title))
        assertEquals(listOf(340, 72, 400, 180), bounds(accessory))
    }

    @Test
    fun aViewTiedOnBothSidesTakesTheRoomBetweenItsTies() {
        val context = RuntimeEnvironment.getApplication()
        val parent = ConstraintLayout(context)
        val name = TextView(context).apply { text = "AAPL" }
        val price = TextView(context).apply { text = "201.69" }
        val chart = View(context)
        parent.subviews(name, price, chart)

        // Neither the name nor the chart has a width or height of its own.
        layout(10, I - 8 - name.height(20) - 4 - price.width(50).height(20) - 8 - I, 4, I - chart - I, 10)

        parent.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 400, 200)

        // The name runs from 8 dp in up to 4 dp before the price, which keeps its 50 dp.
        assertEquals(listOf(16, 20, 276, 60), bounds(name))
        assertEquals(listOf(284, 20, 384, 60), bounds(price))
        // The chart spans the width and the height from 4 dp below the row to 10 dp above the bottom.
        assertEquals(listOf(0, 68, 400, 180), bounds(chart))
    }

    @Test
    fun twoRowsThatEndOnOneViewBothTakeTheRoomUpToIt() {
        val context = RuntimeEnvironment.getApplication()
        val parent = ConstraintLayout(context)
        val title = View(context)
        val subtitle = View(context)
        val accessory = View(context)
        parent.subviews(title, subtitle, accessory)
        accessory.width(30).height(30).right(0)

        // A row's title and subtitle both end 5 dp before the accessory, as the cells lay them out.
        layout(I - title.height(20) - 5 - accessory)
        layout(I - subtitle.height(20).top(20) - 5 - accessory)

        parent.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 400, 100)

        assertEquals(listOf(0, 330), listOf(title.left, title.right))
        assertEquals(listOf(0, 330), listOf(subtitle.left, subtitle.right))
        assertEquals(listOf(340, 400), listOf(accessory.left, accessory.right))
    }

    private fun bounds(view: View) = listOf(view.left, view.top, view.right, view.bottom)

    @Test
    fun theLoginViewChainsTheEmailFieldBeforeThePassword() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
        val view = ViewStevia()
        view.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 200)
        assertEquals(listOf(0, 200), listOf(view.email.left, view.email.right))
        assertEquals(view.email.right, view.password.left)
    }
}
