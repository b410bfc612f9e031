/*
 * Zero-argument callback that calls showSummaryPortfolioPositionListViewController on the stored
 * controller each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerCreateCellPortfolioSummary1(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showSummaryPortfolioPositionListViewController()
    }
}
