/*
 * Shows the stored accounts in a table where the user can add, edit, delete and reorder them, and
 * it doubles as an account picker when a caller sets accountSelectedBlock. viewDidLoad registers
 * for "downSyncUpdated", builds the footer buttons and loads the list, and viewDidUnload
 * unregisters. reloadData refetches the accounts and rebuilds the table, and it runs on load, on
 * resume, on each sync notification and after each edit. Changes made in the edit screen return
 * through its callback, which reloads this list and then forwards the change to this controller's
 * own accountUpdatedBlock.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.width

class AccountListViewController : TableViewController() {
    var accountSelectedBlock: ((Account) -> Unit)? = null
    var selectedAccount: Account? = null
    var accountUpdatedBlock: ((Account, EditType) -> Unit)? = null

    var accountList: List<Account> = ArrayList()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.moneyAccounts, Language.settings)
    }

    /**
     * The observer is kept in a field so that viewDidUnload can remove the same instance it added,
     * and it is then set to null.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { notification: Notification -> downSyncUpdated(notification) }

    override fun viewDidLoad() {
        super.viewDidLoad()
        NotificationCenter.addObserver("downSyncUpdated", this.notificationObserver)
        createButtonInTableFooterView()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("downSyncUpdated", this.notificationObserver)
        this.notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()
        reloadData()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun createButtonInTableFooterView() {
        // The left footer button switches table edit mode, and the right one opens the editor with
        // no account, as the add buttons do.
        tableFooterView.createLeftRightButton(TextUtil.textPrefixEdit(Language.moneyAccount),
                {
                    toggleTableEditing()
                },
                TextUtil.textPrefixAdd(Language.moneyAccount),
                {
                    showAccountEditViewController()
                })
    }

    fun reloadData() {
        accountList = Account.getAccountList()
        buildReloadTable()
    }

    /**
     * With no account the editor's own account is left as it is, which is the add path. With an
     * account the existing one is handed over for editing.
     */
    fun showAccountEditViewController(account: Account? = null) {
        val controller = AccountEditViewController()
        if (account != null) {
            controller.account = account
        }
        controller.accountUpdatedBlock = { accountUpdated: Account, editType: EditType ->
            reloadData()
            accountUpdatedBlock?.invoke(accountUpdated, editType)
        }
        pushViewController(controller)
    }

    /**
     * Selection mode changes both how cells look and what a tap on a row does.
     */
    val isSelectionMode: Boolean
        get() = accountSelectedBlock != null

    override fun buildSectionList() {
        super.buildSectionList()
        // All accounts go into one section, in the order getAccountList returns them.
        buildSingleSection(accountList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
                ActionItem.create(TextUtil.textPrefixAdd(Language.moneyAccount), R.drawable.icon_gray_add) {
                    showAccountEditViewController()
                },
                ActionItem.create(TextUtil.textPrefixEdit(Language.moneyAccount), R.drawable.icon_gray_remove) {
                    toggleTableEditing()
                }
        )
    }

    override fun initBottomToolbar() {
        val itemList = arrayListOf(
                ToolbarItem(R.drawable.icon_gray_remove, {
                    toggleTableEditing()
                }),
                ToolbarItem(R.drawable.icon_gray_add, {
                    showAccountEditViewController()
                })
        )
        buildBottomToolbar(itemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        val cell = CellAccount()
        // Outside selection mode the edit label and the selected icon are collapsed to zero width
        // and hidden, and a disclosure accessory is shown instead.
        if (!isSelectionMode) {
            cell.labelEdit.width(0)
            cell.labelIconSelected.width(0)
            cell.labelEdit.setHidden(true)
            cell.labelIconSelected.setHidden(true)
            cell.accessoryViewType = AccessoryViewType.Disclosure
        }
        return cell
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows that do not hold an Account are left unbound.
        val account = section.list[row] as? Account ?: return
        (viewHolder.view as CellAccount).updateView(account, account.accountId == selectedAccount?.accountId)
        (viewHolder.view as CellAccount).editClickedBlock = {
            this.showAccountEditViewController(account)
        }
        (viewHolder.view as CellAccount).cellSelectedBlock = {
            if (this.isSelectionMode) {
                // In selection mode a tap reports the account to the caller and goes back.
                // Otherwise it opens the editor.
                accountSelectedBlock?.let { it1 -> it1(account) }
                popViewController()
            } else {
                showAccountEditViewController(account)
            }
        }
    }

    /**
     * Dragging is allowed only while table edit mode is on.
     */
    override fun canDrag(): Boolean {
        return isTableEditing
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        val item = section.list[row]
        val account = item as? Account ?: return false
        // The current account cannot be edited or deleted.
        return !account.isCurrent
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val account = item as? Account ?: return
        Account.delete(account)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // A move swaps the sequence values of the accounts at the source and destination indices.
        // For example, dragging row 0 to row 2 swaps the sequences of accounts 0 and 2 and leaves
        // account 1 unchanged.
        val account1 = accountList[rowFrom]
        val account2 = accountList[rowTo]
        Account.exchangeSequenceWith(account1, account2)
    }
}
