/*
 * Forwards each received Notification unchanged to the controller's syncUpdated handler.
 */
package com.velrivo.money

class SyncUpdatedObserver(val receiver: HomeViewController) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
            this.receiver.syncUpdated(notification)
    }
}
