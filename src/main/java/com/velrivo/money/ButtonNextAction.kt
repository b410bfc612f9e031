package com.velrivo.money

/**
 * Toolbar callable of the detail screen's right arrow: moves to the next quote of the switch list.
 */
internal class ButtonNextAction(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.navToNextStock()
    }
}
