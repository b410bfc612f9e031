/*
 * Calling this object runs showChartImage on the controller it was given.
 */
package com.velrivo.money

internal class ShowChartImageAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.showChartImage()
    }
}
