/*
 * Drives a scrollable table screen for one portfolio: a summary cell with currency details and a
 * pie chart, an optional performance cell, a comparison header and chart, one row per position,
 * and a row of two action buttons. Data flows from the portfolio field through buildSectionList
 * into sections keyed by SectionType. cellViewBindItem then binds each position row and registers
 * it in cellDictionary, so realtime updates and expand toggles can reach it later. Display choices
 * such as sold-stock visibility, sort field, chart ranges and gain field are read from and written
 * back to Setting.instance. Pushed screens get callbacks that reload this table, and
 * portfolioListCalculatedBlock forwards each recalculation to the most recently opened child
 * screen.
 */
package com.velrivo.money

import android.transition.TransitionManager
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width
import kotlin.math.abs

/**
 * Open, with several open hooks that a subclass can replace: loadTradingDataFromServer does
 * nothing here and canDeletePosition returns true. buildSectionList in this class adds no
 * UnfilledList section, so the unfilled-order binding below only runs when such a section is added
 * elsewhere.
 */
open class PortfolioStockListViewController : TableViewController() {
    /**
     * The property would otherwise compile to getPortfolio/setPortfolio, which clash on the JVM
     * with the explicit getPortfolio and setPortfolio functions below, so its accessors get
     * different JVM names.
     */
    @get:JvmName("portfolioValue") @set:JvmName("portfolioValue")
    var portfolio = Portfolio()
    /**
     * Snapshot of the portfolio's hashText taken from the portfolio held at construction.
     * portfolioListCalculated compares against it to decide whether the table must be rebuilt, and
     * stores the new hash after each rebuild.
     */
    var portfolioHash = portfolio.hashText
    /**
     * Chart range for the per-row stock charts, read from portfolioStockChartRangeId.
     * changeStockChartRange updates and persists it, and summaryPortfolioChartClicked overwrites
     * it with the portfolio chart range.
     */
    var chartRangeStockQuote = StockChartRangeType.fromInt(Setting.instance.portfolioStockChartRangeId)
    var tradingStockQuote: StockQuote? = null
    // Sections
    val cellPortfolioCurrencyDetailChartPie = CellPortfolioCurrencyDetailChartPie()
    val cellPortfolioTabStat = CellPortfolioTabStat()
    val cellSectionComparison = CellSectionComparison()
    /**
     * Starts from the saved comparison range and expanded flag, and offers the same range list as
     * the other portfolio charts.
     */
    val cellStockComparison = CellStockComparison(
        StockChartRangeType.fromInt(Setting.instance.comparisonPortfolioRangeId),
        Setting.instance.portfolioComparisonExpanded,
        CHARTRANGELIST_PORTFOLIO
    )
    val cellSectionLeftRight = CellSectionLeftRight()
    val cellLeftRightAction = CellLeftRightAction()
    /**
     * Maps cellDictionaryKey(stock), for example "cell-XYZ", to the row cell currently bound to
     * that stock. realtimeDataUpdated and toggleCellExpand look cells up here, and
     * resetTableViewCellDictionary empties it on full reloads.
     */
    val cellDictionary: MutableMap<String, CellPortfolioStock> = mutableMapOf()
    /**
     * Filled by the unfilled-order binding, keyed by stockOrderId; nothing in this class clears
     * it.
     */
    val cellUnfilledStockOrderDictionary: MutableMap<String, CellUnfilledStockOrder> = mutableMapOf()
    /**
     * Run by portfolioStockListUpdated after positions or transactions change.
     * showPortfolioStatListViewController replaces it, so only the last assignment is kept.
     */
    var portfolioStockListUpdatedBlock: (() -> Unit)? = null
    /**
     * Gets its own JVM setter name so it does not clash with the explicit
     * setPortfolioListCalculatedBlock function.
     */
    @set:JvmName("portfolioListCalculatedBlockValue")
    var portfolioListCalculatedBlock: (() -> Unit)? = null
    /**
     * Renamed setter avoids a JVM clash with setReadOnly. When true, the add-transaction, export
     * and PDF actions are left out of the menus.
     */
    @set:JvmName("readOnlyValue")
    var isReadOnly = false
    /**
     * Mirrors Setting.expandPortfolios. When true, every bound row draws its chart and the per-row
     * expand button is disabled.
     */
    var expandAllCells = false
    /**
     * At most one row is expanded at a time; null means all rows are at normal height.
     */
    var expandedPortfolioStock: PortfolioStock? = null
    /**
     * 0 means no sort. Values 1 to 8 index both sortFieldText and sortFieldname, and the value is
     * persisted as portfolioStockSortFieldId.
     */
    var currentSortFieldId = 0
    var currentSortAscending = false
    var currentDisplayField = stringEmpty
    /**
     * These popups are non-null only while they are shown; the show functions treat null as closed
     * and non-null as a request to hide.
     */
    var popupMenuViewSorting: PopupMenuView? = null
    var popupMenuViewDisplayField: PopupMenuView? = null
    var popupDropdown: PopupDropdown? = null
    /**
     * Registered in viewDidLoad and removed and nulled in viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { notification -> listSettingChangedInCloud(notification) }

    /**
     * The value of each entry is the typeId passed when sections are added, and the header, item
     * and binding callbacks map it back through fromInt.
     */
    enum class SectionType(val value: Int) {
        Summary(1), Performance(2), Comparison(3), PortfolioStockList(4), UnfilledList(5), Control(6);
        companion object {
            /**
             * An unknown id falls back to Summary; for example, fromInt(7) returns Summary.
             */
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Summary
        }
    }

    fun getPortfolio(): Portfolio = portfolio

    /**
     * The virtual-trading screen sets the portfolio it builds from the server's orders this way.
     */
    fun setPortfolio(value: Portfolio) {
        portfolio = value
    }

    /**
     * Only the last block set is run after each recalculation (see portfolioListCalculated).
     */
    fun setPortfolioListCalculatedBlock(block: () -> Unit) {
        portfolioListCalculatedBlock = block
    }

    fun setReadOnly(value: Boolean) {
        isReadOnly = value
    }

    /**
     * Registers for cloud setting changes first, so a list change arriving during setup still
     * closes the screen.
     */
    override fun viewDidLoad() {
        super.viewDidLoad()
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
        // Must be read before any row is bound, because binding uses it to choose chart drawing
        // and button state.
        expandAllCells = Setting.instance.expandPortfolios
        createSingletonCells()
        // Restores the saved expanded comparison state on load. The header is marked expanded
        // first, then the same path a header tap uses is run.
        if (Setting.instance.portfolioComparisonExpanded) {
            cellSectionComparison.expand()
            toggleExpandComparison()
        }
        // The first full reload is deferred by 200 ms. It applies the saved sort order,
        // recalculates the summary and builds all sections.
        UiUtil.delay(200) { reloadData() }
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    /**
     * Reacts only when the notification item is the portfolio-list setting name, and then leaves
     * the screen by popping it.
     */
    fun listSettingChangedInCloud(notification: Notification) {
        val name = notification.item as? String
        if (name == SETTING_LIST_PORTFOLIOLIST) popViewController()
    }

    /**
     * Wires the single cells once. The performance cell is configured only when its setting is on,
     * and the comparison chart callbacks only when the comparison is expanded.
     */
    fun createSingletonCells() {
        createCellPortfolioSummary()
        if (Setting.instance.portfolioShowPerformance) {
            createCellPortfolioTabStat()
        }
        createCellSectionComparison()
        createCellStockComparisonIfNeeded()
        createCellLeftRightButton()
    }

    fun createCellPortfolioSummary() {
        // The summary cell's height depends on whether the pie chart is shown, which is the
        // inverse of hidePortfolioChart.
        cellPortfolioCurrencyDetailChartPie.updateCellHeight(!Setting.instance.hidePortfolioChart)
        cellPortfolioCurrencyDetailChartPie.currencySelectBlock = { showCurrencySelectViewController() }
        cellPortfolioCurrencyDetailChartPie.portfolioChartClickedBlock = { summaryPortfolioChartClicked() }
        cellPortfolioCurrencyDetailChartPie.portfolioTransactionBlock = { showPortfolioTransactionListViewController() }
        cellPortfolioCurrencyDetailChartPie.portfolioPorfitBlock = { showPortfolioProfitViewController() }
        // These closures read the portfolio field when tapped, not when wired, so they follow a
        // portfolio switched in the dropdown.
        cellPortfolioCurrencyDetailChartPie.portfolioAnalysisBlock = { showPortfolioAnalysisViewController(portfolio) }
        cellPortfolioCurrencyDetailChartPie.pieChartClickedBlock = { showPortfolioPositionListViewController(portfolio) }
    }

    /**
     * Text values are always refreshed, but the chart is only redrawn while it is visible.
     */
    fun updateCellPortfolioSummary() {
        cellPortfolioCurrencyDetailChartPie.updateDataView(portfolio)
        if (!Setting.instance.hidePortfolioChart) cellPortfolioCurrencyDetailChartPie.updateChartView(portfolio)
    }

    fun createCellPortfolioTabStat() {
        cellPortfolioTabStat.chartRange = StockChartRangeType.Max
        cellPortfolioTabStat.donutViewClickedBlock = { showPortfolioStatListViewController() }
    }

    fun updateCellPortfolioTabStat() {
        if (Setting.instance.portfolioShowPerformance) cellPortfolioTabStat.updateView(portfolio)
    }

    /**
     * Replaces both child callbacks, so this statistics screen receives every later recalculation
     * and list update until another child screen takes them over.
     */
    fun showPortfolioStatListViewController() {
        val controller = PortfolioStatListViewController().apply { portfolioList = arrayListOf(portfolio) }
        portfolioListCalculatedBlock = { controller.portfolioListCalculated() }
        portfolioStockListUpdatedBlock = { controller.portfolioStockListUpdated() }
        pushViewController(controller)
    }

    /**
     * Built again on every access from a one-element list holding the current portfolio, so it
     * always reflects the portfolio now shown.
     */
    val stockComparisonWithPortfolioList: StockComparison
        get() = StockComparison.stockQuoteStockComparisonWithPortfolioList(mutableListOf(portfolio))

    fun createCellSectionComparison() {
        cellSectionComparison.labelComparison.text = stockComparisonWithPortfolioList.title
        cellSectionComparison.comparisonNameClicked = { showStockComparisonSelectViewController() }
        cellSectionComparison.expandChanged = { toggleExpandComparison() }
    }

    /**
     * Flips the comparison cell, persists its new expanded state, wires the chart callbacks when
     * it is now expanded, then reloads the chart and hides the header label while collapsed.
     */
    fun toggleExpandComparison() {
        cellStockComparison.toggleExpanded()
        Setting.instance.portfolioComparisonExpanded = cellStockComparison.expanded
        createCellStockComparisonIfNeeded()
        updateCellStockComparison()
    }

    /**
     * Returns at once while collapsed, so chart callbacks are wired only on the expanded path.
     * Calling it again just reassigns the same blocks.
     */
    fun createCellStockComparisonIfNeeded() {
        if (!Setting.instance.portfolioComparisonExpanded) return
        cellStockComparison.stockComparison = stockComparisonWithPortfolioList
        cellStockComparison.stockComparisonBoardChartView.setStockQuoteSelectedBlock { selectedStockQuote, symbolList -> stockComparisonBoardChartViewStockQuoteSelected(selectedStockQuote, symbolList) }
        cellStockComparison.stockComparisonBoardChartView.setChartClickedBlock { selectedChartRange, stockComparison -> showDataChartViewController(stockComparison, selectedChartRange) }
        // Range changes made inside the comparison chart are persisted, so the next construction
        // of cellStockComparison starts from them.
        cellStockComparison.stockComparisonBoardChartView.chartRangeChangedBlock = { chartRange -> Setting.instance.comparisonPortfolioRangeId = chartRange.value }
    }

    fun updateCellStockComparison() {
        cellStockComparison.reloadWithStockComparison(stockComparisonWithPortfolioList)
        cellSectionComparison.labelComparison.hidden = !Setting.instance.portfolioComparisonExpanded
    }

    /**
     * Sets the header to the shared comparison display name and requests a layout, since the
     * label's width may change.
     */
    fun updateSectionHeaderStockComparison() {
        cellSectionComparison.labelComparison.text = StockComparison.stockQuoteStockComparisonDisplayName
        cellSectionComparison.requestLayout()
    }

    fun showStockComparisonSelectViewController() {
        // After a new comparison is chosen, the header text is updated before the chart cell
        // reloads with the rebuilt comparison.
        val controller = StockComparisonSelectViewController().apply { stockComparisonSelectedBlock = { updateSectionHeaderStockComparison(); updateCellStockComparison() } }
        pushViewController(controller)
    }

    /**
     * Opens the detail screen for the tapped quote, with the chart's symbols converted into quotes
     * so the detail screen can switch between them.
     */
    fun stockComparisonBoardChartViewStockQuoteSelected(selectedStockQuote: StockQuote, symbolList: List<String>) {
        val controller = StockQuoteDetailViewController().apply {
            this.stockQuote = selectedStockQuote
            this.stockQuoteSwitchList = StockUtil.symbolListToStockQuoteList(symbolList)
        }
        pushReplaceViewController(controller)
    }

    /**
     * The local functions capture the comparison, so the chart screen can reload data for any
     * range the user picks; each result list is handed to the screen's own completion block.
     */
    fun showDataChartViewController(stockComparison: StockComparison, selectedChartRange: StockChartRangeType) {
        fun loadChartDataListBlock(comparison: StockComparison, type: StockChartRangeType, completionBlock: (chartDataList: List<ChartData>) -> Unit) {
            StockComparison.buildStockComparisonChartDataList(comparison, type) { completionBlock(it) }
        }

        fun buildChartDrawingBlock(list: List<ChartData>) = StockComparison.buildInteractiveChartDrawing(list)

        val controller = DataChartViewController().apply {
            name = stockComparison.title
            chartRange = selectedChartRange
            chartRangeList = CHARTRANGELIST_PORTFOLIO
            loadChartDataListBlock = { range, completionBlock -> loadChartDataListBlock(stockComparison, range, completionBlock) }
            buildChartDrawing = { chartDataList -> buildChartDrawingBlock(chartDataList) }
        }
        // On a phone with the portrait-chart setting, the chart is pushed in portrait orientation;
        // otherwise it is presented modally.
        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            controller.orientationPortrait = true
            pushViewController(controller)
        } else presentViewController(controller)
    }

    /**
     * Open so a subclass can give the two bottom buttons other labels and actions.
     */
    open fun createCellLeftRightButton() {
        cellLeftRightAction.leftRightActionView.apply {
            labelLeft.text = Language.stockActionCashTransactions
            actionLeftClickedBlock = { showCashTransactionListViewController() }
            labelRight.text = Language.stockActionAddTransaction
            actionRightClickedBlock = { showStockTransactionAddViewController() }
        }
    }

    /**
     * Left label example: 5 positions, 3 of them open, with sold stocks hidden gives "3 <open>
     * <positions>". The singular word is used for a count of 0 or 1.
     */
    fun updateSectionHeaderPortfolio() {
        // Label Left
        var positionCount = portfolio.portfolioStockList.size
        if (!Setting.instance.portfolioShowSoldStocks) positionCount = portfolio.openPortfolioStockList.size
        val pos = if (positionCount > 1) Language.stockPositions else Language.stockPosition
        if (Setting.instance.portfolioShowSoldStocks) cellSectionLeftRight.labelLeft.text = "%d %s".format(positionCount, pos)
        else cellSectionLeftRight.labelLeft.text = "%d %s %s".format(positionCount, Language.stockLabelOpen, pos)

        // Label Right
        if (Setting.instance.gateUsePortfolioDisplayField) {
            cellSectionLeftRight.labelRight.text = PortfolioStat.displayFieldText(Setting.instance.portfolioDisplayField)
        } else {
            cellSectionLeftRight.labelRight.text = if (Setting.instance.portfolioShowTotalGain) Language.stockLabelTotalGain else Language.stockLabelDayGain
        }
    }

    /**
     * Called after the portfolio is recalculated. The summary and header are always refreshed, but
     * rows are rebuilt only when hashText changed. For example, a price tick that keeps the hash
     * leaves the rows as they are. The child screen's block runs last.
     */
    fun portfolioListCalculated() {
        calculatePortfolioSummary()
        updateSectionHeaderPortfolio()
        val hash = portfolio.hashText
        if (hash!= portfolioHash) {
            tableViewReloadData()
            portfolioHash = hash
        }
        portfolioListCalculatedBlock?.invoke()
    }

    /**
     * The portfolio list's realtime update as Market Overview forwards it: the cells are refreshed
     * in place (realtimeDataUpdated).
     */
    fun portfolioListRealtimeDataUpdated() {
        realtimeDataUpdated()
    }

    /**
     * Refreshes values in place without rebuilding the table. Each registered row cell is updated
     * with the position it currently shows, and cells without one are skipped. The child screen's
     * block is then run.
     */
    open fun realtimeDataUpdated() {
        updateCellPortfolioSummary()
        updateCellPortfolioTabStat()
        cellDictionary.forEach {
            val portfolioStock = it.value.currentPortfolioStock
            if ((portfolioStock != null) && (it.value.currentPortfolioStock != null)) it.value.updateDataView(portfolioStock)
        }
        portfolioListCalculatedBlock?.invoke()
    }

    /**
     * The full path clears the cell registry, resets the summary chart flag, applies the saved
     * sort order (full load only), recalculates the summary, relabels the header and rebuilds the
     * table. timerReloadData and reloadTableView take the same path but skip the sort.
     */
    fun reloadData(fullLoad: Boolean) {
        resetTableViewCellDictionary()
        resetCellChartLoaded()
        if (fullLoad) applyPortfolioStockListSortOrder()
        calculatePortfolioSummary()
        updateSectionHeaderPortfolio()
        tableViewReloadData()
    }

    fun reloadData() = reloadData(true)

    fun timerReloadData() = reloadData(false)

    fun reloadTableView() = timerReloadData()

    /**
     * Rebuilding while rows are being edited would replace them under the user, so the rebuild is
     * skipped until editing ends.
     */
    fun tableViewReloadData() {
        if (isTableEditing()) return
        buildReloadTable()
    }

    /**
     * Open so a subclass can clear its own cell registries as well.
     */
    open fun resetTableViewCellDictionary() { cellDictionary.clear() }

    /**
     * Called by reloadData and after a currency change, so both paths reset the summary cell's
     * chart state.
     */
    fun resetCellChartLoaded() {
        cellPortfolioCurrencyDetailChartPie.chartLoaded = false
    }

    open fun portfolioStockListUpdated() { portfolioStockListUpdatedBlock?.invoke() }

    /**
     * Saves every stored portfolio, not just this one, and then notifies the listener.
     */
    fun savePortfolio() {
        Portfolio.saveInstanceAll()
        portfolioStockListUpdated()
    }

    /**
     * Sections are added in a fixed order: Summary, optional Performance, Comparison, positions,
     * Control. The position list is the portfolio's own list (all or only open positions), so the
     * table rows index straight into it.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        val list = if (Setting.instance.portfolioShowSoldStocks) portfolio.portfolioStockList as MutableList<Any>
                   else portfolio.openPortfolioStockList as MutableList<Any>

        addSingleCellSection(SectionType.Summary.value, cellPortfolioCurrencyDetailChartPie)
        if (Setting.instance.portfolioShowPerformance) addSingleCellSection(SectionType.Performance.value, cellPortfolioTabStat)
        addSingleCellSection(SectionType.Comparison.value, cellSectionComparison)
        addListSection(SectionType.PortfolioStockList.value, list)
        addSingleCellSection(SectionType.Control.value, cellLeftRightAction)

        // The header's colors and tap handlers are reset on every build, so a change of the
        // display-field gate takes effect on the next rebuild.
        cellSectionLeftRight.labelLeft.textColor = colorAction
        cellSectionLeftRight.labelRight.textColor = colorAction
        cellSectionLeftRight.labelLeftClicked = { togglePortfolioOpenPosition() }
        if (Setting.instance.gateUsePortfolioDisplayField) cellSectionLeftRight.labelRightClicked = { showDisplayFieldActions() }
        else cellSectionLeftRight.labelRightClicked = { toggleGainDayGain() }

        updateSectionHeaderPortfolio()
    }

    open fun cellSummaryHeaderText() = Language.stockLabelSummary

    /**
     * The local loader fetches quotes and chart data for the chosen range and builds the chart
     * points. It adds trading-session figures only once the portfolio data has loaded, then hands
     * the list to the chart screen.
     */
    fun summaryPortfolioChartClicked() {
        fun loadChartDataListBlock(type: StockChartRangeType, function: (list: List<ChartData>) -> Unit) {
            PortfolioUtil.loadPortfolioStockQuoteAndChartStockQuote(portfolio, type) { chartStockQuoteListList ->
                val chartDataList = PortfolioExportUtil.buildPortfolioChartDataList(portfolio, chartStockQuoteListList, type)
                // Reached only when dataLoaded is true, and currentStockQuote is asserted non-null
                // here.
                if (portfolio.dataLoaded) PortfolioUtil.calculatePortfolioStockQuoteTradingSession(portfolio, portfolio.currentStockQuote!!, chartDataList)
                function(chartDataList)
            }
        }

        fun buildChartDrawingBlock(list: List<ChartData>) = StockComparison.buildInteractiveChartDrawing(list)

        // Uses the whole-portfolio chart range, and stores it in the per-row range field too.
        chartRangeStockQuote = StockChartRangeType.fromInt(Setting.instance.portfolioChartRangeId)
        val controller = DataChartViewController().apply {
            name = portfolio.name
            chartRange = chartRangeStockQuote
            chartRangeList = CHARTRANGELIST_PORTFOLIO
            loadChartDataListBlock = { range, completionBlock -> loadChartDataListBlock(range, completionBlock) }
            buildChartDrawing = { chartDataList -> buildChartDrawingBlock(chartDataList) }
        }
        if (UiUtil.isPhone && Setting.instance.chartPortrait) { controller.orientationPortrait = true; pushViewController(controller) }
        else presentViewController(controller)
    }

    /**
     * Stamps the portfolio with today's day before the summary and performance cells are refreshed
     * from it.
     */
    fun calculatePortfolioSummary() {
        portfolio.date = Util.dateDay(Util.time())
        updateCellPortfolioSummary()
        updateCellPortfolioTabStat()
    }

    fun showCurrencySelectViewController() {
        exitEditModeIfNeeded()
        val controller = KeyValueSelectViewController().apply {
            optionList = StockUtil.currencyKeyValueOptionList()
            selectedKey = portfolio.currency
            title = Language.stockActionSelectCurrency
            subtitle = Language.stockMenuPortfolios
            // A new currency changes every converted value, so the summary chart is reset and
            // recalculated before all portfolios are saved.
            keySelectedBlock = {
                portfolio.currency = it
                resetCellChartLoaded()
                calculatePortfolioSummary()
                savePortfolio()
            }
        }
        pushViewController(controller)
    }

    /**
     * Keys are chart range values written as decimal strings, for example "5", and the chosen key
     * is parsed back with toInt.
     */
    fun changeStockChartRange() {
        val controller = KeyValueSelectViewController().apply {
            optionList = ChartConfig.chartRangeKeyValueList()
            selectedKey = "%d".format(chartRangeStockQuote.value)
            title = Language.stockActionSelectChartRange
            // Clearing the cell registry before the rebuild makes every row bind again and draw
            // its chart with the new range; the range is then persisted.
            keySelectedBlock = {
                chartRangeStockQuote = StockChartRangeType.fromInt(it.toInt())
                resetTableViewCellDictionary()
                tableViewReloadData()
                Setting.instance.portfolioStockChartRangeId = chartRangeStockQuote.value
            }
        }
        pushViewController(controller)
    }

    /**
     * Matches by equality, or by a non-empty symbol, so a row counts as expanded even when its
     * position object was rebuilt. For example, an expanded stock XYZ matches a new position with
     * symbol XYZ, but two positions with empty symbols never match on symbol.
     */
    fun shouldShowExpandedPortfolioStock(portfolioStock: PortfolioStock) = (portfolioStock == expandedPortfolioStock) || (portfolioStock.symbol.isNotEmpty() && portfolioStock.symbol == expandedPortfolioStock?.symbol)

    /**
     * The child screen shares this portfolio, and its update block reloads this table. When profit
     * calculation is on, the selected position is recalculated before the screen opens.
     */
    open fun showStockTransactionListViewController(selectedPortfolioStock: PortfolioStock) {
        val controller = StockTransactionListViewController().apply {
            this.portfolio = this@PortfolioStockListViewController.portfolio
            this.portfolioStock = selectedPortfolioStock
            stockTransactionListUpdatedBlock = {
                reloadData()
                portfolioStockListUpdated()
            }
        }
        portfolioListCalculatedBlock = { controller.portfolioListCalculated() }
        if (Setting.instance.portfolioCalculateProfit) PortfolioUtil.calculatePortfolioStock(selectedPortfolioStock, null, true)
        pushViewController(controller)
    }

    /**
     * Ignored while editing. The switch list holds all positions or only open ones, matching the
     * rows shown.
     */
    fun showStockChartViewController(selectedPortfolioStock: PortfolioStock) {
        if (isTableEditing()) return
        val controller = StockChartViewController().apply {
            this.stockQuote = selectedPortfolioStock.stockQuote
            if (Setting.instance.portfolioShowSoldStocks) stockQuoteSwitchList = PortfolioUtil.portfolioStockQuoteList(portfolio)
            else stockQuoteSwitchList = PortfolioUtil.portfolioOpenStockQuoteList(portfolio)
        }
        if (UiUtil.isPhone && Setting.instance.chartPortrait) { controller.orientationPortrait = true; pushViewController(controller) }
        else presentViewController(controller)
    }

    /**
     * Both screens take over portfolioListCalculatedBlock, so later recalculations reach them.
     */
    fun showPortfolioPositionListViewController(selectedPortfolio: Portfolio) {
        val controller = PortfolioPositionListViewController().apply { portfolio = selectedPortfolio }
        portfolioListCalculatedBlock = { controller.portfolioListCalculated() }
        pushViewController(controller)
    }

    fun showPortfolioAnalysisViewController(selectedPortfolio: Portfolio) {
        val controller = PortfolioAnalysisViewController().apply { portfolio = selectedPortfolio }
        portfolioListCalculatedBlock = { controller.portfolioListCalculated() }
        pushViewController(controller)
    }

    /**
     * After the scan, each cell is stored under at most one key, and each key maps to one cell;
     * the scan is linear in the number of registered rows.
     */
    fun addToCellDictionary(key: String, cellPortfolioStock: CellPortfolioStock) {
        // A recycled cell must not stay registered under its previous key
        val iterator = cellDictionary.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value == cellPortfolioStock) iterator.remove()
        }
        cellDictionary[key] = cellPortfolioStock
    }

    /**
     * Recycled cells can carry an expanded height from another row, so the height is reset to
     * normal first and raised only for the expanded position. A smaller expanded height is used
     * when charts are hidden or the quote has no symbol.
     */
    fun applyCellStockQuoteExpand(selectedPortfolioStock: PortfolioStock, cellPortfolioStock: CellPortfolioStock) {
        val heightNormal = CellPortfolioStock.normalCellHeight
        val heightExpanded = CellPortfolioStock.expandedCellHeight(Setting.instance.hidePortfolioChart || selectedPortfolioStock.stockQuote.symbol.isEmpty())
        cellPortfolioStock.height(heightNormal)
        if (expandedPortfolioStock == selectedPortfolioStock) cellPortfolioStock.height(heightExpanded)
    }

    /**
     * Three cases: when another row is expanded, this row expands and the old one collapses
     * through its registered cell, if still bound; when this row is expanded, it collapses; when
     * none is, this row expands. The height change is animated by the delayed transition.
     */
    fun toggleCellExpand(cellPortfolioStock: CellPortfolioStock, selectedPortfolioStock: PortfolioStock, position: Int) {
        if (isTableEditing()) return
        val heightNormal = CellPortfolioStock.normalCellHeight
        val heightExpanded = CellPortfolioStock.expandedCellHeight(Setting.instance.hidePortfolioChart || selectedPortfolioStock.stockQuote.symbol.isEmpty())

        if (expandedPortfolioStock != null) {
            if (expandedPortfolioStock != selectedPortfolioStock) {
                cellPortfolioStock.updateChartView(selectedPortfolioStock)
                cellPortfolioStock.height(heightExpanded)
                val key = cellDictionaryKey(expandedPortfolioStock)
                // The old row may have scrolled away and lost its registration, in which case only
                // its state is cleared.
                cellDictionary[key]?.height(heightNormal)
                expandedPortfolioStock = selectedPortfolioStock
            } else {
                cellPortfolioStock.height(heightNormal)
                expandedPortfolioStock = null
            }
        } else {
            cellPortfolioStock.updateChartView(selectedPortfolioStock)
            cellPortfolioStock.height(heightExpanded)
            expandedPortfolioStock = selectedPortfolioStock
        }
        TransitionManager.beginDelayedTransition(recyclerView)
        cellPortfolioStock.requestLayout()
    }

    /**
     * A position whose quote has no symbol gets a fresh quote built from the position's own
     * symbol, so the detail screen always has a symbol to load.
     */
    fun showStockQuoteDetailViewController(selectedPortfolioStock: PortfolioStock) {
        if (isTableEditing()) return
        var stockQuote = selectedPortfolioStock.stockQuote
        if (stockQuote.symbol.isEmpty()) stockQuote = StockQuote.create(selectedPortfolioStock.symbol)
        val controller = StockQuoteDetailViewController().apply {
            this.stockQuote = stockQuote
            if (Setting.instance.portfolioShowSoldStocks) stockQuoteSwitchList = PortfolioUtil.portfolioStockQuoteList(portfolio)
            else stockQuoteSwitchList = PortfolioUtil.portfolioOpenStockQuoteList(portfolio)
        }
        pushReplaceViewController(controller)
    }

    /**
     * Built on each request, so labels follow the current state. For example, the expand item
     * reads collapse-all while expandAllCells is true.
     */
    override fun buildActionItemList(): MutableList<ActionItem> {
        val list = mutableListOf<ActionItem>()

        if (!isReadOnly) list += ActionItem.create(Language.stockActionAddTransaction, R.drawable.icon_gray_add) { showStockTransactionAddViewController() }
        if (canDeletePosition()) {
            list += ActionItem.create(Language.stockActionEditStocks, R.drawable.icon_gray_remove) { editTable() }
            list += ActionItem.create(Language.stockActionEditPortfolio, R.drawable.icon_gray_update) { showPortfolioAddViewController() }
        }
        if (expandAllCells) list += ActionItem.create(Language.stockActionCollapseAllSymbols, R.drawable.icon_gray_expand) { toggleExpandMode() }
        else list += ActionItem.create(Language.stockActionExpandAllSymbols, R.drawable.icon_gray_expand) { toggleExpandMode() }
        list += ActionItem.create(Language.stockActionShowHideCharts, R.drawable.icon_gray_line_chart) { toggleHidePortfolioChart() }
        list += ActionItem.create(Language.stockActionStockChartRange, R.drawable.icon_gray_range) { changeStockChartRange() }
        list += ActionItem.create(Language.stockActionRelatedNews, R.drawable.icon_gray_news_paper1) { showStockQuoteNewsListViewController() }
        list += ActionItem.create(Language.stockRealizedPositions, R.drawable.icon_gray_credit_memo) { showPortfolioRealizedStockListViewController() }
        list += ActionItem.create(Language.stockActionDuplicatePortfolio, R.drawable.icon_gray_copy) { duplicatePortfolioAlert() }
        if (!isReadOnly) {
            list += ActionItem.create(Language.portfolioExport, R.drawable.icon_gray_import) { showPortfolioExportViewController() }
            list += ActionItem.create(Language.stockPdfReport, R.drawable.icon_gray_portfolios) { showPortfolioPdfReport() }
        }
        list += ActionItem.create(Language.stockActionSortStocks, R.drawable.icon_gray_sorting) { showSortActions() }
        if (Setting.instance.gateUsePortfolioDisplayField) list += ActionItem.create(Language.stockPortfolioKeyField, R.drawable.icon_gray_link) { showDisplayFieldActions() }

        return list
    }

    /**
     * Holds the main menu actions as icon buttons, filtered by the same edit and read-only checks.
     */
    override fun initBottomToolbar() {
        val list = mutableListOf<ToolbarItem>()

        if (canDeletePosition()) list.add(ToolbarItem(R.drawable.icon_gray_remove) { editTable() })
        if (!isReadOnly) list.add(ToolbarItem(R.drawable.icon_gray_add) { showStockTransactionAddViewController() })
        list.add(ToolbarItem(R.drawable.icon_gray_sorting) { showSortActions() })
        if (Setting.instance.gateUsePortfolioDisplayField) list.add(ToolbarItem(R.drawable.icon_gray_link) { showDisplayFieldActions() })
        list.add(ToolbarItem(R.drawable.icon_gray_news1) { showStockQuoteNewsListViewController() })

        buildBottomToolbar(list)
    }

    /**
     * The export screen uses the whole-portfolio chart range setting.
     */
    fun showPortfolioExportViewController() {
        pushViewController(PortfolioExportViewController().apply {
            this.portfolio = this@PortfolioStockListViewController.portfolio
            chartRange = StockChartRangeType.fromInt(Setting.instance.portfolioChartRangeId)
        })
    }

    fun showPortfolioAddViewController() {
        exitEditModeIfNeeded()
        // Editing the portfolio triggers a full reload here and notifies the listener.
        val controller = PortfolioAddViewController().apply { this.portfolio = this@PortfolioStockListViewController.portfolio; portfolioUpdatedBlock = { reloadData(); portfolioStockListUpdated() } }
        pushViewController(controller)
    }

    fun showPortfolioTransactionListViewController() {
        exitEditModeIfNeeded()
        val controller = PortfolioTransactionListViewController().apply { portfolio = this@PortfolioStockListViewController.portfolio }
        pushViewController(controller)
    }

    fun duplicatePortfolioAlert() {
        duplicatePortfolioAlert(Language.stockBacktestingName)
    }

    /**
     * Names are trimmed. An empty or already used name reopens the same dialog with an error as
     * its message, once per submission.
     */
    fun duplicatePortfolioAlert(message: String) {
        showTextFieldAlertMessage(Language.stockActionDuplicatePortfolio, message, "", Language.stockPortfolioName, {
            val name = it.trim()
            if (name.isEmpty()) duplicatePortfolioAlert(Language.stockMessageNameEmpty)
            else if (!Portfolio.isIdentifierUniqueInStorage(name)) duplicatePortfolioAlert(Language.stockMessageNameUsed)
            else {
                // The copy is renamed, saved and followed by a table reload; the portfolio on
                // screen stays the one shown.
                val portfolio = this.portfolio.clone()
                portfolio.name = name
                if (Portfolio.instanceAll.indexOf(this.portfolio) < 0) Portfolio.instanceAll.add(Portfolio.instanceAll.size - 1, portfolio)
                Portfolio.save(portfolio)
                reloadTable()
            }
        })
    }

    open fun loadTradingDataFromServer() {}

    fun sharePortfolio() {}

    fun toggleHidePortfolioChart() {
        if (Setting.instance.hidePortfolioChart) { showDownloadStockAppAlert(); return }
        Setting.instance.hidePortfolioChart = !Setting.instance.hidePortfolioChart
        TransitionManager.beginDelayedTransition(recyclerView)
        cellPortfolioCurrencyDetailChartPie.updateCellHeight(!Setting.instance.hidePortfolioChart)
        if (!Setting.instance.hidePortfolioChart) cellPortfolioCurrencyDetailChartPie.updateChartView(portfolio)
        cellPortfolioCurrencyDetailChartPie.requestLayout()
    }

    /**
     * Persists the flip, relabels the header, rebuilds the rows with the other gain, and shows the
     * new choice 100 ms later.
     */
    fun toggleGainDayGain() {
        Setting.instance.portfolioShowTotalGain = !Setting.instance.portfolioShowTotalGain
        updateSectionHeaderPortfolio()
        tableViewReloadData()
        UiUtil.delay(100) { showAnimatedMessage("%s".format(if (Setting.instance.portfolioShowTotalGain) Language.stockLabelTotalGain else Language.stockLabelDayGain)) }
    }

    /**
     * The rebuild makes buildSectionList pick the other list: all positions when sold stocks are
     * shown, open ones otherwise.
     */
    fun togglePortfolioOpenPosition() {
        Setting.instance.portfolioShowSoldStocks = !Setting.instance.portfolioShowSoldStocks
        updateSectionHeaderPortfolio()
        tableViewReloadData()
        UiUtil.delay(100) { showAnimatedMessage("%s".format(if (Setting.instance.portfolioShowSoldStocks) Language.stockPortfolioAllPosition else Language.stockPortfolioOpenPosition)) }
    }

    fun toggleExpandMode() {
        if (!expandAllCells) { showDownloadStockAppAlert(); return }
        exitEditModeIfNeeded()
        expandAllCells = !expandAllCells
        Setting.instance.expandPortfolios = expandAllCells
        if (expandAllCells) expandedPortfolioStock = null
        reloadTable()
    }

    /**
     * Adding a transaction can create or close a position, so the callback does a full reload
     * before notifying.
     */
    open fun showStockTransactionAddViewController() {
        exitEditModeIfNeeded()
        val controller = StockTransactionAddViewController().apply {
            this.portfolio = this@PortfolioStockListViewController.portfolio
            stockTransactionUpdatedBlock = {
                reloadData()
                portfolioStockListUpdated()
            }
        }
        pushViewController(controller)
    }

    /**
     * Cash changes alter the totals but not the positions, so only the summary is recalculated.
     */
    open fun showCashTransactionListViewController() {
        exitEditModeIfNeeded()
        val controller = CashTransactionListViewController().apply {
            this.portfolio = this@PortfolioStockListViewController.portfolio
            cashTransactionListUpdatedBlock = {
                calculatePortfolioSummary()
                portfolioStockListUpdated()
            }
        }
        pushViewController(controller)
    }

    /**
     * News is gathered for open positions only, one quote per symbol.
     */
    fun showStockQuoteNewsListViewController() {
        val list = portfolio.openPortfolioStockList.map { StockQuote.create(it.symbol) }.toMutableList()
        pushViewController(StockNewsListViewController().apply { title = portfolio.name; stockQuoteList = list })
    }

    fun showPortfolioRealizedStockListViewController() {
        exitEditModeIfNeeded()
        val controller = PortfolioRealizedStockListViewController().apply { this.portfolio = this@PortfolioStockListViewController.portfolio }
        pushViewController(controller)
    }

    fun showPortfolioProfitViewController() {
        exitEditModeIfNeeded()
        pushViewController(PortfolioProfitViewController().apply { originalPortfolio = this@PortfolioStockListViewController.portfolio })
    }

    /**
     * Adds a deposit in the portfolio currency whose amount grows by the absolute cash balance.
     * For example, cash of -250 adds 250, and the portfolio is then saved.
     */
    fun ensurePortfolioPositiveCash() {
        val transaction = CashTransaction()
        portfolio.cashTransactionList.add(transaction)
        transaction.currency = portfolio.currency
        transaction.transactionTypeId = CashTransactionType.Deposit
        transaction.amount += abs(portfolio.cash)
        savePortfolio()
    }

    open fun canDeletePosition() = true

    /**
     * The loading view stays up until the PDF file is written and its viewer has been pushed.
     */
    fun showPortfolioPdfReport() {
        showLoadingView()
        PortfolioPdf().apply { portfolio = this@PortfolioStockListViewController.portfolio; chartRange = StockChartRangeType.fromInt(Setting.instance.portfolioChartRangeId); hidePageFooter = false }.generatePdfFile { filenamne ->
            pushViewController(PdfViewController().apply { title = portfolio.name; subtitle = "%s - PDF".format(Language.portfolioReport); filename = filenamne })
            hideLoadingView()
        }
    }

    /**
     * Acts as a toggle: the first call creates and fades the menu in, the next hides it.
     */
    fun showSortActions() {
        if (popupMenuViewSorting == null) {
            createPopupMenuViewSorting()
            UiUtil.showAnimatedView(popupMenuViewSorting, 300)
            popupMenuViewSorting?.bringToFront()
        } else hidePopupMenuViewSorting()
    }

    /**
     * Starts transparent so showAnimatedView can fade it in, and is pinned edge to edge inside
     * contentView.
     */
    fun createPopupMenuViewSorting() {
        popupMenuViewSorting = PopupMenuView().apply {
            alpha = 0f
            contentView.subviews(this)
            layout(0, I - this - I, 0)
            actionItemList = buildSortingActionItemList()
            buttonCloseClicked = { hidePopupMenuViewSorting() }
        }
    }

    /**
     * The view is removed and the field cleared only when the fade ends, so the menu counts as
     * open until then.
     */
    fun hidePopupMenuViewSorting() {
        UiUtil.hideAnimatedView(popupMenuViewSorting, 300) { contentView.removeView(popupMenuViewSorting); popupMenuViewSorting = null }
    }

    /**
     * Choosing the current field flips the direction, and a new field starts descending. For
     * example, tapping gain gives descending, tapping it again gives ascending, and tapping day
     * gain next gives descending. Index 0 leaves the list order as it is and only clears the title
     * suffix.
     */
    fun sortActionMenuClicked(selectedIndex: Int) {
        if (selectedIndex == currentSortFieldId) currentSortAscending = !currentSortAscending
        else currentSortAscending = false
        currentSortFieldId = selectedIndex

        val sortField = sortFieldname(selectedIndex)

        if (selectedIndex > 0) Util.sortList(portfolio.portfolioStockList as MutableList<Any>, sortField, currentSortAscending)

        Setting.instance.portfolioStockSortAscending = currentSortAscending
        Setting.instance.portfolioStockSortFieldId = currentSortFieldId
        updateNavigationTitle()
        buildReloadTable()
    }

    fun buildSortingActionItemList(): List<ActionItem> {
        val list = mutableListOf<ActionItem>()
        // Each item carries its index 0 to 8 as its id, which comes back as the selected index.
        for (d in 0..8) list.add(ActionItem.create(d, sortFieldText(d), R.drawable.icon_gray_sort) { sortActionMenuClicked(it) })
        return list
    }

    fun sortFieldText(index: Int): String {
        val text: String
        when (index) {
            0 -> text = Language.stockSortNoSort
            1 -> text = Language.stockSortByName
            2 -> text = Language.stockSortByMarketCap
            3 -> text = Language.stockSortByGain
            4 -> text = Language.stockSortByGainPercentage
            5 -> text = Language.stockSortByDayGain
            6 -> text = Language.stockSortByDayGainPercentage
            7 -> text = Language.stockRealizedGain
            8 -> text = Language.stockRealizedReturnRate
            else -> text = Language.stockSortNoSort
        }
        return text
    }

    /**
     * Returns property names passed to Util.sortList. Indexes 0, 1 and any unknown index all give
     * "symbol".
     */
    fun sortFieldname(index: Int): String {
        var sortField = "symbol"
        when (index) {
            0 -> sortField = "symbol"
            1 -> sortField = "symbol"
            2 -> sortField = "marketValue"
            3 -> sortField = "gain"
            4 -> sortField = "gainPercent"
            5 -> sortField = "gainToday"
            6 -> sortField = "gainTodayPercent"
            7 -> sortField = "realizedGain"
            8 -> sortField = "realizedReturnRate"
        }
        return sortField
    }

    /**
     * Applies the saved sort only when there are positions and a field other than 0 is saved;
     * otherwise the current sort fields keep their values. The title is refreshed either way.
     */
    fun applyPortfolioStockListSortOrder() {
        if (portfolio.portfolioStockList.size > 0 && Setting.instance.portfolioStockSortFieldId > 0) {
            val sortAscending = Setting.instance.portfolioStockSortAscending
            val sortFieldId = Setting.instance.portfolioStockSortFieldId
            val sortField = sortFieldname(sortFieldId)
            Util.sortList(portfolio.portfolioStockList as MutableList<Any>, sortField, sortAscending)
            currentSortFieldId = sortFieldId
            currentSortAscending = sortAscending
        }
        updateNavigationTitle()
    }

    fun showDisplayFieldActions() {
        if (popupMenuViewDisplayField == null) {
            createPopupMenuViewDisplayField()
            UiUtil.showAnimatedView(popupMenuViewDisplayField, 300)
            popupMenuViewDisplayField?.bringToFront()
        } else hidePopupMenuViewDisplayField()
    }

    fun createPopupMenuViewDisplayField() {
        popupMenuViewDisplayField = PopupMenuView().apply {
            alpha = 0f
            contentView.subviews(this)
            layout(0, I - this - I, 0)
            labelTitle.text = Language.stockPortfolioKeyField
            actionItemList = buildDisplayFieldActionItemList()
            buttonCloseClicked = { hidePopupMenuViewDisplayField() }
        }
    }

    fun hidePopupMenuViewDisplayField() {
        UiUtil.hideAnimatedView(popupMenuViewDisplayField, 300) { contentView.removeView(popupMenuViewDisplayField); popupMenuViewDisplayField = null }
    }

    /**
     * Stores the field name, not the index, so the header can show its text, and the rows are
     * rebuilt to show it.
     */
    fun displayFieldActionMenuClicked(selectedIndex: Int) {
        currentDisplayField = displayFieldName(selectedIndex)
        Setting.instance.portfolioDisplayField = currentDisplayField
        updateSectionHeaderPortfolio()
        tableViewReloadData()
        UiUtil.delay(100) { showAnimatedMessage("changed to: %s\n note: profit = gain + unrealized gain".format(PortfolioStat.displayFieldText(Setting.instance.portfolioDisplayField))) }
    }

    /**
     * Indexes 2, 0 and any unknown index give "gain"; the menu offers 1 to 10, so its second entry
     * is gain.
     */
    fun displayFieldName(field: Int): String {
        var fieldName = "gain"
        when (field) {
            1 -> fieldName = "dayGain"
            3 -> fieldName = "ytdGain"
            4 -> fieldName = "y1Gain"
            5 -> fieldName = "realizedGain"
            6 -> fieldName = "ytdRealizedGain"
            7 -> fieldName = "y1RealizedGain"
            8 -> fieldName = "profit"
            9 -> fieldName = "ytfProfit"
            10 -> fieldName = "y1Profit"
        }
        return fieldName
    }

    fun buildDisplayFieldActionItemList(): List<ActionItem> {
        val list = mutableListOf<ActionItem>()
        for (d in 1..10) list.add(ActionItem.create(d, PortfolioStat.displayFieldText(displayFieldName(d)), R.drawable.icon_gray_link) { displayFieldActionMenuClicked(it) })
        return list
    }

    /**
     * The subtitle switches to the portfolio label with a marker when more than one portfolio
     * exists. While a sort is active, the field and an up arrow for ascending or a down arrow for
     * descending are appended.
     */
    override fun updateNavigationTitle() {
        title = portfolio.name
        subtitle = Language.stockMenuPortfolios
        if (Portfolio.instanceAll.size > 1) subtitle = "%s \u25bd".format(Language.stockLabelPortfolio)

        var sortText: String = subtitle
        if (currentSortFieldId != 0) {
            val sortDirection = if (currentSortAscending) "\u2191" else "\u2193"
            sortText = "%s - %s %s".format(subtitle, sortFieldText(currentSortFieldId), sortDirection)
        }
        setNavigationTitle(title, sortText)
    }

    /**
     * The selected entry is found by name, so with duplicate names the last match wins. Each entry
     * is 42 units tall, so 5 portfolios give a height of 210. The dropdown sits below the
     * navigation bar, 218 wide and centered.
     */
    fun createPopupDropdown() {
        val list = mutableListOf<String>()
        var selectedPortfolioIndex = 0
        var portfolioIdx = 0
        for (storedPortfolio in Portfolio.instanceAll) {
            list.add(storedPortfolio.name)
            if (storedPortfolio.name == portfolio.name) selectedPortfolioIndex = portfolioIdx
            portfolioIdx++
        }
        val dropdownHeight = 42 * list.size

        popupDropdown = PopupDropdown().apply {
            titleList = list
            selectedIndex = selectedPortfolioIndex
            selectedIndexChanged = { popupDropdownChanged(it) }
            contentView.subviews(this)
            layout(navigationBar, this)
            width(218)
            height(dropdownHeight)
            centerHorizontally()
        }
    }

    /**
     * The title acts as a toggle, opening the portfolio dropdown or hiding it.
     */
    override fun navigationTitleClicked() {
        if (popupDropdown == null) {
            createPopupDropdown()
            popupDropdown?.bringToFront()
            popupDropdown?.apply { hidden = false }
        } else hidePopupMenuAnimated()
    }

    fun popupDropdownChanged(selectedIndex: Int) {
        if (selectedIndex >= 4) { showDownloadStockAppAlert(); return }

        // Out-of-range indexes change nothing. Otherwise the table is first rebuilt with an empty
        // portfolio and then with the chosen one.
        if (selectedIndex < Portfolio.instanceAll.size) {
            portfolio = Portfolio()
            buildReloadTable()
            portfolio = Portfolio.instanceAll[selectedIndex]
            title = stringEmpty
            updateNavigationTitle()
            buildReloadTable()
        }
        hidePopupMenuAnimated()
    }

    /**
     * Any scroll closes the portfolio dropdown.
     */
    override fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) {
        hidePopupMenuAnimated()
    }

    /**
     * Does nothing when no dropdown exists or it is already hidden. The field is cleared after the
     * fade, which lets the next title tap create a new one.
     */
    fun hidePopupMenuAnimated() {
        val dropdown = popupDropdown ?: return
        if (!dropdown.hidden) UiUtil.hideAnimatedView(dropdown, 100) { contentView.removeView(dropdown); popupDropdown = null }
    }

    /**
     * For example, symbol XYZ gives "cell-XYZ"; a null stock formats as "cell-null".
     */
    fun cellDictionaryKey(portfolioStock: PortfolioStock?) = "cell-%s".format(portfolioStock?.symbol)

    /**
     * Position rows use the gain header cell and the comparison section uses its expand header;
     * other sections get the base header.
     */
    override fun viewForHeaderInSection(section: TableSection): View? {
        var view: View? = null
        when (SectionType.fromInt(section.typeId)) {
            SectionType.PortfolioStockList -> view = cellSectionLeftRight
            SectionType.Comparison -> view = cellSectionComparison
            else -> view = super.viewForHeaderInSection(section)
        }
        return view
    }

    /**
     * Position and unfilled-order rows get a new cell for each view holder, while the other
     * sections reuse their single cell.
     */
    override fun viewForItemInSection(section: TableSection): View {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.Summary -> cellPortfolioCurrencyDetailChartPie
            SectionType.Performance -> cellPortfolioTabStat
            SectionType.Comparison -> cellStockComparison
            SectionType.PortfolioStockList -> CellPortfolioStock()
            SectionType.Control -> cellLeftRightAction
            SectionType.UnfilledList -> CellUnfilledStockOrder()
        }
    }

    /**
     * Each position row is registered under its key and given its height, and its tap blocks
     * capture this row's position. The chart is drawn only for the expanded row or in expand-all
     * mode, and the data view is always refreshed.
     */
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        when (SectionType.fromInt(section.typeId)) {
            SectionType.PortfolioStockList -> {
                val portfolioStock = section.list[row] as? PortfolioStock ?: return
                val cell = viewHolder.view as CellPortfolioStock
                addToCellDictionary(cellDictionaryKey(portfolioStock), cell)
                applyCellStockQuoteExpand(portfolioStock, cell)
                cell.apply {
                    cellSelectedBlock = { showStockTransactionListViewController(portfolioStock) }
                    toggleCellExpandBlock = { toggleCellExpand(cell, portfolioStock, viewHolder.adapterPosition) }
                    stockSymbolClickedBlock = { showStockQuoteDetailViewController(portfolioStock) }
                    stockChartSelectedBlock = { showStockChartViewController(portfolioStock) }
                    if (shouldShowExpandedPortfolioStock(portfolioStock) || expandAllCells) updateChartView(portfolioStock)
                    enableButtonChange(!expandAllCells)
                    updateDataView(portfolioStock)
                }
            }
            // Unfilled-order rows open the order editor, whose update block reloads trading data
            // through the open hook, or open the quote detail for the order's symbol.
            SectionType.UnfilledList -> {
                val stockOrder = section.list[row] as? StockOrder ?: return
                val cell = viewHolder.view as CellUnfilledStockOrder
                val stockOrderId = stockOrder.stockOrderId
                cellUnfilledStockOrderDictionary[stockOrderId] = cell
                cell.stockOrder = stockOrder
                cell.updateView()
                cell.cellSelectedBlock = {
                    pushViewController(TradingOrderAddViewController().apply {
                        portfolio = this@PortfolioStockListViewController.portfolio
                        this.stockOrder = stockOrder
                        stockOrderUpdatedBlock = {
                            this@PortfolioStockListViewController.loadTradingDataFromServer()
                        }
                    })
                }
                cell.stockQuoteSelectedBlock = {
                    pushReplaceViewController(StockQuoteDetailViewController().apply {
                        this.stockQuote = StockQuote.create(stockOrder.symbol)
                    })
                }
            }
            else -> {}
        }
    }

    /**
     * Only position rows can be edited, moved, or dropped, and only within their own section.
     */
    override fun canEditRow(section: TableSection, row: Int) =
        SectionType.fromInt(section.typeId) == SectionType.PortfolioStockList

    override fun canMoveRow(section: TableSection, row: Int) =
        SectionType.fromInt(section.typeId) == SectionType.PortfolioStockList

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        val typeFrom = SectionType.fromInt(sectionFrom.typeId)
        val typeTo = SectionType.fromInt(sectionTo.typeId)
        return (typeFrom == SectionType.PortfolioStockList) && (typeTo == SectionType.PortfolioStockList)
    }

    /**
     * With sold stocks hidden, rows index the open list, so both ends are mapped to the full list.
     * For example, full [A sold, B, C], open [B, C]; moving row 0 to 1 maps to indexes 1 and 2,
     * giving [A, C, B].
     */
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        if (!Setting.instance.portfolioShowSoldStocks) {
            val portfolioStockFrom = portfolio.openPortfolioStockList[rowFrom]
            val portfolioStockTo = portfolio.openPortfolioStockList[rowTo]
            val indexFrom = portfolio.portfolioStockList.indexOf(portfolioStockFrom)
            val indexTo = portfolio.portfolioStockList.indexOf(portfolioStockTo)
            portfolio.portfolioStockList.removeAt(indexFrom)
            portfolio.portfolioStockList.add(indexTo, portfolioStockFrom)
        }
        else Portfolio.saveInstanceAll()
        Portfolio.saveInstanceAll()
    }

    /**
     * With sold stocks hidden, the item is removed from the full list as well; all portfolios are
     * then saved.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        if (!Setting.instance.portfolioShowSoldStocks) { portfolio.portfolioStockList.remove(item as PortfolioStock) }
        Portfolio.saveInstanceAll()
    }

    override fun rowDeleteMessage(section: TableSection, row: Int) = Language.stockMessageRemoveSelectedPortfolioStock

}
