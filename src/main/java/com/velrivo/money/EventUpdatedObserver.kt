/*
 * Forwards each received Notification unchanged to the controller's eventUpdated handler.
 */
package com.velrivo.money

class EventUpdatedObserver(val receiver: HomeViewController) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
            this.receiver.eventUpdated(notification)
    }
}
