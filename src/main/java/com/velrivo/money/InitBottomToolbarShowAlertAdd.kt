/*
 * Adapts the controller's showAlertAddViewController call into a no-argument function value.
 */
package com.velrivo.money

internal class InitBottomToolbarShowAlertAdd(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showAlertAddViewController()
    }
}
