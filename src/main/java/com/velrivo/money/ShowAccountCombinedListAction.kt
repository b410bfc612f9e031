/*
 * Wraps the controller's showAccountCombinedListViewController as a no-argument callable that
 * forwards each call.
 */
package com.velrivo.money

class ShowAccountCombinedListAction(val receiver: HomeViewController) : () -> Unit {
    override fun invoke() {
        this.receiver.showAccountCombinedListViewController()
    }
}
