/*
 * Shows a portfolio's cash transactions as one editable table and lets the user add, open, delete,
 * reorder or auto-create them. Every change ends in savePortfolio, which persists all portfolios
 * and then fires cashTransactionListUpdatedBlock so the owning screen can refresh. Child add
 * screens reach the same path through their own callback. isReadOnly swaps the editing controls
 * for a refresh action, and a cloud change to the portfolio list setting closes the screen.
 */
package com.velrivo.money

import android.view.View
import java.util.Observer

class CashTransactionListViewController : TableViewController() {

var portfolio = Portfolio()
/**
 * Forwards each notification to listSettingChangedInCloud; it is registered in viewDidLoad and
 * removed and cleared in viewDidUnload.
 */
var notificationObserver: NotificationObserver? = NotificationObserver { listSettingChangedInCloud(it) }
/**
 * Must be set before viewDidLoad, since the footer buttons are created only there; the menu and
 * toolbar builders read it as well.
 */
var isReadOnly = false
var cashTransactionListUpdatedBlock: (() -> Unit)? = null

override fun viewDidLoad() {
    super.viewDidLoad()
    setNavigationTitle(Language.stockActionCashTransactions, portfolio.getName())
    NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver as Observer)
    if (!isReadOnly) {
        createButtonInTableFooterView()
    }
    reloadData()
}

override fun viewDidUnload() {
    super.viewDidUnload()
    // Removal uses the same key and observer before the field is cleared, so the cast still has an
    // object to work on.
    NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver as Observer)
    notificationObserver = null
}

fun listSettingChangedInCloud(notification: Notification) {
    // Notifications whose item is missing or not a String are ignored.
    val item = notification.item as? String ?: return
    if (item == SETTING_LIST_PORTFOLIOLIST) {
        popViewController()
    }
}

/**
 * The footer's Edit button switches the table's editing on and off; its Add button opens the add
 * screen.
 */
fun createButtonInTableFooterView() {
    getTableFooterView().createLeftRightButton(Language.stockActionEditTransaction,
        { toggleTableEditing() },
        Language.stockActionAddTransaction,
        { showCashTransactionAddViewController() }
    )
}

fun reloadData() {
    reloadTable()
}

/**
 * The block is optional; with none set, saves and child-screen updates simply skip the
 * notification.
 */
fun cashTransactionListUpdated() {
    cashTransactionListUpdatedBlock?.let { it() }
}

/**
 * Persists every portfolio, not only this one, then notifies the owner.
 */
fun savePortfolio() {
    Portfolio.saveInstanceAll()
    cashTransactionListUpdated()
}

fun showCashTransactionAddViewController() {
    val controller = CashTransactionAddViewController()
    controller.portfolio = portfolio
    // When the child screen reports a change, this list reloads and the change is passed up to the
    // owner.
    controller.cashTransactionUpdatedBlock = {
        reloadData()
        cashTransactionListUpdated()
    }
    pushViewController(controller)
}

fun calculatedCashByPortfolioValue() {
    showTextFieldAlertMessage("", "Please, input, your, current, portfolio, value") { inputValue ->
        if (inputValue.length > 0 && TextUtil.isNumberText(inputValue)) {
            val newTotalValue = TextUtil.doubleValue(inputValue)
            if (newTotalValue > 0) {
                // Deposit the cash amount implied by the entered total portfolio value
                var value = (newTotalValue - portfolio.getMarketValue()) - portfolio.getRealizedGain() + portfolio.getCost()
                // Example: a total of 10000, market value 8000, realized gain 500 and cost 7000
                // give 10000-8000-500+7000 = 8500. Positive existing cash is then taken off, but
                // the menu path here needs cash below -1, so that subtraction is skipped there.
                if (portfolio.getCash() > 0) {
                    value -= portfolio.getCash()
                }
                val transaction = CashTransaction()
                // The transaction joins the list before its fields are set; the list holds that
                // same object, so the values set afterwards are what gets saved.
                portfolio.getCashTransactionList().add(transaction)
                transaction.setCurrency(portfolio.getCurrency())
                transaction.setTransactionTypeId(CashTransactionType.Deposit)
                transaction.setAmount(value)
                savePortfolio()
                reloadData()
            }
        }
    }
}

override fun buildActionItemList(): List<ActionItem> {
    val actionItems = ArrayList<ActionItem>()
    if (isReadOnly) {
        actionItems.add(ActionItem.create(Language.actionRefreshData, R.drawable.icon_gray_refresh) {
            reloadData()
        })
    } else {
        actionItems.add(ActionItem.create(Language.stockActionAddTransaction, R.drawable.icon_gray_add) {
            showCashTransactionAddViewController()
        })
        actionItems.add(ActionItem.create(Language.stockActionEditTransaction, R.drawable.icon_gray_remove) {
            toggleTableEditing()
        })
        // Offered only when cash is below -1.0: a cash of -0.5 hides it, while -3 shows it.
        if (portfolio.getCash() < 0 && Math.abs(portfolio.getCash()) > 1.0) {
            actionItems.add(ActionItem.create("Auto Calculated Cash", R.drawable.icon_gray_calculator) {
                calculatedCashByPortfolioValue()
            })
        }
    }

    return actionItems
}

/**
 * Mirrors the action menu, except that the auto-calculated cash entry is never added here.
 */
override fun initBottomToolbar() {
    val toolbarItems = ArrayList<ToolbarItem>()
    if (isReadOnly) {
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_refresh) {
            reloadData()
        })
    } else {
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_add) {
            showCashTransactionAddViewController()
        })
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_remove) {
            toggleTableEditing()
        })
    }

    buildBottomToolbar(toolbarItems)
}

fun cellCashTransactionSelected(selectedCashTransaction: CashTransaction) {
    val controller = CashTransactionAddViewController()
    controller.portfolio = portfolio
    controller.cashTransaction = selectedCashTransaction
    controller.cashTransactionUpdatedBlock = {
        reloadData()
        cashTransactionListUpdated()
    }
    pushViewController(controller)
}

override fun buildSectionList() {
    super.buildSectionList()
    // The section receives the portfolio's own list by cast, not a copy.
    buildSingleSection(portfolio.getCashTransactionList() as MutableList<Any>)
}

override fun viewForItemInSection(section: TableSection): View {
    return CellTopLeftRightBottomLeftRight()
}

override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
    val cashTransaction = item as? CashTransaction ?: return
    val cell = viewHolder.getView() as CellTopLeftRightBottomLeftRight
    // Every type other than Deposit, Dividend included, is labelled Withdraw.
    val value = String.format("Cash %s", if (cashTransaction.transactionTypeId == CashTransactionType.Deposit) "Deposit" else "Withdraw")
    cell.getLabelTopLeft().setText(value)
    cell.getLabelTopRight().setText(Util.groupingNumberFormat(cashTransaction.getAmount()))
    if (Util.isDateEmpty(cashTransaction.getTransactionDate())) {
        cell.getLabelBottomLeft().setText("N/A")
    } else {
        cell.getLabelBottomLeft().setText(Util.smartDateText(cashTransaction.getTransactionDate()))
    }
    cell.getLabelBottomRight().setText(cashTransaction.getCurrency())
    cell.setCellSelectedBlock { cellCashTransactionSelected(cashTransaction) }
}

override fun canEditRow(section: TableSection, row: Int): Boolean {
    return true
}

/**
 * Saving here also fires the owner's update callback through savePortfolio.
 */
override fun rowDeleted(section: TableSection, row: Int, item: Any) {
    savePortfolio()
}

override fun canMoveRow(section: TableSection, row: Int): Boolean {
    return true
}

override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
    return true
}

override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
    savePortfolio()
}
}
