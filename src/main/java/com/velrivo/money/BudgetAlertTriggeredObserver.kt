/*
 * Forwards each received Notification unchanged to the controller's budgetAlertTriggered handler.
 */
package com.velrivo.money

class BudgetAlertTriggeredObserver(val receiver: HomeViewController) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
            this.receiver.budgetAlertTriggered(notification)
    }
}
