package com.velrivo.money

/**
 * Detail screen for one stockQuote. Each cell is a single instance: create* methods attach
 * callbacks once, and update* methods refresh contents from the current stockQuote.
 */
class StockQuoteDetailViewController : TableViewController() {
    private var sectionChartEvent: TableSection? = null
    var stockQuote: StockQuote = StockQuote()
    var stockQuoteSwitchList: List<StockQuote> = ArrayList()
    /**
     * Read during construction; it must stay above cellStockTabChart and cellStockComparison,
     * whose initializers read chartRange.
     */
    var chartRange: StockChartRangeType = loadChartRange()

    private val cellStockSummary: CellStockSummary = CellStockSummary()
    private val cellStockStatistics: CellStockStatistics = CellStockStatistics()
    private val cellCryptoStatistics: CellCryptoStatistics = CellCryptoStatistics()
    private val cellStockPerformance: CellStockPerformance = CellStockPerformance(StockPerformanceType.Simple)
    private val cellTechnicalAnalysis = CellTechnicalAnalysis()
    private val cellStockSentiment = CellStockSentiment()
    private val cellStockTabChart = initCellStockTabChart()
    private val cellStockAnalystOpinion = CellStockAnalystOpinion()
    private val cellStockEarningChart = CellStockEarningChart()
    private val cellStockFinancial = CellStockFinancial()
    private val cellSectionComparison = CellSectionComparison()
    /**
     * Receives the range current at construction; chartRangeChanged later reassigns only the
     * field, not this cell.
     */
    private val cellStockComparison = CellStockComparison(chartRange)


    private val cellStockSingleQuickView = CellStockSingleQuickView()


    /**
     * Full trend list from the chart; refreshChartTrendCell copies at most six of these into
     * sectionChartEvent.
     */
    val chartTrendItemList: MutableList<ChartItem> = ArrayList()


    //LAYOUT
    fun showStockQuoteNewsDetailViewController(stockQuoteNews: StockQuoteNews) {
        showWebViewController(stockQuoteNews.url, stockQuoteNews.title, stockQuoteNews.source)
    }


    //CELL
    fun createSingletonCells() {
        createCellStockSummary()
        createCellStockTabChart()
        createCellStatistics()
        createCellStockPerformance()
        createCellStockAnalystOpinion()
        createCellStockSentiment()
        createCellTechnicalAnalysis()
        createCellPortfolioStockPosition()
        createCellPortfolioVirtualPosition()
        createCellLeftRightStockVirtual()
        createCellBusinessSummary()
        createCellSymbolLinks()
        createCellStockNote()

        createCellSectionComparison()

        // Crypto quotes get no quick view, financial, earnings or comparison cells.
        if (!stockQuote.isCrypto) {
            createCellStockQuickView()

            createCellStockFinancial()
            createCellStockEarningChart()
            createCellStockComparisonIfNeeded()
        }

    }

    fun createCellStockSummary() {
        // The cell as a whole ignores taps; only circleTagView reacts.
        cellStockSummary.isClickable = false
        cellStockSummary.circleTagView.setOnClickListener {
            toggleTagSelectView()
        }
    }

    fun updateCellStockSummary() {
        cellStockSummary.updateByStockQuote(stockQuote)
    }

    fun initCellStockTabChart():CellStockTabChart {
        return CellStockTabChart(chartRange)
    }

    fun createCellStockTabChart() {
        cellStockTabChart.stockTabChartView.chartRangeChangedBlock = { it->
            chartRangeChanged(it)

        }
        cellStockTabChart.stockTabChartView.trendDataChangedBlock = { trendList,taResult->
            chartTrendItemList.replaceWith(trendList)
            refreshChartTrendCell()
            updateCellTechnicalAnalysis(taResult)
        }
        cellStockTabChart.stockTabChartView.chartClickedBlock = {it->
            showRangeChartViewController(it)
        }

    }
    fun loadCellStockTabChart() {
        cellStockTabChart.stockTabChartView.stockQuote = stockQuote
        cellStockTabChart.stockTabChartView.chartRange = chartRange
        cellStockTabChart.stockTabChartView.loadStockChartView()
    }

    fun updateCellStockTabChart() {
        cellStockTabChart.reloadWithStockQuote(stockQuote)
    }

    //STATISTICS
    fun createCellStatistics() {
        // Must branch on the same flag as updateCellStatistics, or callbacks and content end up on
        // different cells.
        if (stockQuote.isCrypto) {
            createCellCryptoStatistics()
        } else {
            createCellStockStatistics()
        }
    }

    fun createCellStockStatistics() {
        cellStockStatistics.leftRightSwipeNavView.navigateToBlock = { it->
            switchToStockQuote(it)
        }
        cellStockStatistics.leftRightSwipeNavView.centerTappedBlock = {
            showStockExtendedInfoListViewController()
        }
        // Evaluated on each call, so the index follows stockQuote after a swipe switch.
        cellStockStatistics.leftRightSwipeNavView.currentIndexBlock = {
            stockQuoteIndex(stockQuote,stockQuoteSwitchList)
        }

    }

    fun createCellCryptoStatistics() {
        cellCryptoStatistics.leftRightSwipeNavView.navigateToBlock = { it->
            switchToStockQuote(it)
        }
        cellCryptoStatistics.leftRightSwipeNavView.centerTappedBlock = {
            showStockExtendedInfoListViewController()
        }
        cellCryptoStatistics.leftRightSwipeNavView.currentIndexBlock = {
            stockQuoteIndex(stockQuote,stockQuoteSwitchList)
        }

    }

    fun updateCellStatistics() {
        if (stockQuote.isCrypto) {
            updateCellCryptoStatistics()
        } else {
            updateCellStockStatistics()
        }

    }

    fun updateCellStockStatistics() {
        cellStockStatistics.updateContent(stockQuote)
        cellStockStatistics.updatePriceRangeIndicators(stockQuote)

    }

    fun updateCellCryptoStatistics() {
        cellCryptoStatistics.updateView(stockQuote)
        cellCryptoStatistics.updatePriceRangeIndicators(stockQuote)

    }



    //PERFORMANCE
    fun createCellStockPerformance() {
        cellStockPerformance.cellSelectedBlock = {
            val viewController = StockPerformanceViewController()
            viewController.stockQuote = stockQuote
            viewController.stockQuoteSwitchList = stockQuoteSwitchList
            pushViewController(viewController)
        }
    }

    fun updateCellStockPerformance() {
        cellStockPerformance.stockQuote = stockQuote
        cellStockPerformance.updateView()
    }


    //TECHNICAL ANALYSIS

    fun createCellTechnicalAnalysis() {
        cellTechnicalAnalysis.cellClickedBlock = {
            val viewController = TechnicalAnalysisViewController()
            viewController.stockQuote = stockQuote
            viewController.chartRange = chartRange
            viewController.stockQuoteSwitchList = stockQuoteSwitchList
            viewController.stockChartConfig = ChartConfig.mediumChartConfig(chartRange)
            pushViewController(viewController)
        }

    }

    fun updateCellTechnicalAnalysis(technicalAnalysisResult: TechnicalAnalysisResult) {
        cellTechnicalAnalysis.updateCell(technicalAnalysisResult)
    }

    fun updateCellStockAnalystOpinion() {
        cellStockAnalystOpinion.updateByStockQuote(stockQuote)
    }

    // Shows at most the first 6 trend items in the chart event section
    fun refreshChartTrendCell() {
        var tiList = chartTrendItemList
        if (chartTrendItemList.size > 6) {
            // subList is a view backed by chartTrendItemList; addAll below copies its items, so a
            // later replaceWith does not change the section. For example, 10 items gives items 0
            // to 5.
            tiList = chartTrendItemList.subList(0,6)

        }

        // With no section, the adapter is still notified.
        sectionChartEvent?.let {
            it.list.clear()
            it.list.addAll(tiList)
        }

        sectionedAdapter.notifyDataSetChanged()
    }

    fun chartRangeChanged(updatedChartRange: StockChartRangeType) {
        // The new range is always kept in memory, but it is stored only when the watchlist
        // persistence setting is on.
        chartRange = updatedChartRange
        if (Setting.getInstance().watchlistChartRangePersistent) {
            // Writes only when the value differs, which avoids redundant setting writes.
            if (updatedChartRange.value != Setting.getInstance().watchlistDetailChartRangeId) {
                Setting.getInstance().watchlistDetailChartRangeId = updatedChartRange.value
            }
        }
    }



    fun createCellStockSentiment() {
        cellStockSentiment.stockSentimentView.loginRequiredBlock = {
            showUserSigninViewController()
        }
        cellStockSentiment.stockSentimentView.detailClickedBlock = {
            showStockSentimentUserListViewController()
        }
    }

    fun updateCellStockSentiment() {
        cellStockSentiment.updateByStockQuote(stockQuote)
    }





    //QUICK VIEW

    fun createCellStockQuickView() {
        // The replacing controller gets only the selected quote; its switch list stays empty.
        cellStockSingleQuickView.stockQuoteSelectedBlock = { it->
            val viewController = StockQuoteDetailViewController()
            viewController.stockQuote = it
            pushReplaceViewController(viewController)
        }

    }








    //FINANCIAL
    fun createCellStockFinancial() {
        cellStockFinancial.stockFinancialClickedBlock = {
            showStockQuoteFinancialViewController()
        }
    }

    fun updateCellStockFinancial() {
        cellStockFinancial.stockFinancial = stockQuote.stockFinancial
        cellStockFinancial.updateView()
    }

    //EPS CHART
    fun updateCellStockEarningChart() {
        cellStockEarningChart.updateView(stockQuote)
    }


    //COMPARE
    fun createCellSectionComparison() {
        val stockComparison = StockComparison.stockQuoteStockComparisonWithStockQuote(stockQuote)
        cellSectionComparison.labelComparison.text = stockComparison.title
        cellSectionComparison.comparisonNameClicked = {
            showStockComparisonSelectViewController()
        }
        cellSectionComparison.expandChanged = {
            toggleExpandComparison()
        }
    }


    fun toggleExpandComparison() {
        // This does anything only if the stored setting already reads expanded.
        createCellStockComparisonIfNeeded()
        cellStockComparison.toggleExpanded()
        // Saved from the cell after the toggle, so the next detail screen opens in the same state.
        Setting.getInstance().stockQuoteComparisonExpanded = cellStockComparison.expanded
        updateCellStockComparison()
    }

    fun stockComparisonBoardChartViewStockQuoteSelected(it:StockQuote, symbolList:List<String>) {
        val viewController = StockQuoteDetailViewController()
        viewController.stockQuote = it
        // The switch list is rebuilt from the comparison's symbols, so the next screen can swipe
        // through that group.
        viewController.stockQuoteSwitchList = StockUtil.symbolListToStockQuoteList(symbolList)
        pushReplaceViewController(viewController)

    }

    fun createCellStockComparisonIfNeeded() {
        // While collapsed, no comparison is built and no chart callbacks are attached.
        if (!Setting.getInstance().stockQuoteComparisonExpanded) {
            return
        }
        val stockComparison = StockComparison.stockQuoteStockComparisonWithStockQuote(stockQuote)
        cellStockComparison.setStockComparison(stockComparison)
        cellStockComparison.stockComparisonBoardChartView.stockQuoteSelectedBlock = { aStockQuote, aSymbolList->
            stockComparisonBoardChartViewStockQuoteSelected(aStockQuote, aSymbolList)

        }
        cellStockComparison.stockComparisonBoardChartView.chartClickedBlock = {selectedChartRange,aStockComparison->
            showDataChartViewController(aStockComparison,selectedChartRange)
        }
    }

}
