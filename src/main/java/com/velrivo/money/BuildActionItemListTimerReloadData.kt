/*
 * Adapts the controller's timerReloadData call into a no-argument function value.
 */
package com.velrivo.money

internal class BuildActionItemListTimerReloadData(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.timerReloadData()
    }
}
