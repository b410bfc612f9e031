package com.velrivo.money

/**
 * Repeating task the detail screen starts in viewDidLoad: each run refreshes the quote and the
 * sections with the light timer reload (no history entry, partial quote).
 */
internal class ViewDidLoadAction(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.timerReloadData()
    }
}
