/*
 * Calling this object runs toggleAutoZoomChart on the controller it was given.
 */
package com.velrivo.money

internal class ToggleAutoZoomChartAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.toggleAutoZoomChart()
    }
}
