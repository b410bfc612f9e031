/*
 * Drives the side menu: a profile cell at the top, then list sections whose rows open screens
 * through the root HomeViewController. From viewDidLoad it listens for the "userDidChanged"
 * notification until free() unregisters it, and it refreshes the profile cell on each change.
 * buildSectionList fixes the section order and type ids. viewForItemInSection and cellViewBindItem
 * use those ids to pick and fill each row's view.
 */
package com.velrivo.money

import android.view.View

class MenuViewController : BaseMenuViewController() {
    val cellUserProfileMini: CellUserProfileMini = CellUserProfileMini()
    var notificationObserver: NotificationObserver? = NotificationObserver(){notification -> userStatusChanged(notification)}
    override fun viewDidLoad() {
        super.viewDidLoad()
        // Do any additional setup after loading the view.
        NotificationCenter.addObserver("userDidChanged", notificationObserver)
        updateCellUserProfileMini()
    }

    /**
     * Call this when the menu is discarded. It removes the observer under the same name used in
     * viewDidLoad, so later user changes no longer reach this controller.
     */
    fun free() {
        NotificationCenter.removeObserver("userDidChanged", notificationObserver)
        notificationObserver = null
    }

    fun userStatusChanged(notification: Notification) {
        updateCellUserProfileMini()
    }

    fun updateCellUserProfileMini() {
        // The login check runs inside the block, at tap time. Logged-in users get the profile
        // screen, and everyone else gets the sign-in flow.
        cellUserProfileMini.cellSelectedBlock = {
            if (User.isLogedIn()) {
                showViewController(UserProfileViewController())
            } else {
                getMainActivity().createSignInIntent()
            }
        }
        cellUserProfileMini.updateView()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // The profile section comes after super's sections and before the list sections. Its type
        // id is what viewForItemInSection and cellViewBindItem test for.
        addSingleCellSection(ActionSection.Profile.value, cellUserProfileMini)
        val overviewPopupItems = mutableListOf<Any>(
            PopupItem.create("home", Language.homePage)
        )
        addListSection(ActionSection.Overview.value, Language.homePage, overviewPopupItems)
        val actionListSectionPopupItems = mutableListOf<Any>(
            PopupItem.create("timeline", Language.timeline),
            PopupItem.create("budgets", Language.budgets),
            PopupItem.create("recordStats", Language.moneyRecordStats),
            PopupItem.create("reports", Language.reports),
            PopupItem.create("featureRequest", Language.featureRequest),
            PopupItem.create("settings", Language.settings)
        )
        addListSection(
            ActionSection.ActionList.value,
            Language.favoriteActions,
            actionListSectionPopupItems
        )
    }

    /**
     * A HomeViewController request never pushes the new instance: if a home root is attached, it
     * only clears the extra stacked screens, and otherwise the given controller becomes root. Any
     * other controller is pushed onto home after the stack is cleared, so one menu choice does not
     * pile on top of another.
     */
    fun showViewController(viewController: BaseViewController) {
        if ((viewController is HomeViewController)) {
            val homeViewController =
                (getMainActivity().rootViewController as? HomeViewController)
            if (homeViewController != null && homeViewController.isAdded) {
                if (homeViewController.hasMultipleViewControllerInStack) {
                    homeViewController.clearFragmentManagerBackStack()
                }
            } else {
                getMainActivity().setViewController(viewController)
            }
        } else {
            val homeViewController =
                (getMainActivity().rootViewController as? HomeViewController)
            if (homeViewController != null && homeViewController.isAdded) {
                if (homeViewController.hasMultipleViewControllerInStack) {
                    homeViewController.clearFragmentManagerBackStack()
                }
                homeViewController.pushViewController(viewController)
            } else {
                getMainActivity().setViewController(viewController)
            }
        }
        // The drawer is hidden on every path, including when home was already showing.
        getMainActivity().hideDrawer()
    }

    fun pushViewController(viewController: BaseViewController) {
        val rootViewController = getMainActivity().rootViewController ?: return
        rootViewController.pushViewController(viewController)
    }

    override fun viewForItemInSection(section: TableSection): View {
        if (ActionSection.fromInt(section.typeId) == ActionSection.Profile) {
            return cellUserProfileMini
        } else {
            return CellImageLabel()
        }
    }

    override fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int
    ) {
        // Profile rows are skipped because their cell is set up in updateCellUserProfileMini.
        // Other rows must hold a PopupItem in a CellImageLabel, or the casts throw
        // ClassCastException.
        if (ActionSection.fromInt(section.typeId) != ActionSection.Profile) {
            val popupItem = item as PopupItem
            val cell = viewHolder.view as CellImageLabel
            cell.label.text = popupItem.name
            // An icon value of 0 or below means no icon, so setImage is not called.
            if (popupItem.icon > 0) {
                cell.imageView.setImage(popupItem.icon)
            }
            cell.setCellSelectedBlock {
                val viewController: BaseViewController = HomeViewController.viewControllerById(popupItem.identifier)
                showViewController(viewController)
            }
        }
    }

    fun promoApp() {}
    fun rateAppInAppStore() {}

}
