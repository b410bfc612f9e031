/*
 * Builds a BudgetEditViewController carrying the captured budget and pushes it through the held
 * HomeViewController.
 */
package com.velrivo.money

class BudgetAlertTriggeredAction(
    val budget: Budget,
    val weak_self: HomeViewController,
) : () -> Unit {
    override fun invoke() {
        val controller = BudgetEditViewController()

        controller.budget = this.budget

        weak_self.pushViewController(controller)
    }
}
