package com.velrivo.money

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import kotlin.comparisons.compareBy
import yummypets.com.stevia.height

class StockQuoteDetailViewController: TableViewController() {
    var stockNote: StockNote? = null
    var stockQuote = StockQuote()
    var stockQuoteSwitchList = listOf<StockQuote>()
    var relatedStockQuoteList = listOf<StockQuote>()
    var relatedStockAlertList = listOf<StockAlert>()

    val stockQuoteLabel = StockQuoteLabel()
    val stockRealtimeUtil = StockRealtimeUtil()

    val cellStockSummary = CellStockSummary()
    val cellStockStatistics = CellStockStatistics()
    val cellStockTabChart = initCellStockTabChart()

    var relatedStockOptionList = listOf<StockOption>()

    val cellDictionaryRelatedStock = mutableMapOf<String, CellStockQuote>()

    fun stockNoteText(): String {
        // Returns "" when there is no note or its notes are null. The placeholder text appears
        // only for an empty notes string.
        val stockNote = stockNote?: return ""
        val notes = stockNote.notes?: return ""

        return if (notes.isEmpty()) {
            Language.stockNoNotes
        } else {
            notes
        }
    }

    // MARK: - UI Action
    private var buttonPrevious = ToolbarItem(R.drawable.icon_gray_arrow_left) { navToPreviousStock() }
    private var buttonNext = ToolbarItem(R.drawable.icon_gray_arrow_right) { navToNextStock() }
    private var buttonStockOption = ToolbarItem(R.drawable.icon_gray_stopwatch, this::buttonStockOptionAction)

    //////////////////////////////////////////////////////////////////////////////////
    // MARK: - Stock

    fun startRealTimeStockQuoteObserver() {
        stockRealtimeUtil.stockQuoteList = arrayListOf(stockQuote)
        stockRealtimeUtil.stockQuoteReceviedBlock = { stockQuote ->
            updateStockQuoteSummary()
        }
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun switchToStockQuote(index: Int) {
        // Out-of-range indexes are ignored, so the end of the list is a no-op.
        if (index < 0 || index >= stockQuoteSwitchList.size) {
            return
        }

        stockQuote = stockQuoteSwitchList[index]

        reloadTable()
        stockQuoteLabel.resetView()
        cellStockSummary.resetSubviews()
        cellStockStatistics.resetSubviews()

        // The chart-loaded flag is cleared so the tab chart reloads for the new symbol instead of
        // keeping the old one.
        cellStockTabChart.stockTabChartView.resetChartLoaded()

        updateCellStockComparison()
        updateNavStatus()
        updateAdView()
        updateNavTabApperence()

        reloadData()
    }

    fun navToPreviousStock() {
        // With index -1, previous asks for -2, which the bounds check rejects. Next asks for 0 and
        // jumps to the first item.
        val index = stockQuoteIndex(stockQuote, stockQuoteSwitchList)
        switchToStockQuote(index - 1)
    }

    fun navToNextStock() {
        val index = stockQuoteIndex(stockQuote, stockQuoteSwitchList)
        switchToStockQuote(index + 1)
    }

    /**
     * Matches by symbol, not identity, and returns the first match.
     */
    fun stockQuoteIndex(aStockQuote: StockQuote, aStockQuoteList: List<StockQuote>): Int {
        for (index in 0 until aStockQuoteList.size) {
            if (aStockQuote.symbol == aStockQuoteList[index].symbol) {
                return index
            }
        }

        return -1
    }

    fun switchToStockSymbol(stockSymbol: String) {
        val index = stockQuoteSwitchList.indexOfFirst { it.symbol == stockSymbol }
        if (index != -1) {
            switchToStockQuote(index)
        }
    }

    fun updateNavStatus() {
        val index = stockQuoteIndex(stockQuote, stockQuoteSwitchList)

        // An index of -1 (the current quote is not in the switch list) disables both directions. A
        // one-item list also disables both, since index 0 is also size - 1.
        val disablePrevious = ((index == -1) || (index == 0))
        val disableNext = ((index == -1) || (index == stockQuoteSwitchList.size - 1))

        buttonPrevious.button.enabled = !disablePrevious
        buttonPrevious.iconLabel.alpha = if (disablePrevious) 0.5f else 1f

        buttonNext.button.enabled = !disableNext
        buttonNext.iconLabel.alpha = if (disableNext) 0.5f else 1f

        cellStockStatistics.leftRightSwipeNavView.updateNavStatus(disablePrevious, disableNext)

        val disableButtonStockOption = stockQuote.isIndex ||
                                       stockQuote.isTreasury ||
                                       stockQuote.isChinese
        buttonStockOption.button.enabled = !disableButtonStockOption
        buttonStockOption.iconLabel.alpha = if (disableButtonStockOption) 0.5f else 1f
    }

    // MARK: - Related

    fun startLoadRelatedStockQuoteList() {
        StockUtil.loadStockQuotePeerList(stockQuote) { stockQuoteList ->
            this.relatedStockQuoteList = stockQuoteList

            startLoadDelayedRelatedStockQuoteList()
            reloadTable()
        }
    }

    fun showStockChartViewController(selectedStockQuote: StockQuote) {
        val stockChartViewController = StockChartViewController()
        stockChartViewController.stockQuote = selectedStockQuote
        stockChartViewController.chartRange = StockChartRangeType.fromInt(Setting.instance.watchlistListChartRangeId)
        // Related peers become the new controller's switch list, so previous/next there moves
        // through peers.
        stockChartViewController.stockQuoteSwitchList = relatedStockQuoteList

        // The chart is pushed in portrait only on phones with the portrait setting on. Otherwise
        // it is presented.
        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            stockChartViewController.orientationPortrait = true

            pushViewController(stockChartViewController)
        } else {
            presentViewController(stockChartViewController)
        }
    }

    // MARK: - Related - Delayed
    fun startLoadDelayedRelatedStockQuoteList() {
        // Cells from the previous related list are dropped. Realtime updates for symbols without a
        // cell are then skipped.
        cellDictionaryRelatedStock.clear()
        if (relatedStockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadStockQuoteList(relatedStockQuoteList) {
                startRealTimeRelatedStockQuoteObserver()
            }
        }
    }

    val stockRelatedRealtimeUtil = StockRealtimeUtil()

    fun startRealTimeRelatedStockQuoteObserver() {
        stockRelatedRealtimeUtil.stockQuoteList = relatedStockQuoteList
        stockRelatedRealtimeUtil.stockQuoteReceviedBlock = { receivedStockQuote ->
            val symbol = receivedStockQuote.symbol
            val cell = getCellDictionaryRelatedStock()[symbol]
            cell?.updateByStockQuote(receivedStockQuote)
        }
        stockRelatedRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    // MARK: - Related - Expaned Chart
    private var expandedRelatedStockQuote: StockQuote? = null

    fun toggleCellStockQuoteExpand(cellStockQuote: CellStockQuote, selectedStockQuote: StockQuote, position: Int) {
        val cellHeight = CellStockQuote.normalCellHeight
        val cellHeightExpanded = CellStockQuote.expandedCellHeight

        val expandedRelatedStockQuote = expandedRelatedStockQuote
        if (expandedRelatedStockQuote == null) {
            cellStockQuote.height(cellHeightExpanded)
            this.expandedRelatedStockQuote = selectedStockQuote

        } else if (expandedRelatedStockQuote == selectedStockQuote) {
            cellStockQuote.height(cellHeight)
            this.expandedRelatedStockQuote = null

        } else {
            cellStockQuote.height(cellHeightExpanded)

            // Another quote is expanded. Its cell is looked up by symbol and collapsed, so only
            // one related cell stays expanded. If that cell is not in the dictionary, only the new
            // cell changes.
            val expandedRelatedStockQuote = this.expandedRelatedStockQuote
            val symbol = expandedRelatedStockQuote?.symbol ?: ""
            cellDictionaryRelatedStock[symbol]?.height(cellHeight)
            this.expandedRelatedStockQuote = selectedStockQuote
        }

        // The transition starts before the layout request so that the height change animates.
        TransitionManager.beginDelayedTransition(recyclerView)
        cellStockQuote.requestLayout()

        // The chart is shown only when this toggle left the cell expanded. Collapsing skips it.
        if (selectedStockQuote == this.expandedRelatedStockQuote) {
            cellStockQuote.showChartView(selectedStockQuote)
        }
    }

    fun showStockQuoteDetailViewController(selectedStockQuote: StockQuote) {
        val other = StockQuoteDetailViewController()
        other.stockQuote = selectedStockQuote
        other.stockQuoteSwitchList = relatedStockQuoteList

        pushReplaceViewController(other)
    }

    // MARK: - Delayed
    fun startLoadDelayedStockQuote() {
        // Unlike the partial load, the full load also loads the tab chart.
        StockSnapshotUtil.loadStockQuote(stockQuote) {
            updateStockQuoteSummary()
            reloadTable()
            startRealTimeStockQuoteObserver()
            loadCellStockTabChart()
        }
    }

    fun startLoadPartialDelayedStockQuote() {
        StockSnapshotUtil.loadPartialStockQuote(stockQuote) {
            updateStockQuoteSummary()
            reloadTable()
            startRealTimeStockQuoteObserver()
        }
    }

    fun startDelayCalculateByStockChartData() {
        // With a cached two-year chart the calculation runs at once. Otherwise it is deferred
        // through UiUtil.delay(180).
        if (StockChartUtil.hasCachedServerStockChart(stockQuote, StockChartRangeType.TwoYear)) {
            calculateByStockChartData()
            return
        }

        UiUtil.delay(180) {
            calculateByStockChartData()
        }
    }

    fun calculateByStockChartData() {
        val aStockQuote = stockQuote.clone()

        StockChartUtil.loadStockChartData(aStockQuote, StockChartRangeType.TwoYear) {
            // The clone keeps the symbol this request was made for. If the user switched stocks
            // before the chart data arrived, the summary is not refreshed with the other stock's
            // result.
            if (aStockQuote.symbol == stockQuote.symbol) {
                updateStockQuoteSummary()
            }
        }
    }

    fun startLoadStockSentiment() {
        StockSentimentStat.loadStockSentimentStat(stockQuote) {
            updateCellStockSentiment()
        }
    }

    fun startLoadStockFinancial() {
        // Financials are not loaded for indexes, futures, treasuries, currencies, crypto or
        // Chinese quotes.
        if (stockQuote.isIndex || 
            stockQuote.isFuture ||
            stockQuote.isTreasury ||
            stockQuote.isCurrency || 
            stockQuote.isCrypto || 
            stockQuote.isChinese) {
            return
        }

        StockUtil.loadStockFinancial(stockQuote) {
            cellStockFinancial.stockFinancial = stockQuote.stockFinancial
            updateCellStockFinancial()
        }
    }

    fun startLoadWatchedStockOptions() {
        if (stockQuote.isIndex || 
            stockQuote.isFuture ||
            stockQuote.isTreasury ||
            stockQuote.isCurrency ||
            stockQuote.isCrypto ||
            stockQuote.isChinese) {
            return
        }

        // Options are ordered by sort key 1, then sort key 2.
        val tempRelatedStockOptionList = StockOption.instanceAll.filter {
            it.stockSymbol == stockQuote.symbol
        }.sortedWith(
            compareBy(StockOption::stockOptionSortKey1, StockOption::stockOptionSortKey2)
        )

        // The option snapshots load before the list is assigned, so the table never shows options
        // without their data. An empty list is assigned at once.
        if (tempRelatedStockOptionList.isNotEmpty()) {
            StockSnapshotUtil.loadStockOptionList(tempRelatedStockOptionList) {
                relatedStockOptionList = tempRelatedStockOptionList
                buildReloadTable()
            }
        } else {
            relatedStockOptionList = tempRelatedStockOptionList
            buildReloadTable()
        }
    }

    fun startLoadStockAlerts() {
        StockAlert.loadUserStockAlertList { stockAlertList ->
            loadRelatedStockAlertList(stockAlertList)
        }
    }

    fun loadRelatedStockAlertList(alerts: List<StockAlert>) {
        val relatedStockAlertList = mutableListOf<StockAlert>()

        alerts.forEach { stockAlert ->
            if (stockAlert.symbol == stockQuote.symbol) {
                relatedStockAlertList.add(stockAlert)
            }
        }

        // The user's alerts for this symbol are shown with the highest price first.
        if (relatedStockAlertList.size > 1) {
            relatedStockAlertList.sortByDescending { it.price }
        }

        this.relatedStockAlertList = relatedStockAlertList

        buildReloadTable()
    }
}
