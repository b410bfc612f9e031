/*
 * Zero-argument callback that calls showPortfolioAddViewController on the stored controller each
 * time.
 */
package com.velrivo.money

private class PortfolioListViewControllerInitBottomToolbarToolbarItemList1(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showPortfolioAddViewController()
    }
}
