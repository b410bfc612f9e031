/*
 * Forwards each received Notification unchanged to the controller's syncStarted handler.
 */
package com.velrivo.money

class SyncStartedObserver(val receiver: HomeViewController) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
            this.receiver.syncStarted(notification)
    }
}
