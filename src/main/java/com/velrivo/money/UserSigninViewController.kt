package com.velrivo.money

import android.text.InputType
import android.view.View

/**
 * Email sign-in: an email and a password field with Sign In, Sign Up and Reset Password, and the
 * demo account to try the app first. A successful sign-in or sign-up signs the auth service in
 * with the server's custom token, makes the user current (the result handlers run
 * User.userDidSignin), tells the caller through its block and leaves the screen.
 */
class UserSigninViewController : TableViewController() {

    val cellEmail = CellLabelText()
    val cellPassword = CellLabelText()
    val cellSignin = CellButton()
    val cellSignup = CellButton()
    val cellResetPassword = CellButton()
    val cellDemoAccount = CellButton()

    @set:JvmName("userDidSigninBlockValue")
    var userDidSigninBlock: (() -> Unit)? = null
    @set:JvmName("userDidSignupBlockValue")
    var userDidSignupBlock: (() -> Unit)? = null

    fun setUserDidSigninBlock(block: () -> Unit) {
        userDidSigninBlock = block
    }

    fun setUserDidSignupBlock(block: () -> Unit) {
        userDidSignupBlock = block
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.authSignIn, Language.signinToSyncData)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        cellEmail.label.text = Language.email
        cellEmail.textField.hint = Language.email
        cellEmail.textField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        addSingleCellSection(cellEmail)

        cellPassword.label.text = Language.authPassword
        cellPassword.textField.hint = Language.authPassword
        cellPassword.textField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        addSingleCellSection(cellPassword)

        cellSignin.button.text = Language.authSignIn
        cellSignin.buttonClickedBlock = { signin() }
        addSingleCellSection(cellSignin)

        cellSignup.button.text = Language.authSignUp
        cellSignup.buttonClickedBlock = { signup() }
        addSingleCellSection(cellSignup)

        cellResetPassword.button.text = Language.authResetPassword
        cellResetPassword.buttonClickedBlock = { resetPassword() }
        addSingleCellSection(cellResetPassword)

        cellDemoAccount.button.text = Language.authTryDemoAccount
        cellDemoAccount.buttonClickedBlock = { signInAsDemoAccount() }
        addSingleCellSection(cellDemoAccount)
    }

    override fun shouldShowAd(): Boolean {
        return false
    }

    val email: String get() = getTxt(cellEmail.textField).trim()
    val password: String get() = getTxt(cellPassword.textField)

    /**
     * An address that looks like one, and a password, are needed to sign in or up.
     */
    fun isInputValid(): Boolean {
        if (!TextUtil.isEmailAddress(email)) {
            showKeyboard(cellEmail.textField)
            showSimpleAlertMessage(Language.featureEnterValidEmailAddress)
            return false
        }
        if (password.isEmpty()) {
            showKeyboard(cellPassword.textField)
            showSimpleAlertMessage(Language.authEnterPassword)
            return false
        }
        return true
    }

    fun signin() {
        if (!isInputValid()) {
            return
        }
        endEditing()
        showLoadingView()
        HttpApp.apiDictionaryRequest(userRequest("emailSignin"), afterCustomTokenSignin(SignInResultHandler { error ->
            hideLoadingView()
            if (error != null) {
                showSimpleAlertMessage(error.message ?: stringEmpty)
            } else {
                userDidSigninBlock?.invoke()
                popViewController()
            }
        }))
    }

    fun signup() {
        if (!isInputValid()) {
            return
        }
        endEditing()
        showLoadingView()
        HttpApp.apiDictionaryRequest(userRequest("emailSignup"), afterCustomTokenSignin(SignUpResultHandler { error ->
            hideLoadingView()
            if (error != null) {
                showSimpleAlertMessage(error.message ?: stringEmpty)
            } else {
                userDidSignupBlock?.invoke()
                popViewController()
            }
        }))
    }

    /**
     * An answer handler that first signs the auth service in with the custom token of the
     * server's answer, as the device sign-in does, so the user's id token is kept and the sync
     * calls carry it; then hands the answer to handler. An answer without a token (an error) goes
     * to handler at once.
     */
    private fun afterCustomTokenSignin(handler: (Map<String, Any?>) -> Unit): (Map<String, Any?>) -> Unit = { response ->
        val customToken = Util.dictionaryString(response, "customToken")
        if (customToken.isEmpty()) {
            handler(response)
        } else {
            User.signInWithCustomToken(customToken) { handler(response) }
        }
    }

    /**
     * Asks the server to send a reset link to the address; only the address is needed.
     */
    fun resetPassword() {
        if (!TextUtil.isEmailAddress(email)) {
            showKeyboard(cellEmail.textField)
            showSimpleAlertMessage(Language.featureEnterValidEmailAddress)
            return
        }
        endEditing()
        val request = mapOf(
            "controller" to "user",
            "action" to "passwordReset",
            "params" to mapOf("email" to email)
        )
        HttpApp.apiDictionaryRequest(request, PasswordResetHandler {
            showSimpleAlertMessage(Language.authPasswordResetSent)
        })
    }

    fun signInAsDemoAccount() {
        showLoadingView()
        User.signInAsDemoAccount {
            hideLoadingView()
            userDidSigninBlock?.invoke()
            popViewController()
        }
    }

    private fun userRequest(action: String): Map<String, Any?> {
        return mapOf(
            "controller" to "user",
            "action" to action,
            "params" to mapOf("email" to email, "password" to password)
        )
    }
}
