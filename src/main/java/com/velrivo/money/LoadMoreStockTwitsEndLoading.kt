/*
 * Sets the controller's isLoadingMoreStockTwits flag to false when invoked, ending that loading
 * state.
 */
package com.velrivo.money

internal class LoadMoreStockTwitsEndLoading(private val controller: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        controller.isLoadingMoreStockTwits = false

    }
}
