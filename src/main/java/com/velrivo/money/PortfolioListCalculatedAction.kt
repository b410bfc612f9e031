/*
 * A callable that tells the portfolio stock list controller its portfolio list was calculated.
 */
package com.velrivo.money

class PortfolioListCalculatedAction(
    private val portfolioStockListViewController: PortfolioStockListViewController,
) : () -> Unit {
    override fun invoke() {
        portfolioStockListViewController.portfolioListCalculated()
    }
}
