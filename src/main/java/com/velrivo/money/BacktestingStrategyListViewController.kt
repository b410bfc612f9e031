/*
 * Compares every saved strategy on one stock, driven by three option rows: stock, time frame and
 * action. viewDidLoad fills the option labels and calls reloadData. reloadData loads the quote,
 * then its chart data, then backtests a copy of each stored strategy and rebuilds the table from
 * the sorted results. Each picker writes its choice to the field and to Setting before reloading.
 * updateSingletonCells reads labels that only buildSectionList assigns, so it must run after that.
 */
package com.velrivo.money

import android.view.View

/**
 * Runs every saved backtest on one stock, with one time frame and action for all, and lists the
 * results by gain; a row opens that backtest on the stock. The stock, time frame and action
 * chosen are kept in Setting (backtestingStrategySymbol, …ChartRangeId, …ActionId), so the menu
 * opens on the last ones; the stock detail screen sets stockQuote.
 */
class BacktestingStrategyListViewController : TableViewController() {
    /**
     * With no stored symbol, the main backtest's symbol is used. If that is missing too, the
     * symbol stays empty and reloadData does nothing.
     */
    var stockQuote: StockQuote = StockQuote.create(Setting.instance.getBacktestingStrategySymbol().ifEmpty { Backtesting.mainBacktesting()?.symbol ?: stringEmpty })
    var chartRange: StockChartRangeType = StockChartRangeType.fromInt(Setting.instance.getBacktestingStrategyChartRangeId())
    /**
     * An unstored or unknown action id gives LongShort, through BacktestingActionType.fromInt.
     */
    var actionType: BacktestingActionType = BacktestingActionType.fromInt(Setting.instance.getBacktestingStrategyActionId())
    /**
     * reloadData replaces this list rather than changing it. It is an ArrayList, so the cast to
     * MutableList in buildSectionList and reloadData holds.
     */
    var backtestingResultList: List<BacktestingResult> = ArrayList()

    /**
     * The right-hand labels of the option cells built in buildSectionList; reading them before
     * then throws.
     */
    lateinit var labelStock: LabelView
    lateinit var labelTimeFrame: LabelView
    lateinit var labelAction: LabelView

    override fun viewDidLoad() {
        super.viewDidLoad()
        // The labels show the current choices while the data is still loading.
        updateSingletonCells()
        reloadData()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockBacktestingStrategies, Language.stockBacktesting)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addCellSection(String.format("%s %s", Language.stockBacktesting, Language.settingOptions))

        val cellStock = CellLeftRight()
        cellStock.accessoryViewType = AccessoryViewType.Disclosure
        cellStock.alignment = LeftRightAlignment.LongRight
        cellStock.labelLeft.text = Language.stock
        cellStock.cellSelectedBlock = ::showStockSelectViewController
        labelStock = cellStock.labelRight
        addSingleCellSection(cellStock)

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

        // The section takes the list held at build time, so buildReloadTable after each reload
        // picks up the new results.
        addListSection(SectionType.ResultList.value, String.format("%s %s", Language.stockBacktesting, Language.result),
            backtestingResultList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.ResultList -> CellBacktestingStockResult()
            else -> section.list.first() as BaseTableViewCell
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Option cells are already set up in buildSectionList; only result rows are bound here.
        if (SectionType.fromInt(section.typeId) != SectionType.ResultList) {
            return
        }
        val result = item as? BacktestingResult ?: return
        val cell = viewHolder.view as CellBacktestingStockResult
        cell.updateCell(result)
        // One stock, many strategies: the row is named by its strategy.
        cell.labelSymbol.text = result.backtesting.name
        // Every row is the same stock, so the stock button gets no action.
        cell.buttonStockClickedBlock = null
        // result.backtesting is the copy made in reloadData, so the opened screen uses this
        // screen's stock, time frame and action, not the stored ones.
        cell.cellSelectedBlock = {
            pushViewController(BacktestingViewController().apply {
                backtesting = result.backtesting
            })
        }
    }

    fun updateSingletonCells() {
        labelStock.text = StockUtil.symbolDisplayText(stockQuote.symbol)
        labelTimeFrame.text = StockUtil.chartRangeText(chartRange)
        labelAction.text = Backtesting.backtestingActionText(actionType)
    }

    /**
     * Loads the stock's quote and chart data once, then runs a copy of every saved backtest on it
     * with this screen's time frame and action; backtests without trades are left out and the
     * rest sorted by gain, highest first.
     */
    fun reloadData() {
        // Without a symbol nothing is loaded and the table keeps its rows.
        if (stockQuote.symbol.isEmpty()) {
            return
        }
        showLoadingView()
        StockSnapshotUtil.loadStockQuote(stockQuote) {
            // The chart data is requested only once the quote has loaded. startBacktesting calls
            // its block before it returns, so resultList is complete by the time it is assigned
            // below.
            StockChartUtil.loadStockChartData(stockQuote, chartRange) {
                val resultList = ArrayList<BacktestingResult>()
                for (saved in Backtesting.instanceAll) {
                    // A copy, so the stored strategies keep their own symbol, time frame and
                    // action; these changes are never saved.
                    val backtesting = saved.clone()
                    backtesting.symbol = stockQuote.symbol
                    backtesting.chartRange = chartRange
                    backtesting.actionType = actionType
                    backtesting.startBacktesting(stockQuote) { result ->
                        if (result.totalCountTrade > 0) {
                            resultList.add(result)
                        }
                    }
                }
                backtestingResultList = resultList
                // Sorts in place by the property's name, highest gain first. For example, gains of
                // 12, -3 and 5 percent give the order 12, 5, -3.
                Util.sortList(backtestingResultList as MutableList<Any>, BacktestingResult::totalAmountGainPercentage.name, false)
                hideLoadingView()
                buildReloadTable()
                updateSingletonCells()
            }
        }
    }

    fun showStockSelectViewController() {
        val watchlistStockListViewController = StockWatchlistStockListViewController()
        watchlistStockListViewController.stockWatchlist = StockWatchlist.mainStockWatchlist
        watchlistStockListViewController.forceCollapseAllCells = true
        watchlistStockListViewController.selectionMode = true
        watchlistStockListViewController.title = TextUtil.textPrefixSelect(Language.stock)
        watchlistStockListViewController.subtitle = watchlistStockListViewController.stockWatchlist.name
        // A new quote is made for the picked symbol, so reloadData loads its data afresh instead
        // of reusing the list's object.
        watchlistStockListViewController.stockQuoteSelectedBlock = { selectedStockQuote ->
            stockQuote = StockQuote.create(selectedStockQuote.symbol)
            Setting.instance.setBacktestingStrategySymbol(stockQuote.symbol)
            updateSingletonCells()
            reloadData()
        }
        pushViewController(watchlistStockListViewController)
    }

    fun showTimeFrameRangeListViewController() {
        pushViewController(KeyValueSelectViewController().apply {
            optionList = ChartConfig.chartRangeKeyValueList()
            // Keys are decimal strings of the enum values, so the picker can mark the current time
            // frame.
            selectedKey = String.format("%d", chartRange.value)
            title = TextUtil.textPrefixSelect(Language.stockActionStockChartTimeFrame)
            // The picked key is parsed back into a number and then into a range.
            keySelectedBlock = {
                chartRange = StockChartRangeType.fromInt(TextUtil.intValue(it))
                Setting.instance.setBacktestingStrategyChartRangeId(chartRange.value)
                updateSingletonCells()
                reloadData()
            }
        })
    }

    fun showBacktestingActionListViewController() {
        val keyValueList = ArrayList<KeyValuePair>()
        // One option per action type, keyed by its value, so the keys are "1" to "3".
        for (type in BacktestingActionType.values()) {
            ChartConfig.appendKeyValuePair(String.format("%d", type.value), Backtesting.backtestingActionText(type), keyValueList)
        }
        pushViewController(KeyValueSelectViewController().apply {
            optionList = keyValueList
            selectedKey = String.format("%d", actionType.value)
            title = TextUtil.textPrefixSelect(Language.stockBacktestingAction)
            // An unknown key falls back to LongShort.
            keySelectedBlock = {
                actionType = BacktestingActionType.fromInt(TextUtil.intValue(it))
                Setting.instance.setBacktestingStrategyActionId(actionType.value)
                updateSingletonCells()
                reloadData()
            }
        })
    }
}
