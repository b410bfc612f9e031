/*
 * Zero-argument callback that calls showPortfolioAddViewController on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList1(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPortfolioAddViewController()
    }
}
