package com.velrivo.money

/**
 * Toolbar callable of the detail screen's left arrow: moves to the previous quote of the switch list.
 */
internal class ButtonPreviousAction(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.navToPreviousStock()
    }
}
