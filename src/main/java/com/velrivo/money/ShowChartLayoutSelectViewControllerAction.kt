/*
 * Calling this object runs showChartLayoutSelectViewController on the controller it was given.
 */
package com.velrivo.money

internal class ShowChartLayoutSelectViewControllerAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.showChartLayoutSelectViewController()
    }
}
