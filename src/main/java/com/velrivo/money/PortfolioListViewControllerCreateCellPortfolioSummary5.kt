/*
 * Zero-argument callback that calls showSummaryPortfolioAnalysisViewController on the stored
 * controller each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerCreateCellPortfolioSummary5(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showSummaryPortfolioAnalysisViewController()
    }
}
