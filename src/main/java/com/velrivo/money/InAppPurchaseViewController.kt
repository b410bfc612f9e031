package com.velrivo.money

import android.view.View

/**
 * The in-app purchases: the premium app as a one-time product and as a monthly subscription, each
 * with the state the store reported at the last purchase check, and a row that asks the store
 * again (restore purchases).
 */
class InAppPurchaseViewController : TableViewController() {

    val cellPremiumApp = CellLeftRight()
    val cellPremiumSubscription = CellLeftRight()
    val cellRestorePurchases = CellLabel()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockInAppPurchases, Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        updateSingletonCells()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        cellPremiumApp.alignment = LeftRightAlignment.LongLeft
        cellPremiumApp.labelLeft.text = Language.inappPremiumApp
        cellPremiumApp.accessoryViewType = AccessoryViewType.None
        addSingleCellSection(cellPremiumApp)

        cellPremiumSubscription.alignment = LeftRightAlignment.LongLeft
        cellPremiumSubscription.labelLeft.text = Language.inappPremiumSubscription
        cellPremiumSubscription.accessoryViewType = AccessoryViewType.None
        addSingleCellSection(cellPremiumSubscription)

        cellRestorePurchases.label.text = Language.inappRestorePurchases
        cellRestorePurchases.label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        cellRestorePurchases.cellSelectedBlock = { restorePurchases() }
        cellRestorePurchases.accessoryViewType = AccessoryViewType.None
        addSingleCellSection(cellRestorePurchases)
    }

    /**
     * Either product makes the app premium, so both rows show the one premium state.
     */
    fun updateSingletonCells() {
        val stateText = if (InApp.isPremiumApp) Language.inappPurchased else Language.inappNotPurchased
        cellPremiumApp.labelRight.text = stateText
        cellPremiumSubscription.labelRight.text = stateText
    }

    /**
     * Asks the store for the owned products again and shows what it answered.
     */
    fun restorePurchases() {
        showLoadingView()
        InAppPurchaseUtil.checkPurchasedProductList {
            contentView.post {
                hideLoadingView()
                updateSingletonCells()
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
