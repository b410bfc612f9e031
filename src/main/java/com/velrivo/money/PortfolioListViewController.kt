/*
 * Shows every portfolio in a table, with a summary pie, an optional performance stat cell, a
 * portfolio comparison chart and one expandable row per portfolio. reloadData drives the screen:
 * it applies the stored sort to Portfolio.instanceAll, loads quotes, recalculates every portfolio,
 * then refreshes the singleton cells and the table. After loading, StockRealtimeUtil feeds quotes
 * that trigger throttled recalculations, which update the bound row cells found through
 * cellDictionary. The pushed child controller is kept current through the single-slot blocks
 * portfolioListCalculatedBlock and portfolioListRealtimeDataUpdatedBlock. Portfolio.instanceAll
 * and Setting.instance are shared with the rest of the app and are read and written throughout.
 */
package com.velrivo.money

import android.app.AlertDialog
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class PortfolioListViewController : TableViewController() {

    /**
     * The value of each entry is used as the section typeId when sections are added in
     * buildSectionList, and it is read back through fromInt.
     */
    enum class SectionType(val value: Int) {
        Summary(1),
        Performance(2),
        Comparison(3),
        PortfolioList(4);

        companion object {
            /**
             * Any typeId that matches no entry falls back to Summary. For example, fromInt(4)
             * gives PortfolioList, while fromInt(7) and fromInt(0) both give Summary.
             */
            fun fromInt(value: Int): SectionType {
                var sectionType = values().firstOrNull { it.value == value }
                if (sectionType == null) {
                    sectionType = Summary
                }
                return sectionType
            }
        }
    }

    /**
     * This list object is filled in the populatePortfolioList callback. The same object is handed
     * to stockRealtimeUtil and to the quote group map, so all of them read one list.
     */
    val currentStockQuoteList: MutableList<StockQuote> = ArrayList()

    val cellPortfolioCurrencyDetailPie = CellPortfolioCurrencyDetailPie()
    val cellPortfolioTabStat = CellPortfolioTabStat()
    val cellSectionComparison = CellSectionComparison()
    val cellStockComparison = CellStockComparison(
        StockChartRangeType.fromInt(Setting.instance.comparisonPortfolioRangeId),
        Setting.instance.portfolioComparisonExpanded, CHARTRANGELIST_PORTFOLIO)
    val cellSectionTextButton = CellSectionTextButton()
    /**
     * Maps cellDictionaryKey(portfolio) to the row cell currently bound to that portfolio.
     * Realtime updates use it to refresh rows without reloading the table. The LinkedHashMap keeps
     * insertion order.
     */
    val cellDictionary: MutableMap<String, CellPortfolioChangeDetailPie> = LinkedHashMap()
    /**
     * Stays an empty Portfolio unless the summary setting is on when createSummaryPortfolio runs.
     */
    var summaryPortfolio = Portfolio()

    val stockRealtimeUtil = StockRealtimeUtil()
    /**
     * 0 means no sort. Values 1..9 index sortFieldText and sortFieldname.
     */
    var currentSortFieldId = 0
    var currentSortAsending = false
    var currentDisplayField = stringEmpty
    var popupMenuViewSorting: PopupMenuView? = null
    var popupMenuViewDisplayField: PopupMenuView? = null

    /**
     * Starts at dateEmpty, so the first realtime quote is measured against that value in
     * updateViewByStockQuoteList.
     */
    var lastUpateDate: Date = dateEmpty
    /**
     * Minimum gap, in Util.timestamp units, between two realtime recalculations.
     */
    val portfolioRealtimeUpdateInterval = 1.68

    var expandAllCells = false
    /**
     * The single row expanded while expandAllCells is false. At most one portfolio is held here,
     * and it is compared with ==.
     */
    var expandedPortfolio: Portfolio? = null

    var notificationObserver:NotificationObserver? = NotificationObserver{
        notification -> listSettingChangedInCloud(notification)
    }

    /**
     * These hold callbacks for whichever child controller was pushed last. Each show method
     * overwrites them, so an earlier child stops receiving updates.
     */
    var portfolioListCalculatedBlock: (() -> Unit)? = null
    var portfolioListRealtimeDataUpdatedBlock: (() -> Unit)? = null
    var portfolioListUpdatedBlock: (() -> Unit)? = null

    override fun updateNavigationTitle(){
        super.updateNavigationTitle()
        // Registers the cloud-change observer whenever the title is rebuilt. viewDidUnload removes
        // it and drops the reference.
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
        title = Language.stockMenuPortfolios
        subtitle = Language.stockMenuPortfolios
        // With no sort, the plain subtitle is shown. Otherwise the format "%s - %s %s" appends the
        // sort label and an arrow, with ↑ for ascending and ↓ for descending, e.g. subtitle,
        // sortFieldText(4), "↓".
        if (currentSortFieldId == 0) {
            setNavigationTitle(title, subtitle)
        } else {
            val sortInfo = if (currentSortAsending) "↑" else "↓"
            val subtitleSortted = String.format(
                "%s - %s %s",
                subtitle,
                sortFieldText(currentSortFieldId),
                sortInfo
            )
            setNavigationTitle(title, subtitleSortted)
        }
    }

    // Notification
    fun listSettingChangedInCloud(notification:Notification){
        // A non-String item casts to null and never matches, so only a change to the portfolio
        // list setting triggers a reload.
        val ListName = notification.item as? String
        if (ListName == SETTING_LIST_PORTFOLIOLIST) {
            reloadData()
        }
    }

    override fun viewDidLoad(){
        super.viewDidLoad()
        // The cells are wired before the first reload so that their blocks exist before the table
        // binds them.
        createSingletonCells()
        // Restores the expanded comparison state stored in Setting before the first reload.
        if (Setting.instance.portfolioComparisonExpanded) {
            cellSectionComparison.expand()
            toggleExpandComparison()
        }
        reloadData()
    }

    override fun viewDidResume(){
        super.viewDidResume()
        reloadData()
    }

    override fun viewDidUnload(){
        super.viewDidUnload()
        // Stops realtime delivery so that received quotes no longer call
        // updateViewByStockQuoteList.
        stockRealtimeUtil.free()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    override fun viewWillAppear(){
        super.viewWillAppear()
        updateSectionHeaderPortfolio()
    }

    /**
     * The performance cell is configured only when the setting is on. buildSectionList and
     * updateCellPortfolioTabStat apply the same check.
     */
    fun createSingletonCells(){
        createCellPortfolioSummary()
        if (Setting.instance.portfolioShowPerformance) {
            createCellPortfolioTabStat()
        }
        createCellSectionComparison()
        createCellStockComparisonIfNeeded()
    }

    // cellPortfolioSummary
    fun createCellPortfolioSummary(){
        // The pie click and the transaction action both open the transaction list for the summary
        // portfolio.
        cellPortfolioCurrencyDetailPie.pieChartClickedBlock = {
            showPortfolioTransactionListViewController() }
        cellPortfolioCurrencyDetailPie.currencySelectBlock = {
            showCurrencySelectViewController() }
        cellPortfolioCurrencyDetailPie.portfolioTransactionBlock = {
            showPortfolioTransactionListViewController() }
        cellPortfolioCurrencyDetailPie.portfolioPorfitBlock = {
            showPortfolioProfitViewController() }
        cellPortfolioCurrencyDetailPie.portfolioAnalysisBlock = {
            showSummaryPortfolioAnalysisViewController() }

        createSummaryPortfolio()
    }

    // Performance
    fun createCellPortfolioTabStat() {
        // The stat cell always starts on the Max chart range.
        cellPortfolioTabStat.chartRange = StockChartRangeType.Max
        cellPortfolioTabStat.donutViewClickedBlock = { showPortfolioStatListViewController() }
    }

    fun updateCellPortfolioTabStat(){
        if (Setting.instance.portfolioShowPerformance) {
            cellPortfolioTabStat.updateView(summaryPortfolio)
        }
    }

    /**
     * The child receives the shared Portfolio.instanceAll list itself, and both update blocks
     * redraw it after recalculations.
     */
    fun showPortfolioStatListViewController(){
        val portfolioStatListViewController = PortfolioStatListViewController()
        portfolioStatListViewController.portfolioList = Portfolio.instanceAll
        portfolioListCalculatedBlock = {
            portfolioStatListViewController.updateView()
        }
        portfolioListRealtimeDataUpdatedBlock = {
            portfolioStatListViewController.updateView()
        }
        pushViewController(portfolioStatListViewController)
    }

    // Comparison
    fun getStockComparisonWithPortfolioList(): StockComparison{
        return StockComparison.stockQuoteStockComparisonWithPortfolioList(
            Portfolio.instanceAll.toMutableList())
    }

    fun createCellSectionComparison(){
        val comparison = getStockComparisonWithPortfolioList()
        cellSectionComparison.labelComparison.text = comparison.title
        cellSectionComparison.comparisonNameClicked = {
            showStockComparisonSelectViewController()
        }
        cellSectionComparison.expandChanged = {
            toggleExpandComparison()
        }
    }

    /**
     * The setting is rewritten from the cell's new expanded state before the chart is wired and
     * reloaded, because createCellStockComparisonIfNeeded reads that setting.
     */
    fun toggleExpandComparison(){
        cellStockComparison.toggleExpanded()
        Setting.instance.portfolioComparisonExpanded = cellStockComparison.expanded
        createCellStockComparisonIfNeeded()
        updateCellStockComparison()
    }

    fun createCellStockComparisonIfNeeded(){
        // The chart is wired only while the stored setting says expanded. toggleExpandComparison
        // calls this after rewriting the setting, so it sees the state after the toggle.
        if (!Setting.instance.portfolioComparisonExpanded){
            return
        }
        val comparison = getStockComparisonWithPortfolioList()
        cellStockComparison.stockComparison = comparison
        cellStockComparison.stockComparisonBoardChartView.stockQuoteSelectedBlock = { selectedStockQuote, symbolList ->
            stockComparisonBoardChartViewStockQuoteSelected(selectedStockQuote, symbolList)
        }
        cellStockComparison.stockComparisonBoardChartView.chartClickedBlock = { chartRangeType, stockComparison ->
            showPortfolioComparisonViewController()
        }
        cellStockComparison.stockComparisonBoardChartView.chartRangeChangedBlock = { chartRangeType ->
            Setting.instance.comparisonPortfolioRangeId = chartRangeType.value
        }
    }

    fun updateCellStockComparison() {
        val comparison = getStockComparisonWithPortfolioList()
        cellStockComparison.reloadWithStockComparison(comparison)
        // The comparison name label is shown only while the comparison is expanded.
        cellSectionComparison.labelComparison.isHidden = !Setting.instance.portfolioComparisonExpanded
    }

    /**
     * Shows the display name held by StockComparison, then requests a new layout for the header.
     */
    fun updateSectionHeaderStockComparison(){
        cellSectionComparison.labelComparison.text = StockComparison.stockQuoteStockComparisonDisplayName
        cellSectionComparison.requestLayout()
    }

    fun showStockComparisonSelectViewController() {
        val stockComparisonSelectViewController = StockComparisonSelectViewController()
        stockComparisonSelectViewController.stockComparisonSelectedBlock = { stockComparison ->
            updateSectionHeaderStockComparison()
            updateCellStockComparison()
        }
        pushViewController(stockComparisonSelectViewController)
    }

    /**
     * pushReplaceViewController is used here rather than pushViewController. The detail screen
     * receives the chart's symbols converted to quotes, which it can switch between.
     */
    fun stockComparisonBoardChartViewStockQuoteSelected(selectedStockQuote: StockQuote, symbolList: List<String>) {
        val viewController = StockQuoteDetailViewController()
        viewController.stockQuote = selectedStockQuote
        viewController.stockQuoteSwitchList = StockUtil.symbolListToStockQuoteList(symbolList)
        pushReplaceViewController(viewController)
    }

    fun showPortfolioComparisonViewController(){
        val viewController = PortfolioComparisonViewController()
        viewController.portfolioList = Portfolio.instanceAll
        portfolioListCalculatedBlock = {
            viewController.updateView()
        }
        portfolioListRealtimeDataUpdatedBlock = {
            viewController.updateView()
        }
        pushViewController(viewController)
    }

    // Portfolio List
    fun updateSectionHeaderPortfolio(){
        // Zero or one portfolio uses stockLabelPortfolio and more than one uses stockPortfolio.
        // For example, three portfolios give "3 " followed by the stockPortfolio text.
        val portfolioText = if (Portfolio.instanceAll.size > 1) Language.stockPortfolio else Language.stockLabelPortfolio
        cellSectionTextButton.labelText.text = String.format("%d %s", Portfolio.instanceAll.size, portfolioText)

        // The action label shows either the chosen display field or the total/day gain label, and
        // the header button in buildSectionList follows the same gate.
        if (Setting.instance.gateUsePortfolioDisplayField) {
            cellSectionTextButton.labelAction.text = PortfolioStat.displayFieldText(Setting.instance.portfolioDisplayField)
        } else {
            val actionText = if (Setting.instance.portfolioShowTotalGain) Language.stockLabelTotalGain else Language.stockLabelDayGain
            cellSectionTextButton.labelAction.text = actionText
        }
    }

    fun portfolioListCalculated(){
        portfolioListCalculatedBlock?.invoke()
    }

    fun portfolioListRealtimeDataUpdated(){
        portfolioListRealtimeDataUpdatedBlock?.invoke()
    }

    fun portfolioListUpdated(){
        portfolioListUpdatedBlock?.invoke()
    }

    /**
     * Order matters: the cell cache is cleared because the table will rebind every row, and the
     * sort is applied before loading so that rows appear in stored order. The summary and stat
     * cells are refreshed with current figures here and again in populatePortfolioList's callback
     * after recalculation.
     */
    fun reloadData(){
        resetPortfolioCellDictionary()
        applyPortfolioListSortOrder()
        populatePortfolioList()
        updateSummaryPortfolio()
        updateCellPortfolioTabStat()
        updateSectionHeaderPortfolio()
        reloadTable()
    }

    /**
     * Builds the summary from all portfolios, names it, and dates it to the current day. With the
     * setting off, nothing is built and summaryPortfolio stays empty.
     */
    fun createSummaryPortfolio(){
        if (Setting.instance.portfolioSummaryEnabled) {
            summaryPortfolio = PortfolioUtil.summaryPortfolio(Portfolio.instanceAll)
            summaryPortfolio.name = Language.stockAllPortfolios
            summaryPortfolio.date = Util.dateDay(Util.time())
            updateSummaryPortfolio()
        }
    }

    /**
     * Recomputes the existing summary object in place from all portfolios. It does nothing while
     * the summary setting is off.
     */
    fun updateSummaryPortfolio(){
        if (Setting.instance.portfolioSummaryEnabled) {
            PortfolioUtil.updateSummaryPortfolio(summaryPortfolio, Portfolio.instanceAll)
            cellPortfolioCurrencyDetailPie.updateView(summaryPortfolio)
        }
    }

    fun populatePortfolioList(){
        // Inside the callback, the loaded quotes are stored first because
        // startRealTimeStockQuoteObserver hands currentStockQuoteList to the realtime util.
        // Portfolios are then recalculated, the views refreshed, and the pushed child told through
        // portfolioListCalculated.
        PortfolioUtil.loadPortfolioListStockQuote(Portfolio.instanceAll, { stockQuoteList ->
            currentStockQuoteList.replaceWith(stockQuoteList)
            PortfolioUtil.calculatePortfolioList(Portfolio.instanceAll,
                stockQuoteList,
                Setting.instance.portfolioCalculateProfit)
                startRealTimeStockQuoteObserver()
                updateSummaryPortfolio()
                updateCellPortfolioTabStat()
                reloadTable()
                portfolioListCalculated()
        })
    }

    fun showCurrencySelectViewController(){
        exitEditModeIfNeeded()
        val viewController = KeyValueSelectViewController()
        viewController.optionList = StockUtil.currencyKeyValueOptionList()
        viewController.selectedKey =Setting.instance.portfolioSummaryCurrency
        viewController.title = Language.stockActionSelectCurrency
        viewController.subtitle = Language.stockMenuPortfolios
        // Saving a new currency only refreshes the summary and the stat cell. The portfolio rows
        // are not rebuilt.
        viewController.keySelectedBlock = { selectedKey ->
            Setting.instance.portfolioSummaryCurrency =selectedKey
            updateSummaryPortfolio()
            updateCellPortfolioTabStat()
        }
        pushViewController(viewController)
    }

    fun showPortfolioAddViewController(){
        // With four or more portfolios, the download alert is shown and no add screen is pushed.
        if (Portfolio.instanceAll.size >= 4) {
            showDownloadStockAppAlert()
            return
        }
        exitEditModeIfNeeded()
        val viewController = PortfolioAddViewController()
        // After an add, the list is reloaded and the portfolio list updated block is notified.
        viewController.portfolioUpdatedBlock = {
            reloadData()
            portfolioListUpdated()
        }
        pushViewController(viewController)
    }

    fun showPortfolioStockListViewController(selectedPortfolio:Portfolio){

        val viewController: PortfolioStockListViewController = PortfolioStockListViewController()
        viewController.portfolio = selectedPortfolio
        viewController.portfolioStockListUpdatedBlock = {
            reloadData()
            portfolioListUpdated()
        }
        portfolioListCalculatedBlock = {
            viewController.portfolioListCalculated()
        }
        portfolioListRealtimeDataUpdatedBlock = {
            viewController.realtimeDataUpdated()
        }

        // The selected portfolio is recalculated against the quotes already loaded, so the child
        // opens with current figures without waiting for a reload.
        if (Setting.instance.portfolioCalculateProfit) {
            PortfolioUtil.calculatePortfolio(selectedPortfolio, currentStockQuoteList, null, true)
        }
        pushViewController(viewController)
    }

    fun showSummaryPortfolioPositionListViewController(){
        showPortfolioPositionListViewController(summaryPortfolio)
    }

    fun showPortfolioPositionListViewController(selectedPortfolio:Portfolio){
        val positionListViewController: PortfolioPositionListViewController = PortfolioPositionListViewController()
        positionListViewController.portfolio = selectedPortfolio
        // This child is held only weakly by the calculated block, so the block does not keep it
        // alive after it is closed. Its realtime block is left as it was.
        val reference = WeakReference(positionListViewController)
        portfolioListCalculatedBlock = {
            reference.get()?.updateView()
        }
        pushViewController(positionListViewController)
    }

    fun showSummaryPortfolioAnalysisViewController(){
        showPortfolioAnalysisViewController(summaryPortfolio)
    }

    fun showPortfolioAnalysisViewController(selectedPortfolio:Portfolio){
        val viewController = PortfolioAnalysisViewController()
        viewController.portfolio = selectedPortfolio
        portfolioListCalculatedBlock = {
            viewController.updateView()
        }
        portfolioListRealtimeDataUpdatedBlock = {
            viewController.updateView()
        }
        pushViewController(viewController)
    }

    /**
     * Sections are added in the order Summary, optional Performance, Comparison, then the
     * portfolio rows. The row section is backed by Portfolio.instanceAll itself, cast rather than
     * copied.
     */
    override fun buildSectionList(){
        super.buildSectionList()
        addSingleCellSection(SectionType.Summary.value, cellPortfolioCurrencyDetailPie)

        if (Setting.instance.portfolioShowPerformance) {
            addSingleCellSection(SectionType.Performance.value, cellPortfolioTabStat)
        }

        addSingleCellSection(SectionType.Comparison.value, cellSectionComparison)
        addListSection(SectionType.PortfolioList.value, Portfolio.instanceAll as MutableList<Any>)

        if (Setting.instance.gateUsePortfolioDisplayField) {
            cellSectionTextButton.buttonClicked = {
                showDisplayFieldActions()
            }
        } else {
            cellSectionTextButton.buttonClicked = {
                toggleGainDayGain()
            }
        }
        updateSectionHeaderPortfolio()
    }

    /* portfolio cell
    */
    fun resetPortfolioCellDictionary(){
        cellDictionary.clear()
    }

    /**
     * The realtime util shares currentStockQuoteList. Each received quote only requests a
     * throttled refresh, and the quote itself is not used here.
     */
    fun startRealTimeStockQuoteObserver() {
        stockRealtimeUtil.stockQuoteList = currentStockQuoteList
        stockRealtimeUtil.stockQuoteReceviedBlock = { stockQuote->
            updateViewByStockQuoteList() }
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun updateViewByStockQuoteList() {
        // For example, if the last update was 1.0 units ago, nothing happens. At 2.0 units, the
        // portfolios are recalculated and lastUpateDate is reset.
        val seconds = Util.timestamp() - Util.timestamp(lastUpateDate)
        if (seconds <= portfolioRealtimeUpdateInterval) {
            return
        }
        lastUpateDate = Util.time()
        val portfolioList = Portfolio.instanceAll
        PortfolioUtil.calculatePortfolioList(portfolioList, currentStockQuoteList, Setting.instance.portfolioCalculateProfit)
        portfolioListCalculated()
        // Only rows with a cell in cellDictionary are refreshed in place. Other rows pick up new
        // figures when they are bound again.
        for (portfolio in portfolioList) {
            val key = cellDictionaryKey(portfolio)
            val cell = cellDictionary[key]
            cell?.updateView(portfolio)
        }
        updateSummaryPortfolio()
        updateCellPortfolioTabStat()
        portfolioListRealtimeDataUpdated()
    }

    fun toggleGainDayGain() {
        // Flips the setting, then reloads so that rows redraw with the other gain. The
        // confirmation message is shown after UiUtil.delay(100).
        Setting.instance.portfolioShowTotalGain = !Setting.instance.portfolioShowTotalGain
        updateSectionHeaderPortfolio()
        reloadData()
        UiUtil.delay(100) {
            val messageText = if (Setting.instance.portfolioShowTotalGain) Language.stockLabelTotalGain else Language.stockLabelDayGain
            showAnimatedMessage(messageText)
        }
    }

    fun toggleExpandAll(){
        if (!expandAllCells) {
            showDownloadStockAppAlert()
            return
        }
        exitEditModeIfNeeded()
        expandAllCells = !expandAllCells
        Setting.instance.expandPortfolios = expandAllCells
        // Turning expand-all on clears the single expanded portfolio, so turning it off later
        // leaves every row collapsed.
        if (expandAllCells) {
            expandedPortfolio = null
        }
        reloadTable()
    }

    // Performance View Controller
    fun showPortfolioRealizedStockListViewController() {
        exitEditModeIfNeeded()
        val viewController = PortfolioRealizedStockListViewController()
        viewController.portfolio = summaryPortfolio
        pushViewController(viewController)
    }

    fun showPortfolioProfitViewController() {
        exitEditModeIfNeeded()
        val viewController = PortfolioProfitViewController()
        viewController.originalPortfolio = summaryPortfolio
        pushViewController(viewController)
    }

    // Sort
    fun showSortActions() {
        // Acts as a toggle: a missing menu is created and faded in over 300 and brought to the
        // front, while an existing one is hidden.
        if (popupMenuViewSorting == null) {
            createPopupMenuViewSorting()
            UiUtil.showAnimatedView(popupMenuViewSorting, 300)
            popupMenuViewSorting?.bringToFront()
        } else {
            hidePopupMenuViewSorting()
        }
    }

    fun createPopupMenuViewSorting() {
        val popupMenuView: PopupMenuView = PopupMenuView()
        // The menu starts fully transparent so that showAnimatedView can fade it in.
        popupMenuView.alpha= 0f
        contentView.subviews(popupMenuView)
        layout(0, I - popupMenuView - I, 0)
        popupMenuView.actionItemList = buildSortingActionItemList()
        popupMenuView.buttonCloseClicked = {
            hidePopupMenuViewSorting()
        }
        popupMenuViewSorting = popupMenuView
    }

    fun hidePopupMenuViewSorting() {
        // The view is removed and the field cleared only in the animation's completion, so the
        // field stays set until the fade ends.
        UiUtil.hideAnimatedView(popupMenuViewSorting, 300) {
            contentView.removeView(popupMenuViewSorting)
            popupMenuViewSorting = null
        }
    }

    fun sortActionMenuClicked(selectedIndex: Int) {
        // Picking the same field again flips the direction, while a new field starts descending.
        // For example, choosing 4 twice sorts by gain descending and then ascending.
        if (selectedIndex == currentSortFieldId) {
            currentSortAsending = !currentSortAsending
        } else {
            currentSortAsending = false
        }
        currentSortFieldId = selectedIndex
        val fieldName = sortFieldname(selectedIndex)
        // Index 0 leaves the current order untouched, but 0 is still saved so that the stored sort
        // is switched off.
        if (selectedIndex > 0) {
            Util.sortList(Portfolio.instanceAll as MutableList<Any>, fieldName, currentSortAsending)
        }
        Setting.instance.portfolioSortAscending = currentSortAsending
        Setting.instance.portfolioSortFieldId = currentSortFieldId
        updateNavigationTitle()
        buildReloadTable()
    }

    fun buildSortingActionItemList(): List<ActionItem> {
        val list = arrayListOf<ActionItem>()
        // Ten items are built for indices 0..9, where 0 is the no-sort entry. Each item's argument
        // is passed on to sortActionMenuClicked.
        for (i in 0..9) {
            list.add((ActionItem.create(i, sortFieldText(i), R.drawable.icon_gray_sort) {
                sortActionMenuClicked(it)
            } ))
        }
        return list
    }

    /**
     * Indices 1..9 map to sort labels, and anything else, including 0, gives stockSortNoSort.
     */
    fun sortFieldText(index: Int): String {
        when (index) {
            1 -> {
                return Language.stockSortByName
            }
            2 -> {
                return Language.stockSortByMarketCap
            }
            3 -> {
                return Language.stockSortByAccountValue
            }
            4 -> {
                return Language.stockSortByGain
            }
            5 -> {
                return Language.stockSortByGainPercentage
            }
            6 -> {
                return Language.stockSortByDayGain
            }
            7 -> {
                return Language.stockSortByDayGainPercentage
            }
            8 -> {
                return Language.stockRealizedGain
            }
            9 -> {
                return Language.stockRealizedReturnRate
            }
            else -> return Language.stockSortNoSort
        }
    }

    fun applyPortfolioListSortOrder() {
        // The stored sort is reapplied only when there are portfolios and a field above 0.
        // Otherwise the current sort fields keep their values. The title is refreshed in both
        // cases.
        if (Portfolio.instanceAll.isNotEmpty() && Setting.instance.portfolioSortFieldId > 0) {
            val asc = Setting.instance.portfolioSortAscending
            val fieldId = Setting.instance.portfolioSortFieldId
            val fieldName = sortFieldname(fieldId)
            Util.sortList(Portfolio.instanceAll as MutableList<Any>, fieldName, asc)
            currentSortFieldId = fieldId
            currentSortAsending = asc
        }
        updateNavigationTitle()
    }

    fun showDisplayFieldActions(){
        // Toggles in the same way as showSortActions, using popupMenuViewDisplayField instead.
        if (popupMenuViewDisplayField == null) {
            createPopupMenuViewDisplayField()
            UiUtil.showAnimatedView(popupMenuViewDisplayField, 300)
            popupMenuViewDisplayField?.bringToFront()
        } else {
            hidePopupMenuViewDisplayField()
        }
    }

    fun createPopupMenuViewDisplayField(){
        val popupMenuView = PopupMenuView()
        popupMenuView.alpha= 0f
        contentView.subviews(popupMenuView)
        layout( 0, I - popupMenuView - I, 0)
        popupMenuView.labelTitle.text = Language.stockPortfolioKeyField

        popupMenuView.actionItemList = buildDisplayFieldActionItemList()

        popupMenuView.buttonCloseClicked = {
            hidePopupMenuViewDisplayField()
        }
        popupMenuViewDisplayField = popupMenuView
    }

    fun hidePopupMenuViewDisplayField() {
        UiUtil.hideAnimatedView(popupMenuViewDisplayField, 300) {
            contentView.removeView(popupMenuViewDisplayField)
            popupMenuViewDisplayField = null
        }
    }

    fun displayFieldActionMenuClicked(selectedIndex: Int){
        // The field name string is what is stored in Setting and passed to
        // PortfolioStat.displayFieldText.
        currentDisplayField = displayFieldName(selectedIndex)
        Setting.instance.portfolioDisplayField = currentDisplayField
        updateSectionHeaderPortfolio()
        buildReloadTable()
        UiUtil.delay(100) {
            val field = PortfolioStat.displayFieldText(Setting.instance.portfolioDisplayField)
            val messageText = "changed to: " + field + "\n note: profit = gain + unrealized gain"
            showAnimatedMessage(messageText)
        }
    }

    fun buildDisplayFieldActionItemList(): List<ActionItem> {
        val list = arrayListOf<ActionItem>()
        // Items use ids 1..10. Id 2 has no case in displayFieldName, so it falls back to "gain".
        for (i in 1..10) {
            list.add(ActionItem.create(i, PortfolioStat.displayFieldText(displayFieldName(i)), R.drawable.icon_gray_link){
                displayFieldActionMenuClicked(it)
            } )
        }
        return list
    }

    /**
     * RecyclerView reuses cells, so a cell bound to a new portfolio must first be removed under
     * any old key. This keeps each cell under one key only.
     */
    fun addToCellDictionary(key:String, cellPortfolioChangeDetailPie: CellPortfolioChangeDetailPie){
        val keysToRemove = arrayListOf<String>()

        for (entry in cellDictionary ){
            if( entry.value == cellPortfolioChangeDetailPie ){
                keysToRemove.add( entry.key )
            }
        }

        for (key in keysToRemove) {
            cellDictionary.remove(key)
        }

        cellDictionary[key] = cellPortfolioChangeDetailPie
    }

    /**
     * Height is set on every bind because a reused cell may still carry the height it had for
     * another portfolio.
     */
    fun applyCellPortfolioExpand(selectedPortfolio: Portfolio, cellPortfolioChangeDetailPie: CellPortfolioChangeDetailPie){
        val normalHeight = CellPortfolioChangeDetailPie.normalCellHeight
        val expandHeight = CellPortfolioChangeDetailPie.expandedCellHeight
        if (expandAllCells) {
            cellPortfolioChangeDetailPie.height(expandHeight)
        } else {
            cellPortfolioChangeDetailPie.height(normalHeight)
            val shouldExpandCell = expandedPortfolio == selectedPortfolio
            if (shouldExpandCell) {
                cellPortfolioChangeDetailPie.height(expandHeight)
            }
        }
    }

    /**
     * Nothing happens while the table is editing. Selecting a different row expands it and
     * collapses the previously expanded row through its cached cell. Selecting the expanded row
     * collapses it. Selecting with none expanded expands the selection. Afterwards, at most one
     * portfolio is expanded.
     */
    fun toggleCellExpand(cellPortfolioChangeDetailPie: CellPortfolioChangeDetailPie, selectedPortfolio: Portfolio, position: Int){
        if (isTableEditing()) {
            return
        }
        val normalHeight = CellPortfolioChangeDetailPie.normalCellHeight
        val expandHeight = CellPortfolioChangeDetailPie.expandedCellHeight
        if (expandedPortfolio != null) {
            if (expandedPortfolio != selectedPortfolio) {
                cellPortfolioChangeDetailPie.height(expandHeight)
                val key = cellDictionaryKey(expandedPortfolio)
                cellDictionary[key]?.height(normalHeight)
                expandedPortfolio = selectedPortfolio
            } else { // same portfolio, collapse it
                cellPortfolioChangeDetailPie.height(normalHeight)
                expandedPortfolio = null
            }
        } else {
            cellPortfolioChangeDetailPie.height(expandHeight)
            expandedPortfolio = selectedPortfolio
        }
        // The transition is started before the layout request so that the height change on the
        // recycler view is animated.
        TransitionManager.beginDelayedTransition(recyclerView)
        cellPortfolioChangeDetailPie.requestLayout()
    }

    // multi section
    fun cellDictionaryKey(portfolio: Portfolio?):String{
        return String.format("cell-%s", portfolio?.name)
    }

    /**
     * The portfolio list and comparison sections use their singleton header cells. Other sections
     * defer to the base class.
     */
    override fun viewForHeaderInSection(section: TableSection): View? {
        val sectionType = SectionType.fromInt(section.typeId)
        if (sectionType == SectionType.PortfolioList) {
            return cellSectionTextButton
        }
        if (sectionType == SectionType.Comparison) {
            return cellSectionComparison
        }
        return super.viewForHeaderInSection(section)
    }

    /**
     * Single-cell sections reuse their singleton cells, and the Comparison item is the chart cell
     * rather than its header. Each portfolio row gets a new CellPortfolioChangeDetailPie.
     */
    override fun viewForItemInSection(section: TableSection):View{
        val sectionType = SectionType.fromInt(section.typeId)
        return when (sectionType) {
            SectionType.Summary -> cellPortfolioCurrencyDetailPie
            SectionType.Performance -> cellPortfolioTabStat
            SectionType.Comparison -> cellStockComparison
            SectionType.PortfolioList -> CellPortfolioChangeDetailPie()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val sectionType = SectionType.fromInt(section.typeId)
        when (sectionType) {
            SectionType.PortfolioList -> {
                // The portfolio is read from the section list by row, and non-Portfolio entries
                // are skipped without binding.
                val portfolio = section.list[row] as? Portfolio
                if (portfolio == null) {
                    return
                }
                val headerView = viewHolder.view as CellPortfolioChangeDetailPie
                // The cell is registered under its portfolio before its height and blocks are set,
                // so realtime updates and toggleCellExpand can find it.
                addToCellDictionary(cellDictionaryKey(portfolio), headerView)
                applyCellPortfolioExpand(portfolio, headerView)
                headerView.cellSelectedBlock = {
                    showPortfolioStockListViewController(portfolio)
                }
                headerView.toggleCellExpandBlock = {
                    toggleCellExpand(headerView, portfolio, viewHolder.adapterPosition)
                }
                headerView.updateView(portfolio)
            }
            else -> {}
        }
    }

    /**
     * Only portfolio rows can be edited or moved.
     */
    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return SectionType.fromInt(section.typeId) == SectionType.PortfolioList
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return SectionType.fromInt(section.typeId) == SectionType.PortfolioList
    }

    /**
     * A row can move only within the portfolio list section.
     */
    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        val indexPathFromSectionType = SectionType.fromInt(sectionFrom.typeId)
        val indexPathToSectionType = SectionType.fromInt(sectionTo.typeId)
        return indexPathFromSectionType == SectionType.PortfolioList && indexPathToSectionType == SectionType.PortfolioList
    }

    /**
     * Only persists and notifies. The new order is the one the table left in
     * Portfolio.instanceAll.
     */
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        Portfolio.saveInstanceAll()
        portfolioListUpdated()
    }

    /**
     * The cached cell for the removed portfolio is dropped before saving, so realtime updates no
     * longer touch it.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val portfolio = item as? Portfolio
        if (portfolio == null) {
            return
        }
        val key = cellDictionaryKey(portfolio)
        cellDictionary.remove(key)
        Portfolio.saveInstanceAll()
        portfolioListUpdated()
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String? {
        return Language.stockMessageRemoveSelectedPortfolio
    }

    /**
     * Maps menu ids to field names. Id 2 and any id outside 1..10 give "gain".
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

    fun shouldShowExpandedPortfolio(portfolio: Portfolio): Boolean {
        return false
    }

    /**
     * Indices 2..9 map to field names used by Util.sortList. Index 1 and every other index give
     * "name".
     */
    fun sortFieldname(index: Int): String {
        return when (index) {
            2 -> "marketValue"
            3 -> "accountValue"
            4 -> "gain"
            5 -> "gainPercent"
            6 -> "gainToday"
            7 -> "gainTodayPercent"
            8 -> "realizedGain"
            9 -> "realizedReturnRate"
            else -> "name"
        }
    }

    /**
     * The display field item is added only when its gate is on. The expand/collapse item's label
     * follows expandAllCells, and both labels call toggleExpandAll.
     */
    override fun buildActionItemList(): List<ActionItem>{
        val list = arrayListOf<ActionItem>()
        list.add((ActionItem.create(Language.stockActionAddPortfolio, R.drawable.icon_gray_add) {
            showPortfolioAddViewController()
        } ))
        list.add((ActionItem.create(Language.stockActionEditPortfolios, R.drawable.icon_gray_remove) {
            toggleEditMode()
        } ))
        list.add((ActionItem.create(Language.stockMarketMap, R.drawable.icon_gray_template) {
            showStockQuoteGroupMapViewController()
        } ))
        list.add((ActionItem.create(Language.stockRealizedPositions, R.drawable.icon_gray_credit_memo) {
            showPortfolioRealizedStockListViewController()
        } ))
        list.add((ActionItem.create(Language.portfolioMap, R.drawable.icon_gray_textfield) {
            showPorfolioListMapViewController()
        } ))
        list.add((ActionItem.create(Language.stockActionSortPortfolios, R.drawable.icon_gray_sorting) {
            showSortActions()
        } ))
        if (Setting.instance.gateUsePortfolioDisplayField) {
            list.add((ActionItem.create(Language.stockPortfolioKeyField, R.drawable.icon_gray_link) {
                showDisplayFieldActions()
            } ))
        }
        list.add((ActionItem.create(Language.portfolioExport, R.drawable.icon_gray_import) {
            showPortfolioExportViewController()
        } ))

        list.add((ActionItem.create(Language.actionRefreshData, R.drawable.icon_gray_news) {
            reloadData()
        } ))
        if (expandAllCells) {
            list.add((ActionItem.create(Language.stockActionCollapseAllPortfolios, R.drawable.icon_gray_expand) {
                toggleExpandAll()
            } ))
        } else {
            list.add((ActionItem.create(Language.stockActionExpandAllPortfolios, R.drawable.icon_gray_expand) {
                toggleExpandAll()
            } ))
        }
        list.add((ActionItem.create(Language.portfolioUpdateAllSymbols, R.drawable.icon_gray_character_s) {
            alertUpdateAllSymbols()
        } ))
        return list
    }

    /**
     * The toolbar always includes the display field button, regardless of
     * gateUsePortfolioDisplayField.
     */
    override fun initBottomToolbar(){
        val toolbarItems = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_add) {
                showPortfolioAddViewController()
            },
            ToolbarItem(R.drawable.icon_gray_remove) {
                toggleEditMode()
            },
            ToolbarItem(R.drawable.icon_gray_sorting) {
                showSortActions()
            },
            ToolbarItem(R.drawable.icon_gray_link) {
                showDisplayFieldActions()
            },
            ToolbarItem(R.drawable.icon_gray_template) {
                showStockQuoteGroupMapViewController()
            },
            ToolbarItem(R.drawable.icon_gray_textfield) {
                showPorfolioListMapViewController()
            }
        )
        buildBottomToolbar(toolbarItems)
    }

    fun showStockQuoteGroupMapViewController(){
        exitEditModeIfNeeded()
        // The group receives currentStockQuoteList itself, so it sees the same quotes the realtime
        // util updates.
        val group = StockQuoteGroup()
        group.stockQuoteList = currentStockQuoteList
        val vc = StockQuoteGroupMapViewController()
        vc.stockQuoteGroup = group
        pushViewController(vc)
    }

    fun showPorfolioListMapViewController() {
        exitEditModeIfNeeded()
        val viewController = PorfolioListMapViewController()
        viewController.portfolioList = Portfolio.instanceAll
        // Only the calculated block is replaced here. The realtime block keeps whichever child set
        // it last.
        portfolioListCalculatedBlock = {
            viewController.portfolioListCalculated()
        }
        pushViewController(viewController)
    }

    fun alertUpdateAllSymbols(){
        val etOldSymbol: EditText = EditText(this.ctx)
        etOldSymbol.hint = "Old Symbol"
        val etNewSymbol: EditText = EditText(this.ctx)
        etNewSymbol.hint = "New Symbol"
        val layout = LinearLayout(this.ctx)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(etOldSymbol)
        layout.addView(etNewSymbol)
        val alertDialog: AlertDialog = AlertDialog.Builder(this.ctx)
            .setTitle(this.title)
            .setMessage("Update All Symbols")
            .setView(layout)
            .setPositiveButton(android.R.string.ok){ dialog, which  ->
                val oldSymbol = etOldSymbol.text.toString().trim().uppercase(Locale.ROOT)
                val newSymbol = etNewSymbol.text.toString().trim().uppercase(Locale.ROOT)
                if (oldSymbol.length > 0 && newSymbol.length > 0 && oldSymbol != newSymbol) {
                    val message = String.format(
                        "Are you sure to update stock symbol (%s -> %s) of all portfolios?",
                        oldSymbol,
                        newSymbol
                    )
                    // Symbols are replaced and saved only after the second confirmation.
                    showConfirmAlertMessage(message) {
                        Portfolio.updateAllSymbols(oldSymbol, newSymbol)
                        Portfolio.saveInstanceAll()
                        portfolioListUpdated()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        alertDialog.show()
        // The keyboard is requested for the old symbol field after the dialog is shown.
        etOldSymbol.showKeyboard()
    }

    fun showPortfolioExportViewController(){
        val viewController = PortfolioExportViewController()
        // Exports the summary portfolio using the chart range stored in portfolioChartRangeId.
        viewController.portfolio = summaryPortfolio
        viewController.chartRange = StockChartRangeType.fromInt(Setting.instance.portfolioChartRangeId)
        pushViewController(viewController)
    }

    fun showPortfolioTransactionListViewController(){
        exitEditModeIfNeeded()
        val viewController = PortfolioTransactionListViewController()
        viewController.portfolio = summaryPortfolio
        pushViewController(viewController)
    }
}
