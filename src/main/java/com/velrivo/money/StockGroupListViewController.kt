/*
 * Shows one or more groups of stock quotes as a table whose row layout follows stockListViewMode,
 * from single rows with expandable charts to multi-column boards, heat maps and one shared visual
 * cell. Reloads go through loadStockQuoteGroupList, whose completion fetches snapshots through
 * StockSnapshotUtil, sorts the groups and rebuilds the table. The full reload (when quotes exist)
 * and the delta reload then also point StockRealtimeUtil at the flattened quote list. While
 * binding, each cell is registered in cellDictionary under its symbol and section id, and realtime
 * updates and expand or collapse find the cells to change through that map. Sorting, filtering,
 * tagging and chart range changes each alter the shared group list or cell state and then rebuild
 * the table.
 */
package com.velrivo.money

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import yummypets.com.stevia.I
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

/**
 * Open so subclasses can supply the groups through loadStockQuoteGroupList and keep the chart
 * range through persistChartRangeIfNeeded; the base versions of both do no work of their own.
 */
open class StockGroupListViewController: TableViewController() {

    /**
     * When true, tapping a quote in any list mode hands it to stockQuoteSelectedBlock and pops
     * this screen instead of opening the detail screen.
     */
    var selectionMode = false
    /** selectionMode is true, selected stock quote will pass back from this block */
    var stockQuoteSelectedBlock: ((StockQuote)->Unit)? = null

    /** TableSection designed to support multiple groups */
    var stockQuoteGroupList = mutableListOf<StockQuoteGroup>()
    /**
     * Range given to every chart cell when it is created or reset; changeChartRange replaces it,
     * and timerReloadData pushes it into the cells already tracked.
     */
    var chartRange = StockChartRangeType.OneDay

    /**
     * Starts from the stored setting and is written back by changeListViewMode on each change; it
     * picks both the cell type and how many quotes share a row.
     */
    var stockListViewMode: StockListViewMode = StockListViewMode.fromInt(Setting.instance.stockListViewMode)

    /** for selected and reload one, support delta update */
    val cellDictionary = mutableMapOf<String, BaseCellStockQuote>()
    /**
     * Non-null only while the tag picker overlay is on screen; toggleTagSelectView uses this to
     * choose between showing and hiding.
     */
    var tagSelectView: TagSelectView? = null
    /**
     * At most one quote is expanded at a time; cells compare their quote against it with == during
     * binding and toggling.
     */
    var expandedStockQuote: StockQuote? = null
    /**
     * toggleExpandMode writes this flag to Setting.expandWatchList whenever it changes it.
     */
    var expandAllCells = false
    var forceCollapseAllCells = false
    var forceOneChartOnly = false
    var stockQuoteListUpdatedBlock: (()->Unit)? = null


    /**
     * startRealTimeStockQuoteObserver gives this the flattened quote list and its callback;
     * viewDidUnload frees it.
     */
    val stockRealtimeUtil = StockRealtimeUtil()

    /**
     * 0 means no sort; 1 to 9 select a field through sortFieldname and a label through
     * sortFieldText.
     */
    var currentSortFieldId = 0
    /**
     * false means descending; a newly chosen field always starts descending.
     */
    var currentSortAsending = false

    /**
     * The only cell in Visual mode; viewForItemInSection returns this same instance rather than
     * building a new one.
     */
    val cellVisualItemGroupView = CellVisualItemGroupView()
    /**
     * Non-null from creation until its fade-out finishes, so showSortActions treats the menu as
     * open during that fade.
     */
    var popupMenuViewSorting: PopupMenuView? = null


    /**
     * The default title and subtitle are set only while the title is empty, so a title set
     * beforehand is kept. With a sort active, the sort label and an arrow are appended to a local
     * copy of the subtitle, giving subtitle - label ↓ for a descending sort; the stored subtitle
     * is unchanged, so repeated calls do not stack suffixes.
     */
    override fun updateNavigationTitle() {

        if (this.title.isEmpty()) {
            this.title = Language.stockStocks
            this.subtitle = Language.stockMarket
        }

        var subtitle = this.subtitle

        if (currentSortFieldId != 0) {
            val sortDirection = if (currentSortAsending) "↑" else "↓"
            val sortFieldName = sortFieldText(currentSortFieldId)
            subtitle = String.format("%s - %s %s", subtitle, sortFieldName, sortDirection)
        }

        setNavigationTitle(this.title, subtitle)
    }

    /**
     * The tag picker overlay is removed so it is not left over the list when the screen comes
     * back.
     */
    override fun viewWillDisappear() {
        super.viewWillDisappear()
        hideTagSelectView()
    }

    /**
     * The visual cell's tabs and callbacks are wired before the first reload, since Visual mode
     * binds that view. After a delay built from StockUtil.highPriorityRefreshInterval,
     * timerReloadData resets the charts and partially reloads.
     */
    override fun viewDidLoad() {
        super.viewDidLoad()
        createCellVisualItemGroupView()
        reloadData()
        startDelayTask({
            timerReloadData()
        }, StockUtil.highPriorityRefreshInterval * 1000)

    }

    /**
     * Each return to the screen runs a full reload, which also restarts the realtime observer when
     * quotes exist.
     */
    override fun viewDidResume() {
        super.viewDidResume()
        //TODO: need check all user setting apply here
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        stockRealtimeUtil.free()
    }

    /**
     * The base version leaves stockQuoteGroupList as it is and runs the completion at once. Every
     * reload path does its follow-up work only inside this completion, so an override that loads
     * asynchronously must call it after the groups are in place.
     */
    open fun loadStockQuoteGroupList(completionBlock: ()->Unit) {
        //stock quote watch group
        completionBlock()
    }

    /**
     * Full reload: snapshot fetch, realtime restart, sort and table rebuild, in that order.
     */
    open fun reloadData() {
        loadStockQuoteGroupList({
            startLoadDelayedStockData()
        })
    }

    /**
     * Runs from the delayed task in viewDidLoad: charts in tracked cells are reset to the current
     * range first, then quotes are refetched without restarting the realtime observer.
     */
    fun timerReloadData() {
        resetStockQuoteItemViewDictionary()
        startLoadPartialDelayedStockData()
    }

    /**
     * The quote list is captured before loading so that values already fetched can be merged into
     * the newly loaded quotes; with an empty capture there is nothing to keep, and the merge is
     * skipped. Unlike partialDeltaReloadData, the realtime observer is not restarted.
     */
    fun partialReloadData() {

        val savedStockQuoteList = getAvailableStockQuoteList()
        loadStockQuoteGroupList({

            //put back all current data, need merge the downloaded data
            if (savedStockQuoteList.isNotEmpty()) {
                StockSnapshotUtil.mergeSnapshotStockQuoteList(getAvailableStockQuoteList(), savedStockQuoteList)
            }

            startLoadPartialDelayedStockData()
        })

    }

    /**
     * Does the same merge as partialReloadData, but its follow-up also hands the current quotes to
     * the realtime observer.
     */
    fun partialDeltaReloadData() {

        val savedStockQuoteList = getAvailableStockQuoteList()
        loadStockQuoteGroupList({
            //put back all current data, need merge the downloaded data
            if (savedStockQuoteList.isNotEmpty()) {
                StockSnapshotUtil.mergeSnapshotStockQuoteList(getAvailableStockQuoteList(), savedStockQuoteList)
            }
            startLoadPartialDeltaDelayedStockData()
        })

    }

    /**
     * Pushes the current chartRange into every tracked cell and resets its chart, so the next draw
     * uses that range.
     */
    fun resetStockQuoteItemViewDictionary() {
        cellDictionary.forEach {
            it.value.chartRange = this.chartRange
            it.value.resetChartView()
        }
    }

    /**
     * Drops every cell reference; cells register again on their next bind.
     */
    fun rebuildStockQuoteItemViewDictionary() {
        cellDictionary.clear()
    }

    /**
     * Tabs are zero-based while the stored visual type id is one-based, hence the minus and plus
     * one: a stored id of 3 selects tab 2, Change, and choosing tab 0 stores 1. Tapping an item
     * opens the quote detail; tapping a group opens the group map.
     */
    fun createCellVisualItemGroupView() {
        cellVisualItemGroupView.tabTitleList = arrayListOf("Market Cap", "Volume", "Change", "Extended")
        cellVisualItemGroupView.selectedTabIndex = Setting.instance.stockQuoteVisualTypeId - 1
        cellVisualItemGroupView.tabSelectedBlock = {
            Setting.instance.stockQuoteVisualTypeId = it + 1
            updateCellVisualItemGroupView()
        }
        cellVisualItemGroupView.visualItemSelectedBlock = {
            val stockQuote = it.item as StockQuote
            showStockQuoteDetailViewController(stockQuote)
        }
        cellVisualItemGroupView.visualItemGroupSelectedBlock = {
            val stockQuoteGroup = it.item as StockQuoteGroup
            showStockQuoteGroupListMapViewController(stockQuoteGroup)
        }
    }

    /**
     * A temporary parent group with an empty name holds the whole group list, so toVisualItemGroup
     * converts every group in one call for the selected visual type.
     */
    fun updateCellVisualItemGroupView() {
        val visualItemType = StockQuoteVisualItemType.fromInt(Setting.instance.stockQuoteVisualTypeId)
        val tempQuoteGroup = StockQuoteGroup()
        tempQuoteGroup.groupName = stringEmpty
        tempQuoteGroup.stockQuoteGroupList = stockQuoteGroupList
        cellVisualItemGroupView.visualItemGroup = tempQuoteGroup.toVisualItemGroup(visualItemType)
        cellVisualItemGroupView.updateView()
    }

    /**
     * Any call while the picker is open closes it, whichever cell opened it.
     */
    fun toggleTagSelectView(cellStockQuote: CellStockQuote, stockQuote: StockQuote) {
        if (tagSelectView == null) {
            showTagSelectView(cellStockQuote, stockQuote)
        } else {
            hideTagSelectView()
        }
    }

    fun showTagSelectView(cellStockQuote: CellStockQuote, stockQuote: StockQuote) {
        createTagSelectViewIfNeeded(cellStockQuote, stockQuote)
    }

    fun hideTagSelectView() {
        tagSelectView?.let {
            it.removeFromParent()
            tagSelectView = null
        }
    }

    fun createTagSelectViewIfNeeded(cellStockQuote: CellStockQuote, stockQuote: StockQuote) {
        if (tagSelectView == null) {
            createTagSelectView(cellStockQuote, stockQuote)
        }
    }

    /**
     * The 280 by 60 picker is centred horizontally, and its top is placed 30 above the cell's
     * offsetY, over the cell's top edge. Choosing a tag closes the picker before the toggle is
     * applied.
     */
    fun createTagSelectView(cellStockQuote: CellStockQuote, stockQuote: StockQuote) {
        val selectView = TagSelectView()
        selectView.tagList = Tag.instanceAll
        selectView.selectedTagList = stockQuote.tagList
        contentView.subviews(selectView)
        selectView.width(280).height(60).centerHorizontally().top(cellStockQuote.offsetY - 30)
        selectView.updateView()
        selectView.tagSelectedBlock = {
            hideTagSelectView()
            updateStockQuoteTag(cellStockQuote, stockQuote, it)
        }
        tagSelectView = selectView
    }

    fun updateStockQuoteTagView(cellStockQuote: CellStockQuote, stockQuote: StockQuote) {
        cellStockQuote.updateStockQuoteTag(stockQuote)
    }

    /**
     * Adding a tag is refused with an alert once 50 quotes are tagged; removing a tag the quote
     * already has always goes through. For example, with 50 tagged quotes, tapping a tag the quote
     * lacks shows the alert, while tapping one it has toggles it off, saves it and refreshes the
     * cell.
     */
    fun updateStockQuoteTag(cellStockQuote: CellStockQuote, stockQuote: StockQuote, tag: Tag) {
        if (StockQuoteTag.countOfTaggedStockQuote >= 50 && !StockQuoteTag.tagListContainTag(stockQuote.tagList, tag)) {
            showDownloadStockAppAlert()
        } else {
            StockQuoteTag.toggleStockQuoteTag(stockQuote, tag)
            StockQuoteTag.saveStockQuoteTagList(stockQuote)
            updateStockQuoteTagView(cellStockQuote, stockQuote)
        }
    }

    /**
     * The action menu and the bottom toolbar both offer only the list mode switch.
     */
    override fun buildActionItemList(): List<ActionItem> {
        return listOf(
                ActionItem.create(Language.stockActionChangeListMode, R.drawable.icon_gray_column, {changeListViewMode()})
        )
    }

    override fun initBottomToolbar() {
        val items = listOf(
                ToolbarItem(R.drawable.icon_gray_column, {changeListViewMode()})
        )
        buildBottomToolbar(items)
    }

    override fun internalClicked() {
    }

    override fun shouldShowLoadingInTableFooter(): Boolean {
        return true
    }

    fun showStockBadgeView() {
        //TODO: need implement, if user enter stock list by temp stock quote, should show ?
    }

    /**
     * With no quotes the table is still rebuilt so it reflects the empty list, but no snapshot
     * fetch or realtime observer is started. Otherwise, after the snapshot load, the observer
     * starts and the groups are sorted before the rebuild, so the table shows the sorted order.
     */
    fun startLoadDelayedStockData() {

        if (getAvailableStockQuoteList().isNotEmpty()) {
            StockSnapshotUtil.loadStockQuoteList(getAvailableStockQuoteList(), {
                //realtime update
                startRealTimeStockQuoteObserver()
                sortStockQuoteGroupList()
                buildReloadTable()
            })
        } else {
            buildReloadTable()
        }
    }

    /**
     * Refetches through loadPartialStockQuoteList, then sorts and rebuilds; the realtime observer
     * keeps whatever list it was last given.
     */
    fun startLoadPartialDelayedStockData() {

        //in this function, maybe we should only update the stock which now visible
        StockSnapshotUtil.loadPartialStockQuoteList(getAvailableStockQuoteList(), {
            sortStockQuoteGroupList()
            buildReloadTable()
        })
    }

    fun startLoadPartialDeltaDelayedStockData() {

        //in this function, maybe we should only update the stock which now visible
        //like for delay, or no trade market
        StockSnapshotUtil.loadPartialStockQuoteList(getAvailableStockQuoteList(), {
            startRealTimeStockQuoteObserver()
            sortStockQuoteGroupList()
            buildReloadTable()
        })
    }

    /**
     * Each received quote is routed by the current mode. In Visual mode it becomes a visual item
     * for the stored visual type and updates the shared view. In the other modes every cell
     * registered for its symbol is updated, so a quote in two groups refreshes both cells, and in
     * multi-column modes the row cell holding it receives it.
     */
    fun startRealTimeStockQuoteObserver() {
        stockRealtimeUtil.stockQuoteList = getAvailableStockQuoteList()
        stockRealtimeUtil.stockQuoteReceviedBlock = {

            if (stockListViewMode == StockListViewMode.Visual) {
                val modeType = StockQuoteVisualItemType.fromInt(Setting.instance.stockQuoteVisualTypeId)
                val visualItem = it.toVisualItem(modeType)
                cellVisualItemGroupView.updateViewByVisualItem(visualItem)
            } else {
                //should use group index + symbol reference item
                val cellList = cellStockQuoteListInDictionary(it)
                cellList.forEach { cell ->
                    cell.updateByStockQuote(it)
                }
            }
        }
        //TODO: delay start
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    /**
     * Flattens the groups in order into a new list; a quote in several groups appears once per
     * group. Callers may add to or remove from the result without touching the groups.
     */
    fun getAvailableStockQuoteList(): MutableList<StockQuote> {
        val stockQuoteList = mutableListOf<StockQuote>()
        stockQuoteGroupList.forEach {
            stockQuoteList.addAll(it.stockQuoteList)
        }
        return stockQuoteList
    }

    /**
     * Matches on the symbol part of each key only, so the cell of every group showing that symbol
     * is returned; an empty result means no cell for it is currently bound.
     */
    fun cellStockQuoteListInDictionary(stockQuote: StockQuote): MutableList<BaseCellStockQuote> {

        val resultDictionary = cellDictionary.filter {
            val symbol = symbolFromDictionaryKey(it.key)
            return@filter (symbol == stockQuote.symbol)
        }
        return resultDictionary.values.toMutableList()
    }

    /**
     * Returns the text before the first colon, so AAPL:g1 gives AAPL; a key without a colon is
     * itself the symbol.
     */
    fun symbolFromDictionaryKey(key: String): String {

        /** stock quote can belongs to multiple group which give different group index */
        if (key.contains(":")) {
            return key.split(":").firstOrNull() ?: key
        }

        return key
    }

    /**
     * A null section id gives the bare symbol as the key.
     */
    fun cellDictionaryKey(symbol: String, sectionId: String? = null): String {
        return if (sectionId != null) {
            String.format("%s:%s", symbol, sectionId)
        } else {
            symbol
        }
    }

    /**
     * Visual mode replaces all group sections with one section holding the shared visual view.
     * Other modes add one section per group; multi-column modes chunk each group's quotes into
     * rows, so 10 quotes in Board mode become rows of 3, 3, 3 and 1, and each row is bound as a
     * list.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        if (stockListViewMode == StockListViewMode.Visual) {
            addSingleCellSection(cellVisualItemGroupView)
        } else {

            val listColumnCount = when(stockListViewMode) {
                StockListViewMode.CompactChart -> 2
                StockListViewMode.Board -> 3
                StockListViewMode.CompactBoard -> 4
                StockListViewMode.HeatMap -> 4
                else -> 1
            }

            stockQuoteGroupList.forEach {
                if (listColumnCount == 1) {
                    addSection(it, it.stockQuoteList)
                } else {
                    addSection(it, it.stockQuoteList.chunked(listColumnCount))
                }
            }
        }
    }

    fun addSection(stockQuoteGroup: StockQuoteGroup, list: List<Any>) {
        // The section id is the group id, which also forms the section part of each cellDictionary
        // key, and the group is kept on the section as its item.
        val monitorSection = TableSection.create(stockQuoteGroup.groupName, list as MutableList<Any>, ctx, sectionParameters)
        monitorSection.item = stockQuoteGroup
        monitorSection.id = stockQuoteGroup.groupId
        sectionList.add(monitorSection)
    }

    /** stock Quote related action*/

    fun showStockQuoteDetailViewController(stockQuote: StockQuote) {
        //TODO: if temp stock, should use system browser
        val vc = StockQuoteDetailViewController()
        // The detail screen gets the full flattened list so it can switch between quotes.
        vc.stockQuote = stockQuote
        vc.stockQuoteSwitchList = getAvailableStockQuoteList()
        pushReplaceViewController(vc)
    }

    fun showStockQuoteGroupListMapViewController(selectedStockQuoteGroup: StockQuoteGroup) {
        val vc = StockQuoteGroupMapViewController()
        vc.stockQuoteGroup = selectedStockQuoteGroup
        pushViewController(vc)
    }

    fun addToCellDictionary(key: String, cellStockQuote: BaseCellStockQuote) {
        // Every entry that already points to this cell is dropped first, so a recycled cell is
        // stored under at most one key and stops receiving realtime updates for the quote it
        // showed before. The multi-column modes call this only for the first quote in a row and
        // add the keys of the other quotes directly.
        cellDictionary.iterator().apply {
            while (hasNext()) {
                if (next().value == cellStockQuote) remove()
            }
        }
        cellDictionary[key] = cellStockQuote

    }

    /**
     * The height is reset to normal first because the cell may be recycled from an expanded quote,
     * then raised only when this quote is the expanded one.
     */
    fun applyCellStockQuoteExpand(stockQuote: StockQuote, cellStockQuote: CellStockQuote) {
        val normalHeight = CellStockQuote.normalCellHeight
        val expandHeight = expandedCellHeight(cellStockQuote)
        cellStockQuote.height(normalHeight)

        if (expandedStockQuote == stockQuote) {
            cellStockQuote.height(expandHeight)
        }
    }

    /**
     * Compact chart cells expand to a fixed 150; full chart cells take their height from
     * fullChartCellHeight for the current content width.
     */
    fun expandedCellHeight(cellStockQuote: CellStockQuote): Int {
        return if (cellStockQuote.chartViewMode == ChartViewMode.Compact) {
            150
        } else {
            fullChartCellHeight(contentView.width, cellStockQuote)
        }
    }

    /**
     * Does nothing while the table is in edit mode. There are three cases: if another quote is
     * expanded, all of its cells found through cellDictionary collapse and this one expands; if
     * this quote is expanded, it collapses and nothing stays expanded; if nothing is expanded,
     * this one expands. The transition started before requestLayout animates the height change,
     * and the chart is shown only when this quote ends up expanded.
     */
    fun toggleCellExpand(cellStockQuote: CellStockQuote, selectedStockQuote: StockQuote, section: TableSection, position: Int) {

        if (isTableEditing) {
            return
        }

        //collapse ExpandCell: need recalculate
        val normalHeight = CellStockQuote.normalCellHeight
        val expandHeight = expandedCellHeight(cellStockQuote)

        if (expandedStockQuote != null) {
            //another is expanded
            if (expandedStockQuote != selectedStockQuote) {
                //make old one normal height
                expandedStockQuote?.let { cellStockQuoteListInDictionary(it).forEach { cell -> cell.height(normalHeight) } }

                //make current one full height
                cellStockQuote.height(expandHeight)
                expandedStockQuote = selectedStockQuote
            } else {
                //current expand, change to collapse
                cellStockQuote.height(normalHeight)
                expandedStockQuote = null
            }

        } else {
            //no expanded, expand the current one
            cellStockQuote.height(expandHeight)
            expandedStockQuote = selectedStockQuote
        }

        TransitionManager.beginDelayedTransition(recyclerView)
        cellStockQuote.requestLayout()
        if (selectedStockQuote == expandedStockQuote) {

            cellStockQuote.showChartView(selectedStockQuote)
        }

    }

    /**
     * Also sizes the cell's chart view as a side effect. The cell is the chart height plus a fixed
     * 66: if the medium config gives 200 for this width, the chart is 200 high and the cell 266.
     */
    fun fullChartCellHeight(cellWidth: Int, cellStockQuote: CellStockQuote): Int {

        val chartConfig = ChartConfig.mediumChartConfig(chartRange)
        val cacluatedSize = chartConfig.flexibleChartHeight(UiUtil.toPointDouble(cellWidth))
        cellStockQuote.stockChartView.height(cacluatedSize)
        val fullStockQuoteCellHeight = cacluatedSize + 66
        return fullStockQuoteCellHeight.toInt()
    }

    /**
     * False when nothing is expanded; otherwise whether this quote equals the expanded one.
     */
    fun shouldShowExpandedStockQuote(stockQuote: StockQuote): Boolean {

        return (expandedStockQuote?.let {
            stockQuote == expandedStockQuote
        }  ?: false)

    }

    /**
     * An empty filter restores the groups through partialReloadData. Otherwise each group is
     * copied by name with only its matching quotes, and groups with no match stay as empty
     * sections. A quote matches when the filter occurs, case-sensitively, in its symbol, name and
     * display name joined with no separator, so AAP matches symbol AAPL but aap does not, and a
     * filter can span the joint between symbol and name.
     */
    fun filterChanged(filterText: String) {

        if (filterText.isEmpty()) {
            //for empty search, need reset to original list,
            // if no, search filter + saving + reload => should result nothing
            partialReloadData()
        } else {

            //copy current data: make sure if is backed some data, not reset it
            val filteredMonitorGroupList = mutableListOf<StockQuoteGroup>()

            stockQuoteGroupList.forEach {

                val filteredMonitorList = StockQuoteGroup()
                filteredMonitorList.groupName = it.groupName
                filteredMonitorList.stockQuoteList = mutableListOf<StockQuote>()

                it.stockQuoteList.forEach {
                    var searchText = it.symbol

                    if (it.name.isNotEmpty()) {
                        searchText = searchText + it.name

                    }

                    //here stock name is company name
                    val otherText = StockUtil.stockQuoteDisplayName(it)
                    if (otherText.isNotEmpty()) {
                        searchText = searchText + otherText
                    }

                    if (searchText.contains(filterText)) {
                        filteredMonitorList.stockQuoteList.add(it)
                    }
                }
                filteredMonitorGroupList.add(filteredMonitorList)
            }

            //replace
            stockQuoteGroupList = filteredMonitorGroupList
            //need reload data
            buildReloadTable()
        }
    }

    //MARK: - action
    fun changeChartRange() {
        // The current range is preselected by its numeric value written as a decimal key, and the
        // chosen key is parsed back the same way. After a choice the range is stored, offered to
        // persistChartRangeIfNeeded, pushed into tracked cells, and the table is rebuilt.
        val vc = KeyValueSelectViewController()
        vc.optionList = ChartConfig.chartRangeKeyValueList()
        vc.selectedKey = String.format("%d", chartRange.value)
        vc.title = "Select Chart Range"
        vc.keySelectedBlock = { selectedKey ->
            val selectedRange = StockChartRangeType.fromInt(TextUtil.intValue(selectedKey))

            chartRange = selectedRange

            persistChartRangeIfNeeded()

            resetStockQuoteItemViewDictionary()
            buildReloadTable()
        }
        pushViewController(vc)
    }

    /**
     * Called after each chart range change; the base version stores nothing.
     */
    open fun persistChartRangeIfNeeded() {

    }

    fun copyToClipboard() {
    }

    /**
     * Both screens receive the current flattened quotes; the earnings screen gets only their
     * symbols.
     */
    fun showBacktestingStockListViewController() {
        val vc = BacktestingStockListViewController()
        vc.stockQuoteList = this.getAvailableStockQuoteList()
        pushViewController(vc)
    }

    fun showEarningStockListViewController() {
        val vc = EarningStockListViewController()
        vc.symbolList = StockUtil.stockQuoteListToSymbolList(getAvailableStockQuoteList())
        pushViewController(vc)
    }



    /** toggle expand mode for stock list item **/
    fun toggleExpandMode() {

        // While expandAllCells is false this only shows the alert and returns, leaving the flag
        // and the setting untouched; when it is true the flag turns false, is stored, and the
        // table is rebuilt.
        if (!expandAllCells) {
            showDownloadStockAppAlert()
            return
        }

        expandAllCells = !expandAllCells
        Setting.instance.expandWatchList = expandAllCells
        if (expandAllCells) {
            expandedStockQuote = null
        }
        buildReloadTable()
    }

    /**
     * Leaves edit mode and clears cellDictionary before switching, since the next mode binds
     * different cell types. The mode advances through StockViewMode and is stored, the table is
     * rebuilt, and a short message names the new mode.
     */
    open fun changeListViewMode() {
        exitEditModeIfNeeded()
        rebuildStockQuoteItemViewDictionary()//prevent leak for double ref
        stockListViewMode = StockViewMode.nextStockListViewMode(stockListViewMode)
        Setting.instance.stockListViewMode = stockListViewMode.value
        buildReloadTable()
        showAnimatedMessage(String.format("changed to list mode: %s", StockViewMode.stockListViewModeName(stockListViewMode)))
    }

    /**
     * The table is rebuilt right after the settings screen is pushed, not when it closes.
     */
    fun customizeListViewMode() {
        pushViewController(StockViewModeViewController())
        buildReloadTable()
    }

    /**
     * On phones with the portrait chart setting, the chart screen is pushed in portrait; otherwise
     * it is presented. Either way it gets the flattened list for switching between quotes.
     */
    fun swhoStockChartViewController(stockQuote: StockQuote) {

        val stockChartViewController = StockChartViewController()
        stockChartViewController.stockQuote = stockQuote
        stockChartViewController.stockQuoteSwitchList = getAvailableStockQuoteList()

        if (UiUtil.isPhone() && Setting.instance.chartPortrait) {
            stockChartViewController.orientationPortrait = true
            pushViewController(stockChartViewController)
        } else {
            presentViewController(stockChartViewController)
        }


    }

    /**
     * Field names given to StockQuoteGroup.sortList; any index outside 1 to 9 falls back to
     * symbol.
     */
    fun sortFieldname(index: Int): String {
        when(index) {
            1 -> return "symbol"
            2 -> return "name"
            3 -> return "lastTrade"
            4 -> return "change"
            5 -> return "changeInPercent"
            6 -> return "volume"
            7 -> return "marketCap"
            8 -> return "afterHourChange"
            9 -> return "afterHourChangeInPercent"
            else -> return "symbol"
        }
    }

    /**
     * Acts as a toggle: it either creates the menu, fades it in over 300 ms and brings it to the
     * front, or fades out the existing one.
     */
    fun showSortActions() {
        if (popupMenuViewSorting == null) {
            createPopupMenuViewSorting()
            UiUtil.showAnimatedView(popupMenuViewSorting, 300L)
            popupMenuViewSorting?.bringToFront()
        } else {
            hidePopupMenuViewSorting()
        }
    }

    /**
     * The menu starts transparent so showAnimatedView can fade it in. It is laid out with zero
     * spacing at top and bottom and default side margins, and its close button hides it.
     */
    fun createPopupMenuViewSorting() {
        val menuView = PopupMenuView()
        menuView.alpha = 0f
        contentView.subviews(menuView)
        layout(
                0,
                I - menuView - I,
                0
        )
        menuView.actionItemList = buildSortingActionItemList()
        menuView.buttonCloseClicked = {
            hidePopupMenuViewSorting()
        }
        popupMenuViewSorting = menuView
    }

    /**
     * The view is removed and the reference cleared only when the 300 ms fade-out completes.
     */
    fun hidePopupMenuViewSorting() {
        UiUtil.hideAnimatedView(popupMenuViewSorting,
                300L,
                {
                    contentView.removeView(popupMenuViewSorting)
                    popupMenuViewSorting = null
                })
    }

    /**
     * Choosing the current field again flips the direction; a different field starts descending.
     * For example, choosing price sorts descending, choosing it again sorts ascending, and then
     * choosing volume goes back to descending. The choice is stored when persistence is on, and
     * partialReloadData then refetches, sorts and rebuilds.
     */
    fun sortActionMenuClicked(selectedIndex: Int) {
        if (selectedIndex == currentSortFieldId) {
            currentSortAsending = !currentSortAsending
        } else {
            currentSortAsending = false
        }

        currentSortFieldId = selectedIndex

        persistSortingIfNeeded()

        partialReloadData()
    }

    /**
     * Index 0 leaves the current order as it is; the title is refreshed in every case so the
     * subtitle shows the active sort or none.
     */
    fun sortStockQuoteGroupList() {
        //reorder and refresh title, user should revert it back to normal some time
        if (currentSortFieldId > 0) {
            val sortFieldname = sortFieldname(currentSortFieldId)
            StockQuoteGroup.sortList(stockQuoteGroupList, sortFieldname, currentSortAsending)
        }
        //reorder need update the list
        updateNavigationTitle()
    }

    /**
     * Sorting is written to settings only when the persistence setting is on; otherwise it lasts
     * for this screen only.
     */
    fun persistSortingIfNeeded() {

        if (Setting.instance.watchlistSortingPersistent) {
            Setting.instance.watchlistSortAscending = currentSortAsending
            Setting.instance.watchlistSortFieldId = currentSortFieldId
        }
    }


    /**
     * Builds eight items for indices 0 to 7, with 0 as the no-sort entry; each item passes its
     * index to sortActionMenuClicked.
     */
    fun buildSortingActionItemList(): List<ActionItem> {

        val actionItemList = mutableListOf<ActionItem>()
        for (index in 0..7) {

            val actionItem = ActionItem.create(index, sortFieldText(index), R.drawable.icon_gray_sort, {
                sortActionMenuClicked(it)
            })
            actionItemList.add(actionItem)
        }
        return actionItemList
    }

    /**
     * Labels for the sort menu and the title suffix; 0 and any other unlisted index give the
     * no-sort label.
     */
    fun sortFieldText(index: Int): String {
        when(index) {
            1 -> return Language.stockSortBySymbol
            2 -> return Language.stockSortByName
            3 -> return Language.stockSortByPrice
            4 -> return Language.stockSortByChange
            5 -> return Language.stockSortByChangePercentage
            6 -> return Language.stockSortByVolume
            7 -> return Language.stockSortByMarketCap
            8 -> return Language.stockSortByAfterHourChange
            9 -> return Language.stockSortByAfterHourChangeInPercent
            else -> return Language.stockSortNoSort
        }
    }

    /** recyclerview */

    /** derive should rewrite this
     * note: need create a new view for viewHolder type reuse,
     * otherwise, all cell will recreate
     * need check viewForIndexPath, make sure reuse !!!
     */
    override fun viewForItemInSection(section: TableSection): View {

        // Every mode but Visual builds a new cell. Chart cells take chartRange when they are
        // created, so a range change reaches cells already built only through
        // resetStockQuoteItemViewDictionary.
        return when(stockListViewMode) {
            StockListViewMode.SummaryChart -> CellStockQuote(chartRange, ChartViewMode.Compact)
            StockListViewMode.FullChart -> CellStockQuote(chartRange, ChartViewMode.Full)
            StockListViewMode.CompactChart -> CellStockQuoteCompactChart(chartRange)
            StockListViewMode.Board -> CellStockQuoteBoard()
            StockListViewMode.CompactBoard -> CellStockQuoteBoardCompact()
            StockListViewMode.HeatMap -> CellStockQuoteHeatmap()
            StockListViewMode.Visual -> cellVisualItemGroupView
            StockListViewMode.QuoteLine -> CellStockQuoteLine()
        }

    }

    /** special item need update view by theirself */
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        // Each branch registers the cell in cellDictionary for every quote it shows, binds the
        // data, and assigns baseCellStockQuote for the shared tap handler at the end. The chart
        // branch returns early when the row is not a StockQuote, so the cell then gets no
        // handlers; QuoteLine skips only the registration and binding.
        val baseCellStockQuote: BaseCellStockQuote
        when(stockListViewMode) {
            StockListViewMode.SummaryChart, StockListViewMode.FullChart -> {
                val stockQuote = section.list[row] as? StockQuote ?: return
                baseCellStockQuote = viewHolder.view as CellStockQuote
                val key = cellDictionaryKey(stockQuote.symbol, section.id)
                addToCellDictionary(key, baseCellStockQuote)

                (baseCellStockQuote as CellStockQuote).let { cell ->
                    applyCellStockQuoteExpand(stockQuote, cell)
                    baseCellStockQuote.updateByStockQuote(stockQuote)
                    // These handlers are replaced on every bind, so a recycled cell acts for the
                    // quote it now shows.
                    cell.toggleCellExpandBlock = {
                        toggleCellExpand(cell, it, section, viewHolder.adapterPosition)
                    }

                    cell.showStockChartBlock = {
                        swhoStockChartViewController(it)
                    }

                    cell.tagClickedBlock = {
                        toggleTagSelectView(cell, stockQuote)
                    }


                    //show stock chart
                    if (stockQuote == expandedStockQuote) {
                        // An expanded quote brought back on screen gets its chart shown and its
                        // height recomputed and laid out again.
                        cell.showChartView(stockQuote)
                        baseCellStockQuote.height(expandedCellHeight(cell))
                        baseCellStockQuote.requestLayout()
                    }
                }
            }

            StockListViewMode.CompactChart -> {
                // Rows here are lists of up to two quotes, matching the two columns chosen in
                // buildSectionList.
                baseCellStockQuote = viewHolder.view as CellStockQuoteCompactChart
                val stockQuoteList = section.list[row] as? MutableList<*>
                stockQuoteList?.forEachIndexed { index, it ->
                    val stockQuote = it as StockQuote
                    val key = cellDictionaryKey(stockQuote.symbol, section.id)
                    if (index == 0) addToCellDictionary(key, baseCellStockQuote) else cellDictionary.put(key, baseCellStockQuote)
                }

                (baseCellStockQuote as CellStockQuoteCompactChart).let {
                    if (stockQuoteList != null) {
                        baseCellStockQuote.updateByStockQuoteList(stockQuoteList as MutableList<StockQuote>)
                    }
                    it.showStockChartBlock = { stockQuote ->
                        swhoStockChartViewController(stockQuote)
                    }
                }
            }

            StockListViewMode.Board-> {
                // Rows here are lists of up to three quotes, matching the Board column count.
                baseCellStockQuote = viewHolder.view as CellStockQuoteBoard
                val stockQuoteList = section.list[row] as? MutableList<*>
                stockQuoteList?.forEachIndexed { index, it ->
                    val stockQuote = it as StockQuote
                    val key = cellDictionaryKey(stockQuote.symbol, section.id)
                    if (index == 0) addToCellDictionary(key, baseCellStockQuote) else cellDictionary.put(key, baseCellStockQuote)
                }

                (baseCellStockQuote as CellStockQuoteBoard).let {
                    if (stockQuoteList != null) {
                        baseCellStockQuote.updateByStockQuoteList(stockQuoteList as MutableList<StockQuote>)
                    }
                }
            }

            StockListViewMode.CompactBoard-> {
                // Rows here are lists of up to four quotes, matching the CompactBoard column
                // count.
                baseCellStockQuote = viewHolder.view as CellStockQuoteBoardCompact
                val stockQuoteList = section.list[row] as? MutableList<*>
                stockQuoteList?.forEachIndexed { index, it ->
                    val stockQuote = it as StockQuote
                    val key = cellDictionaryKey(stockQuote.symbol, section.id)
                    if (index == 0) addToCellDictionary(key, baseCellStockQuote) else cellDictionary.put(key, baseCellStockQuote)
                }

                (baseCellStockQuote as CellStockQuoteBoardCompact).let {
                    if (stockQuoteList != null) {
                        baseCellStockQuote.updateByStockQuoteList(stockQuoteList as MutableList<StockQuote>)
                    }
                }
            }

            StockListViewMode.HeatMap-> {
                // Rows here are lists of up to four quotes, matching the HeatMap column count.
                baseCellStockQuote = viewHolder.view as CellStockQuoteHeatmap
                val stockQuoteList = section.list[row] as? MutableList<*>
                stockQuoteList?.forEachIndexed { index, it ->
                    val stockQuote = it as StockQuote
                    val key = cellDictionaryKey(stockQuote.symbol, section.id)
                    if (index == 0) addToCellDictionary(key, baseCellStockQuote) else cellDictionary.put(key, baseCellStockQuote)
                }

                (baseCellStockQuote as CellStockQuoteHeatmap).let {
                    if (stockQuoteList != null) {
                        baseCellStockQuote.updateByStockQuoteList(stockQuoteList as MutableList<StockQuote>)
                    }
                }
            }

            StockListViewMode.Visual -> {
                // The shared visual view is rebuilt from all groups on every bind, whatever the
                // row.
                baseCellStockQuote = viewHolder.view as CellVisualItemGroupView
                updateCellVisualItemGroupView()
            }

            StockListViewMode.QuoteLine-> {
                // Besides the shared tap handler below, the line cell opens the detail screen when
                // selected.
                baseCellStockQuote = viewHolder.view as CellStockQuoteLine
                val stockQuote = section.list[row] as? StockQuote
                if (stockQuote != null) {
                    val key = cellDictionaryKey(stockQuote.symbol, section.id)
                    addToCellDictionary(key, baseCellStockQuote)
                    baseCellStockQuote.updateByStockQuote(stockQuote)

                    (baseCellStockQuote as CellStockQuoteLine).let {
                        it.cellSelectedBlock = {
                            showStockQuoteDetailViewController(stockQuote)
                        }
                    }
                }
            }
        }


        // Runs for every branch that reaches this point: in selection mode the tapped quote is
        // handed to stockQuoteSelectedBlock and this screen is popped; otherwise the detail screen
        // opens.
        baseCellStockQuote.showStockQuoteBlock = {
            if (selectionMode) {
                stockQuoteSelectedBlock?.invoke(it)//pass back selected stock quote
                popViewController()
            } else {
                showStockQuoteDetailViewController(it)
            }
        }
    }
}
