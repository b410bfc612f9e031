/*
 * Forwards each received Notification unchanged to the controller's syncCompleted handler.
 */
package com.velrivo.money

class SyncCompletedObserver(val receiver: HomeViewController) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
            this.receiver.syncCompleted(notification)
    }
}
