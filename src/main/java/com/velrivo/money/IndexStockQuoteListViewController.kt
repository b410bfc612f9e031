/*
 * Shows one stock group as a quote list and lets the user switch between the stored groups, rename
 * the current one, and add, remove or reorder its symbols. The current group lives in marketStock.
 * loadStockQuoteGroupList turns its symbols into a single quote group. Every edit changes that
 * group's symbols and then calls MarketStock.saveInstanceAll to persist all groups. An observer is
 * registered in viewDidCreate and removed in viewDidUnload; it re-binds the group when a cloud
 * change arrives. The dropdown under the title is built on demand, and popupDropdown is null
 * whenever no popup is attached.
 */
package com.velrivo.money

import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class IndexStockQuoteListViewController : StockGroupListViewController() {

    /**
     * The current group. It is matched against MarketStock.instanceAll by title rather than by
     * identity, so the title works as its key.
     */
    var marketStock = MarketStock()
    /**
     * Kept in a field so that the same instance is passed to both addObserver and removeObserver.
     */
    val notificationObserver: NotificationObserver =
        NotificationObserver { listSettingChangedInCloud(it) }

    override fun viewDidCreate() {
        super.viewDidCreate()
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
    }

    /**
     * The title is only filled when empty, so a renamed title survives later calls;
     * popupDropdownChanged clears the title first to force the new group's title in. The chart
     * range is re-read from settings after the superclass refresh.
     */
    override fun updateNavigationTitle() {
        if (title.isNullOrEmpty()) {
            title = marketStock.title
        }
        if (subtitle.isNullOrEmpty()) {
            subtitle = Language.stockMarket
        }
        // With one group the subtitle stays plain. With two or more, a down-pointing triangle is
        // appended to show that the title opens the group dropdown.
        if (MarketStock.instanceAll.size > 1) {
            subtitle = String.format("%s \u25BD", Language.stockMarket)
        }
        super.updateNavigationTitle()
        chartRange = StockChartRangeType.fromInt(Setting.instance.watchlistListChartRangeId)
    }

    /**
     * Reacts only when the notification item is the string "stockWatchlists". It then looks up the
     * group with the same title in the reloaded instances and swaps it in. If no group has that
     * title, the old object is kept and nothing reloads.
     */
    fun listSettingChangedInCloud(notification: Notification) {
        val key = notification.item as? String
        key?.let {
            if (it == "stockWatchlists") {
                var updatedMarketStock: MarketStock? = null

                for (marketStock: MarketStock in MarketStock.instanceAll) {
                    if (marketStock.title == this.marketStock.title) {
                        updatedMarketStock = marketStock
                        break
                    }
                }
                if (updatedMarketStock != null) {
                    this.marketStock = updatedMarketStock
                    partialReloadData()
                }
            }
        }
    }

    var popupDropdown: PopupDropdown? = null

    /**
     * The selected index is the last group whose title equals the current one, because the loop
     * has no break. The height is 42 per row, so three groups give 126. The popup is attached and
     * stored only when contentView exists; otherwise popupDropdown stays null and nothing appears.
     */
    fun createPopupDropdown() {
        val titleList = ArrayList<String>()
        var currentMarketStockIndex = 0
        val allMarketStocks = MarketStock.instanceAll
        for (i in allMarketStocks.indices) {
            val marketStock = allMarketStocks[i]
            titleList.add(marketStock.title)

            // Mark selected title
            if (marketStock.title == this.marketStock.title) {
                currentMarketStockIndex = i
            }
        }
        val height = titleList.size * 42

        val popup = PopupDropdown()
        popup.apply {
            this.titleList = titleList
            this.selectedIndex = currentMarketStockIndex
            this.selectedIndexChanged = {popupDropdownChanged(it)}
        }
        contentView?.also {
            it.subviews(popup)
            // Stacks the popup below the navigation bar, so it opens under the tapped title.
            layout(navigationBar, popup)
            popup.width(218).height(height).centerHorizontally()
            popupDropdown = popup
        }
    }

    /**
     * Acts as a toggle: a missing popup is built and shown, and an existing one is hidden.
     */
    override fun navigationTitleClicked() {
        if (popupDropdown == null) {
            createPopupDropdown()
            popupDropdown?.bringToFront()
            popupDropdown?.hidden = false
        } else {
            hidePopupMenuAnimated()
        }
    }

    fun popupDropdownChanged(selectedIndex: Int) {
        // Only the first four groups can be switched to here. Index 4 or higher shows the download
        // alert and returns before hiding the popup, so the popup stays open.
        if (selectedIndex >= 4) {
            showDownloadStockAppAlert()
            return
        }

        val allMarketStocks = MarketStock.instanceAll
        if (selectedIndex < allMarketStocks.size) {
            // The old rows are cleared and the table redrawn before the group changes, so the
            // previous group's quotes are not shown while the new one loads.
            stockQuoteGroupList = ArrayList()
            reloadTable()

            marketStock = allMarketStocks[selectedIndex]
            title = stringEmpty
            updateNavigationTitle()

            reloadData()
        }
        // Also reached when the index is out of range, so the popup always closes on that path.
        hidePopupMenuAnimated()
    }

    /**
     * Any scroll dismisses both the group popup and the tag selector.
     */
    override fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) {
        hidePopupMenuAnimated()

        hideTagSelectView()
    }

    /**
     * Does nothing when there is no popup or it is already hidden. After the animation it removes
     * the view and nulls the field, so the next title tap builds a fresh popup.
     */
    fun hidePopupMenuAnimated() {
        val popup = popupDropdown ?: return
        if (popup.hidden) return

        UiUtil.hideAnimatedView(popup, 100) {
            contentView?.removeView(popup)
            popupDropdown = null
        }
    }


    /**
     * Saved sort settings are applied only when sorting persistence is on. The completion block is
     * called synchronously after the single group is built.
     */
    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        if (Setting.instance.watchlistSortingPersistent) {
            currentSortFieldId = Setting.instance.watchlistSortFieldId
            currentSortAsending = Setting.instance.watchlistSortAscending
        }
        stockQuoteGroupList = StockQuoteGroup.buildSingleStockQuoteGroupList(marketStock.toStockQuoteList())

        completionBlock()
    }

    override fun buildActionItemList(): List<ActionItem> {
        val actionList: ArrayList<ActionItem> = ArrayList()

        actionList.add(ActionItem.create(Language.stockActionEditStocks, R.drawable.icon_gray_remove) {
            toggleTableEditing()
        })
        actionList.add(ActionItem.create(Language.stockActionRemoveAllStocks, R.drawable.icon_gray_recycle_bin) {
            removeAllSymbolsAlert()
        })
        actionList.add(ActionItem.create(Language.stockActionChangeListMode, R.drawable.icon_gray_column) {
            changeListViewMode()
        })
        actionList.add(ActionItem.create(Language.stockMenuChangeWatchlistName, R.drawable.icon_gray_new) {
            showUpdateMarketStockNameAlert()
        })

        actionList.add(ActionItem.create(Language.stockMenuChangeChartRange, R.drawable.icon_gray_range) {
            changeChartRange()
        })
        return actionList
    }

    override fun initBottomToolbar() {
        val toolbarList: ArrayList<ToolbarItem?> = ArrayList()
        toolbarList.add(ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() })
        toolbarList.add(ToolbarItem(R.drawable.icon_gray_add) { showSymbolLookupViewController() })
        toolbarList.add(ToolbarItem(R.drawable.icon_gray_sorting) { showSortActions() })
        toolbarList.add(ToolbarItem(R.drawable.icon_gray_column) { changeListViewMode() })
        buildBottomToolbar(toolbarList)
    }

    fun showStockQuoteNewsListViewController() {
    }

    fun toggleShowSearchBar() {
    }

    fun marketStockChanged() {
        partialReloadData()
    }


    /**
     * The nested validator reopens this same alert with an error message and the trimmed text as
     * the prefill. It does this when the name is empty or already used in storage, so the prompt
     * repeats until a valid name is given. A valid name is saved, shown in the navigation bar,
     * reported through stockQuoteListUpdatedBlock, and the table is rebuilt.
     */
    fun showNewMarketStockNameAlert(message: String, watchlistName: String) {

        fun validateNewMarketStockName(text: String) {
            val trimmedText = text.trim()
            if (trimmedText.isEmpty()) {
                showNewMarketStockNameAlert(Language.stockMessageNameEmpty, trimmedText)
                return
            }
            if (!MarketStock.isIdentifierUniqueInStorage(trimmedText)) {
                showNewMarketStockNameAlert(Language.stockMessageNameUsed, trimmedText)
                return
            }

            marketStock.title = trimmedText
            MarketStock.saveInstanceAll()

            title = trimmedText
            setNavigationTitle(title, subtitle)
            stockQuoteListUpdatedBlock?.invoke()
            buildReloadTable()
        }

        showTextFieldAlertMessage("", message, watchlistName, "Index Group Name") { validateNewMarketStockName(it) }
    }

    fun showUpdateMarketStockNameAlert() {
        showNewMarketStockNameAlert("Update Index Group Name", marketStock.title)
    }

    /**
     * Uses the current navigation title as the prefilled name.
     */
    fun showNewMarketStockNameAlert() {
        showNewMarketStockNameAlert(Language.stockActionSaveAsNewWatchlist, title)
    }

    fun removeAllSymbolsAlert() {
        showConfirmAlertMessage(Language.stockMessageRemoveAllSymbols)  { removeAllSymbols() }
    }

    /**
     * Clears the list, persists it, notifies listeners and then fully reloads.
     */
    fun removeAllSymbols() {
        marketStock.symbolList.clear()
        MarketStock.saveInstanceAll()
        marketStockChanged()
        stockQuoteListUpdatedBlock?.invoke()
        reloadData()
    }

    fun processAddedStockQuoteList(importedStockQuoteList: List<StockQuote>) {
        val availableStockQuoteList = getAvailableStockQuoteList()
        // The limit check uses the raw sum before duplicates are removed. For example, 45 existing
        // plus 5 imported equals 50 and triggers the alert even if all five are duplicates.
        val willReachStockLimit = availableStockQuoteList.size + importedStockQuoteList.size >= 50

        for (importedStockQuote in importedStockQuoteList) {
            var isExist = false
            // Because accepted imports are appended to the same list, a symbol repeated inside the
            // import is also skipped.
            for (availableStockQuote in availableStockQuoteList) {
                if (importedStockQuote.symbol == availableStockQuote.symbol) {
                    isExist = true
                    break
                }
            }
            if (!isExist && availableStockQuoteList.size < 50) {
                availableStockQuoteList.add(importedStockQuote)
            }

            // Stop adding once the list reaches the limit
            if (availableStockQuoteList.size >= 50) break
        }

        // The whole group's symbols are replaced by the merged list, which holds at most 50
        // entries.
        marketStock.fromStockQuoteList(availableStockQuoteList)
        MarketStock.saveInstanceAll()
        marketStockChanged()
        partialDeltaReloadData()

        stockQuoteListUpdatedBlock?.invoke()

        if (willReachStockLimit) {
            showDownloadStockAppAlert()
        }
    }

    /**
     * Persists the given group's quotes as this group's symbols, without reloading the view.
     */
    fun saveStockQuoteGroup(selectedStockQuoteGroup: StockQuoteGroup) {
        marketStock.fromStockQuoteList(selectedStockQuoteGroup.stockQuoteList)
        MarketStock.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        val symbolList = marketStock.symbolList
        // Sections are ignored and row indices map straight onto symbolList. Moving row 0 to row 2
        // in [A,B,C] removes A, leaving [B,C], then inserts it at 2, giving [B,C,A]. Out-of-range
        // rows change nothing.
        if (rowFrom >= 0 && rowFrom < symbolList.size && rowTo >= 0 && rowTo < symbolList.size) {
            symbolList.add(rowTo, symbolList.removeAt(rowFrom))
            MarketStock.saveInstanceAll()
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Items that are not StockQuote are ignored. The cached cell for that symbol and section
        // is dropped from the dictionary and detached from its parent.
        val deletedStockQuote = item as? StockQuote ?: return
        val identifier = cellDictionaryKey(deletedStockQuote.symbol, section.id)
        val cell = cellDictionary[identifier]
        cellDictionary.remove(identifier)
        cell?.removeFromParent()

        // remove from storage
        marketStock.symbolList.remove(deletedStockQuote.symbol)
        MarketStock.saveInstanceAll()
    }

    fun showSymbolLookupViewController() {
        val symbolLookupViewController = SymbolLookupViewController()
        symbolLookupViewController.stockQuoteSelected = { selectedStockQuote ->
            processAddedStockQuote(selectedStockQuote)
        }
        pushViewController(symbolLookupViewController)
    }

    /**
     * An empty symbol is ignored. At 50 quotes the download alert replaces the add. Otherwise
     * smartAddStockQuote works on a mutable copy, which is then written back into the group and
     * saved.
     */
    fun processAddedStockQuote(addedStockQuote: StockQuote) {
        val availableStockQuoteList = getAvailableStockQuoteList()
        if (addedStockQuote.symbol.isEmpty()) return

        if (availableStockQuoteList.size >= 50) {
            showDownloadStockAppAlert()
        } else {
            val stockQuoteList = marketStock.toStockQuoteList().toMutableList()
            StockWatchlist.smartAddStockQuote(addedStockQuote, stockQuoteList)
            marketStock.fromStockQuoteList(stockQuoteList)
            MarketStock.saveInstanceAll()
            reloadData()
            stockQuoteListUpdatedBlock?.invoke()
        }
    }

    /**
     * Every row can be moved and edited; rowMoved itself rejects indices outside symbolList.
     */
    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }


    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }

}
