/*
 * Adapts the controller's showStockDetailSectionController call into a no-argument function value,
 * invoked later.
 */
package com.velrivo.money

internal class BuildActionItemListShowStockDetailSection(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showStockDetailSectionController()
    }
}
