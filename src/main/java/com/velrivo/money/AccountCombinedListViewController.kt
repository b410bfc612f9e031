/*
 * A table screen that lists accounts from Account.getAccountList() in one section and the current
 * user's account groups in a second section, with AccountGroup.accountGroupAll always first among
 * the groups. Both lists are reloaded on load, on resume and on each "downSyncUpdated"
 * notification, and then the table is rebuilt through the base class's section and cell hooks.
 * Footer buttons, action items and toolbar items open editors for a new account or a new group,
 * and each editor's update callback reloads the lists. Tapping a cell hands its item to the
 * caller's callback and pops the screen, while deletes and drags are written back through the
 * static Account and AccountGroup methods.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.setTextColor

/**
 * 帳目table, 同时显示帐户及帐户组
 */
class AccountCombinedListViewController : TableViewController() {

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.moneyAccountAndGroup, Language.moneyAccount)
    }

    /// 帐户列表
    var accountList: MutableList<Account> = arrayListOf<Account>()
    /// 帐户组列表
    var accountGroupList: MutableList<AccountGroup> = arrayListOf<AccountGroup>()
    /// 选中的帐户组
    var selectedAccountGroup = AccountGroup()

    /**
     * When set, the screen counts as being in selection mode (see isSelectionMode), and an account
     * tap reports the account through it.
     */
    var accountSelectedBlock: ((Account) -> Unit)? = null
    var accountGroupSelectedBlock: ((AccountGroup) -> Unit)? = null
    /**
     * Called after an account editor reports a change, once this screen has already reloaded its
     * own lists.
     */
    var accountUpdatedBlock: ((Account, EditType) -> Unit)? = null

    /**
     * Kept in a nullable field so that viewDidUnload can remove the very same instance it
     * registered here before dropping it.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { notification -> downSyncUpdated(notification) }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("downSyncUpdated", observer = notificationObserver)

        createButtonInTableFooterView()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("downSyncUpdated", observer = notificationObserver)
        // Cleared after removal so that this field no longer holds the closure, which captures the
        // controller.
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()

        // Reloads on each resume as well as on load, so the lists reflect changes made while
        // another screen was in front.
        reloadData()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun createButtonInTableFooterView() {
        tableFooterView.createLeftRightButton(TextUtil.textPrefixAdd(Language.moneyAccount), {
            showAccountEditViewController()
        }, TextUtil.textPrefixAdd(Language.moneyAccountGroup), {
            showAccountGroupEditViewController()
        })
    }

    /// 重新载入数据
    fun reloadData() {
        accountList = Account.getAccountList()

        val accountGroups = AccountGroup.findByUserId(User.getCurrentUserId())
        // The group list is rebuilt from scratch with the "All" group at index 0, followed by the
        // user's groups, so group row n is findByUserId's item n-1.
        accountGroupList = arrayListOf<AccountGroup>(AccountGroup.accountGroupAll)
        accountGroupList.addAll(accountGroups)


        // Runs only after both lists have been replaced, so the rebuilt sections never mix old and
        // new data.
        buildReloadTable()
    }


    fun showAccountEditViewController(account: Account? = null) {

        val editController = AccountEditViewController()
        // With no account passed, the editor keeps its own default account; the add buttons open
        // it this way.
        if (account != null) {
            editController.account = account
        }
        // Reloads this table first, then forwards the same account and edit type to this screen's
        // caller.
        editController.accountUpdatedBlock = { accountUpdated, editType ->
            reloadData()
            accountUpdatedBlock?.invoke(accountUpdated, editType)
        }
        pushViewController(editController)
    }

    /// 帐户组新增或编辑view
    fun showAccountGroupEditViewController(accountGroup: AccountGroup? = null) {

        val editController = AccountGroupEditViewController()
        if (accountGroup != null) {
            editController.accountGroup = accountGroup
        }
        // Group edits only trigger a reload; nothing is forwarded, because there is no
        // group-updated callback to pass them to.
        editController.accountGroupUpdatedBlock = { _, _ ->
            reloadData()
        }
        pushViewController(editController)
    }

    fun isSelectionMode(): Boolean {
        // Only the account callback counts, so a caller that sets just accountGroupSelectedBlock
        // is not treated as selection mode.
        return accountSelectedBlock != null
    }

    //table seciton分块类型
    enum class SectionType(val value: Int) {

        Account(1),
        AccountGroup(2);

        companion object {

            fun fromInt(value: Int): SectionType {

                // An unknown id falls back to Account, so a typeId of 5 would get an account cell
                // and account handling.
                return enumValues<SectionType>().find { it.value == value } ?: SectionType.Account
            }
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // The account section is added before the group section, so accounts appear above groups.
        addListSection(SectionType.Account.value, Language.moneyAccount, accountList as MutableList<Any>)
        addListSection(SectionType.AccountGroup.value, Language.moneyAccountGroup, accountGroupList as MutableList<Any>)

    }

    override fun buildActionItemList(): MutableList<ActionItem> {
        // Offers the same three actions as the bottom toolbar: toggle editing, add an account, add
        // a group.
        return arrayListOf<ActionItem>(
            ActionItem.create(TextUtil.textPrefixEdit(Language.moneyAccount), R.drawable.icon_gray_remove, {
                toggleTableEditing()
            }),
            ActionItem.create(TextUtil.textPrefixAdd(Language.moneyAccount), R.drawable.icon_gray_add, {
                showAccountEditViewController()
            }),
            ActionItem.create(TextUtil.textPrefixAdd(Language.moneyAccountGroup), R.drawable.icon_gray_plus_thin, {
                showAccountGroupEditViewController()
            })
        )
    }

    override fun initBottomToolbar() {
        var items = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, {
                toggleTableEditing()
            }),
            ToolbarItem(R.drawable.icon_gray_add, {
                showAccountEditViewController()
            }),
            ToolbarItem(R.drawable.icon_gray_plus_thin, {
                showAccountGroupEditViewController()
            })
        )
        buildBottomToolbar(items)
    }



    override fun viewForItemInSection(section: TableSection): View {

        val sectionType = SectionType.fromInt(section.typeId)
        when (sectionType) {
            SectionType.Account -> {
                return CellAccount()
            }
            SectionType.AccountGroup -> {
                return CellAccountGroup()
            }
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        val sectionType = SectionType.fromInt(section.typeId)
        when (sectionType) {
            SectionType.Account -> {
                val account = section.list[row] as? Account ?: return

                var isSelected = false
                // An account is highlighted only when the selected group reports isSingle and
                // contains that account, so it stays unhighlighted whenever the group is not
                // single.
                if (selectedAccountGroup.isSingle() && selectedAccountGroup.containsAccount(account)) {
                    isSelected = true
                }

                val cellView = viewHolder.view as CellAccount
                cellView.updateView(account, isSelected)

                cellView.editClickedBlock = {
                    showAccountEditViewController(account)
                }
                // Pops the screen even when no selection callback is set, so a plain tap always
                // leaves this screen.
                cellView.cellSelectedBlock = {
                    accountSelectedBlock?.invoke(account)

                    popViewController()
                }

            }

            SectionType.AccountGroup -> {

                val accountGroup = section.list[row] as? AccountGroup ?: return

                var isSelected = false
                // Groups are compared by accountGroupId rather than by instance, so a freshly
                // reloaded copy of the selected group still shows as selected.
                if (accountGroup.accountGroupId == selectedAccountGroup.accountGroupId) {
                    isSelected = true
                }

                val cellView = viewHolder.view as CellAccountGroup
                //账户组 [全部] 不能编辑
                if (accountGroup.isAll) {
                    cellView.labelEdit.isEnabled = false
                    cellView.labelEdit.setTextColor(Color.gray)
                }

                cellView.updateView(accountGroup, isSelected)
                cellView.editClickedBlock = {
                    showAccountGroupEditViewController(accountGroup)
                }
                cellView.cellSelectedBlock = {
                    accountGroupSelectedBlock?.invoke(accountGroup)

                    popViewController()
                }
            }

        }
    }

    /**
     * Every account row is editable; a group row is editable unless it is "All", and a row holding
     * something other than an AccountGroup returns false.
     */
    override fun canEditRow(section: TableSection, row: Int): Boolean {
        val sectionType = SectionType.fromInt(section.typeId)
        when (sectionType) {
            SectionType.Account -> {
                return true
            }
            SectionType.AccountGroup -> {
                val accountGroup = section.list[row] as? AccountGroup ?: return false
                if (accountGroup.isAll) {
                    return false
                }
                return true
            }
        }
    }

    override fun canDrag(): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {

        val sectionType = SectionType.fromInt(section.typeId)
        when (sectionType) {
            SectionType.Account -> {
                return true
            }
            SectionType.AccountGroup -> {
                return true
            }
        }
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        // Rows may move only within their own section, so an account can never be dropped among
        // groups or the reverse.
        // The "All" group stays at row 0 of the group section and is never moved or displaced.
        if ((sectionFrom.list.getOrNull(rowFrom) as? AccountGroup)?.isAll == true) return false
        if ((sectionTo.list.getOrNull(rowTo) as? AccountGroup)?.isAll == true) return false
        return sectionFrom.typeId == sectionTo.typeId
    }

    /**
     * Deletes the item passed in, not a lookup by row, choosing Account.delete or
     * AccountGroup.delete by the section's typeId; an item of the other type is ignored.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {

        val sectionType = SectionType.fromInt(section.typeId)
        when (sectionType) {
            SectionType.Account -> {
                val account = item as? Account ?: return
                Account.delete(account)
            }
            SectionType.AccountGroup -> {
                val accountGroup = item as? AccountGroup ?: return
                AccountGroup.delete(accountGroup)
            }
        }
    }

    /**
     * Both sections use the same confirmation text.
     */
    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {

        // Only the source section's type is checked; canMoveRowTo has already required both
        // sections to share a typeId.
        val sectionType = SectionType.fromInt(sectionFrom.typeId)
        when (sectionType) {
            SectionType.Account -> {
                // Table rows index straight into the controller's lists, and the two items only
                // exchange sequence. Dragging row 0 to row 2 swaps items 0 and 2 and leaves item
                // 1's sequence unchanged.
                val from = accountList[rowFrom]
                val to = accountList[rowTo]
                Account.exchangeSequenceWith(from, to)
            }
            SectionType.AccountGroup -> {
                // Group indexes include the "All" row at 0, which canMoveRowTo keeps out of both
                // ends of a move.
                val from = accountGroupList[rowFrom]
                val to = accountGroupList[rowTo]
                AccountGroup.exchangeSequenceWith(from, to)
            }
        }
    }


}
