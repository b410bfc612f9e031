package com.velrivo.money

import yummypets.com.stevia.right
import yummypets.com.stevia.subviews

/**
 * A stock's interactive chart drawn with the user's generic chart setting, over the regular
 * ranges. Its settings button edits that setting (and saves it), so it is also where the chart is
 * customized.
 */
class ChartViewController : InteractiveChartViewController() {

    @set:JvmName("stockQuoteValue")
    var stockQuote: StockQuote = StockQuote()
    var chartRange: StockChartRangeType = StockChartRangeType.OneDay
    var chartConfig: ChartConfig = ChartConfig.genericChartConfig()

    /** The ranges of the range tabs, in tab order. */
    val chartRangeList = listOf(StockChartRangeType.OneDay, StockChartRangeType.FiveDay, StockChartRangeType.OneMonth,
            StockChartRangeType.ThreeMonth, StockChartRangeType.SixMonth, StockChartRangeType.OneYear,
            StockChartRangeType.TwoYear, StockChartRangeType.FiveYear, StockChartRangeType.Max)

    fun setStockQuote(stockQuote: StockQuote) {
        this.stockQuote = stockQuote
    }

    override fun viewDidLoad() {
        title = stockQuote.symbol
        super.viewDidLoad()
        setNavigationTitle(stockQuote.symbol, stockQuote.name)

        this.loadChartData()
    }

    /**
     * Loads the quote's bars for chartRange and draws them.
     */
    fun loadChartData() {
        StockChartUtil.loadStockChartData(stockQuote, chartRange) {
            interactiveChartDrawingView.post {
                this.createInteractiveChart()
            }
        }
    }

    /**
     * One panel per drawing of the chart setting, stacked in the setting's ratios.
     */
    fun createInteractiveChart() {
        stockQuote.chartStockQuoteList = StockUtil.combineStockQuoteList(stockQuote.chartStockQuoteList, chartConfig)
        val chartDrawingList = chartConfig.toChartDrawingList(stockQuote, chartRange)
        val viewSize = CGSizeMake(UiUtil.toPointDouble(interactiveChartDrawingView.width), UiUtil.toPointDouble(interactiveChartDrawingView.height))
        val rectList = chartConfig.fixedRatioChartRectList(viewSize)

        val interactiveChartList: MutableList<InteractiveChart> = mutableListOf()
        for (i in 0 until Math.min(chartDrawingList.size, rectList.size)) {
            val interactiveChart = InteractiveChart()
            interactiveChart.chartDrawing = chartDrawingList[i]
            interactiveChart.frame = rectList[i]
            chartDrawingList[i].size = rectList[i].size
            interactiveChartList.add(interactiveChart)
        }
        interactiveChartDrawingView.originalInteractiveChartList = interactiveChartList
        contentView.setBackgroundColor(chartConfig.backgroundColor)

        if (isChartDataDataValid()) {
            val chartDrawing = interactiveChartList.first().chartDrawing
            chartZoomView.count = chartDrawing.chartDataList.maxOfOrNull { it.chartItemList.size } ?: 0
            chartZoomView.chartDrawing = chartDrawing
            chartZoomView.showSummaryChart()
            chartZoomView.resetZoom()
        }
    }

    override fun createChartRangeView() {
        super.createChartRangeView()
        chartRangeViewRegular.tabTitleList = chartRangeList.map { StockUtil.chartRangeText(it) }
        chartRangeViewRegular.selectedIndex = chartRangeList.indexOf(chartRange)
        chartRangeViewRegular.tabSelectedBlock = { index: Int, _: Int ->
            chartRange = chartRangeList[index]
            this.loadChartData()
        }
    }

    override fun createTopContainerButtons() {
        super.createTopContainerButtons()

        topContainerView.subviews(buttonSetting)
        buttonSetting.right(0)
        this.prepareTopButton(buttonSetting, R.drawable.icon_gray_setting)
        buttonSetting.setOnClickListener { this.showChartConfigViewController() }
    }

    /**
     * Edits the chart setting; a change is saved and the chart drawn again with it.
     */
    override fun showChartConfigViewController() {
        val controller = ChartConfigViewController()
        controller.chartConfig = chartConfig
        controller.chartConfigChangedBlock = {
            ChartConfig.saveChartConfig(chartConfig)
            this.loadChartData()
        }
        pushViewController(controller)
    }

    /**
     * Shows the touched bar's quote in the header.
     */
    override fun interactiveChartViewIndexSelected(index: Int) {
        super.interactiveChartViewIndexSelected(index)

        val quote = stockQuote.chartStockQuoteList.getOrNull(index) ?: return
        headerLabel.text = String.format("%s  %s  %.2f", stockQuote.symbol, dateFormatterByFormat("yyyy-MM-dd HH:mm").format(quote.lastTradeTime), quote.lastTrade)
    }
}
