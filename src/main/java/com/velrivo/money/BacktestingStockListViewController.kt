/*
 * Runs one saved backtesting setup against every symbol of a chosen watchlist and lists the
 * per-stock results in a table. Each selection screen writes its choice back into the shared
 * backtesting or stockWatchlist state, refreshes the option labels and calls reloadData.
 * reloadData loads quote snapshots, then clones the setup for each quote, loads chart data and
 * runs the backtest, gathering results under a DispatchGroup. When all have finished, it sorts the
 * results by gain, rebuilds the table and refreshes the labels.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.height

@Suppress("PropertyName", "SpellCheckingInspection", "LocalVariableName")
class BacktestingStockListViewController : TableViewController() {
    /**
     * Values are matched against a section's typeId. Only ResultList is registered with an id
     * here, so the option and strategy sections fall through to the else branches below.
     */
    enum class SectionType(val value: Int) {
        Option(0), Strategy(1), ResultList(2);

        companion object {
            fun fromInt(value: Int): SectionType {
                // An unknown id falls back to Option, e.g. fromInt(7) returns Option, which
                // viewForItemInSection treats as a single-cell section.
                return SectionType.values().firstOrNull { it.value == value } ?: Option
            }
        }
    }

    /**
     * Restores the setup whose name is stored in Setting; if no setup has that name, a fresh
     * Backtesting() is used instead.
     */
    var backtesting: Backtesting = Backtesting.backtestingByName(Setting.instance.backtestingStocksBacktestingName) ?: Backtesting()
    /**
     * Same fallback as above: an unknown stored name gives an empty StockWatchlist().
     */
    var stockWatchlist: StockWatchlist = StockWatchlist.stockWatchlistByName(Setting.instance.backtestingStocksWatchlistName) ?: StockWatchlist()
    var stockQuoteList: List<StockQuote> = ArrayList()
    /**
     * Replaced as a whole each time a reload finishes. It holds only results that had at least one
     * trade, sorted from highest to lowest totalAmountGainPercentage.
     */
    var backtestingResultList: List<BacktestingResult> = ArrayList()

    val cellBacktestingStrategy: CellBacktestingStrategy = CellBacktestingStrategy()
    val cellBacktestingResult: CellBacktestingResult = CellBacktestingResult()

    /**
     * These point at the right-hand labels of the option cells and are assigned in
     * buildSectionList. updateSingletonCells reads them, so it can only run after the sections are
     * built.
     */
    lateinit var labelBacktesting: LabelView
    lateinit var labelWatchlist: LabelView
    lateinit var labelTimeFrame: LabelView
    lateinit var labelAction: LabelView

    //***** Override
    override fun viewDidCreate() {
        super.viewDidCreate()
        prepareBacktestings()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        updateSingletonCells()
        reloadData()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockBacktestingStocks, Language.stockBacktesting)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addCellSection(String.format("%s %s", Language.stockBacktesting, Language.settingOptions))
        run {
            val cellBacktesting = CellLeftRight()
            cellBacktesting.accessoryViewType = AccessoryViewType.Disclosure
            cellBacktesting.alignment = LeftRightAlignment.LongRight
            cellBacktesting.labelLeft.text = Language.stockBacktesting
            cellBacktesting.cellSelectedBlock = ::showBacktestingListViewController
            labelBacktesting = cellBacktesting.labelRight
            addSingleCellSection(cellBacktesting)

            val cellWatchlist = CellLeftRight()
            cellWatchlist.accessoryViewType = AccessoryViewType.Disclosure
            cellWatchlist.alignment = LeftRightAlignment.LongRight
            cellWatchlist.labelLeft.text = Language.watchlist
            cellWatchlist.cellSelectedBlock = ::showWatchlistPortfolioSelectViewController
            labelWatchlist = cellWatchlist.labelRight
            addSingleCellSection(cellWatchlist)

            val cellTimeFrame = CellLeftRight()
            cellTimeFrame.accessoryViewType = AccessoryViewType.Disclosure
            cellTimeFrame.alignment = LeftRightAlignment.LongRight
            cellTimeFrame.labelLeft.text = Language.stockActionStockChartTimeFrame
            cellTimeFrame.cellSelectedBlock = ::showTimeFrameRangeListViewController
            labelTimeFrame = cellTimeFrame.labelRight
            addSingleCellSection(cellTimeFrame)

            val cellAction = CellLeftRight()
            cellAction.accessoryViewType = AccessoryViewType.Disclosure
            cellAction.alignment = LeftRightAlignment.LongRight
            cellAction.labelLeft.text = Language.stockBacktestingAction
            cellAction.cellSelectedBlock = ::showBacktestingActionListViewController
            labelAction = cellAction.labelRight
            addSingleCellSection(cellAction)
        }

        addCellSection(String.format("%s %s", Language.stockBacktestingStrategy, Language.details))
        run {
            // The strategy cell reads enabledChartNameList only when the sections are built, so a
            // changed setup shows up only after buildReloadTable.
            val enabledChartNameList = backtesting.enabledChartNameList
            cellBacktestingStrategy.textList = backtesting.enabledChartNameList
            // Two strategy names per row
            cellBacktestingStrategy.height((enabledChartNameList.size + 1) / 2 * CellBacktestingStrategy.rowHeight)
            addSingleCellSection(cellBacktestingStrategy)
        }

        // The cast to MutableList<Any> relies on the list being an ArrayList, which both the
        // initial value and reloadData provide.
        addListSection(SectionType.ResultList.value, String.format("%s %s", Language.stockBacktesting, Language.result),
                backtestingResultList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return when (SectionType.fromInt(section.typeId)) {
            // Result rows get a new cell. The other sections return the one cell stored as their
            // only list item.
            SectionType.ResultList -> CellBacktestingStockResult()
            else -> section.list.first() as BaseTableViewCell
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        when (SectionType.fromInt(section.typeId)) {
            SectionType.ResultList -> {
                val cell = viewHolder.view as CellBacktestingStockResult
                // The safe cast means a row that is not a BacktestingResult is left unbound.
                val result = section.list[row] as? BacktestingResult
                if (result != null) {
                    // Opens the full backtest on a clone carrying this row's symbol, so edits
                    // there leave the shared setup and the other rows untouched.
                    cell.cellSelectedBlock = {
                        val backtesting = result.backtesting.clone()
                        backtesting.symbol = result.stockQuote.symbol
                        pushViewController(BacktestingViewController().apply {
                            this.backtesting = backtesting
                        })
                    }
                    // Replaces the current screen with the quote detail for this row's stock
                    // instead of stacking it.
                    cell.buttonStockClickedBlock = {
                        pushReplaceViewController(StockQuoteDetailViewController().apply {
                            stockQuote = result.stockQuote
                        })
                    }
                    cell.updateCell(result)
                }
            }
            else -> {
            }
        }
    }

    fun updateSingletonCells() {
        labelBacktesting.text = backtesting.name
        labelWatchlist.text = stockWatchlist.name
        labelTimeFrame.text = StockUtil.chartRangeText(backtesting.chartRange)
        labelAction.text = Backtesting.backtestingActionText(backtesting.actionType)
    }

    fun reloadData() {
        showLoadingView()
        // The watchlist symbols become quote objects first, and the snapshot load fills them
        // before any backtest starts.
        stockQuoteList = StockUtil.symbolListToStockQuoteList(stockWatchlist.symbolList)
        StockSnapshotUtil.loadStockQuoteList(stockQuoteList) {
            val backtestingResultList = ArrayList<BacktestingResult>()
            val dispatchGroup = DispatchGroup()
            stockQuoteList.forEach { quote ->
                dispatchGroup.enter()

                // Each quote gets its own clone, so setting the symbol for one asynchronous run
                // cannot change the symbol seen by another.
                val backtesting = backtesting.clone()
                backtesting.symbol = quote.symbol
                StockChartUtil.loadStockChartData(quote, backtesting.chartRange) {
                    backtesting.startBacktesting(quote) { result ->
                        if (result.totalCountTrade > 0) {
                            backtestingResultList.add(result)
                        }
                        // Called once per enter, inside the result callback, so notify runs only
                        // after every quote's backtest has reported.
                        dispatchGroup.leave()
                    }
                }
            }

            dispatchGroup.notify {
                this.backtestingResultList = backtestingResultList
                // Sorts by the property name passed as text; false gives descending order, putting
                // the best gain first.
                Util.sortList(this.backtestingResultList as MutableList<Any>, BacktestingResult::totalAmountGainPercentage.name, false)
                hideLoadingView()
                // Rebuilding the sections picks up the new result list and the current strategy
                // names and cell height.
                buildReloadTable()
                updateSingletonCells()
            }
        }
    }

    //***** Backtesting
    fun showBacktestingListViewController() {
        pushViewController(BacktestingListViewController().apply {
            selectedBacktesting = backtesting
            // The chosen setup replaces the shared one, and its name is saved to Setting so the
            // next opening restores it.
            backtestingSelectedBlock = {
                backtesting = it
                Setting.instance.backtestingStocksBacktestingName = it.name
                updateSingletonCells()
                reloadData()
            }
        })
    }

    fun prepareBacktestings() {

    }

    //***** Watchlist
    fun showWatchlistPortfolioSelectViewController() {
        pushViewController(WatchlistPortfolioSelectViewController().apply {
            watchlistSelectedBlock = {
                stockWatchlist = StockWatchlist.stockWatchlistByName(it) ?: StockWatchlist()
                Setting.instance.backtestingStocksWatchlistName = it
                updateSingletonCells()
                reloadData()
            }
        })
    }

    //***** TimeFrame
    fun showTimeFrameRangeListViewController() {
        pushViewController(KeyValueSelectViewController().apply {
            optionList = ChartConfig.chartRangeKeyValueList()
            // The key is the enum value as a decimal string, matching the keys of the option list.
            selectedKey = String.format("%d", backtesting.chartRange.value)
            title = TextUtil.textPrefixSelect(Language.stockActionStockChartTimeFrame)
            keySelectedBlock = {
                backtesting.chartRange = StockChartRangeType.fromInt(TextUtil.intValue(it))
                Backtesting.saveInstanceAll()
                updateSingletonCells()
                reloadData()
            }
        })
    }

    //***** Action
    fun showBacktestingActionListViewController() {
        pushViewController(KeyValueSelectViewController().apply {
            optionList = backtestingActionList()
            selectedKey = String.format("%d", backtesting.actionType.value)
            title = TextUtil.textPrefixSelect(Language.stockBacktestingAction)
            keySelectedBlock = {
                backtesting.actionType = BacktestingActionType.fromInt(TextUtil.intValue(it))
                Backtesting.saveInstanceAll()
                updateSingletonCells()
                reloadData()
            }
        })
    }

    /**
     * The keys are parsed with TextUtil.intValue and passed to BacktestingActionType.fromInt, so
     * they are read as that enum's values.
     */
    fun backtestingActionList(): List<KeyValuePair> {
        val keyValuePairList = ArrayList<KeyValuePair>()
        run {
            ChartConfig.appendKeyValuePair("1", Backtesting.backtestingActionText(BacktestingActionType.LongShort), keyValuePairList)
            ChartConfig.appendKeyValuePair("2", Backtesting.backtestingActionText(BacktestingActionType.LongOnly), keyValuePairList)
            ChartConfig.appendKeyValuePair("3", Backtesting.backtestingActionText(BacktestingActionType.ShortOnly), keyValuePairList)
        }
        return keyValuePairList
    }

    //***** Strategy
    fun showBacktestingStrategyViewController() {
        pushViewController(BacktestingStrategyViewController().apply {
            // Passes the same object rather than a clone, so edits made there change this screen's
            // setup directly before the change block saves and reloads.
            this.backtesting = this@BacktestingStockListViewController.backtesting
            backtestingChangedBlock = {
                Backtesting.saveInstanceAll()
                updateSingletonCells()
                reloadData()
            }
        })
    }
}
