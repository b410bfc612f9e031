/*
 * Adapts the controller's navToPreviousStock call into a no-argument function value.
 */
package com.velrivo.money

internal class ButtonPreviousNavToPreviousStock(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.navToPreviousStock()
    }
}
