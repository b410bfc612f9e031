/*
 * Zero-argument callback that calls showPortfolioProfitViewController on the stored controller
 * each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerCreateCellPortfolioSummary4(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPortfolioProfitViewController()
    }
}
