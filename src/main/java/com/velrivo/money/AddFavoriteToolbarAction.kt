/*
 * Wraps the controller's addFavoriteAction as a no-argument callable that forwards each call.
 */
package com.velrivo.money

class AddFavoriteToolbarAction(val receiver: HomeViewController) : () -> Unit {
    override fun invoke() {
        this.receiver.addFavoriteAction()
    }
}
