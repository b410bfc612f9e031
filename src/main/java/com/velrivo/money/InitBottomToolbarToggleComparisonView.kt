/*
 * Adapts the controller's toggleBottomComparisonView call into a no-argument function value,
 * invoked later.
 */
package com.velrivo.money

internal class InitBottomToolbarToggleComparisonView(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.toggleBottomComparisonView()
    }
}
