/*
 * Shows the current user's payees as one table section and lets the user add, edit, delete and
 * reorder them. When payeeSelectedBlock is set, the screen acts as a picker: tapping a row hands
 * that payee back and closes the screen. payeeList is the source for the table. It is refetched on
 * load, on resume, on a downSyncUpdated notification, and after the edit screen reports a change.
 */
package com.velrivo.money

import android.view.View

class PayeeListViewController : TableViewController() {
    var payeeSelectedBlock: ((Payee) -> Unit)? = null
    var payeeUpdatedBlock: ((Payee, EditType) -> Unit)? = null

    var selectedPayee: Payee? = null
	var payeeList: MutableList<Payee> = ArrayList()
	/**
	 * Is bound to downSyncUpdated; viewDidUnload unregisters it and sets it to null.
	 */
	var notificationObserver: NotificationObserver? = NotificationObserver(this::downSyncUpdated)

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.moneyPayees, Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // The name string must match the one passed to removeObserver in viewDidUnload, or the
        // observer stays registered.
        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        createButtonInTableFooterView()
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
    
    fun createButtonInTableFooterView() {
        getTableFooterView().createLeftRightButton(TextUtil.textPrefixEdit(Language.moneyPayee),
            { toggleTableEditing() },
            TextUtil.textPrefixAdd(Language.moneyPayee),
            { showPayeeEditViewController() }
        )
    }

    fun reloadData() {
        // Replaces the whole list rather than patching it, then rebuilds the table from the new
        // list.
        payeeList = Payee.findByUserId(User.currentUserId).toMutableList()
        buildReloadTable()
    }

    fun showPayeeEditViewController(payee: Payee? = null) {
        val ctrl = PayeeEditViewController()
        if (payee != null) {
            ctrl.payee = payee
        }
        // Reloads this list first, then forwards the change to whoever set this controller's own
        // payeeUpdatedBlock.
        ctrl.payeeUpdatedBlock = { updatedPayee, editType ->
            reloadData()
            payeeUpdatedBlock?.invoke(updatedPayee, editType)
        }
        pushViewController(ctrl)
    }

    // Selection mode is active when a caller waits for a chosen payee
    fun isSelectionMode(): Boolean {
        return payeeSelectedBlock != null
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // The single section is built from payeeList, so rowMoved can read payeeList by row index.
        buildSingleSection(payeeList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(TextUtil.textPrefixAdd(Language.moneyPayee), R.drawable.icon_gray_add, {
                showPayeeEditViewController()
            }),
            ActionItem.create(TextUtil.textPrefixEdit(Language.moneyPayee), R.drawable.icon_gray_remove, {
                toggleTableEditing()
            })
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { showPayeeEditViewController() })
        )
        buildBottomToolbar(toolbarItemList)
    }

	override fun viewForItemInSection(section: TableSection): View {
		return CellLabelSelection()
	}

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows that are not a Payee are left unbound.
        val item = section.list[row] as? Payee ?: return
        val v = viewHolder.view as CellLabelSelection

        // In picker mode a tap returns the payee instead of opening the editor, so the disclosure
        // arrow is hidden.
        v.accessoryViewType = if (isSelectionMode()) AccessoryViewType.None else AccessoryViewType.Disclosure
		// Marks the row by comparing payeeId, so the selected row can be a different instance with
		// the same id.
		v.updateView(item.name, item.payeeId == selectedPayee?.payeeId)
        v.cellSelectedBlock = {
            if (isSelectionMode()) {
                payeeSelectedBlock?.invoke(item)
                // The payee is handed to the caller first, and only then is the screen popped.
                popViewController()
            } else {
                showPayeeEditViewController(item)
            }
        }
    }

	override fun canDrag(): Boolean {
		// Rows can be dragged only while the table is in editing mode.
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
		val payee = item as? Payee ?: return

		// Removes the payee through Payee.delete; this method does not reload payeeList.
		Payee.delete(payee)
	}

	override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
		// Passes only the two end positions. For example, a move from row 0 to row 2 passes
		// payeeList[0] and payeeList[2], and row 1 is not passed.
		val payee1 = payeeList[rowFrom]
		val payee2 = payeeList[rowTo]

		Payee.exchangeSequenceWith(payee1, payee2)
	}
}
