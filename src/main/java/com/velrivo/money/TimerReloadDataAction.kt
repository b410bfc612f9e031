/*
 * Forwards a timer tick to the market overview controller's data reload.
 */
package com.velrivo.money

class TimerReloadDataAction(
    private val controller: MarketOverviewViewController,
) : () -> Unit {
    override fun invoke() {
        controller.timerReloadData()
    }
}
