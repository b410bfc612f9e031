/*
 * Builds and keeps live a market overview table with an index chart, a sector map, watchlist and
 * futures quote lists, portfolios, market scan results, economic events, news and two note lists.
 * reloadData starts independent asynchronous loaders. Their callbacks store the results, most of
 * them capped at five items, and call buildReloadTable, which rebuilds the sections through
 * buildSectionList; viewForItemInSection and cellViewBindItem then create and fill a row view for
 * each SectionType. Two realtime observers push quotes to the cells that binding registered in
 * dictionaries keyed by symbol or portfolio name, so visible rows update without a full rebuild.
 * Expanded rows are tracked in expandedStockQuote and expandedPortfolio and re-applied on every
 * bind, because row views are recycled.
 */
package com.velrivo.money

import android.transition.TransitionManager
import android.view.View
import yummypets.com.stevia.height
import java.util.Date

class MarketOverviewViewController : TableViewController() {
    /**
     * Caps the portfolios, scan items, economic events, news and both note lists at their first
     * five entries. The watchlist and futures quote lists are not cut by it.
     */
    val itemCountLimit = 5
    /**
     * The portfolio whose row is expanded, or null. It lives here rather than in the cell because
     * recycled cells are re-sized from it in applyCellPortfolioExpand, and
     * toggleCellPortfolioExpand keeps at most one portfolio in it.
     */
    var expandedPortfolio: Portfolio? = null
    /**
     * When true, applyCellPortfolioExpand gives every portfolio cell the expanded height whatever
     * expandedPortfolio holds. The setter is private, so only this class can change it.
     */
    var expandAllCells = false
        private set
    /**
     * The quote whose row in a chart list mode is expanded, or null. Binding and toggling compare
     * quotes against it with ==.
     */
    var expandedStockQuote: StockQuote? = null
    /**
     * Chart range used when chart cells are created and when fullChartCellHeight sizes an expanded
     * chart.
     */
    var stockQuoteChartRange = StockChartRangeType.OneDay
    /**
     * Both modes start from the general list mode setting; reloadData replaces them with the
     * overview-specific settings before its loaders rebuild the table.
     */
    var stockListViewModeWatchlist = StockListViewMode.fromInt(Setting.instance.stockListViewMode)
    var stockListViewModeFutures = StockListViewMode.fromInt(Setting.instance.stockListViewMode)

    val cellMarketOverview: CellMarketOverview = CellMarketOverview(StockChartRangeType.OneDay)
    val cellSectorMap: CellSectorMap = CellSectorMap()

    /**
     * Built once from the main watchlist when the controller is created; reloadData does not
     * re-read which symbols it holds.
     */
    val watchlistStockQuoteList = StockWatchlist.getMainStockWatchlist().toStockQuoteList().toMutableList()
    /**
     * Replaced as a whole, not appended to, by loadFutureStockQuoteList with the quotes of the
     * first futures group.
     */
    var futureStockQuoteList: MutableList<StockQuote> = mutableListOf()

    /**
     * The shared visual view used by the watchlist in Visual mode; the realtime watchlist callback
     * updates it directly instead of rebuilding the table.
     */
    val cellVisualItemGroupView: CellVisualItemGroupView = CellVisualItemGroupView()
    /**
     * Maps "symbol" or "symbol:sectionId" keys to bound quote cells, so realtime quotes reach
     * visible cells. A cell is stored under one key for each quote it shows, and its old keys are
     * dropped whenever it is bound again.
     */
    val cellStockQuoteDictionary: MutableMap<String, BaseCellStockQuote> = mutableMapOf()
    /**
     * Observer for the combined watchlist and futures quotes; portfolioQuoteRealtimeUtil is a
     * separate instance, so each keeps its own quote list and callback.
     */
    val stockQuoteRealtimeUtil: StockRealtimeUtil = StockRealtimeUtil()

    // ##################################################
    // region: portfolio
    // ##################################################

    var portfolioList: MutableList<Portfolio> = Portfolio.instanceAll.take(itemCountLimit).toMutableList()
    /**
     * Quotes for the symbols held in the portfolios, set when loadPortfolioList's loader returns;
     * every realtime portfolio recalculation reads from it.
     */
    var portfolioStockQuoteList: MutableList<StockQuote> = mutableListOf()
    /**
     * Time of the last throttled portfolio recalculation; updateViewByStockQuoteList compares
     * against it and then moves it forward.
     */
    var lastUpdateDate: Date = dateEmpty
    /**
     * Maps "cell-<portfolio name>" keys to the bound portfolio cells so realtime recalculations
     * can redraw them in place.
     */
    val cellPortfolioDictionary: MutableMap<String, CellPortfolioChangeDetailPie> = mutableMapOf()
    val portfolioQuoteRealtimeUtil: StockRealtimeUtil = StockRealtimeUtil()
    /**
     * Minimum gap between two portfolio recalculations, in the units returned by Util.timestamp().
     */
    val portfolioRealtimeUpdateInterval: Double = 1.68
    /**
     * Optional listeners fired after a portfolio calculation, after a realtime refresh and after a
     * portfolio list update. showPortfolioStockListViewController sets the first two so they
     * forward to the screen it pushes.
     */
    var portfolioListCalculatedBlock: (() -> Unit)? = null
    var portfolioListRealtimeDataUpdatedBlock: (() -> Unit)? = null
    var portfolioListUpdatedBlock: (() -> Unit)? = null
    // ##################################################
    // endregion
    // ##################################################

    var economicsItemList: MutableList<TableItem> = mutableListOf()
    var marketStockScanTableItemList: MutableList<TableItem> = mutableListOf()
    var newsArticleList: MutableList<Article> = mutableListOf()
    /**
     * Both note lists are taken once at creation; reloadData does not reload them, though the note
     * screens' callbacks rebuild the table from these same lists.
     */
    var stockNoteList: MutableList<StockNote> = StockNote.instanceAll.take(itemCountLimit).toMutableList()
    var noteList: MutableList<QuickNote> = QuickNote.instanceAll.take(itemCountLimit).toMutableList()

    // ##################################################
    // region: common
    // ##################################################

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockMenuMarketOverview, Language.stockMarket)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Loads everything once the view exists, then schedules one more reload. The StockUtil
        // interval is multiplied by 1000 before it is passed, so an interval of 5 becomes 5000.
        reloadData()
        startDelayTask({ timerReloadData() }, StockUtil.highPriorityRefreshInterval * 1000)
    }

    fun timerReloadData() {
        reloadData()
    }

    fun reloadData() {
        // The modes are re-read on every reload, so a mode saved elsewhere takes effect at the
        // next table build that follows this reload.
        stockListViewModeWatchlist = StockListViewMode.fromInt(Setting.instance.overviewWatchlistStockListViewMode)
        stockListViewModeFutures = StockListViewMode.fromInt(Setting.instance.overviewFutureStockListViewMode)

        // The five loaders run independently. Four rebuild the table from their callbacks (the
        // futures one through startLoadStockQuoteList), so one reload can rebuild the table
        // several times, in whatever order results arrive; loadPortfolioList only recalculates and
        // notifies. The futures loader also starts the watchlist snapshot and the realtime
        // observer.
        loadFutureStockQuoteList()
        loadMarketStockScan()
        loadEconomicEvents()
        loadMarketNews()
        loadPortfolioList()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        // Releases both single-cell views and both realtime utils when the view goes away.
        cellMarketOverview.free()
        cellSectorMap.free()

        this.stockQuoteRealtimeUtil.free()
        this.portfolioQuoteRealtimeUtil.free()
    }

    fun loadMarketStockScan() {
        // Only the second group of the scan result is shown. With zero or one group the previous
        // list is kept and the table is still rebuilt; with three groups the first five items of
        // group index 1 are used.
        StockScanViewController.loadMarketStockScanGroupList { marketStockScanTableGroupList ->
            if (marketStockScanTableGroupList.size > 1) {
                marketStockScanTableItemList = marketStockScanTableGroupList[1].itemList.take(itemCountLimit).toMutableList()
            }
            buildReloadTable()
        }
    }

    fun loadEconomicEvents() {
        // With exactly one group its items are used; with two or more the second group is used;
        // with none the old list stays. Example: groups [a, b] give the first five items of b.
        StockUtil.loadEconomicEvents { economicsTableGroupList ->
            if (economicsTableGroupList.size == 1) {
                economicsItemList = economicsTableGroupList[0].itemList.take(itemCountLimit).toMutableList()
            } else if (economicsTableGroupList.size > 1) {
                economicsItemList = economicsTableGroupList[1].itemList.take(itemCountLimit).toMutableList()
            }
            buildReloadTable()
        }
    }

    fun loadMarketNews() {
        // Converts the feed's news items to articles, keeps the first five and loads their status
        // before the rebuild, so cellStockNewsBindItem can draw the read indicator from
        // article.status.
        NewsListing.loadNewsListing(RssFeed.create(Language.stockMenuMarketNews)) { retrievedNewsListing ->
            newsArticleList = NewsItem.toArticleList(retrievedNewsListing.newsList).take(itemCountLimit).toMutableList()
            Article.loadArticleListStatus(newsArticleList)
            buildReloadTable()
        }
    }

    /**
     * Builds a new list on every call, with the watchlist quotes first and the futures quotes
     * after them. Nothing is deduplicated, so a symbol held by both lists appears twice in what
     * the snapshot loader and the realtime observer receive.
     */
    fun getAvailableStockQuoteList(): MutableList<StockQuote> {
        val stockQuoteList: MutableList<StockQuote> = mutableListOf()
        if (this.watchlistStockQuoteList.count() > 0) {
            stockQuoteList.addAll(this.watchlistStockQuoteList)
        }
        if (this.futureStockQuoteList.count() > 0) {
            stockQuoteList.addAll(this.futureStockQuoteList)
        }
        return stockQuoteList
    }

    fun startLoadStockQuoteList() {
        // With no quotes at all, the snapshot load and the observer are skipped and the table is
        // only rebuilt. Otherwise, once the snapshots arrive, Visual mode sets up the tab view,
        // the realtime observer starts and the table is rebuilt. The list is built twice here,
        // each time from the fields as they are at that moment.
        if (getAvailableStockQuoteList().count() > 0) {
            fun block() {
                if (stockListViewModeWatchlist == StockListViewMode.Visual) {
                    createCellVisualItemGroupView()
                }
                startRealTimeWatchlistObserver()
                buildReloadTable()
            }

            StockSnapshotUtil.loadStockQuoteList(getAvailableStockQuoteList()) { block() }
        } else {
            buildReloadTable()
        }
    }

    fun startLoadPartialDelayedWatchlistStockData() {
        // Reloads part of the snapshot for the same combined list and only rebuilds the table; the
        // delta variant below also restarts the realtime observer first.
        StockSnapshotUtil.loadPartialStockQuoteList(getAvailableStockQuoteList()) { buildReloadTable() }
    }

    fun startLoadPartialDeltaDelayedWatchlistStockData() {
        fun block() {
            startRealTimeWatchlistObserver()
            buildReloadTable()
        }
        StockSnapshotUtil.loadPartialStockQuoteList(getAvailableStockQuoteList()) { block() }
    }

    fun startRealTimeWatchlistObserver() {
        // Hands the combined list to the observer, then registers the callback for each incoming
        // quote. In Visual watchlist mode the quote becomes a visual item of the type saved in
        // settings and updates the shared view. In every other mode, each cell registered under
        // that symbol, in any section, is redrawn.
        stockQuoteRealtimeUtil.setStockQuoteList(getAvailableStockQuoteList())
        fun block(stockQuote: StockQuote) {
            if (stockListViewModeWatchlist == StockListViewMode.Visual) {
                val visualItem = stockQuote.toVisualItem(StockQuoteVisualItemType.fromInt(Setting.instance.stockQuoteVisualTypeId))
                cellVisualItemGroupView.updateViewByVisualItem(visualItem)
            } else {
                for (cellStockQuote in cellStockQuoteListInDictionary(stockQuote)) {
                    cellStockQuote.updateByStockQuote(stockQuote)
                }
            }
        }
        stockQuoteRealtimeUtil.setStockQuoteReceviedBlock { block(it) }
        // Started only after the quote list and the callback are in place, so the first quotes
        // already have a handler.
        stockQuoteRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun loadFutureStockQuoteList() {
        // Takes the first group's quotes as the futures list; when the loader returns no groups,
        // the previous list is kept. Either way startLoadStockQuoteList then runs for the
        // watchlist plus the futures.
        fun block(stockQuoteGroups: List<StockQuoteGroup>) {
            if (stockQuoteGroups.count() > 0) {
                futureStockQuoteList = stockQuoteGroups[0].stockQuoteList
            }
            startLoadStockQuoteList()
        }
        StockUtil.loadFutureStockQuoteGroupList { block(it) }
    }

    // ##################################################
    // region: portfolio
    // ##################################################

    fun loadPortfolioList() {
        // Stores the loaded portfolio quotes, computes the figures for the portfolios in
        // portfolioList, then starts the realtime portfolio observer and fires the calculated
        // listener. This path does not rebuild the table itself.
        fun block(stockQuoteList: MutableList<StockQuote>) {
            portfolioStockQuoteList = stockQuoteList
            PortfolioUtil.calculatePortfolioList(portfolioList, portfolioStockQuoteList)
            startRealTimePortfolioObserver()
            portfolioListCalculated()
        }
        PortfolioUtil.loadPortfolioListStockQuote(portfolioList, { block(it.toMutableList()) })
    }

    fun startRealTimePortfolioObserver() {
        fun block(stockQuote: StockQuote) {
            // Any incoming quote, whatever its symbol, only triggers the throttled refresh; the
            // quote itself is not read.
            updateViewByStockQuoteList()
        }
        portfolioQuoteRealtimeUtil.setStockQuoteList(portfolioStockQuoteList)
        portfolioQuoteRealtimeUtil.setStockQuoteReceviedBlock { block(it) }
        portfolioQuoteRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun updateViewByStockQuoteList() {
        // Throttle: runs only when more than portfolioRealtimeUpdateInterval has passed since
        // lastUpdateDate. Example: after an update at timestamp 100.0, quotes at 101.0 and 101.5
        // are ignored (gaps 1.0 and 1.5), and a quote at 101.7 recalculates and sets the new
        // baseline.
        if (Util.timestamp() - Util.timestamp(lastUpdateDate) > portfolioRealtimeUpdateInterval) {
            lastUpdateDate = Util.time()
            // Recalculates every portfolio in Portfolio.instanceAll, not only the five in
            // portfolioList. Portfolios with no registered cell are calculated but have nothing to
            // redraw.
            val portfolioList = Portfolio.instanceAll
            PortfolioUtil.calculatePortfolioList(portfolioList, portfolioStockQuoteList)
            portfolioListCalculated()
            for (portfolio in portfolioList) {
                val cellDictionaryKey = cellDictionaryPortfolioKey(portfolio)
                val cellPortfolio = cellPortfolioDictionary[cellDictionaryKey]
                if (cellPortfolio != null) {
                    cellPortfolio.updateView(portfolio)
                }
            }
            // The realtime listener fires only after the visible cells have been redrawn.
            portfolioListRealtimeDataUpdated()
        }
    }

    fun portfolioListCalculated() {
        // The property is copied to a local first because Kotlin does not smart-cast a mutable
        // property, so a null check alone would not allow calling it. The two listeners below
        // follow the same pattern.
        val block = portfolioListCalculatedBlock
        if (block != null) {
            block()
        }
    }

    fun portfolioListRealtimeDataUpdated() {
        val block = portfolioListRealtimeDataUpdatedBlock
        if (block != null) {
            block()
        }
    }

    fun portfolioListUpdated() {
        val block = portfolioListUpdatedBlock
        if (block != null) {
            block()
        }
    }

    fun addToPortfolioCellDictionary(key: String, cellPortfolioChangeDetailPie: CellPortfolioChangeDetailPie) {
        // A recycled cell may still be registered under the portfolio it showed before. Removing
        // every entry holding this cell keeps it under one key, so a realtime redraw never reaches
        // it with the old portfolio. Example: cell X under "cell-A" rebound to B ends with only
        // "cell-B" pointing at X.
        val iterator = cellPortfolioDictionary.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value == cellPortfolioChangeDetailPie) {
                iterator.remove()
            }
        }
        cellPortfolioDictionary[key] = cellPortfolioChangeDetailPie
    }

    fun applyCellPortfolioExpand(selectedPortfolio: Portfolio, cellPortfolioChangeDetailPie: CellPortfolioChangeDetailPie) {
        // Every bind resets the height, because a recycled cell keeps the height it had for its
        // previous portfolio. All cells get the expanded height when expandAllCells is set;
        // otherwise a cell is normal unless its portfolio is expandedPortfolio.
        val normalCellHeight = CellPortfolioChangeDetailPie.normalCellHeight
        val expandedCellHeight = CellPortfolioChangeDetailPie.expandedCellHeight
        if (expandAllCells) {
            cellPortfolioChangeDetailPie.height(expandedCellHeight)
        } else {
            cellPortfolioChangeDetailPie.height(normalCellHeight)
            val portfolio = expandedPortfolio
            if (portfolio == selectedPortfolio) {
                cellPortfolioChangeDetailPie.height(expandedCellHeight)
            }
        }
    }

    fun toggleCellPortfolioExpand(cellPortfolioChangeDetailPie: CellPortfolioChangeDetailPie, selectedPortfolio: Portfolio, position: Int) {
        // Taps are ignored while the table is in editing mode.
        if (isTableEditing()) {
            return
        }
        val normalCellHeight = CellPortfolioChangeDetailPie.normalCellHeight
        val expandedCellHeight = CellPortfolioChangeDetailPie.expandedCellHeight
        // Nothing expanded expands the tapped row. Another row expanded expands this one and
        // collapses the other's registered cell, if it has one. The same row collapses it and
        // clears the field. Example: with A expanded, tapping B leaves B expanded, A normal and
        // expandedPortfolio = B; tapping B again sets it to null.
        if (expandedPortfolio != null) {
            if (expandedPortfolio != selectedPortfolio) {
                cellPortfolioChangeDetailPie.height(expandedCellHeight)
                val cellDictionaryKey = cellDictionaryKey(expandedPortfolio)
                val cellPortfolio = cellPortfolioDictionary[cellDictionaryKey]
                if (cellPortfolio != null) {
                    cellPortfolio.height(normalCellHeight)
                }
                expandedPortfolio = selectedPortfolio
            } else {
                cellPortfolioChangeDetailPie.height(normalCellHeight)
                expandedPortfolio = null
            }
        } else {
            cellPortfolioChangeDetailPie.height(expandedCellHeight)
            expandedPortfolio = selectedPortfolio
        }
        // beginDelayedTransition records the current layout so that the height change applied by
        // the following layout pass is animated.
        TransitionManager.beginDelayedTransition(recyclerView)
        cellPortfolioChangeDetailPie.requestLayout()
    }

    fun cellDictionaryKey(portfolio: Portfolio?): String {
        // A portfolio named "Growth" gives "cell-Growth", and a null portfolio gives "cell-null",
        // since %s formats null as "null". Portfolios with the same name share a key, so the cell
        // bound last wins.
        return String.format("cell-%s", portfolio?.name)
    }

    fun cellDictionaryPortfolioKey(portfolio: Portfolio?): String {
        // Returns the same string as cellDictionaryKey. Binding stores cells under this key and
        // toggling looks them up with the other, so the two must stay identical.
        return String.format("cell-%s", portfolio?.name)
    }

    // ##################################################
    // endregion
    // ##################################################

    override fun buildSectionList() {
        super.buildSectionList()

        // Sections are added in on-screen order: index chart, sector map, watchlist, futures,
        // portfolios, market scan, economic events, news, stock notes and notes. Each section's
        // typeId is its SectionType value, which the view and bind methods map back with fromInt.
        cellMarketOverview.setPreferredHeight(280)
        fun block00(stockQuote: StockQuote, symbolList: List<String>) {
            showStockQuoteDetailViewController(stockQuote, symbolList)
        }

        // Tapping a quote in the index chart opens its detail screen with the chart's symbols as
        // the switch list; tapping the chart itself opens the comparison chart for the range
        // chosen there.
        cellMarketOverview.marketStockChartView.setStockQuoteSelectedBlock { stockQuote, symbolList -> block00(stockQuote, symbolList) }
        fun block01(selectedChartRange: StockChartRangeType, stockComparison: StockComparison) {
            showMarketDataChartViewController(stockComparison, selectedChartRange)
        }

        cellMarketOverview.marketStockChartView.setChartClickedBlock { selectedChartRange, stockComparison -> block01(selectedChartRange, stockComparison) }
        cellMarketOverview.marketStockChartView.setChartRangeChangedBlock({
            // nothing to do when the chart range changes
        })
        addSingleCellSection(SectionType.StockIndices.value, Language.stockMarketIndices, cellMarketOverview)

        cellSectorMap.setPreferredHeight(118)
        fun block02(visualItem: VisualItem) {
            val controller = StockQuoteGroupMapViewController()
            pushViewController(controller)
        }
        // A selected sector opens a new group map screen; the selected item is not handed to it.
        cellSectorMap.setVisualItemSelectedBlock { block02(it) }
        addSingleCellSection(SectionType.SectorPerformance.value, Language.stockSectorMap, cellSectorMap)

        // ##################################################
        // region: watchlist
        // ##################################################
        if (this.stockListViewModeWatchlist == StockListViewMode.Visual) {
            addSingleCellSection(SectionType.Watchlist.value, Language.watchlists, cellVisualItemGroupView)
        } else {
            // Multi-column modes group quotes into rows: CompactChart 2, Board 3, CompactBoard and
            // HeatMap 4, and all others 1. Example: 10 watchlist quotes in Board mode become rows
            // of 3, 3, 3 and 1, and each row item is a list that cellStockQuoteBindItem reads with
            // as? MutableList<StockQuote>.
            val columnCount = when (this.stockListViewModeWatchlist) {
                StockListViewMode.CompactChart -> 2
                StockListViewMode.Board -> 3
                StockListViewMode.CompactBoard, StockListViewMode.HeatMap -> 4
                else -> 1
            }
            if (columnCount == 1) {
                // One quote per row, so the row item is the StockQuote itself, as the single-quote
                // bind branches expect.
                addListSection(SectionType.Watchlist.value, Language.watchlists, watchlistStockQuoteList as MutableList<Any>)
            } else {
                addListSection(SectionType.Watchlist.value, Language.watchlists, watchlistStockQuoteList.chunked(columnCount) as MutableList<Any>)
            }
        }
        // ##################################################
        //endregion
        // ##################################################

        // ##################################################
        // region: futures
        // ##################################################
        if (this.stockListViewModeFutures == StockListViewMode.Visual) {
            // The row's view is its own (viewForCellStockQuote), not the watchlist's.
            addSingleCellSection(SectionType.Futures.value, Language.stockFutures, cellVisualItemGroupView)
        } else {
            // Same column rule as the watchlist, driven by the futures mode.
            val columnCount = when (stockListViewModeFutures) {
                StockListViewMode.CompactChart -> 2
                StockListViewMode.Board -> 3
                StockListViewMode.CompactBoard, StockListViewMode.HeatMap -> 4
                else -> 1
            }
            if (columnCount == 1) {
                addListSection(SectionType.Futures.value, Language.stockFutures, futureStockQuoteList as MutableList<Any>)
            } else {
                addListSection(SectionType.Futures.value, Language.stockFutures, futureStockQuoteList.chunked(columnCount) as MutableList<Any>)
            }
        }
        // ##################################################
        //endregion
        // ##################################################

        addListSection(SectionType.Portfolios.value, Language.stockMenuPortfolios, portfolioList as MutableList<Any>)
        // These lists go in as their loaders or initializers left them; each was cut to
        // itemCountLimit when it was filled.
        addListSection(SectionType.MarketStockScan.value, Language.stockStockScanMarket, marketStockScanTableItemList as MutableList<Any>)
        addListSection(SectionType.EconomicEvents.value, Language.stockEconomicEvents, economicsItemList as MutableList<Any>)
        addListSection(SectionType.MarketNews.value, Language.stockMenuMarketNews, newsArticleList as MutableList<Any>)
        addListSection(SectionType.StockNote.value, Language.stockMenuNotes, stockNoteList as MutableList<Any>)
        addListSection(SectionType.Note.value, Language.notes, noteList as MutableList<Any>)
    }

    fun showStockQuoteDetailViewController(stockQuote: StockQuote, symbolList: List<String>) {
        // The switch list is built from the chart's symbols, so the detail screen can page through
        // the indices shown in the chart.
        val controller = StockQuoteDetailViewController()
        controller.stockQuote = stockQuote
        controller.stockQuoteSwitchList = StockUtil.symbolListToStockQuoteList(symbolList)
        pushReplaceViewController(controller)
    }

    fun showMarketDataChartViewController(stockComparison: StockComparison, chartRange: StockChartRangeType) {
        // The chart screen loads data on demand: for each range the user picks it calls
        // stockComparison.loadChartDataList and draws the result with StockComparison's
        // interactive drawing.
        fun buildChartDrawingBlock(chartDataList: List<ChartData>): ChartDrawing {
            return StockComparison.buildInteractiveChartDrawing(chartDataList)
        }

        val controller = DataChartViewController()
        controller.name = "Indices"
        controller.chartRange = chartRange
        controller.chartRangeList = CHARTRANGELIST_STOCKQUOTE
        controller.loadChartDataListBlock = { selectedChartRange, chartDataListLoadedBlock ->
            stockComparison.loadChartDataList(selectedChartRange, chartDataListLoadedBlock)
        }
        controller.buildChartDrawing = { chartDataList -> buildChartDrawingBlock(chartDataList) }
        // On a phone with the portrait chart setting on, the chart is pushed in portrait;
        // otherwise it is presented.
        if (UiUtil.isPhone() && Setting.instance.chartPortrait) {
            controller.orientationPortrait = true
            pushViewController(controller)
        } else {
            presentViewController(controller)
        }
    }

    fun cellStockQuoteListInDictionary(stockQuote: StockQuote): MutableList<BaseCellStockQuote> {
        // Keys are matched on their symbol part only, so cells from the watchlist and the futures
        // sections are both returned. A board cell holding several quotes is found through the key
        // of whichever of its quotes matches.
        val cellDictionary: MutableMap<String, BaseCellStockQuote> = mutableMapOf()
        for (entry in cellStockQuoteDictionary) {
            if (symbolFromDictionaryKey(entry.key) == stockQuote.symbol) {
                cellDictionary[entry.key] = entry.value
            }
        }
        return cellDictionary.values.toMutableList()
    }

    // keys have the form "symbol" or "symbol:sectionId"
    fun symbolFromDictionaryKey(key: String): String {
        // Only the text before the first colon is kept: "ABC:4" gives "ABC", and "ABC" stays
        // "ABC".
        return if (key.contains(":")) {
            key.split(":")[0]
        } else {
            key
        }
    }

    fun cellStockQuoteDictionaryKey(symbol: String, sectionId: String? = null): String {
        // Example: ("ABC", "s1") gives "ABC:s1"; with no section id the key is just "ABC".
        var key = symbol
        if (sectionId != null) {
            key = String.format("%s:%s", key, sectionId)
        }
        return key
    }

    fun addToStockQuoteCellDictionary(key: String, cellStockQuote: BaseCellStockQuote) {
        // Same rule as the portfolio dictionary: every key still pointing at this recycled cell is
        // dropped before the cell is registered under its new key.
        val iterator = cellStockQuoteDictionary.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value == cellStockQuote) {
                iterator.remove()
            }
        }
        cellStockQuoteDictionary[key] = cellStockQuote
    }

    /**
     * A board cell shows several quotes, so it is stored under the key of each of them; the keys
     * it held for earlier quotes are removed first.
     */
    fun addToStockQuoteCellDictionary(stockQuoteList: List<StockQuote>, sectionId: String?, cellStockQuote: BaseCellStockQuote) {
        // Example: a Board cell bound to ABC, DEF and GHI in section s1 ends up under "ABC:s1",
        // "DEF:s1" and "GHI:s1"; rebinding it to other quotes removes all three first.
        cellStockQuoteDictionary.values.removeAll { it == cellStockQuote }
        for (stockQuote in stockQuoteList) {
            cellStockQuoteDictionary[cellStockQuoteDictionaryKey(stockQuote.symbol, sectionId)] = cellStockQuote
        }
    }

    fun applyCellStockQuoteExpand(stockQuote: StockQuote, cellStockQuote: CellStockQuote) {
        // Resets the height on every bind: normal first, then expanded only for the expanded
        // quote. Computing the expanded height also resizes the cell's chart view.
        val normalCellHeight = CellStockQuote.getNormalCellHeight()
        val expandedCellHeight = expandedCellHeight(cellStockQuote)
        cellStockQuote.height(normalCellHeight)
        if (expandedStockQuote == stockQuote) {
            cellStockQuote.height(expandedCellHeight)
        }
    }

    fun expandedCellHeight(cellStockQuote: CellStockQuote): Int {
        // Compact chart cells expand to a fixed 150; all other chart modes use fullChartCellHeight
        // for the content width.
        var expandedCellHeight = 150
        if (cellStockQuote.chartViewMode != ChartViewMode.Compact) {
            expandedCellHeight = fullChartCellHeight(contentView.width, cellStockQuote)
        }
        return expandedCellHeight
    }

    fun toggleStockQuoteCellExpand(cellStockQuote: CellStockQuote, selectedStockQuote: StockQuote, section: TableSection, position: Int) {
        // Taps are ignored while the table is in editing mode.
        if (isTableEditing()) {
            return
        }
        val normalCellHeight = CellStockQuote.getNormalCellHeight()
        val expandedCellHeight = expandedCellHeight(cellStockQuote)
        // Same three cases as toggleCellPortfolioExpand. The previously expanded cell is looked up
        // by its symbol with the tapped row's section id; when no cell is registered under that
        // key, nothing is collapsed.
        if (expandedStockQuote != null) {
            if (expandedStockQuote != selectedStockQuote) {
                cellStockQuote.height(expandedCellHeight)
                val expandedStockQuoteSymbol = expandedStockQuote?.symbol ?: ""
                val cellDictionaryKey = cellStockQuoteDictionaryKey(expandedStockQuoteSymbol, section.id)
                val expandedCellStockQuote = cellStockQuoteDictionary[cellDictionaryKey]
                if (expandedCellStockQuote != null) {
                    expandedCellStockQuote.height(normalCellHeight)
                }
                expandedStockQuote = selectedStockQuote
            } else {
                cellStockQuote.height(normalCellHeight)
                expandedStockQuote = null
            }
        } else {
            cellStockQuote.height(expandedCellHeight)
            expandedStockQuote = selectedStockQuote
        }
        TransitionManager.beginDelayedTransition(recyclerView)
        cellStockQuote.requestLayout()
        // After the toggle the chart is shown only when this quote ended up expanded; collapsing
        // makes no chart call.
        if (selectedStockQuote == expandedStockQuote) {
            cellStockQuote.showChartView(selectedStockQuote)
        }
    }

    fun fullChartCellHeight(cellWidth: Int, cellStockQuote: CellStockQuote): Int {
        // The medium chart config for the current range gives a chart height for the width in
        // points. The chart view is set to that height as a side effect, and 66 is added on top: a
        // chart height of 200.0 gives a cell height of 266.
        var chartHeight = ChartConfig.mediumChartConfig(stockQuoteChartRange).flexibleChartHeight(UiUtil.toPointDouble(cellWidth))
        cellStockQuote.stockChartView.height(chartHeight)
        chartHeight += 66
        return chartHeight.toInt()
    }

    fun shouldShowExpandedStockQuote(stockQuote: StockQuote): Boolean {
        // False when nothing is expanded; otherwise true only for a quote equal to the expanded
        // one.
        return if (expandedStockQuote != null) {
            stockQuote == expandedStockQuote
        } else false
    }

    // ##################################################
    // region: watchlist and future list view controllers
    // ##################################################
    fun showStockQuoteDetailViewController(stockQuote: StockQuote) {
        // This overload always uses the watchlist as the switch list, whichever section or note
        // the quote came from.
        val controller = StockQuoteDetailViewController()
        controller.stockQuote = stockQuote
        controller.stockQuoteSwitchList = watchlistStockQuoteList
        pushReplaceViewController(controller)
    }

    fun showStockQuoteGroupListMapViewController(selectedStockQuoteGroup: StockQuoteGroup) {
        val controller = StockQuoteGroupMapViewController()
        controller.stockQuoteGroup = selectedStockQuoteGroup
        pushViewController(controller)
    }

    // ##################################################
    // endregion
    // ##################################################

    // ##################################################
    // region: portfolio view controllers
    // ##################################################

    fun showPortfolioStockListViewController(selectedPortfolio: Portfolio) {
        // Wires the pushed portfolio screen both ways. When it reports a stock list change, this
        // screen rebuilds and fires portfolioListUpdated, and this screen's calculated and
        // realtime listeners are replaced so that they forward to it. Opening another portfolio
        // replaces them again.
        fun block0() {
            buildReloadTable()
            portfolioListUpdated()
        }

        val controller = PortfolioStockListViewController()
        controller.portfolio = selectedPortfolio
        controller.portfolioStockListUpdatedBlock = { block0() }

        fun portfolioListCalculatedBlock() {
            controller.portfolioListCalculated()
        }
        portfolioListCalculatedBlock = { portfolioListCalculatedBlock() }

        fun portfolioListRealtimeDataUpdatedBlock() {
            controller.portfolioListRealtimeDataUpdated()
        }
        portfolioListRealtimeDataUpdatedBlock = { portfolioListRealtimeDataUpdatedBlock() }

        pushViewController(controller)
    }

    // ##################################################
    // endregion
    // ##################################################

    fun showStockChartViewController(stockQuote: StockQuote) {
        val controller = StockChartViewController()
        controller.stockQuote = stockQuote
        controller.stockQuoteSwitchList = watchlistStockQuoteList
        if (UiUtil.isPhone() && Setting.instance.chartPortrait) {
            controller.orientationPortrait = true
            pushViewController(controller)
        } else {
            presentViewController(controller)
        }
    }

    fun showIndexGroupStockQuoteListViewController() {
        val controller = IndexGroupStockQuoteListViewController()
        pushViewController(controller)
    }

    fun showStockWatchlistStockListViewController() {
        val controller = StockWatchlistStockListViewController()
        pushViewController(controller)
    }

    fun showFutureStockListViewController() {
        val controller = FutureListViewController()
        pushViewController(controller)
    }

    fun showStockQuoteGroupMapViewController() {
        val controller = StockQuoteGroupMapViewController()
        pushViewController(controller)
    }

    fun showPortfolioListViewController() {
        val controller = PortfolioListViewController()
        pushViewController(controller)
    }

    fun showStockNoteListViewController() {
        val controller = StockNoteListViewController()
        pushViewController(controller)
    }

    fun showNoteListViewController() {
        val controller = QuickNoteListViewController()
        pushViewController(controller)
    }

    fun showStockScanMarketViewController() {
        val controller = StockScanMarketViewController()
        pushViewController(controller)
    }

    fun showEconomicEventListViewController() {
        val controller = EconomicEventListViewController()
        pushViewController(controller)
    }

    fun showStockNoteViewController(symbol: String) {
        fun block0() {
            buildReloadTable()
        }

        val controller = StockNoteViewController()
        controller.stockQuote = StockQuote.create(symbol)
        controller.noteUpadatedBlock = { block0() }

        pushViewController(controller)
    }

    fun showNoteViewController(note: QuickNote) {
        fun block0() {
            buildReloadTable()
        }

        val controller = QuickNoteViewController()
        controller.note = note
        controller.noteUpdatedBlock = { block0() }

        pushViewController(controller)
    }

    fun showArticleDetailViewController(article: Article) {
        showWebViewController(article.articleUrl, article.title, article.source)
    }

    // ##################################################
    // region: stock quote
    // ##################################################

    fun createCellVisualItemGroupView() {
        // The tab titles are fixed. The setting holds a 1-based visual type id while the view uses
        // 0-based tab indexes, so id 2 selects tab 1, and choosing tab 3 stores id 4.
        val titleList: MutableList<String> = mutableListOf()
        titleList.add("Market Cap")
        titleList.add("Volume")
        titleList.add("Change")
        titleList.add("Extended")
        cellVisualItemGroupView.setTabTitleList(titleList)
        cellVisualItemGroupView.setSelectedTabIndex(Setting.instance.stockQuoteVisualTypeId - 1)

        fun block0(tabIndex: Int) {
            Setting.instance.stockQuoteVisualTypeId = tabIndex + 1
            updateCellVisualItemGroupView()
        }

        // Changing tab saves the type and redraws the shared view from the watchlist quotes.
        cellVisualItemGroupView.setTabSelectedBlock { block0(it) }

        fun block1(visualItem: VisualItem) {
            // Visual items carry their StockQuote, and groups their StockQuoteGroup, in item, and
            // these are cast back here.
            val stockQuote = visualItem.item as StockQuote
            showStockQuoteDetailViewController(stockQuote)
        }

        cellVisualItemGroupView.setVisualItemSelectedBlock { block1(it) }

        fun block2(visualItemGroup: VisualItemGroup) {
            val stockQuoteGroup = visualItemGroup.item as StockQuoteGroup
            showStockQuoteGroupListMapViewController(stockQuoteGroup)
        }

        cellVisualItemGroupView.setVisualItemGroupSelectedBlock { block2(it) }
    }

    fun updateCellVisualItemGroupView(visualItemGroupView: CellVisualItemGroupView = cellVisualItemGroupView, stockQuoteList: MutableList<StockQuote> = watchlistStockQuoteList) {
        // By default the shared visual view is built from the watchlist quotes.
        val stockQuoteGroup = StockQuoteGroup()
        // Wraps the quotes in a temporary group so they can be turned into visual items of the
        // saved type.
        stockQuoteGroup.setStockQuoteList(stockQuoteList)

        val stockQuoteVisualItemType = StockQuoteVisualItemType.fromInt(Setting.instance.stockQuoteVisualTypeId)
        visualItemGroupView.setVisualItemGroup(stockQuoteGroup.toVisualItemGroup(stockQuoteVisualItemType))
        visualItemGroupView.updateView()
    }

    // ##################################################
    // endregion
    // ##################################################

    fun showArticleGroupListViewController() {
        val controller = ArticleGroupListViewController()
        pushViewController(controller)
    }

    fun showViewControllerBySectionType(sectionType: SectionType) {
        // Header taps and accessory taps route here, and each section type opens its full list
        // screen.
        when (sectionType) {
            SectionType.StockIndices -> showIndexGroupStockQuoteListViewController()
            SectionType.Watchlist -> showStockWatchlistStockListViewController()
            SectionType.Futures -> showFutureStockListViewController()
            SectionType.SectorPerformance -> showStockQuoteGroupMapViewController()
            SectionType.Portfolios -> showPortfolioListViewController()
            SectionType.EconomicEvents -> showEconomicEventListViewController()
            SectionType.MarketNews -> showArticleGroupListViewController()
            SectionType.MarketStockScan -> showStockScanMarketViewController()
            SectionType.StockNote -> showStockNoteListViewController()
            SectionType.Note -> showNoteListViewController()
            else -> {
            }
        }
    }

    // ##################################################
    // region: watchlist and future list view controllers
    // ##################################################

    fun changeWatchlistListViewMode() {
        // Advances to the next mode and saves it as the overview watchlist mode. When the new mode
        // is Visual it sets up the tab view before the rebuild, then shows the mode's name.
        this.stockListViewModeWatchlist = StockViewMode.nextStockListViewMode(this.stockListViewModeWatchlist)
        Setting.instance.overviewWatchlistStockListViewMode = this.stockListViewModeWatchlist.value
        if (this.stockListViewModeWatchlist == StockListViewMode.Visual) {
            createCellVisualItemGroupView()
        }
        buildReloadTable()

        val stockListViewModeName = StockViewMode.stockListViewModeName(this.stockListViewModeWatchlist)
        showAnimatedMessage(String.format("changed to list mode: %s", stockListViewModeName))
    }

    fun changeFutureListViewMode() {
        // Futures counterpart: it saves the overview futures mode, rebuilds and shows the new
        // mode's name.
        this.stockListViewModeFutures = StockViewMode.nextStockListViewMode(this.stockListViewModeFutures)
        Setting.instance.overviewFutureStockListViewMode = this.stockListViewModeFutures.value
        buildReloadTable()

        val stockListViewModeName = StockViewMode.stockListViewModeName(this.stockListViewModeFutures)
        showAnimatedMessage(String.format("changed to list mode: %s", stockListViewModeName))
    }

    // ##################################################
    // endregion
    // ##################################################

    override fun viewForHeaderInSection(section: TableSection): View {
        val sectionType = SectionType.fromInt(section.typeId)
        // Watchlist and futures headers carry an extra button that cycles their list mode; for
        // every header, both the tap and the accessory open the section's full list.
        return if ((sectionType == SectionType.Watchlist) or (sectionType == SectionType.Futures)) {
            val view = CellSectionExtraButton()
            view.accessoryViewType = AccessoryViewType.More
            fun block0() {
                showViewControllerBySectionType(sectionType)
            }

            view.accessoryClickedBlock = { block0() }
            view.setOnClickListener { showViewControllerBySectionType(sectionType) }
            view.imageView.setImage(R.drawable.icon_gray_column)

            fun block1() {
                // ##################################################
                // region: handle overview list view mode
                // ##################################################

                if (sectionType == SectionType.Watchlist) {
                    changeWatchlistListViewMode()
                } else {
                    changeFutureListViewMode()
                }

                // ##################################################
                //endregion
                // ##################################################
            }

            view.extraButtonClicked = { block1() }
            view
        } else {
            val view = CellSection()
            view.accessoryViewType = AccessoryViewType.More
            fun block2() {
                showViewControllerBySectionType(sectionType)
            }

            view.accessoryClickedBlock = { block2() }
            view.setOnClickListener { showViewControllerBySectionType(sectionType) }
            view
        }
    }

    override fun viewForItemInSection(section: TableSection): View? {
        // Picks the row view type for each section. Quote rows depend on the section's current
        // list mode through viewForCellStockQuote.
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.StockIndices -> super.viewForItemInSection(section)
            SectionType.Watchlist -> viewForCellStockQuote(section)
            SectionType.Futures -> viewForCellStockQuote(section)
            SectionType.SectorPerformance -> super.viewForItemInSection(section)
            SectionType.Portfolios -> CellPortfolioChangeDetailPie()
            SectionType.EconomicEvents -> CellEconomicEvent()
            SectionType.MarketNews -> CellReadTopBottomLeftRight()
            SectionType.MarketStockScan -> CellChartPattern()
            SectionType.StockNote -> CellStockNote()
            SectionType.Note -> CellNote()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Sector performance has no binding here.
        when (SectionType.fromInt(section.typeId)) {
            SectionType.StockIndices -> super.cellViewBindItem(viewHolder, item, section, row)
            SectionType.Watchlist -> cellStockQuoteBindItem(viewHolder, item, section, row)
            SectionType.Futures -> cellStockQuoteBindItem(viewHolder, item, section, row)
            SectionType.Portfolios -> cellPortfolioBindItem(viewHolder, item, section, row)
            SectionType.EconomicEvents -> cellEconomicEventsBindItem(viewHolder, item, section, row)
            SectionType.MarketNews -> cellStockNewsBindItem(viewHolder, item, section, row)
            SectionType.MarketStockScan -> cellStockScanBindItem(viewHolder, item, section, row)
            SectionType.StockNote -> cellStockNoteBindItem(viewHolder, item, section, row)
            SectionType.Note -> cellNoteBindItem(viewHolder, item, section, row)
            else -> {
            }
        }
    }

    fun cellPortfolioBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // The portfolio is read from the section list by row, and rows that aren't a Portfolio are
        // skipped. The cell is registered, sized and wired (a tap opens the stock list, the toggle
        // expands it) before it is drawn.
        val portfolio = section.list[row] as? Portfolio ?: return
        val cellPortfolioChangeDetailPie = viewHolder.view as CellPortfolioChangeDetailPie
        addToPortfolioCellDictionary(cellDictionaryPortfolioKey(portfolio), cellPortfolioChangeDetailPie)
        applyCellPortfolioExpand(portfolio, cellPortfolioChangeDetailPie)

        fun block0(selectedPortfolio: Portfolio) {
            showPortfolioStockListViewController(selectedPortfolio)
        }

        cellPortfolioChangeDetailPie.cellSelectedBlock = { block0(portfolio) }

        fun block1() {
            toggleCellPortfolioExpand(cellPortfolioChangeDetailPie, portfolio, viewHolder.adapterPosition)
        }

        cellPortfolioChangeDetailPie.toggleCellExpandBlock = { block1() }
        cellPortfolioChangeDetailPie.updateView(portfolio)
    }

    fun cellEconomicEventsBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows whose item is not a TableItem, or whose payload is not a map, are left unbound.
        val tableItem = item as? TableItem ?: return
        val cellEconomicEvent = viewHolder.view as CellEconomicEvent
        val eventDictionary = tableItem.item as? MutableMap<String, Any> ?: return
        cellEconomicEvent.labelTitle.text = tableItem.title
        cellEconomicEvent.updateByEconomicEvent(eventDictionary)
    }

    fun cellStockNewsBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // The date is shown as yyyy-MM-dd HH:mm, and the read indicator is true only when status
        // is 1.
        val article = section.list[row] as? Article ?: return
        val cellReadTopBottomLeftRight = viewHolder.view as CellReadTopBottomLeftRight
        cellReadTopBottomLeftRight.accessoryViewType = AccessoryViewType.Disclosure
        cellReadTopBottomLeftRight.labelTop.text = article.title
        cellReadTopBottomLeftRight.labelBottomLeft.text = Util.dateFormat(article.publishedDate, "yyyy-MM-dd HH:mm")
        cellReadTopBottomLeftRight.labelBottomRight.text = article.source
        cellReadTopBottomLeftRight.updateReadIndicator(article.status == 1)

        fun block(selectedArticle: Article) {
            showArticleDetailViewController(selectedArticle)
        }

        cellReadTopBottomLeftRight.cellSelectedBlock = { block(article) }
    }

    fun cellStockNoteBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Tapping the row opens the note for its symbol, and the stock button opens that symbol's
        // detail screen.
        val stockNote = item as? StockNote ?: return
        val cellStockNote = viewHolder.view as CellStockNote
        cellStockNote.updateCell(stockNote)

        fun block0() {
            showStockNoteViewController(stockNote.stockSymbol)
        }

        fun block1() {
            showStockQuoteDetailViewController(StockQuote.create(stockNote.stockSymbol))
        }

        cellStockNote.cellSelectedBlock = { block0() }
        cellStockNote.buttonStockClickedBlock = { block1() }
    }

    fun cellNoteBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val note = item as? QuickNote ?: return
        val cellNote = viewHolder.view as CellNote
        cellNote.updateCell(note)

        fun block0() {
            showNoteViewController(note)
        }

        cellNote.cellSelectedBlock = { block0() }
    }

    fun cellStockScanBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val tableItem = item as? TableItem ?: return
        val cellChartPattern = viewHolder.view as CellChartPattern
        cellChartPattern.labelTop.setFontSize(16.8)
        cellChartPattern.labelTop.text = tableItem.title
        cellChartPattern.labelBottom.text = tableItem.leftFooter
        var imageResource = 0
        // Tag 7 picks the up icon and tag 8 the down icon; any other tag passes the default 0 to
        // setImage.
        if (tableItem.tag == 7) {
            imageResource = R.drawable.icon_set_noteworthy_up
        } else if (tableItem.tag == 8) {
            imageResource = R.drawable.icon_set_noteworthy_down
        }
        cellChartPattern.accessoryViewType = AccessoryViewType.Disclosure
        cellChartPattern.labelTop.text = tableItem.title
        cellChartPattern.labelBottom.text = tableItem.leftFooter
        cellChartPattern.imageViewCross.imageView.setImage(imageResource)
        // Tapping opens the scan's groups with the chart range from settings and the section title
        // as subtitle; a payload that isn't a group list gives an empty list.
        fun block() {
            val controller = StockGroupListViewController()
            controller.chartRange = StockChartRangeType.fromInt(Setting.instance.stockScanResultChartRangeId)
            controller.stockQuoteGroupList = (tableItem.item as? MutableList<StockQuoteGroup>) ?: mutableListOf()
            controller.title = tableItem.title
            controller.subtitle = section.title
            pushViewController(controller)
        }

        cellChartPattern.setOnClickListener { block() }
    }

    fun viewForCellStockQuote(section: TableSection): View {
        val stockListViewMode: StockListViewMode
        // The watchlist section uses the watchlist mode; any other section that reaches here uses
        // the futures mode.
        if (SectionType.fromInt(section.typeId) == SectionType.Watchlist) {
            stockListViewMode = stockListViewModeWatchlist
        } else {
            stockListViewMode = stockListViewModeFutures
        }
        return when (stockListViewMode) {
            StockListViewMode.SummaryChart -> CellStockQuote(chartRange = stockQuoteChartRange, chartViewMode = ChartViewMode.Compact)
            StockListViewMode.FullChart -> CellStockQuote(chartRange = stockQuoteChartRange, chartViewMode = ChartViewMode.Full)
            StockListViewMode.CompactChart -> CellStockQuoteCompactChart(chartRange = stockQuoteChartRange)
            StockListViewMode.Board -> CellStockQuoteBoard()
            StockListViewMode.CompactBoard -> CellStockQuoteBoardCompact()
            StockListViewMode.HeatMap -> CellStockQuoteHeatmap()
            // The watchlist keeps the shared instance; futures get a view of their own, as a view
            // can have only one parent.
            StockListViewMode.Visual -> if (SectionType.fromInt(section.typeId) == SectionType.Watchlist) cellVisualItemGroupView else CellVisualItemGroupView()
            StockListViewMode.QuoteLine -> CellStockQuoteLine()
        }
    }

    fun cellStockQuoteBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        val stockListViewMode: StockListViewMode
        // Same section-to-mode rule as viewForCellStockQuote, so binding always matches the view
        // type that was created.
        if (SectionType.fromInt(section.typeId) == SectionType.Watchlist) {
            stockListViewMode = stockListViewModeWatchlist
        } else {
            stockListViewMode = stockListViewModeFutures
        }

        when (stockListViewMode) {
            StockListViewMode.SummaryChart -> {
                // Rows that aren't a single StockQuote return here, before the detail block at the
                // end is set.
                val stockQuote = section.list[row] as? StockQuote ?: return

                val cellStockQuote = viewHolder.view as CellStockQuote
                addToStockQuoteCellDictionary(cellStockQuoteDictionaryKey(stockQuote.symbol, section.id), cellStockQuote)
                applyCellStockQuoteExpand(stockQuote, cellStockQuote)

                cellStockQuote.updateByStockQuote(stockQuote)

                fun block0(selectedStockQuote: StockQuote) {
                    toggleStockQuoteCellExpand(cellStockQuote, selectedStockQuote, section, viewHolder.adapterPosition)
                }

                fun block1(stockQuote: StockQuote) {
                    showStockChartViewController(stockQuote)
                }

                cellStockQuote.toggleCellExpandBlock = { block0(it) }
                cellStockQuote.showStockChartBlock = { block1(it) }

                // For the expanded quote the chart is shown and the height recomputed, so a
                // rebound cell shows its chart again.
                if (stockQuote == expandedStockQuote) {
                    cellStockQuote.showChartView(stockQuote)
                    cellStockQuote.height(expandedCellHeight(cellStockQuote))
                    cellStockQuote.requestLayout()
                }

            }
            StockListViewMode.FullChart -> {
                val stockQuote = section.list[row] as? StockQuote ?: return

                val cellStockQuote = viewHolder.view as CellStockQuote
                addToStockQuoteCellDictionary(cellStockQuoteDictionaryKey(stockQuote.symbol, section.id), cellStockQuote)
                applyCellStockQuoteExpand(stockQuote, cellStockQuote)

                cellStockQuote.updateByStockQuote(stockQuote)

                fun block0(selectedStockQuote: StockQuote) {
                    toggleStockQuoteCellExpand(cellStockQuote, selectedStockQuote, section, viewHolder.adapterPosition)
                }

                fun block1(stockQuote: StockQuote) {
                    showStockChartViewController(stockQuote)
                }

                cellStockQuote.toggleCellExpandBlock = { block0(it) }
                cellStockQuote.showStockChartBlock = { block1(it) }

                if (stockQuote == expandedStockQuote) {
                    cellStockQuote.showChartView(stockQuote)
                    cellStockQuote.height(expandedCellHeight(cellStockQuote))
                    cellStockQuote.requestLayout()
                }

            }
            StockListViewMode.CompactChart -> {
                val cellStockQuoteCompactChart = viewHolder.view as CellStockQuoteCompactChart
                // The row item is a chunk from buildSectionList; every quote in it is registered
                // so that realtime updates for any of them reach this cell.
                val stockQuoteList = section.list[row] as? MutableList<StockQuote>
                if (stockQuoteList != null) {
                    addToStockQuoteCellDictionary(stockQuoteList, section.id, cellStockQuoteCompactChart)
                    cellStockQuoteCompactChart.updateByStockQuoteList(stockQuoteList)
                }

                fun block0(stockQuote: StockQuote) {
                    showStockChartViewController(stockQuote)
                }

                cellStockQuoteCompactChart.showStockChartBlock = { block0(it) }
            }
            StockListViewMode.Board -> {
                val cellStockQuoteBoard = viewHolder.view as CellStockQuoteBoard
                val stockQuoteList = section.list[row] as? MutableList<StockQuote>
                if (stockQuoteList != null) {
                    addToStockQuoteCellDictionary(stockQuoteList, section.id, cellStockQuoteBoard)
                    cellStockQuoteBoard.updateByStockQuoteList(stockQuoteList)
                }
            }
            StockListViewMode.CompactBoard -> {
                val cellStockQuoteBoardCompact = viewHolder.view as CellStockQuoteBoardCompact
                val stockQuoteList = section.list[row] as? MutableList<StockQuote>
                if (stockQuoteList != null) {
                    addToStockQuoteCellDictionary(stockQuoteList, section.id, cellStockQuoteBoardCompact)
                    cellStockQuoteBoardCompact.updateByStockQuoteList(stockQuoteList)
                }
            }
            StockListViewMode.HeatMap -> {
                val cellStockQuoteHeatmap = viewHolder.view as CellStockQuoteHeatmap
                val stockQuoteList = section.list[row] as? MutableList<StockQuote>
                if (stockQuoteList != null) {
                    addToStockQuoteCellDictionary(stockQuoteList, section.id, cellStockQuoteHeatmap)
                    cellStockQuoteHeatmap.updateByStockQuoteList(stockQuoteList)
                }
            }
            StockListViewMode.Visual -> {
                // Each section's visual view shows that section's quotes.
                val stockQuoteList = if (SectionType.fromInt(section.typeId) == SectionType.Watchlist) watchlistStockQuoteList else futureStockQuoteList
                // The view is filled from the list of the section it belongs to, so the watchlist
                // and futures sections each show their own quotes.
                updateCellVisualItemGroupView(viewHolder.view as CellVisualItemGroupView, stockQuoteList)
            }
            StockListViewMode.QuoteLine -> {
                val cellStockQuoteLine = viewHolder.view as CellStockQuoteLine
                val stockQuote = section.list[row] as? StockQuote
                if (stockQuote != null) {
                    addToStockQuoteCellDictionary(cellStockQuoteDictionaryKey(stockQuote.symbol, section.id), cellStockQuoteLine)

                    cellStockQuoteLine.updateByStockQuote(stockQuote)

                    fun block0() {
                        showStockQuoteDetailViewController(stockQuote)
                    }

                    cellStockQuoteLine.cellSelectedBlock = { block0() }
                }
            }
        }

        fun block9(stockQuote: StockQuote) {
            showStockQuoteDetailViewController(stockQuote)
        }

        // After each branch that did not return early, the view gets a block that opens a quote's
        // detail screen.
        val cell = viewHolder.view as BaseCellStockQuote
        cell.setShowStockQuoteBlock { block9(it) }
    }

    // ##################################################
    // endregion
    // ##################################################

    enum class SectionType(val value: Int) {
        /**
         * These values are the section typeIds passed to addListSection and addSingleCellSection.
         */
        StockIndices(1),
        SectorPerformance(2),
        Watchlist(3),
        Futures(4),
        Portfolios(5),
        EconomicEvents(6),
        MarketNews(7),
        MarketStockScan(8),
        StockNote(9),
        Note(10),
        ;

        companion object {
            /**
             * Unknown values fall back to StockIndices: fromInt(42) returns StockIndices.
             */
            fun fromInt(value: Int) = SectionType.values().firstOrNull { it.value == value } ?: StockIndices
        }
    }
}
