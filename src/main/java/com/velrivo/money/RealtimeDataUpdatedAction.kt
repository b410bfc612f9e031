/*
 * A callable that notifies the portfolio stock list controller that realtime data was updated.
 */
package com.velrivo.money

class RealtimeDataUpdatedAction(
    private val portfolioStockListViewController: PortfolioStockListViewController,
) : () -> Unit {
    override fun invoke() {
        portfolioStockListViewController.realtimeDataUpdated()
    }
}
