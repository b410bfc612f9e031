/*
 * Posts the userDidChanged and then the syncUpdated notification, in that order, each time it is
 * invoked.
 */
package com.velrivo.money

object ResetUserNotifier : () -> Unit {

    override fun invoke() {

        // Notification Center
        NotificationCenter.postNotification("userDidChanged")
        NotificationCenter.postNotification("syncUpdated")
    }
}
