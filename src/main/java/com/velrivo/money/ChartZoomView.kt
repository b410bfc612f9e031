/*
 * Maps item indexes to x positions linearly across the view's pixel width, so the window rectangle
 * and touches share one scale. showSummaryChart copies the first series of chartDrawing, so it
 * only shows data set before it runs; onDraw then draws that copy scaled from pixels to points. A
 * touch-down chooses one of three modes, and each later move applies that mode to the window. Only
 * a real change is redrawn and reported. resetZoom also reports, while updateSelectionView only
 * sets and redraws.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent

/**
 * The overview strip under the interactive chart: the whole series as a small line, with the
 * shown window (selectionStartIndex..selectionEndIndex of count items) highlighted. Dragging
 * inside the window moves it, dragging near one of its edges moves that edge; each change is
 * reported through selectionChangedBlock.
 */
class ChartZoomView : LayoutView() {

    /**
     * Number of items the strip spans. With 1 or fewer, touches are ignored and every index sits
     * at x 0.
     */
    var count: Int = 0
    var selectionStartIndex: Int = 0
    var selectionEndIndex: Int = 0
    var chartDrawing: ChartDrawing = ChartDrawing()
    var selectionChangedBlock: ((Int, Int) -> Unit)? = null

    /** The drawing of the whole series drawn in the strip. */
    private var summaryChartDrawing: ChartDrawing? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 1 drags the start edge, 2 the end edge, and any other value moves the whole window; set on
     * ACTION_DOWN.
     */
    private var touchMode = 0
    private var touchStartIndex = 0
    /**
     * The window at touch-down, so a move is measured from the gesture's start rather than added
     * up event by event.
     */
    private var touchStartSelection = 0 to 0

    init {
        setWillNotDraw(false)
    }

    /**
     * Shows the whole range again and reports it.
     */
    fun resetZoom() {
        // With count 0 the end clamps to 0, giving the window 0..0.
        updateSelectionView(0, Math.max(0, count - 1))
        selectionChangedBlock?.invoke(selectionStartIndex, selectionEndIndex)
    }

    /**
     * Builds the small line of the first series of chartDrawing, without grids or labels.
     */
    fun showSummaryChart() {
        val drawing = ChartDrawing()
        drawing.chartDataList = chartDrawing.chartDataList.take(1).map {
            val chartData = ChartData()
            chartData.name = it.name
            chartData.color = Color.gray
            chartData.chartDrawingType = ChartDrawingType.Line
            chartData.chartItemList = it.chartItemList.map { item ->
                val lineItem = ChartItem()
                lineItem.date = item.date
                // A series that is not a line gives its close, so the strip is always drawn as a
                // line.
                lineItem.value = if (it.chartDrawingType == ChartDrawingType.Line) item.value else item.close
                lineItem
            }.toMutableList()
            chartData.startIndex = it.startIndex
            chartData
        }
        drawing.showAxisLabelX = false
        drawing.horizontalGridCount = 0
        drawing.verticalGridMaxCount = 0
        drawing.horizontalTopOffsetRatio = 0.1
        drawing.horizontalBottomOffsetRatio = 0.1
        drawing.axisLabelLeft = true
        drawing.horizontalValueList = mutableListOf()
        summaryChartDrawing = drawing
        invalidate()
    }

    fun updateSelectionView(startIndex: Int, endIndex: Int) {
        selectionStartIndex = startIndex
        selectionEndIndex = endIndex
        invalidate()
    }

    private fun indexAtX(x: Float): Int {
        if (count <= 1 || width == 0) return 0
        // Example: width 300 px, count 101, x 150 gives round(0.5 * 100) = 50; an x outside the
        // view clamps to 0 or count - 1.
        return Math.min(count - 1, Math.max(0, Math.round(x / width * (count - 1))))
    }

    private fun xAtIndex(index: Int): Float {
        if (count <= 1) return 0f
        return width.toFloat() * index / (count - 1)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        summaryChartDrawing?.let {
            canvas.save()
            canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)
            it.context = canvas
            it.size = CGSizeMake(UiUtil.toPointDouble(width), UiUtil.toPointDouble(height))
            it.drawChart()
            canvas.restore()
        }

        if (count > 0) {
            paint.style = Paint.Style.FILL
            paint.color = 0x334E94D0
            canvas.drawRect(xAtIndex(selectionStartIndex), 0f, xAtIndex(selectionEndIndex), height.toFloat(), paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = UiUtil.toPixelFloat(1.0)
            paint.color = colorAction
            canvas.drawRect(xAtIndex(selectionStartIndex), 0f, xAtIndex(selectionEndIndex), height.toFloat(), paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (count <= 1) return false
        val index = indexAtX(event.x)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val edge = UiUtil.toPixelFloat(12.0)
                touchMode = when {
                    // The start edge is checked first, so on a window narrower than two edge
                    // widths a touch near both edges moves the start.
                    Math.abs(event.x - xAtIndex(selectionStartIndex)) < edge -> 1
                    Math.abs(event.x - xAtIndex(selectionEndIndex)) < edge -> 2
                    else -> 3
                }
                touchStartIndex = index
                touchStartSelection = selectionStartIndex to selectionEndIndex
            }
            MotionEvent.ACTION_MOVE -> {
                var start = selectionStartIndex
                var end = selectionEndIndex
                when (touchMode) {
                    // The start stays at least one below the end (and the end one above the
                    // start), so the window never collapses to one item.
                    1 -> start = Math.min(index, end - 1)
                    2 -> end = Math.max(index, start + 1)
                    else -> {
                        // The window keeps its width and stops at either end.
                        val length = touchStartSelection.second - touchStartSelection.first
                        // Example: count 100, window 10..30 (length 20), touched at 40 and now at
                        // 90 gives 10 + 50 = 60, clamped to 79, so the window is 79..99.
                        start = Math.min(count - 1 - length, Math.max(0, touchStartSelection.first + index - touchStartIndex))
                        end = start + length
                    }
                }
                if (start != selectionStartIndex || end != selectionEndIndex) {
                    updateSelectionView(start, end)
                    selectionChangedBlock?.invoke(start, end)
                }
            }
        }
        // Returning true keeps the move events of the gesture coming to this view.
        return true
    }
}
