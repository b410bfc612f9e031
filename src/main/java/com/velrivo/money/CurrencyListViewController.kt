package com.velrivo.money

import android.view.View

/**
 * The user's currencies. With currencySelectedBlock set it picks one (the current one marked) and
 * closes; otherwise it manages the list: add a currency from the ISO list, delete, reorder.
 */
class CurrencyListViewController : TableViewController() {
    /** The currency to mark as chosen, matched by currencyId. */
    var selectedCurrency: Currency? = null

    /** Called with the tapped currency; when set the screen is in selection mode. */
    var currencySelectedBlock: ((Currency) -> Unit)? = null

    var currencyList: MutableList<Currency> = ArrayList()

    /**
     * Kept in a field so that the instance registered in viewDidLoad is the one removed in
     * viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(this::downSyncUpdated)

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.currencies, Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        createButtonInTableFooterView()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        notificationObserver = null
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun isSelectionMode(): Boolean {
        return currencySelectedBlock != null
    }

    fun createButtonInTableFooterView() {
        getTableFooterView().createLeftRightButton(TextUtil.textPrefixEdit(Language.currency),
            { toggleTableEditing() },
            TextUtil.textPrefixAdd(Language.currency),
            { showCurrencyAddViewController() }
        )
    }

    fun reloadData() {
        currencyList = Currency.currencyList.toMutableList()
        buildReloadTable()
    }

    /**
     * Picks an ISO currency the user does not have yet and adds it at the end of the list.
     */
    fun showCurrencyAddViewController() {
        val currencyIdList = currencyList.map { it.currencyId }
        val controller = KeyValueSelectViewController()
        controller.optionList = StockUtil.currencyKeyValueOptionList().filter { it.key !in currencyIdList }
        controller.title = Language.stockActionSelectCurrency
        controller.keySelectedBlock = { key ->
            Currency.update(Currency.create(key))
            reloadData()
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        buildSingleSection(currencyList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(TextUtil.textPrefixAdd(Language.currency), R.drawable.icon_gray_add, {
                showCurrencyAddViewController()
            }),
            ActionItem.create(TextUtil.textPrefixEdit(Language.currency), R.drawable.icon_gray_remove, {
                toggleTableEditing()
            })
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { showCurrencyAddViewController() })
        )
        buildBottomToolbar(toolbarItemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabelSelection()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val currency = section.list[row] as? Currency ?: return
        val cell = viewHolder.view as CellLabelSelection

        cell.accessoryViewType = AccessoryViewType.None
        // Marked by id: each reload gives new Currency objects.
        cell.updateView("%s (%s)".format(currency.currencyId, currency.symbol), currency.currencyId == selectedCurrency?.currencyId)
        cell.cellSelectedBlock = {
            if (isSelectionMode()) {
                currencySelectedBlock?.invoke(currency)
                popViewController()
            }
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

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val currency = item as? Currency ?: return
        Currency.delete(currency)
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        Currency.exchangeSequenceWith(currencyList[rowFrom], currencyList[rowTo])
    }
}
