/*
 * Forwards each received Notification unchanged to the controller's downSyncUpdated handler.
 */
package com.velrivo.money

class DownSyncUpdatedObserver(val receiver: HomeViewController) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
            this.receiver.downSyncUpdated(notification)
    }
}
