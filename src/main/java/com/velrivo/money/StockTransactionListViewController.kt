/*
 * Shows one portfolio stock's transactions as a table: a shared quote summary cell, then a
 * transaction list filtered by All, Closed or Open tabs. Adding or editing goes through
 * StockTransactionAddViewController, whose update callback reloads the table and forwards to
 * stockTransactionListUpdatedBlock so the owner can react. Read-only mode cuts the toolbar and
 * action items down to refresh (plus stock detail on the toolbar), and row taps open the editor
 * only when canEdit allows. Copy and move resolve the picked portfolio against
 * Portfolio.instanceAll by name, then merge into a same-symbol stock or add the stock. The
 * cloud-setting observer is registered in viewDidLoad and removed in viewDidUnload.
 */
package com.velrivo.money

import android.view.View

open class StockTransactionListViewController : TableViewController() {
    /**
     * The JvmName renames keep the generated accessors from clashing on the JVM with the explicit
     * getPortfolio/setPortfolio functions below; the same applies to portfolioStock and
     * isReadOnly.
     */
    @get:JvmName("portfolioValue") @set:JvmName("portfolioValue")
    var portfolio = Portfolio()
    @get:JvmName("portfolioStockValue") @set:JvmName("portfolioStockValue")
    var portfolioStock = PortfolioStock()
    @get:JvmName("readOnlyValue") @set:JvmName("readOnlyValue")
    var isReadOnly = false

    /**
     * One instance serves as the quote section's cell, and updateSummaryData refreshes it in place
     * rather than rebuilding it.
     */
    val cellPortfolioStockQuote = CellPortfolioStockQuote()

    /**
     * Only the setter is renamed, because setStockTransactionListUpdatedBlock below would
     * otherwise clash with the generated setter; the generated getter has no counterpart.
     */
    @set:JvmName("stockTransactionListUpdatedBlockValue")
    var stockTransactionListUpdatedBlock: (() -> Unit)? = null

    fun getPortfolio(): Portfolio = portfolio
    fun setPortfolio(value: Portfolio) { portfolio = value }
    fun getPortfolioStock(): PortfolioStock = portfolioStock
    fun setPortfolioStock(value: PortfolioStock) { portfolioStock = value }
    fun isReadOnly(): Boolean = isReadOnly
    fun setReadOnly(value: Boolean) { isReadOnly = value }

    /**
     * Runs after a transaction of the list was added or changed, so the owner can save or reload.
     */
    fun setStockTransactionListUpdatedBlock(block: () -> Unit) {
        stockTransactionListUpdatedBlock = block
    }

    /**
     * Picks which of the stock's transaction lists buildSectionList shows; the tab bar changes it
     * through positionTypeChanged.
     */
    var stockTransactionPositionType = StockTransactionPositionType.All
    var hidePositionType = false

    /**
     * Reused as the header view of the transaction list section, so its tab state survives table
     * rebuilds.
     */
    val cellTabNav = CellTabNav()

    /**
     * Nullable so viewDidUnload can drop the reference after unregistering; the observer wraps a
     * bound reference to listSettingChangedInCloud.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(::listSettingChangedInCloud)

    //-------------------------------------------------------------------------
    // Override
    //-------------------------------------------------------------------------

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationTitle(StockUtil.symbolDisplayText(portfolioStock.symbol),
            Language.stockNavTitleTransactions)

        // The same observer instance must be passed to removeObserver in viewDidUnload, so the
        // field has to stay set until then.
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)

        // Builds the sections from the current position type and then refreshes the summary cell.
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    /**
     * Leaves this screen when the changed setting key is the portfolio list; other keys and
     * non-String items are ignored.
     */
    fun listSettingChangedInCloud(notification: Notification) {
        val item = notification.item
        if (item is String) {
            if (item == SETTING_LIST_PORTFOLIOLIST) {
                popViewController()
            }
        }
    }

    /**
     * Refreshes only the summary cell; the transaction rows are left as they are.
     */
    fun portfolioListCalculated() {
        updateSummaryData()
    }

    //-------------------------------------------------------------------------
    // UI
    //-------------------------------------------------------------------------

    fun reloadData() {
        // The table is rebuilt first, then the quote cell is updated from portfolioStock.
        reloadTable()
        updateSummaryData()
    }

    fun stockTransactionListUpdated() {
        stockTransactionListUpdatedBlock?.invoke()
    }

    /**
     * Writes every stored portfolio and then notifies the owner through the update block.
     */
    fun savePortfolio() {
        Portfolio.saveInstanceAll()
        stockTransactionListUpdated()
    }

    //-------------------------------------------------------------------------
    // Action
    //-------------------------------------------------------------------------

    open fun showStockTransactionAddViewController() {
        // Ends any table editing, then opens the editor with no stockTransaction set but with the
        // stock's symbol, unlike cellStockTransactionSelected, which passes the selected
        // transaction instead.
        exitEditModeIfNeeded()
        val viewController = StockTransactionAddViewController()
        viewController.portfolio = portfolio
        viewController.portfolioStock = portfolioStock
        viewController.symbol = portfolioStock.symbol
        // After the editor saves, this screen reloads and the owner is told, in that order.
        viewController.stockTransactionUpdatedBlock = {
            reloadData()
            stockTransactionListUpdated()
        }
        pushViewController(viewController)
    }

    fun updateSummaryData() {
        cellPortfolioStockQuote.updateView(portfolioStock)
    }

    /**
     * Open so subclasses can narrow editing; by default it is simply the inverse of isReadOnly.
     */
    open fun canEdit(): Boolean {
        return !isReadOnly
    }

    /**
     * Dividend calculation alone is enough; without it, split calculation needs a non-empty
     * splitList, e.g. split on with zero splits gives false.
     */
    fun shouldShowSplitDividendCell(): Boolean {
        if (Setting.instance.portfolioCalculateDividend) {
            return true
        }
        else if (Setting.instance.portfolioCalculateSplit && portfolioStock.splitList.isNotEmpty()) {
            return true
        }
        return false
    }

    //-------------------------------------------------------------------------
    // Action
    //-------------------------------------------------------------------------

    fun cellStockTransactionSelected(selectedStockTransaction: StockTransaction) {
        val viewController = StockTransactionAddViewController()
        viewController.portfolio = portfolio
        viewController.portfolioStock = portfolioStock
        viewController.stockTransaction = selectedStockTransaction
        viewController.stockTransactionUpdatedBlock = {
            reloadData()
            stockTransactionListUpdated()
        }

        pushViewController(viewController)
    }

    //-------------------------------------------------------------------------
    // Bottom Toolbar
    //-------------------------------------------------------------------------

    override fun buildActionItemList(): MutableList<ActionItem> {
        val list = mutableListOf<ActionItem>()
        // Read-only screens get only the refresh action.
        if (isReadOnly) {
            list.add(ActionItem.create(Language.actionRefreshData, R.drawable.icon_gray_refresh) { reloadData() } )
        }
        else {
            list.add(ActionItem.create(Language.stockActionAddTransaction, R.drawable.icon_gray_add) { showStockTransactionAddViewController() })
            if (canEdit()) {
                list.add(ActionItem.create(Language.stockActionEditTransaction, R.drawable.icon_gray_remove) { toggleTableEditing() })
                list.add(ActionItem.create(Language.stockActionCopyToPortfolio, R.drawable.icon_gray_copy) { showPortfolioSelectViewControllerToCopy() })
                list.add(ActionItem.create(Language.stockActionMoveToPortfolio, R.drawable.icon_gray_inbox) { showPortfolioSelectViewControllerToMove() })
            }
            // Both the dividend and split actions depend on the dividend setting only.
            if (Setting.instance.portfolioCalculateDividend) {
                list.add(ActionItem.create(Language.stockDividends, R.drawable.icon_gray_character_d) { showPortfolioStockDividendListViewController() })
                list.add(ActionItem.create(Language.stockSplits, R.drawable.icon_gray_character_s) { showPortfolioStockSplitListViewController() })
            }
            list.add(ActionItem.create("Stock Detail", R.drawable.icon_gray_donut) { showStockQuoteDetailViewController() } )
            list.add(ActionItem.create(Language.actionRefreshData, R.drawable.icon_gray_refresh) { reloadData() } )
        }
        return list
    }

    override fun initBottomToolbar() {
        // The toolbar holds fewer items than buildActionItemList; the stock detail button is added
        // in both modes.
        val list = mutableListOf<ToolbarItem>()
        if (isReadOnly) {
            list.add(ToolbarItem(R.drawable.icon_gray_refresh) { reloadData() } )
        }
        else {
            list.add(ToolbarItem(R.drawable.icon_gray_add) { showStockTransactionAddViewController() })
            if (canEdit()) {
                list.add(ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() })
            }
        }
        list.add(ToolbarItem(R.drawable.icon_gray_donut) { showStockQuoteDetailViewController() } )
        buildBottomToolbar(list)
    }

    fun showStockQuoteDetailViewController() {
        val viewController = StockQuoteDetailViewController()
        // A fresh quote is created from the symbol alone, and pushReplaceViewController is used
        // here instead of pushViewController.
        viewController.stockQuote = StockQuote.create(portfolioStock.symbol)
        pushReplaceViewController(viewController)
    }

    fun showPortfolioStockDividendListViewController() {
    }

    fun showPortfolioStockSplitListViewController() {
    }

    fun showPortfolioSelectViewControllerToCopy() {
        val viewController = PortfolioSelectViewController()
        viewController.portfolioSelectedBlock = { selectedPortfolio ->
            copyPortfolioStockToPortfolio(selectedPortfolio)
        }
        pushViewController(viewController)
    }

    fun showPortfolioSelectViewControllerToMove() {
        val viewController = PortfolioSelectViewController()
        viewController.portfolioSelectedBlock = { selectedPortfolio ->
            movePortfolioStockToPortfolio(selectedPortfolio)
        }
        pushViewController(viewController)
    }

    /**
     * Copies this stock into another portfolio, leaving the source portfolio unchanged.
     */
    fun copyPortfolioStockToPortfolio(selectedPortfolio: Portfolio) {
        // Use the stored portfolio instance with the same name, if any
        var targetPortfolio = selectedPortfolio
        for (item in Portfolio.instanceAll) {
            if (item.name == selectedPortfolio.name) {
                targetPortfolio = item
                break
            }
        }
        // The identity check means that picking the portfolio already shown does nothing, once the
        // name lookup has returned the same stored instance.
        if (targetPortfolio === portfolio) return
        // Merge transactions into an existing stock with the same symbol, otherwise add the stock
        var found = false
        for (item in targetPortfolio.portfolioStockList) {
            if (item.symbol == portfolioStock.symbol) {
                // Copies of the transactions are appended, so the two portfolios stay apart.
                item.transactionList.addAll(portfolioStock.clone().transactionList)
                found = true
                break
            }
        }
        if (!found) {
            // A copy of the PortfolioStock is added, so the source and target portfolios each
            // hold their own.
            targetPortfolio.portfolioStockList.add(portfolioStock.clone())
        }
        // Only the target is saved, since the source portfolio is not modified by a copy.
        Portfolio.save(targetPortfolio)

        // Invoked directly; this has the same effect as stockTransactionListUpdated.
        stockTransactionListUpdatedBlock?.invoke()

        val actionName = Language.stockActionCopyToPortfolio
        val doneStatus = Language.done
        val message = String.format("%s %s", actionName, doneStatus)
        showAnimatedMessage(message)
    }

    /**
     * Moves this stock into another portfolio by transferring the objects themselves, with no
     * clones.
     */
    fun movePortfolioStockToPortfolio(selectedPortfolio: Portfolio) {
        // Use the stored portfolio instance with the same name, if any
        var targetPortfolio = selectedPortfolio
        for (item in Portfolio.instanceAll) {
            if (item.name == selectedPortfolio.name) {
                targetPortfolio = item
                break
            }
        }
        if (targetPortfolio === portfolio) return
        // Merge transactions into an existing stock with the same symbol, otherwise add the stock
        var found = false
        for (item in targetPortfolio.portfolioStockList) {
            if (item.symbol == portfolioStock.symbol) {
                // The source's transaction objects themselves are appended to the existing
                // same-symbol stock.
                item.transactionList.addAll(portfolioStock.transactionList)
                found = true
                break
            }
        }
        if (!found) {
            targetPortfolio.portfolioStockList.add(portfolioStock)
        }
        // The stock leaves the source portfolio in both cases, whether it was merged or added
        // whole.
        portfolio.portfolioStockList.remove(portfolioStock)

        // Both portfolios changed, so both are saved.
        Portfolio.save(portfolio)
        Portfolio.save(targetPortfolio)

        stockTransactionListUpdatedBlock?.invoke()

        val actionName = Language.stockActionMoveToPortfolio
        val doneStatus = Language.done
        val message = String.format("%s %s", actionName, doneStatus)
        showAnimatedMessage(message)
    }

    //-------------------------------------------------------------------------
    // Table Section
    //-------------------------------------------------------------------------

    enum class SectionType(val value: Int) {
        /**
         * The values are used as section typeIds, so each one must stay unique.
         */
        StockQuote(1),
        TransactionList(2),
        Control(3);

        companion object {
            /**
             * Unknown values fall back to StockQuote, e.g. fromInt(7) returns StockQuote.
             */
            fun fromInt(value: Int): SectionType {
                for (item in values()) {
                    if (item.value == value) {
                        return item
                    }
                }
                return StockQuote
            }
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // The tab selection decides which list backs the transaction section.
        var list = when (stockTransactionPositionType) {
            StockTransactionPositionType.All -> {
                portfolioStock.transactionList
            }
            StockTransactionPositionType.Closed -> {
                portfolioStock.closedTransactionList
            }
            StockTransactionPositionType.Open -> {
                portfolioStock.openTransactionList
            }
        }

        // Sorts the full transactionList by transactionDate, ascending or descending according to
        // the setting; lists of one or zero entries are skipped.
        if (Setting.instance.portfolioStockTransactionAscending) {
            if (portfolioStock.transactionList.size > 1) {
                portfolioStock.transactionList.sortBy { it.transactionDate }
            }
        }
        else {
            if (portfolioStock.transactionList.size > 1) {
                portfolioStock.transactionList.sortByDescending { it.transactionDate }
            }
        }

        // The quote section is added before the transaction section, which fixes their order in
        // the table.
        addSingleCellSection(SectionType.StockQuote.value, cellPortfolioStockQuote)
        // The unchecked cast lets the generic section API hold the transaction list.
        addListSection(SectionType.TransactionList.value, list as MutableList<Any>)

        with (cellTabNav.tabNavView) {
            // The tab order matches positionTypeChanged, which maps index 0 to value 1, index 1 to
            // value 2 and index 2 to value 3.
            tabTitleList = arrayListOf("All", "Closed", "Open")
            tabSelectedBlock = { selectedIndex, previousIndex ->
                positionTypeChanged(selectedIndex, previousIndex)
            }
        }
    }

    fun positionTypeChanged(selectedIndex: Int, previousIndex: Int) {
        // Tab indexes are zero-based, position type values start at 1
        stockTransactionPositionType = StockTransactionPositionType.fromInt(selectedIndex + 1)
        // Rebuilding the sections makes buildSectionList pick the list for the new position type.
        buildReloadTable()
    }

    override fun viewForHeaderInSection(section: TableSection): View? {
        val type = SectionType.fromInt(section.typeId)
        if (type == SectionType.TransactionList) {
            // The tab bar sits above the transaction rows as their section header.
            return cellTabNav
        }
        return super.viewForHeaderInSection(section)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        val type = SectionType.fromInt(section.typeId)
        return when (type) {
            SectionType.StockQuote -> cellPortfolioStockQuote
            // Each transaction row gets a new cell, while the quote section always reuses the one
            // shared cell.
            SectionType.TransactionList -> CellStockTransaction()
            SectionType.Control -> {
                // Control sections get an empty View.
                View(UiUtil.ctx)
            }
        }
    }

    override fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int
    ) {
        val type = SectionType.fromInt(section.typeId)
        when (type) {
            SectionType.TransactionList -> {
                // Rows whose item is not a StockTransaction are left unbound.
                val stockTransaction = section.list[row] as? StockTransaction ?: return
                val cell = viewHolder.view as CellStockTransaction

                cell.updateView(stockTransaction, stockTransactionPositionType)
                // In read-only mode no selection block is assigned here, so binding never wires
                // the row to the editor.
                if (canEdit()) {
                    cell.cellSelectedBlock = { cellStockTransactionSelected(stockTransaction) }
                }
            }
            else -> {
            }
        }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        val type = SectionType.fromInt(section.typeId)
        // Only transaction rows offer deletion; the quote and control sections return false.
        return type == SectionType.TransactionList
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val stockTransaction = item as? StockTransaction ?: return
        // Removes the transaction from the full transactionList, whichever tab is showing, then
        // saves every stored portfolio.
        portfolioStock.transactionList.remove(stockTransaction)

        Portfolio.saveInstanceAll()
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        // Every row uses the same confirmation text.
        return Language.stockMessageRemoveSelectedPortfolioStock
    }

}
