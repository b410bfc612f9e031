/*
 * Shows the current account's planned payments as a single-section table and lets the user add,
 * open, delete and reorder them. Every refresh goes through reloadData, which refetches
 * paymentList with Payment.findByAccountId and then calls buildReloadTable. reloadData runs on
 * load, on resume, on each "downSyncUpdated" notification and after the edit screen reports a
 * save. The observer is registered in viewDidLoad and removed in viewDidUnload, in that order.
 * Deletes and moves are written straight to storage through Payment.delete and
 * Payment.exchangeSequenceWith.
 */
package com.velrivo.money

import android.view.View

class PaymentListViewController: TableViewController() {
    var paymentList: List<Payment> = arrayListOf()
    /**
     * Kept in a field so that the same instance passed to addObserver can later be passed to
     * removeObserver.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver {
        this.downSyncUpdated(it)
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle(
            Language.moneyPlannedPayment,
            Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // A down sync posting "downSyncUpdated" reaches downSyncUpdated and reloads the list.
        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        createButtonInTableFooterView()

        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        // The field is nulled only after removal, because swapping these two lines would pass null
        // instead of the registered observer.
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()

        // Refetching on resume makes changes made while another screen was on top, such as a
        // pushed edit screen, show on return.
        reloadData()
    }

    /**
     * The notification's contents are ignored, and any down sync update refetches the whole list.
     */
    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    /**
     * The left button toggles editing and the right one opens an empty edit screen.
     * buildActionItemList and initBottomToolbar offer the same two actions.
     */
    fun createButtonInTableFooterView() {
        tableFooterView.createLeftRightButton(
                TextUtil.textPrefixEdit(Language.moneyPlannedPayment),
                {
                    toggleTableEditing()
                },
                TextUtil.textPrefixAdd(Language.moneyPlannedPayment),
                {
                    showPaymentEditViewController()
                })
    }

    /**
     * Reads Account.currentAccount at call time, so each reload shows the payments of whichever
     * account is current then.
     */
    fun reloadData() {
        paymentList = Payment.findByAccountId(Account.currentAccount.accountId)

        buildReloadTable()
    }

    /**
     * Set by a caller of this list and forwarded after each save, so that caller also receives the
     * payment and its EditType.
     */
    var paymentUpdatedBlock: ((payment: Payment, editType: EditType) -> Unit)? = null

    /**
     * With no payment, the edit screen keeps its own default payment, which is how a new one is
     * added.
     */
    fun showPaymentEditViewController(payment: Payment? = null) {
        val viewController = PaymentEditViewController()

        if (payment != null) {
            viewController.payment = payment
        }

        // The list is reloaded before the outer callback, so it already shows the change when
        // paymentUpdatedBlock runs.
        viewController.paymentUpdatedBlock = { paymentUpdated, editType ->
            reloadData()

            paymentUpdatedBlock?.invoke(paymentUpdated, editType)
        }

        pushViewController(viewController)
    }


    /// PaymentListViewController selectable ///

    var paymentSelectedBlock: ((payment: Payment) -> Unit)? = null

    var selectedPayment: Payment? = null

    /**
     * Depends only on whether paymentSelectedBlock is set, not on selectedPayment.
     */
    fun isSelectionMode(): Boolean {
        return paymentSelectedBlock != null
    }

    /// TableViewController ///

    override fun buildSectionList() {
        super.buildSectionList()

        // All payments go into one section, in the order findByAccountId returned them.
        buildSingleSection(paymentList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf<ActionItem>(
                ActionItem.create(
                        TextUtil.textPrefixAdd(Language.moneyPlannedPayment),
                        R.drawable.icon_gray_add,
                        {
                            showPaymentEditViewController()
                        }
                ),
                ActionItem.create(
                        TextUtil.textPrefixEdit(Language.moneyPlannedPayment),
                        R.drawable.icon_gray_remove,
                        {
                            toggleTableEditing()
                        }
                )
        )
    }

    override fun initBottomToolbar() {
        val leftRightButtonGroup = arrayListOf(
                ToolbarItem(
                        R.drawable.icon_gray_remove,
                        {
                            toggleTableEditing()
                        }),
                ToolbarItem(
                        R.drawable.icon_gray_add,
                        {
                            showPaymentEditViewController()
                        }))

        buildBottomToolbar(leftRightButtonGroup)
    }

    override fun viewForItemInSection(section: TableSection): View {
        // Every row is a CellLabel, and cellViewBindItem relies on that when it casts
        // viewHolder.view.
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Items that are not a Payment are left unbound.
        val payment = section.list[row] as? Payment ?: return

        val cellLabel = viewHolder.view as CellLabel

        cellLabel.accessoryViewType = AccessoryViewType.Disclosure

        cellLabel.label.text = payment.name

        // A tap always opens the edit screen for this payment, and paymentSelectedBlock is not
        // consulted here.
        cellLabel.cellSelectedBlock =  {
            showPaymentEditViewController(payment)
        }
    }

    /**
     * Rows can be dragged only while the table is editing, even though canMoveRow and canMoveRowTo
     * accept every row.
     */
    override fun canDrag(): Boolean {
        return isTableEditing()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Items that are not a Payment are skipped, so nothing is deleted for them.
        val payment = item as? Payment ?: return

        Payment.delete(payment)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    /**
     * Both rows are looked up in paymentList by index. For example, moving row 0 to row 2 passes
     * the payments at positions 0 and 2 to exchangeSequenceWith, and the payment at row 1 is not
     * passed.
     */
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        val paymentFrom = paymentList[rowFrom]
        val paymentTo = paymentList[rowTo]

        Payment.exchangeSequenceWith(paymentFrom, paymentTo)
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }
}
