/*
 * Adapts the controller's navToNextStock call into a no-argument function value.
 */
package com.velrivo.money

internal class ButtonNextNavToNextStock(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.navToNextStock()
    }
}
