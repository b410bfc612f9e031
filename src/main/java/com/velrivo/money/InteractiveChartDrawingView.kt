package com.velrivo.money

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * A background alpha of 0.78 keeps floating views partly see-through.
 */
const val FLOATING_VIEW_BACKGROUND_ALPHA = 0.78f

const val FLOATING_VIEW_HEIGHT_RATIO = 0.0316

/**
 * The touchable chart surface of the interactive chart screen. It paints a stack of
 * InteractiveChart panels (price, volume, indicators), showing only the window
 * selectionStartIndex..selectionEndIndex of their series. Touching or dragging selects a bar: a
 * cross line marks it and each panel's floating views show its values, patterns and events, until
 * the finger lifts. A pinch widens or narrows the window, a fling reports a swipe (2 up, 4 down,
 * 8 right, 16 left). A dashed line marks realtimeValue, the last trade, unless it is 0.
 *
 * Panel frames are in points; touches, shapes and the canvas are in pixels.
 */
class InteractiveChartDrawingView : LayoutView() {

    /** The panels as drawn: the window of originalInteractiveChartList. */
    var interactiveChartList: MutableList<InteractiveChart> = mutableListOf()
    /** The panels with their whole series. */
    var originalInteractiveChartList: MutableList<InteractiveChart> = mutableListOf()

    var interactiveChartViewIndexSelected: ((Int) -> Unit)? = null
    var interactiveChartViewTouchEnded: (() -> Unit)? = null
    var interactiveChartViewSelectionChanged: ((Int, Int) -> Unit)? = null
    var interactiveChartViewSwipeGestureRecognized: ((Int) -> Unit)? = null

    var realtimeValue: Double = 0.0
    var previousValue: Double = 0.0

    var selectionStartIndex: Int = 0
    var selectionEndIndex: Int = 0

    /** The selected bar as an index into the whole series; -1 when none is shown. */
    var selectedIndex: Int = -1
        private set

    val crossLineView = ChartCrossLineView()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The first panel, the price chart, with its whole series. */
    val mainOriginalInteractiveChart: InteractiveChart
        get() = originalInteractiveChartList.firstOrNull() ?: InteractiveChart()

    /** True while a bar is selected and its cross line and values are shown. */
    val isShowingInteractiveView: Boolean
        get() = selectedIndex != -1

    private val gestureDetector = GestureDetector(UiUtil.ctx, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val direction = if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) 8 else 16
            } else {
                if (velocityY < 0) 2 else 4
            }
            interactiveChartViewSwipeGestureRecognized?.invoke(direction)
            return true
        }
    })

    private val scaleGestureDetector = ScaleGestureDetector(UiUtil.ctx, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomSelection(detector.scaleFactor.toDouble())
            return true
        }
    })

    init {
        setWillNotDraw(false)
        crossLineView.hideLines = true
        addView(crossLineView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Shows the window startIndex..endIndex of every panel's series.
     */
    fun updateSelection(startIndex: Int, endIndex: Int) {
        selectionStartIndex = startIndex
        selectionEndIndex = endIndex

        for (floatingView in floatingViewList()) {
            removeView(floatingView)
        }
        val chartList: MutableList<InteractiveChart> = mutableListOf()
        for (original in originalInteractiveChartList) {
            val chartDrawing = original.chartDrawing.clone()
            chartDrawing.chartDataList = ChartData.extractChartDataList(original.chartDrawing.chartDataList, startIndex, endIndex)
            chartDrawing.size = original.frame.size
            chartDrawing.initialize()

            val interactiveChart = InteractiveChart()
            interactiveChart.frame = original.frame
            interactiveChart.chartDrawing = chartDrawing
            chartList.add(interactiveChart)
        }
        interactiveChartList = chartList

        for (interactiveChart in interactiveChartList) {
            for (floatingView in listOf(interactiveChart.floatingDataView, interactiveChart.floatingTrendView, interactiveChart.floatingEventView)) {
                floatingView.hidden = true
                addView(floatingView)
            }
        }
        hideInteractiveView()
        invalidate()
    }

    private fun floatingViewList(): List<LayoutView> = interactiveChartList.flatMap {
        listOf(it.floatingDataView, it.floatingTrendView, it.floatingEventView)
    }

    /**
     * Selects the bar at index (of the whole series) and shows its cross line and values.
     */
    fun showInteractiveViewAtIndex(index: Int) {
        val localIndex = index - selectionStartIndex
        val mainChart = interactiveChartList.firstOrNull() ?: return
        if (localIndex < 0 || localIndex >= mainChart.chartDrawing.itemCount) return

        selectedIndex = index

        val x = mainChart.chartDrawing.xAt(localIndex)
        val mainSeries = mainChart.chartDrawing.chartDataList.firstOrNull()
        val item = mainSeries?.chartItemList?.getOrNull(localIndex)
        val value = if (item == null) 0.0 else if (mainSeries.chartDrawingType == ChartDrawingType.Line) item.value else item.close
        crossLineView.pointList = listOf(CGPointMake(mainChart.frame.origin.x + x, mainChart.frame.origin.y + mainChart.chartDrawing.yAt(value)))
        crossLineView.hideLines = false
        crossLineView.invalidate()

        val rowHeight = UiUtil.toPixelFloat(Math.max(14.0, UiUtil.toPointDouble(width) * FLOATING_VIEW_HEIGHT_RATIO)).toInt()
        for (interactiveChart in interactiveChartList) {
            interactiveChart.floatingDataView.updateView(interactiveChart.chartDrawing, localIndex)
            interactiveChart.floatingTrendView.updateView(interactiveChart.chartDrawing, localIndex)
            interactiveChart.floatingEventView.updateView(interactiveChart.chartDrawing, localIndex)

            // The shown views are stacked from the top of their panel.
            var top = UiUtil.toPixelFloat(interactiveChart.frame.origin.y).toInt()
            for (floatingView in listOf(interactiveChart.floatingDataView, interactiveChart.floatingTrendView, interactiveChart.floatingEventView)) {
                if (floatingView.hidden) continue
                floatingView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight)
                floatingView.x = 0f
                floatingView.y = top.toFloat()
                top += rowHeight
            }
        }
    }

    fun hideInteractiveView() {
        selectedIndex = -1
        crossLineView.hideLines = true
        crossLineView.invalidate()
        for (floatingView in floatingViewList()) {
            floatingView.hidden = true
        }
    }

    /**
     * Narrows the window by scale (above 1 zooms in) around its middle, keeping at least 5 bars,
     * and reports the new window.
     */
    fun zoomSelection(scale: Double) {
        val count = mainOriginalInteractiveChart.chartDrawing.chartDataList.maxOfOrNull { it.chartItemList.size } ?: 0
        if (count == 0 || scale <= 0.0) return

        val length = selectionEndIndex - selectionStartIndex
        val newLength = Math.min(count - 1, Math.max(Math.min(4, count - 1), Math.round(length / scale).toInt()))
        val middle = (selectionStartIndex + selectionEndIndex) / 2
        var start = Math.max(0, middle - newLength / 2)
        val end = Math.min(count - 1, start + newLength)
        start = Math.max(0, end - newLength)
        if (start != selectionStartIndex || end != selectionEndIndex) {
            updateSelection(start, end)
            interactiveChartViewSelectionChanged?.invoke(start, end)
        }
    }

    /**
     * The panel under y (points); the last one below all panels.
     */
    private fun interactiveChartAtY(y: Double): InteractiveChart? {
        return interactiveChartList.firstOrNull { y >= it.frame.origin.y && y < it.frame.origin.y + it.frame.size.height }
            ?: interactiveChartList.lastOrNull()
    }

    /**
     * The chart value at point (pixels) in the panel under it, for shapes.
     */
    fun valueAtPoint(shape: BaseShape, point: CGPoint): Double {
        val y = UiUtil.toPointDouble(point.y.toInt())
        val interactiveChart = interactiveChartAtY(y) ?: return 0.0
        return interactiveChart.chartDrawing.valueAtY(y - interactiveChart.frame.origin.y)
    }

    /**
     * The frame (points) of the panel under point (pixels), for shapes.
     */
    fun rectAtPoint(shape: BaseShape, point: CGPoint): CGRect {
        val y = UiUtil.toPointDouble(point.y.toInt())
        return interactiveChartAtY(y)?.frame ?: CGRectZero
    }

    fun shapeValueAtPoint(shape: BaseShape, point: CGPoint): Double = valueAtPoint(shape, point)

    fun rectValueAtPoint(shape: BaseShape, point: CGPoint): CGRect = rectAtPoint(shape, point)

    /**
     * The bar (of the whole series) under x (pixels).
     */
    fun indexAtX(x: Float): Int {
        val mainChart = interactiveChartList.firstOrNull() ?: return -1
        return selectionStartIndex + mainChart.chartDrawing.indexAtX(UiUtil.toPointDouble(x.toInt()) - mainChart.frame.origin.x)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Panels keep their share of the view when it is resized (turned or laid out again).
        if (oldw > 0 && oldh > 0 && w > 0 && h > 0) {
            val scaleX = w.toDouble() / oldw
            val scaleY = h.toDouble() / oldh
            for (interactiveChart in originalInteractiveChartList) {
                val frame = interactiveChart.frame
                interactiveChart.frame = CGRectMake(frame.origin.x * scaleX, frame.origin.y * scaleY, frame.size.width * scaleX, frame.size.height * scaleY)
                interactiveChart.chartDrawing.size = interactiveChart.frame.size
            }
            updateSelection(selectionStartIndex, selectionEndIndex)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
        canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)
        for (interactiveChart in interactiveChartList) {
            val frame = interactiveChart.frame
            canvas.save()
            canvas.translate(frame.origin.x.toFloat(), frame.origin.y.toFloat())
            interactiveChart.chartDrawing.context = canvas
            interactiveChart.chartDrawing.size = frame.size
            interactiveChart.chartDrawing.drawChart()
            canvas.restore()
        }

        val mainChart = interactiveChartList.firstOrNull()
        if (realtimeValue != 0.0 && mainChart != null) {
            val y = (mainChart.frame.origin.y + mainChart.chartDrawing.yAt(realtimeValue)).toFloat()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.pathEffect = DashPathEffect(floatArrayOf(4f, 3f), 0f)
            paint.color = if (realtimeValue >= previousValue) StockUtil.stockUpColor else StockUtil.stockDownColor
            canvas.drawLine(mainChart.frame.origin.x.toFloat(), y, (mainChart.frame.origin.x + mainChart.frame.size.width).toFloat(), y, paint)
            paint.pathEffect = null
        }
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        if (event.pointerCount > 1 || scaleGestureDetector.isInProgress) {
            return true
        }
        if (gestureDetector.onTouchEvent(event) && event.actionMasked != MotionEvent.ACTION_DOWN) {
            hideInteractiveView()
            return true
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = indexAtX(event.x)
                if (index != -1 && index != selectedIndex) {
                    showInteractiveViewAtIndex(index)
                    interactiveChartViewIndexSelected?.invoke(index)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                hideInteractiveView()
                interactiveChartViewTouchEnded?.invoke()
            }
        }
        return true
    }
}
