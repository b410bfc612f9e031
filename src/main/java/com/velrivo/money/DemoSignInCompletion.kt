/*
 * Finishes a demo sign-in with an optional settings sync, a data reset, a userDidChanged
 * notification and then the callback.
 */
package com.velrivo.money

class DemoSignInCompletion constructor(private val completionBlock: CompletionCallback) :
    () -> Unit {

    override fun invoke() {

        // Skipped when server sync is off.
        if (Setting.instance.serverSyncEnabled) {
            User.currentUser.syncCompleteSettings()
        }

        DatabaseUtil.dataInstanceReset()

        // Notification Center
        NotificationCenter.postNotification("userDidChanged")
        completionBlock()
    }
}
