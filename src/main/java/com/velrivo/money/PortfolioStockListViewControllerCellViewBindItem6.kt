/*
 * Captures a StockOrder and a controller, and invoking it builds a StockQuoteDetailViewController
 * for the order's quote and pushes it through pushReplaceViewController.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerCellViewBindItem6(
    private val selectedStockOrder: StockOrder,
    private val controller: PortfolioStockListViewController
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // A new detail controller is created on every invocation.
        val stockQuoteDetailViewController = StockQuoteDetailViewController()
        stockQuoteDetailViewController.stockQuote = selectedStockOrder.stockQuote
        controller.pushReplaceViewController(stockQuoteDetailViewController)
    }
}
