/*
 * Keeps one observable per notification name in a shared map and forwards posts to the observers
 * added under that name. A name's entry is created on the first addObserver and never removed,
 * even after its last observer leaves.
 */
package com.velrivo.money

import java.util.Observer

class NotificationCenter {
    companion object {
        var observables = mutableMapOf<String, ObservableItem>()
        fun addObserver(notification: String, observer: Observer?) {
            if (observer == null) return
            // The first use of a name stores a new ObservableItem; later calls reuse it.
            val item = (observables[notification] ?: ObservableItem()).let {
                observables[notification] = it
                it
            }
            item.addObserver(observer)
        }

        fun removeObserver(notification: String?, observer: Observer?) {
            if (observer == null) return
            val item = observables[notification]
            item?.deleteObserver(observer)
        }

        fun postNotification(notification: String?, item: Any? = null) {
            val observable = observables[notification]
            // Observers always receive a non-null argument
            observable?.notifyObservers(item ?: stringEmpty)
        }
    }
}
