package com.velrivo.money

import android.view.View

/**
 * The saved currency conversions ("amount in A = ? in B"), each shown with the live rate of its
 * currency pair. Add or tap a row to edit it on CurrencyConversionAddViewController; delete and
 * reorder in edit mode.
 */
class CurrencyConversionListViewController : TableViewController() {
    /** The rate quote of each pair, by quote symbol, once loaded. */
    var stockQuoteDictionary: MutableMap<String, StockQuote> = mutableMapOf()

    /**
     * Kept in a field so that the instance registered in viewDidLoad is the one removed in
     * viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(this::listSettingChangedInCloud)

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.currencyConversion, subtitleString = Language.stockMenuTools)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)

        createButtonInTableFooterView()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    /** The conversions changed on another device: reload them. */
    fun listSettingChangedInCloud(notification: Notification) {
        (notification.item as? String)?.takeIf { it == "currencyConversions" }?.let {
            CurrencyConversion.instanceReset()
            reloadData()
        }
    }

    fun createButtonInTableFooterView() {
        getTableFooterView().createLeftRightButton(TextUtil.textPrefixEdit(Language.currencyConversion),
            { toggleTableEditing() },
            Language.stockActionAddCurrencyConversion,
            { showCurrencyConversionAddViewController() }
        )
    }

    /** Shows the saved conversions at once, then loads the rates of their pairs. */
    fun reloadData() {
        buildReloadTable()
        loadStockQuoteList()
    }

    fun loadStockQuoteList() {
        val stockQuoteList = CurrencyConversion.instanceAll
            .map { currencyConversionSymbol(it) }
            .distinct()
            .map { StockQuote.create(it) }
        if (stockQuoteList.isEmpty()) {
            return
        }
        StockSnapshotUtil.loadStockQuoteList(stockQuoteList) {
            stockQuoteList.forEach { stockQuoteDictionary[it.symbol] = it }
            reloadTable()
        }
    }

    /**
     * Opens the add screen, or the edit screen of a conversion; the list reloads after a save.
     */
    fun showCurrencyConversionAddViewController(currencyConversion: CurrencyConversion? = null) {
        val controller = CurrencyConversionAddViewController()
        controller.currencyConversion = currencyConversion
        controller.currencyConversionUpdatedBlock = {
            reloadData()
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        buildSingleSection(CurrencyConversion.instanceAll as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(Language.stockActionAddCurrencyConversion, R.drawable.icon_gray_add, {
                showCurrencyConversionAddViewController()
            }),
            ActionItem.create(TextUtil.textPrefixEdit(Language.currencyConversion), R.drawable.icon_gray_remove, {
                toggleTableEditing()
            })
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { showCurrencyConversionAddViewController() })
        )
        buildBottomToolbar(toolbarItemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellCurrencyConversion()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val currencyConversion = section.list[row] as? CurrencyConversion ?: return
        val cell = viewHolder.view as CellCurrencyConversion

        cell.updateView(currencyConversion)
        stockQuoteDictionary[currencyConversionSymbol(currencyConversion)]?.let {
            cell.updateByStockQuote(it)
        }
        cell.cellSelectedBlock = {
            showCurrencyConversionAddViewController(currencyConversion)
        }
    }

    override fun canDrag(): Boolean {
        return isTableEditing()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String? {
        return Language.confirmRemoveRecord
    }

    /** The table's list is instanceAll itself, which no longer holds the row: save it. */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        CurrencyConversion.saveInstanceAll()
    }

    /** instanceAll, the table's list, already shows the move: save the new order. */
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        CurrencyConversion.saveInstanceAll()
    }

    companion object {
        /**
         * The quote symbol of a conversion's rate: units of the target per unit of the source,
         * e.g. "USDEUR=X".
         */
        fun currencyConversionSymbol(currencyConversion: CurrencyConversion): String {
            return "%s%s=X".format(currencyConversion.sourceSymbol, currencyConversion.targetSymbol)
        }
    }
}
