/*
 * Turns each java.util.Observer update into a callback, with the update's argument wrapped in a
 * Notification.
 */
package com.velrivo.money

import java.util.Observable
import java.util.Observer

class NotificationObserver(val received: (notification: Notification) -> Unit) : Observer {
    override fun update(o: Observable, param: Any) {
        received(Notification(param))
    }
}
