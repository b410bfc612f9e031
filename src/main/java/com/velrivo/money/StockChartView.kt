/*
 * Draws a vertical stack of stock chart panels, one ChartDrawing for each rectangle that the chart
 * config computes. loadChart builds the config and the drawing list on a background thread, in
 * compact or full mode. It then invalidates the view on the UI thread and fires
 * chartDrawingCalculated, and onDraw places each drawing below the one before it. Set stockQuote,
 * chartRange, chartViewMode and the overlay lists before calling loadChart, because loading reads
 * them. clearChart empties the drawings and the config, so nothing is drawn until the next load.
 */
package com.velrivo.money

import android.graphics.Canvas

import androidx.constraintlayout.widget.ConstraintLayout

class StockChartView : ConstraintLayout(UiUtil.ctx) {
    var stockQuote = StockQuote()
    var chartRange = StockChartRangeType.OneDay
    /**
     * Stays null until a load sets it, and drawChart returns early while it is null.
     */
    var stockChartConfig: ChartConfig? = null

    var chartDrawingList: MutableList<ChartDrawing> = ArrayList()
    var chartViewMode = ChartViewMode.Full

    /**
     * Only full mode reads these lists, and each inner list becomes one Chevron series on the
     * first drawing.
     */
    var extraOverlayChartItemListList: MutableList<List<ChartItem>> = ArrayList()

    // Closures
    var chartDrawingCalculated: (() -> Unit)? = null

    init {
        // A ViewGroup skips onDraw by default, so without this call the chart would never be
        // painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing before layout gives a size or while nothing is loaded. The lock keeps a
        // load from changing the config and drawings while they are drawn.
        synchronized(this) {
            if (width > 0 && height > 0 && chartDrawingList.isNotEmpty()) {
                drawChart(canvas)
            }
        }
    }

    fun drawChart(canvas: Canvas) {
        val chartConfig = stockChartConfig ?: return

        // Coordinates are scaled by the screen density, and the bounds below are converted with
        // UiUtil.toPointDouble so that both use the same units.
        canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)

        val bounds = CGSizeMake(UiUtil.toPointDouble(width), UiUtil.toPointDouble(height))
        // Rect i sizes drawing i, so rectList needs at least as many entries as chartDrawingList
        // has. Compact mode uses fixed-ratio rects and full mode uses flexible ones.
        val rectList = if (chartViewMode == ChartViewMode.Compact)
            chartConfig.fixedRatioChartRectList(bounds)
        else
            chartConfig.flexibleChartRectList(bounds)

        val count = chartDrawingList.size
        var totalHeight = 0.0
        for (i in 0 until count) {
            val drawing = chartDrawingList[i]
            drawing.context = canvas
            drawing.setSize(rectList[i].size)
            drawing.drawChart()

            val drawingHeight = drawing.getSize().height
            // Each drawing paints at the current origin, then the canvas moves down by the height
            // the drawing reports. For example, heights 200 and 80 put the second drawing at
            // y=200.
            canvas.translate(0f, drawingHeight.toFloat())
            totalHeight += drawingHeight
        }
        // Undoes the accumulated shifts (-280 in the example above) so the canvas origin is back
        // where it started.
        canvas.translate(0f, -totalHeight.toFloat())
    }

    // Public
    fun clearChart() {
        // Clearing a view that is already empty does nothing, and in particular does not redraw.
        if (chartDrawingList.isNotEmpty()) {
            chartDrawingList.clear()
            stockChartConfig = null
            invalidate()
        }
    }

    fun loadChart() {
        // Loading runs in the background, under the lock that onDraw takes; post hands the result
        // to the UI thread, where invalidate and the callback run.
        doAsync {
            synchronized(this@StockChartView) {
                if (chartViewMode == ChartViewMode.Compact)
                    loadChartCompact()
                else
                    loadChartFull()
            }

            post {
                if (chartDrawingList.isNotEmpty()) {
                    invalidate()
                    chartDrawingCalculated?.invoke()
                }
            }
        }
    }

    fun loadChartCompact() {
        // The config is rebuilt from chartRange on every compact load. A null config leaves
        // stockChartConfig null, so drawChart then draws nothing.
        val chartConfig = ChartConfig.compactChartConfig(chartRange)
        stockChartConfig = chartConfig
        if (chartConfig == null) return

        // The quote list is replaced by the one combined for this config before the drawings are
        // built from it.
        stockQuote.chartStockQuoteList = StockUtil.combineStockQuoteList(stockQuote.chartStockQuoteList, chartConfig)
        chartDrawingList = chartConfig.toChartDrawingList(stockQuote, chartRange)
        if (chartDrawingList.isEmpty()) return

        // One-day compact charts allow up to 10 vertical grid lines on every panel.
        if (chartRange == StockChartRangeType.OneDay) {
            chartDrawingList.forEach {
                it.verticalGridMaxCount = 10
            }
        }

        val firstChartdrawing = chartDrawingList[0]
        firstChartdrawing.showBrandName = false
        firstChartdrawing.showRangeChange = false
        firstChartdrawing.horizontalTopOffsetRatio  = 0.068
        firstChartdrawing.horizontalBottomOffsetRatio = 0.098
        firstChartdrawing.horizontalGridCount = 4
        firstChartdrawing.horizontalFullValue = true
        // Currency quotes show 3 decimal places on the value axis.
        if (stockQuote.isCurrency)
            firstChartdrawing.horizontalValueDecimalPoint = 3

        // With a single drawing, this is the same object as the first one, so these offsets and
        // the grid count overwrite the values set above.
        val secondChartdrawing = chartDrawingList.last()
        secondChartdrawing.horizontalTopOffsetRatio = 0.088
        secondChartdrawing.horizontalGridCount = 1
        secondChartdrawing.horizontalBottomOffsetRatio = 0.200
    }

    fun loadChartFull() {
        // An existing config is kept, and the medium config is built only when none is set.
        if (stockChartConfig == null)
            stockChartConfig = ChartConfig.mediumChartConfig(chartRange)
        val chartConfig = stockChartConfig ?: return

        stockQuote.chartStockQuoteList = StockUtil.combineStockQuoteList(stockQuote.chartStockQuoteList, chartConfig)
        chartDrawingList = chartConfig.toChartDrawingList(stockQuote, chartRange)
        // If the list is empty, the overlays below go into this detached drawing and are not
        // shown.
        var firstChartdrawing = ChartDrawing()
        for (i in 0 until chartDrawingList.size) {
            val drawing = chartDrawingList[i]
            if (i == 0) {
                drawing.showRangeChange = true
                drawing.horizontalFullValue = true
                if (stockQuote.isCurrency)
                    drawing.horizontalValueDecimalPoint = 3
                firstChartdrawing = drawing
            }
        }

        if (extraOverlayChartItemListList.isNotEmpty()) {
            for (extraOverlayChartItemList in extraOverlayChartItemListList) {
                val chartData = toStockEarningChartData(extraOverlayChartItemList)
                firstChartdrawing.chartDataList.add(chartData)
            }
        }

        // Extract ChartData
        if (StockUtil.isExtractableChartRange(chartRange)) {
            // Trimming runs only when both returned bounds are above zero. For example, a start of
            // 0 leaves every series untrimmed.
            val quoteRange = StockUtil.calculateStockQuoteList(stockQuote.chartStockQuoteList, chartRange)
            val start = quoteRange[0]
            val end = quoteRange[1]
            if (start > 0 && end > 0) {
                chartDrawingList.forEach {
                    it.chartDataList = ChartData.extractChartDataList(it.chartDataList, start, end)
                }
            }
        }
    }

    /**
     * Produces one item per chart quote, using the quote's lastTrade and lastTradeTime unless an
     * overlay item matches that quote.
     */
    fun toStockEarningChartData(extraOverlayChartItemList: List<ChartItem>): ChartData {
        val chartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Chevron

        // Daily quote lists match overlay items by calendar day, while intraday lists need exactly
        // equal dates.
        val isDaily = StockUtil.isEndOfDayStockQuoteList(stockQuote.chartStockQuoteList)
        val chartItemList = ArrayList<ChartItem>()
        for (quote in stockQuote.chartStockQuoteList) {
            val quoteItem = ChartItem()
            quoteItem.value = quote.lastTrade
            quoteItem.date = quote.lastTradeTime
            quoteItem.eventList = ArrayList()

            // Only the first matching overlay item is applied to a quote, because of the break
            // below.
            for (chartItem in extraOverlayChartItemList) {
                if (isDaily) {
                    if (!Util.isInSameDay(quoteItem.date, chartItem.date))
                        continue
                } else {
                    if (quoteItem.date != chartItem.date)
                        continue
                }

                // An overlay value of 0.0 keeps the quote's lastTrade as the item value.
                if (chartItem.value != 0.0)
                    quoteItem.value = chartItem.value
                // The overlay's date replaces the quote time, so a daily match carries the overlay
                // item's exact time.
                quoteItem.date = chartItem.date
                quoteItem.image = chartItem.image
                quoteItem.text = chartItem.text
                quoteItem.trend = chartItem.trend
                break
            }
            chartItemList.add(quoteItem)
        }
        chartData.chartItemList = chartItemList

        return chartData
    }
}
