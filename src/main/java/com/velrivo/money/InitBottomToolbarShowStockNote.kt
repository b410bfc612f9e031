/*
 * Adapts the controller's showStockNoteViewController call into a no-argument function value.
 */
package com.velrivo.money

internal class InitBottomToolbarShowStockNote(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showStockNoteViewController()
    }
}
