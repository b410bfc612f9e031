/*
 * After the sign-in sync, it fetches full settings if server sync is enabled, resets data
 * instances and posts "userDidChanged".
 */
package com.velrivo.money

internal object UserDidSignin3Done : () -> Unit {

    override fun invoke() {
        if (Setting.instance.serverSyncEnabled) {
            User.getCurrentUser().syncCompleteSettings()
        }
        DatabaseUtil.dataInstanceReset()

        NotificationCenter.postNotification("userDidChanged")
    }
}
