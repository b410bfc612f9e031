/*
 * Lists the user's stock alerts in one table section: all of them, or only those for stockQuote's
 * symbol when one is set. Data flows from loadDataFromServerIfNeeded through
 * StockAlert.loadUserStockAlertList to loadDetailData, which filters, orders by created date and
 * applies the saved sort. It then goes to startLoadDelayedStockData, which loads snapshot quotes,
 * rebuilds the table and starts the realtime observer; incoming quotes refresh bound cells through
 * stockAlertCellDictionary. originalStockAlertList keeps the created order, and stockAlertList is
 * either that same object or a sorted copy; the sort field and direction are kept in Setting.
 * Removing, adding or editing alerts calls stockAlertListUpdatedBlock, then fetches everything
 * again.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

const val tableViewCellHeight = 82

class AlertListViewController : TableViewController() {

    var stockQuote: StockQuote? = null
    var stockAlertList: MutableList<StockAlert> = mutableListOf()
    val stockRealtimeUtil = StockRealtimeUtil()
    var originalStockAlertList: MutableList<StockAlert> = mutableListOf()

    /**
     * 0 means unsorted; 1 to 5 select a field through sortFieldname and match the sort menu item
     * ids.
     */
    var currentSortFieldId: Int = 0
    var currentSortAsending = false
    var popupMenuViewSorting: PopupMenuView? = null
    var stockAlertListUpdatedBlock: (() -> Unit)? = null
    /**
     * Keyed by userStockAlertId; holds the cell that last bound that alert, so realtime updates
     * can reach it.
     */
    var stockAlertCellDictionary: MutableMap<String, CellStockAlert> = mutableMapOf<String, CellStockAlert>()

    /**
     * Nullable so viewDidUnload can drop it after unregistering it from NotificationCenter.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { listSettingChangedInCloud(it) }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        if (stockQuote == null) {
            setTitle(Language.stockMenuAlerts)
        } else {
            stockQuote?.symbol?.let {
                setTitle(it)
            }
        }
        setSubtitle(Language.stockNavTitleAlerts)

        // Example: field 1 ascending gives the subtitle "<subtitle> - <stockSortBySymbol> ↑";
        // descending uses ↓.
        if (currentSortFieldId == 0) {
            setNavigationTitle(getTitle(), getSubtitle())
        } else {
            val sortText = if (currentSortAsending) "\u2191" else "\u2193"
            val subtitleText = String.format("%s - %s %s", getSubtitle(), sortFieldText(currentSortFieldId), sortText)
            setNavigationTitle(getTitle(), subtitleText)
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // listSettingChangedInCloud reloads only when the notification's item is the string
        // "deviceAlertUpdated".
        NotificationCenter.addObserver("deviceAlertUpdated", notificationObserver)
        loadDataFromServerIfNeeded()

    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        // Stops the realtime quote feed that startRealTimeStockQuoteObserver started.
        stockRealtimeUtil.free()
        NotificationCenter.removeObserver("deviceAlertUpdated", notificationObserver)
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()
        reloadData()
    }

    fun listSettingChangedInCloud(notification: Notification) {
        (notification.item as? String)?.let {
            if (it == "deviceAlertUpdated") {
                loadDataFromServerIfNeeded()
            }
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        buildSingleSection(stockAlertList as MutableList<Any>)
    }

    fun loadDataFromServerIfNeeded() {
        // The footer spinner is hidden only in the snapshot callback of startLoadDelayedStockData.
        showLoadingInTableFooter()
        StockAlert.loadUserStockAlertList() { alerts -> loadDetailData(alerts.toMutableList()) }
    }

    fun reloadData() {
        loadDataFromServerIfNeeded()
    }

    fun stockAlertListUpdated() {
        stockAlertListUpdatedBlock?.invoke()
    }

    /**
     * With no stockQuote, the passed list itself is sorted in place and returned; with one, a
     * filtered copy is returned. Either way, the result is in ascending created order.
     */
    fun getAvailableStockAlertList(alerts: MutableList<StockAlert>): MutableList<StockAlert> {
        var availableList: MutableList<StockAlert> = alerts
        if (stockQuote != null) {
            availableList = alerts.filter { it.symbol == stockQuote?.symbol }.toMutableList()
        }

        if (availableList.size > 1) {
            availableList.sortBy { it.created }
        }

        return availableList
    }

    fun loadDetailData(alerts: MutableList<StockAlert>) {
        val availableList = getAvailableStockAlertList(alerts)
        // Both fields point to one list until applyAlertListSortOrder puts a sorted copy into
        // stockAlertList.
        originalStockAlertList = availableList
        stockAlertList = availableList
        applyAlertListSortOrder()
        updateNavigationTitle()
        startLoadDelayedStockData()
    }

    fun startLoadDelayedStockData() {
        var stockQuoteList = StockAlert.stockQuoteListFromStockAlertList(stockAlertList)

        StockSnapshotUtil.loadStockQuoteList(stockQuoteList) {
            // This attaches the loaded quotes to the alerts; availableStockQuoteList later reads
            // them from stockAlert.stockQuote.
            StockAlert.mergeStockAlertList(stockAlertList, stockQuoteList)
            buildReloadTable()
            hideLoadingInTableFooter()
            startRealTimeStockQuoteObserver()
        }
    }

    fun startRealTimeStockQuoteObserver() {
        // Only alerts that already carry a stockQuote are watched in real time.
        stockRealtimeUtil.stockQuoteList = availableStockQuoteList()
        stockRealtimeUtil.stockQuoteReceviedBlock = {
            updateViewByStockQuoteList(arrayListOf(it))
        }
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }


    /**
     * For every received quote, each alert with the same symbol has its cell redrawn from the
     * alert.
     */
    fun updateViewByStockQuoteList(updatedStockQuoteList: List<StockQuote>) {
        if (!updatedStockQuoteList.isEmpty()) {
            for (stockQuote in updatedStockQuoteList) {
                for (stockAlert in stockAlertList) {

                    if (stockAlert.symbol == stockQuote.symbol) {

                        // Take over the last trade time of the quote this list is shown for
                        this.stockQuote?.let {
                            // Writes into the received quote object, so the cell shows the last
                            // trade time of the quote this screen was opened for.
                            stockQuote.lastTradeTime = it.lastTradeTime
                        }

                        // Nothing happens when no cell has bound this alert yet.
                        val cellStockAlert = stockAlertCellDictionary[stockAlert.userStockAlertId]
                        cellStockAlert?.updateByStockAlert(stockAlert)
                    }
                }
            }
        }
    }

    fun availableStockQuoteList(): List<StockQuote> {
        val stockQuoteList: MutableList<StockQuote> = mutableListOf()
        for (stockAlert in stockAlertList) {
            stockAlert.stockQuote?.let {
                stockQuoteList.add(it)
            }
        }

        return stockQuoteList
    }

    // SORT MENU
    fun showSortActions() {
        // Acts as a toggle: a second call hides the open menu.
        if (popupMenuViewSorting == null) {
            createPopupMenuViewSorting()
            UiUtil.showAnimatedView(popupMenuViewSorting, 300)
            popupMenuViewSorting?.bringToFront()
        } else {
            hidePopupMenuViewSorting()
        }
    }

    fun createPopupMenuViewSorting() {

        val popupMenuView = PopupMenuView()
        popupMenuView.setAlpha(0f)
        contentView.subviews(
                popupMenuView
        )
        layout(
                0,
                I - popupMenuView - I,
                0
        )

        popupMenuView.actionItemList = buildSortingActionItemList()
        popupMenuView.buttonCloseClicked = fun() {
            hidePopupMenuViewSorting()
        }

        popupMenuViewSorting = popupMenuView
    }

    fun hidePopupMenuViewSorting() {
        // The view is removed and the field cleared only when the 300 ms animation ends; until
        // then showSortActions still sees a menu and calls hide again.
        UiUtil.hideAnimatedView(popupMenuViewSorting, 300, {
            contentView.removeView(popupMenuViewSorting)
            popupMenuViewSorting = null
        })
    }

    /**
     * Example: choosing 3 while sorted by 3 descending switches to ascending, and choosing 4 then
     * starts descending.
     */
    fun sortActionMenuClicked(selectedIndex: Int) {

        if (selectedIndex == currentSortFieldId) {
            currentSortAsending = !currentSortAsending
        } else {
            currentSortAsending = false
        }
        currentSortFieldId = selectedIndex


        if (selectedIndex == 0) {
            // Index 0 restores the created-order list object itself rather than a copy.
            stockAlertList = originalStockAlertList
        } else {
            // The sorting happens on a copy, so originalStockAlertList keeps the created order for
            // "No Sort".
            stockAlertList = originalStockAlertList.toMutableList()
            Util.sortList(stockAlertList as MutableList<Any>, sortFieldname(selectedIndex), currentSortAsending)
        }


        // Stored so that applyAlertListSortOrder restores this order after the next load.
        Setting.instance.alertSortAscending = currentSortAsending
        Setting.instance.alertSortFieldId = currentSortFieldId

        updateNavigationTitle()
        buildReloadTable()
    }

    fun buildSortingActionItemList(): List<ActionItem> {
        val actionItemList: MutableList<ActionItem> = mutableListOf()

        // The ids 0 to 5 are the indices that sortFieldText and sortFieldname understand; the
        // chosen id comes back to sortActionMenuClicked.
        for (i in 0 until 6) {
            actionItemList.add(ActionItem.create(i, sortFieldText(i), R.drawable.icon_gray_sort, this::sortActionMenuClicked))
        }

        return actionItemList
    }

    fun sortFieldText(index: Int): String {
        return when (index) {
            0 -> "No Sort"
            1 -> Language.stockSortBySymbol
            2 -> "By Alert Type"
            3 -> "By Status"
            4 -> "By Created Date"
            5 -> "By Triggered Date"
            else -> "No Sort"
        }
    }

    /**
     * Index 5 ("By Triggered Date") sorts on "updated"; the shown callers never pass 0 here.
     */
    fun sortFieldname(index: Int): String {
        return when (index) {
            1 -> "symbol"
            2 -> "fieldTypeId"
            3 -> "status"
            4 -> "created"
            5 -> "updated"
            else -> "symbol"
        }
    }

    fun applyAlertListSortOrder() {
        // With 0 or less, the created order from getAvailableStockAlertList stays; ids above 5
        // sort by "symbol" through the else branch.
        if (Setting.instance.alertSortFieldId > 0) {
            val ascending = Setting.instance.alertSortAscending
            val selectedIndex = Setting.instance.alertSortFieldId
            val sortFieldname = sortFieldname(selectedIndex)

            stockAlertList = originalStockAlertList.toMutableList()
            Util.sortList(stockAlertList as MutableList<Any>, sortFieldname, ascending)
            currentSortFieldId = selectedIndex
            currentSortAsending = ascending

            updateNavigationTitle();
        }
    }


    fun showRemoveAllStockAlertsAlertView() {
        showConfirmAlertMessage("Are, you, sure, to, remove, all, alerts?", {
            removeAllStockAlerts()
        })
    }

    fun showRemoveTriggeredStockAlertsAlertView() {
        showConfirmAlertMessage("Are, you, sure, to, remove, all, triggered, alerts?", {
            removeTriggeredStockAlerts()
        })
    }

    fun filterChanged(filterText: String) {
    }

    fun removeAllStockAlerts() {

        showLoadingView()
        // With a stockQuote, only that symbol's alerts are removed; otherwise all of the user's
        // alerts are.
        if (stockQuote != null) {
            StockAlert.removeStockQuoteAllStockAlerts(stockQuote!!, {
                stockAlertListUpdated()
                reloadData()
                hideLoadingView()
            })
        } else {
            StockAlert.removeAllStockAlerts({
                stockAlertListUpdated()
                reloadData()
                hideLoadingView()
            })
        }
    }

    fun removeTriggeredStockAlerts() {

        showLoadingView()
        if (stockQuote != null) {
            StockAlert.removeStockQuoteTriggeredStockAlerts(stockQuote!!, {
                stockAlertListUpdated()
                reloadData()
                hideLoadingView()
            })
        } else {
            StockAlert.removeTriggeredStockAlerts({
                stockAlertListUpdated()
                reloadData()
                hideLoadingView()
            })
        }
    }

    fun removeStockAlert(stockAlert: StockAlert) {
        showLoadingView()
        // The row the table already removed is restored or dropped by reloadData, which rebuilds
        // from the server list.
        StockAlert.removeStockAlert(stockAlert, {
            stockAlertListUpdated()
            reloadData()
            hideLoadingView()
        })
    }

    fun addAlert() {

        val vc = AlertAddViewController()
        vc.alertUpdatedBlock = fun() {
            stockAlertListUpdated()
            reloadData()
        }
        // The add screen applies the edits to a new alert only once it has a quote, as the stock
        // detail hands it one with the symbol.
        stockQuote?.let {
            vc.symbol = it.symbol
            vc.stockQuote = it
        }
        pushViewController(vc)
    }

    /**
     * Unlike addAlert, this passes the symbol but not the stock quote.
     */
    fun eidtAlert(stockAlert: StockAlert) {
        val vc = AlertAddViewController()
        vc.stockAlert = stockAlert
        vc.alertUpdatedBlock = fun() {
            stockAlertListUpdated()
            reloadData()
        }
        stockQuote?.let {
            vc.symbol = it.symbol
        }
        pushViewController(vc)
    }

    override fun buildActionItemList(): List<ActionItem> {

        val actionList = ArrayList<ActionItem>();
        actionList.add(ActionItem.create(
                Language.stockAddAlert,
                R.drawable.icon_gray_add,
                fun() {
                    addAlert();
                }
        ));
        actionList.add(ActionItem.create(
                Language.stockEditAlerts,
                R.drawable.icon_gray_remove,
                fun() {
                    toggleTableEditing();
                }
        ));
        actionList.add(ActionItem.create(
                Language.stockRemoveAllAlerts,
                R.drawable.icon_gray_recycle_bin,
                fun() {
                    showRemoveAllStockAlertsAlertView();
                }
        ));
        actionList.add(ActionItem.create(
                Language.stockRemoveTriggeredAlerts,
                R.drawable.icon_gray_recycle_bin,
                fun() {
                    showRemoveTriggeredStockAlertsAlertView();
                }
        ));
        return actionList;
    }

    override fun initBottomToolbar() {

        val toolbarItems = ArrayList<ToolbarItem>()
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_add) { addAlert() })
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() })


        buildBottomToolbar(toolbarItems)
    }

    fun showNotificationListViewController() {
        val vc = NotificationListViewController()
        pushViewController(vc)
    }

    fun showStockQuoteDetailViewController(stockAlert: StockAlert) {
        // Taps are ignored while the table is in editing mode.
        if (isTableEditing()) {
            return;
        }

        if (stockAlert.stockQuote != null) {
            if (stockAlert.stockQuote == null) {
                return;
            }
            val vc = StockQuoteDetailViewController()
            vc.stockQuote = stockAlert.stockQuote!!
            pushReplaceViewController(vc);
        }
    }

    /* -------------------Cell Related Functions-------------------*/
    override fun viewForItemInSection(section: TableSection): View {

        return CellStockAlert()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        val cell = viewHolder.view as CellStockAlert
        val stockAlert = section.list[row] as? StockAlert

        stockAlert?.let {

            cell.updateByStockAlert(it)
            // Realtime quotes reach the row through this map (updateViewByStockQuoteList).
            stockAlertCellDictionary.entries.removeAll { entry -> entry.value === cell }
            stockAlertCellDictionary[it.userStockAlertId] = cell

            cell.cellSelectedBlock = fun() {
                eidtAlert(it)
            }

            cell.stockQuoteSelectedBlock = fun() {
                showStockQuoteDetailViewController(it)
            }
        }

    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {

        // Items that are not alerts are ignored; others are removed on the server through
        // removeStockAlert.
        val stockAlert = item as? StockAlert ?: return
        removeStockAlert(stockAlert)
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    fun toggleShowSearchBar() {
    }
}
