/*
 * Wraps the controller's resetToDefaultAlert as a no-argument callable that forwards each call.
 */
package com.velrivo.money

class ResetToDefaultAlertActionItem(val receiver: HomeViewController) : () -> Unit {
    override fun invoke() {
        this.receiver.resetToDefaultAlert()
    }
}
