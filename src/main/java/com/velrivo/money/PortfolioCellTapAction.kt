/*
 * Handles a portfolio row tap: rows at index four and above show the download alert, and earlier
 * rows open that portfolio's stock list.
 */
package com.velrivo.money

class PortfolioCellTapAction(
    private val row: Int,
    private val controller: MarketOverviewViewController,
    private val selectedPortfolio: Portfolio,
) : () -> Unit {
    override fun invoke() {
        if (row >= 4) {
            controller.showDownloadStockAppAlert()
            return
        }
        controller.showPortfolioStockListViewController(selectedPortfolio)
    }
}
