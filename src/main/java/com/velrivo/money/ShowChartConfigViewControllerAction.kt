/*
 * Calling this object runs showChartConfigViewController on the controller it was given.
 */
package com.velrivo.money

internal class ShowChartConfigViewControllerAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.showChartConfigViewController()
    }
}
