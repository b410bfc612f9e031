/*
 * Saves a fetched token to settings; a null result or token keeps the old value.
 */
package com.velrivo.money

import com.google.firebase.auth.GetTokenResult

object CurrentUserTokenHandler : (GetTokenResult?) -> Unit {

    override fun invoke(result: GetTokenResult?) {

        val token = result?.token

        token?.let {
            Setting.instance.currentUserToken = it
        }
    }
}
