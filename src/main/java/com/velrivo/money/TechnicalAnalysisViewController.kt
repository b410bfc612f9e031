package com.velrivo.money

/**
 * Declared at top level so the whole package can read it.
 */
const val NAV_LABEL_THRESHOLD_ORIGINY = 88

/**
 * The technical analysis of a stock: every chart of the chart setting (indicators, overlays,
 * candlestick patterns) with its latest signal on the stock's bars in chartRange, bullish (up) or
 * bearish (down), and its date. A row opens the interactive chart at that signal; a chart without
 * a signal shows "None".
 */
class TechnicalAnalysisViewController : TableViewController() {

    var stockQuote: StockQuote = StockQuote()
    var chartRange: StockChartRangeType = StockChartRangeType.OneDay
    var stockQuoteSwitchList: List<StockQuote> = listOf()
    var stockChartConfig: ChartConfig = ChartConfig()

    var technicalAnalysisResult: TechnicalAnalysisResult = TechnicalAnalysisResult()
    /** The latest signal of each chart, by the chart's titleWithParams. */
    var latestStockTrendItemDictionary: Map<String, StockTrendItem> = mapOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationTitle(stockQuote.symbol, "Technical Analysis")

        this.loadTechnicalAnalysis()
    }

    /**
     * Loads the bars, finds each chart's signals and shows them.
     */
    fun loadTechnicalAnalysis() {
        StockChartUtil.loadStockChartData(stockQuote, chartRange) {
            technicalAnalysisResult = TechnicalAnalysisResult.create(stockChartConfig)
            latestStockTrendItemDictionary = latestStockTrendItemDictionary(stockQuote, technicalAnalysisResult)
            buildReloadTable()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addChartSection(Language.stockChartIndicators, technicalAnalysisResult.indicatorChartList)
        addChartSection(Language.stockChartOverlays, technicalAnalysisResult.overlayChartList)
        addChartSection(Language.stockChartCandlesticks, technicalAnalysisResult.candlestickChartList)
    }

    fun addChartSection(title: String, chartList: List<BaseChart>) {
        if (chartList.isEmpty()) return

        addCellSection(title)
        for (chart in chartList) {
            val stockTrendItem = latestStockTrendItemDictionary[chart.titleWithParams()]
            val cell = CellLeftRight()
            cell.labelLeft.text = chart.titleWithParams()
            if (stockTrendItem == null) {
                cell.labelRight.text = "None"
                cell.labelRight.setTextColor(Color.gray)
            } else {
                val direction = if (stockTrendItem.trend > 0) "Bullish" else "Bearish"
                cell.labelRight.text = String.format("%s %s", direction, dateFormatterByFormat("yyyy-MM-dd").format(stockTrendItem.date))
                cell.labelRight.setTextColor(if (stockTrendItem.trend > 0) StockUtil.stockUpColor else StockUtil.stockDownColor)
                cell.accessoryViewType = AccessoryViewType.Disclosure
                cell.cellSelectedBlock = {
                    showStockChartViewController(chart, stockTrendItem)
                }
            }
            addSingleCellSection(cell)
        }
    }

    /**
     * Opens the interactive chart at the signal's bar with a copy of this chart setting in which
     * the signal's chart is switched on, since the setting lists its charts switched off and the
     * chart the signal comes from would not be drawn.
     */
    fun showStockChartViewController(chart: BaseChart, stockTrendItem: StockTrendItem) {
        val chartConfig = stockChartConfig.clone()
        (chartConfig.overlayChartList + chartConfig.indicatorChartList + chartConfig.candlestickChartList)
            .filter { it.titleWithParams() == chart.titleWithParams() }
            .forEach { it.enabled = true }
        val controller = StockChartViewController()
        controller.stockQuote = stockQuote
        controller.chartRange = chartRange
        controller.stockChartConfig = chartConfig
        controller.useCurrentStockChartConfig = true
        controller.stockQuoteSwitchList = stockQuoteSwitchList
        controller.interactiveViewDate = stockTrendItem.date
        pushViewController(controller)
    }

    companion object {
        /**
         * The latest signal of every chart of result on the quote's loaded bars, by the chart's
         * titleWithParams; charts without a signal are left out.
         */
        fun latestStockTrendItemDictionary(stockQuote: StockQuote, result: TechnicalAnalysisResult): Map<String, StockTrendItem> {
            val dictionary = mutableMapOf<String, StockTrendItem>()
            for (chart in result.indicatorChartList + result.overlayChartList + result.candlestickChartList) {
                val latest = chart.toStockTrendItemList(stockQuote).flatten().maxByOrNull { it.date }
                if (latest != null) {
                    dictionary[chart.titleWithParams()] = latest
                }
            }
            return dictionary
        }
    }
}
