/*
 * Shows one price chart for a stock quote in a table cell, with a small rounded label above it
 * naming the chart range. The owner sets stockQuote and chartRange and then calls
 * startLoadChartView. If the quote has no price data yet, the quote is loaded first. Chart data is
 * then fetched, and the chart view is drawn and the cell resized only when that data is non-empty.
 * Tapping the cell passes the current chartRange to chartRangeClickedBlock.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellStockChart : BaseTableViewCell() {

    var stockQuote = StockQuote()
    var chartRange: StockChartRangeType = StockChartRangeType.OneDay

    val stockChartView = StockChartView()
    val label = UiUtil.getLabelView()

    /**
     * This becomes true only once chart data came back non-empty and the chart was drawn. It is
     * never reset in this class.
     */
    var chartLoaded = false

    var chartRangeClickedBlock: ((StockChartRangeType) -> Unit)? = null

    init {
        accessoryViewType = AccessoryViewType.None

        subviews(stockChartView, label)
        layout(
                4,
                I - 3 - label - 3 - I,
                4,
                I - 3 - stockChartView - 3 - I,
                0
        )
        label.height(16)
        label.setFontSize(14.0)
        label.textColor = Color.black
        label.background = DrawableUtil.roundBackground(Color.ultraLightGrayColor, 3)

        stockChartView.chartViewMode = ChartViewMode.Full

        // If no block is set, a tap does nothing. The block gets the range held at the time of the
        // tap.
        setOnClickListener {
            chartRangeClickedBlock?.let {
                it(chartRange)
            }
        }
    }

    fun startLoadChartView() {
        startLoadStockChartView()
        // The range text is set here whether or not the chart load succeeds.
        label.text = StockUtil.chartRangeText(chartRange)
    }

    fun startLoadStockChartView() {
        // Quote has no price data yet: load it before the chart
        if (stockQuote.lastTrade == 0.0 && stockQuote.previousClose == 0.0) {
            StockSnapshotUtil.loadStockQuote(stockQuote) {
                loadStockChartView()
            }
        } else {
            loadStockChartView()
        }
    }

    fun loadStockChartView() {
        stockChartView.stockQuote = stockQuote
        stockChartView.chartRange = chartRange

        StockChartUtil.loadStockChartData(stockQuote, chartRange) {
            // If the data is empty, the chart is not drawn and the cell keeps its current height.
            if (stockQuote.chartStockQuoteList.isNotEmpty()) {
                stockChartView.loadChart()
                chartLoaded = true
                updateCellHeight()
            }
        }
    }

    fun updateCellHeight() {
        height(calculateCellHeight())
        requestLayout()
    }

    /**
     * The chart height comes from the medium config for the current range, at the cell width
     * converted to points. A fixed 25 is then added.
     */
    fun calculateCellHeight() = ChartConfig.mediumChartConfig(chartRange).flexibleChartHeight(UiUtil.toPoint(width)).toInt() + 25
}
