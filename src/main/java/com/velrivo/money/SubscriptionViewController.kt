package com.velrivo.money

import android.view.View

/**
 * The universal subscription: the plan in force for the signed-in user (with its expiry), the
 * plans there are with the current one marked, and a row that asks the store for the owned
 * subscriptions again.
 */
class SubscriptionViewController : TableViewController() {

    var subscription = Subscription.subscription

    val cellCurrentPlan = CellLeftRight()
    val cellRestorePurchases = CellLabel()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.inappSubscription, Language.settings)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        cellCurrentPlan.alignment = LeftRightAlignment.LongLeft
        cellCurrentPlan.labelLeft.text = Language.inappCurrentPlan
        cellCurrentPlan.labelRight.text = currentPlanText()
        cellCurrentPlan.accessoryViewType = AccessoryViewType.None
        addSingleCellSection(cellCurrentPlan)

        addCellSection(Language.inappSubscriptionPlans)
        val planList = SubscriptionPlanType.values().toMutableList<Any>()
        addListSection(planList)

        cellRestorePurchases.label.text = Language.inappRestorePurchases
        cellRestorePurchases.label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        cellRestorePurchases.cellSelectedBlock = { restorePurchases() }
        cellRestorePurchases.accessoryViewType = AccessoryViewType.None
        addSingleCellSection(cellRestorePurchases)
    }

    /**
     * The plan's name; a paid plan adds the date it runs until.
     */
    fun currentPlanText(): String {
        val planText = subscription.subscriptionPlanTypeText
        if (subscription.subscriptionPlanType == SubscriptionPlanType.Free) {
            return planText
        }
        return "%s (%s %s)".format(planText, Language.inappExpires, Util.dateFormat(subscription.expireDate, "yyyy-MM-dd"))
    }

    override fun viewForItemInSection(section: TableSection): View? {
        if (section.list.firstOrNull() is SubscriptionPlanType) {
            return CellLabel()
        }
        return super.viewForItemInSection(section)
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val planType = item as? SubscriptionPlanType ?: return
        val cell = viewHolder.view as CellLabel
        cell.label.text = SubscriptionPlanType.text(planType)
        cell.accessoryViewType = if (planType == subscription.subscriptionPlanType) AccessoryViewType.CheckBox else AccessoryViewType.None
    }

    /**
     * Asks the store for the owned products again, then reads the plan in force anew.
     */
    fun restorePurchases() {
        showLoadingView()
        InAppPurchaseUtil.checkPurchasedProductList {
            contentView.post {
                hideLoadingView()
                subscription = Subscription.subscription
                buildReloadTable()
            }
        }
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_refresh) { restorePurchases() }
        )
        buildBottomToolbar(toolbarItemList)
    }
}
