/*
 * Shows the watched options from the shared StockOption.instanceAll list, either all of them or
 * only those for stockSymbol. Data for the list is fetched by StockSnapshotUtil, and the table is
 * rebuilt when that load finishes. A cloud-change observer is registered in viewDidLoad and
 * removed in viewDidUnload, and it reruns the same load. Deletions change the shared list and are
 * persisted with saveInstanceAll.
 */
package com.velrivo.money

import android.view.View

class StockOptionWatchedListViewController : TableViewController() {
    // notification observer
    var notificationObserver: NotificationObserver? = NotificationObserver(this::listSettingChangedInCloud)

    // stockOptionList for table
    var stockOptionList = mutableListOf<StockOption>()

    // specified stock symbol
    var stockSymbol = stringEmpty

    override fun updateNavigationTitle() {
        if (stockSymbol.isEmpty()) {
            setNavigationTitle(Language.stockStockOptions, Language.stockOptions)
        } else {
            setNavigationTitle(stockSymbol, Language.stockOptions)
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // The name must match the one used in viewDidUnload, or the observer stays registered.
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)

        startLoadDelayedOptionData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    // reload when the option list setting changed in the cloud
    fun listSettingChangedInCloud(notification: Notification) {
        val name = notification.item as? String
        // Only a String item equal to "stockOptionList" triggers a reload; other items and
        // non-String items are ignored.
        if (name != null && name == "stockOptionList") {
            startLoadDelayedOptionData()
        }
    }

    /**
     * load the watched options and reload the table when their data arrives
     */
    fun startLoadDelayedOptionData() {
        val stockOptionListGlobal = StockOption.instanceAll
        if (stockSymbol.isEmpty()) {
            // toMutableList makes a new list, so sorting here does not reorder the shared list.
            stockOptionList = stockOptionListGlobal.toMutableList()
        } else {
            stockOptionList = mutableListOf()
            for (stockOptionGlobal in stockOptionListGlobal) {
                if (stockOptionGlobal.stockSymbol == stockSymbol) {
                    stockOptionList.add(stockOptionGlobal)
                }
            }
        }

        // sort the list
        stockOptionList.sortWith(compareBy({ it.stockSymbol }, { it.stockOptionType }))

        // The table is rebuilt only inside the completion block, once the option data has been
        // loaded.
        StockSnapshotUtil.loadStockOptionList(stockOptionList) {
            buildReloadTable()
        }
    }

    /**
     * remove all symbols in watched list
     */
    fun removeAllSymbols() {
        // With a symbol set, only this screen's options are removed from the shared list, matched
        // by optionSymbol; matches are collected first so neither list changes while it is being
        // iterated.
        if (stockSymbol.isNotEmpty()) {
            // remove the stocks with the symbol
            val stockOptionListGolbal = StockOption.instanceAll
            val deleteChains = mutableListOf<StockOption>()
            for (stockOption in stockOptionList) {
                for (stockOptionGolbal in stockOptionListGolbal) {
                    if (stockOptionGolbal.optionSymbol == stockOption.optionSymbol) {
                        deleteChains.add(stockOption)
                    }
                }
            }
            for (stockOptionDelete in deleteChains) {
                stockOptionListGolbal.remove(stockOptionDelete)
                stockOptionList.remove(stockOptionDelete)
            }
            StockOption.saveInstanceAll()
        } else {
            // Without a symbol, the screen shows every watched option, so the whole shared list is
            // cleared.
            StockOption.instanceAll.clear()
            stockOptionList.clear()
            StockOption.saveInstanceAll()
        }
        // Both branches save before the table is rebuilt.
        buildReloadTable()
    }

    /*
       add stock option from symbol lookup view controller
     */
    fun addStockOption() {
        val vc = SymbolLookupViewController()
        vc.restrainPopViewController = true
        // Picking a quote in the lookup pushes the option list for that quote; an option watched
        // or dropped there reloads this list.
        vc.stockSymbolAddedBlock = { selectedStockQuote ->
            val svc = StockOptionListViewController()
            svc.stockQuote = selectedStockQuote
            svc.stockOptionListUpdated = { startLoadDelayedOptionData() }
            pushViewController(svc)
        }
        // The lookup screen is pushed first, and the option list screen is pushed on top of it
        // from the callback.
        pushViewController(vc)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // buildSingleSection takes MutableList<Any>, so the typed list is cast without a runtime
        // check.
        @Suppress("UNCHECKED_CAST")
        buildSingleSection(stockOptionList as MutableList<Any>)
    }

    override fun buildActionItemList(): MutableList<ActionItem> {
        return mutableListOf(
            ActionItem.create(Language.stockActionEditOptions,
                R.drawable.icon_gray_add, { toggleTableEditing() }),
            ActionItem.create(Language.stockActionRemoveAllOptions,
                R.drawable.icon_gray_recycle_bin, { deleteStockOptionsAlert() }),
            ActionItem.create("Copy to Clipboard", R.drawable.icon_gray_news, { copyToClipboard() }
            )
        )
    }

    override fun initBottomToolbar() {
        val itemList = mutableListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { addStockOption() }),
            ToolbarItem(R.drawable.icon_gray_refresh, { buildReloadTable() })
        )
        // Refresh rebuilds the table from the current list; it does not call
        // startLoadDelayedOptionData, so no new data is fetched.
        buildBottomToolbar(itemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockOption()
    }

    override fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int
    ) {
        // Rows whose item is not a StockOption are left unbound.
        val stockOption = item as? StockOption ?: return
        val cell = viewHolder.view as CellStockOption
        cell.updateByStockOption(stockOption)
        // The block captures this row's option, so rebinding the cell to another row replaces the
        // target of the detail screen.
        cell.cellSelectedBlock = {
            val vc = StockOptionDetailViewController()
            vc.stockOption = stockOption
            pushViewController(vc)
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val stockOption = item as? StockOption ?: return
        val listGlobal = StockOption.instanceAll
        // Only the shared list is changed and saved here.
        listGlobal.remove(stockOption)
        StockOption.saveInstanceAll()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        // Every row can be deleted, and rowDeleted then removes the option from the shared list.
        return true
    }

    fun copyToClipboard() {

    }

    fun deleteStockOptionsAlert() {

    }

    fun toggleStockOption(stockOption: StockOption) {

    }
}
