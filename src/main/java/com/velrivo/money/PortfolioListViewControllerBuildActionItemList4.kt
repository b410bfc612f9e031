/*
 * Zero-argument callback that calls showPortfolioRealizedStockListViewController on the stored
 * controller each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList4(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPortfolioRealizedStockListViewController()
    }
}
