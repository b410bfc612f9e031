/*
 * Calling this object passes both integers, in order, to the controller's
 * interactiveChartViewSelectionChanged.
 */
package com.velrivo.money

internal class InteractiveChartViewSelectionChangedAction(private val receiver: StockChartViewController) : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
        receiver.interactiveChartViewSelectionChanged(p1, p2)
    }
}
