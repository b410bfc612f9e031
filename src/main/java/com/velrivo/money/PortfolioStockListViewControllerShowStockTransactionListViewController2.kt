/*
 * A callback that captures one StockTransactionListViewController; invoking it tells that
 * controller the portfolio list has been calculated.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerShowStockTransactionListViewController2(
    private val stockTransactionListViewController: StockTransactionListViewController
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        stockTransactionListViewController.portfolioListCalculated()
    }
}
