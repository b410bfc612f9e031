/*
 * A constraint layout holding four text views. They are added with subviews and then laid out as
 * one Stevia chain in the order email, password, forgot, login, with every gap 0. Email, password
 * and login are 100 wide, forgot is 20 high, and each shows its own name as text.
 */
package com.velrivo.money

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class ViewStevia : ConstraintLayout(UiUtil.ctx) {
    val email: TextView = UiUtil.textView
    val password: TextView = UiUtil.textView
    val forgot: TextView = UiUtil.textView
    val login: TextView = UiUtil.textView
    init {
        subviews(email, password, forgot, login)
        layout(
                I - 0 - email.width(100) - 0 - password.width(100) - 0 - forgot.height(20) - 0 - login.width(100) - 0 - I
        )
        email.text = "email"
        password.text = "password"
        forgot.text = "forgot"
        login.text = "login"
    }
}
