/*
 * Shows one stock watchlist as a single-group quote table and keeps the stored watchlist in step
 * with every edit the user makes. Row moves, deletions, renames, additions and "remove all" each
 * change stockWatchlist, then call StockWatchlist.saveInstanceAll, then refresh the table. The
 * title bar opens a dropdown for switching between watchlists. The popupDropdown field is non-null
 * only while that dropdown exists. A cloud-change notification, added in viewDidCreate and removed
 * in viewDidUnload, binds the controller again to the matching reloaded watchlist.
 */
package com.velrivo.money

import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class StockWatchlistStockListViewController : StockGroupListViewController() {
    /**
     * The watchlist being shown. It is replaced when a dropdown entry is picked and when cloud
     * settings change, so keep no copy of it across those events.
     */
    var stockWatchlist: StockWatchlist = StockWatchlist.mainStockWatchlist

    /**
     * Kept in a val so that the same observer instance is passed to both addObserver and
     * removeObserver.
     */
    val notificationObserver: NotificationObserver = NotificationObserver { notification ->
        listSettingChangedInCloud(notification)
    }

    override fun viewDidCreate() {
        super.viewDidCreate()

        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
    }

    override fun updateNavigationTitle() {
        // Title and subtitle are filled in only when empty, so a title set elsewhere stays.
        if (title.isEmpty()) {
            title = stockWatchlist.name ?: ""
        }
        if (subtitle.isEmpty()) {
            subtitle = Language.stockMenuStockWatchlists
        }

        // With more than one watchlist, a down-pointing triangle is added to the subtitle. This
        // marks the title as the control that opens the watchlist dropdown in
        // navigationTitleClicked.
        if (StockWatchlist.instanceAll.size > 1) {
            subtitle = String.format("%s \u25BD", Language.stockMenuStockWatchlists)
        }

        super.updateNavigationTitle()

        // The chart range is read from settings on every title update, after the superclass has
        // run.
        chartRange = StockChartRangeType.fromInt(Setting.getInstance().watchlistListChartRangeId)
    }

    fun listSettingChangedInCloud(notification: Notification) {
        val name = notification.item as? String
        // Ignores notifications whose item is not the exact string "stockWatchlists", including
        // items that are not strings.
        if (name == null || name != "stockWatchlists") {
            return
        }

        var newStockWatchlist: StockWatchlist? = null
        // Looks up the watchlist by name in the current instanceAll. If no name matches, the old
        // object is kept and no reload happens.
        for (sw in StockWatchlist.instanceAll) {
            if (sw.name == stockWatchlist.name) {
                newStockWatchlist = sw
                break
            }
        }

        if (newStockWatchlist != null) {
            stockWatchlist = newStockWatchlist
            partialReloadData()
        }
    }

    /**
     * Null when no dropdown is showing. navigationTitleClicked uses this to choose between opening
     * and closing.
     */
    var popupDropdown: PopupDropdown? = null

    fun createPopupDropdown() {
        // Stays 0 when no name matches the current watchlist. If names repeat, the last match
        // wins.
        var selectedIndex = 0
        val titleList = mutableListOf<String>()
        val allStockWatchlists = StockWatchlist.instanceAll
        for (i in allStockWatchlists.indices) {
            val stockWatchlist = allStockWatchlists[i]
            titleList.add(stockWatchlist.name)
            if (stockWatchlist.name == this.stockWatchlist.name) {
                selectedIndex = i
            }
        }

        // 42 per row
        val height = titleList.size * 42
        val dropdown = PopupDropdown()
        dropdown.titleList = titleList
        dropdown.selectedIndex = selectedIndex
        dropdown.selectedIndexChanged = { popupDropdownChanged(it) }
        contentView.subviews(dropdown)
        // The dropdown is laid out against navigationBar and centred with a fixed width of 218.
        layout(navigationBar, dropdown)
        dropdown.width(218)
        dropdown.height(height)
        dropdown.centerHorizontally()
        popupDropdown = dropdown
    }

    override fun navigationTitleClicked() {
        // Acts as a toggle: the first click builds and shows the dropdown, and the next click
        // hides it.
        if (popupDropdown == null) {
            createPopupDropdown()
            popupDropdown?.bringToFront()
            popupDropdown?.hidden = false
        } else {
            hidePopupMenuAnimated()
        }
    }

    fun popupDropdownChanged(selectedIndex: Int) {
        // only the first four watchlists are available here
        if (selectedIndex >= 4) {
            showDownloadStockAppAlert()
            return
        }

        val newStockWatchlistList = StockWatchlist.instanceAll
        // An index past the end of instanceAll changes nothing, but the menu is still hidden
        // below.
        if (selectedIndex < newStockWatchlistList.size) {
            // Clearing the groups and reloading first removes the old watchlist's rows before the
            // new watchlist's data loads.
            stockQuoteGroupList = mutableListOf()
            reloadTable()

            stockWatchlist = newStockWatchlistList[selectedIndex]
            title = stringEmpty
            updateNavigationTitle()
            reloadData()
        }

        hidePopupMenuAnimated()
    }

    override fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) {
        hidePopupMenuAnimated()
        hideTagSelectView()
    }

    fun hidePopupMenuAnimated() {
        // Returns early if no dropdown exists. A dropdown that is already hidden is left as it is,
        // and its reference is kept.
        val popupDropdown = this.popupDropdown ?: return
        if (popupDropdown.hidden) return

        // After the hide animation, with 100 passed as its duration, the view is removed and the
        // field is set to null, so the next title click creates a new dropdown.
        UiUtil.hideAnimatedView(popupDropdown, 100) {
            contentView.removeView(popupDropdown)
            this.popupDropdown = null
        }
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        // When sorting is set to persist, the saved sort field and direction are restored before
        // the list is built.
        if (Setting.getInstance().watchlistSortingPersistent) {
            currentSortFieldId = Setting.getInstance().watchlistSortFieldId
            currentSortAsending = Setting.getInstance().watchlistSortAscending
        }
        // All symbols go into one group. completionBlock runs at once, on the same call path.
        stockQuoteGroupList = StockQuoteGroup.buildSingleStockQuoteGroupList(stockWatchlist.toStockQuoteList())
        completionBlock()
    }

    override fun buildActionItemList(): MutableList<ActionItem> {
        val availableStockQuoteList = getAvailableStockQuoteList()
        val itemList = mutableListOf<ActionItem>()

        itemList.add(ActionItem.create(Language.stockActionEditStocks, R.drawable.icon_gray_remove) {
            toggleTableEditing()
        })

        itemList.add(ActionItem.create(Language.stockActionRemoveAllStocks, R.drawable.icon_gray_recycle_bin) {
            removeAllSymbolsAlert()
        })

        itemList.add(ActionItem.create(Language.stockActionChangeListMode, R.drawable.icon_gray_column) {
            changeListViewMode()
        })
        itemList.add(ActionItem.create(Language.stockMenuChangeWatchlistName, R.drawable.icon_gray_new) {
            showUpdateWatchlistNameAlert()
        })
        itemList.add(ActionItem.create(Language.stockMenuChangeChartRange, R.drawable.icon_gray_range) {
            changeChartRange()
        })
        // The earnings entry is added only when at least one available quote is a United States
        // stock.
        if (StockUtil.hasUnitedStatesStockQuote(availableStockQuoteList)) {
            itemList.add(ActionItem.create(Language.stockRecentStockEarnings, R.drawable.icon_gray_calendar) {
                showEarningStockListViewController()
            })
        }

        return itemList
    }

    override fun initBottomToolbar() {
        val itemList = mutableListOf<ToolbarItem>()

        // The buttons appear in the order they are added. Unlike the action menu, the earnings
        // button here has no condition.
        itemList.add(ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }))
        itemList.add(ToolbarItem(R.drawable.icon_gray_add, { showSymbolLookupViewController() }))
        itemList.add(ToolbarItem(R.drawable.icon_gray_sorting, { showSortActions() }))
        itemList.add(ToolbarItem(R.drawable.icon_gray_column, { changeListViewMode() }))
        itemList.add(ToolbarItem(R.drawable.icon_gray_calendar, { showEarningStockListViewController() }))

        buildBottomToolbar(itemList)
    }

    fun shareStockWatchlist() {
    }


    fun stockWatchListChanged() {
        // Shared refresh hook, called after removeAllSymbols and processAddedStockQuoteList change
        // the symbols.
        partialReloadData()
    }

    fun ensureWatchlistUniqueSymbol() {
        // Keeps the first copy of each symbol. For example, [A, B, A] becomes [A, B].
        val symbolList = mutableListOf<String>()
        for (symbol in stockWatchlist.symbolList) {
            val index = symbolList.indexOf(symbol)
            if (index == -1) {
                symbolList.add(symbol)
            }
        }

        // Saves only when something was removed: in the example, size 2 differs from 3.
        if (symbolList.size != stockWatchlist.symbolList.size) {
            stockWatchlist.symbolList = symbolList
            StockWatchlist.saveInstanceAll()
        }
    }

    override fun persistChartRangeIfNeeded() {
        // The chart range is saved under the same watchlistSortingPersistent flag that controls
        // sort persistence.
        if (Setting.getInstance().watchlistSortingPersistent) {
            Setting.getInstance().watchlistListChartRangeId = chartRange.value
        }
    }

    fun showNewWatchlistNameAlert(message: String, watchlistName: String) {
        // An invalid name opens the alert again, with an error message and the trimmed text filled
        // in. This repeats until the name is accepted or the alert is dismissed.
        showTextFieldAlertMessage("", message, watchlistName, Language.stockWatchlistName) { text ->
            val newName = text.trim()
            if (newName.isBlank()) {
                showNewWatchlistNameAlert(Language.stockMessageNameEmpty, newName)
            } else if (newName != stockWatchlist.name && !StockWatchlist.isIdentifierUniqueInStorage(newName)) {
                showNewWatchlistNameAlert(Language.stockMessageNameUsed, newName)
            } else {
                // On success the name is saved, the title bar is updated, listeners are notified
                // and the table is rebuilt.
                stockWatchlist.name = newName
                StockWatchlist.saveInstanceAll()

                title = newName
                setNavigationTitle(title, subtitle)
                stockQuoteListUpdatedBlock?.invoke()
                buildReloadTable()
            }
        }
    }

    fun showUpdateWatchlistNameAlert() {
        showNewWatchlistNameAlert("Update Watchlist Name", stockWatchlist.name)
    }

    fun showNewWatchlistNameAlert() {
        // Fills the field with the current title as the suggested name.
        showNewWatchlistNameAlert(Language.stockActionSaveAsNewWatchlist, title)
    }

    fun removeAllSymbolsAlert() {
        showConfirmAlertMessage(Language.stockMessageRemoveAllSymbols) {
            removeAllSymbols()
        }
    }

    fun removeAllSymbols() {
        // Clears the list in place, saves, refreshes, notifies listeners, and then reloads fully.
        stockWatchlist.symbolList.clear()
        StockWatchlist.saveInstanceAll()
        stockWatchListChanged()

        stockQuoteListUpdatedBlock?.invoke()
        reloadData()
    }

    fun processAddedStockQuoteList(importedStockQuoteList: MutableList<StockQuote>) {
        val availableStockQuoteList = getAvailableStockQuoteList()
        // 50 quotes is the limit before the download alert is shown
        val showAlert = (availableStockQuoteList.size + importedStockQuoteList.size) >= 50

        for (importedStockQuote in importedStockQuoteList) {
            // Stops adding once the list reaches 50.
            if (availableStockQuoteList.size >= 50) {
                break
            }

            // Skips imported quotes whose symbol is already in the list.
            if (availableStockQuoteList.none { it.symbol == importedStockQuote.symbol }) {
                availableStockQuoteList.add(importedStockQuote)
            }
        }

        // The watchlist's symbols are rewritten from the merged list, then saved.
        stockWatchlist.fromStockQuoteList(availableStockQuoteList)
        StockWatchlist.saveInstanceAll()
        stockWatchListChanged()

        partialDeltaReloadData()
        stockQuoteListUpdatedBlock?.invoke()

        if (showAlert) {
            showDownloadStockAppAlert()
        }
    }

    fun saveStockQuoteGroup(selectedStockQuoteGroup: StockQuoteGroup) {
        // Replaces the watchlist's symbols with those of the group and saves. No reload is done
        // here.
        stockWatchlist.fromStockQuoteList(selectedStockQuoteGroup.stockQuoteList)
        StockWatchlist.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        val symbolList = stockWatchlist.symbolList

        // Both indices must be inside the list. For example, moving row 0 to row 2 turns [A, B, C]
        // into [B, C, A]: removal leaves [B, C], then A is inserted at index 2.
        if (rowFrom >= 0 && rowFrom < symbolList.size &&
                rowTo >= 0 && rowTo < symbolList.size) {
            symbolList.add(rowTo, symbolList.removeAt(rowFrom))
            StockWatchlist.saveInstanceAll()
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Items that are not StockQuote are ignored.
        val stockQuote = item as? StockQuote
        if (stockQuote != null) {
            // The cached cell is removed from the dictionary and from its parent, so it cannot be
            // reused for a symbol that is no longer listed.
            val cellKey = cellDictionaryKey(stockQuote.symbol, section.id)
            val cell = cellDictionary[cellKey] as? BaseCellStockQuote
            cellDictionary.remove(cellKey)
            if (cell != null) {
                cell.removeFromParent()
            }

            // Removes the first entry equal to the deleted symbol.
            stockWatchlist.symbolList.remove(stockQuote.symbol)
            StockWatchlist.saveInstanceAll()
        }
    }

    fun showSymbolLookupViewController() {
        val symbolLookupViewController = SymbolLookupViewController()
        symbolLookupViewController.stockQuoteSelected = { stockQuote ->
            processAddedStockQuote(stockQuote)
        }
        pushViewController(symbolLookupViewController)
    }

    fun processAddedStockQuote(addedStockQuote: StockQuote) {
        val availableStockQuoteList = getAvailableStockQuoteList()
        // A quote with an empty symbol is ignored.
        if (addedStockQuote.symbol.isEmpty()) return

        // At 50 or more quotes, nothing is added and the download alert is shown.
        if (availableStockQuoteList.size >= 50) {
            showDownloadStockAppAlert()
            return
        }

        val stockQuoteList = stockWatchlist.toStockQuoteList()
        // smartAddStockQuote works on a quote list built from the watchlist. That list is then
        // written back and saved.
        StockWatchlist.smartAddStockQuote(addedStockQuote, stockQuoteList)
        stockWatchlist.fromStockQuoteList(stockQuoteList)
        StockWatchlist.saveInstanceAll()

        reloadData()
        stockQuoteListUpdatedBlock?.invoke()
    }

    /**
     * Every row can be edited and moved to any position. rowMoved checks the indices itself.
     */
    override fun canEditRow(section: TableSection, row: Int): Boolean = true

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean = true

    fun showStockQuoteNewsListViewController() {
    }

    fun toggleShowSearchBar() {
    }
}
