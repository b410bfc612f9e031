/*
 * Shows a stock backtest as a table: a settings block for stock, time frame, action and strategy,
 * followed by user-arranged sections for indicator names, the result summary, a chart and the
 * transaction list. Loading runs as a chain: it fetches the quote, then chart data for the chosen
 * range, then runs the backtest. The result is stored in backtestingResult, and the whole table is
 * then rebuilt from it. Every settings picker edits the shared backtesting object, persists it
 * with Backtesting.saveInstanceAll, refreshes the four setting labels and reruns the chain.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.height

class BacktestingViewController : TableViewController() {
    /**
     * Callback for the owner. It is invoked only after the strategy screen reports a change, once
     * that change has been saved and a reload started.
     */
    var backtestingChangedBlock : (() -> Unit)? = null
    override fun updateNavigationTitle() {
        setNavigationTitle(backtesting.name, Language.stockBacktesting)
    }

    /**
     * Kept as one list object. reloadTableSections refills it in place instead of reassigning it,
     * and buildSectionList walks it in order, so its order is the order of sections on screen.
     */
    val backtestingViewSectionList = BacktestingViewSection.userBacktestingViewSectionList()

    /**
     * The single cells are created once and reused by every table rebuild; buildSectionList
     * reconfigures them from the current backtesting and result each time.
     */
    val cellBacktestingStrategy = CellBacktestingStrategy()

    val cellBacktestingResult = CellBacktestingResult()
    val cellBacktestingChart = CellBacktestingChart()

    /**
     * Assigned only by the Config branch of buildSectionList. updateSingletonCells writes to them,
     * so it throws if called before that branch has run.
     */
    lateinit var labelStock: LabelView
    lateinit var labelAction: LabelView
    lateinit var labelStrategy: LabelView
    lateinit var labelTimeFrame: LabelView

    var tableViewCellSuffix = stringEmpty
    /**
     * Starts from the stored main backtesting, or a default one when none is stored; every picker
     * mutates this same object.
     */
    var backtesting = Backtesting.mainBacktesting() ?: Backtesting()
    /**
     * Its symbol is copied from backtesting in prepareBacktesting. Choosing another stock replaces
     * the whole quote, so chart data of the previous symbol is not reused.
     */
    var stockQuote = StockQuote()

    /**
     * Empty until the first backtest finishes; the result, chart and transaction sections read
     * whatever is here when the table is built.
     */
    var backtestingResult = BacktestingResult()

    /**
     * Runs before viewDidLoad, so the quote already has its symbol when the first load starts.
     */
    override fun viewDidCreate() {
        super.viewDidCreate()
        prepareBacktesting()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        startLoadDelayedStockQuote()
        // updateSingletonCells needs the Config labels, so the sections must have been built by
        // this point.
        updateSingletonCells()
    }

    /**
     * Each step starts from the previous step's completion: quote snapshot, then chart data for
     * backtesting.chartRange, then the backtest itself. When the chart list comes back empty, no
     * test runs, the loading view is hidden and the previous backtestingResult stays on screen. On
     * success, updateTestingResult rebuilds the table and hides the loading view.
     */
    fun startLoadDelayedStockQuote() {
        showLoadingView()

        StockSnapshotUtil.loadStockQuote(stockQuote,
            completionBlock = {
                StockChartUtil.loadStockChartData(
                    stockQuote,
                    backtesting.chartRange,
                    onFinished = {
                        if (stockQuote.chartStockQuoteList.isNotEmpty()) {
                            // The result replaces backtestingResult before updateTestingResult,
                            // because the rebuild reads the sections' data from that field.
                            backtesting.startBacktesting(stockQuote,
                                onFinished = { result ->
                                    backtestingResult = result
                                    updateTestingResult()
                                })
                        } else {
                            hideLoadingView()
                        }
                    })
            })
    }

    fun prepareBacktesting() {
        stockQuote.symbol = backtesting.symbol
    }

    /**
     * The chart screen gets the same quote, range and chart config, plus the backtest's
     * transactions as an extra overlay list built against the loaded chart quotes. On a phone with
     * the portrait chart setting it is pushed in portrait; otherwise it is presented.
     */
    fun showStockChartViewController() {
        val stockChartViewController = StockChartViewController()
        stockChartViewController.stockQuote = stockQuote
        stockChartViewController.chartRange = backtesting.chartRange
        stockChartViewController.stockChartConfig = backtesting.toStockChartConfig()
        stockChartViewController.useCurrentStockChartConfig = true
        stockChartViewController.extraOverlayChartItemListList = arrayListOf(BacktestingTransaction.getTransactionChartItemList(
                backtestingResult.transactionList, stockQuote.chartStockQuoteList))
        if (UiUtil.isPhone() && Setting.instance.chartPortrait) {
            stockChartViewController.orientationPortrait = true

            pushViewController(stockChartViewController)
        } else {
            presentViewController(stockChartViewController)
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // Each identifer adds its section in list order; apart from Config, a section whose hidden
        // flag is set adds nothing.
        for (backtestingViewSection in backtestingViewSectionList) {
            // Config is added even when its hidden flag is set, so the four setting labels are
            // assigned on every rebuild. Each setting becomes its own single-cell section with a
            // disclosure accessory that opens its picker.
            if (backtestingViewSection.identifer == "Config") {
                addCellSection(String.format(
                    "%s %s", Language.stockBacktesting, Language.settingOptions))

                val cellStock = CellLeftRight()
                cellStock.accessoryViewType = AccessoryViewType.Disclosure
                cellStock.alignment = LeftRightAlignment.LongRight
                cellStock.labelLeft.text = Language.stock
                cellStock.setCellSelectedBlock {
                    showStockQuoteGroupListViewController()
                }

                labelStock = cellStock.labelRight
                addSingleCellSection(cellStock)

                val cellTimeFrame = CellLeftRight()
                cellTimeFrame.accessoryViewType = AccessoryViewType.Disclosure
                cellTimeFrame.alignment = LeftRightAlignment.LongRight
                cellTimeFrame.labelLeft.text = Language.stockActionStockChartTimeFrame
                cellTimeFrame.setCellSelectedBlock {
                    showTimeFrameRangeListViewController()
                }

                labelTimeFrame = cellTimeFrame.labelRight
                addSingleCellSection(cellTimeFrame)

                val cellAction = CellLeftRight()
                cellAction.accessoryViewType = AccessoryViewType.Disclosure
                cellAction.alignment = LeftRightAlignment.LongRight
                cellAction.labelLeft.text = Language.stockBacktestingAction
                cellAction.setCellSelectedBlock {
                    showBacktestingActionListViewController()
                }

                labelAction = cellAction.labelRight
                addSingleCellSection(cellAction)

                val cellStrategy = CellLeftRight()
                cellStrategy.accessoryViewType = AccessoryViewType.Disclosure
                cellStrategy.alignment = LeftRightAlignment.LongRight
                cellStrategy.labelLeft.text = Language.stockBacktestingStrategy
                cellStrategy.setCellSelectedBlock { showBacktestingStrategyViewController() }

                labelStrategy = cellStrategy.labelRight
                addSingleCellSection(cellStrategy)
            } else if (backtestingViewSection.identifer == "TestingIndicators" && !backtestingViewSection.hidden) {
                addCellSection(backtestingViewSection.name)

                val chartNameList = backtesting.enabledChartNameList
                // Height is rows times CellBacktestingStrategy.rowHeight, with the row count
                // rounded up: 3 names give (3 + 1) / 2 = 2 rows, 4 names give 5 / 2 = 2 rows, and
                // no names give a zero height.
                cellBacktestingStrategy.setTextList(backtesting.enabledChartNameList)

                // two indicator names per row
                cellBacktestingStrategy.height((chartNameList.size + 1) / 2 * CellBacktestingStrategy.rowHeight)

                addSingleCellSection(cellBacktestingStrategy)
            } else if (backtestingViewSection.identifer == "BacktestingResult" && !backtestingViewSection.hidden) {
                addCellSection(backtestingViewSection.name)

                // Fixed height; the content is refreshed from the current backtestingResult on
                // each rebuild.
                cellBacktestingResult.height(426)
                cellBacktestingResult.updateView(backtestingResult)

                addSingleCellSection(cellBacktestingResult)
            } else if (backtestingViewSection.identifer == "StockChart" && !backtestingViewSection.hidden) {
                addCellSection(backtestingViewSection.name)

                // The chart cell receives the current result, quote, config and range before
                // updateContent, so it draws the latest run; tapping it opens the full chart
                // screen.
                cellBacktestingChart.backtestingResult = backtestingResult
                cellBacktestingChart.stockQuote = stockQuote
                cellBacktestingChart.stockChartConfig = backtesting.toStockChartConfig()
                cellBacktestingChart.chartRange = backtesting.chartRange
                cellBacktestingChart.height(300)
                cellBacktestingChart.updateContent()
                cellBacktestingChart.setCellSelectedBlock { showStockChartViewController() }
                addSingleCellSection(cellBacktestingChart)
            } else if (backtestingViewSection.identifer == "TestingTransaction" && !backtestingViewSection.hidden) {
                // The transaction list itself becomes the section's list, so each row binds
                // section.list[row] in cellViewBindItem.
                addListSection(SectionType.ResultList.value, backtestingViewSection.name,
                    backtestingResult.transactionList as MutableList<Any>)
            }
        }
    }

    /**
     * ResultList sections get a new transaction cell for each row. Every other section is a
     * single-cell section whose only element is the prebuilt cell, and that cell is returned as
     * its view.
     */
    override fun viewForItemInSection(section: TableSection): View {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.ResultList -> {
                val cellTransaction = CellTopLeftCenterRightMiddleBottomLeftCenterRight()
                cellTransaction.accessoryViewType = AccessoryViewType.None

                cellTransaction.leftRatio = 0.26

                cellTransaction.labelTopCenter.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                cellTransaction.labelBottomCenter.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

                cellTransaction
            }

            else -> section.list.first() as BaseTableViewCell
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        when (SectionType.fromInt(section.typeId)) {
            SectionType.ResultList -> {
                val cellTransaction = viewHolder.view as CellTopLeftCenterRightMiddleBottomLeftCenterRight
                // A row whose item is not a BacktestingTransaction is left unbound.
                val backtestingTransaction = section.list[row] as? BacktestingTransaction
                backtestingTransaction ?: return

                cellTransaction.labelTopLeft.text =
                    StockTransaction.getTransactionTypeText(backtestingTransaction.transactionTypeId)

                cellTransaction.labelTopCenter.text = String.format(
                    "%s  %s",
                    Util.abbrTextOfFloat(backtestingTransaction.quantity),
                    Util.groupingNumberFormat(backtestingTransaction.tradePrice))

                // The date label shows a date only when the transaction has a non-empty date.
                if (!Util.isDateEmpty(backtestingTransaction.transactionDate)) {
                    // The one-day and five-day ranges add the hour and an AM/PM marker to the
                    // date; longer ranges show the date only.
                    val dateFormat = if (backtesting.chartRange == StockChartRangeType.OneDay || backtesting.chartRange == StockChartRangeType.FiveDay) {
                        dateFormatterByFormat("yyyy-MM-dd h:mm a")
                    } else {
                        dateFormatterByFormat("yyyy-MM-dd")
                    }
                    cellTransaction.labelBottomLeft.text = dateFormat.format(backtestingTransaction.transactionDate)
                } else {
                    cellTransaction.labelBottomLeft.text = stringEmpty
                }

                // A transaction without a chart item shows the close-position text; otherwise it
                // shows the chart item's text.
                if (backtestingTransaction.chartItem == null) {
                    cellTransaction.labelMiddle.text = Language.stockBacktestingClosePosition
                } else {
                    cellTransaction.labelMiddle.text = backtestingTransaction.chartItem?.text
                }

                // Closing trades (Sell, BuyToCover) show the realized gain. Opening trades (Buy,
                // SellShort) show the cost. Any other type clears the right labels.
                when (backtestingTransaction.transactionTypeId) {
                    StockTransactionType.Sell -> {
                        cellTransaction.labelTopRight.text =
                            Util.groupingNumberFormat(backtestingTransaction.realizedGain)
                        cellTransaction.labelBottomRight.text = Language.stockRealizedGain
                    }
                    StockTransactionType.SellShort -> {
                        cellTransaction.labelTopRight.text = Util.groupingNumberFormat(backtestingTransaction.cost)
                        cellTransaction.labelBottomRight.text = Language.stockCosts
                    }
                    StockTransactionType.Buy -> {
                        cellTransaction.labelTopRight.text = Util.groupingNumberFormat(backtestingTransaction.cost)
                        cellTransaction.labelBottomRight.text = Language.stockCosts
                    }
                    StockTransactionType.BuyToCover -> {
                        cellTransaction.labelTopRight.text =
                            Util.groupingNumberFormat(backtestingTransaction.realizedGain)
                        cellTransaction.labelBottomRight.text = Language.stockRealizedGain
                    }
                    else -> {
                        cellTransaction.labelTopRight.text = stringEmpty
                        cellTransaction.labelBottomRight.text = stringEmpty
                    }
                }

                // The position counts as closed only when currentQuantity is exactly 0.0.
                // Otherwise the remaining quantity and its average price fill the bottom-center
                // label, which is cleared for a closed position.
                val isClose = (backtestingTransaction.currentQuantity == 0.0)

                if (!isClose) {
                    cellTransaction.labelBottomCenter.text = String.format("%s  %s",
                        Util.abbrTextOfFloat(backtestingTransaction.currentQuantity),
                        Util.groupingNumberFormat(backtestingTransaction.currentAveragePrice))
                } else {
                    cellTransaction.labelBottomCenter.text = stringEmpty
                }
            }

            else -> {
            }
        }
    }

    /**
     * Refreshes the four setting labels from backtesting. It is called after every setting change
     * and every finished load, because a table rebuild creates new Config cells and labels.
     */
    fun updateSingletonCells() {
        labelStock.text = StockUtil.symbolDisplayText(backtesting.symbol)
        labelTimeFrame.text = StockUtil.chartRangeText(backtesting.chartRange)
        labelAction.text = Backtesting.backtestingActionText(backtesting.actionType)
        labelStrategy.text = backtesting.strategyText
    }

    /**
     * The table is rebuilt first, so the labels updated next belong to the new Config cells; the
     * loading view is hidden last.
     */
    fun updateTestingResult() {
        buildReloadTable()
        updateNavigationTitle()
        updateSingletonCells()
        hideLoadingView()
    }

    /**
     * Option keys are chart range values as decimal strings. The current range is marked by
     * printing chartRange.value the same way, and the chosen key is parsed back with
     * StockChartRangeType.fromInt. Picking one saves, refreshes the labels and reloads with the
     * new range.
     */
    fun showTimeFrameRangeListViewController() {
        val keyValueSelectViewController = KeyValueSelectViewController()
        keyValueSelectViewController.optionList = ChartConfig.chartRangeKeyValueList()
        keyValueSelectViewController.selectedKey = String.format("%d", backtesting.chartRange.value)
        keyValueSelectViewController.title = TextUtil.textPrefixSelect(Language.stockActionStockChartTimeFrame)
        keyValueSelectViewController.keySelectedBlock = { key ->
            backtesting.chartRange = StockChartRangeType.fromInt(TextUtil.intValue(key))

            Backtesting.saveInstanceAll()

            updateSingletonCells()

            startLoadDelayedStockQuote()
        }

        pushViewController(keyValueSelectViewController)
    }

    /**
     * Same flow as the time-frame picker, but it sets actionType and takes its options from
     * backtestingActionList.
     */
    fun showBacktestingActionListViewController() {
        val keyValueSelectViewController = KeyValueSelectViewController()
        keyValueSelectViewController.optionList = backtestingActionList()
        keyValueSelectViewController.selectedKey = String.format("%d", backtesting.actionType.value)
        keyValueSelectViewController.title = TextUtil.textPrefixSelect(Language.stockBacktestingAction)
        keyValueSelectViewController.keySelectedBlock = { key ->
            backtesting.actionType = BacktestingActionType.fromInt(TextUtil.intValue(key))

            Backtesting.saveInstanceAll()

            updateSingletonCells()

            startLoadDelayedStockQuote()
        }

        pushViewController(keyValueSelectViewController)
    }

    /**
     * Keys are parsed back by BacktestingActionType.fromInt, and the current action is marked by
     * printing actionType.value as a decimal. Each key here therefore has to equal the value of
     * the type it labels.
     */
    fun backtestingActionList(): List<KeyValuePair> {
        val keyValueList = ArrayList<KeyValuePair>()

        ChartConfig.appendKeyValuePair(
            "1", Backtesting.backtestingActionText(BacktestingActionType.LongShort), keyValueList)
        ChartConfig.appendKeyValuePair(
            "2", Backtesting.backtestingActionText(BacktestingActionType.LongOnly), keyValueList)
        ChartConfig.appendKeyValuePair(
            "3", Backtesting.backtestingActionText(BacktestingActionType.ShortOnly), keyValueList)

        return keyValueList
    }

    /**
     * Opens the main watchlist in selection mode. Picking a stock sets the new symbol and swaps in
     * a fresh StockQuote for it. It then saves and refreshes the labels, and starts the load after
     * a 300 ms delay.
     */
    fun showStockQuoteGroupListViewController() {
        val watchlistStockListViewController = StockWatchlistStockListViewController()
        watchlistStockListViewController.stockWatchlist = StockWatchlist.mainStockWatchlist
        watchlistStockListViewController.forceCollapseAllCells = true
        watchlistStockListViewController.selectionMode = true
        watchlistStockListViewController.title = TextUtil.textPrefixSelect(Language.stock)
        watchlistStockListViewController.subtitle = watchlistStockListViewController.stockWatchlist.name
        watchlistStockListViewController.stockQuoteSelectedBlock = { selectedStockQuote ->
            backtesting.symbol = selectedStockQuote.symbol
            stockQuote = StockQuote()
            stockQuote.symbol = backtesting.symbol

            Backtesting.saveInstanceAll()

            updateSingletonCells()

            UiUtil.delay(300L) {
                startLoadDelayedStockQuote()
            }
        }

        pushViewController(watchlistStockListViewController)
    }

    /**
     * The strategy screen receives the same backtesting reference, so its edits are already in
     * place when the block runs. The block then saves, refreshes the labels, reloads and notifies
     * the owner through backtestingChangedBlock.
     */
    fun showBacktestingStrategyViewController() {
        val backtestingStrategyViewController = BacktestingStrategyViewController()
        backtestingStrategyViewController.backtesting = backtesting
        backtestingStrategyViewController.setBacktestingChangedBlock {
            Backtesting.saveInstanceAll()

            updateSingletonCells()

            startLoadDelayedStockQuote()

            backtestingChangedBlock?.invoke()
        }
        pushViewController(backtestingStrategyViewController)
    }

    /**
     * Three menu actions: customizing sections, saving as a portfolio, and refreshing, which
     * reruns the whole load chain.
     */
    override fun buildActionItemList(): List<ActionItem> {
        val actionItemList = ArrayList<ActionItem>()

        actionItemList.add(ActionItem.create(Language.stockActionCustomizeSections,
            R.drawable.icon_gray_edit,
            { showBacktestingSectionController()
            }))

        actionItemList.add(ActionItem.create(Language.stockBacktestingSaveAsPortfolio,
            R.drawable.icon_gray_portfolio,
            { saveBacktestingAsPortfolio()
            }))

        actionItemList.add(ActionItem.create(Language.actionRefreshData,
            R.drawable.icon_gray_refresh,
            { startLoadDelayedStockQuote()
            }))

        return actionItemList
    }

    /**
     * The bottom toolbar has one refresh button that reruns the same load chain as the menu
     * action.
     */
    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_refresh, onClick = {
                startLoadDelayedStockQuote()
            }
        ))

        buildBottomToolbar(toolbarItemList)
    }

    /**
     * When the section editor reports a change, reloadTableSections rebuilds the table from the
     * saved section list.
     */
    fun showBacktestingSectionController() {
        val backtestingSectionController = BacktestingSectionController()
        backtestingSectionController.sectionListChangedBlock = {
            reloadTableSections()
        }
        pushViewController(backtestingSectionController)
    }

    /**
     * After the sections were customized: the list is refilled from the saved one and the table
     * rebuilt from it; the rebuilt settings cells get their labels again.
     */
    fun reloadTableSections() {
        backtestingViewSectionList.replaceWith(BacktestingViewSection.userBacktestingViewSectionList())
        buildReloadTable()
        updateSingletonCells()
    }

    /**
     * No portfolio is created here; the action only shows the download-app alert.
     */
    fun saveBacktestingAsPortfolio() {
        showDownloadStockAppAlert()
    }

    fun summaryPortfolioChartClicked() {
    }
}
