/*
 * Zero-argument callback that calls showPortfolioStatListViewController on the stored controller
 * each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerCreateCellPortfolioTabStat1(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPortfolioStatListViewController()
    }
}
