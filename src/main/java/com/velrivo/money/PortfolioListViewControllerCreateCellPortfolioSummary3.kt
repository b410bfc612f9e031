/*
 * Zero-argument callback that calls showPortfolioTransactionListViewController on the stored
 * controller each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerCreateCellPortfolioSummary3(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPortfolioTransactionListViewController()
    }
}
