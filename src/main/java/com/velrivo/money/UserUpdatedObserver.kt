/*
 * Forwards each received Notification unchanged to the controller's userUpdated handler.
 */
package com.velrivo.money

class UserUpdatedObserver(val receiver: HomeViewController) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
            this.receiver.userUpdated(notification)
    }
}
