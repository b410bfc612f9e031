/*
 * Calling this object runs chartPortraitChanged on the controller it was given.
 */
package com.velrivo.money

internal class ChartPortraitChangedAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.chartPortraitChanged()
    }
}
