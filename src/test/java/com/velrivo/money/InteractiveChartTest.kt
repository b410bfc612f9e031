/*
 * Exercises the chart code under Robolectric with native graphics, so Canvas, Bitmap and paths
 * behave for real. Charts are fed either in-memory series, one value per day, or bars from a local
 * server for the stock chart. Views are attached to a bare activity's container created before
 * each test. Touch tests feed raw MotionEvents to the shape view, and the date-axis test records
 * drawn text by overriding drawText on its canvas.
 */
package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.Bar
import server.LocalServer
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * The interactive chart: a data chart screen shows the series it is given in a window the
 * overview strip picks; drawing a line shape on it and moving the line moves its points; a shape
 * is hit only near its path; chart values are read back at a point; the date axis of an intraday
 * chart shows times.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InteractiveChartTest {

    private lateinit var activity: FragmentActivity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Set only by the stock chart test so tearDown can stop that server; it stays null otherwise.
     */
    private var server: LocalServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    /**
     * Item i is dated i+1 days after the epoch, so dates run one day apart, in order, with no
     * repeats.
     */
    private fun series(vararg values: Double): ChartData {
        val chartData = ChartData()
        chartData.name = "Revenue"
        chartData.chartItemList = values.mapIndexed { i, value ->
            ChartItem().also { it.value = value; it.date = Date(86400000L * (i + 1)) }
        }.toMutableList()
        return chartData
    }

    /** The texts a chart panel of the given item dates draws along its date axis. */
    private fun dateAxisLabels(dates: List<Date>): List<String> {
        // Items get values 1, 2, ..., n, and then their dates are replaced by the given ones, so
        // only the dates differ between calls.
        val drawing = ChartDrawing()
        drawing.chartDataList = listOf(series(*DoubleArray(dates.size) { it + 1.0 }).also { data ->
            data.chartItemList.forEachIndexed { i, item -> item.date = dates[i] }
        })
        drawing.size = CGSizeMake(400, 200)
        val texts = mutableListOf<String>()
        // A canvas over a 400 by 200 bitmap that records every drawText call instead of drawing,
        // so the axis labels can be read back.
        drawing.context = object : Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts.add(text)
            }
        }
        drawing.drawChart()
        return texts
    }

    @Test
    fun dateAxisShowsTheTimeOfAnIntradayChartAndTheDayOfADailyOne() {
        fun at(day: Int, hour: Int, minute: Int) = GregorianCalendar(2026, Calendar.DECEMBER, day, hour, minute).time
        // Six points 30 minutes (1,800,000 ms) apart from 09:30 span 09:30 to 12:00 within one
        // day, so the axis shows times and no day label.
        val intraday = dateAxisLabels((0 until 6).map { Date(at(17, 9, 30).time + it * 1_800_000L) })
        assertTrue(intraday.containsAll(listOf("09:30", "10:30")))
        assertTrue(intraday.none { it == "Dec 17" })
        // Six days in a row at 16:00, so the axis shows days instead of times.
        val daily = dateAxisLabels((0 until 6).map { at(10 + it, 16, 0) })
        assertTrue(daily.containsAll(listOf("Dec 10", "Dec 15")))
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // Down time and event time are both now, and the event is recycled after dispatch.
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun dataChartShowsItsSeriesAndRangesReloadIt() {
        val requestedRanges = mutableListOf<StockChartRangeType>()
        val controller = DataChartViewController()
        controller.name = "Revenue"
        controller.chartRange = StockChartRangeType.OneYear
        controller.chartRangeList = listOf(StockChartRangeType.OneMonth, StockChartRangeType.OneYear)
        // The block records each range asked for and answers at once: five values for one year,
        // two for one month.
        controller.loadChartDataListBlock = { range, completionBlock ->
            requestedRanges.add(range)
            completionBlock(listOf(if (range == StockChartRangeType.OneYear) series(1.0, 2.0, 3.0, 4.0, 5.0) else series(7.0, 8.0)))
        }
        // commitNow attaches the controller, and its first load uses the initial one-year range.
        activity.supportFragmentManager.beginTransaction().replace(container.id, controller).commitNow()
        idle()

        val drawingView = controller.interactiveChartDrawingView
        assertEquals(1, drawingView.interactiveChartList.size)
        // With five items, the selection spans indexes 0 to 4 and the overview strip counts 5.
        assertEquals(0, drawingView.selectionStartIndex)
        assertEquals(4, drawingView.selectionEndIndex)
        assertEquals(5, controller.chartZoomView.count)

        // The overview strip's window is what the chart shows.
        controller.chartZoomViewSelectionChanged(1, 3)
        // Selecting 1 to 3 of the values 1 to 5 gives 2, 3 and 4, so both ends are inclusive.
        val shown = drawingView.interactiveChartList[0].chartDrawing.chartDataList[0].chartItemList.map { it.value }
        assertEquals(listOf(2.0, 3.0, 4.0), shown)

        // Selecting a bar reports the index in the whole series.
        drawingView.showInteractiveViewAtIndex(2)
        assertTrue(drawingView.isShowingInteractiveView)

        // Tab 0 is one month. requestedRanges then holds the initial one-year load followed by one
        // month, and the two-value series sets the strip count to 2.
        controller.chartRangeViewRegular.changeTabToIndex(0)
        idle()
        assertEquals(listOf(StockChartRangeType.OneYear, StockChartRangeType.OneMonth), requestedRanges)
        assertEquals(2, controller.chartZoomView.count)
    }

    @Test
    fun drawnLineShapeMovesWithTheFinger() {
        val shapeDrawingView = ShapeDrawingView()
        container.addView(shapeDrawingView, FrameLayout.LayoutParams(600, 400))
        idle()
        // The shape type and the drawing switch are set before the touches that create the line.
        shapeDrawingView.shapeType = ShapeType.Line
        shapeDrawingView.isDrawingEnabled = true

        touch(shapeDrawingView, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(shapeDrawingView, MotionEvent.ACTION_MOVE, 200f, 150f)
        touch(shapeDrawingView, MotionEvent.ACTION_MOVE, 300f, 200f)
        touch(shapeDrawingView, MotionEvent.ACTION_UP, 300f, 200f)

        // One down, move, up gesture makes a single finished line from the down point to the up
        // point.
        val line = shapeDrawingView.shapeDrawing.shapeList.single() as LineShape
        assertFalse(line.isCreating)
        assertEquals(CGPointMake(100, 100), line.startPoint)
        assertEquals(CGPointMake(300, 200), line.endPoint)

        // Dragging from a point on the line moves both ends by the drag.
        touch(shapeDrawingView, MotionEvent.ACTION_DOWN, 200f, 150f)
        // The drag from (200,150) on the line to (210,170) is (+10,+20). It moves the start from
        // 100,100 to 110,120 and the end from 300,200 to 310,220; the 0.5 tolerance allows for
        // float rounding.
        touch(shapeDrawingView, MotionEvent.ACTION_MOVE, 210f, 170f)
        touch(shapeDrawingView, MotionEvent.ACTION_UP, 210f, 170f)
        assertEquals(1, shapeDrawingView.shapeDrawing.shapeList.size)
        assertEquals(110.0, line.startPoint.x, 0.5)
        assertEquals(120.0, line.startPoint.y, 0.5)
        assertEquals(310.0, line.endPoint.x, 0.5)
        assertEquals(220.0, line.endPoint.y, 0.5)

        // Dragging an end node moves only that end.
        touch(shapeDrawingView, MotionEvent.ACTION_DOWN, 310f, 220f)
        touch(shapeDrawingView, MotionEvent.ACTION_MOVE, 400f, 100f)
        touch(shapeDrawingView, MotionEvent.ACTION_UP, 400f, 100f)
        assertEquals(110.0, line.startPoint.x, 0.5)
        assertEquals(400.0, line.endPoint.x, 0.5)
        assertEquals(100.0, line.endPoint.y, 0.5)

        // The property toolbar's delete removes the selected shape.
        shapeDrawingView.shapePropertyView.bttonClicked(ShapePropertyAction.Delete.value, FloatImageView())
        assertTrue(shapeDrawingView.shapeDrawing.shapeList.isEmpty())
    }

    @Test
    fun shapeIsHitOnlyNearItsPath() {
        val line = LineShape()
        // isCreating is set while rect and buildShape make the path, then cleared, as happens
        // after a drawn gesture.
        line.initialize()
        line.isCreating = true
        // A flat line from (0,0) to (200,0).
        line.rect = CGRectMake(0, 0, 200, 0)
        line.buildShape()
        line.isCreating = false

        // A point 2 px off the line is a hit; one 80 px off is not.
        assertTrue(line.containsPoint(CGPointMake(100, 2)))
        assertFalse(line.containsPoint(CGPointMake(100, 80)))

        val triangle = TriangleShape()
        triangle.initialize()
        triangle.isCreating = true
        // The triangle fills a 200 by 200 box; (100,150) is inside its outline and (5,400) lies
        // below the box.
        triangle.rect = CGRectMake(0, 0, 200, 200)
        triangle.buildShape()
        // Inside the outline counts, far outside does not.
        assertTrue(triangle.containsPoint(CGPointMake(100, 150)))
        assertFalse(triangle.containsPoint(CGPointMake(5, 400)))
    }

    @Test
    fun chartValueIsReadBackAtAPoint() {
        val chartDrawing = ChartDrawing()
        // Three values, 10, 20 and 30, on a 300 by 200 frame.
        chartDrawing.chartDataList = listOf(series(10.0, 20.0, 30.0))
        val interactiveChart = InteractiveChart()
        interactiveChart.chartDrawing = chartDrawing
        interactiveChart.frame = CGRectMake(0, 0, 300, 200)
        chartDrawing.size = interactiveChart.frame.size

        val drawingView = InteractiveChartDrawingView()
        drawingView.originalInteractiveChartList = mutableListOf(interactiveChart)
        // updateSelection(0, 2) builds interactiveChartList from the original chart for all three
        // items.
        drawingView.updateSelection(0, 2)

        val shown = drawingView.interactiveChartList[0].chartDrawing
        // yAt gives the y of value 25 in the shown chart, converted to pixels by
        // UiUtil.toPixelFloat. Reading back at that y must give 25 within 0.5, and the point must
        // fall within the chart's frame.
        val y = UiUtil.toPixelFloat(shown.yAt(25.0)).toDouble()
        assertEquals(25.0, drawingView.valueAtPoint(LineShape(), CGPointMake(10.0, y)), 0.5)
        assertEquals(interactiveChart.frame, drawingView.rectAtPoint(LineShape(), CGPointMake(10.0, y)))
        assertNotNull(drawingView.mainOriginalInteractiveChart.chartDrawing)
    }

    @Test
    fun stockChartLoadsTheQuoteBarsIntoPanelsOfTheChartSetting() {
        val localServer = LocalServer().start()
        server = localServer
        System.setProperty(HttpStock.serverUrlProperty, localServer.baseUrl)
        val day = 86_400L
        // The history starts 120 days ago and runs for 100 days, so all of it lies within a
        // one-year range; closes cycle from 100 to 106 through i % 7.
        val start = System.currentTimeMillis() / 1000 - 120 * day
        localServer.putDailyHistory("ACME", (0 until 100).map { i ->
            val close = 100.0 + i % 7
            Bar(start + i * day, close - 1, close + 2, close - 3, close, 1000.0)
        }, "Acme Tools")

        val controller = ChartViewController()
        controller.setStockQuote(StockQuote().also { it.symbol = "ACME" })
        controller.chartRange = StockChartRangeType.OneYear
        activity.supportFragmentManager.beginTransaction().replace(container.id, controller).commitNow()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until the chart panels appear, running the main looper so the
        // server's answer is delivered.
        while (controller.interactiveChartDrawingView.interactiveChartList.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }

        val barCount = controller.stockQuote.chartStockQuoteList.size
        assertTrue(barCount > 50)
        // There is one panel for each drawing the chart setting builds for this quote and range.
        assertEquals(controller.chartConfig.toChartDrawingList(controller.stockQuote, controller.chartRange).size,
                controller.interactiveChartDrawingView.interactiveChartList.size)
        // The strip counts every bar, and the selection ends on the last one, at index barCount -
        // 1.
        assertEquals(barCount, controller.chartZoomView.count)
        assertEquals(barCount - 1, controller.interactiveChartDrawingView.selectionEndIndex)
    }
}
