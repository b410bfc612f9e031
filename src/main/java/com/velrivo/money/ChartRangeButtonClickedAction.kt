/*
 * Calling this object runs chartRangeButtonClicked on the controller it was given.
 */
package com.velrivo.money

internal class ChartRangeButtonClickedAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.chartRangeButtonClicked()
    }
}
