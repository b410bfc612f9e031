/*
 * Lists the current user's account groups in a single table section and lets the user add, edit,
 * delete and reorder them, or pick one when a selection callback is set. The list is reloaded from
 * AccountGroup.findByUserId on load, on resume and on each "downSyncUpdated" notification. The
 * notification observer is registered in viewDidLoad and removed in viewDidUnload. The footer
 * buttons, action items and bottom toolbar all either push an AccountGroupEditViewController or
 * toggle table editing. Whether accountGroupSelectedBlock is set decides whether a tapped row is
 * chosen and the screen popped, or the group is opened for editing.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.width

class AccountGroupListViewController : TableViewController() {

    /**
     * Only used to mark the matching row as selected, by comparing account group ids.
     */
    var selectedAccountGroup: AccountGroup? = null
    var accountGroupList: List<AccountGroup> = ArrayList()
    /**
     * A non-null value puts the screen in selection mode, so it must be set before the table
     * builds its cells.
     */
    private var accountGroupSelectedBlock: ((accountGroup: AccountGroup) -> (Unit))? = null
    /**
     * Forwarded every update reported by an edit screen opened from here, after the list has been
     * reloaded.
     */
    private var accountGroupUpdatedBlock: ((accountGroup: AccountGroup, editType: EditType) -> (Unit))? = null
    /**
     * Created with the controller and set to null in viewDidUnload, so the same instance is the
     * one removed from NotificationCenter.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { downSyncUpdated(it) }


    //region getter / setter
    fun getAccountGroupSelectedBlock(): ((accountGroup: AccountGroup) -> (Unit))? {
        return accountGroupSelectedBlock
    }

    fun setAccountGroupSelectedBlock(value: ((accountGroup: AccountGroup) -> (Unit))?) {
        accountGroupSelectedBlock = value
    }

    fun getAccountGroupUpdatedBlock(): ((accountGroup: AccountGroup, editType: EditType) -> (Unit))? {
        return accountGroupUpdatedBlock
    }

    fun setAccountGroupUpdatedBlock(value: ((accountGroup: AccountGroup, editType: EditType) -> (Unit))?) {
        accountGroupUpdatedBlock = value
    }
    //endregion

    //region viewController
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle(Language.moneyAccountGroups, Language.settings)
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
        // Dropping the reference after removal means a later viewDidLoad on this instance would
        // register null rather than the old observer.
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()

        reloadData()
    }
    //endregion

    //region notification
    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }
    //endregion

    //region footerView
    fun createButtonInTableFooterView() {
        // The left button adds a new group and the right one toggles table editing, matching the
        // action items and toolbar below.
        getTableFooterView().createLeftRightButton(
                TextUtil.textPrefixAdd(Language.moneyAccountGroup),
                {
                    showAccountGroupEditViewController()
                },
                TextUtil.textPrefixEdit(Language.moneyAccountGroup),
                {
                    toggleTableEditing()
                }
        )
    }
    //endregion

    //region viewController
    fun reloadData() {
        // Replaces the whole list, so any row indices held from before this call may point at
        // different groups afterwards.
        accountGroupList = AccountGroup.findByUserId(User.getCurrentUserId())

        buildReloadTable()
    }

    /**
     * With no argument the edit screen opens without a group, which is how the add actions reach
     * it.
     */
    fun showAccountGroupEditViewController(accountGroup: AccountGroup? = null) {
        val accountGroupEditViewController = AccountGroupEditViewController()
        if (accountGroup != null) {
            accountGroupEditViewController.setAccountGroup(accountGroup)
        }
        accountGroupEditViewController.setAccountGroupUpdatedBlock { accountGroupUpdated, editType ->
            reloadData()

            accountGroupUpdatedBlock?.invoke(accountGroupUpdated, editType)
        }
        pushViewController(accountGroupEditViewController)
    }
    //endregion

    //region selectionMode
    fun isSelectionMode(): Boolean {
        return accountGroupSelectedBlock != null
    }
    //endregion

    //region TableView
    override fun buildSectionList() {
        super.buildSectionList()

        // The whole list is shown as one section, so row numbers map directly onto
        // accountGroupList indices.
        buildSingleSection(accountGroupList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
                ActionItem.create(
                        TextUtil.textPrefixAdd(Language.moneyAccountGroup),
                        R.drawable.icon_gray_add,
                        {
                            showAccountGroupEditViewController()
                        }),
                ActionItem.create(
                        TextUtil.textPrefixEdit(Language.moneyAccountGroup),
                        R.drawable.icon_gray_remove,
                        {
                            toggleTableEditing()
                        })
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
                ToolbarItem(R.drawable.icon_gray_remove, {
                    toggleTableEditing()
                }),
                ToolbarItem(R.drawable.icon_gray_add, {
                    showAccountGroupEditViewController()
                })
        )

        buildBottomToolbar(toolbarItemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        val cellAccountGroup = CellAccountGroup()

        if (isSelectionMode() == false) {
            // edit and selection markers are only used in selection mode
            cellAccountGroup.getLabelEdit().width(0)
            // Zero width keeps the hidden labels from taking space in the cell layout.
            cellAccountGroup.getLabelIconSelected().width(0)
            cellAccountGroup.getLabelEdit().setHidden(true)
            cellAccountGroup.getLabelIconSelected().setHidden(true)
            cellAccountGroup.setAccessoryViewType(AccessoryViewType.Disclosure)
        }

        return cellAccountGroup
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {

        // Items that are not an AccountGroup leave the cell unbound.
        val accountGroup = section.getList()[row] as? AccountGroup ?: return

        val cellAccountGroup = viewHolder.view as CellAccountGroup
        cellAccountGroup.updateView(
                accountGroup,
                accountGroup.getAccountGroupId() == selectedAccountGroup?.getAccountGroupId())
        cellAccountGroup.setEditClickedBlock {
            showAccountGroupEditViewController(accountGroup)
        }

        cellAccountGroup.setCellSelectedBlock {
            if (isSelectionMode()) {
                // The group is made current and the caller notified before the screen is popped,
                // so both run while this controller is still on the stack.
                AccountGroup.setAsCurrentAccountGroup(accountGroup)
                accountGroupSelectedBlock?.invoke(accountGroup)
                popViewController()
            } else {
                showAccountGroupEditViewController(accountGroup)
            }
        }
    }

    override fun canDrag(): Boolean {
        // Rows can only be dragged while the table is in editing mode.
        return isTableEditing()
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Only AccountGroup items are deleted from storage; any other item is ignored.
        if (item is AccountGroup) {
            AccountGroup.delete(item)
        }
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String? {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Indices refer to accountGroupList as last loaded; for example, moving row 0 to row 2
        // passes the first and third groups to exchangeSequenceWith.
        val accountGroupFrom = accountGroupList[rowFrom]
        val accountGroupTo = accountGroupList[rowTo]
        AccountGroup.exchangeSequenceWith(accountGroupFrom, accountGroupTo)
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }
    //endregion
}
