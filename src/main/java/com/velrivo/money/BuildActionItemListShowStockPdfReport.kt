/*
 * Adapts the controller's showStockPdfReport call into a no-argument function value.
 */
package com.velrivo.money

internal class BuildActionItemListShowStockPdfReport(private val receiver: StockQuoteDetailViewController) :
    () -> Unit {
    override fun invoke() {
        receiver.showStockPdfReport()
    }
}
