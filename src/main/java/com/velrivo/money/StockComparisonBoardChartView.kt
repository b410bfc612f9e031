package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A stock comparison in a cell: range tabs over the comparison board (each symbol's change and
 * the chart of all of them). Tapping a symbol opens that stock with the others to step through,
 * tapping the chart opens it full-screen, picking a range loads the comparison again.
 */
class StockComparisonBoardChartView(var chartRange: StockChartRangeType, val chartRangeList: List<StockChartRangeType>) : LayoutView() {

    companion object {
        /** Height of an expanded board: the tabs, the symbols and the chart. */
        const val height = 260
    }

    var stockComparison: StockComparison = StockComparison()

    var stockQuoteSelectedBlock: ((StockQuote, List<String>) -> Unit)? = null
    var chartClickedBlock: ((StockChartRangeType, StockComparison) -> Unit)? = null
    var chartRangeChangedBlock: ((StockChartRangeType) -> Unit)? = null

    val chartRangeTabView = ChartRangeTabView()

    @get:JvmName("stockComparisonTabChartViewValue")
    val stockComparisonTabChartView = StockComparisonTabChartView()

    /** Set by free: loads that arrive later are dropped. */
    private var freed = false

    init {
        subviews(chartRangeTabView, stockComparisonTabChartView)
        layout(
            0,
            I - chartRangeTabView.height(24) - I,
            0,
            I - stockComparisonTabChartView - I,
            0
        )

        chartRangeTabView.tabTitleList = chartRangeList.map { StockUtil.chartRangeText(it) }
        chartRangeTabView.selectedIndex = chartRangeList.indexOf(chartRange)
        chartRangeTabView.tabSelectedBlock = { index: Int, _: Int ->
            chartRange = chartRangeList[index]
            chartRangeChangedBlock?.invoke(chartRange)
            reloadData()
        }

        stockComparisonTabChartView.symbolSelectedBlock = { index: Int ->
            val symbol = stockComparison.symbolList.getOrNull(index)
            if (symbol != null) {
                val stockQuote = StockQuote()
                stockQuote.symbol = symbol
                stockQuoteSelectedBlock?.invoke(stockQuote, stockComparison.symbolList)
            }
        }
        stockComparisonTabChartView.stockComparisonChartView.setOnClickListener {
            chartClickedBlock?.invoke(chartRange, stockComparison)
        }
    }

    fun getStockComparisonTabChartView(): StockComparisonTabChartView = stockComparisonTabChartView

    /**
     * Loads every symbol's bars for chartRange, then draws the comparison and its board.
     */
    fun reloadData() {
        freed = false
        chartRangeTabView.selectedIndex = chartRangeList.indexOf(chartRange)

        val stockQuoteList = stockComparison.symbolList.map { symbol -> StockQuote().also { it.symbol = symbol } }
        val loadRange = chartRange
        val group = DispatchGroup()
        for (stockQuote in stockQuoteList) {
            group.enter()
            StockChartUtil.loadStockChartData(stockQuote, chartRange) {
                group.leave()
            }
        }
        group.notify {
            if (freed || loadRange != chartRange) return@notify

            val chartView = stockComparisonTabChartView.stockComparisonChartView
            chartView.chartRange = chartRange
            chartView.stockQuoteList.clear()
            chartView.stockQuoteList.addAll(stockQuoteList)
            chartView.buildChartDrawing()
            chartView.invalidate()
            stockComparisonTabChartView.updateSymbolView(chartView.chartDrawing.chartDataList)
        }
    }

    /**
     * Clears the chart and drops loads still under way (the cell is going away).
     */
    fun free() {
        freed = true
        stockComparisonTabChartView.stockComparisonChartView.clearChart()
    }
}

fun StockComparisonBoardChartView.setStockQuoteSelectedBlock(block: (StockQuote, List<String>) -> Unit) {
    stockQuoteSelectedBlock = block
}

fun StockComparisonBoardChartView.setChartClickedBlock(block: (StockChartRangeType, StockComparison) -> Unit) {
    chartClickedBlock = block
}
