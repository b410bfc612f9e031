/*
 * Calling this object passes the selected index to the controller's
 * interactiveChartViewIndexSelected.
 */
package com.velrivo.money

internal class InteractiveChartViewIndexSelectedAction(private val receiver: StockChartViewController) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        receiver.interactiveChartViewIndexSelected(p1)
    }
}
