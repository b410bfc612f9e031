/*
 * Wraps the controller's showEventGroupingTypeListViewController as a no-argument callable that
 * forwards each call.
 */
package com.velrivo.money

class ShowEventGroupingTypeListAction(val receiver: HomeViewController) : () -> Unit {
    override fun invoke() {
        this.receiver.showEventGroupingTypeListViewController()
    }
}
