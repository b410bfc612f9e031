/*
 * Shows a data sync screen with a user cell and one action row whose text and tap action depend on
 * sign-in and demo state. reloadData fetches the current user, refreshes the user cell and the
 * title, and then rebuilds the sections. It runs on load, on the two sync notifications, and after
 * sign-in or sign-up. Observers registered in viewDidLoad are removed in viewDidUnload.
 */
package com.velrivo.money

import android.view.View

class UserDataSyncViewController : TableViewController() {

    /**
     * Assigned in reloadData before updateSingletonCells reads it; reading it before viewDidLoad
     * runs reloadData throws.
     */
    lateinit var user: User

    val cellUserSync = CellUserSync()
    /**
     * Held as fields so the same instances registered in viewDidLoad can be passed to
     * removeObserver in viewDidUnload.
     */
    var syncUpdatedNotificationObserver = NotificationObserver { notification -> syncUpdated(notification) }
    var downSyncNotificationObserver = NotificationObserver { notification -> downSyncUpdated(notification) }

    var userDidSignoutBlock: (() -> Unit)? = null

    fun syncUpdated(notification: Notification) {
        reloadData()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun reloadData() {
        user = User.getCurrentUser()

        updateSingletonCells()
        // The second row's text is set when the sections are built: rebuild them, so that after a
        // sign-in it offers the sync that a tap on it starts.
        buildReloadTable()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("syncUpdated", syncUpdatedNotificationObserver)
        NotificationCenter.addObserver("downSyncUpdated", downSyncNotificationObserver)

        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("syncUpdated", syncUpdatedNotificationObserver)
        NotificationCenter.removeObserver("downSyncUpdated", downSyncNotificationObserver)
    }

    fun updateSingletonCells() {
        // The title falls back to the data sync label when nobody is signed in, since then there
        // is no name to show.
        setNavigationTitle(Language.dataSync, if (User.isLogedIn()) User.getCurrentUser().getName() else Language.dataSync)

        cellUserSync.setUser(user)
        cellUserSync.updateView()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // Tapping the user cell opens the profile only when signed in; otherwise the tap does
        // nothing.
        cellUserSync.setCellSelectedBlock {
            if (User.isLogedIn()) {
                showUserProfileViewController()
            }
        }

        addSingleCellSection(cellUserSync)

        val labelSync = CellLabel()
        labelSync.label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // There are three cases: signed out offers sign-in, a demo user offers
        // sign-in-to-my-account, and any other user offers force sync. The tap block below must
        // branch the same way.
        labelSync.label.setText(if (User.isLogedIn()) {
            if (User.isDemoUser()) {
                Language.authSignInToMyAccount
            } else {
                Language.forceSyncWithServer
            }
        } else {
            Language.authSignIn
        })
        labelSync.setCellSelectedBlock {
            if (User.isLogedIn()) {
                if (User.isDemoUser()) {
                    alertSignoutDemoToSignin()
                } else {
                    alertForceSyncData()
                }
            } else {
                showSigninViewController()
            }
        }

        addSingleCellSection(labelSync)
    }

    fun showSigninViewController() {
        val viewController = UserSigninViewController()
        viewController.setUserDidSigninBlock {
            reloadData()
        }
        viewController.setUserDidSignupBlock {
            reloadData()
        }
        pushViewController(viewController)
    }

    fun alertForceSyncData() {
        // The sync starts only after confirmation, and the completion alert appears when
        // forceSyncTables calls back.
        showConfirmAlertMessage(Language.dataSync, Language.userConfirmForceSyncData) {
            User.forceSyncTables {
                showSimpleAlertMessage(Language.userForceSyncDataComplete)
            }
        }
    }

    fun signoutDemoToSignin() {
        // The signin screen is shown once the signout has completed.
        User.signout {
            showViewController(HomeViewController.viewControllerById("signin"))
        }
    }

    fun alertSignoutDemoToSignin() {
        val message = TextUtil.textConfirmQuestionMark(Language.authSignInToMyAccount)
        showConfirmAlertMessage(Language.account, message) { signoutDemoToSignin() }
    }
}
