/*
 * Wraps the controller's toggleTableEditing as a no-argument callable that forwards each call.
 */
package com.velrivo.money

class ToggleTableEditingActionItem(val receiver: HomeViewController) : () -> Unit {
    override fun invoke() {
        this.receiver.toggleTableEditing()
    }
}
