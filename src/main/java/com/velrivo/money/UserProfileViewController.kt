/*
 * Shows one user's account as single-cell sections (avatar, name, email, sync account) and a
 * sign-out button behind a confirmation. The user defaults to User.currentUser when the controller
 * is created and can be replaced through setUser. The cells read it in viewDidLoad,
 * updateNavigationTitle and buildSectionList, so a later change is shown only when those run
 * again. The caller's block runs only after User.signout completes.
 */
package com.velrivo.money

/**
 * The signed-in user's profile: avatar, name, email and the id the data sync uses, with sign-out.
 * Signing out tells the caller through its block and leaves the screen.
 */
class UserProfileViewController : TableViewController() {

    var user: User = User.currentUser
    @set:JvmName("userDidSignoutBlockValue")
    var userDidSignoutBlock: (() -> Unit)? = null

    val cellAvatar = CellStockUserProfileMini()
    val cellName = CellLeftRight()
    val cellEmail = CellLeftRight()
    val cellUserId = CellLeftRight()
    val cellSignout = CellButton()

    @JvmName("setUserValue")
    fun setUser(user: User) {
        this.user = user
    }

    fun setUserDidSignoutBlock(block: () -> Unit) {
        userDidSignoutBlock = block
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        cellAvatar.labelName.text = user.name
        // An empty avatarOptimized (neither avatar nor avatarLarge set) clears the image instead
        // of loading.
        User.updateAvatarImageView(cellAvatar.imageViewAvatar, user.avatarOptimized)
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.account, user.name)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        cellAvatar.accessoryViewType = AccessoryViewType.None
        addSingleCellSection(cellAvatar)
        addRow(cellName, Language.name, user.name)
        addRow(cellEmail, Language.email, user.email)
        // displayUserId falls back to the user id when there is no email, so this row is never
        // blank for a signed-in user.
        addRow(cellUserId, Language.dataSyncUsingAccount, user.displayUserId)

        cellSignout.button.text = Language.authSignOut
        cellSignout.buttonClickedBlock = { signoutAlert() }
        addSingleCellSection(cellSignout)
    }

    private fun addRow(cell: CellLeftRight, title: String, value: String) {
        cell.accessoryViewType = AccessoryViewType.None
        cell.alignment = LeftRightAlignment.LongRight
        cell.labelLeft.text = title
        cell.labelRight.text = value
        addSingleCellSection(cell)
    }

    fun signoutAlert() {
        showConfirmAlertMessage(Language.authSignOut, TextUtil.textConfirmQuestionMark(Language.authSignOut)) {
            signout()
        }
    }

    fun signout() {
        User.signout {
            // Runs after signout has moved the rows back to the signed-out user, reset the data
            // and posted "userDidChanged"; then the screen is popped.
            userDidSignoutBlock?.invoke()
            popViewController()
        }
    }
}
