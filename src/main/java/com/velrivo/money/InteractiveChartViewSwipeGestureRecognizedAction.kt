/*
 * Calling this object passes its integer argument to the controller's
 * interactiveChartViewSwipeGestureRecognized.
 */
package com.velrivo.money

internal class InteractiveChartViewSwipeGestureRecognizedAction(private val receiver: StockChartViewController) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        receiver.interactiveChartViewSwipeGestureRecognized(p1)
    }
}
