package com.velrivo.money

// This excerpt shows the last part of the class StockQuoteDetailViewController. It holds the
// fields and the methods that open the stock detail sub-screens, present the event charts and
// build the chart event lists.
//
// Members used here, declared in other parts of the class:
//   fun updateCellStockTabChart()
//   fun reloadData(z: Boolean = ...)
//   fun loadChartRange(): StockChartRangeType
//   fun loadStockDetailSectionList()
//   fun updateSectionTabView()
//   fun buildReloadTable()
//   fun reloadStockNote()
//   fun ensuredUserLoggedin(): Boolean
//   fun startLoadWatchedStockOptions()
//   fun startLoadStockAlerts()
public class StockQuoteDetailViewController : TableViewController() {
    var stockQuote: StockQuote = StockQuote()

    private var relatedStockQuoteList: List<StockQuote> = ArrayList()

    private var stockQuoteSwitchList: List<StockQuote> = ArrayList()

    /**
     * This initializer runs while the object is being built, in declaration order. Properties
     * declared after it, such as stockNote, are not yet initialized when loadChartRange() runs.
     */
    var chartRange : StockChartRangeType = loadChartRange()
    
    var stockNote: StockNote? = null


    /**
     * The loading view stays up until generatePdfFile calls back; it is hidden there before the
     * PDF viewer is pushed. The PDF always uses the range-specific chart config, whatever
     * useSeperateStockChartConfig says.
     */
    public fun showStockPdfReport() {
        showLoadingView();
        val chartConfig = ChartConfig.rangeChartConfig(chartRange)
        val pdf = StockPdf();
        pdf.stockQuote = stockQuote;
        pdf.chartConfig = chartConfig;
        pdf.chartRange = chartRange;
        pdf.generatePdfFile { filenamne ->
            hideLoadingView();
            
            val vc = PdfViewController()
            vc.filename = filenamne;
            vc.title = stockQuote.symbol;
            vc.subtitle = Language.chart;
            pushViewController(vc);
        }
    }
    
    public fun showChartConfigViewController() {
        val vc = ChartConfigViewController()
        // The edited config depends on useSeperateStockChartConfig: either the config for the
        // current range or the generic one shared by all charts.
        vc.chartConfig = if (Setting.instance.useSeperateStockChartConfig) ChartConfig.rangeChartConfig(chartRange) else ChartConfig.genericChartConfig();
        // The chart cell is updated before the table is reloaded.
        vc.chartConfigChangedBlock = {
            updateCellStockTabChart()
            reloadData()
        }
        pushViewController(vc)
    }
    
    public fun showStockDetailSectionController() {
        val vc = StockDetailCategorySectionController()
        // The section list is reloaded first, so the tab view and the table are rebuilt from the
        // new list.
        vc.sectionListChangedBlock = {
            loadStockDetailSectionList()
            updateSectionTabView()
            buildReloadTable()
        }
        
        pushViewController(vc)
    }

    public fun showAlertAddViewController() {
        showAlertAddViewController(null)
    }

    /**
     * A null alert opens the screen to add a new alert for this symbol; a non-null alert is passed
     * in for editing. Either way the alert list is reloaded through alertUpdatedBlock.
     */
    public fun showAlertAddViewController(stockAlert: StockAlert?) {
        val addAlertController = AlertAddViewController()
        val value = {
            startLoadStockAlerts()
        }
        addAlertController.alertUpdatedBlock = value
        if (stockAlert == null) {
            addAlertController.symbol = stockQuote.symbol;
            addAlertController.stockQuote = stockQuote;
        }
        else {
            addAlertController.stockQuote = stockQuote;
            addAlertController.stockAlert = stockAlert;
        }
        
        
        pushViewController(addAlertController);
    }

    public fun showOptionListViewController() {
        val vc = StockOptionListViewController()
        vc.stockQuote = stockQuote
        // The watched options are reloaded whenever the option list reports a change.
        vc.stockOptionListUpdated = {
            startLoadWatchedStockOptions()
        }
        pushViewController(vc)
    }

    public fun showOptionWatchViewController() {
        val vc = StockOptionWatchedListViewController()
        vc.stockSymbol = stockQuote.symbol
        pushViewController(vc)
    }
    
    public fun showWatchlistViewController() {
        val vc = StockWatchlistListViewController()
        vc.watchlistSelectedBlock =  {stockWatchlist -> watchlistSelected(stockWatchlist) }
        pushViewController(vc)
    }

    
    /**
     * The quote list is written back with fromStockQuoteList before saveInstanceAll runs. That way
     * the saved watchlists include the quote added by smartAddStockQuote.
     */
    public fun watchlistSelected(stockWatchlist: StockWatchlist) {
        val list = stockWatchlist.toStockQuoteList()
        StockWatchlist.smartAddStockQuote(stockQuote, list)
        stockWatchlist.fromStockQuoteList(list)
        StockWatchlist.saveInstanceAll()
        
        // The format string takes the symbol first and the watchlist name second.
        val message = String.format(Language.stockMessageWatchlistAdd, stockQuote.symbol, stockWatchlist.name)
        
        showAnimatedMessage(message);
    }

    public fun showStockNoteViewController() {
        val vc = StockNoteViewController()
        // The property is copied into a local val so the null check can smart-cast it. A mutable
        // property cannot be smart-cast.
        val stockNote = this.stockNote
        if (stockNote == null) {
            vc.stockQuote = stockQuote;
        }
        else {
            vc.stockNote = stockNote;
        }
        vc.stockQuote = stockQuote;
        vc.noteUpadatedBlock = {
            reloadStockNote();
        }
        pushViewController(vc)
    }

    public fun showBacktestingStrategyListViewController() {
        val vc = BacktestingStrategyListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockBusinessSummaryViewController() {
        val vc = TextViewController()
        vc.title = stockQuote.symbol
        vc.subtitle = "Business Summary"
        vc.text = stockQuote.summary
        pushViewController(vc);
    }

    public fun showStockExtendedInfoListViewController() {
        val vc = StockExtendedInfoListViewController()
        vc.stockQuote = stockQuote
        vc.title = stockQuote.symbol
        pushViewController(vc);
    }

    public fun showStockQuoteFinancialViewController() {
        val vc = StockFinancialViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }
    public fun showStockTwitListViewController() {
        val twitListVc = StockTwitListViewController()
        twitListVc.stockQuote = stockQuote
        pushViewController(twitListVc);
    }

    public fun showUpgradeDowngradeListViewController() {
        val vc = StockUpgradeDowngradeListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showSecFilingListViewController() {
        val vc = SecFilingListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockDividendListViewController() {
        val vc = StockDividendListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockSplitListViewController() {
        val vc = StockSplitListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showFundOwnershipListViewController() {
        val vc = FundOwnershipListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }


    public fun showInstitutionOwnershipListViewController() {
        val vc = InstitutionOwnershipListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }


    public fun showInsiderHolderListViewController() {
        val vc = InsiderHolderListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }


    public fun showInsiderTransactionListViewController() {
        val vc = InsiderTransactionListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showInsiderTradingListViewController() {
        val vc = InsiderTradingListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }

    public fun showStockSentimentUserListViewController() {
        val vc = StockSentimentUserListViewController()
        vc.stockQuote = stockQuote
        pushViewController(vc);
    }
    
    public fun showAlertListViewController() {
        val vc = AlertListViewController()
        vc.stockQuote = stockQuote
        // Closing over the outer method lets the alert list reload here whenever alerts change on
        // the pushed screen.
        vc.stockAlertListUpdatedBlock = { startLoadStockAlerts() }
        pushViewController(vc);
    }


    /**
     * The trading screen is pushed only when ensuredUserLoggedin() returns true; otherwise nothing
     * is opened here.
     */
    public fun showVirtualTradingViewController() {
        if (ensuredUserLoggedin()) {
            val vc = VirtualTradingViewController()
            vc.tradingStockQuote = stockQuote
            pushViewController(vc)
        }
    }

    fun showChartViewController() {
        
    }

    fun showChartViewControllerByRotation() {

    }

    fun showChartViewControllerByRotationIfNeeded() {

    }

    
    /**
     * Nothing opens unless clickToShowLargeChart is on. The selected range goes only to the new
     * chart; this controller's chartRange is left unchanged.
     */
    public fun showRangeChartViewController(selectedChartRange: StockChartRangeType) {
        if (!Setting.instance.clickToShowLargeChart) {
            return;
        }
        
        val chartController = StockChartViewController()
        chartController.stockQuote = stockQuote
        chartController.chartRange = selectedChartRange;
        chartController.stockQuoteSwitchList = stockQuoteSwitchList
        // All non-empty event kinds are overlaid only when the setting asks for it; otherwise the
        // chart opens without overlays.
        if (Setting.instance.autoShowChartEvents) {
            chartController.extraOverlayChartItemListList = getExtraOverlayChartItemListList()
        }
        
        // On a phone with portrait charts enabled the chart is pushed in portrait. In every other
        // case it is presented.
        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
    }

    public fun showStockComparisonDetailViewController() {
        // The current quote is always first, followed by the related quotes. With no related
        // quotes the comparison holds just this one.
        val quoteList = ArrayList<StockQuote>()
        
        quoteList.add(stockQuote)
        quoteList.addAll(relatedStockQuoteList);

        val vc = StockComparisonDetailViewController()
        vc.stockQuoteList = quoteList
        vc.chartRange = chartRange

        pushViewController(vc);
    }

    /**
     * The chart range is chosen to fit the event date, and the interactive view is opened at that
     * date. Only upgrade/downgrade events are overlaid, whether or not autoShowChartEvents is set.
     */
    public fun showUpgradeDowngradeEventInChart(upgradeDowngrade: UpgradeDowngrade) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(upgradeDowngrade.date)
        chartController.interactiveViewDate = upgradeDowngrade.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getUpgradeDowngradeEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
        
    }


    public fun showStockDividendEventInChart(stockDividend: StockDividend) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(stockDividend.date)
        chartController.interactiveViewDate = stockDividend.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getStockDividendEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
        
    }


    public fun showStockSplitEventInChart(stockSplit: StockSplit) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(stockSplit.date)
        chartController.interactiveViewDate = stockSplit.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getStockSplitEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        if (UiUtil.isPhone && Setting.instance.chartPortrait) {
            chartController.orientationPortrait = true
            pushViewController(chartController)
        }
        else {
            presentViewController(chartController);
        }
        
    }


    /**
     * Unlike the other event charts, this one is always presented, whatever the phone and portrait
     * settings.
     */
    public fun showStockEarningEventInChart(stockEarning: StockEarning) {
        val chartController = StockChartViewController()

        chartController.stockQuote = stockQuote
        chartController.chartRange = StockUtil.bestFitStockChartRangeOf(stockEarning.date)
        chartController.interactiveViewDate = stockEarning.date
        
        chartController.extraOverlayChartItemListList = arrayListOf(getStockEarningEventChartItemList())
        
        chartController.stockQuoteSwitchList = stockQuoteSwitchList

        presentViewController(chartController);
    }

    public fun showNewsController() {
        
    }

    /**
     * Adds the quote to the history and also stores its symbol as the last viewed one.
     */
    public fun addStockQuoteToHistory() {
        StockQuoteHistory.addStockQuoteToHistory(stockQuote)
        Setting.instance.lastViewedSymbol = stockQuote.symbol
    }

    /**
     * Holds one inner list per event kind, in this order: earnings, upgrade/downgrade, dividend,
     * split. Empty kinds are skipped, so every inner list is non-empty and the result itself may
     * be empty.
     */
    public fun getExtraOverlayChartItemListList(): List<List<ChartItem>> {
        val list = ArrayList<List<ChartItem>>()
        var tempList: List<ChartItem>
        
        tempList = getStockEarningEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        tempList = getUpgradeDowngradeEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        tempList = getStockDividendEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        tempList = getStockSplitEventChartItemList();
        if (tempList.isNotEmpty()) {
            list.add(tempList)
        }
        
        return list;
    }

    public fun getStockEarningEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }

    public fun getUpgradeDowngradeEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }

    
    public fun getStockDividendEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }

    
    public fun getStockSplitEventChartItemList(): List<ChartItem> {
        return ArrayList<ChartItem>()
    }


    public fun shareStockQuote() {
        
    }

    override fun internalClicked() {
        
    }


    public fun createCellStockAnalystOpinion() {

    }

    public fun createCellStockEarningChart() {

    }

}
