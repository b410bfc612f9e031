/*
 * Drives a stock chart screen: it loads a quote and its chart series for the selected range, adds
 * comparison and overlay series, and builds the interactive chart, zoom strip and header from
 * them. A range change from a tab, a swipe, a resume, a config pick or a stock switch goes through
 * chartRangeRegularChanged or chartRangeAdvancedChanged. Those pick the config and start loading,
 * which runs the snapshot, the chart data and the comparison data (joined by a DispatchGroup) and
 * then applyStockChartTimeInterval, which builds the drawings and the zoom. The fields hold the
 * shared state: stockQuote keeps the raw series, stockQuoteList the combined and trimmed series
 * that every chart index refers to, and chartDrawingList the drawings built from both. A realtime
 * observer sends price changes through updateStockChartView, which appends to the series and
 * redraws without rebuilding the zoom view, while previous and next navigation walks
 * stockQuoteSwitchList.
 */
package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * Fills in the hooks of InteractiveChartViewController and works on views and state inherited from
 * it, such as chartZoomView, interactiveChartDrawingView, interactiveViewIndex,
 * interactiveViewDate and the top buttons.
 */
class StockChartViewController : InteractiveChartViewController {

    /**
     * Quote being charted; its chartStockQuoteList is the raw series that every reload and
     * realtime append starts from. Switching stocks replaces it.
     */
    var stockQuote: StockQuote
    /**
     * Config that decides drawings, comparisons and layout; loadStockChartConfig replaces it on
     * each range change unless useCurrentStockChartConfig is set.
     */
    var stockChartConfig: ChartConfig
    /**
     * Current range; regular ranges map tab index i to value i + 1 and advanced ranges to value i
     * + 11, as selectedIndexOfChartRange shows.
     */
    var chartRange: StockChartRangeType
    /**
     * Last trade seen by the realtime handler; a callback redraws only when stockQuote.lastTrade
     * differs from it.
     */
    var currentRealtimeLastTrade: Double
    /**
     * While true, loadStockChartConfig keeps the config picked through the layout selector instead
     * of loading the per-range or generic one.
     */
    var useCurrentStockChartConfig: Boolean
    var isAdvancedChart: Boolean
    val messageLabel: LabelView
    val stockQuoteBidAskView: LabelView
    val stockRealtimeUtil: StockRealtimeUtil
    val stockChartHeaderView: StockChartHeaderView
    /**
     * Series produced by StockUtil.combineStockQuoteList and possibly trimmed by
     * extractChartDataList; zoom counts, selection indexes and interactive indexes all refer to
     * positions in this list, not in stockQuote.chartStockQuoteList.
     */
    var stockQuoteList: List<StockQuote>
    var chartDrawingList: List<ChartDrawing>
    /**
     * Symbol the screen was opened with, recorded in viewDidLoad; dismissViewController compares
     * it with the current symbol to tell whether the user switched stocks.
     */
    var originalSymbol: String
    /**
     * One series per enabled comparison stock, in the order their loads completed, not the config
     * order; prepareChartDrawing matches colors by symbol for that reason.
     */
    var originalComparisonStockQuoteListList: List<List<StockQuote>>
    /**
     * Extra overlay series added to the first drawing; emptied on each stock switch so overlays
     * never carry over to another symbol.
     */
    var extraOverlayChartItemListList: List<List<ChartItem>>
    /**
     * Time of the last chart build or realtime redraw; realtime updates closer than 0.3 of
     * Util.timestamp's unit to it are not redrawn.
     */
    var lastChartReloadDate: Date
    /**
     * One-shot flag: reloadChart and realtime updates set it so the next
     * prepareInteractiveChartDrawingView skips the fade-in, and that method clears it again.
     */
    var suppressChartTransition: Boolean
    /**
     * Stocks reachable by previous and next; ensureDistinctStockQuoteSwitchList drops repeated
     * symbols before it is used.
     */
    var stockQuoteSwitchList: List<StockQuote>

    constructor() {
        this.stockQuote = StockQuote()
        this.stockChartConfig = ChartConfig()
        this.chartRange = StockChartRangeType.OneDay
        this.currentRealtimeLastTrade = 0.0
        this.useCurrentStockChartConfig = false
        this.isAdvancedChart = false
        this.messageLabel = UiUtil.labelView
        this.stockQuoteBidAskView = UiUtil.labelView
        this.stockRealtimeUtil = StockRealtimeUtil()
        this.stockChartHeaderView = StockChartHeaderView()
        this.stockQuoteList = ArrayList<StockQuote>()
        this.chartDrawingList = ArrayList<ChartDrawing>()
        this.originalSymbol = stringEmpty
        this.originalComparisonStockQuoteListList = ArrayList<List<StockQuote>>()
        this.extraOverlayChartItemListList = ArrayList<List<ChartItem>>()
        this.lastChartReloadDate = dateEmpty
        this.suppressChartTransition = false
        this.stockQuoteSwitchList = ArrayList<StockQuote>()
    }

    /**
     * Every return to the screen reloads the chart for the current range, so data shown after a
     * pause is refetched.
     */
    override fun viewDidResume() {
        super.viewDidResume()

        chartRangeRegularChanged()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        // Stops the realtime observer started by startRealTimeStockQuoteObserver when the view
        // goes away.
        stockRealtimeUtil.free()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // Replaces the field with stockQuote.clone() before anything reads it, so later steps such
        // as updateStockQuoteSummary work on the returned object and not on the one the caller
        // assigned.
        this.stockQuote = stockQuote.clone()

        this.lastChartReloadDate = Util.time()
        this.originalSymbol = stockQuote.symbol
        this.createMessageLabel()
        if (Setting.instance.chartShowBidAsk) {
            this.createStockQuoteBidAskView()
        }
        // Runs before the first load so the previous/next buttons and showPrevious/showNext see
        // one entry per symbol.
        this.ensureDistinctStockQuoteSwitchList()

        // The first load is started after a delay of 180 in UiUtil.delay's unit rather than
        // directly, and it goes through the same path that tab changes use.
        UiUtil.delay(180, {
            this.chartRangeRegularChanged()
        })
    }

    /**
     * Picks a per-range config when the setting asks for separate configs, else the shared generic
     * one; does nothing while useCurrentStockChartConfig is true.
     */
    fun loadStockChartConfig() {
        if (!useCurrentStockChartConfig) {
            if (Setting.instance.useSeperateStockChartConfig) {
                this.stockChartConfig = ChartConfig.rangeChartConfig(chartRange)
            } else {
                this.stockChartConfig = ChartConfig.genericChartConfig()
            }
        }
    }

    /**
     * A lastTrade of 0.0 is taken to mean the quote has no snapshot yet, so the snapshot is loaded
     * first and the header is refreshed from it before the chart load starts. The realtime
     * observer is started right after the chart load is requested, not after it completes.
     */
    fun startLoadStockChartData() {
        if (stockQuote.lastTrade == 0.0) {
            StockSnapshotUtil.loadStockQuote(stockQuote, {
                this.updateStockQuoteSummary(this.stockQuote)
                this.loadStockChartData()

                this.startRealTimeStockQuoteObserver()
            })
        } else {
            this.loadStockChartData()

            this.startRealTimeStockQuoteObserver()
        }
    }

    /**
     * An advanced range is only loaded when StockChartUtil.hasServerAdvancedChart confirms the
     * stock has one; otherwise the screen falls back to the regular range of the currently
     * selected regular tab and this call ends, leaving the new load to the fallback path.
     */
    fun loadStockChartData() {
        if (StockChartUtil.isAdvancedChartRange(chartRange) && !StockChartUtil.hasServerAdvancedChart(stockQuote)) {
            showAnimatedMessage("Advanced chart not available, switching to regular chart ..")
            this.isAdvancedChart = false

            this.chartRangeRegularChanged(chartRangeViewRegular.selectedIndex)
            return
        }

        // Comparison loading waits for the main series, so applyStockChartTimeInterval always runs
        // with stockQuote.chartStockQuoteList already filled by this call.
        StockChartUtil.loadStockChartData(stockQuote, chartRange, {
            this.loadStockComparisonData()
        })
    }

    /**
     * Loads one series per enabled comparison stock in parallel; each callback appends its list
     * and leaves the group, and notify publishes the collected lists and builds the chart only
     * after every enter has been matched by a leave. With no enabled comparisons the chart is
     * built at once and the previous comparison lists stay in the field.
     */
    fun loadStockComparisonData() {
        val stockQuoteListList: MutableList<List<StockQuote>> = ArrayList()
        val enabledComparisonStockList: List<ComparisonStock> = stockChartConfig.enabledComparisonStockList()
        if (enabledComparisonStockList.isNotEmpty()) {
            val group = DispatchGroup()
            for (comparisonStock: ComparisonStock in enabledComparisonStockList) {
                group.enter()

                // A fresh quote carrying only the symbol is used so the loaded series ends up in
                // its chartStockQuoteList without touching the main quote.
                var comparisonStockQuote = StockQuote()
                comparisonStockQuote.symbol = comparisonStock.symbol

                StockChartUtil.loadStockChartData(comparisonStockQuote, chartRange, {
                    stockQuoteListList.add(comparisonStockQuote.chartStockQuoteList)
                    group.leave()
                })
            }

            group.notify({
                this.originalComparisonStockQuoteListList = stockQuoteListList
                this.applyStockChartTimeInterval()
            })
        } else {
            this.applyStockChartTimeInterval()
        }
    }

    /**
     * Builds a red straight-line series fitted to stockQuoteList, with one item per quote dated by
     * its lastTradeTime. An empty list gives an empty item list because the second loop does not
     * run.
     */
    fun toTrendLineChartData(): ChartData {
        var chartData: ChartData = ChartData()
        chartData.chartDrawingType = ChartDrawingType.Line
        chartData.color = android.graphics.Color.RED
        chartData.name = "TrendLineChartData"

        // Least-squares fit of the last trade against the 1-based position
        var n: Int = stockQuoteList.size
        var sx: Double = 0.0
        var sy: Double = 0.0
        var sxy: Double = 0.0
        var sx2: Double = 0.0
        var i: Int = 1
        for (stockQuote: StockQuote in stockQuoteList) {
            var y: Double = stockQuote.lastTrade
            sx += i
            sy += y
            sxy += i * y
            sx2 += i * i
            i += 1
        }

        // a is the slope and b the intercept. Example: last trades 10, 12, 14 give n = 3, sx = 6,
        // sy = 36, sxy = 76, sx2 = 14, so a = (228 - 216) / (42 - 36) = 2 and b = (36 - 12) / 3 =
        // 8, and the line values are 10, 12, 14.
        var a: Double = (sxy * n - sx * sy) / (sx2 * n - sx * sx)
        var b: Double = (sy - sx * a) / n

        var chartItemList: MutableList<ChartItem> = ArrayList()
        i = 1
        for (stockQuote: StockQuote in stockQuoteList) {
            var chartItem: ChartItem = ChartItem()
            chartItem.value = i * a + b
            chartItem.date = stockQuote.lastTradeTime
            chartItemList.add(chartItem)

            i += 1
        }

        chartData.chartItemList = chartItemList
        return chartData
    }

    /**
     * Final step of every full load: combines the raw series under the config, then builds the
     * drawings, the zoom range and the zoom selection in that order. An empty combined series
     * leaves whatever chart was built before unchanged.
     */
    fun applyStockChartTimeInterval() {
        // A system generic config is shared by all ranges, so the current range is written into it
        // before combining; the per-range configs keep their own range.
        if (stockChartConfig.chartConfigType == StockChartConfigType.SystemGeneric) {
            stockChartConfig.chartRange = chartRange
        }
        this.stockQuoteList = StockUtil.combineStockQuoteList(stockQuote.chartStockQuoteList, stockChartConfig)

        if (this.isChartDataDataValid()) {
            this.createInteractiveChart()

            // prepareZoomChart must run after createInteractiveChart so the zoom count and full
            // selection match the stockQuoteList that prepareChartDrawing may have trimmed.
            this.prepareZoomChart()

            if (Setting.instance.autoZoomChart) {
                this.applyAutoZoomChart()
            } else {
                this.chartZoomView.resetZoom()
            }

            this.createChartScrollHelperView()
        }
    }

    /**
     * The chart is only built from a non-empty combined series.
     */
    override fun isChartDataDataValid(): Boolean {
        return stockQuoteList.isNotEmpty()
    }

    /**
     * Appends a realtime quote to the raw series and redraws from it, without rebuilding the zoom
     * view or restarting the transition. It returns early when the stored quote's lastTrade,
     * dayLow, dayHigh and volume all equal those of the last valid chart quote, since the series
     * would gain nothing new.
     */
    fun updateStockChartView(latestStockQuote: StockQuote) {
        var lastStockQuote: StockQuote = StockUtil.lastValidChartStockQuoteInList(stockQuote.chartStockQuoteList) ?: StockQuote()
        if (stockQuote.lastTrade == lastStockQuote.lastTrade &&
                stockQuote.dayLow == lastStockQuote.dayLow &&
                stockQuote.dayHigh == lastStockQuote.dayHigh &&
                stockQuote.volume == lastStockQuote.volume) {
            return
        }

        // Widens the day range to include the latest trade before appending; for example lastTrade
        // 105 with dayHigh 104 sets dayHigh to 105, so the appended bar never lies outside its own
        // high and low.
        if (latestStockQuote.lastTrade > latestStockQuote.dayHigh) {
            latestStockQuote.dayHigh = latestStockQuote.lastTrade
        }
        if (latestStockQuote.lastTrade < latestStockQuote.dayLow) {
            latestStockQuote.dayLow = latestStockQuote.lastTrade
        }
        StockUtil.appendStockQuoteList(stockQuote.chartStockQuoteList, latestStockQuote, chartRange)

        // Recombining from the raw series also repeats any range trimming in prepareChartDrawing,
        // so stockQuoteList stays consistent with the drawings.
        this.stockQuoteList = StockUtil.combineStockQuoteList(stockQuote.chartStockQuoteList, stockChartConfig)
        this.prepareChartDrawing()
        this.prepareInteractiveChartDrawingView()

        this.lastChartReloadDate = Util.time()

        if (Setting.instance.chartShowBidAsk) {
            this.updateStockQuoteBidAskView()
        }
    }

    /**
     * Reloads are allowed only inside the daily trading window and while no replay runs and no
     * interactive crosshair view is shown, so a reload never replaces data the user is inspecting.
     */
    fun canReloadChart(): Boolean {
        if (StockUtil.isInDailyTradingWindow(stockQuote) && !isReplaying() && !interactiveChartDrawingView.isShowingInteractiveView) {
            return true
        }
        return false
    }

    /**
     * Reloads only the chart data, keeping the current config, and skips the fade-in; it does not
     * load a snapshot or restart the realtime observer.
     */
    fun reloadChart() {
        if (canReloadChart()) {
            suppressChartTransition = true
            this.loadStockChartData()
        }
    }

    /**
     * Order matters: drawings are built before the drawing view uses them, and the zoom view is
     * created after both.
     */
    fun createInteractiveChart() {
        this.prepareChartDrawing()

        this.prepareInteractiveChartDrawingView()

        this.createChartZoomView()

        contentView.backgroundColor = stockChartConfig.backgroundColor
    }

    /**
     * Restores an interactive view after a rebuild, either from a stored index or from a stored
     * date. The index path shows it and clears the index; the date path finds the matching point
     * and also clears the index, but leaves interactiveViewDate set.
     */
    fun showInteractiveViewIfNeeded() {
        if (interactiveViewIndex != -1) {
            showInteractiveViewAtIndex(interactiveViewIndex)

            interactiveViewIndex = -1
        }

        if (!Util.isDateEmpty(interactiveViewDate)) {
            // Looks for the first quote at or after the stored date. An exact time match selects
            // that point; a later time selects the point before it. Example: times 9:30, 9:35,
            // 9:40 and a stored 9:37 reach i = 2, which is later and above 1, so index 1 is
            // chosen.
            for (i: Int in 0 until stockQuoteList.count()) {
                var stockQuote: StockQuote = stockQuoteList[i]

                if (stockQuote.lastTradeTime == interactiveViewDate) {
                    interactiveViewIndex = i

                    break
                } else if (stockQuote.lastTradeTime.compareTo(interactiveViewDate) > 0 && i > 1) {
                    interactiveViewIndex = i - 1

                    break
                }
            }

            if (interactiveViewIndex != -1) {
                showInteractiveViewAtIndex(interactiveViewIndex)
            }
            interactiveViewIndex = -1
        }
    }

    /**
     * An interactive view is only restored for a selection that spans more than one point.
     */
    override fun chartZoomViewSelectionChanged(startIndex: Int, endIndex: Int) {
        super.chartZoomViewSelectionChanged(startIndex, endIndex)

        if (endIndex > startIndex) {
            showInteractiveViewIfNeeded()
        }
    }

    /**
     * Fills the share message format with the symbol and the app name.
     */
    fun chartShareMessage(): String {
        return String.format(Language.stockFormatChartShareMessage, stockQuote.symbol, "Money")
    }

    override fun createHeaderView() {
        contentView.subviews(stockChartHeaderView)

        layout(0,
                I - 2 - stockChartHeaderView - I)

        // The header gets a fixed height of 60.
        stockChartHeaderView.height(60)
    }

    /**
     * Refreshes the header from the main quote, then the previous/next buttons, which depend on
     * the current symbol.
     */
    override fun updateHeaderView() {
        this.updateStockQuoteSummary(stockQuote)

        this.updatePreviousNextButtons()
    }

    /**
     * Shows each neighbour's symbol on its button and hides a button when clamping leaves its
     * index on the current one. Example: with three stocks and the current one at index 0,
     * previousIndex clamps to 0 and is hidden, while nextIndex 1 shows that symbol followed by "
     * >".
     */
    override fun updatePreviousNextButtons() {
        if (stockQuoteSwitchList.isEmpty()) {
            return
        }
        var currentIndex: Int = currentStockQuoteIndexInSwitchList()

        var previousIndex: Int = currentIndex - 1
        if (previousIndex < 0) {
            previousIndex = 0
        }

        var nextIndex: Int = currentIndex + 1
        if (nextIndex >= stockQuoteSwitchList.count()) {
            nextIndex = stockQuoteSwitchList.count() - 1
        }
        if (nextIndex < 0) {
            nextIndex = 0
        }

        var previousStockQuote: StockQuote = stockQuoteSwitchList[previousIndex]
        var nextStockQuote: StockQuote = stockQuoteSwitchList[nextIndex]
        if (previousIndex == currentIndex) {
            buttonPrevious.hidden = true
        } else {
            var title: String = String.format("< %s", previousStockQuote.symbol)
            buttonPrevious.text = title
            buttonPrevious.hidden = false
        }
        if (nextIndex == currentIndex) {
            buttonNext.hidden = true
        } else {
            var title: String = String.format("%s >", nextStockQuote.symbol)
            buttonNext.text = title
            buttonNext.hidden = false
        }
    }

    /**
     * Matches by symbol, not by object, since stockQuote may be a clone or a switch-list entry.
     * Returns -1 when the symbol is absent.
     */
    fun currentStockQuoteIndexInSwitchList(): Int {
        for (i: Int in 0 until stockQuoteSwitchList.count()) {
            var switchStockQuote: StockQuote = stockQuoteSwitchList[i]
            if (stockQuote.symbol == switchStockQuote.symbol) {
                return i
            }
        }

        return -1
    }

    /**
     * Removes later entries that repeat a symbol while keeping the first one and the original
     * order; for example A, B, A becomes A, B. The list is only rebuilt when the map size shows
     * duplicates exist.
     */
    fun ensureDistinctStockQuoteSwitchList() {
        if (stockQuoteSwitchList.isNotEmpty()) {
            var stockQuoteMap: MutableMap<String, StockQuote?> = mutableMapOf<String, StockQuote?>()
            for (stockQuote: StockQuote in stockQuoteSwitchList) {
                if (stockQuoteMap[stockQuote.symbol] == null) {
                    stockQuoteMap[stockQuote.symbol] = stockQuote
                }
            }

            if (stockQuoteMap.count() != stockQuoteSwitchList.count()) {
                var newList: MutableList<StockQuote> = ArrayList()
                for (stockQuote: StockQuote in stockQuoteSwitchList) {
                    // A symbol is removed from the map once its first entry is added, so later
                    // entries with that symbol fail this check.
                    if (stockQuoteMap[stockQuote.symbol] != null) {
                        newList.add(stockQuote)

                        stockQuoteMap.remove(stockQuote.symbol)
                    }
                }
                this.stockQuoteSwitchList = newList
            }
        }
    }

    /**
     * Fills an empty symbol or name, or a zero decimal, on the given quote from the main quote
     * before showing it, so chart points that lack these fields still render a full header. The
     * given quote is modified in place. The portrait label and navigation title are only updated
     * in portrait.
     */
    fun updateStockQuoteSummary(stockQuoteItem: StockQuote) {
        if (stockQuoteItem.symbol.length == 0) {
            stockQuoteItem.symbol = stockQuote.symbol
        }
        if (stockQuoteItem.name.length == 0) {
            stockQuoteItem.name = stockQuote.name
        }
        if (stockQuoteItem.decimal == 0) {
            stockQuoteItem.decimal = stockQuote.decimal
        }

        stockChartHeaderView.updateByStockQuote(stockQuoteItem)
        if (orientationPortrait) {
            stockQuoteLabel.updateByStockQuote(stockQuoteItem)
            setNavigationTitle(stockQuoteItem.symbol, subtitle)
        }
    }

    /**
     * Rebuilds the drawings from the config. Only the first drawing gets the range change display,
     * full horizontal values, three decimals for currencies, the overlay series and the comparison
     * series. Range trimming runs last so every added series is cut along with the price series.
     */
    fun prepareChartDrawing() {
        chartDrawingList = stockChartConfig.toChartDrawingList(stockQuote, chartRange)

        if (chartDrawingList.isNotEmpty()) {
            var chartDrawing: ChartDrawing = chartDrawingList.first()

            chartDrawing.showRangeChange = true
            chartDrawing.horizontalFullValue = true
            if (stockQuote.isCurrency()) {
                chartDrawing.horizontalValueDecimalPoint = 3
            }
            if (extraOverlayChartItemListList.isNotEmpty()) {
                for (chartItemList: List<ChartItem> in extraOverlayChartItemListList) {
                    var chartData: ChartData = StockUtil.toStockEarningChartData(chartItemList, stockQuoteList)
                    chartDrawing.chartDataList.add(chartData)
                }
            }

            if (originalComparisonStockQuoteListList.isNotEmpty() && stockQuoteList.isNotEmpty()) {
                // Comparison series start at the first shown quote, or for extractable ranges at
                // the quote where the range's start index points when that index lies inside the
                // list.
                var startDate: Date = stockQuoteList.first().lastTradeTime

                if (StockUtil.isExtractableChartRange(chartRange)) {
                    var index: Int = ChartConfig.calculateStockQuoteListStartIndex(stockQuoteList, chartRange)
                    if (index < stockQuoteList.count()) {
                        startDate = stockQuoteList[index].lastTradeTime
                    }
                }

                var comparisonStockList: List<ComparisonStock> = stockChartConfig.enabledComparisonStockList()
                for (comparisonStockQuoteList: List<StockQuote> in originalComparisonStockQuoteListList) {
                    var chartData: ChartData = StockUtil.toStockComparisonChartData(comparisonStockQuoteList, stockQuoteList, startDate)
                    // On a percentage axis the price is in percent of its first close (ChartConfig.toPercentage): so is the comparison.
                    val percentageBase = stockQuote.chartStockQuoteList.firstOrNull { it.lastTrade != 0.0 }?.lastTrade
                    if (chartDrawing.percentageValue && percentageBase != null) {
                        chartData.chartItemList.filter { it.value != NO_CHART_VALUE }.forEach { it.value = (it.value / percentageBase - 1.0) * 100.0 }
                    }

                    if (comparisonStockQuoteList.isNotEmpty()) {
                        // Each comparison series takes the color of the config entry whose symbol
                        // matches its first quote; the loop does not stop at a match, so the last
                        // matching entry sets the color.
                        var symbol : String = comparisonStockQuoteList[0].symbol

                        for (comparisonStock : ComparisonStock in comparisonStockList) {
                            if (comparisonStock.symbol == symbol) {
                                chartData.color = comparisonStock.color
                            }
                        }
                    }

                    chartDrawing.chartDataList.add(chartData)
                }
            }

            if (StockUtil.isExtractableChartRange(chartRange)) {
                this.extractChartDataList()
            }
        }
    }

    /**
     * Cuts every drawing's series and stockQuoteList to the index range from
     * StockUtil.calculateStockQuoteList, where element 0 is the start and element 1 the end. This
     * changes stockQuoteList, so everything that counts or indexes it afterwards sees the trimmed
     * list.
     */
    fun extractChartDataList() {
        var indexRange = StockUtil.calculateStockQuoteList(stockQuoteList, chartRange)
        var startIndex: Int = indexRange[0]
        var endIndex: Int = indexRange[1]

        for (chartDrawing: ChartDrawing in chartDrawingList) {
            chartDrawing.chartDataList = ChartData.extractChartDataList(chartDrawing.chartDataList, startIndex, endIndex)
        }

        stockQuoteList = StockUtil.extractStockQuoteList(stockQuoteList, chartRange)
    }

    /**
     * Sizes each drawing to its rect from the config layout, wraps it in an InteractiveChart, and
     * installs the list and callbacks on the drawing view. rectList is indexed by drawing
     * position, so the layout must return at least one rect per drawing. It ends by syncing the
     * zoom view and selection handlers and by fading the chart in unless suppressed.
     */
    fun prepareInteractiveChartDrawingView() {
        var viewSize: CGSize = CGSizeMake(UiUtil.toPointDouble(interactiveChartDrawingView.width), UiUtil.toPointDouble(interactiveChartDrawingView.height))
        var rectList: List<CGRect> = stockChartConfig.fixedRatioChartRectList(viewSize)

        var interactiveChartList: MutableList<InteractiveChart> = ArrayList()
        for (i: Int in 0 until chartDrawingList.count()) {
            var rect: CGRect = rectList[i]
            var chartDrawing: ChartDrawing = chartDrawingList[i]
            chartDrawing.size = rect.size
            chartDrawing.initialize()

            if (UiUtil.isTablet() || orientationPortrait) {
                // Normalize linewidth
                var viewWidth: Double = view?.frame?.size?.width ?: 0.0

                // Line width
                chartDrawing.lineWidthRatio = 1.3 / viewWidth

                // Fontsize
                chartDrawing.fontSizeRatio = 11.8 / viewWidth

                // Asset image width
                chartDrawing.assetImageWidthRatio = 11.8 / viewWidth
            }

            var interactiveChart: InteractiveChart = InteractiveChart()
            interactiveChart.chartDrawing = chartDrawing
            interactiveChart.frame = rect

            interactiveChartList.add(interactiveChart)
        }
        // The old realtime value is read before the drawing view is reconfigured so it can be
        // handed over as previousValue when a new realtime value is set.
        var prevRealtimeValue: Double = interactiveChartDrawingView.realtimeValue

        interactiveChartDrawingView.originalInteractiveChartList = interactiveChartList
        interactiveChartDrawingView.interactiveChartList = interactiveChartList
        interactiveChartDrawingView.interactiveChartViewIndexSelected = this::interactiveChartViewIndexSelected
        interactiveChartDrawingView.interactiveChartViewTouchEnded = this::interactiveChartViewTouchEnded
        interactiveChartDrawingView.interactiveChartViewSelectionChanged = this::interactiveChartViewSelectionChanged
        interactiveChartDrawingView.interactiveChartViewSwipeGestureRecognized = this::interactiveChartViewSwipeGestureRecognized

        // A realtime marker is shown only during the trading window with realtime updates on,
        // taken from the last valid raw chart quote or from a blank quote when none exists;
        // otherwise it is cleared to 0.0.
        if (StockUtil.isInDailyTradingWindow(stockQuote) && Setting.instance.realtimeChartUpdate) {
            var lastStockQuote: StockQuote = StockUtil.lastValidChartStockQuoteInList(stockQuote.chartStockQuoteList) ?: StockQuote()

            interactiveChartDrawingView.previousValue = prevRealtimeValue
            interactiveChartDrawingView.realtimeValue = lastStockQuote.lastTrade
        } else {
            interactiveChartDrawingView.realtimeValue = 0.0
        }
        interactiveChartDrawingView.selectionStartIndex = 0
        // The default selection covers every point; an empty stockQuoteList gives -1 here.
        interactiveChartDrawingView.selectionEndIndex = stockQuoteList.count() - 1

        shapeDrawingView.valueAtPoint = interactiveChartDrawingView::valueAtPoint
        shapeDrawingView.rectAtPoint = interactiveChartDrawingView::rectAtPoint

        // The current zoom selection is pushed through both handlers so the newly built chart
        // shows the same window as the zoom strip.
        this.chartZoomViewSelectionChanged(chartZoomView.selectionStartIndex, chartZoomView.selectionEndIndex)
        this.interactiveChartViewSelectionChanged(chartZoomView.selectionStartIndex, chartZoomView.selectionEndIndex)

        // The flag is consumed here so only the one rebuild that requested it skips the
        // transition.
        if (suppressChartTransition) {
            suppressChartTransition = false
        } else {
            interactiveChartDrawingView.alpha = 0.0f
            UiUtil.beginTransitionAccelerateDecelerate(interactiveChartDrawingView, 280)
            interactiveChartDrawingView.alpha = 1.0f
        }
    }

    /**
     * Shows the crosshair at the index and puts that point's quote in the header when the index
     * exists in stockQuoteList.
     */
    fun showInteractiveViewAtIndex(index: Int) {
        interactiveChartDrawingView.showInteractiveViewAtIndex(index)

        if (index < stockQuoteList.count()) {
            updateStockQuoteSummary(stockQuoteList[index])
        }
    }

    /**
     * Puts the touched point in the header. For the one-day range the point is cloned and its
     * change is measured against the main quote's previous close, so intraday points show the
     * day's change instead of a bar-to-bar one. Example: previous close 100 and point 102 give
     * change 2 and changeInPercent 2.
     */
    override fun interactiveChartViewIndexSelected(index: Int) {
        if (index < stockQuoteList.count()) {
            var indexedStockQuote: StockQuote = stockQuoteList[index]
            if (chartRange == StockChartRangeType.OneDay) {
                var intrdayStockQuote: StockQuote = indexedStockQuote.clone()
                intrdayStockQuote.previousClose = stockQuote.previousClose
                intrdayStockQuote.change = intrdayStockQuote.lastTrade - intrdayStockQuote.previousClose

                // -9.99999999999E11 marks a missing value
                if (intrdayStockQuote.lastTrade != -DEFAULT_DOUBLE_VALUE && intrdayStockQuote.previousClose != -DEFAULT_DOUBLE_VALUE) {
                    intrdayStockQuote.changeInPercent = intrdayStockQuote.change / intrdayStockQuote.previousClose * 100
                } else {
                    intrdayStockQuote.changeInPercent = -DEFAULT_DOUBLE_VALUE
                }

                updateStockQuoteSummary(intrdayStockQuote)
            } else {
                updateStockQuoteSummary(indexedStockQuote)
            }

            super.interactiveChartViewIndexSelected(index)
        }
    }

    /**
     * Restores the main quote in the header once the touch ends.
     */
    override fun interactiveChartViewTouchEnded() {
        updateStockQuoteSummary(stockQuote)
    }

    fun interactiveChartViewSwipeGestureRecognized(gestureRecognizerDirection: Int) {
        // 2 / 4 step through the chart ranges, 8 / 16 switch to the previous / next stock
        when (gestureRecognizerDirection) {
            // Moves one tab forward or back from the selected regular tab; the tab view decides
            // what happens past either end.
            2 -> chartRangeViewRegular.changeTabToIndex(chartRangeViewRegular.selectedIndex + 1)
            4 -> chartRangeViewRegular.changeTabToIndex(chartRangeViewRegular.selectedIndex - 1)
            8 -> showPrevious()
            16 -> showNext()
        }
    }

    /**
     * Fills the zoom view count on first use, then points it at the main original drawing and
     * mirrors the selection. An empty stockQuoteList sets the end index to 0 instead of -1.
     */
    override fun interactiveChartViewSelectionChanged(startIndex: Int, endIndex: Int) {
        if (chartZoomView.count == 0) {
            chartZoomView.count = stockQuoteList.count()

            if (chartZoomView.count == 0) {
                chartZoomView.selectionEndIndex = 0
            } else {
                chartZoomView.selectionEndIndex = stockQuoteList.count() - 1
            }
        }
        chartZoomView.chartDrawing = interactiveChartDrawingView.mainOriginalInteractiveChart.chartDrawing
        chartZoomView.showSummaryChart()
        chartZoomView.updateSelectionView(startIndex, endIndex)
        chartZoomView.selectionStartIndex = startIndex
        chartZoomView.selectionEndIndex = endIndex
    }

    override fun createTopContainerButtons() {
        if (orientationPortrait) {
            // Portrait shows the advanced range button and no photo button; landscape does the
            // reverse. Listeners below are set on all buttons, including the one not added.
            topContainerView.subviews(buttonReplay, buttonDraw, buttonLayout, buttonZoom, buttonChartAdv, buttonChartRotate, buttonSetting)

            layout(I - buttonReplay - 0 - buttonDraw - 0 - buttonLayout - 0 - buttonZoom - 0 - buttonChartAdv - 0 - buttonChartRotate - 0 - buttonSetting)
        } else {
            topContainerView.subviews(buttonReplay, buttonDraw, buttonPhoto, buttonLayout, buttonZoom, buttonChartRotate, buttonSetting)

            layout(I - buttonReplay - 0 - buttonDraw - 0 - buttonPhoto - 0 - buttonLayout - 0 - buttonZoom - 0 - buttonChartRotate - 0 - buttonSetting)
        }

        this.prepareTopButton(buttonReplay)
        buttonReplay.setOnClickListener {
            this.toggleReplayView()
        }
        this.updateButtonReplay()

        this.prepareTopButton(buttonDraw)
        buttonDraw.setOnClickListener {
            this.toggleShapeDrawView()
        }
        this.updateButtonDraw()

        this.prepareTopButton(buttonPhoto, R.drawable.icon_gray_photo)
        buttonPhoto.setOnClickListener {
            this.showChartImage()
        }

        this.prepareTopButton(buttonZoom)
        buttonZoom.setOnClickListener {
            this.toggleAutoZoomChart()
        }
        this.updateButtonZoom()

        this.prepareTopButton(buttonLayout, R.drawable.icon_gray_chart)
        buttonLayout.setOnClickListener {
            this.showChartLayoutSelectViewController()
        }

        this.prepareTopButton(buttonChartAdv, R.drawable.icon_gray_bar_chart)
        buttonChartAdv.setOnClickListener {
            this.chartRangeButtonClicked()
        }

        this.prepareTopButton(buttonChartRotate, R.drawable.icon_gray_rotate)
        buttonChartRotate.setOnClickListener {
            this.chartPortraitChanged()
        }

        this.prepareTopButton(buttonSetting, R.drawable.icon_gray_setting)
        buttonSetting.setOnClickListener {
            this.showChartConfigViewController()
        }
    }

    /**
     * The bottom bar is taller when a switch list exists and shorter when it is empty.
     */
    override fun getBottomContainerViewHeight(): Int {
        if (stockQuoteSwitchList.isEmpty()) {
            return 20
        }

        return 40
    }

    override fun createChartRangeView() {
        bottomContainerView.subviews(chartRangeContainerView)

        // The range bar width depends on the device size class through
        // UiUtil.deviceWidthSpecificInt.
        var width: Int = UiUtil.deviceWidthSpecificInt(380, 360, 300)
        chartRangeContainerView.width(width)
        chartRangeContainerView.centerHorizontally()
        chartRangeContainerView.fillVertically()

        this.createChartRangeViewRegular()
        this.createChartRangeViewAdvanced()
        this.createChartRangeButton()
    }

    /**
     * Places the regular/advanced toggle in the bottom bar; updateChartRangeButton sets its label
     * and hides it in portrait.
     */
    fun createChartRangeButton() {
        bottomContainerView.subviews(chartRangeButton)

        chartRangeButton.width(50)
        chartRangeButton.fillVertically()
        chartRangeButton.right(100)

        chartRangeButton.textColor = colorAction
        chartRangeButton.fontSize = 15.0

        chartRangeButton.background = DrawableUtil.roundBorder()

        chartRangeButton.setOnClickListener {
            this.chartRangeButtonClicked()
        }

        chartRangeButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
        chartRangeButton.gravity = Gravity.CENTER_VERTICAL

        this.updateChartRangeButton()
    }

    /**
     * Keeps exactly one of the two range tab views visible, matching isAdvancedChart, with the
     * button labelled to match.
     */
    fun updateChartRangeButton() {
        if (isAdvancedChart) {
            chartRangeButton.text = "Adv."
            chartRangeViewRegular.hidden = true
            chartRangeViewAdvanced.hidden = false
        } else {
            chartRangeButton.text = "Std."
            chartRangeViewRegular.hidden = false
            chartRangeViewAdvanced.hidden = true
        }

        if (orientationPortrait) {
            chartRangeButton.hidden = true
        }
    }

    fun chartRangeButtonClicked() {
        if (!isAdvancedChart) {
            var message: String = "Advanced charts (1m / 5m / 15m / 30m / hourly / daily / weekly) are available to premium users. Please upgrade to Premium to use this feature."

            showAnimatedMessage(message)
            return
        }

        if (isAdvancedChart) {
            this.isAdvancedChart = false

            this.chartRangeRegularChanged(chartRangeViewRegular.selectedIndex)
        } else {
            this.isAdvancedChart = true

            this.chartRangeAdvancedChanged(chartRangeViewAdvanced.selectedIndex)
        }

        this.updateChartRangeButton()
    }

    fun createChartRangeViewRegular() {
        chartRangeContainerView.subviews(chartRangeViewRegular)
        layout(0,
                I - chartRangeViewRegular - I)

        chartRangeViewRegular.height(20)
        // Crypto gets eight tabs with 1w in place of 5d and no max; other stocks get nine. Tab i
        // maps to range value i + 1 in either case, so the crypto 1w tab maps to the same value as
        // the stock 5d tab.
        if (stockQuote.isCrypto()) {
            chartRangeViewRegular.tabTitleList = arrayListOf("1d", "1w", "1m", "3m", "6m", "1y", "2y", "5y")
        } else {
            chartRangeViewRegular.tabTitleList = arrayListOf("1d", "5d", "1m", "3m", "6m", "1y", "2y", "5y", "max")
        }

        chartRangeViewRegular.tabSelectedBlock = { tabIndex: Int, _: Int ->
            this.chartRangeRegularChanged(tabIndex)
        }

        // Selects the tab that matches the current range, using the mapping in
        // selectedIndexOfChartRange.
        chartRangeViewRegular.selectedIndex = selectedIndexOfChartRange()
        chartRangeViewRegular.fontSize = 17.0
    }

    /**
     * Clears any stored interactive index and date, since they refer to the old range, then maps
     * tab index i to range value i + 1 and reloads.
     */
    fun chartRangeRegularChanged(selectedIndex: Int) {
        interactiveViewIndex = -1
        interactiveViewDate = dateEmpty
        chartRange = StockChartRangeType.fromInt(selectedIndex + 1)

        this.chartRangeRegularChanged()
    }

    /**
     * Shared reload path for regular ranges: the previous close line only appears for one day. The
     * header is refreshed from the main quote right away, while the data load started above
     * finishes later. Ranges that StockChartUtil counts as trading sensitive show date and time in
     * the header, all others the date only.
     */
    fun chartRangeRegularChanged() {
        showPreviousCloseLine = chartRange == StockChartRangeType.OneDay

        this.loadStockChartConfig()
        this.startLoadStockChartData()

        stockChartHeaderView.dateFormat = if (StockChartUtil.tradingSensitiveChartRangeType(chartRange)) "yyyy-MM-dd hh:mma" else "yyyy-MM-dd"

        this.updateStockQuoteSummary(stockQuote)
    }

    fun createChartRangeViewAdvanced() {
        chartRangeContainerView.subviews(chartRangeViewAdvanced)
        layout(0,
                I - chartRangeViewAdvanced - I)
        chartRangeViewAdvanced.height(20)

        chartRangeViewAdvanced.tabSelectedBlock = { tabIndex: Int, _: Int ->
            this.chartRangeAdvancedChanged(tabIndex)
        }

        chartRangeViewAdvanced.tabTitleList = arrayListOf("1m", "5m", "15m", "30m", "1h", "1d", "1w")
        chartRangeViewAdvanced.selectedIndex = selectedIndexOfChartRange()
        chartRangeViewAdvanced.fontSize = 17.0
    }

    /**
     * Inverse of the tab mappings: range value 13 gives advanced tab 2 (15m), and value 3 gives
     * regular tab 2 (1m).
     */
    fun selectedIndexOfChartRange(): Int {
        // Advanced chart ranges start at value 11, regular ones at 1
        if (chartRange.value > 10) {
            return chartRange.value - 11
        }

        return chartRange.value - 1
    }

    /**
     * Same as the regular handler, but tab index i maps to range value i + 11.
     */
    fun chartRangeAdvancedChanged(selectedIndex: Int) {
        interactiveViewIndex = -1
        interactiveViewDate = dateEmpty
        chartRange = StockChartRangeType.fromInt(selectedIndex + 11)

        this.chartRangeAdvancedChanged()
    }

    /**
     * Advanced ranges never show the previous close line; otherwise this follows the regular
     * reload path.
     */
    fun chartRangeAdvancedChanged() {
        showPreviousCloseLine = false

        this.loadStockChartConfig()
        this.startLoadStockChartData()

        stockChartHeaderView.dateFormat = if (StockChartUtil.tradingSensitiveChartRangeType(chartRange)) "yyyy-MM-dd hh:mma" else "yyyy-MM-dd"

        this.updateStockQuoteSummary(stockQuote)
    }

    /**
     * Sets the zoom strip to the whole series; only called after isChartDataDataValid, so the
     * count is at least 1.
     */
    fun prepareZoomChart() {
        var endIndex: Int = stockQuoteList.count() - 1
        chartZoomView.count = stockQuoteList.count()
        chartZoomView.selectionStartIndex = 0
        chartZoomView.selectionEndIndex = endIndex
    }

    /**
     * Applies the saved auto zoom preference.
     */
    fun applyAutoZoomChart() {
        if (Setting.instance.autoZoomChart) {
            this.autoZoomChart()
        } else {
            this.chartZoomView.resetZoom()
        }
    }

    /**
     * Flips the auto zoom preference and applies it at once; the new value is written to
     * Setting.instance, so later loads follow it.
     */
    override fun toggleAutoZoomChart() {
        var setting: Setting = Setting.instance
        if (setting.autoZoomChart) {
            this.chartZoomView.resetZoom()

            setting.autoZoomChart = false
        } else {
            this.autoZoomChart()

            setting.autoZoomChart = true
        }
    }

    /**
     * Zooms to the newest chartZoomMinCount points. When placeholder points follow the last real
     * one, the window ends up to three points after it, so some empty space stays visible.
     * Example: 100 points with the last real one at 90 end at 93 and start at 93 minus the zoom
     * count, while a last real point at 98 ends at 99.
     */
    fun autoZoomChart() {
        var zoomCount: Int = this.chartZoomMinCount()
        var endIndex: Int = stockQuoteList.count() - 1

        var marker: Int = StockUtil.lastNonPlaceholderChartStockQuoteIndexInList(stockQuoteList)
        if (marker != stockQuoteList.count() - 1) {
            endIndex = marker + 3
            if (endIndex >= stockQuoteList.count()) {
                endIndex = marker + 2
                if (endIndex >= stockQuoteList.count()) {
                    endIndex = marker + 1
                }
            }
        }
        // The start is clamped to 0 when fewer points exist than the zoom count.
        var startIndex: Int = endIndex - zoomCount
        if (startIndex < 0) {
            startIndex = 0
        }
        // Clamps the end to the last index, or to 0 for an empty list.
        if (endIndex >= stockQuoteList.count() - 1) {
            if (stockQuoteList.isEmpty()) {
                endIndex = 0
            } else {
                endIndex = stockQuoteList.count() - 1
            }
        }
        chartZoomView.selectionStartIndex = startIndex
        chartZoomView.selectionEndIndex = endIndex

        // Both handlers are called so the chart and the zoom strip show the new window.
        this.chartZoomViewSelectionChanged(startIndex, endIndex)
        this.interactiveChartViewSelectionChanged(startIndex, endIndex)
    }

    override fun updateButtonZoom() {
        super.updateButtonZoom()

        // Zoom is only offered when there are more points than the minimum zoom window.
        buttonZoom.enabled = stockQuoteList.count() > chartZoomMinCount()
    }

    /**
     * Opens a selector of user chart configs; the picked config is kept for later ranges through
     * stockChartConfigSelected.
     */
    override fun showChartLayoutSelectViewController() {
        var controller: ChartConfigListViewController = ChartConfigListViewController()
        controller.selectedChartConfig = stockChartConfig
        controller.userChartConfigOnly = true
        controller.selectionMode = true
        controller.title = "Quick apply predefined chart setting"

        controller.chartConfigSelectedBlock = { selectedStockChartConfig: ChartConfig ->
            stockChartConfigSelected(selectedStockChartConfig)
        }

        pushViewController(controller)
    }

    /**
     * Uses the picked config and marks it as current so loadStockChartConfig does not replace it,
     * then reloads the current range.
     */
    fun stockChartConfigSelected(selectedStockChartConfig: ChartConfig) {
        stockChartConfig = selectedStockChartConfig
        this.useCurrentStockChartConfig = true

        this.chartRangeRegularChanged()
    }

    /**
     * The editor receives the same stockChartConfig object; its change callback saves that object
     * and reloads the data without choosing a config again.
     */
    override fun showChartConfigViewController() {
        var controller: ChartConfigViewController = ChartConfigViewController()
        controller.chartConfig = stockChartConfig
        controller.chartConfigChangedBlock = {
            ChartConfig.saveChartConfig(stockChartConfig)

            startLoadStockChartData()
        }

        pushViewController(controller)
    }

    /**
     * Saves the new config, applies its background at once and reloads the current range.
     */
    fun resetStockChartConfig(aStockChartConfig: ChartConfig) {
        stockChartConfig = aStockChartConfig

        ChartConfig.saveChartConfig(stockChartConfig)

        contentView.backgroundColor = stockChartConfig.backgroundColor

        this.chartRangeRegularChanged()
    }

    fun drawChartHeaderInContext(context: Canvas, rect: CGRect) {
        var rectWidth = rect.size.width

        var changeText: String = String.format("%.2f", Math.abs(stockQuote.change))
        var changeInPercentText: String = String.format("%.2f", Math.abs(stockQuote.changeInPercent))

        var rightText: String
        if (stockQuote.change > 0) {
            rightText = String.format("+%s (+%s%%)", changeText, changeInPercentText)
        } else {
            rightText = String.format("-%s (-%s%%)", changeText, changeInPercentText)
        }

        var color: Int
        if (stockQuote.change > 0) {
            color = StockUtil.stockUpColor
        } else if (stockQuote.change < 0) {
            color = StockUtil.stockDownColor
        } else {
            color = StockUtil.stockUpColor
        }

        var fiftyTwoWeekRangeText: String = String.format("52w Range: %.2f - %.2f", stockQuote.fiftyTwoWeekLow, stockQuote.fiftyTwoWeekHigh)
        var marketCapText: String = String.format("Mkt Cap: %s", stockQuote.marketCapitalization)

        var dateTime: String? = null
        if (!Util.isDateEmpty(stockQuote.lastTradeTime)) {
            if (Util.dateDay(stockQuote.lastTradeTime) == stockQuote.lastTradeTime) {
                dateTime = dateFormatterByFormat("yyyy-MM-dd").format(stockQuote.lastTradeTime)
            } else {
                dateTime = dateFormatterByFormat("yyyy-MM-dd hh:mma").format(stockQuote.lastTradeTime)
            }
        }

        var volumeText: String = String.format("Volume: %s", Util.abbrTextOfFloat(stockQuote.volume))
        var openText: String = String.format("Open: %.2f", stockQuote.open)
        var closeText: String = String.format("Close:%.2f", stockQuote.lastTrade)
        var highText: String = String.format("High: %.2f", stockQuote.dayHigh)
        var lowText: String = String.format("Low: %.2f", stockQuote.dayLow)
    }

    /**
     * Renders the header and every drawing into a new bitmap of the chart image width. The chart
     * area keeps the content view's aspect ratio minus a header of 35: content 400 by 600 gives
     * ratio about 0.667, so width 800 leaves 1200 - 35 = 1165 for the charts. Each drawing is
     * drawn from chartDrawing.clone() with a Normal grid, so the on-screen drawing's own settings
     * are not changed.
     */
    override fun generateChartImage(): Bitmap? {
        var chartConfig: ChartConfig = stockChartConfig.clone()
        var drawableWidth: Double = Setting.instance.chartImageWidth.toDouble()

        var ratio: Double = contentView.frame.size.width / contentView.frame.size.height
        var headerRect: CGRect = CGRectMake(0.0, 0.0, drawableWidth, 35.0)
        var chartRect: CGRect = CGRectMake(0.0, headerRect.origin.y + headerRect.size.height,
                drawableWidth, drawableWidth / ratio - headerRect.size.height)

        var rectList: List<CGRect>
        if (Setting.instance.chartImageFixedRatio) {
            rectList = chartConfig.fixedRatioChartRectList(chartRect.size)
        } else {
            rectList = chartConfig.fixedRatioChartRectList(chartRect.size)
        }

        var lastRect: CGRect = rectList.last()
        // Total height is the last rect's bottom plus the header height, so the layout rects are
        // taken to be stacked from the top.
        var rect: CGRect = CGRectMake(0.0, 0.0, drawableWidth, lastRect.origin.y + headerRect.size.height + lastRect.size.height)

        val image : Bitmap = Bitmap.createBitmap(rect.size.width.toInt(), rect.size.height.toInt(), Bitmap.Config.ARGB_8888)
        val context = Canvas(image)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = Color.white
        drawRect(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, context, paint)

        drawChartHeaderInContext(context, headerRect)
        // Drawings are placed by translating the canvas below the header and then by each
        // drawing's height in turn, not by the rects' own origins.
        context.translate(0.0f, headerRect.size.height.toFloat())

        for (i: Int in 0 until chartDrawingList.count()) {
            var chartDrawing: ChartDrawing = chartDrawingList[i]
            var rect: CGRect = rectList[i]

            var newChartDrawing: ChartDrawing = chartDrawing.clone()
            newChartDrawing.initialize()
            newChartDrawing.chartGridType = ChartGridType.Normal
            newChartDrawing.context = context
            newChartDrawing.size = rect.size

            newChartDrawing.drawChart()

            context.translate(0.0f, rect.size.height.toFloat())
        }

        return image
    }

    /**
     * Observes only the current quote; the handler ignores the quote it is passed and reads the
     * stockQuote field. Each call reassigns the list and the handler before starting.
     */
    fun startRealTimeStockQuoteObserver() {
        stockRealtimeUtil.stockQuoteList = arrayListOf(stockQuote)
        stockRealtimeUtil.stockQuoteReceviedBlock = { _: StockQuote ->
            this.updateByStocQuotesRecevied()
        }
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    /**
     * Redraws only when the last trade changed, realtime updates are on and a reload is allowed.
     * currentRealtimeLastTrade is only updated when a reload was allowed, so a change that arrives
     * while blocked is handled on a later callback.
     */
    fun updateByStocQuotesRecevied() {
        if (currentRealtimeLastTrade != stockQuote.lastTrade && Setting.instance.realtimeChartUpdate) {
            if (canReloadChart()) {
                updateStockQuoteSummary(stockQuote)

                // Redraws are limited to those more than 0.3 of Util.timestamp's unit after the
                // last chart reload, and they skip the fade-in.
                if (!Util.isDateEmpty(lastChartReloadDate) && Util.timestamp() - Util.timestamp(lastChartReloadDate) > 0.3) {
                    suppressChartTransition = true

                    this.updateStockChartView(stockQuote)
                }
                currentRealtimeLastTrade = stockQuote.lastTrade
            }
        }
    }

    /**
     * Steps back in the switch list, clamped to the first entry.
     */
    override fun showPrevious() {
        var previousIndex: Int = currentStockQuoteIndexInSwitchList() - 1

        switchToStockQuote(if (previousIndex < 0) 0 else previousIndex)
    }

    /**
     * Steps forward in the switch list, clamped to the last entry.
     */
    override fun showNext() {
        var nextIndex: Int = currentStockQuoteIndexInSwitchList() + 1

        switchToStockQuote(if (nextIndex >= stockQuoteSwitchList.count()) stockQuoteSwitchList.count() - 1 else nextIndex)
    }

    /**
     * Ignores indexes outside the list. Clears state tied to the old symbol, and sets
     * currentRealtimeLastTrade to the new quote's price so an unchanged first realtime callback
     * does not redraw. The current chartRange is reloaded through the regular path.
     */
    fun switchToStockQuote(index: Int) {
        if (index >= 0 && index <= stockQuoteSwitchList.count() - 1) {
            stockQuote = stockQuoteSwitchList[index]

            interactiveViewIndex = -1
            interactiveViewDate = dateEmpty
            extraOverlayChartItemListList = ArrayList()

            currentRealtimeLastTrade = stockQuote.lastTrade

            updateHeaderView()

            this.chartRangeRegularChanged()
        }
    }

    /**
     * Posts the symbol last shown before closing when the user switched away from the one the
     * screen was opened with.
     */
    override fun dismissViewController() {
        if (originalSymbol != stockQuote.symbol) {
            NotificationCenter.postNotification("navidateToStockQuote", stockQuote.symbol)
        }

        super.dismissViewController()
    }

    /**
     * Menu entries that call the same actions as the top buttons.
     */
    override fun buildActionItemList(): List<ActionItem> {
        var actionItems: MutableList<ActionItem> = ArrayList()

        actionItems.add(ActionItem.create("Replay Chart", R.drawable.icon_gray_play, { this.toggleReplayView() }))
        actionItems.add(ActionItem.create("Draw Shape", R.drawable.icon_gray_customize, { this.toggleShapeDrawView() }))
        actionItems.add(ActionItem.create("View Chart Image", R.drawable.icon_gray_photo, { this.showChartImage() }))
        actionItems.add(ActionItem.create("Zoom Chart", R.drawable.icon_gray_extend, { this.toggleAutoZoomChart() }))
        actionItems.add(ActionItem.create("Apply User Chart", R.drawable.icon_gray_bar_chart, { this.showChartLayoutSelectViewController() }))
        actionItems.add(ActionItem.create("Advanced Chart", R.drawable.icon_gray_line_chart, { this.chartRangeButtonClicked() }))
        actionItems.add(ActionItem.create("Rotate Chart", R.drawable.icon_gray_rotate, { this.chartPortraitChanged() }))
        actionItems.add(ActionItem.create("Chart Settings", R.drawable.icon_gray_setting, { this.showChartConfigViewController() }))

        return actionItems
    }

    fun createChartScrollHelperView() {
    }

    fun createStockQuoteBidAskView() {
    }

    fun createMessageLabel() {
    }

    fun updateStockQuoteBidAskView() {
    }
}
