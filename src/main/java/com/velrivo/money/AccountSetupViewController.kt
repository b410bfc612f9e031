/*
 * Turns the account edit screen into a first-run setup screen. The footer's main button gets a new
 * title, and below it two hint labels and two bordered buttons offer signing in to an existing
 * account or trying a demo account. The action menu offers the same save and demo choices. Demo
 * sign-in shows a loading view and pops to the root once User.signInAsDemoAccount calls back. The
 * sign-in button pushes UserSigninViewController with shouldRemovePreviousViewController set.
 * Field auto-focus and ads are switched off for this screen.
 */
package com.velrivo.money

import android.graphics.Color
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class AccountSetupViewController : AccountEditViewController() {

    override fun createButtonInTableFooterView() {
        super.createButtonInTableFooterView()
        tableFooterView.button.text = Language.authReadyStartUsingApp

        val labelSigninHint = UiUtil.labelView
        val buttonSignin = BorderButton()

        val labelDemoHint = UiUtil.labelView
        val buttonDemo = BorderButton()

        // The views must be subviews of the footer before layout can pin them.
        tableFooterView.subviews(labelSigninHint, buttonSignin, labelDemoHint, buttonDemo)

        // Each of the four rows is pinned 30 from both the leading and trailing edges.
        // Vertical stack: 98 above the first hint label, then 2 between each following view.
        layout(
            98, I.minus(30).minus(labelSigninHint).minus(30).minus(I),
            2, I.minus(30).minus(buttonSignin).minus(30).minus(I),
            2, I.minus(30).minus(labelDemoHint).minus(30).minus(I),
            2, I.minus(30).minus(buttonDemo).minus(30).minus(I)
        )

        labelSigninHint.height(22)
        buttonSignin.height(32)

        // This is 42 high, against 22 for the sign-in hint, so the two lines allowed by maxLines =
        // 2 below have room.
        labelDemoHint.height(42)
        buttonDemo.height(32)

        labelSigninHint.apply {
            gravity = Gravity.CENTER_VERTICAL
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            textColor = Color.GRAY
            fontSize = 10.0

            text = Language.authHintSigninToMyAccount
        }

        buttonSignin.apply {
            // Drawn at 0.68 opacity, the same as buttonDemo below.
            alpha = 0.68f
            text = Language.authSigninToMyAccount
            setOnClickListener {
                showUUserSigninViewController()
            }
        }

        labelDemoHint.apply {
            gravity = Gravity.CENTER_VERTICAL
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            textColor = Color.GRAY
            fontSize = 10.0
            maxLines = 2

            text = Language.authHintTryDemoAccount
        }

        buttonDemo.apply {
            alpha = 0.68f
            text = Language.authTryDemoAccount
            setOnClickListener {
                signInAsDemoAccount()
            }
        }
    }

    override fun buildActionItemList(): MutableList<ActionItem> {
        val actionItemList = mutableListOf<ActionItem>()

        val saveActionItem = ActionItem.create(
            Language.authReadyStartUsingApp, R.drawable.icon_gray_confirm
        ) {
            saveButtonClicked()
        }
        actionItemList.add(saveActionItem)

        // This starts the same demo sign-in as the footer's demo button.
        val demoActionItem = ActionItem.create(
            Language.authTryDemoAccount, R.drawable.icon_gray_user
        ) {
            signInAsDemoAccount()
        }
        actionItemList.add(demoActionItem)

        return actionItemList
    }

    /**
     * The empty override keeps any field from being focused on this screen.
     */
    override fun focusFieldIfNew() {
        // do nothing
    }

    override fun shouldShowAd(): Boolean {
        return false
    }

    fun signInAsDemoAccount() {
        showLoadingView()

        User.signInAsDemoAccount {
            // Runs only when the demo sign-in calls back, after the loading view has been shown.
            popToRootViewController()
        }
    }

    fun showUUserSigninViewController() {
        val vc = UserSigninViewController()
        // Set before the push so the pushed controller receives the flag.
        vc.shouldRemovePreviousViewController = true
        pushViewController(vc)
    }
}
