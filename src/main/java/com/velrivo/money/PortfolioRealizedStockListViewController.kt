/*
 * Lists the portfolio's stocks that have a realized gain, under a summary cell and a performance
 * cell, in a sort order the user picks. reloadData filters portfolio.portfolioStockList into
 * realizedPortfolioStockList, sorts it by the choice stored in Setting, reloads the table and
 * refreshes the two shared cells. buildSectionList lays out the two cells and the stock list as
 * three sections keyed by SectionType. The sort choice is kept both in currentSortFieldId and
 * currentSortAsending and in Setting, and picking a sort writes Setting before reloadData reads it
 * back. A cloud change to the portfolio list setting closes the screen.
 */
package com.velrivo.money

import android.view.View

class PortfolioRealizedStockListViewController : TableViewController() {

    /**
     * viewDidLoad reads its name and every reload reads its stock list, so assign it before the
     * view loads.
     */
    var portfolio = Portfolio()

    /**
     * The stock-list section is handed this same object by the cast in buildSectionList, so
     * reloadData clears and refills it in place rather than replacing it.
     */
    val realizedPortfolioStockList: MutableList<PortfolioStock> = mutableListOf()
    val cellPortfolioRealizedDetail = CellPortfolioRealizedDetail()
    val cellPortfolioRealizedPerformance = CellPortfolioRealizedPerformance()

    /**
     * 0 means no sort; 1 to 3 select symbol, realized gain or realized return rate, matching
     * sortFieldname and sortFieldText.
     */
    var currentSortFieldId = 0

    var currentSortAsending = false

    /**
     * Kept in a field so that viewDidUnload can remove this exact instance and then drop it.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { n -> listSettingChangedInCloud(n) }

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationTitle(Language.stockRealizedPositions, portfolio.name)
        // listen for cloud list setting change
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
        showLoadingInTableFooter()
        // The first load waits for UiUtil.delay(100) while a loading footer shows, and the footer
        // is hidden once reloadData has filled the list and cells.
        UiUtil.delay(100) {
            reloadData()
            hideLoadingInTableFooter()
        }
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    fun listSettingChangedInCloud(notification: Notification) {
        // Items that are not file-name strings are ignored, and only a change to
        // SETTING_LIST_PORTFOLIOLIST closes this screen.
        val changedFileName = notification.item as? String ?: return
        if (changedFileName == SETTING_LIST_PORTFOLIOLIST) {
            popViewController()
        }
    }

    fun reloadData() {
        realizedPortfolioStockList.clear()
        portfolio.portfolioStockList.forEach {
            // A stock is kept only if its realized gain is nonzero and its realized cost is
            // positive. For example, gain -50 with cost 1000 is kept, while gain 0 or cost 0 drops
            // the stock.
            if (it.realizedGain != 0.0 && it.realizedCost > 0.0) {
                realizedPortfolioStockList.add(it)
            }
        }
        // Sorting has to come after the list is filled and before reloadTable, so that rows appear
        // in the chosen order.
        applyPortfolioStockListSortOrder()
        reloadTable()
        // Both cells are refreshed from the whole portfolio, not from the filtered list.
        updateCellPortfolioRealizedDetail()
        updateCellPortfolioRealizedPerformance()
    }

    fun updateCellPortfolioRealizedDetail() {
        cellPortfolioRealizedDetail.updateView(portfolio)
    }

    fun updateCellPortfolioRealizedPerformance() {
        cellPortfolioRealizedPerformance.updateView(portfolio)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(
                Language.stockActionSortStocks,
                R.drawable.icon_gray_sorting
            ) { showSortActions() },
            ActionItem.create(
                Language.actionRefreshData,
                R.drawable.icon_gray_refresh
            ) { reloadTable() }
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_sorting) { showSortActions() },
            ToolbarItem(R.drawable.icon_gray_refresh) { reloadTable() }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun showStockQuoteDetailViewController(selectedPortfolioStock: PortfolioStock) {
        // nothing to show while editing or without a symbol
        if (isTableEditing || selectedPortfolioStock.stockQuote.symbol.isEmpty()) return
        val controller = StockQuoteDetailViewController()
        controller.stockQuote = selectedPortfolioStock.stockQuote
        // The quote detail uses pushReplaceViewController, while the transaction list below uses a
        // plain push.
        pushReplaceViewController(controller)
    }

    fun showStockTransactionListViewController(selectedPortfolioStock: PortfolioStock) {
        val controller = StockTransactionListViewController()
        controller.portfolio = portfolio
        controller.portfolioStock = selectedPortfolioStock
        controller.isReadOnly = true
        controller.hidePositionType = true
        if (Setting.instance.portfolioCalculateProfit) {
            // With profit calculation turned on, the chosen stock is recalculated before its
            // read-only transaction list opens.
            PortfolioUtil.calculatePortfolioStock(selectedPortfolioStock, null, true)
        }
        pushViewController(controller)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addSingleCellSection(SectionType.Summary.value, cellPortfolioRealizedDetail)
        addSingleCellSection(SectionType.Performance.value, cellPortfolioRealizedPerformance)
        // Sections appear in the order summary, performance, stocks, and their ids come from
        // SectionType.
        addListSection(SectionType.StockList.value, realizedPortfolioStockList as MutableList<Any>)
    }

    override fun updateNavigationTitle() {
        title = portfolio.name
        subtitle = Language.stockMenuPortfolios
        if (currentSortFieldId == 0) {
            setNavigationTitle(title, subtitle)
        } else {
            // For example, field 2 descending gives the subtitle, then " - ", then the
            // realized-gain sort text and "↓"; ascending order shows "↑" instead.
            val arrow = if (currentSortAsending) "\u2191" else "\u2193"
            val sortSubtitle = String.format("%s - %s %s", subtitle, sortFieldText(currentSortFieldId), arrow)
            setNavigationTitle(title, sortSubtitle)
        }
    }

    enum class SectionType(val value: Int) {
        Summary(1),
        Performance(2),
        StockList(3);

        companion object {
            /**
             * Any unknown id falls back to Summary.
             */
            fun fromInt(value: Int) = values().find { it.value == value } ?: Summary
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        return when (SectionType.fromInt(section.typeId)) {
            // The summary and performance sections reuse the two cell fields, while each stock row
            // gets a new CellPortfolioRealizedStock.
            SectionType.Summary -> cellPortfolioRealizedDetail
            SectionType.Performance -> cellPortfolioRealizedPerformance
            SectionType.StockList -> CellPortfolioRealizedStock()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        when (SectionType.fromInt(section.typeId)) {
            // There is nothing to bind here, because these cells are filled by the updateCell
            // methods during reloadData.
            SectionType.Summary -> {
            }
            SectionType.Performance -> {
            }
            SectionType.StockList -> {
                // Rows that are not a PortfolioStock are skipped. Both tap closures capture this
                // row's stock and are set again on every bind.
                val portfolioStock = section.list[row] as? PortfolioStock ?: return
                val cell = viewHolder.view as CellPortfolioRealizedStock
                cell.updateView(portfolioStock)
                cell.cellSelectedBlock = {
                    showStockTransactionListViewController(portfolioStock)
                }
                cell.stockQuoteSelectedBlock = {
                    showStockQuoteDetailViewController(portfolioStock)
                }
            }
        }
    }

    /**
     * Offers the sort fields in a list; the one picked goes to sortActionMenuClicked.
     */
    fun showSortActions() {
        exitEditModeIfNeeded()
        showSelectListMessage(Language.stockActionSortStocks, getSortModalViewActionList()) { sortActionMenuClicked(it) }
    }

    /**
     * The texts of sort fields 0 (no sort) to 3, so a row's index is its field id.
     */
    fun getSortModalViewActionList(): List<String> {
        return (0..3).map { sortFieldText(it) }
    }

    /**
     * Tapping the current field flips the direction; another field starts descending. The choice
     * is stored and the list rebuilt in the portfolio's order, then sorted by it, so "No Sort"
     * puts that order back.
     */
    fun sortActionMenuClicked(selectedIndex: Int) {
        currentSortAsending = if (selectedIndex == currentSortFieldId) !currentSortAsending else false
        currentSortFieldId = selectedIndex
        // This is saved to Setting before reloadData runs, because
        // applyPortfolioStockListSortOrder reads the choice back from there.
        Setting.instance.realizedStockSortAscending = currentSortAsending
        Setting.instance.realizedStockSortFieldId = currentSortFieldId
        reloadData()
        updateNavigationTitle()
    }

    /**
     * These are the property names passed to Util.sortList. 0 and unknown ids map to symbol, but
     * applyPortfolioStockListSortOrder never sorts when the id is 0.
     */
    fun sortFieldname(index: Int): String {
        return when (index) {
            1 -> "symbol"
            2 -> "realizedGain"
            3 -> "realizedReturnRate"
            else -> "symbol"
        }
    }

    /**
     * Sorts the realized list by the stored field and direction when one is stored and the list
     * has rows, and takes them as the current sort, so the title and the next tap follow it.
     */
    fun applyPortfolioStockListSortOrder() {
        // An empty list skips even restoring the stored choice, so the title and the current
        // fields keep their earlier values.
        if (realizedPortfolioStockList.size > 0 && Setting.instance.realizedStockSortFieldId > 0) {
            currentSortFieldId = Setting.instance.realizedStockSortFieldId
            currentSortAsending = Setting.instance.realizedStockSortAscending
            Util.sortList(realizedPortfolioStockList as MutableList<Any>, sortFieldname(currentSortFieldId), currentSortAsending)
            updateNavigationTitle()
        }
    }

    fun sortFieldText(index: Int): String {
        return when (index) {
            1 -> Language.stockSortByName
            2 -> Language.stockSortByRealizedGain
            3 -> Language.stockSortByRealizedGainPercentage
            else -> Language.stockSortNoSort
        }
    }
}
