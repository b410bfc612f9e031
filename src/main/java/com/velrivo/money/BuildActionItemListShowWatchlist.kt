/*
 * Adapts the controller's showWatchlistViewController call into a no-argument function value.
 */
package com.velrivo.money

internal class BuildActionItemListShowWatchlist(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showWatchlistViewController()
    }
}
