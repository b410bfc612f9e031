/*
 * Calling this object runs interactiveChartViewTouchEnded on the controller it was given.
 */
package com.velrivo.money

internal class InteractiveChartViewTouchEndedAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.interactiveChartViewTouchEnded()
    }
}
