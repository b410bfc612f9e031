/*
 * Adapts the controller's startLoadStockAlerts call into a no-argument function value, invoked
 * later.
 */
package com.velrivo.money

internal class ShowAlertAddViewControllerStartLoadStockAlerts(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.startLoadStockAlerts()
    }
}
