package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The detail screen's chart: a tab per chart range over the quote's chart in that range. Picking a
 * tab loads that range and runs chartRangeChangedBlock; each load also runs the chart's technical
 * analysis and hands its signals (trendDataChangedBlock) to the screen. A tap on the chart runs
 * chartClickedBlock with the range shown.
 */
class StockTabChartView : LayoutView() {
    var stockQuote = StockQuote()
    var chartRange = StockChartRangeType.OneDay

    val sectionTabView = SectionTabView()
    val chartDrawingView = ChartDrawingView()

    var chartRangeChangedBlock: ((StockChartRangeType) -> Unit)? = null

    /**
     * The signals of the chart's indicators and patterns, newest first, each a ChartItem with
     * its date, its trend (+100 bullish, -100 bearish), the chart's title as text and the bar's
     * index in the chart as open; and the analysis they come from.
     */
    var trendDataChangedBlock: ((List<ChartItem>, TechnicalAnalysisResult) -> Unit)? = null

    var chartClickedBlock: ((StockChartRangeType) -> Unit)? = null

    /** True once the chart of the current quote and range has been loaded. */
    private var chartLoaded = false

    private val chartRangeList = CHARTRANGELIST_STOCKQUOTE

    init {
        subviews(sectionTabView, chartDrawingView)
        layout(
            0,
            I - sectionTabView.height(32) - I,
            0,
            I - chartDrawingView - I,
            0
        )
        sectionTabView.tabTitleList = chartRangeList.map { StockUtil.chartRangeText(it) }.toMutableList()
        sectionTabView.reloadView()
        sectionTabView.tabSelectedBlock = { selectedIndex, _, _ ->
            chartRange = chartRangeList[selectedIndex]
            chartRangeChangedBlock?.invoke(chartRange)
            resetChartLoaded()
            loadStockChartView()
        }
        chartDrawingView.setOnClickListener {
            chartClickedBlock?.invoke(chartRange)
        }
    }

    /**
     * Loads the quote's chart in chartRange and draws it with the medium chart config, then runs
     * the analysis; nothing happens while the chart of this quote and range is loaded already.
     */
    fun loadStockChartView() {
        val index = chartRangeList.indexOf(chartRange)
        if (index >= 0) {
            sectionTabView.changeTabToIndex(index)
        }
        if (chartLoaded) return
        val aStockQuote = stockQuote.clone()
        val aChartRange = chartRange
        StockChartUtil.loadStockChartData(aStockQuote, aChartRange) {
            // A result for another quote or range than the one now shown is dropped.
            if (aStockQuote.symbol != stockQuote.symbol || aChartRange != chartRange) return@loadStockChartData
            val chartConfig = ChartConfig.mediumChartConfig(aChartRange)
            chartDrawingView.chartDrawingList = chartConfig.toChartDrawingList(aStockQuote, aChartRange)
            chartDrawingView.loadChart()
            chartLoaded = true
            trendDataChangedBlock?.invoke(trendItemList(aStockQuote, chartConfig), TechnicalAnalysisResult.create(chartConfig))
        }
    }

    /** Lets go of the drawings (the screen is leaving). */
    fun clearChart() {
        chartDrawingView.chartDrawingList = mutableListOf()
        chartDrawingView.loadChart()
        chartLoaded = false
    }

    /** Lets the next loadStockChartView load again (a new quote or range). */
    fun resetChartLoaded() {
        chartLoaded = false
    }

    /**
     * Signals of every chart the config holds on the quote's chart, newest first; the medium
     * config holds its analysis charts switched off, so they are read though not drawn.
     */
    private fun trendItemList(aStockQuote: StockQuote, chartConfig: ChartConfig): List<ChartItem> {
        val quoteList = aStockQuote.chartStockQuoteList
        val chartList = chartConfig.indicatorChartList + chartConfig.overlayChartList + chartConfig.candlestickChartList
        val result = mutableListOf<ChartItem>()
        for (chart in chartList) {
            for (stockTrendItemList in chart.toStockTrendItemList(aStockQuote)) {
                for (stockTrendItem in stockTrendItemList) {
                    val chartItem = ChartItem()
                    chartItem.date = stockTrendItem.date
                    chartItem.trend = stockTrendItem.trend.toDouble()
                    chartItem.text = chart.title
                    chartItem.open = quoteList.indexOfFirst { it.lastTradeTime == stockTrendItem.date }.toDouble()
                    result.add(chartItem)
                }
            }
        }
        return result.sortedByDescending { it.date }
    }
}
