/*
 * Adapts the controller's showChartConfigViewController call into a no-argument function value,
 * invoked later.
 */
package com.velrivo.money

internal class BuildActionItemListShowChartConfig(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showChartConfigViewController()
    }
}
