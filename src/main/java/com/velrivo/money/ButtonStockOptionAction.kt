package com.velrivo.money

/**
 * Toolbar callable of the detail screen's stopwatch: opens the option chains of the quote.
 */
internal class ButtonStockOptionAction(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showOptionListViewController()
    }
}
