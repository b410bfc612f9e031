/*
 * Builds an option detail controller for the chosen option and pushes it through the controller.
 */
package com.velrivo.money

internal class CellViewBindItemOpenStockOption(
    private val selectedStockOption: StockOption,
    private val controller: StockQuoteDetailViewController
) : () -> Unit {
    override fun invoke() {
        val stockOptionDetailViewController = StockOptionDetailViewController()
        // The option is assigned before the push.
        stockOptionDetailViewController.stockOption = selectedStockOption
        controller.pushViewController(stockOptionDetailViewController)
    }
}
