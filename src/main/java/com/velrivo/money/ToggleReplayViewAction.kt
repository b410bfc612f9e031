/*
 * Calling this object runs toggleReplayView on the controller it was given.
 */
package com.velrivo.money

internal class ToggleReplayViewAction(private val receiver: StockChartViewController) : () -> Unit {
    override fun invoke() {
        receiver.toggleReplayView()
    }
}
