/*
 * Shows every account from Account.getAccountList() as one table section of selection cells, and
 * lets the user toggle accounts in a list supplied by the caller. The account list is reloaded on
 * view load, on resume and on each "downSyncUpdated" notification, and every reload rebuilds the
 * table. Tapping a cell toggles that account in selectedAccountList, redraws the cell and hands
 * the updated list to accountListSelectedBlock.
 */
package com.velrivo.money

import android.view.View

class AccountMultipleSelectionViewController : TableViewController() {
    var notificationObserver: NotificationObserver? = NotificationObserver { downSyncUpdated(it) }

    var accountList: MutableList<Account> = mutableListOf()

    /**
     * While this is null, no cell shows as selected, and taps change nothing because the tap
     * handler only runs inside selectedAccountList?.let.
     */
    var selectedAccountList: MutableList<Account>? = null

    var accountListSelectedBlock: ((MutableList<Account>) -> Unit)? = null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(TextUtil.textPrefixSelect(Language.moneyAccounts), Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Registered here and removed in viewDidUnload, so sync updates reload the list only while
        // the view is loaded.
        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()
        reloadData()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun reloadData() {
        accountList = Account.getAccountList()
        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(accountList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellAccountSelection()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        section.list[row]?.let {
            val account = it as? Account ?: return
            val view = viewHolder.view as CellAccountSelection
            // Accounts are matched by accountId, not by object identity, so an Account instance
            // freshly loaded by reloadData still shows as selected.
            val isAccountSelected = selectedAccountList?.map { it.accountId }?.contains(account.accountId) ?: false
            view.updateView(account, isAccountSelected)
            view.cellSelectedBlock = {
                selectedAccountList?.let {
                    // This changes the list the caller holds. The checked state is then recomputed
                    // from that list instead of flipping the old flag.
                    Account.toggleAccountSelectionInList(account, it)
                    val isAccountSelected = selectedAccountList?.map { it.accountId }?.contains(account.accountId) ?: false
                    view.updateView(account, isAccountSelected)
                    accountListSelectedBlock?.invoke(it)
                }
            }
        }
    }

}
