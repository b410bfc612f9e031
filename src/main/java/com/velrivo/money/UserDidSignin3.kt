/*
 * Posts "tableAllSyncStarted", then runs the sign-in table sync with UserDidSignin3Done as its
 * completion.
 */
package com.velrivo.money

internal object UserDidSignin3 : () -> Unit {

    override fun invoke() {
        NotificationCenter.postNotification("tableAllSyncStarted")
        DatabaseUtil.signinSyncTables(UserDidSignin3Done)
    }
}
