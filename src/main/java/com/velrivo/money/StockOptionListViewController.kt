/*
 * Shows the call and put options of one stock quote for one expiry date as a table of pairs, and
 * lets the user add single calls or puts to a watchlist. Data flows through loadOption, which
 * fetches the options and the list of expiry dates, fills in missing expiries, builds the pairs,
 * flags those already saved, rebuilds the table and scrolls to its middle. The expiry date starts
 * empty, and the first load adopts the first returned date. Picking another date from the calendar
 * button or the toolbar pushes a picker whose keys are indices into expireDateList, then reloads.
 * A cloud notification is observed from viewDidLoad until viewDidUnload and can also trigger a
 * reload.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import java.util.Date

class StockOptionListViewController : TableViewController() {

    /**
     * Invoked with the current expiry date after each load that returned at least one option.
     */
    var stockOptionExpireDateChangedBlock: ((Date) -> Unit)? = null

    var stockQuote = StockQuote()
    var stockOptionPairList = mutableListOf<StockOptionPair>()
    /**
     * Stays empty until the first load adopts a returned date or the user picks one.
     */
    var expireDate = dateEmpty
    /**
     * The picker keys are positions in this list, so changeExpireDate and actionMenuClicked both
     * rely on its order.
     */
    var expireDateList = mutableListOf<Date>()
    /**
     * Invoked after every add to or removal from the watchlist.
     */
    var stockOptionListUpdated: (() -> Unit)? = null

    val stockOptionHeaderView = StockOptionHeaderView()
    /**
     * Kept in a field so that the same instance can be removed later; it is set to null after
     * removal.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(::listSettingChangedInCloud)

    override fun viewDidCreate() {
        // Set before the base method runs; prepareHeader also uses this value as the header's
        // height.
        topMargin = 44
        super.viewDidCreate()
    }

    override fun updateNavigationTitle() {
        // While no date is chosen, for example before the first load returns, the subtitle shows
        // today's date.
        val expireDateTemp = if (Util.isDateEmpty(expireDate)) Util.dateToday() else expireDate
        val subTitle = String.format("Expire: %s", Util.dateFormat(expireDateTemp, "yyyy-MM-dd"))
        val title = String.format("%s - %s", stockQuote.symbol, Language.stockActionOptionChains)
        setNavigationTitle(subTitle, title)

        setNavigationButtonRight(R.drawable.icon_gray_calendar) {
            changeExpireDate()
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)

        prepareHeader()
        loadOption()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    fun prepareHeader() {
        contentView.subviews(stockOptionHeaderView)
        // Pins the header to the top at offset 0, spanning the width, with a height of topMargin.
        layout(
            0,
            I - stockOptionHeaderView.height(topMargin) - I
        )
    }

    /**
     * Only a String item equal to "stockOptionList" triggers a reload; any other item is ignored.
     */
    fun listSettingChangedInCloud(notification: Notification) {
        (notification.item as? String)?.let {
            if (it == "stockOptionList") {
                loadOption()
            }
        }
    }

    fun loadOption() {
        // Without a symbol there is nothing to fetch, so the loading view is not shown.
        if (stockQuote.symbol.isEmpty()) return

        showLoadingView()

        StockUtil.loadStockOptionList(
            stockQuote,
            expireDate
        ) { stockOptionList, expireDateList ->
            this.expireDateList = expireDateList
            // Adopts the first expiry only when none is set, and refreshes the title because it
            // was showing today's date.
            if (Util.isDateEmpty(expireDate) && this.expireDateList.isNotEmpty()) {
                expireDate = this.expireDateList[0]
                updateNavigationTitle()
            }

            // On an empty result, the old pairs, table and callback stay untouched, and only the
            // loading view is hidden.
            if (stockOptionList.isNotEmpty()) {
                stockOptionList.forEach {
                    // Options with no expiry get the current one, so the result shares the date
                    // that applyStockOptionPairListStatus compares against.
                    if (Util.isDateEmpty(it.expireDate)) {
                        it.expireDate = expireDate
                    }
                }

                stockOptionPairList = StockOptionPair.buildStockOptionPair(stockOptionList).toMutableList()

                applyStockOptionPairListStatus()

                buildReloadTable()
                scrollToMiddle()
                stockOptionExpireDateChangedBlock?.invoke(expireDate)
            }

            hideLoadingView()
        }
    }

    /**
     * Flags a pair as selected when a saved option has the quote's symbol, the pair's strike, the
     * current expiry, and the same option symbol as the pair's call or put of that type. It only
     * ever sets flags to true and never clears them.
     */
    fun applyStockOptionPairListStatus() {
        StockOption.instanceAll.forEach { stockOption ->
            if (stockOption.stockSymbol == stockQuote.symbol) {
                stockOptionPairList.forEach { stockOptionPair ->
                    if (stockOptionPair.strikePrice == stockOption.strikePrice &&
                        stockOption.expireDate == expireDate
                    ) {
                        if (stockOption.stockOptionType == StockOptionType.Call &&
                            stockOption.optionSymbol == stockOptionPair.stockOptionCall.optionSymbol
                        ) {
                            stockOptionPair.callSelected = true
                        } else if (stockOption.stockOptionType == StockOptionType.Put &&
                            stockOption.optionSymbol == stockOptionPair.stockOptionPut.optionSymbol
                        ) {
                            stockOptionPair.putSelected = true
                        }
                    }
                }
            }
        }
    }

    fun changeExpireDate() {
        val optionList = mutableListOf<KeyValuePair>()
        var selectedKey = stringEmpty

        // Keys are decimal indices, so the first date is "0" and the second is "1"; selectedKey
        // stays empty if expireDate is not in the list.
        expireDateList.forEachIndexed { index, date ->
            ChartConfig.appendKeyValuePair(String.format("%d", index), Util.dateFormat(date, "yyyy-MM-dd"), optionList)
            if (date == expireDate) {
                selectedKey = String.format("%d", index)
            }
        }

        val controller = KeyValueSelectViewController()
        controller.optionList = optionList
        controller.selectedKey = selectedKey
        controller.title = Language.stockExpireDate
        // Turns the key back into an index into expireDateList.
        controller.keySelectedBlock = { keySelected: String ->
            actionMenuClicked(keySelected.toInt())
        }

        pushViewController(controller)
    }

    fun actionMenuClicked(actionId: Int) {
        // The date is set before loadOption so the reload requests this expiry.
        expireDate = expireDateList[actionId]
        updateNavigationTitle()
        loadOption()
    }

    override fun initBottomToolbar() {
        val items: ArrayList<ToolbarItem> = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_arrow_down, ::scrollToBottom),
            ToolbarItem(R.drawable.icon_gray_align_center, ::scrollToMiddle),
            ToolbarItem(R.drawable.icon_gray_arrow_up, ::scrollToTop),
            ToolbarItem(R.drawable.icon_gray_calendar, ::changeExpireDate),
            ToolbarItem(R.drawable.icon_gray_refresh, ::loadOption),
        )

        buildBottomToolbar(items)
    }

    fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    fun scrollToMiddle() {
        if (stockOptionPairList.size > 0) {
            // For example, 9 pairs scroll to position 4 and 10 pairs scroll to position 5.
            recyclerView.smoothScrollToPosition(stockOptionPairList.size / 2)
        }
    }

    fun scrollToBottom() {
        if (stockOptionPairList.size > 0) {
            recyclerView.smoothScrollToPosition(stockOptionPairList.size - 1)
        }
    }

    fun toggleStockOptionCall(stockOptionPair: StockOptionPair) {
        // Acts on the flag's current value: true saves the call, and false deletes it.
        if (stockOptionPair.callSelected) {
            StockOption.save(stockOptionPair.stockOptionCall)
            showAnimatedMessage(Language.stockMessageAddedToOptionWatchlist)
        } else {
            StockOption.delete(stockOptionPair.stockOptionCall)
            showAnimatedMessage(Language.stockMessageRemovedFromOptionWatchlist)
        }

        stockOptionListUpdated?.invoke()
    }

    fun toggleStockOptionPut(stockOptionPair: StockOptionPair) {
        if (stockOptionPair.putSelected) {
            StockOption.save(stockOptionPair.stockOptionPut)
            showAnimatedMessage(Language.stockMessageAddedToOptionWatchlist)
        } else {
            StockOption.delete(stockOptionPair.stockOptionPut)
            showAnimatedMessage(Language.stockMessageRemovedFromOptionWatchlist)
        }

        stockOptionListUpdated?.invoke()
    }

    /* ----- TableViewController ----- */

    override fun buildSectionList() {
        super.buildSectionList()

        // The cast reuses the same list object as a MutableList<Any>, which buildSingleSection
        // takes.
        @Suppress("UNCHECKED_CAST")
        buildSingleSection(stockOptionPairList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellStockOptionPair()
    }

    override fun cellViewBindItem(viewHolder: TableViewController.ItemViewHolder, item: Any, section: TableSection, row: Int) {
        (item as? StockOptionPair)?.let {
            val cell = viewHolder.view as CellStockOptionPair
            cell.updateByStockOptipnPair(it)
            cell.setToggleStockOptionCallSelected(::toggleStockOptionCall)
            cell.setToggleStockOptionPutSelected(::toggleStockOptionPut)
        }
    }
}
