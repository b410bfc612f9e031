/*
 * Wraps the controller's addFavoriteAction as a no-argument callable that forwards each call.
 */
package com.velrivo.money

class AddFavoriteFooterAction(val receiver: HomeViewController) : () -> Unit {
    override fun invoke() {
        this.receiver.addFavoriteAction()
    }
}
