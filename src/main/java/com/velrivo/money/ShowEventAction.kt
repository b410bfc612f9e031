/*
 * Wraps the controller's showEventViewController as a no-argument callable that forwards each
 * call.
 */
package com.velrivo.money

class ShowEventAction(val receiver: HomeViewController) : () -> Unit {
    override fun invoke() {
        this.receiver.showEventViewController()
    }
}
