/*
 * Shows a stock quote group as a tabbed visual map inside a single table cell, with live price
 * updates. viewDidLoad sets the title, schedules timerReloadData and calls reloadData, which loads
 * a snapshot of the group's quotes, then wires and starts the realtime observer and rebuilds the
 * map. The selected tab is stored in Setting and read both by full rebuilds and by single-quote
 * realtime updates. Tapping a quote opens its detail screen, and tapping a subgroup pushes another
 * instance of this controller for that group.
 */
package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StockQuoteGroupMapViewController : TableViewController() {
    var stockQuoteGroup: StockQuoteGroup? = null
    val stockRealtimeUtil = StockRealtimeUtil()

    val cellVisualItemGroupView = CellVisualItemGroupView()

    override fun viewDidLoad() {
        super.viewDidLoad()

        val stockMarketMap = Language.stockMarketMap


        val stockMarket = Language.stockMarket

        val groupName = this.stockQuoteGroup?.groupName
        // A group with a non-empty name is titled by that name, while a missing group or an empty
        // name falls back to the generic market map title.
        if (groupName != null && groupName.isNotEmpty()) {
            setNavigationTitle(groupName, stockMarket)
        } else {
            setNavigationTitle(stockMarketMap, stockMarket)
        }


        // The refresh interval is multiplied by 1000 here, so the delay passed to startDelayTask
        // is in thousandths of that interval's unit.
        startDelayTask({ timerReloadData() }, StockUtil.highPriorityRefreshInterval * 1000)

        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        // Releases the realtime observer when the view unloads.
        stockRealtimeUtil.free()
    }

    fun getAvailableStockQuoteList(): List<StockQuote> {
        // With no group set, an empty list is returned, so callers never receive null.
        return this.stockQuoteGroup?.getAllStockQuoteList() ?: ArrayList<StockQuote>()
    }

    fun updateCellVisualItemGroupView(){
        val group = stockQuoteGroup  ?: return
        CoroutineScope(Dispatchers.Main).launch(context = Dispatchers.Main) {
            // Building the visual item group is done off the main thread
            val visualItemGroup = withContext(Dispatchers.IO) {
                group.toVisualItemGroup(StockQuoteVisualItemType.fromInt(Setting.instance.stockQuoteVisualTypeId))
            }
            // The result is assigned after withContext returns, back on the main dispatcher,
            // before the view is redrawn and the loading view hidden.
            cellVisualItemGroupView.visualItemGroup = visualItemGroup

            cellVisualItemGroupView.updateView()
            hideLoadingView()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()


        cellVisualItemGroupView.tabTitleList = arrayListOf("Mkt Cap", "Volume", "Change", "Extended")

        // Visual type ids are 1-based, tab indexes are 0-based
        cellVisualItemGroupView.selectedTabIndex = Setting.instance.stockQuoteVisualTypeId - 1
        // Persists the tab choice and rebuilds the whole map; for example, tapping index 2
        // ("Change") stores id 3.
        cellVisualItemGroupView.tabSelectedBlock = { index: Int ->
            Setting.instance.stockQuoteVisualTypeId = index + 1
            updateCellVisualItemGroupView()
        }

        cellVisualItemGroupView.visualItemSelectedBlock = {visualItem: VisualItem ->
            val selectedStockQuote = visualItem.item as StockQuote
            showStockQuoteDetailViewController(selectedStockQuote)
        }

        cellVisualItemGroupView.visualItemGroupSelectedBlock = {visualItemGroup: VisualItemGroup ->
            val selectedStockQuoteGroup = visualItemGroup.item as StockQuoteGroup
            showStockQuoteGroupMapViewController(selectedStockQuoteGroup)
        }

        addSingleCellSection(cellVisualItemGroupView)
    }

    fun reloadData() {

        showLoadingView()

        // Without a given group, fall back to the S&P 500 groups
        if (this.stockQuoteGroup == null) {
            this.stockQuoteGroup = StockQuoteGroup()
            this.stockQuoteGroup?.stockQuoteGroupList = StockMapping.sp500StockQuoteGroupList
        }

        // The received-quote handler is set before the observer starts, so it is already in place
        // when realtime quotes begin arriving.
        StockSnapshotUtil.loadStockQuoteListOnce(this.getAvailableStockQuoteList()) {
            createRealTimeStockQuoteObserver()
            startRealTimeStockQuoteObserver()
            updateCellVisualItemGroupView()

        }
    }

    fun startRealTimeStockQuoteObserver() {
        stockRealtimeUtil.stockQuoteList = getAvailableStockQuoteList()
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun createRealTimeStockQuoteObserver() {
        // Each realtime quote updates only its own visual item, rather than rebuilding the whole
        // group.
        stockRealtimeUtil.stockQuoteReceviedBlock = { receivedStockQuote: StockQuote ->
            updateRealtimeStockQuoteCellInAllSections(receivedStockQuote)
        }
    }

    fun updateRealtimeStockQuoteCellInAllSections(updatedStockQuote: StockQuote) {
        // Reads the current visual type, so the updated item matches the selected tab.
        val visualItemType = StockQuoteVisualItemType.fromInt(Setting.instance.stockQuoteVisualTypeId )
        cellVisualItemGroupView.updateViewByVisualItem(updatedStockQuote.toVisualItem(visualItemType))
    }


    fun showStockQuoteDetailViewController(selectedStockQuote: StockQuote) {
        var stockQuoteDetailViewController = StockQuoteDetailViewController()
        stockQuoteDetailViewController.setStockQuote(selectedStockQuote)
        pushReplaceViewController(stockQuoteDetailViewController)
    }

    fun showStockQuoteGroupMapViewController(selectedStockQuoteGroup: StockQuoteGroup) {
        var stockQuoteGroupMapViewController = StockQuoteGroupMapViewController()
        // Because subgroups open in a new instance of this same controller, the map can be drilled
        // into level by level.
        stockQuoteGroupMapViewController.stockQuoteGroup = selectedStockQuoteGroup
        pushViewController(stockQuoteGroupMapViewController)
    }

    fun changeToNextMapType() {
        // Switching tabs this way goes through the same tab selection path as tapping a tab.
        cellVisualItemGroupView.changeToNextTab()
    }

    override fun buildActionItemList() : List<ActionItem> {

        val actionItem = ActionItem.create(
                Language.addFavoriteAction,
                R.drawable.icon_gray_column
        ){
            changeToNextMapType()
        }

        var items = ArrayList<ActionItem>()
        items.add(actionItem)

        return items
    }

    override fun initBottomToolbar() {

        var items = ArrayList<ToolbarItem>()

        val toolbarItem = ToolbarItem(R.drawable.icon_gray_column
        ) {
            changeToNextMapType()
        }
        items.add(toolbarItem)

        buildBottomToolbar(items)
    }

    /**
     * Loads the group's quotes again and redraws the map, as the market overview's timer does.
     */
    fun timerReloadData() {
        reloadData()
    }
}
