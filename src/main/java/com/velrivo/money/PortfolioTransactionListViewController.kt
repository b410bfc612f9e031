/*
 * Shows one portfolio's transactions as a table, with a summary cell on top and one row per
 * transaction below it. On load it registers for cloud list-setting changes. reloadData then fills
 * transactionList from the portfolio according to stockTransactionPositionType, reloads the table
 * and refreshes the summary cell. Table callbacks map each section's typeId back through
 * SectionType.fromInt to pick the view, bind a transaction row and decide editing. Only
 * transaction rows can be deleted or moved, and either change ends in Portfolio.saveInstanceAll.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.setTextColor

class PortfolioTransactionListViewController: TableViewController()
{
    /**
     * Starts as an empty Portfolio(); the screen reads its name, transaction lists and summary
     * from whatever instance is held here when viewDidLoad runs.
     */
    var portfolio = Portfolio()
    /**
     * Declared val, so calulateTransactionList refreshes its contents instead of swapping the list
     * object.
     */
    val transactionList = mutableListOf<StockTransaction>()
    /**
     * One shared summary cell, returned for the Summary section on every call and refreshed by
     * updateCellPortfolioTransactionDetail.
     */
    val cellPortfolioTransactionDetail = CellPortfolioTransactionDetail()
    /**
     * Chooses which portfolio list calulateTransactionList copies and which quantity Buy and
     * SellShort rows display; defaults to All.
     */
    var stockTransactionPositionType = StockTransactionPositionType.All

    override fun viewDidLoad() {
        super.viewDidLoad()
        setNavigationTitle(title = Language.stockActionAllTransaction, subtitleString = portfolio.name)
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
        createSingletonCells()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    /**
     * The list is computed before the table reloads, so binding sees the current filter; the
     * summary cell is refreshed last from the same portfolio.
     */
    fun reloadData() {
        calulateTransactionList()
        reloadTable()
        updateCellPortfolioTransactionDetail()
    }

    // Leaves this screen when the portfolio list was changed in the cloud.
    fun listSettingChangedInCloud(notification: Notification) {
        (notification.item as? String)?.let { listId ->
            if (listId == SETTING_LIST_PORTFOLIOLIST) {
                popViewController()
            }
        }
    }

    /**
     * Bound to listSettingChangedInCloud when the instance is created, so it already exists when
     * viewDidLoad registers it; viewDidUnload clears it only after removing it.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(::listSettingChangedInCloud)

    /**
     * Section ids are 1 and 2; fromInt sends any id matching neither value, such as 0 or 7, to
     * Summary.
     */
    enum class SectionType(val value: Int) {
        Summary(1),
        TransactionList(2),
        ;

        companion object {
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Summary
        }
    }

    fun createCellPortfolioTransactionDetail() {
    }

    fun createSingletonCells() {
        createCellPortfolioTransactionDetail()
    }

    fun updateCellPortfolioTransactionDetail() {
        cellPortfolioTransactionDetail.updateView(portfolio)
    }

    fun calulateTransactionList() {
        // Exhaustive over the three position types; each branch copies exactly one of the
        // portfolio's lists into transactionList.
        when (stockTransactionPositionType) {
            StockTransactionPositionType.All -> transactionList.replaceWith(portfolio.allTransactions)
            StockTransactionPositionType.Closed -> transactionList.replaceWith(portfolio.closedTransactions)
            StockTransactionPositionType.Open -> transactionList.replaceWith(portfolio.openTransactions)
        }
    }

    fun scrollTabViewTabSelected(selectedIndex: Int) {
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(SectionType.Summary.value, cellPortfolioTransactionDetail)
        // The section is given portfolio.allTransactions itself; the cast makes no copy, so the
        // section and the portfolio share one list.
        addListSection(SectionType.TransactionList.value, portfolio.allTransactions as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        val sectionType = SectionType.fromInt(section.typeId)
        return when (sectionType) {
            SectionType.Summary -> cellPortfolioTransactionDetail
            // A fresh row cell on each call; its labels are filled later in cellViewBindItem.
            SectionType.TransactionList -> com.velrivo.money.CellTopLeftCenterRightBottomLeftCenterRight()
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val sectionType = SectionType.fromInt(section.typeId)
        when (sectionType) {
            SectionType.TransactionList -> {
                // Reads the row from the section's own list rather than from item; anything that
                // isn't a StockTransaction leaves the cell untouched.
                val transaction = (section.list[row] as? StockTransaction) ?: return
                val cell = viewHolder.view as com.velrivo.money.CellTopLeftCenterRightBottomLeftCenterRight
                cell.accessoryViewType = AccessoryViewType.None
                cell.leftRatio = 0.23
                cell.rightRatio = 0.28

                cell.labelTopCenter.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
                cell.labelBottomCenter.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)

                cell.labelTopLeft.setText(StockTransaction.getTransactionTypeText(transaction.transactionTypeId))
                cell.labelBottomLeft.setText(transaction.symbol)
                // The date label is written only when the transaction has a date.
                if (!Util.isDateEmpty(transaction.transactionDate)) {
                    cell.labelBottomCenter.setText(dateFormatterByFormat("yyyy-MM-dd").format(transaction.transactionDate))
                }
                var quantity = transaction.quantity
                // Buy and SellShort rows show tradePrice times a quantity chosen by the filter.
                // With quantity 100, realizedQuantity 40 and tradePrice 10.0, Open gives 60 and
                // 600.0, Closed gives 40 and 400.0, and All gives 100 and 1000.0. Sell and
                // BuyToCover rows show realizedGain and keep the full quantity.
                when (transaction.transactionTypeId) {
                    StockTransactionType.Buy -> {
                        when (stockTransactionPositionType) {
                            StockTransactionPositionType.All -> quantity = transaction.quantity
                            StockTransactionPositionType.Closed -> quantity = transaction.realizedQuantity
                            StockTransactionPositionType.Open -> quantity = transaction.quantity - transaction.realizedQuantity
                        }
                        cell.labelTopRight.setText(Util.groupingNumberFormat(transaction.tradePrice * quantity))
                        cell.labelBottomRight.setText(Language.stockCosts)
                        cell.labelTopRight.setFontSize(17.0)
                    }
                    StockTransactionType.Sell -> {
                        cell.labelTopRight.setText(Util.groupingNumberFormat(transaction.realizedGain))
                        cell.labelBottomRight.setText(Language.stockRealizedGain)
                        // A gain of exactly zero counts as up and gets stockUpColor.
                        if (transaction.realizedGain >= 0.0) {
                            cell.labelTopRight.setTextColor(StockUtil.stockUpColor)
                        } else {
                            cell.labelTopRight.setTextColor(StockUtil.stockDownColor)
                        }
                        cell.labelTopRight.setFontSize(17.0)
                        cell.labelTopRight.setTextBold(true)
                    }
                    StockTransactionType.SellShort -> {
                        when (stockTransactionPositionType) {
                            StockTransactionPositionType.All -> quantity = transaction.quantity
                            StockTransactionPositionType.Closed -> quantity = transaction.realizedQuantity
                            StockTransactionPositionType.Open -> quantity = transaction.quantity - transaction.realizedQuantity
                        }
                        cell.labelTopRight.setText(Util.groupingNumberFormat(transaction.tradePrice * quantity))
                        cell.labelBottomRight.setText(Language.stockCosts)
                        cell.labelTopRight.setFontSize(17.0)
                    }
                    StockTransactionType.BuyToCover -> {
                        cell.labelTopRight.setText(Util.groupingNumberFormat(transaction.realizedGain))
                        cell.labelBottomRight.setText(Language.stockRealizedGain)
                        if (transaction.realizedGain >= 0.0) {
                            cell.labelTopRight.setTextColor(StockUtil.stockUpColor)
                        } else {
                            cell.labelTopRight.setTextColor(StockUtil.stockDownColor)
                        }
                        cell.labelTopRight.setFontSize(17.0)
                        cell.labelTopRight.setTextBold(true)
                    }
                    else -> {}
                }
                // Uses the quantity chosen above, so the Open buy in the example reads 60 at the
                // formatted trade price.
                cell.labelTopCenter.setText(String.format("%s @ %s", Util.trimmedNumberFormat(quantity), Util.groupingNumberFormat(transaction.tradePrice)))
            }
            else -> {}
        }
    }

    /**
     * Only transaction rows offer deletion; the summary row never does.
     */
    override fun canEditRow(section: TableSection, row: Int): Boolean {
        val sectionType = SectionType.fromInt(section.typeId)
        return when (sectionType) {
            SectionType.TransactionList -> true
            else -> false
        }
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        val sectionType = SectionType.fromInt(section.typeId)
        return when (sectionType) {
            SectionType.TransactionList -> true
            else -> false
        }
    }

    /**
     * A move is accepted only when both ends lie in the transaction list, so rows can neither
     * leave it nor enter the summary section.
     */
    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        val fromSectionType = SectionType.fromInt(sectionFrom.typeId)
        val toSectionType = SectionType.fromInt(sectionTo.typeId)
        return (fromSectionType == SectionType.TransactionList) && (toSectionType == SectionType.TransactionList)
    }

    /**
     * Persists through Portfolio.saveInstanceAll after any accepted move; the row positions
     * themselves are not used here.
     */
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        Portfolio.saveInstanceAll()
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        Portfolio.saveInstanceAll()
    }

    /**
     * Every row gets the same confirmation text, whatever the row.
     */
    override fun rowDeleteMessage(section: TableSection, row: Int): String? {
        return Language.stockMessageRemoveSelectedPortfolioStock
    }
}
