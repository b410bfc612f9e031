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

        val labelView1 = UiUtil.labelView
        val button1 = BorderButton()

        val labelView2 = UiUtil.labelView
        val button2 = BorderButton()

        tableFooterView.subviews(labelView1, button1, labelView2, button2)

        // Each of the four rows is pinned 30 from both the leading and trailing edges.
        val h1 = I.minus(30).minus(labelView1).minus(30).minus(I)
        val h2 = I.minus(30).minus(button1).minus(30).minus(I)
        val h3 = I.minus(30).minus(labelView2).minus(30).minus(I)
        val h4 = I.minus(30).minus(button2).minus(30).minus(I)
        // Vertical stack: 98 above the first hint label, then 2 between each following view.
        layout(
            98, h1, 2, h2, 2, h3, 2, h4
        )

        labelView1.height(22)
        button1.height(32)

        // The second hint is almost twice as tall as the first (42 vs 22) because it may wrap to
        // two lines.
        labelView2.height(42)
        button2.height(32)

        labelView1.apply {
            gravity = Gravity.CENTER_VERTICAL
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            textColor = Color.GRAY
            fontSize = 10.0

            text = Language.authHintSigninToMyAccount
        }

        button1.apply {
            alpha = 0.68f
            text = Language.authSigninToMyAccount
            setOnClickListener {
                showUUserSigninViewController()
            }
        }

        labelView2.apply {
            gravity = Gravity.CENTER_VERTICAL
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            textColor = Color.GRAY
            fontSize = 10.0
            maxLines = 2

            text = Language.authHintTryDemoAccount
        }

        button2.apply {
            alpha = 0.68f
            text = Language.authTryDemoAccount
            setOnClickListener {
                signInAsDemoAccount()
            }
        }
    }

    /**
     * These mirror the footer: save carries the same title as the footer button, and demo runs the
     * same sign-in as the second footer button.
     */
    override fun buildActionItemList(): MutableList<ActionItem> {
        val actionItemList = mutableListOf<ActionItem>()

        val saveActionItem = ActionItem.create(
            Language.authReadyStartUsingApp, R.drawable.icon_gray_confirm
        ) {
            saveButtonClicked()
        }
        actionItemList.add(saveActionItem)

        val demoActionItem = ActionItem.create(
            Language.authTryDemoAccount, R.drawable.icon_gray_user
        ) {
            signInAsDemoAccount()
        }
        actionItemList.add(demoActionItem)

        return actionItemList
    }

    /**
     * Left empty so that no field takes focus when the setup screen opens.
     */
    override fun focusFieldIfNew() {
        // do nothing
    }

    override fun shouldShowAd(): Boolean {
        return false
    }

    /**
     * The loading view appears first; the completion only pops back to the root controller.
     */
    fun signInAsDemoAccount() {
        showLoadingView()

        User.signInAsDemoAccount {
            popToRootViewController()
        }
    }

    fun showUUserSigninViewController() {
        val vc = UserSigninViewController()
        vc.shouldRemovePreviousViewController = true
        pushViewController(vc)
    }
}
